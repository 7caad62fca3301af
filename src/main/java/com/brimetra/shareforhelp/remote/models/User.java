/*
 * Plain account fields with no checks. OfficialUser extends this class, so instances arriving
 * through ProfileWrapper are of that subclass.
 */
package com.brimetra.shareforhelp.remote.models;

/**
 * The logged-in user's own account data as the server sends it in a ProfileWrapper.
 */
public class User {
    /**
     * Boxed, so it stays null when no id is set; unboxing it into a long without a check throws.
     */
    private Long id;
    private String name;
    private String email;
    private String phoneNumber;
    private String imageUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
