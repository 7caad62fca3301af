/*
 * Checks home as an outside user sees it: category tabs, feeds, sort wheel, language filter and
 * search. Each test first makes its data with BrowseFixtures as one or more accounts, then either
 * signs out or stays signed in, and opens home(). Rows arrive from the network, so every check
 * polls with waitFor over titles(), which reads the titles of a laid-out page, or before(), which
 * compares their order. unique() keeps titles apart from other tests' data on the same backend.
 */
package com.brimetra.shareforhelp.presentation.home;

import static com.brimetra.shareforhelp.AppTestSupport.waitFor;
import static com.brimetra.shareforhelp.presentation.home.BrowseFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.brimetra.shareforhelp.AppTestSupport.backend;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.video.VideoDetailedFragment;
import com.brimetra.shareforhelp.presentation.view.TabIconViewMain;
import com.brimetra.shareforhelp.remote.models.Contact;
import com.brimetra.shareforhelp.remote.models.OfficialUser;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.goal.QuantityGoal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home: the category tabs and their feeds, the sort wheel, the language filter and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // A page with no view yet gives an empty list, so waitFor conditions keep polling instead
        // of failing.
        if (list != null) {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                out.add(((TextView) list.getChildAt(i).findViewById(R.id.challengeTitle)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void eachCategoryTabShowsItsFeedRows() {
        user("Olga Owner");
        String title = unique("Plant trees");
        // Category 2 is the tab at index 1, whose label is checked below.
        challenge(title, "Plant ten trees in your street", 2, "en");
        signOut();

        final MainActivity main = home();
        TabLayout tabs = main.findViewById(R.id.categoryTabLayout);
        TabIconViewMain environment = (TabIconViewMain) tabs.getTabAt(1).getCustomView();
        assertEquals("Environment", text(environment, R.id.tabText));
        final ImageView icon = environment.findViewById(R.id.tabIcon);
        waitFor(() -> icon.getDrawable() != null);

        View row = waitForRow(page(main, 2), R.id.challengeTitle, title);
        // The row must be on its own category's page only.
        assertNull(row(page(main, 1), R.id.challengeTitle, title));
        assertEquals("Plant ten trees in your street", text(row, R.id.description));
        // The test expects 25% for a goal amount of 4 with only the main video uploaded.
        assertEquals("25%", text(row, R.id.tvGoalPercent));
        // Ten days and an hour of deadline are expected to read as 11 days to go.
        assertEquals("11", text(row, R.id.tvDeadlineToGo));
        assertEquals(main.getString(R.string.days_to_go), text(row, R.id.tvDeadlineText));
        assertEquals("Olga Owner", text(row, R.id.tvOwnerName));
        final ImageView cover = row.findViewById(R.id.ivCover);
        waitFor(() -> cover.getDrawable() != null);
    }

    @Test
    public void pickingASortOrderReloadsEveryPageInThatOrder() {
        user("Sam Sorter");
        final String[] older = {unique("Loved one"), unique("Loved one")};
        final String[] newer = {unique("Newest one"), unique("Newest one")};
        for (int i = 0; i < 2; i++) {
            // Each older challenge is liked, one pair in category 1 and one in category 5; liking
            // comes after the newer one exists.
            long lovedId = challenge(older[i], "Read a story to a child", i == 0 ? 1 : 5, "en").getChallenge().getId();
            challenge(newer[i], "Sing a song to a child", i == 0 ? 1 : 5, "en");
            ok(api().likeChallenge(lovedId));
        }
        signOut();

        final MainActivity main = home();
        ViewGroup wheelItems = (ViewGroup) ((ViewGroup) main.findViewById(R.id.myWheelView)).getChildAt(0);
        // Seven wheel items are expected; the one at index 1 is the newest order.
        assertEquals(7, wheelItems.getChildCount());
        assertEquals(main.getString(R.string.newest), ((TextView) wheelItems.getChildAt(1)).getText().toString());
        wheelItems.getChildAt(1).performClick();
        waitFor(() -> before(titles(page(main, 1)), newer[0], older[0]));
        // The Children page, never shown yet, got its answer too; the user swipes to it later.
        waitFor(() -> { Thread.sleep(300); return true; });
        ((TabLayout) main.findViewById(R.id.categoryTabLayout)).getTabAt(4).select();
        waitFor(() -> before(titles(page(main, 5)), newer[1], older[1]));

        wheelItems.getChildAt(3).performClick();
        // The item at index 3 must put the liked, older challenge first on both pages.
        waitFor(() -> before(titles(page(main, 5)), older[1], newer[1]) && before(titles(page(main, 1)), older[0], newer[0]));
    }

    /** The search results once the three answers show, laid out. */
    private static RecyclerView results(MainActivity main) {
        // Three results are expected: the challenge, the video and the user.
        waitFor(() -> main.findViewById(R.id.rvSearch).getVisibility() == View.VISIBLE
                && ((RecyclerView) main.findViewById(R.id.rvSearch)).getAdapter().getItemCount() == 3);
        RecyclerView results = main.findViewById(R.id.rvSearch);
        layout(results);
        return results;
    }

    /** Picks the language label's choice; returns the choices' labels. */
    private static List<String> chooseLanguage(MainActivity main, int index) {
        // Cleared so the latest dialog is the one this tap opens, not one from before.
        ShadowDialog.reset();
        main.findViewById(R.id.tvLang).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            labels.add(choices.getAdapter().getItem(i).toString());
        }
        // Index 0 is the all choice; in these tests index 2 is Magyar and index 3 Deutsch.
        choices.performItemClick(null, index, index);
        return labels;
    }

    private static boolean before(List<String> titles, String first, String second) {
        // A missing first title fails; a missing second gives indexOf -1 and fails too; for ["a",
        // "b"], before(titles, "a", "b") holds as 0 < 1.
        return titles.indexOf(first) >= 0 && titles.indexOf(first) < titles.indexOf(second);
    }

    @Test
    public void languageLabelFiltersThePagesAndShowsTheCode() {
        user("Lara Lingua");
        final List<String> both = Arrays.asList(unique("Magyar dal"), unique("Deutsches Lied"));
        challenge(both.get(0), "Enekelj egy dalt", 3, "hu");
        challenge(both.get(1), "Singe ein Lied", 3, "de");
        signOut();

        final MainActivity main = home();
        TextView label = main.findViewById(R.id.tvLang);
        assertEquals(main.getString(R.string.all), label.getText().toString());
        waitFor(() -> titles(page(main, 3)).containsAll(both));
        assertEquals(Arrays.asList(main.getString(R.string.all_small), "English", "Magyar", "Deutsch"), chooseLanguage(main, 2));
        // Choosing Magyar stores its code and the label shows it in capitals.
        assertEquals("hu", new UserDataStore().getCurrentLanguage().getCode());
        assertEquals("HU", label.getText().toString());
        waitFor(() -> titles(page(main, 3)).contains(both.get(0)) && !titles(page(main, 3)).contains(both.get(1)));

        chooseLanguage(main, 0);
        // The all choice clears the stored language to null and the label goes back to the all
        // text.
        assertNull(new UserDataStore().getCurrentLanguage());
        assertEquals(main.getString(R.string.all), label.getText().toString());
        waitFor(() -> titles(page(main, 3)).containsAll(both));
    }

    /** An NGO's own challenge with its thanks video due and itself as the supporter, shown first, and a plain one in a row reused after a reload. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void aReusedRowDropsTheSupporterAndButtonSizeOfTheChallengeShownBefore() throws Exception {
        ProfileWrapper other = user("Udo Other");
        // The NGO login is an email and password joined by a colon and Base64-encoded without line
        // breaks, used both to register and to log in.
        String credentials = Base64.encodeToString((unique("org").replace(' ', '.') + "@example.org:secret1").getBytes("UTF-8"), Base64.NO_WRAP);
        OfficialUser org = new OfficialUser();
        org.setName("Good Org");
        org.setContact(new Contact());
        ok(api().registerNGO(credentials, org));
        ProfileWrapper ngo = ok(api().loginEmailPass(credentials));
        signInAs(ngo);
        QuantityGoal one = new QuantityGoal();
        one.setAmount(1);
        one.setSubject("talks");
        String supported = unique("Supported talk");
        long id = challenge(supported, "A talk of the organisation", 4, "de", one).getChallenge().getId();
        // The backend makes the NGO the supporter of its own challenge with a goal of one talk.
        backend().setSupporter(id, ngo.getUser().getId());
        signInAs(other);
        String plain = unique("Plain talk");
        challenge(plain, "A talk without a supporter", 4, "de");
        signInAs(ngo);

        MainActivity main = home();
        chooseLanguage(main, 3);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.myWheelView)).getChildAt(0)).getChildAt(1).performClick();
        // With Deutsch and the newest order, page 4 shows the plain challenge, then the supported
        // one.
        waitFor(() -> titles(page(main, 4)).equals(Arrays.asList(plain, supported)));
        signInAs(other);
        String newest = unique("Newest talk");
        challenge(newest, "A talk made after the others", 4, "de");
        signInAs(ngo);
        // Choosing the language again reloads the page; the newest challenge now comes first and
        // every row moves down one, so views are reused for other challenges.
        chooseLanguage(main, 3);
        waitFor(() -> titles(page(main, 4)).equals(Arrays.asList(newest, plain, supported)));

        View plainRow = row(page(main, 4), R.id.challengeTitle, plain);
        assertEquals(View.GONE, plainRow.findViewById(R.id.companyImageRect).getVisibility());
        assertEquals(main.getString(R.string.join), text(plainRow, R.id.btnChallengeAction));
        float sp = main.getResources().getDisplayMetrics().scaledDensity;
        // At xhdpi the plain row's button is 14 sp, checked within 0.5 px; the supported row's
        // button is 10 sp.
        assertEquals(14 * sp, ((TextView) plainRow.findViewById(R.id.btnChallengeAction)).getTextSize(), 0.5f);
        View supportedRow = row(page(main, 4), R.id.challengeTitle, supported);
        assertEquals(main.getString(R.string.upload_thanks_vid), text(supportedRow, R.id.btnChallengeAction));
        assertEquals(10 * sp, ((TextView) supportedRow.findViewById(R.id.btnChallengeAction)).getTextSize(), 0.5f);
        assertEquals(View.VISIBLE, supportedRow.findViewById(R.id.companyImageRect).getVisibility());
    }

    @Test
    public void searchListsChallengesVideosAndUsersAndOpensEach() {
        // Spaces are removed so the search word is one token, such as "Quokka41235".
        String word = unique("Quokka").replace(" ", "");
        user(word + " Fan");
        long id = challenge("Feed the " + word, "Bring food to the zoo", 1, "en").getChallenge().getId();
        user("Vic Video");
        video(id, "My " + word + " video");
        // The searcher is a third account, separate from the challenge's owner and the video's
        // uploader.
        user("Sue Searcher");

        MainActivity main = home();
        EditText field = main.findViewById(R.id.etSearch);
        main.findViewById(R.id.ivSearch).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvLang).getVisibility());
        field.setText(word.toLowerCase());
        results(main);
        field.setText("q");
        // A single letter gives no results.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvSearch)).getAdapter().getItemCount());
        field.setText(word.toLowerCase());
        RecyclerView results = results(main);
        // Results are expected in this order: challenge, video, user.
        assertEquals(main.getString(R.string.challenge), text(results.getChildAt(0), R.id.tvSearchType));
        assertEquals("My " + word + " video", text(results.getChildAt(1), R.id.tvSearchText));
        assertEquals(word + " Fan", text(results.getChildAt(2), R.id.tvSearchText));

        results.getChildAt(1).performClick();
        assertEquals("My " + word + " video", text(waitForScreen(main, VideoDetailedFragment.class).getView(), R.id.description));
        main.onBackPressed();
        // Back reopens the search, whose results are polled again before the next row is tapped.
        results(main).getChildAt(2).performClick();
        waitForScreen(main, MeFragment.class);
        assertEquals(word + " Fan", barTitle(main));
        main.onBackPressed();
        results(main).getChildAt(0).performClick();
        assertEquals("Feed the " + word, text(waitForScreen(main, ChallengeDetailedFragment.class).getView(), R.id.challengeTitle));

        main.onBackPressed();
        results(main);
        // Tapping the search icon again closes search: the field is emptied and hidden, the list
        // hidden, and the language label and logo shown.
        main.findViewById(R.id.ivSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, field.getVisibility());
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvLang).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.s4hlogo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rvSearch).getVisibility());
    }
}
