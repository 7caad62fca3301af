/*
 * Loading-indicator and alert operations shared by BaseActivity, BaseFragment and data-loading
 * sources.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase;

public interface IndicatorShower {
    void showProgressBar();
    void hideProgressBar();
    void showAlertDialog(String message);
    boolean isShowingProgressBar();
}
