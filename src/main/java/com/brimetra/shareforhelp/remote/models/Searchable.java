package com.brimetra.shareforhelp.remote.models;

import android.content.Context;

/**
 * An Interface for all objects that can be searchable.
 */
public interface Searchable {
    /**
     * Source of the image, title and localized type label for one search result.
     */
    String getSearchImage();

    String getSearchText();

    String getSearchType(Context context);
}
