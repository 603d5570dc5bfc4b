/*
 * Shows one playing channel in the grid: the constructor fixes the fragment, the flags and the
 * size, and bind fills in the channel's nickname, marks the cell selected when its number equals
 * the fragment's selected number, and installs a tap handler. A tap calls back into
 * WindowFragment.select, whose full refresh rebinds every cell so the selection mark moves.
 */
package com.huawei.holosens.live.play.glass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.live.play.bean.Glass;
import com.huawei.holosens.live.play.ui.WindowFragment;

/**
 * A playing cell: shows its channel's name; a tap makes it the selected window when selection is
 * on.
 */
public class C2GlassIpc extends BaseGlass {
    public final WindowFragment windowFragment;
    public final ViewGroup container;
    public final TextView nameView;
    public final int spanCount;
    public final boolean enabled;
    public final boolean selectable;

    public C2GlassIpc(WindowFragment windowFragment, View rootView, Glass.Size size, int spanCount, boolean enabled,
            boolean selectable) {
        super(rootView);
        this.windowFragment = windowFragment;
        this.spanCount = spanCount;
        this.enabled = enabled;
        this.selectable = selectable;
        container = rootView.findViewById(R.id.layout_glass_play_main);
        nameView = rootView.findViewById(R.id.tv_glass_name);
        container.setBackgroundResource(R.drawable.border_glass_normal);
        resize(size);
    }

    public void bind(Glass glass) {
        nameView.setText(glass.getPlayBean().getNickName());
        // Cells are numbered by their position in the grid, so with selected number 2 only the
        // third cell is marked.
        boolean selected = glass.getNo() == windowFragment.getSelectedNo();
        container.setSelected(selected);
        // The listener is set again on every bind because a recycled holder may now show another
        // glass.
        container.setOnClickListener(v -> {
            if (enabled && selectable) {
                windowFragment.select(glass.getNo());
            }
        });
    }

    @Override
    public void resize(Glass.Size size) {
        container.getLayoutParams().width = size.width;
        container.getLayoutParams().height = size.height;
    }
}
