package com.huawei.holosens.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

/**
 * A RecyclerView whose measured height is capped. It estimates its full height as if every item
 * were as tall as the first child, then clamps that to maxHeight. With no children it falls back
 * to the normal RecyclerView measuring.
 */
public class LimitedRecyclerView extends RecyclerView {
    /**
     * Height cap in pixels, starting at ScreenUtils.getScreenHeight(); it is public, so callers
     * can lower it.
     */
    public int maxHeight = ScreenUtils.getScreenHeight();

    public LimitedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LimitedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int widthMeasSpec;
        int heightMeasSpec;
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            // The cast to RecyclerView.LayoutParams gives access to the child's top and bottom
            // margins used below.
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            widthMeasSpec = widthSpec;
            // UNSPECIFIED lets the first child report its full natural height, with no limit from
            // the parent.
            heightMeasSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            //测量第一个item
            view.measure(widthMeasSpec, heightMeasSpec);
            //itemCount
            int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
            //item高度。
            int itemHeight = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //最大高度的RecyclerView的height
            int maxRecyclerViewHeight = itemHeight * count + getPaddingTop() + getPaddingBottom();
            Timber.e("item is " + itemHeight + " count is  " + count + "max is " + maxRecyclerViewHeight);
            // Example: an item 100 px tall with 10 px top and bottom margins gives itemHeight 120;
            // with 5 items and 8 px padding at top and bottom, 120*5+16 = 616, so the height is
            // 616 unless maxHeight is smaller. Without an adapter, count is 0 and only the padding
            // remains.
            setMeasuredDimension(widthMeasSpec, Math.min(maxRecyclerViewHeight, this.maxHeight));
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
