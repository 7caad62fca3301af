/*
 * Shows one list of challenges in a RecyclerView, chosen by mode: the user's favorites, one user's
 * challenges, or the feed of a category filtered by order type and language. Each factory records
 * the mode both in fields and in the argument Bundle, and onCreate restores it from that Bundle.
 * The adapter is kept across view rebuilds, and onViewCreated fetches only while no rows have
 * arrived. Each successful response is saved in challenges and pushed to the adapter, and order or
 * language changes refetch at once.
 */
package com.brimetra.shareforhelp.presentation.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.Language;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.User;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFeedSearchWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;
import com.wefika.horizontalpicker.HorizontalPicker;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class ChallengeListFragment extends BaseFragment {

    /**
     * Order used for the feed. It starts as FOR_YOU and changes only through onOrderTypeChanged.
     * Only the feed branch of loadChallenges sends it.
     */
    private ChallengeFeedSearchWrapper.OrderType orderType = ChallengeFeedSearchWrapper.OrderType.FOR_YOU;
    /**
     * Language is read from the stored preference when the fragment is constructed. A null value
     * sends the feed search without a language filter.
     */
    private Language language = new UserDataStore().getCurrentLanguage();

    @BindView(R.id.challengeList)
    RecyclerView listView;

    ChallengeAdapter challengeAdapter;
    @BindView(R.id.wheelPicker)
    HorizontalPicker wheelPicker;
    /**
     * Last list a request returned. It stays null until the first success, which onViewCreated
     * uses to decide whether to fetch.
     */
    private List<ChallengeFullWrapper> challenges;
    private Category category;
    private Long myChallengesUserId = null;
    private boolean myChallenges = false;
    /**
     * Passed as the second argument of getMyChallenges or getUserChallenges. onCreate falls back
     * to 1 when the Bundle holds no POSITION.
     */
    private int myChallengesPos = 1;
    private boolean favorites = false;
    private boolean shouldScrollTop = false;

    public ChallengeListFragment() {}



    /**
     * The mode, ids and category also go into the Bundle, so a fragment the system recreates gets
     * them back in onCreate. A null user id selects the current user's own challenges.
     */
    public static ChallengeListFragment newInstanceMyChallenges(Long myChallengesUserId, int position) {
        Bundle args = new Bundle();
        args.putBoolean("MY_CHALLENGES", true);
        if (myChallengesUserId != null) {
            args.putLong("USER_ID", myChallengesUserId);
        }
        args.putInt("POSITION", position);
        ChallengeListFragment fragment = new ChallengeListFragment();
        fragment.setArguments(args);
        fragment.myChallengesUserId = myChallengesUserId;
        fragment.myChallengesPos = position;
        fragment.myChallenges = true;
        return fragment;
    }
    /**
     * Favorites mode is checked first in loadChallenges, so it takes precedence over every other
     * mode.
     */
    public static ChallengeListFragment newInstanceFavorites() {
        Bundle args = new Bundle();
        args.putBoolean("FAVORITES", true);
        ChallengeListFragment fragment = new ChallengeListFragment();
        fragment.setArguments(args);
        fragment.favorites = true;
        return fragment;
    }


    /**
     * The category is stored as Gson JSON so onCreate can rebuild it. It becomes the single entry
     * of the feed search's category list.
     */
    public static ChallengeListFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putString("CATEGORY", RetrofitMain.getGson().toJson(category));
        ChallengeListFragment fragment = new ChallengeListFragment();
        fragment.setArguments(args);
        fragment.category = category;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            favorites = args.getBoolean("FAVORITES");
            myChallenges = args.getBoolean("MY_CHALLENGES");
            // USER_ID is present only when an id was given, so containsKey keeps null (the user's
            // own challenges) apart from any stored long.
            myChallengesUserId = args.containsKey("USER_ID") ? args.getLong("USER_ID") : null;
            myChallengesPos = args.getInt("POSITION", 1);
            // Bundles from the favorites and my-challenges factories hold no CATEGORY. Gson
            // returns null for a null string, so category stays null in those modes.
            category = RetrofitMain.getGson().fromJson(args.getString("CATEGORY"), Category.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenge_list, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(linearLayoutManager);
        // The adapter is kept when the view is rebuilt, so earlier rows survive. Only the layout
        // manager and setAdapter are redone for the new RecyclerView. A page whose rows arrived
        // before its first view (an order or language change) starts with them.
        if (challengeAdapter==null) {
            // The initial rows are null on a first view, and the adapter turns that into an empty
            // list.
            challengeAdapter = new ChallengeAdapter(this, challenges, new OnListItemSelectedListener<ChallengeFullWrapper>() {
                @Override
                public void onListItemSelected(ChallengeFullWrapper item) {
                    ChallengeDetailedFragment.loadNewInstance(item, new ChallengeDetailedFragment(), ChallengeListFragment.this);
                }
            }, new OnListItemSelectedListener<Video>() {
                @Override
                public void onListItemSelected(Video item) {

                }
            }, new OnListItemSelectedListener<User>() {
                @Override
                public void onListItemSelected(User item) {

                }
            });
        }
        listView.setAdapter(challengeAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the first successful fetch, a later rebuilt view reuses the rows kept in the
        // adapter without a new request. A failed request leaves challenges null, so the next view
        // creation tries again.
        if (challenges==null) {
            loadChallenges();
        }
    }

    private void loadChallenges() {
        // Picks one request by mode, in this order: favorites, then the category feed unless in
        // my-challenges mode, then own or another user's challenges. Every branch logs an error
        // response and otherwise stores the list and replaces the adapter's rows.
        if (favorites) {
            new RequestRunner<ListWrapper<ChallengeFullWrapper>>().sendRequest(new RetrofitMain().get().getFavoriteChallenges(), new RequestCallback<ListWrapper<ChallengeFullWrapper>>() {
                @Override
                public void responseReceived(ErrorWrapper r, ListWrapper<ChallengeFullWrapper> o) {
                    if (r != null) {
                        Logger.e(r);
                    } else {
                        challenges = o.getList();
                        // Same object as the challengeAdapter field, read back from the
                        // RecyclerView that initViews configured.
                        ChallengeAdapter challengeAdapter = (ChallengeAdapter) listView.getAdapter();
                        challengeAdapter.setChallenges(o.getList());
                    }
                }
            });
        } else if (!myChallenges){

            ChallengeFeedSearchWrapper searchWrapper = new ChallengeFeedSearchWrapper();
            // Arrays.asList gives a one-element list, and that element is null when no category
            // was set.
            searchWrapper.setCategories(Arrays.asList(category));
            searchWrapper.setOrderType(orderType);
            if (language!=null) {
                searchWrapper.setLanguages(Arrays.asList(language));
            }
            // The feed is requested with the fixed arguments 1 and 50 each time, and each response
            // replaces the rows rather than adding to them.
            new RequestRunner<ListWrapper<ChallengeFullWrapper>>().sendRequest(new RetrofitMain().get().getFeed(searchWrapper, 1, 50), new RequestCallback<ListWrapper<ChallengeFullWrapper>>() {
                @Override
                public void responseReceived(ErrorWrapper r, ListWrapper<ChallengeFullWrapper> o) {
                    if (r!=null) {
                        Logger.e(r);
                    } else {
                        challenges = o.getList();
                        ChallengeAdapter challengeAdapter = (ChallengeAdapter) listView.getAdapter();
                        challengeAdapter.setChallenges(o.getList());

                        // Only a non-empty result scrolls. The scroller targets position 0, and
                        // SNAP_TO_START aligns that row's top with the list's top, so a refetch
                        // shows the first new row.
                        if (!o.getList().isEmpty()) {
                            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(listView.getContext()) {
                                @Override protected int getVerticalSnapPreference() {
                                    return LinearSmoothScroller.SNAP_TO_START;
                                }
                            };
                            smoothScroller.setTargetPosition(0);
                            listView.getLayoutManager().startSmoothScroll(smoothScroller);
                        }

                    }
                }
            });
        } else {
            Call<ListWrapper<ChallengeFullWrapper>> getChallengesCall;
            // A null id asks for the signed-in user's own challenges, and any other id asks for
            // that user's.
            if (myChallengesUserId==null) {
                getChallengesCall = new RetrofitMain().get().getMyChallenges(myChallengesPos);
            } else {
                getChallengesCall = new RetrofitMain().get().getUserChallenges(myChallengesUserId, myChallengesPos);
            }
            new RequestRunner<ListWrapper<ChallengeFullWrapper>>().sendRequest(getChallengesCall, new RequestCallback<ListWrapper<ChallengeFullWrapper>>() {
                @Override
                public void responseReceived(ErrorWrapper r, ListWrapper<ChallengeFullWrapper> o) {
                    if (r!=null) {
                        Logger.e(r);
                    } else {
                        challenges = o.getList();
                        ChallengeAdapter challengeAdapter = (ChallengeAdapter) listView.getAdapter();
                        challengeAdapter.setChallenges(o.getList());
                    }
                }
            });
        }
    }

    @Override
    public void setActionBar() {

    }


    /**
     * Refetches at once with the new order. Only the feed branch uses it, so in favorites or
     * my-challenges mode the same request simply repeats.
     */
    public void onOrderTypeChanged(ChallengeFeedSearchWrapper.OrderType orderType) {
        this.orderType = orderType;
        shouldScrollTop = true;
        loadChallenges();
    }

    /**
     * Passing null removes the language filter from the next feed request.
     */
    public void onLanguageChanged(Language lang) {
        this.language = lang;
        loadChallenges();
    }
}
