package com.brimetra.shareforhelp.remote.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A list answer: {"data": [...], "meta": {"pageCount": N}}. getList() is never null and is
 * mutable; getMeta() is never null (a missing meta reads as pageCount 0, i.e. no more pages).
 */
public class ListWrapper<T> {
    private List<T> data;
    private Meta meta;

    public List<T> getList() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setList(List<T> data) {
        this.data = data;
    }

    public Meta getMeta() {
        if (meta == null) {
            meta = new Meta();
        }
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    /**
     * Paging information of a list answer: pageCount is the number of pages available.
     */
    public static class Meta {
        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }
    }
}
