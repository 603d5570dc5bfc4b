/*
 * Account search result: the matching contacts and a total count, both read from keys named after
 * the fields.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import java.util.List;

public class SearchAccountResultBean {
    private List<MyContacts> accounts;
    /**
     * Stored independently of accounts.size().
     */
    private int total;

    public List<MyContacts> getAccounts() {
        return accounts;
    }

    public int getTotal() {
        return total;
    }

    public void setAccounts(List<MyContacts> accounts) {
        this.accounts = accounts;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
