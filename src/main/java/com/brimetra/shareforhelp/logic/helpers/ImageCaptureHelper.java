/*
 * Gets a bitmap for a fragment from the camera or the gallery. Each entry method asks for a
 * runtime permission through Dexter and, once it is granted, starts a system activity for a
 * result. The hosting fragment must forward its onActivityResult here; that method matches the
 * request code, decodes the image and hands it to the listener. Gallery images are scaled to 512
 * pixels wide and rotated by their EXIF orientation, while camera results are passed on as they
 * come.
 */
package com.brimetra.shareforhelp.logic.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.logic.Logger;

import java.io.FileNotFoundException;

public class ImageCaptureHelper {

    /**
     * Request codes let onActivityResult tell camera results from gallery ones, so the two values
     * must differ.
     */
    private static final int CAMERA_REQUEST = 32342;
    private OnImageReadyListener listener;
    private Fragment fragment;
    private static final int PICK_IMAGE = 54534;

    public ImageCaptureHelper(Fragment fragment, OnImageReadyListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }


    /**
     * Does nothing unless the result is OK and the code is one of the two defined here. Camera
     * results pass the bitmap from the "data" extra straight to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            listener.onReady(photo);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // The picked URI is resolved to a file path through the MediaStore DATA column.
                // The path is used for decoding and for reading EXIF orientation.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = fragment.getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // An empty cursor or a missing column leaves picturePath null.
                boolean found = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                cursor.close();
                // Without a file path (e.g. a cloud provider's image) the image is read from the
                // URI itself, and its orientation stays as it is.
                if (bitmap == null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(fragment.getActivity().getContentResolver().openInputStream(selectedImage));
                    } catch (FileNotFoundException e) {
                        Logger.e(e);
                    }
                }
                // If neither decode worked, the user sees a toast and the listener is not called.
                if (bitmap == null) {
                    Toast.makeText(fragment.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The width is fixed at 512 and the height keeps the aspect ratio: a 4000x3000
                // image becomes 512x384 (3000 * 512/4000).
                int desiredWidth = 512;
                int desiredHeight = (int) (bitmap.getHeight() * ((double) desiredWidth / (double) bitmap.getWidth()));
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
                // Rotation runs on the scaled bitmap, so a 90-degree turn of that example gives
                // 384x512. When EXIF cannot be read from picturePath, ImageUtils returns the
                // bitmap unrotated.
                scaledBitmap = ImageUtils.rotateImageIfNeeded(picturePath, scaledBitmap);
                listener.onReady(scaledBitmap);
            } else {
                Toast.makeText(fragment.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface OnImageReadyListener {
        void onReady(Bitmap bitmap);
    }

    public void selectImageFromDevice() {

        // Picking from the gallery is gated on the storage write permission; only a grant starts
        // the picker.
        Dexter.withActivity(fragment.getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new BasePermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        fragment.startActivityForResult(i, PICK_IMAGE);
                    }

                })
                .check();

    }


    public void takePhoto() {

        // Launches the system camera, whose result is handled by the CAMERA_REQUEST branch of
        // onActivityResult.
        Dexter.withActivity(fragment.getActivity())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new BasePermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        fragment.startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }

                })
                .check();


    }

    public void takeSelfie() {
        Dexter.withActivity(fragment.getActivity())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new BasePermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // Same as takePhoto plus a camera-facing extra; the result follows the
                        // same CAMERA_REQUEST path.
                        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        fragment.startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                })
                .check();
    }


}
