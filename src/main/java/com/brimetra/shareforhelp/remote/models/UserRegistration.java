package com.brimetra.shareforhelp.remote.models;

/**
 * Body of an individual user's registration and profile update: name and phone number (the
 * e-mail and password travel in the Authorization header).
 */
public class UserRegistration {
    private String name;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
