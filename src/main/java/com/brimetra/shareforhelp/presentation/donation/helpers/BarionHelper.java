/*
 * Sends the user to Barion to pay for a payment id. If the "barion.app" package is installed at
 * version 3.1.0 or above, a barion: scheme URI asking to return to the app is opened. Otherwise
 * the web payment page is opened. The version test compares dot-separated numeric parts, so "3.10"
 * counts as newer than "3.9".
 */
package com.brimetra.shareforhelp.presentation.donation.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class BarionHelper {

    /**
     * Request code for startActivityForResult; the result comes back to the calling fragment's
     * onActivityResult under this code.
     */
    private static int PAYMENT_REQUEST_CODE = 42;

    private static boolean canPayWithBarionApp(Context context) {
        boolean canInstalledAppHandleBarionPaymentV3 = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            // NameNotFoundException, thrown when the app is not installed, leaves the result
            // false.
            PackageInfo packageInfo = packageManager.getPackageInfo("barion.app", PackageManager.GET_META_DATA);
            String installedVersion = packageInfo.versionName;
            String barionPaymentV3MinimumRequiredVersion = "3.1.0";
            canInstalledAppHandleBarionPaymentV3 = isVersionAReachedB(installedVersion,barionPaymentV3MinimumRequiredVersion);
        } catch (PackageManager.NameNotFoundException e) { }
        return canInstalledAppHandleBarionPaymentV3;
    }

    /**
     * Compares the dot-separated parts as numbers, one by one: "3.0.12" is below "3.1.0", and
     * "3.10" and "4.0" are above it. A part counts by its leading digits, none counting as 0.
     */
    private static boolean isVersionAReachedB(String versionA, String versionB) {
        String[] a = versionA.split("\\.");
        String[] b = versionB.split("\\.");
        // Missing trailing parts count as 0, so "3.1" against "3.1.0" is equal all the way and
        // ends in true.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long partA = i < a.length ? leadingNumber(a[i]) : 0;
            long partB = i < b.length ? leadingNumber(b[i]) : 0;
            if (partA != partB) return partA > partB;
        }
        return true;
    }

    private static long leadingNumber(String part) {
        // Keeps at most nine leading digits, so the value always fits in a long. For example
        // "0-beta" gives "0" and "rc1" gives an empty string, which counts as 0.
        String digits = part.replaceAll("^([0-9]{0,9}).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }


    public static void navigateUserToBarion(Fragment fragment, String paymentId) {
        Intent barionPaymentIntent = new Intent(Intent.ACTION_VIEW);
        Uri url;
        // The app URI carries the payment id as pid; the web fallback carries the same id as id.
        if (canPayWithBarionApp(fragment.getContext()))
            url = Uri.parse("barion:?pid=" + paymentId + "&action=returntoapp");
        else
            url = Uri.parse("https://barion.com/Pay?id=" + paymentId);
        barionPaymentIntent.setData(url);
        fragment.startActivityForResult(barionPaymentIntent, PAYMENT_REQUEST_CODE);
    }
}
