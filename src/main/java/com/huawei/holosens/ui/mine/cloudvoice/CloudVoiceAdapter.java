/*
 * Binds each cloud voice file to one list row and controls row visibility by mode. In distribute
 * mode the row shows a selection checkbox and hides the distribution status. Otherwise the
 * checkbox is hidden, and the row shows a batch marker and a transfer-count badge taken from the
 * item. The play icon and the audition animation follow the item's playing flag, so stopAllPlaying
 * only clears flags and lets convert redraw the changed rows.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.utils.ArrayUtil;

import timber.log.Timber;

public class CloudVoiceAdapter extends BaseQuickAdapter<CloudVoiceFile, BaseViewHolder> {

    /**
     * Chosen once at construction; convert reads it for every row, so changing it later only
     * affects rows that are rebound.
     */
    public boolean mDistributeMode;

    public CloudVoiceAdapter(boolean distributeMode) {
        super(R.layout.item_cloud_voice);
        mDistributeMode = distributeMode;
    }

    @Override
    public void convert(BaseViewHolder helper, CloudVoiceFile item) {
        TextView fileNameTv = helper.getView(R.id.tv_cloud_voice_name);
        ImageView playView = helper.getView(R.id.iv_cloud_voice_play);
        // setGone hides the view when its flag is true, so the checkbox is gone outside distribute
        // mode.
        helper.setGone(R.id.cb_item, !mDistributeMode);

        ImageView imageView = helper.getView(R.id.anim_view_audition);
        // The cast assumes the layout gives this ImageView an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (mDistributeMode) {
            helper.setGone(R.id.distribute_layout, true);
        } else {
            RelativeLayout distributeLayout = helper.getView(R.id.distribute_layout);
            TextView transferCount = helper.getView(R.id.tv_transfer_count);
            FrameLayout transferLayout = helper.getView(R.id.transfer_layout);
            // An empty or null batch id means the file was never distributed, so the whole status
            // block is hidden.
            distributeLayout.setVisibility(TextUtils.isEmpty(item.getBatchId()) ? View.GONE : View.VISIBLE);
            // A count of 0 hides the badge; -1 shows "!" and any other value shows the number,
            // e.g. 3 shows "3".
            transferLayout.setVisibility(item.getTransferCount() == 0 ? View.GONE : View.VISIBLE);
            transferCount.setText(item.getTransferCount() == -1 ? "!" : item.getTransferCount() + "");
        }

        bindCheckBox(helper, item);
        bindFileName(item, fileNameTv);
        if (item.isPlaying()) {
            Glide.with(helper.itemView).load(R.mipmap.ic_cloud_voice_stop).into(playView);
            imageView.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            Glide.with(helper.itemView).load(R.mipmap.ic_cloud_voice_play).into(playView);
            animationDrawable.stop();
            imageView.setVisibility(View.GONE);
        }
    }

    public final void bindCheckBox(BaseViewHolder helper, CloudVoiceFile item) {
        CheckBox checkBox = helper.getView(R.id.cb_item);
        // A file being deleted is shown checked and locked so the user cannot untick it
        // mid-delete.
        if (item.isDeleting()) {
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
        } else {
            checkBox.setChecked(item.isSelected());
            checkBox.setEnabled(true);
        }
    }

    public final void bindFileName(CloudVoiceFile item, TextView fileNameTv) {
        String name = item.getFileName();
        int pos;

        // The match is case-sensitive, so "alarm.wav" becomes "alarm" but "alarm.WAV" keeps its
        // suffix.
        if (!TextUtils.isEmpty(name) && name.endsWith(".wav")) {
            pos = name.lastIndexOf(".wav");
            name = name.substring(0, pos);
        }
        // With a non-zero size, the size text is appended as a duration, e.g. "alarm (5s)" when
        // the text is "5".
        if (item.getFileSize() != 0) {
            name = name + " (" + item.getFileSizeText() + "s)";
        }
        fileNameTv.setText(name);
    }

    public void stopAllPlaying() {
        if (ArrayUtil.isCollectionEmpty(getData())) {
            return;
        }

        for (CloudVoiceFile file : getData()) {
            if (file.isPlaying()) {
                Timber.d("%s isPlaying", file.getFileName());
                file.setPlaying(false);
                // Each row is refreshed by its own position, found by looking the item up in the
                // data list.
                notifyItemChanged(getItemPosition(file));
            }
        }
    }
}
