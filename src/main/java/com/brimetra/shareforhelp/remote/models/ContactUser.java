package com.brimetra.shareforhelp.remote.models;

/**
 * One phone contact (name and one e-mail address) sent when syncing contacts to find friends.
 */
public class ContactUser {
    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
