/*
 * Builds the grid's add cell: the constructor shows the plus icon, gives the cell the normal
 * border, sizes it and sends each tap to the window fragment's onAddClicked, which runs the add
 * listener the screen set.
 */
package com.huawei.holosens.live.play.glass;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.holosens.R;
import com.huawei.holosens.live.play.bean.Glass;
import com.huawei.holosens.live.play.ui.WindowFragment;

/**
 * The cell after the playing ones; a tap opens the device list to add channels.
 */
public class AddGlass extends BaseGlass {
    public ViewGroup container;

    public AddGlass(WindowFragment windowFragment, View rootView, Glass.Size size) {
        super(rootView);
        rootView.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
        container = rootView.findViewById(R.id.layout_glass_add_main);
        container.setBackgroundResource(R.drawable.border_glass_normal);
        // Sizing in the constructor gives the cell its size before its first layout; resize only
        // rewrites the existing layout params.
        resize(size);
        container.setOnClickListener(v -> windowFragment.onAddClicked());
    }

    @Override
    public void resize(Glass.Size size) {
        container.getLayoutParams().width = size.width;
        container.getLayoutParams().height = size.height;
    }
}
