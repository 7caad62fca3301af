/*
 * Starts the app under Robolectric, beginning with the splash activity. It then waits for each
 * next started activity, builds it from its intent and prints the texts that are showing. A screen
 * with a pager view is advanced through its last page's start button. The first screen without one
 * ends the loop and is drawn to a PNG.
 */
package com.brimetra.shareforhelp;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimetra.shareforhelp.presentation.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app in its host as Android would start it: the backend stand-in on loopback, the
 * application, the launcher activity and every screen it opens in turn, until the main screen.
 * Prints each screen's texts and writes the last screen to target/app-start.png.
 * Not part of `mvn test`; run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Runs before any activity is built, so the base URL property is already set when the
        // first screen starts.
        System.out.println("Backend stand-in: " + AppTestSupport.backend().getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Gives the app's package info one signature before any screen is set up.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};

        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        while (true) {
            // A one-element array, because the lambda can only capture effectively final locals.
            // waitFor fails the run if no activity starts within 15 seconds.
            final Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            // asSubclass throws if the intent's component class is not an Activity.
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next[0]).setup().get();
            // The looper is idled, request threads get 1.5 seconds to answer, then it is idled
            // again so their callbacks reach the screen before printing.
            waitFor(() -> true);
            Thread.sleep(1500);
            waitFor(() -> true);
            show(screen);
            ViewPager intro = screen.findViewById(R.id.pager);
            // A screen with no pager is taken as the main screen, and it is the one drawn below.
            if (intro == null) {
                break;
            }
            // The intro's last page has the start button.
            intro.setCurrentItem(intro.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.start).performClick();
        }

        View root = screen.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout gives the view tree that size before it is
        // drawn into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first. A view that is not VISIBLE is skipped along with all its children, and any
     * TextView subclass with non-empty text, such as a button, is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
