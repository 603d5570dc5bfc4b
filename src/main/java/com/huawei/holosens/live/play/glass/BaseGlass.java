package com.huawei.holosens.live.play.glass;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.live.play.bean.Glass;

/**
 * A cell of the multi-play grid.
 */
public abstract class BaseGlass extends RecyclerView.ViewHolder {
    public BaseGlass(View rootView) {
        super(rootView);
    }

    /**
     * Applies a new cell size, for example after the span count changed.
     */
    public abstract void resize(Glass.Size size);
}
