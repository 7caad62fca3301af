/*
 * Main screen that shows one fragment at a time in fragment_container, with a bottom menu and an
 * action bar. A menu tap passes through ChallengeCreateProgressHelper.canNavigateAway, then clears
 * the back stack and shows the chosen screen; every screen except home asks a logged-out user to
 * log in instead. fragmentReplacement counts setFragment calls since the last reset and decides
 * whether back pops a fragment or starts the press-twice-to-exit check. An intent with TYPE and ID
 * extras, built by show(context, type, id), opens a challenge or a user profile, both on creation
 * and when a new intent arrives. On every resume the notification badge is fetched again from the
 * server.
 */
package com.brimetra.shareforhelp.presentation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseActivity;
import com.brimetra.shareforhelp.com.myitsolver.appbase.Controllable;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.presentation.create.CreateChallengeFragment;
import com.brimetra.shareforhelp.presentation.favorites.FavoritesFragment;
import com.brimetra.shareforhelp.presentation.home.HomeFragment;
import com.brimetra.shareforhelp.presentation.login.LoginActivity;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.notifications.NotificationsFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.ActionBarHolder;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.presentation.view.MenuHolder;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.notification.Notification;

public class MainActivity extends BaseActivity implements Controllable, ActionBarHolder {

    public static final int RC_SIGN_IN = 7631;
    /**
     * Found inside menuHolder after binding in onCreate; only the badge refresh uses it.
     */
    TextView badgeText;
    @BindView(R.id.main_menu_holder)
    MenuHolder menuHolder;
    @BindView(R.id.actionBarHolder)
    ActionBar actionBarHolder;
    @BindView(R.id.tvLoading)
    TextView tvLoading;
    @BindView(R.id.tvMotivation)
    TextView tvMotivation;


    private Toolbar toolbar;

    /**
     * Number of setFragment calls since the last resetBackStack. The first HomeFragment makes it
     * 1, and setFragmentNoBackStack leaves it as it is, because it pops one entry and pushes one.
     */
    private int fragmentReplacement = 0;
    /**
     * Starts at creation time, so a back press within a second of creation counts as the second
     * press.
     */
    private long lastBackTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setLoadingMarks();

        // Goes through setFragment, so home is on the back stack and the counter is 1.
        setFragment(new HomeFragment());

        menuHolder.setOnItemClickListener(new MenuHolder.OnMenuItemClickListener() {
            @Override
            public boolean onClick(View item) {
                return mainNavigation(item);
            }
        });

        badgeText = menuHolder.findViewById(R.id.badge);

        actionBarHolder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.backButton)
                {
                    onBackPressed();
                }
            }
        });

        // Called on every creation, because handleIntent also registers this activity with
        // RequestRunner even when the intent has no extras.
        handleIntent( getIntent() );

        UserDataStore store = new UserDataStore();
        // The flag is stored right after the dialog is shown, not when it is dismissed, so the
        // dialog appears only once.
        if(store.isFirstDialog())
        {
            showMessageDialog();
            new UserDataStore().firstDialogShowed();
        }
    }

    private void showMessageDialog() {
        Dialog.getAlertDialogBuilder(this)
                .setTitle(R.string.attention)
                .setMessage(R.string.attention_message)
                .setPositiveButton(R.string.ok, null).show();
    }

    private boolean mainNavigation(final View v) {

        final UserDataStore store = new UserDataStore();

        // The switch runs only if the helper calls canNavigate; otherwise the tap changes nothing.
        ChallengeCreateProgressHelper.canNavigateAway(new ChallengeCreateProgressHelper.CanNavigateListener() {
            @Override
            public void canNavigate() {
                // In each logged-in case the back stack is reset before the new fragment is set,
                // so the counter goes back to 1 and back from a menu screen leads to the exit
                // check.
                switch (v.getId()) {
                    case R.id.menu_create:
                        if(store.isLoggedIn())
                        {
                            resetBackStack();
                            setFragment(new CreateChallengeFragment());
                            // The highlight moves only after the screen actually changes; a
                            // logged-out tap keeps the earlier item highlighted.
                            menuHolder.setActiveMenuItem(v);
                        }
                        else
                        {
                            loginRequired();
                        }
                        break;
                    case R.id.menu_favorites:
                        if(store.isLoggedIn())
                        {
                            resetBackStack();
                            setFragment(new FavoritesFragment());
                            menuHolder.setActiveMenuItem(v);
                        }
                        else
                        {
                            loginRequired();
                        }
                        break;
                    // Home is the only menu screen that needs no login.
                    case R.id.menu_home:
                        resetBackStack();
                        setFragment(new HomeFragment());
                        menuHolder.setActiveMenuItem(v);
                        break;
                    case R.id.menu_me:
                        if(store.isLoggedIn())
                        {
                            resetBackStack();
                            MeFragment.loadNewInstance(new RetrofitMain().get().getUserProfile(), new MeFragment(), MainActivity.this, false);
                            menuHolder.setActiveMenuItem(v);
                        }
                        else
                        {
                            loginRequired();
                        }
                        break;
                    case R.id.menu_notifications:
                        if(store.isLoggedIn())
                        {
                            resetBackStack();
                            setFragment(NotificationsFragment.newInstance());
                            menuHolder.setActiveMenuItem(v);
                        }
                        else
                        {
                            loginRequired();
                        }
                        break;
                }
            }
        }, this);
        return false;
    }

    @Override
    public void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every fragment placed here shares the tag "myfragment".
        transaction.replace(R.id.fragment_container, fragment, "myfragment");
        // Each replacement is pushed onto the back stack, so back can undo it.
        transaction.addToBackStack(null);
        fragmentReplacement++;
        transaction.commit();
    }

    @Override
    public void setFragmentNoBackStack(Fragment fragment) {

        // The pop is queued and the new transaction follows it, so the top back-stack entry is
        // swapped for this fragment with a fade.
        getSupportFragmentManager().popBackStack();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in ,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out);
        transaction.replace(R.id.fragment_container, fragment, "myfragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void loginRequired() {
        // Posted to the UI thread, so callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog.getAlertDialogBuilder(MainActivity.this)
                        .setTitle(R.string.login_required)
                        .setMessage(R.string.login_req_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Yes opens the login screen, clears the stored login and closes
                                // this activity; No only dismisses the dialog.
                                MainActivity.this.startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                new UserDataStore().logout();
                                finish();
                            }
                        }).setNegativeButton(R.string.no, null).show();
            }
        });
    }

    @Override
    public void resetBackStack() {
        // The counter is reset together with the stack, so the next setFragment brings it back to
        // 1.
        fragmentReplacement = 0;
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues the pop, so the entry count does not drop during the loop and
        // one pop is queued per entry; three entries give three pops.
        for(int i = 0; i< fm.getBackStackEntryCount(); i++)
        {
            fm.popBackStack();
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while BaseActivity reports that a progress bar is showing.
        if(!isShowingProgressBar())
        {
            // Example: home (1) and then a fragment pushed with setFragment (2); back lowers the
            // count to 1 and the system pops back to home. At 1, back goes to the exit check.
            if(fragmentReplacement > 1)
            {
                fragmentReplacement -= 1;
                super.onBackPressed();
            }
            else
            {
                // A second press within 1000 ms of the previous one exits, after the
                // create-progress check. lastBackTime is updated on every press in this branch,
                // whether it showed the toast or tried to exit.
                if(System.currentTimeMillis()-1000 < lastBackTime)
                {
                    ChallengeCreateProgressHelper.canNavigateAway(new ChallengeCreateProgressHelper.CanNavigateListener() {
                        @Override
                        public void canNavigate() {
                            MainActivity.this.finish();
                        }
                    }, this);
                }
                else
                {
                    Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                }
                lastBackTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes each result on to every attached fragment; null entries are skipped, and an
        // exception from one fragment is printed without stopping the others.
        for(Fragment fragment : getSupportFragmentManager().getFragments())
        {
            if(fragment != null)
            {
                try
                {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void setMode(ActionBar.Mode mode, @Nullable Integer titleResId) {
        // Ignored if the action bar is not bound yet.
        if(actionBarHolder != null)
        {
            actionBarHolder.setMode(mode, titleResId);
        }
    }

    @Override
    public void setMode(ActionBar.Mode mode, @Nullable String title) {
        if(actionBarHolder != null)
        {
            actionBarHolder.setMode(mode, title);
        }
    }

    @Override
    public ActionBar getActionBarHolder() {
        return actionBarHolder;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns the newest one.
        setIntent(intent);
        handleIntent( intent );
    }

    public static void show(Context context)
    {
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void show(Context context, Notification.ObjectType objectType, long objectId)
    {
        Intent startIntent = new Intent(context, MainActivity.class);
        // The type is passed as a string, and handleIntent turns it back into the enum with
        // valueOf.
        startIntent.putExtra("TYPE", objectType.toString());
        startIntent.putExtra("ID", objectId);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }

    private void handleIntent( Intent intent ) {
        RequestRunner.setControllable(this);

        if(intent == null || !intent.hasExtra("TYPE") || !intent.hasExtra("ID"))
        {
            return;
        }

        Notification.ObjectType type = Notification.ObjectType.valueOf(intent.getStringExtra("TYPE"));
        // The default of 0 is not used, because the ID extra was checked above.
        long id = intent.getLongExtra("ID", 0);

        switch (type)
        {
            // A challenge clears the back stack first; a user profile opens on top of the current
            // stack. Any other type does nothing.
            case CHALLENGE:
                resetBackStack();
                ChallengeDetailedFragment.loadNewInstance(new RetrofitMain().get().getChallengeDetails(id), new ChallengeDetailedFragment(), this, false);
                break;
            case USER:
                MeFragment.loadNewInstance(new RetrofitMain().get().getUserProfile(id), new MeFragment(), this, false);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the badge is updated after coming back from another screen.
        updateNotificationsBadgeNumber();
    }

    public void updateNotificationsBadgeNumber() {
        if(new UserDataStore().isLoggedIn()) {
            // Sends the stored last-opened-notifications value; the server returns the count as
            // the message text.
            new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().getBadgeNumber(new UserDataStore().getLastOpenedNotifications()), new RequestCallback<MessageWrapper>() {
                @Override
                public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                    if(error != null)
                    {
                        Logger.e(error);
                    }
                    else
                    {
                        // Example: the message "3" shows the badge with 3; "0" hides it.
                        int badge = Integer.parseInt(response.getMessage());

                        if(badge > 0)
                        {
                            badgeText.setText(response.getMessage());
                            badgeText.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // INVISIBLE keeps the badge's space in the layout.
                            badgeText.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    public TextView getTvMotivation() {
        return tvMotivation;
    }

    public TextView getTvLoading() {
        return tvLoading;
    }
}
