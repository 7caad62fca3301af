/*
 * Shows the user's friends in a searchable list and, in invitation mode, lets them pick exactly
 * three to invite to a challenge before the challenge or video upload is finalized. getInstance
 * stores its values in the arguments, and onCreate reads them back. onCreateView builds the
 * adapter and its selection manager once, and each selection change redraws the three avatar
 * slots. onResume fetches the list into allUsers, which search filters as the user types. The
 * Facebook sync and finalizeFlow re-run themselves after FacebookUpdateTokenHelper refreshes a
 * token, and onActivityResult forwards activity results to that helper.
 */
package com.brimetra.shareforhelp.presentation.friends;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.ErrorCodes;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.friends.add.AddFriendFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.commons.FacebookUpdateTokenHelper;
import com.brimetra.shareforhelp.remote.models.ContactUser;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.invite.FriendInviteIds;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FriendsFragment extends BaseFragment {
    @BindView(R.id.rvFriendList)
    RecyclerView rvFriendList;
    @BindView(R.id.ivSelected1)
    CircleImageView ivSelected1;
    @BindView(R.id.ivSelected2)
    CircleImageView ivSelected2;
    @BindView(R.id.ivSelected3)
    CircleImageView ivSelected3;
    @BindView(R.id.etSearchFriends)
    EditText etSearchFriends;
    @BindView(R.id.ivEmptyFriends)
    View emptyView;
    @BindView(R.id.inviteBar)
    View inviteBar;
    /**
     * Filled from the arguments in onCreate; when true, the list holds friends invitable to
     * challengeId, the selection manager is built with 3 instead of 0, the invite bar stays
     * visible and a reminder toast shows on each resume.
     */
    private boolean invitationMode = false;
    /**
     * Created in the first onCreateView and kept afterwards; sendInvitations and
     * organizeSelections read it, so they rely on a view having been created first.
     */
    private SelectFriendManager<PublicUserWrapper> selectFriendManager;
    private FacebookUpdateTokenHelper updateTokenHelper;
    private FriendsAdapter adapter;
    /**
     * Last list received from the server, or null before the first successful load; search filters
     * it, and returns this same list for an empty query.
     */
    private List<PublicUserWrapper> allUsers;
    /**
     * challengeId selects the invitable-friends list and, with videoId, the invitation target;
     * challengeUpload decides whether finalizeFlow finalizes the challenge or the video.
     */
    private long challengeId;
    private long videoId;
    private boolean challengeUpload;

    /**
     * Use getInstance; a fragment built only through this constructor, with no arguments, keeps
     * invitationMode false and all ids at 0.
     */
    @Deprecated
    public FriendsFragment() {
        // do not use constructor...
    }

    /**
     * Writes the four values under fixed keys that onCreate reads back, so a key changed here must
     * change there too.
     */
    public static FriendsFragment getInstance(boolean invitationMode, long challengeId, long videoId, boolean challengeUpload) {
        FriendsFragment f = new FriendsFragment();
        Bundle args = new Bundle();
        args.putBoolean("INVITATION_MODE", invitationMode);
        args.putLong("CID", challengeId);
        args.putLong("VID", videoId);
        args.putBoolean("CHALLENGE_UPLOAD", challengeUpload);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory's values travel in the arguments, so a fragment the system recreates keeps them.
        Bundle args = getArguments();
        if (args != null) {
            invitationMode = args.getBoolean("INVITATION_MODE");
            challengeId = args.getLong("CID");
            videoId = args.getLong("VID");
            challengeUpload = args.getBoolean("CHALLENGE_UPLOAD");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        ButterKnife.bind(this, view);
        // The adapter and selection manager are made only on the first view creation, so
        // selections survive the view being destroyed and rebuilt. selectFriendManager is assigned
        // inside this expression and is non-null from here on.
        if (adapter == null) {
            adapter = new FriendsAdapter(getActivity(), null, selectFriendManager = new SelectFriendManager<>(invitationMode ? 3 : 0, new SelectFriendManager.OnSelectionChangedListener() {
                @Override
                public void selectionChanged() {
                    organizeSelections();
                }
            }),
                    emptyView
            );
        }
        // The adapter outlives the view, so it is given this view's empty indicator.
        adapter.setEmptyView(emptyView);
        rvFriendList.setAdapter(adapter);
        rvFriendList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Outside invitation mode the bar with the selected avatars is hidden, while the list
        // itself is shown the same way.
        if (!invitationMode)
            inviteBar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSearchFriends.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming turns a query of only spaces into an empty one, for which search
                // returns the whole list; for example "  ann " searches for "ann".
                charSequence = charSequence.toString().trim();
                FriendsAdapter a = (FriendsAdapter) rvFriendList.getAdapter();
                // The adapter is fetched from the RecyclerView rather than the field, and it
                // receives the filtered list on every keystroke.
                a.setUsers(search(charSequence.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from AddFriendFragment or any other screen
        // refreshes the list.
        loadFriendsList();
        if (invitationMode) {
            Toast.makeText(getContext(), getString(R.string.only_invitable_friends_reminder), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setActionBar() {
        if (invitationMode)
            setActionbar(ActionBar.Mode.TITLE, R.string.invite_frinds);
        else
            setActionbar(ActionBar.Mode.TITLE, R.string.friends);
    }

    /**
     * Maps the first three selected friends, in selection order, onto the three slots; a slot with
     * no friend gets border width 0 and the gray placeholder. With one friend selected, slot 1
     * loads that friend's image and slots 2 and 3 are reset.
     */
    private void organizeSelections() {
        if (selectFriendManager.getSelectedItems().size() > 0) {
            Glide.with(getActivity()).load(selectFriendManager.getSelectedItems().get(0).getImageUrl()).into(ivSelected1);
        } else {
            ivSelected1.setBorderWidth(0);
            ivSelected1.setImageResource(R.drawable.ic_profilepic_placeholer_gray);
        }

        if (selectFriendManager.getSelectedItems().size() > 1) {
            Glide.with(getActivity()).load(selectFriendManager.getSelectedItems().get(1).getImageUrl()).into(ivSelected2);
        } else {
            ivSelected2.setBorderWidth(0);
            ivSelected2.setImageResource(R.drawable.ic_profilepic_placeholer_gray);
        }

        if (selectFriendManager.getSelectedItems().size() > 2) {
            Glide.with(getActivity()).load(selectFriendManager.getSelectedItems().get(2).getImageUrl()).into(ivSelected3);
        } else {
            ivSelected3.setBorderWidth(0);
            ivSelected3.setImageResource(R.drawable.ic_profilepic_placeholer_gray);
        }
    }

    /**
     * Load friends list
     */
    private void loadFriendsList() {
        Call<ListWrapper<PublicUserWrapper>> call;
        // Invitation mode asks only for friends invitable to challengeId; otherwise all friends
        // are requested.
        if (invitationMode) {
            call = new RetrofitMain().get().getInvitableFriends(challengeId);
        } else {
            call = new RetrofitMain().get().getAllFriends();
        }
        new RequestRunner<ListWrapper<PublicUserWrapper>>().sendRequest(call,
                new RequestCallback<ListWrapper<PublicUserWrapper>>() {
                    @Override
                    public void responseReceived(ErrorWrapper error, ListWrapper<PublicUserWrapper> response) {
                        // An error is only logged, so the displayed list and allUsers keep their
                        // previous contents.
                        if (error != null) {
                            Logger.e(error);
                        } else {
                            FriendsAdapter a = (FriendsAdapter) rvFriendList.getAdapter();
                            // The adapter gets the full new list, not filtered by any text already
                            // in the search box, and allUsers becomes the source for later
                            // searches.
                            a.setUsers(response.getList());
                            allUsers = response.getList();
                        }
                    }
                }
        );
    }

    @OnClick(R.id.miSyncFacebook)
    public void syncFacebookFriends() {
        // The loading mark stays up through a token refresh and the retry that follows it; every
        // other outcome hides it.
        showLoadingMark();
        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().syncFacebookFriends(), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                if (error != null) {
                    // A user with no Facebook id gets an explanatory dialog and no retry.
                    if (error.getErrorCode() == ErrorCodes.NO_FACEBOOK_ID) {
                        hideLoadingMark();
                        Dialog.getAlertDialogBuilder(getActivity()).
                                setTitle(R.string.cannot_sync_fb).
                                setMessage(R.string.not_logged_in_fb).
                                setPositiveButton(R.string.close, null).
                                show();
                    } else if (error.getErrorCode() == ErrorCodes.FACEBOOK_TOKEN_MISSING_OR_EXPIRED) {
                        // case: no read friends permission
                        updateTokenHelper = new FacebookUpdateTokenHelper(getActivity(), new FacebookUpdateTokenHelper.OnTokenUpdateFinishedListener() {
                            @Override
                            public void updateFinished() {
                                syncFacebookFriends();
                            }
                        }, false);
                        // Requests the user_friends permission; when the helper reports it is
                        // finished, the whole sync starts again from the top.
                        updateTokenHelper.updateFacebookTokenOnServer("user_friends");
                    } else {
                        hideLoadingMark();
                    }
                } else {
                    // On success the list is reloaded so friends from the sync appear.
                    hideLoadingMark();
                    Logger.d("Friends from facebook successfully synced");
                    Toast.makeText(getContext(), R.string.friends_synced_from_fb, Toast.LENGTH_LONG).show();
                    loadFriendsList();
                }
            }
        });
    }

    @OnClick(R.id.miSyncContacts)
    public void syncContacts() {
        // Requests READ_CONTACTS through Dexter; only the grant callback is overridden, so a
        // denial sends nothing and shows nothing.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.READ_CONTACTS)
                .withListener(new BasePermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        showLoadingMark();
                        // getContacts runs here, while the call is being built and before it is
                        // sent, and reads all contacts before anything goes over the network.
                        new RequestRunner<MessageWrapper>().sendRequest(
                                new RetrofitMain().get().syncContacts(getContacts()),
                                new RequestCallback<MessageWrapper>() {
                                    @Override
                                    public void responseReceived(ErrorWrapper error, MessageWrapper result) {
                                        // The loading mark is hidden first, whatever the result.
                                        hideLoadingMark();
                                        if (error != null) {
                                            Logger.e(error);
                                        } else {
                                            Toast.makeText(getContext(), R.string.contacts_synced, Toast.LENGTH_LONG).show();
                                            loadFriendsList();
                                        }
                                    }
                                }
                        );
                    }
                })
                .check();
    }

    /**
     * Builds one ContactUser per email row, not per contact: each contact id is looked up in the
     * email table, and each non-null address is added with that row's display name. A contact with
     * two addresses gives two entries and one with none gives nothing; a null or empty contacts
     * cursor yields an empty list.
     */
    private List<ContactUser> getContacts() {
        ArrayList<ContactUser> contacts = new ArrayList<>();
        ContentResolver cr = getActivity().getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));

                Cursor cur1 = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                while (cur1.moveToNext()) {
                    String name = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    String email = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (email != null) {
                        ContactUser cu = new ContactUser();
                        cu.setEmail(email);
                        cu.setName(name);
                        contacts.add(cu);
                    }
                }
                // Each per-contact cursor is closed before the next contact is read.
                cur1.close();
            }
        }
        // The outer cursor is closed even when it held no rows.
        if (cur != null)
            cur.close();
        return contacts;
    }

    @OnClick(R.id.miAddFriend)
    public void addFriendManually() {
        loadFragment(new AddFriendFragment());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the helper from the most recent token refresh, if one has ever been
        // started.
        if (updateTokenHelper != null) {
            updateTokenHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.btnSendInvitations)
    public void sendInvitations() {
        // Invitations need exactly three friends; any other count, zero included, shows the
        // select_3_friends dialog and sends nothing.
        if (selectFriendManager.getSelectedItems().size() != 3) {
            Dialog.getAlertDialogBuilder(getActivity()).setTitle(R.string.error)
                    .setMessage(R.string.select_3_friends)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            List<Long> ids = new ArrayList<>();
            // Ids are collected in selection order.
            for (PublicUserWrapper pu : selectFriendManager.getSelectedItems()) {
                ids.add(pu.getId());
            }
            showLoadingMark();
            new RequestRunner<MessageWrapper>().sendRequest(
                    new RetrofitMain().get().inviteToChallenge(challengeId, videoId, new FriendInviteIds(ids))
                    , new RequestCallback<MessageWrapper>() {
                        @Override
                        public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                            if (error != null) {
                                // FRIEND_ALREADY_INVITED only shows a dialog, while
                                // INVITES_ALREADY_DONE goes on to finalize as if the invitation
                                // had succeeded.
                                if (error.getErrorCode() == ErrorCodes.FRIEND_ALREADY_INVITED) {
                                    Dialog.getAlertDialogBuilder(getActivity()).setTitle(R.string.error)
                                            .setMessage(R.string.already_invited)
                                            .setPositiveButton(R.string.ok, null)
                                            .show();
                                } else if (error.getErrorCode() == ErrorCodes.INVITES_ALREADY_DONE) {
                                    finalizeFlow();
                                } else {
                                    Logger.e(error);
                                }
                                hideLoadingMark();
                            } else {
                                Logger.d("invites done, finalize...");
                                finalizeFlow();
                            }
                        }
                    });
        }
    }

    /**
     * Finalizes the challenge when challengeUpload is set and the video otherwise. A missing or
     * expired Facebook token triggers a publish_actions refresh, after which this method runs
     * again.
     */
    private void finalizeFlow() {
        Call<MessageWrapper> call;
        if (challengeUpload)
            call = new RetrofitMain().get().finalizeChallenge(challengeId);
        else
            call = new RetrofitMain().get().finalizeVideo(videoId);
        new RequestRunner<MessageWrapper>().sendRequest(
                call,
                new RequestCallback<MessageWrapper>() {
                    @Override
                    public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                        if (error != null) {
                            if (error.getErrorCode() == ErrorCodes.FACEBOOK_TOKEN_MISSING_OR_EXPIRED) {
                                updateTokenHelper = new FacebookUpdateTokenHelper(getActivity(), new FacebookUpdateTokenHelper.OnTokenUpdateFinishedListener() {
                                    @Override
                                    public void updateFinished() {
                                        finalizeFlow();
                                    }
                                }, false);
                                updateTokenHelper.updateFacebookTokenOnServer("publish_actions");
                            } else {
                                hideLoadingMark();
                                Logger.e(error);
                                Dialog.getAlertDialogBuilder(getActivity()).setTitle(R.string.error)
                                        .setMessage(R.string.cannot_finalize)
                                        .setPositiveButton(R.string.ok, null)
                                        .show();
                            }
                        } else {
                            // On success the back stack is reset before the next screen loads, so
                            // NewFriendsFacebookFragment starts on a cleared stack. It receives
                            // the server's message together with the same ids and flag.
                            hideLoadingMark();
                            Logger.d("Flow finelized");
                            // pop everything...
                            resetBackStack();
                            Logger.d("fblink:" + response.getMessage());
                            // goto fragment for facebook interactions.
                            loadFragment(NewFriendsFacebookFragment.getInstance(
                                    response.getMessage(),
                                    challengeId,
                                    videoId,
                                    challengeUpload
                                    )
                            );
                        }
                    }
                });
    }

    /**
     * @param text Search query
     * @return Matching friends list
     */
    public synchronized List<PublicUserWrapper> search(String text) {
        List<PublicUserWrapper> smallList;
        // A query of at least one character filters by a case-insensitive substring of the name;
        // for example "ANN" becomes "ann" and matches "Hannah". A null or empty query, or a list
        // not loaded yet, returns allUsers itself, which may be null.
        if (text != null && text.length() >= 1 && allUsers != null) {
            String s = text.toLowerCase();
            smallList = new ArrayList<>();
            for (PublicUserWrapper f : allUsers) {
                if (f.getName().toLowerCase().contains(s))
                    smallList.add(f);
            }
        } else {
            smallList = allUsers;
        }
        return smallList;
    }
}
