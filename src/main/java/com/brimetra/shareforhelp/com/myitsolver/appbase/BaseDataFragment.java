/*
 * Fragments carrying one object of type T, stored as JSON in their arguments under DATA and
 * rebuilt in onCreate with the class from getTypeClass. The static helpers serialize data into a
 * given instance and hand it to a FragmentLoader, or first fetch the data with RequestRunner while
 * the source shows its progress bar, then load the fragment with or without back stack.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;

import retrofit2.Call;

public abstract class BaseDataFragment<T> extends BaseFragment{

    private static final String DATA = "DATA";
    protected T data;

    /**
     * Overwrites any arguments the instance already had and returns the same instance; the
     * serialization time is logged.
     */
    private static <T, K extends BaseDataFragment<T>, J extends BaseActivity> K getBase(T data, K newFragmentInstance) {
        Bundle args = new Bundle();
        long t = System.currentTimeMillis();
        args.putString(DATA, RetrofitMain.getGson().toJson(data));
        Logger.d("Gson parse time: " + (System.currentTimeMillis() - t) + " ms");
        newFragmentInstance.setArguments(args);
        return newFragmentInstance;
    }

    public static <T, K extends BaseDataFragment<T>, J extends FragmentLoader> K newInstance(T data, K newFragmentInstance) {
        return getBase(data, newFragmentInstance);
    }

    public static <T, K extends BaseDataFragment<T>, J extends FragmentLoader> void loadNewInstance(T data, K newFragmentInstance, J fragmentLoader) {
        fragmentLoader.loadFragment(getBase(data, newFragmentInstance));
    }

    /**
     * On error the fragment is never loaded, so onDataCannotBeLoaded runs on an instance without
     * data and gets the source's context. replace picks loadFragmentNoBackStack over loadFragment.
     */
    public static <T, K extends BaseDataFragment<T>, J extends BaseDataFragmentServer> void loadNewInstance(Call<T> dataCall,
                                                                                                            final K newFragmentInstance, final J source, final boolean replace) {
        source.showProgressBar();
        new RequestRunner<T>().sendRequest(dataCall, new RequestCallback<T>() {
            @Override
            public void responseReceived(ErrorWrapper error, T response) {
                // Hidden before either branch, so the indicator clears on success and on failure
                // alike.
                source.hideProgressBar();
                if (error != null) {
                    Logger.e(error);
                    newFragmentInstance.onDataCannotBeLoaded(error, source.getContext());
                } else {
                    if (replace)
                        source.loadFragmentNoBackStack(getBase(response, newFragmentInstance));
                    else
                        loadNewInstance(response, newFragmentInstance, source);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // data stays null without arguments or a DATA key; null data, which Gson writes as "null",
        // also comes back as null.
        if (args != null) {
            if (args.containsKey(DATA)) {
                data = RetrofitMain.getGson().fromJson(args.getString(DATA), getTypeClass());
            }
        }
    }

    protected abstract Class<T> getTypeClass();

    @Override
    public void setActionBar() {
    }

    protected abstract void onDataCannotBeLoaded(ErrorWrapper error, Context context);
}
