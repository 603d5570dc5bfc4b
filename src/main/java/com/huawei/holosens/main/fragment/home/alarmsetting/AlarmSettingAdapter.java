/*
 * BaseQuickAdapter over plain String items whose constructor passes layout id 0 to the base class.
 */
package com.huawei.holosens.main.fragment.home.alarmsetting;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class AlarmSettingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    protected AlarmSettingAdapter() {
        super(0);
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {

    }
}
