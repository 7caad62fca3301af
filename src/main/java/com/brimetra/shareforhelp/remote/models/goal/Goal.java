/*
 * Base goal model holding an id and a target amount. Its helpers branch on the concrete subtype to
 * build a display suffix, a progress percentage and an optional currency.
 */
package com.brimetra.shareforhelp.remote.models.goal;

import android.content.Context;
import android.support.annotation.Nullable;

import com.brimetra.shareforhelp.R;

public class Goal {

    private Long id;

    private Integer amount;

    public Goal() {}

    public Goal(Long id, Integer amount) {
        this.id = id;
        this.amount = amount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    /**
     * Returns a suffix starting with a space: the currency for donations, the subject for quantity
     * goals, or the lowercased localized videos word for video goals. Any other type gets an empty
     * string.
     */
    public String getAmountType(Context context) {
        String postfix = "";
        if (this instanceof DonationGoal) {
            postfix = " " + ((DonationGoal) this).getCurrency();
        } else if (this instanceof QuantityGoal) {
            postfix = " " + ((QuantityGoal) this).getSubject();
        } else if (this instanceof VideoNumberGoal) {
            postfix = " " + context.getString(R.string.videos_small).toLowerCase();
        }
        return postfix;
    }

    /**
     * Integer division truncates, e.g. 50 completed of 200 gives 5000 / 200 = 25. A zero target
     * returns 0 instead of dividing by zero. A null amount throws when unboxed, and progress past
     * the target exceeds 100.
     */
    public int getProgressPercent(int goalCompletedAmount) {
        return this.amount == 0 ? 0 : (goalCompletedAmount * 100) / this.amount;
    }

    /**
     * Only DonationGoal supplies a value here; every other subtype, VideoNumberGoal included,
     * yields null.
     */
    @Nullable
    public Currency getCurrencyOrNull() {
        Currency currency = null;
        if (this instanceof DonationGoal) {
            currency = ((DonationGoal) this).getCurrency();
        }
        return currency;
    }

    public enum Currency {
        HUF
    }
}
