package com.brimetra.shareforhelp.remote.models.challenge;

import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.Language;

import java.util.List;

/**
 * Body of the challenge feed request: the categories and languages to filter by (null
 * languages means all) and the sort order.
 */
public class ChallengeFeedSearchWrapper {
    private List<Category> categories;
    private OrderType orderType;
    private List<Language> languages;

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    /**
     * Feed sort orders, in the order of the home screen's wheel labels (for you, newest,
     * popular, most loved, top viewed, most funded, almost funded).
     */
    public enum OrderType {
        FOR_YOU, NEW, POPULAR, LOVED, TOP, MOST_FUNDED, ALMOST_FUNDED
    }
}
