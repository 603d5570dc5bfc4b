/*
 * Binds each option row of OptionDialog through the dialog's textFunction and gives each visible
 * row a click handler that reports the item and closes the dialog.
 */
package com.huawei.holosens.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

class OptionDialogAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    final OptionDialog dialog;

    OptionDialogAdapter(OptionDialog dialog, int layoutResId) {
        super(layoutResId);
        this.dialog = dialog;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Object item) {
        // A null item maps to "" without calling textFunction; otherwise the function's result is
        // cast to String.
        String text = item != null ? (String) OptionDialog.getTextFunction(dialog).apply(item) : "";
        ViewGroup rl = holder.findView(R.id.rl_option);
        if (rl == null) {
            return;
        }
        // An item with empty text keeps its adapter position but its row is hidden, so it takes no
        // space and cannot be clicked.
        if (TextUtils.isEmpty(text)) {
            rl.setVisibility(View.GONE);
            return;
        }
        rl.setVisibility(View.VISIBLE);
        TextView tv = holder.findView(R.id.tv_text);
        if (tv == null) {
            return;
        }
        tv.setText(text);

        rl.setOnClickListener(new OptionItemClickListener(this, item));
        holder.setVisible(R.id.top_divider, true);
    }
}
