/*
 * Base fragment that forwards loading indicators, alerts, keyboard hiding, toasts and navigation
 * to its host by casting it to BaseActivity, Controllable or ActionBarHolder. Most forwards sit in
 * try blocks, so a host of the wrong type or a detached fragment turns the call into a no-op,
 * sometimes with a printed stack trace. On create it hides any leftover indicator and logs the
 * screen name; on each resume it sets the action bar and re-attaches the keyboard-hiding
 * listeners. As a BaseDataFragmentServer it can be the source for
 * BaseDataFragment.loadNewInstance.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.ActionBarHolder;

public abstract class BaseFragment extends Fragment implements BaseDataFragmentServer {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    protected static final long ONE_DAY = 86400000;
    /**
     * Set false to skip attaching touch listeners on resume; the keyboard is still hidden.
     */
    protected boolean hideSoftKeyboardSetup = true;
    /**
     * Assigned only in setLoadingMarks, null before.
     */
    public BaseActivity baseActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's overlay is shared, so an indicator left visible by the previous screen is
        // cleared here.
        hideLoadingMark();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).logScreenEvent(getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBar();
        if (hideSoftKeyboardSetup)
            setupUIForHideKeyboard();
        hideSoftKeyboard();
    }

    /**
     * Before onCreateView getView is null, so setupUI throws and the exception is printed.
     */
    public void setupUIForHideKeyboard() {
        try {
            ((BaseActivity) getActivity()).setupUI(getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSoftKeyboard() {
        try {
            ((BaseActivity) getActivity()).hideSoftKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Points the activity's shared progressBar and fadeView at views in this fragment's layout, so
     * the activity's show and hide calls toggle them; a missing id leaves that field null. Unlike
     * BaseActivity.setLoadingMarks, no touch-consuming listener is added.
     */
    public void setLoadingMarks(View view) {
        try {
            baseActivity = ((BaseActivity) getActivity());
            baseActivity.progressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
            baseActivity.fadeView = (LinearLayout) view.findViewById(R.id.loading_background);
        } catch (Exception e) {
        }
    }

    public void loadFragment(BaseFragment baseFragment) {
        try {
            ((Controllable) getActivity()).setFragment(baseFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFragmentNoBackStack(BaseFragment baseFragment) {
        try {
            ((Controllable) getActivity()).setFragmentNoBackStack(baseFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingMark() {
        try {
            ((BaseActivity) getActivity()).showProgressBar();
        } catch (Exception e) {
        }
    }

    /**
     * Silent no-op when the host is not a BaseActivity or the fragment is detached.
     */
    public void hideLoadingMark() {
        try {
            ((BaseActivity) getActivity()).hideProgressBar();
        } catch (Exception e) {
        }
    }


    public void showAlert(final String message) {
        showAlert(message, null);
    }

    public void showAlert(final String message, final DialogInterface.OnClickListener onClickListener) {
        try {
            ((BaseActivity) getActivity()).showAlertDialog(message, onClickListener);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void showAlert(final String message, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        try {
            ((BaseActivity) getActivity()).showAlertDialog(message, positiveListener, negativeListener);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public abstract void setActionBar();

    /**
     * getContext inside the runnable resolves to this class's application-context override.
     */
    protected void setAdapter(final RecyclerView.Adapter adapter, final RecyclerView listView) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager
                            = new LinearLayoutManager(getContext());
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    listView.setLayoutManager(layoutManager);
                    listView.setAdapter(adapter);
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Like loadFragment but accepts any Fragment and ignores failures without printing.
     */
    public void navigateTo(Fragment baseFragment) {
        try {
            ((Controllable) getActivity()).setFragment(baseFragment);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when detached or when the host is not a Controllable, whose ClassCastException
     * is caught.
     */
    public Controllable getControllable() {
        Controllable controllable = null;
        try {
            controllable = (Controllable) getActivity();
        } catch (Exception e) {
        }
        return controllable;
    }

    /**
     * Posts the activity's back press and returns true at once, before it has run and whether or
     * not posting succeeded.
     */
    public boolean onBackPressed() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
        return true;
    }

    public void resetBackStack() {
        try {
            ((Controllable) getActivity()).resetBackStack();
        } catch (Exception e) {
        }
    }

    /**
     * Registers the listener on the activity before launching the chooser; this cast is unguarded,
     * so a non-BaseActivity host throws. A null loadResultInto drops the bitmap.
     */
    protected void pickImage(final ImageView loadResultInto) {
        ((BaseActivity) getActivity()).setPickImageListener(new ImagePickerListener() {
            @Override
            public void onImagePicked(Bitmap bitmap) {
                if (loadResultInto != null) loadResultInto.setImageBitmap(bitmap);
            }
        });
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_pic)),
                BaseActivity.PICK_IMAGE_REQUEST);
    }

    protected void setNavbarHeader(String s) {
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(s);
        } catch (Exception ignored) {
        }
    }

    protected void showToast(final String message) {
        // Skipped when detached; the toast is long, unlike the activity's short one.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
            });
    }

    /**
     * Prefers the application context; a null activity raises a NullPointerException that falls
     * back to Fragment.getContext. This is also the context BaseDataFragment passes to
     * onDataCannotBeLoaded when this fragment is the source.
     */
    @Override
    public Context getContext() {
        Context context = null;
        try {
            context = getActivity().getApplicationContext();
        } catch (Exception e) {
            context = super.getContext();
        }
        return context;
    }

    /**
     * text is a string resource id resolved with getString.
     */
    protected void setActionbar(ActionBar.Mode mode, int text) {
        setActionbar(mode, getString(text));
    }

    protected void setActionbar(ActionBar.Mode mode, String s) {
        try {
            ((ActionBarHolder) getActivity()).setMode(mode, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loginRequired() {
        try {
            ((Controllable) getActivity()).loginRequired();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgressBar() {
        showLoadingMark();
    }

    @Override
    public void hideProgressBar() {
        hideLoadingMark();
    }

    @Override
    public void showAlertDialog(String message) {
        showAlert(message);
    }

    /**
     * Unguarded, so a detached fragment or non-BaseActivity host throws.
     */
    @Override
    public boolean isShowingProgressBar() {
        return ((BaseActivity) getActivity()).isShowingProgressBar();
    }

    /**
     * Casts to BaseFragment outside any try, so a plain Fragment throws ClassCastException here.
     */
    @Override
    public void loadFragment(Fragment fragment) {
        loadFragment((BaseFragment) fragment);
    }

    @Override
    public void loadFragmentNoBackStack(Fragment fragment) {
        loadFragmentNoBackStack((BaseFragment) fragment);
    }

    /**
     * Unguarded cast; throws when the host is not an ActionBarHolder.
     */
    protected ActionBar getActionBar() {
        return ((ActionBarHolder) getActivity()).getActionBarHolder();
    }
}
