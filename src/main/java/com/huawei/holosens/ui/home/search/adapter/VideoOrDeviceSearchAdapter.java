/*
 * Keeps search-row selection flags in step with the shared PersonalSearchCache, choosing channel
 * or device handling by the tab title. prepareSelection copies the cached state onto an item
 * before display, and the click wrapper runs toggleSelection before the caller's listener, so that
 * listener sees the updated cache.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.PersonalSearchCache;

import timber.log.Timber;

public class VideoOrDeviceSearchAdapter extends SubSearchAdapter {
    public VideoOrDeviceSearchAdapter(Context context, String tabType, boolean selectMode) {
        // The boolean goes up as 1 or 0 in the third argument, with null in the second.
        super(context, null, selectMode ? 1 : 0, tabType);
    }

    // 根据缓存同步对象的选中状态
    @Override
    public void prepareSelection(Object childObj) {
        // Mode and runtime type must agree; any other mix reaches the log branch and keeps the
        // item's old flag.
        if (isChannelMode() && childObj instanceof Channel) {
            Channel channel = (Channel) childObj;
            channel.setSelected(PersonalSearchCache.INS.containsChannel(channel));
        } else if (isDeviceMode() && childObj instanceof Device) {
            Device device = (Device) childObj;
            device.setSelected(PersonalSearchCache.INS.containsDeviceId(device.getDeviceId()));
        } else {
            Timber.d("unknown case");
        }
    }


    public final void toggleSelection(Object item) {
        if (null == item) return;
        if (!selectMode) return;

        // The item's flag is read as the wanted state: true adds it to the cache, false removes
        // it.
        if (isChannelMode() && item instanceof Channel) {
            Channel channel = (Channel) item;
            if (channel.isSelected()) {
                // When one more entry would pass the cap, the flag is turned back off so that the
                // row and the cache agree.
                if (PersonalSearchCache.INS.wouldExceedLimit(1)) {
                    PersonalSearchCache.INS.showMaxSelectedTip(context, "视频");
                    channel.setSelected(false);
                } else {
                    PersonalSearchCache.INS.putChannel(channel, true);
                }
            } else {
                PersonalSearchCache.INS.removeChannel(channel);
            }
        } else if (isDeviceMode() && item instanceof Device) {
            Device device = (Device) item;
            if (device.isSelected()) {
                // Device picks are checked with selectMatching against selectedGroupId before the
                // id is recorded.
                if (!PersonalSearchCache.INS.selectMatching(device.getDeviceId(), selectedGroupId)) {
                    PersonalSearchCache.INS.showMaxSelectedTip(context, "视频");
                    device.setSelected(false);
                } else {
                    PersonalSearchCache.INS.addDeviceId(device.getDeviceId());
                }
            } else {
                PersonalSearchCache.INS.removeDevice(device.getDeviceId());
            }
        }
        // Runs for any non-null item in select mode, even when neither branch matched.
        notifyDataSetChanged();
    }

    public final boolean isDeviceMode() {
        return TextUtils.equals(tabType, "智能设备");
    }

    public final boolean isChannelMode() {
        // Both the camera and the video tab titles count as channel mode.
        return TextUtils.equals(tabType, "摄像机") || TextUtils.equals(tabType, "视频");
    }

    // 父类未判定为选中时，再查缓存中记录的状态
    @Override
    public boolean isChannelSelected(Channel channel) {
        // Boolean.FALSE.equals keeps a null from the cache from being unboxed; a null counts as no
        // match.
        return super.isChannelSelected(channel) || (PersonalSearchCache.INS.containsChannel(channel) && Boolean.FALSE.equals(PersonalSearchCache.INS.isChannelSelected(channel)));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object data) {
                if (selectMode) {
                    toggleSelection(data);
                }
                listener.onItemClick(data);
            }
        });
    }
}
