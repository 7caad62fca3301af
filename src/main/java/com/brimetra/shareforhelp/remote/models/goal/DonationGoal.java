/*
 * Goal subtype that adds a currency, which Goal reads back to label amounts and report currency.
 */
package com.brimetra.shareforhelp.remote.models.goal;

import java.io.Serializable;

public class DonationGoal extends Goal implements Serializable {

    private Currency currency;

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}
