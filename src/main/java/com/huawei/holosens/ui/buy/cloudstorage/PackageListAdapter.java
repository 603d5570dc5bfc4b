/*
 * Renders each cloud-storage package row in item_package with its name, expiry time and activation
 * time, and styles a status badge from the package state.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;

import java.util.List;

public class PackageListAdapter extends BaseQuickAdapter<ResourcesBean, BaseViewHolder> {
    public PackageListAdapter(List<ResourcesBean> data) {
        super(R.layout.item_package, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ResourcesBean item) {
        // Both times are inserted into formatted string resources, so the text around each value
        // comes from package_expire_time and package_active_time.
        helper.setText(R.id.tv_package_name, item.getResourceZhName())
                .setText(R.id.tv_expire_time, StringUtils.getString(R.string.package_expire_time, item.getExpireTime()))
                .setText(R.id.tv_active_time, StringUtils.getString(R.string.package_active_time, item.getEffectTime()));

        // Only WAIT, EXPIRED and DELETE change the badge. WAIT gets the blue style, while EXPIRED
        // and DELETE share the grey invalid background and text colour and differ only in their
        // text. Any other state leaves the badge views as they are.
        if ("WAIT".equals(item.getResourceState())) {
            helper.setText(R.id.tv_package_status, R.string.package_wait_activate);
            helper.setBackgroundResource(R.id.tv_package_status, R.drawable.bg_package_status);
            helper.setTextColor(R.id.tv_package_status, ResUtils.getColor(R.color.blue_6));
        } else if ("EXPIRED".equals(item.getResourceState())) {
            helper.setText(R.id.tv_package_status, R.string.package_expire);
            helper.setBackgroundResource(R.id.tv_package_status, R.drawable.bg_package_status_invalid);
            helper.setTextColor(R.id.tv_package_status, ResUtils.getColor(R.color.text_gray_888787));
        } else if ("DELETE".equals(item.getResourceState())) {
            helper.setText(R.id.tv_package_status, R.string.package_inactivate);
            helper.setBackgroundResource(R.id.tv_package_status, R.drawable.bg_package_status_invalid);
            helper.setTextColor(R.id.tv_package_status, ResUtils.getColor(R.color.text_gray_888787));
        }
    }
}
