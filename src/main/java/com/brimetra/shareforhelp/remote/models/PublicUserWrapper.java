/*
 * Public view of a user: id, name, image URL and a flag for a circular image, usable as a user
 * entry in search results.
 */
package com.brimetra.shareforhelp.remote.models;

import android.content.Context;

import com.brimetra.shareforhelp.R;

public class PublicUserWrapper implements Searchable {
    private Long id;
    private String name;
    private String imageUrl;
    private boolean circularImage;

    public boolean isCircularImage() {
        return circularImage;
    }

    public void setCircularImage(boolean circularImage) {
        this.circularImage = circularImage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Identity rests on id alone: two wrappers with id 7 are equal even if their names or images
     * differ; id must be non-null here and in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PublicUserWrapper that = (PublicUserWrapper) o;

        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String getSearchImage() {
        return imageUrl;
    }

    @Override
    public String getSearchText() {
        return name;
    }

    /**
     * Every user is labelled with the localized R.string.user text.
     */
    @Override
    public String getSearchType(Context context) {
        return context.getString(R.string.user);
    }
}
