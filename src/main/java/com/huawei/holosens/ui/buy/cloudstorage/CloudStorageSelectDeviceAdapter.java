/*
 * Binds each Channel row to its name, its parent device name and a cloud storage state label, and
 * colours the search keyword inside the name. setKeyword stores the keyword and redraws every row,
 * which runs convert and therefore highlight again.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ResUtils;

/**
 * Channels to choose for cloud storage: channel name (the search keyword highlighted), its
 * device and its cloud storage state.
 */
public class CloudStorageSelectDeviceAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {
    /**
     * Set through setKeyword so the rows are redrawn; assigning the field directly does not redraw
     * them.
     */
    public String keyword;

    public CloudStorageSelectDeviceAdapter() {
        super(R.layout.item_cloud_storage_select_device);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Channel channel) {
        holder.setText(R.id.tv_channel_name, highlight(channel.getChannelName()))
                .setText(R.id.tv_device_name, channel.getParentDeviceName());
        int state;
        // Expiry is checked before the grant, so a channel that is both expired and granted shows
        // as expired.
        if (channel.isCloudStorageExpired()) {
            state = R.string.package_expire;
        } else if (channel.isCloudStorageGranted()) {
            state = R.string.opened;
        } else {
            state = R.string.package_not_open;
        }
        holder.setText(R.id.tv_cloud_storage_state, state);
    }

    public final CharSequence highlight(String text) {
        // Only the first match is coloured, and the match is case-sensitive. For example, keyword
        // "cam" in "cam cam" colours characters 0 to 2 only, while "Cam" colours nothing.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword) || !text.contains(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(keyword);
        span.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.blue_6)), start, start + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }
}
