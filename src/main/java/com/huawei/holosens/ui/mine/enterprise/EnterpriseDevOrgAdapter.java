/*
 * Configures the shared search adapter for organization results by passing 0, an ItemRes and an
 * "ORG" SearchType with both flags true; the one-argument form uses an ItemRes of zeros.
 */
package com.huawei.holosens.ui.mine.enterprise;

import android.content.Context;

import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;

public class EnterpriseDevOrgAdapter extends EnterpriseSearchBaseAdapter {

    public EnterpriseDevOrgAdapter(Context context) {
        this(context, new ItemRes(0, 0, 0, 0));
    }

    public EnterpriseDevOrgAdapter(Context context, ItemRes res) {
        super(context, 0, res, new SearchType("ORG", true, true));
    }

    /**
     * Lets callers refer to the parent listener type by this class's name.
     */
    public interface OnItemClickListener extends EnterpriseSearchBaseAdapter.OnItemClickListener {
    }
}
