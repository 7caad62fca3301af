package com.brimetra.shareforhelp.remote.models;

/**
 * The login/registration/profile answer: the session token (login and registration only), the
 * user, the account group and whether the password can be changed. Stored whole as JSON by
 * UserDataStore.login.
 */
public class ProfileWrapper {
    private String token;
    private OfficialUser user;
    private GroupName groupName;
    private boolean canUpdatePassword;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public OfficialUser getUser() {
        return user;
    }

    public void setUser(OfficialUser user) {
        this.user = user;
    }

    public GroupName getGroupName() {
        return groupName;
    }

    public void setGroupName(GroupName groupName) {
        this.groupName = groupName;
    }

    public boolean isCanUpdatePassword() {
        return canUpdatePassword;
    }

    public void setCanUpdatePassword(boolean canUpdatePassword) {
        this.canUpdatePassword = canUpdatePassword;
    }
}
