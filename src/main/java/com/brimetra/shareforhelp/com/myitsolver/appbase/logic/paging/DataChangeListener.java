/*
 * Callback receiving downloaded items, an error, and whether they are the first page loaded.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.logic.paging;

import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;

/**
 * Manual Data change listener.
 */
public interface DataChangeListener<T> {
    void onDataChanged(ErrorWrapper error, T newItems, boolean freshItems);
}
