/*
 * Binds each PhotoStatus to a photo tile in the feedback list. An empty item shows the add icon
 * with no clear button, and a filled item shows its picture centre-cropped with the clear button.
 */
package com.huawei.holosens.ui.mine.feedback;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.feedback.data.model.PhotoStatus;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseQuickAdapter<PhotoStatus, BaseViewHolder> {
    /**
     * create adapter of feedback
     */
    public FeedbackAdapter() {
        super(R.layout.item_feedback_photo, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, PhotoStatus photoStatus) {
        ImageView icon = helper.getView(R.id.iv_add);
        ImageView clear = helper.getView(R.id.iv_clear);
        if (photoStatus.isEmpty()) {
            clear.setVisibility(View.GONE);
            Glide.with(icon.getContext()).load(R.mipmap.icon_feedback_add).centerInside().into(icon);
        } else {
            Glide.with(icon.getContext()).load(photoStatus.getPath()).centerCrop().into(icon);
            clear.setVisibility(View.VISIBLE);
        }
        // While four items are held, every tile is hidden; FeedBackActivity trims the list back to
        // three straight after the insertion that produces four.
        if (getItemCount() == 4) {
            helper.itemView.setVisibility(View.GONE);
        } else {
            helper.itemView.setVisibility(View.VISIBLE);
        }
    }
}
