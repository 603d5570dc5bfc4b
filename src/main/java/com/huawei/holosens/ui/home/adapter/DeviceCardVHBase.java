/*
 * Holds the views of a channel card plus two shared pieces of card logic: the cloud-storage badge
 * and the pinned state. The constructor finds every child view once by id, and subclasses such as
 * ChannelViewAdapter.ChannelViewVH fill them on each bind. doubleColumn is fixed when the holder
 * is created and chooses which pair of title widths applies.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

public class DeviceCardVHBase extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView moreView;
    public ImageView thumbnailView;
    public LinearLayout playCover;
    public LinearLayout privacyMaskCover;
    public LinearLayout offlineCover;
    public LinearLayout sdCardCover;
    public LinearLayout cloudStorageLayout;
    public ImageView cloudStorageIcon;
    public TextView cloudStorageText;
    public CardView topCard;
    /**
     * Set once from the adapter's mode at creation; changing the adapter's mode later does not
     * update existing holders.
     */
    public final boolean doubleColumn;

    public DeviceCardVHBase(@NonNull View view, boolean isDoubleColumn) {
        super(view);
        doubleColumn = isDoubleColumn;
        // Both card layouts the adapter inflates use these ids.
        titleView = view.findViewById(R.id.channel_view_title);
        moreView = view.findViewById(R.id.channel_view_more);
        thumbnailView = view.findViewById(R.id.channel_view_thumbnail);
        playCover = view.findViewById(R.id.channel_view_play_cover);
        privacyMaskCover = view.findViewById(R.id.ll_privacy_mask_cover);
        offlineCover = view.findViewById(R.id.channel_view_offline_cover);
        sdCardCover = view.findViewById(R.id.channel_view_sdcard_cover);
        cloudStorageLayout = view.findViewById(R.id.ll_cloud_storage_state);
        cloudStorageIcon = view.findViewById(R.id.iv_cloud_storage_state);
        cloudStorageText = view.findViewById(R.id.tv_cloud_storage_state);
        topCard = view.findViewById(R.id.cv_top);
    }

    public void updateCloudStorage(Channel channel) {
        // Null and shared channels hide the badge entirely.
        if (channel == null || channel.isSharedChannel()) {
            this.cloudStorageLayout.setVisibility(View.GONE);
            return;
        }

        this.cloudStorageLayout.setVisibility(View.VISIBLE);
        // Open and closed states are checked first. For any other state the badge is hidden only
        // when the feature is not disabled and the channel is not granted; otherwise it shows the
        // package-not-open text.
        if (channel.isCloudStorageOpen()) {
            this.cloudStorageText.setText(R.string.opened);
            this.cloudStorageIcon.setImageResource(R.drawable.icon_cloud_storage_open);
        } else if (channel.isCloudStorageClose()) {
            this.cloudStorageText.setText(R.string.closed);
            this.cloudStorageIcon.setImageResource(R.drawable.icon_cloud_storage_close);
        } else {
            if (!AppUtils.isDisabledFeature() && channel.isCloudStorageNotGranted()) {
                this.cloudStorageLayout.setVisibility(View.GONE);
            } else {
                this.cloudStorageText.setText(R.string.package_not_open);
                this.cloudStorageIcon.setImageResource(R.drawable.icon_cloud_storage_not_granted);
            }
        }
    }

    public void setTopState(boolean isTop) {
        if (this.doubleColumn) {
            // A pinned card gets a narrower title, 97 instead of 130 in double column and 242
            // instead of 287 in single column, to leave room for the pin badge that becomes
            // visible below.
            this.titleView.setMaxWidth(ResUtils.getDimensionPixelSize(isTop ? R.dimen.dp_97 : R.dimen.dp_130));
        } else {
            this.titleView.setMaxWidth(ResUtils.getDimensionPixelSize(isTop ? R.dimen.dp_242 : R.dimen.dp_287));
        }
        this.topCard.setVisibility(isTop ? View.VISIBLE : View.GONE);
    }
}
