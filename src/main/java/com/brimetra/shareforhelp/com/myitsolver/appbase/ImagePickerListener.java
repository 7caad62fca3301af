/*
 * Receives the bitmap picked after a BaseFragment.pickImage request.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase;

import android.graphics.Bitmap;

public interface ImagePickerListener {
    void onImagePicked(Bitmap bitmap);
}
