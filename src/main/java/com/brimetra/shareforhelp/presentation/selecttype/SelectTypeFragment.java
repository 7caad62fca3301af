/*
 * Hosts three registration forms (user, company, NGO) as child fragments and keeps one of them
 * open at a time. Taps on the three type headers set `current` (0 user, 1 company, 2 NGO, -1
 * none), expand the chosen form and collapse the others; tapping the open form's header again
 * closes it. The register button reads `current` and hands the submit to the matching form, or
 * warns when no form is open. onCreateView must run before any click handler, because it fills the
 * three form fields that every handler uses.
 */
package com.brimetra.shareforhelp.presentation.selecttype;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.presentation.registration.NgoCompanyRegistrationFragment;
import com.brimetra.shareforhelp.presentation.registration.UserRegistrationFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;

public class SelectTypeFragment extends BaseFragment {


    UserRegistrationFragment userRegistrationFragment;
    NgoCompanyRegistrationFragment companyRegistrationFragment;
    NgoCompanyRegistrationFragment ngoRegistrationFragment;
    /**
     * Index of the open form; registration() switches on it, and -1 means nothing is chosen.
     */
    private int current = -1;
    private static GoogleApiClient mGoogleApiClient;

    public static SelectTypeFragment getInstance() {
        return new SelectTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selecttype, container, false);
        ButterKnife.bind(this, view);
        // The forms are found by id among the child fragments, so the layout must declare them
        // under these ids; a fragment of another class under an id makes the cast throw.
        userRegistrationFragment = (UserRegistrationFragment) getChildFragmentManager().findFragmentById(R.id.fragmentUserReg);
        companyRegistrationFragment = (NgoCompanyRegistrationFragment) getChildFragmentManager().findFragmentById(R.id.fragmentCompanyReg);
        ngoRegistrationFragment = (NgoCompanyRegistrationFragment) getChildFragmentManager().findFragmentById(R.id.fragmentNgoReg);
        // Company and NGO use the same class, and setType is the only thing telling them apart, so
        // it must be set before either form can be submitted.
        companyRegistrationFragment.setType(NgoCompanyRegistrationFragment.COMPANY);
        ngoRegistrationFragment.setType(NgoCompanyRegistrationFragment.NGO);
        return view;
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.BACK, getString(R.string.sign_up_title));

    }

    @OnClick(R.id.typeUser)
    public void userSelected() {
        // A second tap on the open type closes it; e.g. current 0, tap user, form collapses and
        // current becomes -1.
        if (current == 0) {
            animateCollapse(userRegistrationFragment.getView());
            current = -1;
        } else {
            // Switching types expands the chosen form and collapses the other two. animateCollapse
            // returns at once for a form whose measured height is 0.
            this.current = 0;
            animateExpand(userRegistrationFragment.getView());
            animateCollapse(ngoRegistrationFragment.getView());
            animateCollapse(companyRegistrationFragment.getView());
        }
    }

    @OnClick(R.id.typeCompany)
    public void companySelected() {
        // Same toggle as userSelected, with company as index 1.
        if (current == 1) {
            animateCollapse(companyRegistrationFragment.getView());
            current = -1;
        } else {
            this.current = 1;
            animateExpand(companyRegistrationFragment.getView());
            animateCollapse(userRegistrationFragment.getView());
            animateCollapse(ngoRegistrationFragment.getView());
        }
    }

    @OnClick(R.id.typeNGO)
    public void ngoSelected() {
        // Same toggle as userSelected, with NGO as index 2.
        if (current == 2) {
            animateCollapse(ngoRegistrationFragment.getView());
            current = -1;
        } else {
            this.current = 2;
            animateExpand(ngoRegistrationFragment.getView());
            animateCollapse(userRegistrationFragment.getView());
            animateCollapse(companyRegistrationFragment.getView());
        }
    }

    /**
     * Last layout-update time of the expands. Each collapse keeps its own, so an expand and a
     * collapse, or two collapses, running together do not throttle each other.
     */
    private long prev = 0;

    /**
     * Measures the content height at the form's laid-out width, then grows the view from 0 to that
     * height over 500 ms.
     */
    private void animateExpand(final View v) {
        // Width is fixed EXACTLY at the current width and height is UNSPECIFIED, so the measured
        // height is the full height the content needs when wrapped at that width.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starts from 0, not the current height, so every expand plays from fully closed; e.g. a
        // measured height of 600 px grows 0 to 600 over 500 ms.
        ValueAnimator va = ValueAnimator.ofInt(0, targetHeight);
        va.setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Throttle layout updates to at most one every 10 ms
                if (System.currentTimeMillis() - prev > 10) {
                    // Setting the layout height and requesting a layout is what actually resizes
                    // the form on each step.
                    v.getLayoutParams().height = (int) animation.getAnimatedValue();
                    v.requestLayout();
                    prev = System.currentTimeMillis();
                }
            }
        });
        va.start();
    }

    private void animateCollapse(final View v) {
        // Starts from the height measured in the last layout pass.
        int initialHeight = v.getMeasuredHeight();
        // A form already at height 0 has nothing to collapse.
        if (initialHeight == 0) {

            return;
        }
        ValueAnimator va = ValueAnimator.ofInt(initialHeight, 0);
        va.setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private long prevBack = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (System.currentTimeMillis() - prevBack > 10) {
                    v.getLayoutParams().height = (int) animation.getAnimatedValue();
                    v.requestLayout();
                    prevBack = System.currentTimeMillis();
                }
            }
        });
        va.start();
    }

    @OnClick(R.id.btnReg)
    public void registration() {
        // Each form submits its own data: the user form through signUpAsUser, company and NGO
        // through onSaveButtonClick with the type set in onCreateView.
        switch (current) {
            case 0:
                userRegistrationFragment.signUpAsUser();
                break;
            case 1:
                companyRegistrationFragment.onSaveButtonClick();
                break;
            case 2:
                ngoRegistrationFragment.onSaveButtonClick();
                break;
            default: {
                // Reached while current is -1, including after the open form was closed by a
                // second tap.
                Toast.makeText(getContext(), R.string.you_must_choose_user_type, Toast.LENGTH_LONG).show();
            }
        }
    }

}
