/*
 * Contract for an owner that exposes an ActionBar and offers both setMode overloads.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.support.annotation.Nullable;

public interface ActionBarHolder {
    ActionBar getActionBarHolder();

    void setMode(ActionBar.Mode mode, @Nullable Integer titleResId);
    void setMode(ActionBar.Mode mode, @Nullable String title);
}
