/*
 * Shows a list of plain strings, one per row in `smart_name`; it starts empty and its data is
 * supplied later through the base adapter.
 */
package com.huawei.holosens.main.fragment.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class DevSmartAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public DevSmartAdapter() {
        super(R.layout.item_dev_smart_info, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.smart_name, item);
    }
}
