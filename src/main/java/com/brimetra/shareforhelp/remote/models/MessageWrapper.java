package com.brimetra.shareforhelp.remote.models;

/**
 * The generic success answer {"message": "..."}. Some calls put data in it: the unseen
 * notification count (badge) or the link to share after finalizing.
 */
public class MessageWrapper {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
