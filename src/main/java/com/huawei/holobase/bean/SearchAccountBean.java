/*
 * Wraps a list of AccountInfo items, read through one getter only.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class SearchAccountBean {
    private List<AccountInfo> items;

    public List<AccountInfo> getItems() {
        return items;
    }
}
