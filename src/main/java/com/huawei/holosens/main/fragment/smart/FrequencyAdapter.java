/*
 * Binds each frequency face record to a grid cell: the visit count, shown as "20+次" above 20, and
 * a square image sized to a quarter of the screen width less 60 dp. The image is decoded from
 * Base64 text in last_pic into a bitmap, with a default icon when that text is empty.
 */
package com.huawei.holosens.main.fragment.smart;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.FrequencyFaceBean;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;

import com.chad.library.adapter.base.module.LoadMoreModule;

public class FrequencyAdapter extends BaseQuickAdapter<FrequencyFaceBean, BaseViewHolder> implements LoadMoreModule {
    public FrequencyAdapter() {
        super(R.layout.item_frequency);
    }

    @Override
    public void convert(BaseViewHolder helper, FrequencyFaceBean item) {
        if (item.getFrequency() > 20) {
            helper.setText(R.id.tv_count, "20+次");
        } else {
            helper.setText(R.id.tv_count, item.getFrequency() + "次");
        }
        ImageView ivImage = (ImageView) helper.getView(R.id.iv_image);
        // Four square cells per row
        ivImage.getLayoutParams().width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(60.0f)) / 4;
        ivImage.getLayoutParams().height = ivImage.getLayoutParams().width;
        if (TextUtils.isEmpty(item.getLast_pic())) {
            ivImage.setImageResource(R.mipmap.ic_face_list_default);
            return;
        }
        byte[] baPic = Base64.decode(item.getLast_pic(), Base64.DEFAULT);
        for (int i = 0; i < baPic.length; i++) {
            if (baPic[i] < 0) {
                baPic[i] = (byte) (baPic[i] + 256);
            }
        }
        ivImage.setImageBitmap(BitmapFactory.decodeByteArray(baPic, 0, baPic.length));
    }
}
