/*
 * Callback that receives the list item of type T that the user selected.
 */
package com.brimetra.shareforhelp.presentation;

public interface OnListItemSelectedListener<T> {
    void onListItemSelected(T item);
}
