/*
 * Host navigation and login hooks that BaseFragment reaches by casting its activity.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase;

import android.support.v4.app.Fragment;

public interface Controllable {
    void setFragment(Fragment fragment);

    void setFragmentNoBackStack(Fragment fragment);

    void loginRequired();

    void resetBackStack();
}
