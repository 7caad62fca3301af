/*
 * Lets callers read the viewer's like and favorite flags uniformly.
 */
package com.brimetra.shareforhelp.remote.models;

public interface MeInterface {
    boolean isLikedByMe();

    boolean isFavoriteByMe();
}
