/*
 * Rotates a bitmap upright according to the EXIF orientation stored in the image file at a given
 * path.
 */
package com.brimetra.shareforhelp.logic.helpers;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.brimetra.shareforhelp.logic.Logger;

public class ImageUtils {

    /**
     * Handles only the 90, 180 and 270 rotations; normal, undefined and mirrored orientations
     * return the input bitmap. Any exception while reading EXIF, such as an unreadable file, is
     * logged and the input is returned.
     */
    public static Bitmap rotateImageIfNeeded(String photoPath, Bitmap bitmap){
        Bitmap toReturn = bitmap;
        try{
            ExifInterface exif = new ExifInterface(photoPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    toReturn = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    toReturn = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    toReturn = rotateImage(bitmap, 270);
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    toReturn = bitmap;
            }
        } catch (Exception e){
            Logger.e(e);
        }

        return toReturn;

    }

    /**
     * Creates a new bitmap through a filtered rotation matrix; a 90 or 270 turn swaps width and
     * height.
     */
    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }
}
