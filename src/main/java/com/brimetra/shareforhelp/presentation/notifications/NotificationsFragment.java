/*
 * Lists the user's notifications in pages of ten and opens the linked challenge or user profile
 * when one is tapped. onCreateView creates a PagerDownloader on the RecyclerView and asks it for
 * the first page. The first page replaces the adapter's list and later pages are added to the end.
 * A tap reports the item as seen to the server, then loads the matching detail screen. onResume
 * records that notifications were opened and asks the hosting MainActivity to refresh its badge.
 */
package com.brimetra.shareforhelp.presentation.notifications;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.logic.paging.DataChangeListener;
import com.brimetra.shareforhelp.com.myitsolver.appbase.logic.paging.PagerDownloader;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.notification.Notification;

import retrofit2.Call;

public class NotificationsFragment extends BaseFragment {

    /**
     * Kept across view recreation: it is created only while it is null, then attached to each new
     * RecyclerView.
     */
    private NotificationsAdapter adapter;

    @BindView(R.id.listView)
    RecyclerView rvList;
    /**
     * Recreated in every onCreateView and tied to that view's list.
     */
    PagerDownloader<ListWrapper<Notification>> pagerDownloader;

    public static NotificationsFragment newInstance() {
        Bundle args = new Bundle();
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        ButterKnife.bind(this, view);


        // The pager and the request both use a page size of 10, so the two numbers must change
        // together.
        pagerDownloader = new PagerDownloader<ListWrapper<Notification>>(10, rvList) {

            @Override
            protected Call<ListWrapper<Notification>> getParametrizedRequest(int page) {
                return new RetrofitMain().get().getMyNotifications(false, page, 10);
            }
        };
        pagerDownloader.setListener(new DataChangeListener<ListWrapper<Notification>>() {
            @Override
            public void onDataChanged(ErrorWrapper r, ListWrapper<Notification> data, boolean first) {
                // Pages that arrive while the adapter is null are dropped. first marks the first
                // page, which replaces the list instead of being added to it.
                if (adapter != null) {
                    if (first) {
                        adapter.setData(data.getList());
                    } else {
                        adapter.addData(data.getList());
                    }

                }
            }
        });
        pagerDownloader.loadNextElements();


        if (adapter==null)
            adapter = new NotificationsAdapter(getContext(), new OnListItemSelectedListener<Notification>() {
                @Override
                public void onListItemSelected(Notification item) {
                    // The seen request is sent without waiting for its reply, so navigation goes
                    // ahead even if the request fails.
                    setSeen(item.getUuid());
                    // Only CHALLENGE and USER open a screen; for any other object type, the tap
                    // only sends the seen request.
                    switch (item.getObjectType()){
                        case CHALLENGE:
                            ChallengeDetailedFragment.loadNewInstance(new RetrofitMain().get().getChallengeDetails(item.getObjectId()), new ChallengeDetailedFragment(), NotificationsFragment.this,false);
                            break;
                        case USER:
                            MeFragment.loadNewInstance(new RetrofitMain().get().getUserProfile(item.getObjectId()), new MeFragment(), NotificationsFragment.this, false);
                            break;
                        default:
                            break;
                    }
                }
            });
        rvList.setAdapter(adapter);

        rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        return view;
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, getString(R.string.notifications));

    }

    private void setSeen(String uuid) {
        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().setNotificationSeen(uuid), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper r, MessageWrapper o) {
                // A non-null error is only logged, and a successful reply is ignored.
                if (r!=null){
                    Logger.e(r);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The opened mark is written before the badge refresh runs. The cast requires the hosting
        // activity to be MainActivity; with any other activity it throws ClassCastException.
        new UserDataStore().setNotificationOpened();
        ((MainActivity)getActivity()).updateNotificationsBadgeNumber();
    }
}
