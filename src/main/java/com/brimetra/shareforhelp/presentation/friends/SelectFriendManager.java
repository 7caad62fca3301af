/*
 * Keeps a capped list of selected items of any type and calls the listener each time the list
 * actually changes.
 */
package com.brimetra.shareforhelp.presentation.friends;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectFriendManager<T> {
    /**
     * A CopyOnWriteArrayList lets callers iterate the list returned by getSelectedItems while
     * toggles modify it.
     */
    private List<T> selectedItems = new CopyOnWriteArrayList<>();
    private int maxSelectedCount;
    private OnSelectionChangedListener listener;

    public SelectFriendManager(int maxCount, OnSelectionChangedListener listener) {
        this.maxSelectedCount = maxCount;
        this.listener = listener;
    }

    /**
     * Returns false only for a refused add. With max 3 and 3 selected, a new item returns false
     * and does not notify; toggling a selected item removes it and returns true.
     */
    public boolean toggleSelected(T selected) {
        boolean resultSucceed = true;

        if (selectedItems.contains(selected)) {
            // Deselecting
            selectedItems.remove(selected);
            listener.selectionChanged();
        } else {
            if (selectedItems.size() < maxSelectedCount) {
                selectedItems.add(selected);
                listener.selectionChanged();
            } else {
                resultSucceed = false;
            }
        }

        return resultSucceed;
    }

    public boolean contains(T item) {
        return selectedItems.contains(item);
    }

    /**
     * Returns the live list itself, so it reflects later toggles.
     */
    public List<T> getSelectedItems() {
        return selectedItems;
    }

    public interface OnSelectionChangedListener {
        void selectionChanged();
    }
}
