/*
 * Installs a search query listener and dismisses the search view again.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase;

import android.support.v7.widget.SearchView;

public interface SearchViewHandler {
    void setSearchView(SearchView.OnQueryTextListener queryTextListener);

    void dismissSearchView();
}
