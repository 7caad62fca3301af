/*
 * Shows the launch screen with the app version, then leaves for one of three screens. A background
 * thread waits 1.5 seconds and opens the tutorial on first run or MainActivity otherwise. It skips
 * this if the Branch session started in onStart has already opened MainActivity on a linked
 * challenge or user and set branchNavigated. onCreate also starts the Facebook SDK, initialises
 * the communication error messages on a worker thread and logs the signing key hash. onNewIntent
 * stores a relaunching intent so the Branch session sees its link data.
 */
package com.brimetra.shareforhelp.presentation.splash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseActivity;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.CommunicationErrorMessageProvider;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.remote.models.notification.Notification;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    @BindView(R.id.version)
    TextView version;

    /**
     * Written by the Branch callback and read by the timer thread; once true, the delayed
     * navigation is skipped so two screens are not opened.
     */
    private boolean branchNavigated = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        UserDataStore u = new UserDataStore();
        String token = u.getAccessToken();

        if(token != null) {
            Logger.d("Current access token present");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is only logged, and navigation still goes ahead early.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!branchNavigated) {

                    if(new UserDataStore().isFirstRun()) {
                        startActivity(new Intent(getApplicationContext(), IntroActivity.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }
                    finish();
                }
            }
        }).start();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread so initialising the message provider does not hold up
                // the splash screen.
                CommunicationErrorMessageProvider.init(getApplicationContext());
            }
        }).start();


        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText("version: "+ pInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo("com.brimetra.shareforhelp", PackageManager.GET_SIGNATURES);
            // For each signing certificate, the SHA digest of its bytes is Base64-encoded and
            // written to the error log; lookup or digest failures are ignored.
            for (Signature signature : info.signatures)
            {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("MY KEY HASH:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e1) {
        }

        logViewLoad(this);
    }

    @Override
    public void setFragment(Fragment f) {
        //no frag
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent lets onStart pass the newest link data to Branch when the
        // activity is reused.
        this.setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Branch branch = Branch.getInstance();

        branch.initSession(new Branch.BranchReferralInitListener(){
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Logger.d("Branch object: "+ referringParams.toString());
                    // For example, the identifier "challenge/42" opens challenge 42 and "user/7"
                    // opens user 7, because the part after the first slash is parsed as the id.
                    // Identifiers with other prefixes fall through to the timer.
                    if(referringParams.has("$canonical_identifier")) {
                        try {
                            String id = referringParams.getString("$canonical_identifier");
                            if(id.startsWith("challenge")) {
                                MainActivity.show(SplashActivity.this, Notification.ObjectType.CHALLENGE, Long.parseLong(id.split("/")[1]));
                                branchNavigated = true;
                                // The flag is set before finishing so the timer thread, which
                                // keeps running, skips its own launch.
                                finish();
                            } else if(id.startsWith("user")) {
                                MainActivity.show(SplashActivity.this, Notification.ObjectType.USER, Long.parseLong(id.split("/")[1]));
                                branchNavigated = true;
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // On a Branch error nothing navigates here, and the timer thread decides the
                    // next screen.
                    Logger.e("Branch init error", error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);
    }


}
