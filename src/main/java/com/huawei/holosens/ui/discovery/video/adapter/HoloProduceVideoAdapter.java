/*
 * Fills the discovery video item layout with a title, a shortened view count and a cover image for
 * each VideoBean. The constructor builds one LinearLayout params object and one DecimalFormat.
 * convert reuses both for every row, so changing either one changes all items at once. The cover
 * width is derived from the screen width, and its height keeps a fixed ratio to that width.
 */
package com.huawei.holosens.ui.discovery.video.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.utils.ScreenUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class HoloProduceVideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    public LinearLayout.LayoutParams layoutParams;
    public DecimalFormat decimalFormat;

    public HoloProduceVideoAdapter() {
        super(R.layout.discovery_video_item);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins of 5 dp at the sides and 8 dp above and below, converted to pixels once when the
        // adapter is built.
        layoutParams.setMargins(ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(8.0F), ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(8.0F));
        decimalFormat = new DecimalFormat("0.0");
        // HALF_UP rounds 1.25 up to 1.3; DecimalFormat's default half-even rounding would give
        // 1.2.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Counts from 10,000,000 up are divided by 10,000,000, and counts from 10,000 up by 10,000.
     * The result is printed to one decimal, and a ".0" is dropped before it goes into the matching
     * string resource. For example, 15,460 gives 1.546, then "1.5"; 20,000 gives "2.0", then "2".
     * Smaller counts are printed unchanged. A null count throws on unboxing.
     */
    public final String formatViewCount(Long viewCount) {
        if (viewCount >= 10000000) {
            String formatViewCount = decimalFormat.format(viewCount / 10_000_000d).replace(".0", "");
            return String.format(Locale.ROOT, getContext().getResources().getString(R.string.ten_million_count), formatViewCount);
        }
        if (viewCount >= 10000) {
            String formatViewCount = decimalFormat.format(viewCount / 10000d).replace(".0", "");
            return String.format(Locale.ROOT, getContext().getResources().getString(R.string.ten_thousand_count), formatViewCount);
        }
        return viewCount + "";
    }

    @Override
    public void convert(BaseViewHolder holder, VideoBean videoBean) {
        holder.setText(R.id.tv_title, videoBean.getTitle());
        holder.setText(R.id.tv_views, formatViewCount(videoBean.getLiveViewCount()));
        LinearLayout videoItemLinearLayout = holder.getView(R.id.ll_video_item);
        // The same params instance is applied to every row.
        videoItemLinearLayout.setLayoutParams(layoutParams);
        ImageView imageView = holder.getView(R.id.iv_image);
        // Half of the screen width after 42 dp is taken off. For a 1080 px screen at density 3:
        // (1080 − 126) / 2 = 477 px wide, and 477 × 100 / 168 = 283 px high, with integer
        // division.
        imageView.getLayoutParams().width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(42.0F)) / 2;
        imageView.getLayoutParams().height = imageView.getLayoutParams().width * 100 / 168;
        Glide.with(holder.itemView)
                .load(videoBean.getCoverUrl())
                .centerCrop()
                .placeholder(R.mipmap.ic_recommended_video).into(imageView);
    }
}
