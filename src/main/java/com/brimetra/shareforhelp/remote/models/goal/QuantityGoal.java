package com.brimetra.shareforhelp.remote.models.goal;

import java.io.Serializable;

/**
 * Goal of a QUANTITY challenge: an amount of some freely named subject (e.g. 100 "trees").
 * Like DonationGoal, only this class's own field is part of its serialized form.
 */
public class QuantityGoal extends Goal implements Serializable {

    private String subject;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
