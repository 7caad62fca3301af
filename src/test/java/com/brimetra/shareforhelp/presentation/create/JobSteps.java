package com.brimetra.shareforhelp.presentation.create;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimetra.shareforhelp.AppTestSupport;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.VideoFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.goal.Goal;
import com.facebook.FacebookSdk;
import io.branch.referral.Branch;
import com.facebook.internal.FacebookInitProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps shared by the create, join, library, donation and invite job tests: the signed-in start on
 * MainActivity, the camera's answer, dialogs, and challenges made through the app's HttpInterface.
 */
public final class JobSteps {

    private static int fileCount;

    private JobSteps() {
    }

    /**
     * A fresh start of MainActivity (for the user signed in before), with the permissions Dexter asks for
     * granted (and those the manifest asks for at install). The Facebook and Branch SDKs' own calls end at
     * a loopback proxy that closes them (no network here); the backend stand-in on 127.0.0.1 is not proxied.
     */
    public static ActivityController<MainActivity> start() {
        AppTestSupport.backend();
        closeOutsideNetwork();
        ChallengeCreateProgressHelper.setCreateInProgress(false);
        RequestRunner.setControllable(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        new UserDataStore().firstDialogShowed();
        if (!FacebookSdk.isInitialized()) {
            // What the manifest's FacebookInitProvider does when the app starts on a device.
            Robolectric.buildContentProvider(FacebookInitProvider.class).create("com.brimetra.shareforhelp.FacebookInitProvider");
        }
        try {
            // A new process has a new Branch session; the SDK's singleton outlives Robolectric's per-test app.
            Field branch = Branch.class.getDeclaredField("branchReferral_");
            branch.setAccessible(true);
            branch.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Branch.getAutoInstance(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static ServerSocket proxy;

    /** Points HTTP(S) proxying at a loopback socket that closes each connection, so no request leaves the machine. */
    private static synchronized void closeOutsideNetwork() {
        if (proxy != null) return;
        try {
            proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread t = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    proxy.accept().close();
                } catch (IOException ignored) {
                    // the next connection
                }
            }
        }, "outside-network");
        t.setDaemon(true);
        t.start();
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
        }
    }

    /** The row at the position of a list, scrolled into view. */
    public static View listRow(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen shown in the main container, once it is of the given type. */
    public static <T extends Fragment> T screen(final MainActivity main, final Class<T> type) {
        waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentByTag("myfragment"))
                && main.getSupportFragmentManager().findFragmentByTag("myfragment").isResumed());
        return type.cast(main.getSupportFragmentManager().findFragmentByTag("myfragment"));
    }

    /** The laid-out list row (on one of the host's list pages) whose title is the name. */
    public static View row(final Fragment host, final String name) {
        final View[] row = new View[1];
        waitFor(() -> {
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                RecyclerView list = page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.challengeList);
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    TextView title = list.getChildAt(i).findViewById(R.id.challengeTitle);
                    if (title != null && name.equals(title.getText().toString())) row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small recording, as the camera would leave it. */
    public static File videoFile(int size) {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec" + (++fileCount) + ".mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    /** Waits for the camera (the system's video capture, through MaterialCamera) and answers with the file. */
    public static void record(Activity activity, File video) {
        ShadowActivity shadow = shadowOf(activity);
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null
                && MediaStore.ACTION_VIDEO_CAPTURE.equals(started[0].intent.getAction()));
        shadow.receiveResult(started[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        idle();
    }

    /** The latest (support) dialog, once it shows. */
    public static AlertDialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog, once it shows. */
    public static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the latest (support) dialog. */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    public static void yes() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    public static <T> T call(Call<T> call) {
        try {
            Response<T> r = call.execute();
            assertEquals(r.toString(), 200, r.code());
            return r.body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A challenge of the signed-in user with its cover and main video, made through the API; {challengeId, videoId}. */
    public static long[] challengeWithVideo(String name, Challenge.GoalType type, Goal goal) {
        Challenge c = new Challenge();
        c.setName(name);
        c.setDescription("A challenge made for the test.");
        Category cat = new Category();
        cat.setId(1L);
        c.setCategory(cat);
        c.setLanguages(call(new RetrofitMain().get().getLanguages()).getList().subList(0, 1));
        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.DAY_OF_MONTH, 10);
        c.setDeadline(deadline.getTime());
        c.setGoalType(type);
        c.setGoal(goal);
        long id = call(new RetrofitMain().get().createChallenge(c)).getChallenge().getId();
        call(new RetrofitMain().get().uploadCoverImage(MultipartBody.Part.createFormData("image", "image",
                RequestBody.create(MediaType.parse("image/png"), new byte[] {1, 2, 3})), id));
        VideoFullWrapper v = call(new RetrofitMain().get().uploadVideoInChallenge(
                RequestBody.create(MediaType.parse("application/octet-stream"), new byte[] {1, 2, 3}), id, "main"));
        return new long[] {id, v.getVideo().getId()};
    }
}
