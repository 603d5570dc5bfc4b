/*
 * Binds each visitor record to a list row for a load-more-capable list, showing a capped visit
 * count, a name with a fallback, and a face image. Rows come from the item_frequency layout.
 * convert fills each row: it builds the count text, sets the name, sizes the image and count views
 * to a third of the screen width minus a margin, then shows either a default picture or the
 * decoded Base64 image.
 */
package com.huawei.holosens.ui.devices.frequency.analyze;

import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceBean;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.SpanStringUtil;

import org.jetbrains.annotations.NotNull;

public class FrequencyAdapter extends BaseQuickAdapter<FrequencyFaceBean, BaseViewHolder> implements LoadMoreModule {
    public FrequencyAdapter() {
        super(R.layout.item_frequency);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, FrequencyFaceBean faceBean) {
        StringBuilder stringBuilder = new StringBuilder();
        String s = getContext().getString(R.string.visit) + " ";
        String frequency;
        // Counts above 20 use the fixed twenty_times string; otherwise the number is joined with
        // the times unit, so 7 gives "7" followed by that unit.
        if (faceBean.getFrequency() > 20) {
            frequency = getContext().getString(R.string.twenty_times);
            s += frequency;
        } else {
            frequency = faceBean.getFrequency() + getContext().getString(R.string.times);
            s += frequency;
        }

        // Both the count fragment and the full sentence go to SpanStringUtil.matchWords, and its
        // returned builder replaces the local one.
        stringBuilder = SpanStringUtil.matchWords(frequency, stringBuilder, s);
        // The builder's text is parsed as HTML before it is set on the count view.
        baseViewHolder.setText(R.id.tv_count, Html.fromHtml(stringBuilder.toString()));

        // A null or empty customer name shows the unknown string instead.
        baseViewHolder.setText(R.id.tv_name, TextUtils.isEmpty(faceBean.getCustomerName())
                ? getContext().getString(R.string.unknown) : faceBean.getCustomerName());
        ImageView ivImage = baseViewHolder.getView(R.id.iv_image);
        TextView tvCount = baseViewHolder.getView(R.id.tv_count);
        // Each size is (screen width minus dip2px(60)) divided by three; for example 1080 and 180
        // give 300, which keeps the image square and the count view equally wide.
        ivImage.getLayoutParams().width = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(60)) / 3;
        ivImage.getLayoutParams().height = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(60)) / 3;
        tvCount.getLayoutParams().width = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(60)) / 3;
        // A null or empty picture string shows the default face drawable.
        if (TextUtils.isEmpty(faceBean.getLastPic())) {
            ivImage.setImageResource(R.mipmap.ic_face_list_default);
        } else {
            // Base64.decode throws IllegalArgumentException on malformed input, and
            // decodeByteArray returns null for bytes that are not an image.
            byte[] imglBytes = Base64.decode(faceBean.getLastPic(), Base64.DEFAULT);
            for (int i = 0; i < imglBytes.length; ++i) {
                if (imglBytes[i] < 0) {
                    imglBytes[i] += 256;
                }
            }
            ivImage.setImageBitmap(BitmapFactory.decodeByteArray(imglBytes, 0, imglBytes.length));
        }


    }
}
