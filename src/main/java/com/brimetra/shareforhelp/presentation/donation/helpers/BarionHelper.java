package com.brimetra.shareforhelp.presentation.donation.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Opens a Barion payment. It uses the installed app when it is new enough, and the web page
 * otherwise.
 */
public class BarionHelper {

    private static int PAYMENT_REQUEST_CODE = 42;

    /**
     * Returns false when the app is not installed.
     */
    private static boolean canPayWithBarionApp(Context context) {
        boolean canInstalledAppHandleBarionPaymentV3 = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("barion.app", PackageManager.GET_META_DATA);
            String installedVersion = packageInfo.versionName;
            String barionPaymentV3MinimumRequiredVersion = "3.1.0";
            canInstalledAppHandleBarionPaymentV3 = isVersionAReachedB(installedVersion,barionPaymentV3MinimumRequiredVersion);
        } catch (PackageManager.NameNotFoundException e) { }
        return canInstalledAppHandleBarionPaymentV3;
    }

    /**
     * Keeps only the digits and compares them as one integer. "3.1.0" becomes 310, and "3.10.2"
     * becomes 3102, which counts as reached.
     */
    private static boolean isVersionAReachedB(String versionA, String versionB) {
        int A = Integer.valueOf(versionA.replaceAll("[^0-9]", ""));
        int B = Integer.valueOf(versionB.replaceAll("[^0-9]", ""));
        return A >= B;
    }


    public static void navigateUserToBarion(Fragment fragment, String paymentId) {
        Intent barionPaymentIntent = new Intent(Intent.ACTION_VIEW);
        Uri url;
        if (canPayWithBarionApp(fragment.getContext()))
            url = Uri.parse("barion:?pid=" + paymentId + "&action=returntoapp");
        else
            url = Uri.parse("https://barion.com/Pay?id=" + paymentId);
        barionPaymentIntent.setData(url);
        // The result comes back to the fragment's onActivityResult with this request code.
        fragment.startActivityForResult(barionPaymentIntent, PAYMENT_REQUEST_CODE);
    }
}
