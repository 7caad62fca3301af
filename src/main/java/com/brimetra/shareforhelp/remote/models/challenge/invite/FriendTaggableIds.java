package com.brimetra.shareforhelp.remote.models.challenge.invite;

import java.util.List;

/**
 * Body of a Facebook-friend challenge invitation: {"users": [{"name": ..., "tagId": ...}, ...]},
 * where tagId is the friend's Facebook taggable id.
 */
public class FriendTaggableIds {
    private List<TaggableUserWrapper> users;

    public FriendTaggableIds() {
    }

    public FriendTaggableIds(List<TaggableUserWrapper> users) {
        this.users = users;
    }

    public List<TaggableUserWrapper> getUsers() {
        return users;
    }

    public void setUsers(List<TaggableUserWrapper> users) {
        this.users = users;
    }

    /**
     * One invited Facebook friend: display name and taggable id.
     */
    public static class TaggableUserWrapper {
        private String name;
        private String tagId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }
    }
}
