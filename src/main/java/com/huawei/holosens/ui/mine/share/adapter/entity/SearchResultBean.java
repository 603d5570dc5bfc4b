package com.huawei.holosens.ui.mine.share.adapter.entity;

/**
 * Outcome of filtering the share device list by a keyword: whether every matching channel is
 * checked, and whether nothing matched.
 */
public class SearchResultBean {
    private final boolean allChecked;
    private final boolean noMatches;

    public SearchResultBean(boolean allChecked, boolean noMatches) {
        this.allChecked = allChecked;
        this.noMatches = noMatches;
    }
}
