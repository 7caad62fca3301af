/*
 * Two ways to show a fragment, implemented by BaseActivity and BaseFragment.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase;

import android.support.v4.app.Fragment;

public interface FragmentLoader {
    void loadFragment(Fragment fragment);

    void loadFragmentNoBackStack(Fragment fragment);
}
