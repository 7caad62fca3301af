/*
 * Static helpers that hand a URL, phone number or email address to another app through an implicit
 * activity Intent.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	public static void openWebPage(Context context, String url) {
		if (!url.startsWith("https://") && !url.startsWith("http://")) {
			url = "http://" + url;
		}

		Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the call work from a non-Activity context such as the application context.
		openUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(openUrlIntent);
	}

	public static void dial(Context context, String phoneNr) {
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNr, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendMail(Context context, String emailAddress) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
		intent.putExtra(Intent.EXTRA_SUBJECT, "kuponHUNTER");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}
}
