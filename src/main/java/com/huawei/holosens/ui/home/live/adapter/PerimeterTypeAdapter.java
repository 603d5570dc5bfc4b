/*
 * A list adapter that draws each perimeter type as a fixed-size text item. Each item shows its
 * selected state and a label looked up by type. Each bind attaches a new listener that reports the
 * tapped bean to the caller's callback.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.PerimeterConst;
import com.huawei.holosens.ui.home.live.bean.PerimeterTypeBean;

import rx.functions.Action1;

public class PerimeterTypeAdapter extends BaseQuickAdapter<PerimeterTypeBean, BaseViewHolder> {
    /**
     * Width and height for every item's TextView, set through LinearLayout.LayoutParams.
     */
    public final int itemWidth;

    public final int itemHeight;

    /**
     * May be null. The row listener checks for null before calling it.
     */
    public final Action1<PerimeterTypeBean> onItemClick;

    public PerimeterTypeAdapter(int itemWidth, int itemHeight, Action1<PerimeterTypeBean> onItemClick) {
        //当前item的布局文件
        super(R.layout.view_item_perimeter);
        this.onItemClick = onItemClick;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Static accessor that the row listener uses to reach the callback.
     */
    public static Action1 getOnItemClick(PerimeterTypeAdapter adapter) {
        return adapter.onItemClick;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PerimeterTypeBean item) {
        TextView tvType = helper.getView(R.id.tv_perimeter_type);
        // New layout params are made on every bind, so each row ends up exactly itemWidth by
        // itemHeight.
        tvType.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        tvType.setSelected(item.isSelected());
        tvType.setText(PerimeterConst.PERIMETER_TYPES_MAP.get(item.getType()));
        // A fresh listener per bind means a recycled row always reports the item it currently
        // shows, not an earlier one.
        helper.itemView.setOnClickListener(new PerimeterTypeAdapter$1(this, item));
    }
}
