package com.brimetra.shareforhelp.remote.models.challenge;

/**
 * A started donation: its id (for the payment check) and the Barion payment id the user pays.
 */
public class Donation {
    private Long id;
    private String barionPaymentId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBarionPaymentId() {
        return barionPaymentId;
    }

    public void setBarionPaymentId(String barionPaymentId) {
        this.barionPaymentId = barionPaymentId;
    }
}
