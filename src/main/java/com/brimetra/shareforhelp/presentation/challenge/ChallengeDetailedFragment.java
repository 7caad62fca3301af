/*
 * Shows one challenge in detail: cover, title, description, progress row, owner and supporter,
 * summary label rows, category and a list of its posted videos. The data may already be set on the
 * fragment, or it may come only from the details request sent in onViewCreated. fillDetails and
 * loadVideos run once, either at once or when that first response arrives. A later response only
 * replaces data and refreshes the category. Taps open the main video player, a posted video's
 * detail screen, or an owner or supporter profile, each built from a request made through
 * RetrofitMain.
 */
package com.brimetra.shareforhelp.presentation.challenge;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.Config;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseDataFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.helpers.CategoriesStore;
import com.brimetra.shareforhelp.logic.helpers.ChallengeActionsHelper;
import com.brimetra.shareforhelp.logic.helpers.MyTimeAgoForFutureDays;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.presentation.challenge.view.ChallengeActionView;
import com.brimetra.shareforhelp.presentation.challenge.view.ChallengeRowDetailsView;
import com.brimetra.shareforhelp.presentation.challenge.view.NgoCompanyView;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.video.VideoDetailedAdapter;
import com.brimetra.shareforhelp.presentation.video.VideoDetailedFragment;
import com.brimetra.shareforhelp.presentation.video.VideoPlayerActivity;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.ActionMenuHolder;
import com.brimetra.shareforhelp.presentation.view.LabelStaticView;
import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;
import com.brimetra.shareforhelp.remote.models.goal.VideoNumberGoal;

import java.util.List;

public class ChallengeDetailedFragment extends BaseDataFragment<ChallengeFullWrapper> {

    /**
     * onCreateView sets the adapter once as a VideoDetailedAdapter, and loadVideos casts it back
     * to that type, so the two must stay in step.
     */
    @BindView(R.id.postedVideos)
    RecyclerView postedVideos;
    @BindView(R.id.challengeActionView)
    ChallengeActionView challengeActionView;
    @BindView(R.id.ngoCompanyView)
    NgoCompanyView ngoCompanyView;
    @BindView(R.id.challengeTitle)
    TextView challengeTitle;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.playvideo)
    View playvideo;
    @BindView(R.id.progress)
    ChallengeRowDetailsView challengeRowDetailsView;
    @BindView(R.id.actionMenuView)
    ActionMenuHolder actionMenuHolder;
    @BindView(R.id.ivCover)
    ImageView ivCover;

    @BindView(R.id.categoryText)
    TextView categoryText;
    @BindView(R.id.categoryIcon)
    ImageView categoryIcon;

    @BindView(R.id.challengeStaticInfo)
    LinearLayout layoutChallengeStaticInfo;

    @BindView(R.id.scrollView)
    ScrollView scrollView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_challenge_detailed, container, false);
        ButterKnife.bind(this, root);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        postedVideos.setLayoutManager(layoutManager);
        // Rows show the posting user (SHOW_USER). The list starts empty and is filled by
        // loadVideos.
        VideoDetailedAdapter videoDetailedAdapter = new VideoDetailedAdapter(getContext(), new OnListItemSelectedListener<Video>() {
            @Override
            public void onListItemSelected(Video item) {
                // A tapped row opens a new VideoDetailedFragment over this one, passing it the
                // request for that video by id rather than the video itself.
                VideoDetailedFragment.loadNewInstance(new RetrofitMain().get().getVideoById(item.getId()),
                        new VideoDetailedFragment(), ChallengeDetailedFragment.this, false);

            }
        }, VideoDetailedAdapter.Type.SHOW_USER);
        postedVideos.setAdapter(videoDetailedAdapter);
        // With nested scrolling off, the list does not scroll by itself and moves with the
        // enclosing scrollView.
        postedVideos.setNestedScrollingEnabled(false);
        challengeTitle.setTypeface(Config.wsBold);
        playvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the challenge is known. A challenge without a main video
                // object falls back to its plain main video URL. The view is reported as a row's
                // play reports it; a failed report is only logged.
                if (data != null) {
                    VideoPlayerActivity.show(getActivity(), data.getChallenge().getMainVideo() == null ? data.getChallenge().getMainVideoUrl() : data.getChallenge().getMainVideo().getVideoUrl());
                    new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().seenVideo(data.getChallenge().getMainVideoId()), new RequestCallback<MessageWrapper>() {
                        @Override
                        public void responseReceived(ErrorWrapper r, MessageWrapper o) {
                            if (r != null) {
                                Logger.e(r);
                            }
                        }
                    });
                }
            }
        });

        // Tapping the action bar brings the page back to the top.
        getActionBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0,0);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryText.setTypeface(Config.rcBold);

        // The details request goes out every time the view is made, even when data is present. It
        // reads the challenge id from data.
        loadChallengeDetailed();
        // With data at hand the page is filled at once. Otherwise a loading mark shows until the
        // response arrives and fills the page.
        if (data != null) {
            fillDetails();
            loadVideos();
        }
        if (data == null) {
            showLoadingMark();
        }
    }

    /**
     * Copies data into the views and appends label rows to layoutChallengeStaticInfo. The rows are
     * appended, not replaced, so this must run once per view. The two callers are exclusive:
     * onViewCreated calls it only when data is set, and the response handler only when data was
     * still null.
     */
    private void fillDetails() {
        Glide.with(ivCover.getContext()).load(data.getChallenge().getCoverUrl()).into(ivCover);
        challengeTitle.setText(data.getChallenge().getName());
        description.setText(data.getChallenge().getDescription());
        challengeRowDetailsView.setData(data.getChallenge());
        ngoCompanyView.setData(data);
        // The first listener is for the owner and the second for the supporter. A supporter tap
        // does nothing when the challenge has no supporter.
        ngoCompanyView.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeFragment.loadNewInstance(new RetrofitMain().get().getUserProfile(data.getOwner().getId()), new MeFragment(), ChallengeDetailedFragment.this, false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getSupporter() != null) {
                    MeFragment.loadNewInstance(new RetrofitMain().get().getUserProfile(data.getSupporter().getId()), new MeFragment(), ChallengeDetailedFragment.this, false);
                }
            }
        });
        ChallengeActionsHelper cah = new ChallengeActionsHelper(this, data, actionMenuHolder, ngoCompanyView.getChallengeStateView(), challengeActionView);

        // The video posted row's value depends on the goal type: "1" for QUANTITY, the win amount
        // divided by the goal amount for VIDEO_NUMBER, and empty for any other type. Its unit is
        // the currency for VIDEO_NUMBER and the goal's amount type otherwise. Example: a win
        // amount of 100 over a goal amount of 20 shows "5" beside the currency.
        layoutChallengeStaticInfo.addView(new LabelStaticView(getContext(), getString(R.string.video_posted)
                , data.getChallenge().getGoalType().equals(Challenge.GoalType.QUANTITY) ? "1" : data.getChallenge().getGoalType().equals(Challenge.GoalType.VIDEO_NUMBER) ? "" + ((VideoNumberGoal) data.getChallenge().getGoal()).getWinAmount() / data.getChallenge().getGoal().getAmount().intValue() : ""
                , data.getChallenge().getGoalType().equals(Challenge.GoalType.VIDEO_NUMBER) ? ((VideoNumberGoal) data.getChallenge().getGoal()).getCurrency().toString() : data.getChallenge().getGoal().getAmountType(getContext())));
        // Shows the goal amount followed by a space, with the goal's amount type as the unit.
        layoutChallengeStaticInfo.addView(new LabelStaticView(getContext(), getString(R.string.goal), data.getChallenge().getGoal().getAmount() + " ", data.getChallenge().getGoal().getAmountType(getContext())));
        // A finished challenge shows the finished text instead of the time left to its deadline.
        // This row has no unit.
        layoutChallengeStaticInfo.addView(new LabelStaticView(getContext(), getString(R.string.deadline), data.getChallenge().isFinished() ? getString(R.string.finished) : MyTimeAgoForFutureDays.getDeadLineText(getContext(), data.getChallenge().getDeadline()), ""));

        // Only a VIDEO_NUMBER goal gets a pledged row, which shows the whole win amount and its
        // currency.
        if (data.getChallenge().getGoalType() == Challenge.GoalType.VIDEO_NUMBER) {
            layoutChallengeStaticInfo.addView(new LabelStaticView(getContext(), getString(R.string.pledged).toLowerCase(),
                    "" + ((VideoNumberGoal) data.getChallenge().getGoal()).getWinAmount(), ((VideoNumberGoal) data.getChallenge().getGoal()).getCurrency() + ""));
        }
        updateCategory();
    }
    /**
     * Sets the category name and icon once CategoriesStore hands over its list. The listener reads
     * data when it fires, so it matches against whatever challenge is current then. A challenge
     * with no category leaves both views as they are, and if several entries share the id, the
     * last one wins.
     */
    private void updateCategory(){
        CategoriesStore.get(new CategoriesStore.CategoryListener() {
            @Override
            public void onReady(List<Category> categories) {
                for (Category c : categories) {
                    if (data.getChallenge().getCategory() != null && data.getChallenge().getCategory().getId().equals(c.getId())) {
                        categoryText.setText(c.getName());
                        Glide.with(categoryIcon.getContext()).load(c.getIcon()).into(categoryIcon);
                    }
                }
            }
        });
    }
    //=================================================================LOAD_CHALLENGE_DETAILED===========================================================================================================
    private void loadChallengeDetailed() {
        new RequestRunner<ChallengeFullWrapper>().sendRequest(new RetrofitMain().get().getChallengeDetails(data.getChallenge().getId()), new RequestCallback<ChallengeFullWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper r, ChallengeFullWrapper o) {
                // The loading mark is hidden on every response, failed ones included. An error is
                // only logged and leaves data unchanged.
                hideLoadingMark();
                if (r != null) {
                    Logger.e(r);
                } else {
                    // This result fills the page only when nothing was shown yet. Otherwise the
                    // views filled earlier keep their values, and only data and the category
                    // follow the new result.
                    if (data == null) {
                        data = o;
                        setActionBar();
                        fillDetails();
                        loadVideos();
                    }
                    data = o;
                    updateCategory();
                }
            }
        });
    }
    //=================================================================LOAD_VIDEOS===========================================================================================================
    private void loadVideos() {
        // Requests the challenge's videos with 1 and 10 as the paging arguments and hands the
        // returned list to the adapter. A failure is only logged and leaves the list as it was.
        new RequestRunner<ListWrapper<Video>>().sendRequest(new RetrofitMain().get().getChallengeVideos(data.getChallenge().getId(), 1, 10), new RequestCallback<ListWrapper<Video>>() {
            @Override
            public void responseReceived(ErrorWrapper r, ListWrapper<Video> o) {
                if (r != null) {
                    Logger.e(r);
                } else {
                    ((VideoDetailedAdapter) postedVideos.getAdapter()).setData(o.getList());
                }
            }
        });
    }

    @Override
    public void setActionBar() {
        // The title is the challenge name, or blank while nothing is loaded. The response handler
        // calls this again once the first data arrives.
        if (data != null) {
            setActionbar(ActionBar.Mode.TITLE, data.getChallenge().getName());
        } else {
            setActionbar(ActionBar.Mode.TITLE, "");
        }
    }

    @Override
    protected Class<ChallengeFullWrapper> getTypeClass() {
        return ChallengeFullWrapper.class;
    }

    @Override
    protected void onDataCannotBeLoaded(ErrorWrapper errorWrapper, Context context) {
        Toast.makeText(context, R.string.challenge_cant_loaded, Toast.LENGTH_LONG).show();
    }
}
