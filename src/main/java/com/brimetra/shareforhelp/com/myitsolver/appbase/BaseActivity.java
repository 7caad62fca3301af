/*
 * Base activity that owns a shared loading overlay, alert dialogs, keyboard hiding and analytics
 * logging for its screens. onCreate fetches the analytics instance and registers the activity with
 * RequestRunner as its EventLogger, whose newRequest callback below logs request paths. The
 * progressBar and fadeView fields are filled by setLoadingMarks here or by
 * BaseFragment.setLoadingMarks from a fragment layout. The show, hide and dialog methods post
 * their work with runOnUiThread, so they can be called off the main thread. Navigation goes
 * through the abstract setFragment, or through Controllable when the subclass implements it.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.presentation.view.Dialog;

import okhttp3.Request;

public abstract class BaseActivity extends AppCompatActivity implements IndicatorShower, EventLogger, BaseDataFragmentServer {

    protected Menu actionBarMenu;
    /**
     * Overlay shown together with the progress bar; null until a setLoadingMarks method assigns
     * it.
     */
    protected LinearLayout fadeView;
    protected ProgressBar progressBar;
    /**
     * Holds only the latest listener; BaseFragment.pickImage replaces it before each chooser
     * launch.
     */
    protected ImagePickerListener imagePickerListener;
    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Request code that BaseFragment.pickImage passes to startActivityForResult for the image
     * chooser.
     */
    public static final int PICK_IMAGE_REQUEST = 2341;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        RequestRunner.setEventLogger(this);
    }

    public abstract void setFragment(Fragment fragment);

    /**
     * Must run after the layout is set, since findViewById returns null before that and the
     * setOnTouchListener call below would then throw.
     */
    protected void setLoadingMarks() {
        fadeView = (LinearLayout) findViewById(R.id.loading_background);
        // Consume touches so the views behind the loading overlay stay inert.
        fadeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void showProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Either view may be null when no setLoadingMarks call has run or the layout
                // lacked the id, so each is toggled on its own.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (fadeView != null) {
                    fadeView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (fadeView != null) {
                    fadeView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads visibility directly instead of posting, so right after showProgressBar from a
     * background thread this can return false until the posted runnable has run; true if either
     * view is visible.
     */
    public boolean isShowingProgressBar() {
        return (progressBar != null && progressBar.getVisibility() == View.VISIBLE) ||
                (fadeView != null && fadeView.getVisibility() == View.VISIBLE);
    }

    protected void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAlertDialog(final String message) {
        // A null listener leaves the OK button with only its default dismissal.
        showAlertDialog(message, null);
    }

    public void showAlertDialog(final String message, final DialogInterface.OnClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder =
                        Dialog.getAlertDialogBuilder(BaseActivity.this);
                // Not cancelable, so back presses and outside touches do not close it and the user
                // must press a button.
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), listener);

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    public void showAlertDialog(final String message, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder =
                        Dialog.getAlertDialogBuilder(BaseActivity.this);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.cancel), negativeListener)
                        .setPositiveButton(getString(R.string.ok), positiveListener);

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    public void setPickImageListener(ImagePickerListener imagePickerListener) {
        this.imagePickerListener = imagePickerListener;
    }

    protected void logViewLoad(Object fragment) {
    }

    /**
     * Needs the focused view's window token, so nothing happens when no view has focus; any
     * exception is printed and swallowed.
     */
    public void hideSoftKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the view tree depth first, giving every view except EditText a listener that hides the
     * keyboard and returns false so the touch still reaches the view. setOnTouchListener replaces
     * any earlier listener, including fadeView's touch consumer when that view lies inside the
     * walked tree.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public void loadFragment(Fragment fragment) {
        setFragment(fragment);
    }

    @Override
    public void loadFragmentNoBackStack(Fragment fragment) {
        // Without Controllable the no-back-stack request falls back to setFragment, whose
        // back-stack behaviour is the subclass's.
        if (this instanceof Controllable) {
            ((Controllable) this).setFragmentNoBackStack(fragment);
        } else {
            setFragment(fragment);
        }
    }

    /**
     * Returns the activity itself, whereas BaseFragment.getContext returns the application
     * context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void newRequest(Request rawRequest) {
        if (mFirebaseAnalytics != null) {
            // Strips DEFAULT_BASE_URL, turns every slash into an underscore, then drops everything
            // from the first question mark. A URL of the base followed by users/5/posts?page=2
            // yields users_5_posts; a URL without the base keeps its scheme and host, with
            // underscores.
            String request = rawRequest.url().toString().replace(RetrofitMain.DEFAULT_BASE_URL, "").replace("/", "_").split("\\?")[0];
            Bundle params = new Bundle();
            params.putString("url", request);
            mFirebaseAnalytics.logEvent("rest_requests", params);
        }
    }

    public void logScreenEvent(String screenName) {
        if (mFirebaseAnalytics != null) {

            Bundle params = new Bundle();
            params.putString("screen", screenName);
            // Screen views are logged under rest_requests as well as fragment_views, so
            // rest_requests events carry either a url or a screen parameter.
            mFirebaseAnalytics.logEvent("rest_requests", params);
            mFirebaseAnalytics.logEvent("fragment_views", params);
        }
    }
}
