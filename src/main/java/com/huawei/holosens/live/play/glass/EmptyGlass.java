/*
 * Builds a placeholder glass from an inflated layout by hiding the add icon, sizing the main
 * container to the given Glass.Size and giving it the normal border; resize later applies a new
 * size to that same container.
 */
package com.huawei.holosens.live.play.glass;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.holosens.R;
import com.huawei.holosens.live.play.bean.Glass;
import com.huawei.holosens.live.play.ui.WindowFragment;

/**
 * 空白玻璃.
 *
 */
public class EmptyGlass extends BaseGlass {
    public ViewGroup container;

    public EmptyGlass(WindowFragment windowFragment, View rootView, Glass.Size size) {
        super(rootView);

        //修改空白窗口的高度
        View addView = rootView.findViewById(R.id.iv_add);
        addView.setVisibility(View.GONE);
        ViewGroup container = rootView.findViewById(R.id.layout_glass_add_main);
        container.getLayoutParams().width = size.width;
        container.getLayoutParams().height = size.height;
        container.setBackgroundResource(R.drawable.border_glass_normal);
        // Kept so resize can reach the container; the constructor's local variable has the same
        // name and hides this field until this assignment.
        this.container = container;
    }

    @Override
    public void resize(Glass.Size size) {
        container.getLayoutParams().width = size.width;
        container.getLayoutParams().height = size.height;
    }
}
