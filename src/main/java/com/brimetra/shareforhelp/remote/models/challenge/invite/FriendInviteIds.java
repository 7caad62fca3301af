/*
 * The empty constructor leaves ids null. The other constructor stores the caller's list itself,
 * not a copy, so later changes to that list show in the body.
 */
package com.brimetra.shareforhelp.remote.models.challenge.invite;

import java.util.List;

/**
 * Body of an app-friend challenge invitation: {"ids": [userId, ...]}.
 */
public class FriendInviteIds {
    private List<Long> ids;

    public FriendInviteIds() {
    }

    public FriendInviteIds(List<Long> ids) {
        this.ids = ids;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
