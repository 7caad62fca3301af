/*
 * Shows a user profile screen built from the PublicProfileWrapperFull in data. onCreateView
 * decides whether the profile is the logged-in user's own; userId stays null for one's own profile
 * and holds the shown user's id otherwise. That choice controls which buttons show, what the
 * missions and videos screens receive, and whether the action bar offers settings and edit
 * handlers. onViewCreated fills the views through initData, and for one's own profile it refetches
 * the data whenever the view is created again; the refetch callback replaces data and runs
 * initData a second time. editProfile and openSettings each fetch fresh data before navigating.
 */
package com.brimetra.shareforhelp.presentation.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseDataFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.challenge.MyChallengesFragment;
import com.brimetra.shareforhelp.presentation.favorites.VideoFavoritesFragment;
import com.brimetra.shareforhelp.presentation.friends.FriendsFragment;
import com.brimetra.shareforhelp.presentation.me.views.FavLikeView;
import com.brimetra.shareforhelp.presentation.me.views.FurtherRowView;
import com.brimetra.shareforhelp.presentation.me.views.FurtherTitleView;
import com.brimetra.shareforhelp.presentation.me.views.ProfileView;
import com.brimetra.shareforhelp.presentation.registration.NgoCompanyRegistrationFragment;
import com.brimetra.shareforhelp.presentation.registration.UserRegistrationFragment;
import com.brimetra.shareforhelp.presentation.settings.SettingsFragment;
import com.brimetra.shareforhelp.presentation.splash.IntroActivity;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.CustomButton;
import com.brimetra.shareforhelp.presentation.view.StatisticView;
import com.brimetra.shareforhelp.remote.models.GroupName;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.User;
import com.brimetra.shareforhelp.remote.models.UserSettings;
import com.brimetra.shareforhelp.remote.models.user.PublicProfileWrapperFull;

public class MeFragment extends BaseDataFragment<PublicProfileWrapperFull> {
    @BindView(R.id.profileView)
    ProfileView profileView;
    @BindView(R.id.statChallenge)
    StatisticView statChallenge;
    @BindView(R.id.statRanking)
    StatisticView statRanking;
    @BindView(R.id.favLikeView)
    FavLikeView favLikeView;
    @BindView(R.id.layoutFurtherDetails)
    LinearLayout layoutFurtherDetails;
    @BindView(R.id.btnMyMissions)
    CustomButton btnMyMissions;
    @BindView(R.id.btnMyVideos)
    CustomButton btnMyVideos;
    @BindView(R.id.tvStarted)
    TextView tvStarted;
    @BindView(R.id.tvJoined)
    TextView tvJoined;
    /**
     * null means the profile belongs to the logged-in user; otherwise this is the shown user's id.
     * It is passed on unchanged to MyChallengesFragment and VideoFavoritesFragment.
     */
    private Long userId = null;
    /**
     * Stays true until the first onViewCreated. Later view creations, such as returning to this
     * fragment, trigger a refresh of one's own profile.
     */
    private boolean first = true;

    /**
     * data must already be set here, since its id is read without a null check. The logged-in
     * user's stored profile decides ownership. A logged-out viewer always gets a non-null userId,
     * so every profile counts as someone else's.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);

        ButterKnife.bind(this, view);
        UserDataStore uds = new UserDataStore();
        if (uds.isLoggedIn()) {
            if (uds.getUser(ProfileWrapper.class).getUser().getId().equals(data.getId())) {
                userId = null;
            } else {
                userId = data.getId();
            }
        } else {
            userId = data.getId();
        }

        // On another user's profile the friends and library buttons are hidden and the remaining
        // two are relabelled. On one's own profile only the videos button is hidden.
        if (userId != null) {
            view.findViewById(R.id.btnMyFriends).setVisibility(View.GONE);
            view.findViewById(R.id.btnMyLibrary).setVisibility(View.GONE);
            btnMyMissions.setText(R.string.missions);
            btnMyVideos.setText(R.string.videos);
        } else {
            btnMyVideos.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (data != null) {
        }

        // Skipped on the first creation because data was just supplied. Later, for one's own
        // profile, the request starts first and initData still runs at once with the old data.
        // initData then runs again when the response arrives.
        if (!first && userId == null) {
            refreshProfile();
        }
        first = false;
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        Gson gson = new Gson();
        gson.toJson(new User());
        User user = gson.fromJson("", User.class);

        // Shown here and hidden in onPause, so the help icon only appears while this fragment is
        // resumed; tapping it opens IntroActivity.
        getActionBar().getIvHelpLeft().setVisibility(View.VISIBLE);
        getActionBar().getIvHelpLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MeFragment.this.getActivity(), IntroActivity.class));
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        getActionBar().getIvHelpLeft().setVisibility(View.GONE);

    }

    /**
     * Requires non-null data and may run several times on the same views. Every setter overwrites
     * its previous value, and the further-details rows are rebuilt each time.
     */
    private void initData() {
        setActionBar();
        profileView.setProfileImageUrl(data.getImageUrl());
        profileView.setData(data.getCategoryRates());


        statChallenge.setName(getString(R.string.challenges));
        statChallenge.setDescription(getString(R.string.completed_all));
        // The total is challenged plus completed. For example, challenged 3 and completed 5 give
        // setProgress(8, 5).
        statChallenge.setProgress(data.getChallenged() + data.getCompleted(), data.getCompleted());
        statChallenge.setRate(data.getChallenged() + data.getCompleted(), data.getCompleted());

        // Appending an empty string turns the count into text, so setText does not treat the
        // number as a string resource id.
        tvStarted.setText(data.getStarted() + "");
        tvJoined.setText(data.getUserJoined() + "");

        // Integer division gives ten ranking points per level. Ranking 27 gives level 3,
        // setProgress(10, 7) and setRate(30, 27); ranking 0 gives level 1 with setProgress(10, 0).
        int level = (data.getRanking() / 10) + 1;

        statRanking.setName(getString(R.string.ranking));
        statRanking.setDescription(getString(R.string.level) + ": " + level);
        statRanking.setProgress(10, data.getRanking() % 10);
        statRanking.setRate(level * 10, data.getRanking());

        favLikeView.setData(data.getLikedChallenges(), data.getFavChallenges(), data.getLikedVideos(), data.getFavVideos());

        // Only profiles with NGO or company data get these rows. Their contact object must be
        // non-null, since it is dereferenced without a check.
        if (data.getNgoCompanyData() != null) {
            layoutFurtherDetails.setVisibility(View.VISIBLE);
            // initData runs again on the same views after a refresh, so the rows are rebuilt.
            layoutFurtherDetails.removeAllViews();

            layoutFurtherDetails.addView(new FurtherTitleView(getContext(), getString(R.string.general)));
            layoutFurtherDetails.addView(new FurtherRowView(getContext(), getString(R.string.short_name), data.getNgoCompanyData().getShortName()));
            layoutFurtherDetails.addView(new FurtherRowView(getContext(), getString(R.string.intro), data.getNgoCompanyData().getIntroduction()));
            layoutFurtherDetails.addView(new FurtherRowView(getContext(), getString(R.string.webpage), data.getNgoCompanyData().getWebsite()));

            layoutFurtherDetails.addView(new FurtherTitleView(getContext(), getString(R.string.contact_information)));
            layoutFurtherDetails.addView(new FurtherRowView(getContext(), getString(R.string.email), data.getNgoCompanyData().getContact().getEmail()));
            layoutFurtherDetails.addView(new FurtherRowView(getContext(), getString(R.string.name), data.getNgoCompanyData().getContact().getName()));
            layoutFurtherDetails.addView(new FurtherRowView(getContext(), getString(R.string.phone), data.getNgoCompanyData().getContact().getPhone()));
        }
    }

    /**
     * Requests the profile with no id argument. An error is only logged, and the screen keeps
     * showing its current data.
     */
    private void refreshProfile() {
        new RequestRunner<PublicProfileWrapperFull>().sendRequest(new RetrofitMain().get().getUserProfile(), new RequestCallback<PublicProfileWrapperFull>() {
            @Override
            public void responseReceived(ErrorWrapper error, PublicProfileWrapperFull profileWrapperFull) {
                if (error != null) Logger.e(error);
                else {
                    data = profileWrapperFull;
                    initData();
                }
            }
        });
    }

    @OnClick(R.id.btnMyFriends)
    public void myFriends() {
        loadFragment(FriendsFragment.getInstance(false, 0l, 0l, false));
    }

    @OnClick(R.id.btnMyLibrary)
    public void myLibrary() {
        loadFragment(new com.brimetra.shareforhelp.presentation.library.MyLibraryFragment());
    }

    @OnClick(R.id.btnMyMissions)
    public void myMissions() {
        // Passes null for one's own profile, together with the shown name.
        loadFragment(MyChallengesFragment.newInstance(userId, data.getName()));
    }

    @OnClick(R.id.btnMyVideos)
    public void myVideos() {
        // This button is hidden on one's own profile, so it is only clickable with another user's
        // id.
        loadFragment(VideoFavoritesFragment.newInstanceMe(userId));
    }

    /**
     * The loading mark is hidden first in the callback, whatever the result. ngo and company both
     * open NgoCompanyRegistrationFragment with different mode constants, while share4helpUser
     * navigates with the whole wrapper. Any other group, or a null user, leads nowhere.
     */
    public void editProfile() {
        showLoadingMark();
        (new RequestRunner<ProfileWrapper>()).sendRequest(new RetrofitMain().get().profile(), new RequestCallback<ProfileWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, ProfileWrapper wrapper) {
                hideLoadingMark();
                if (error != null) {
                    showToast(error.getMessage());
                } else if (wrapper != null && wrapper.getUser() != null) {
                    if (wrapper.getGroupName() == GroupName.ngo) {
                        loadFragment(NgoCompanyRegistrationFragment.getInstance(NgoCompanyRegistrationFragment.NGO, wrapper.getUser()));
                    } else if (wrapper.getGroupName() == GroupName.company) {
                        loadFragment(NgoCompanyRegistrationFragment.getInstance(NgoCompanyRegistrationFragment.COMPANY, wrapper.getUser()));
                    } else if (wrapper.getGroupName() == GroupName.share4helpUser) {
                        navigateTo(UserRegistrationFragment.getInstance(wrapper));
                    }
                }
            }
        });
    }

    /**
     * The error check and the settings check are independent. A response carrying both shows the
     * toast and still opens the settings screen.
     */
    public void openSettings() {
        showLoadingMark();
        (new RequestRunner<UserSettings>()).sendRequest(new RetrofitMain().get().getProfileSettings(), new RequestCallback<UserSettings>() {
            @Override
            public void responseReceived(ErrorWrapper error, UserSettings settings) {
                hideLoadingMark();
                if (error != null) {
                    showToast(error.getMessage());
                }
                if (settings != null) {
                    loadFragment(SettingsFragment.getInstance(settings));
                }

            }
        });
    }

    /**
     * The title falls back to an empty string when data is null. The settings and edit handlers
     * are attached only on one's own profile: the first listener opens settings, the second edits
     * the profile.
     */
    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, data == null ? "" : data.getName());

        if (userId == null) {
            getActionBar().setProfile(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSettings();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editProfile();
                }
            });
        }
    }

    /**
     * Supplies the class object for the data type BaseDataFragment is parameterised with.
     */
    @Override
    protected Class<PublicProfileWrapperFull> getTypeClass() {
        return PublicProfileWrapperFull.class;
    }

    /**
     * Uses the supplied context, not the fragment's own, for a long toast with fixed text.
     */
    @Override
    protected void onDataCannotBeLoaded(ErrorWrapper errorWrapper, Context context) {
        Toast.makeText(context, "This user cannot be loaded at the moment", Toast.LENGTH_LONG).show();
    }
}
