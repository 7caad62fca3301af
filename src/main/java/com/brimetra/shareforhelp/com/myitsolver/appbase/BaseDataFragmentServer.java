/*
 * Something that shows indicators, loads fragments and supplies a Context.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase;

import android.content.Context;

public interface BaseDataFragmentServer extends IndicatorShower, FragmentLoader {
    Context getContext();
}
