/*
 * Binds each Algorithm item to a list row, always setting the name and then showing either a right
 * arrow or a SwitchLoadingView, depending on a mode flag read at bind time. In switch mode the
 * error icon, checked state and enabled state come from the item, and an item that is
 * mid-operation gets a disabled switch, which makes the switch draw its spinner.
 */
package com.huawei.holosens.ui.devices.smarttask.thirdalgo.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.thirdalgo.view.SwitchLoadingView;

import timber.log.Timber;

public class ThirdAlgoAdapter extends BaseQuickAdapter<Algorithm, BaseViewHolder> {
    /**
     * Read on every convert call, so a change only affects rows bound afterwards; setArrowMode
     * stores it without refreshing the list.
     */
    public boolean isArrowMode = false;

    public ThirdAlgoAdapter(int layoutID) {
        super(layoutID);
    }

    public void setArrowMode(boolean isArrowMode) {
        this.isArrowMode = isArrowMode;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Algorithm thirdAlgo) {
        Timber.d(thirdAlgo.toString());
        holder.setText(R.id.algo_name, thirdAlgo.getAlgoAvailableName());
        if (isArrowMode) {
            holder.setGone(R.id.sw_third_algo, true);
            holder.setVisible(R.id.iv_right_arrow, true);
        } else {
            // The error icon is hidden when the error code is null or empty and shown otherwise.
            holder.setGone(R.id.iv_error, TextUtils.isEmpty(thirdAlgo.getErrorCode()));
            SwitchLoadingView switchLoadingView = holder.getView(R.id.sw_third_algo);
            switchLoadingView.setChecked(thirdAlgo.isRunning());
            switchLoadingView.setEnabled(!thirdAlgo.isOperating());
        }
    }
}
