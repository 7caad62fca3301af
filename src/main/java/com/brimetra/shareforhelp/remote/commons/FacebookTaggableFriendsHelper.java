package com.brimetra.shareforhelp.remote.commons;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the Facebook user's taggable friends (Graph "me/taggable_friends", every page) with the
 * current Facebook access token and searches them by name. The list is empty until a load ends.
 */
public class FacebookTaggableFriendsHelper {

    private static final String GRAPH_PATH = "me/taggable_friends";
    private static final String FIELDS = "id,name,picture.width(200).height(200)";
    private static final int PAGE_SIZE = 100;

    /**
     * Called on the main thread when a load has ended, also when it failed (the list then holds
     * what was read before the failure).
     */
    public interface OnListReadyListener {
        void listReady();
    }

    /**
     * A taggable friend: name and picture for the list, and the tag token Facebook gives for
     * tagging. Facebook has no numeric user id here, so equality goes by the tag token.
     */
    public static class TaggableFriendProfile extends PublicUserWrapper {
        private String tagId;

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TaggableFriendProfile that = (TaggableFriendProfile) o;
            return tagId != null ? tagId.equals(that.tagId) : that.tagId == null;
        }

        @Override
        public int hashCode() {
            return tagId != null ? tagId.hashCode() : 0;
        }
    }

    private final OnListReadyListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile List<TaggableFriendProfile> friends = Collections.emptyList();

    public FacebookTaggableFriendsHelper(OnListReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Reads all pages of the taggable friends of the logged-in Facebook user, then replaces the
     * list and calls the listener. Without a Facebook session the list becomes empty.
     */
    public void initList() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            Logger.d("FacebookTaggableFriends", "no Facebook session");
            finish(new ArrayList<TaggableFriendProfile>());
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("fields", FIELDS);
        parameters.putString("limit", String.valueOf(PAGE_SIZE));
        GraphRequest request = new GraphRequest(token, GRAPH_PATH, parameters, null);
        request.setCallback(new PageCallback(new ArrayList<TaggableFriendProfile>()));
        request.executeAsync();
    }

    /**
     * Friends whose name contains the text, ignoring case; an empty or null text gives all. Never
     * null.
     */
    public List<PublicUserWrapper> search(String text) {
        List<TaggableFriendProfile> all = friends;
        List<PublicUserWrapper> result = new ArrayList<>();
        String query = text == null ? "" : text.trim().toLowerCase();
        for (TaggableFriendProfile friend : all) {
            if (query.isEmpty() || (friend.getName() != null && friend.getName().toLowerCase().contains(query))) {
                result.add(friend);
            }
        }
        return result;
    }

    private void finish(final List<TaggableFriendProfile> loaded) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                friends = Collections.unmodifiableList(loaded);
                if (listener != null) {
                    listener.listReady();
                }
            }
        });
    }

    /**
     * Adds one page to the list and asks for the next one, until Facebook gives no next page.
     */
    private class PageCallback implements GraphRequest.Callback {
        private final List<TaggableFriendProfile> loaded;

        PageCallback(List<TaggableFriendProfile> loaded) {
            this.loaded = loaded;
        }

        @Override
        public void onCompleted(GraphResponse response) {
            if (response.getError() != null) {
                Logger.e("FacebookTaggableFriends", response.getError().toString());
                finish(loaded);
                return;
            }
            JSONObject page = response.getJSONObject();
            JSONArray data = page == null ? null : page.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item == null || item.optString("id", null) == null) {
                        continue;
                    }
                    TaggableFriendProfile friend = new TaggableFriendProfile();
                    friend.setTagId(item.optString("id"));
                    friend.setName(item.optString("name"));
                    JSONObject picture = item.optJSONObject("picture");
                    JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");
                    if (pictureData != null) {
                        friend.setImageUrl(pictureData.optString("url", null));
                    }
                    loaded.add(friend);
                }
            }
            GraphRequest next = data == null || data.length() == 0
                    ? null : response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            if (next == null) {
                finish(loaded);
            } else {
                next.setCallback(this);
                next.executeAsync();
            }
        }
    }
}
