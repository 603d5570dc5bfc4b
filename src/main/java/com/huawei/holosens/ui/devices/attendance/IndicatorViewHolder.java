/*
 * Connects a period selector row to the view model. Choosing a period forwards it to setDateType,
 * and an incomplete option bean resets the selector to period 5.
 */
package com.huawei.holosens.ui.devices.attendance;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.AttendanceOptionBean;
import com.huawei.holosens.ui.widget.IndicatorView;

import rx.functions.Action1;

public class IndicatorViewHolder {
    private final AttendanceRecordViewModel viewModel;
    private final BaseViewHolder viewHolder;
    private IndicatorView dateSelectView;

    public IndicatorViewHolder(AttendanceRecordViewModel viewModel, BaseViewHolder viewHolder, ComponentActivity activity) {
        this.viewHolder = viewHolder;
        bindViews(viewHolder);
        this.viewModel = viewModel;
        // Null and complete beans leave the selector as it is.
        viewModel.optionData.observe(activity, new Observer<AttendanceOptionBean>() {
            @Override
            public void onChanged(AttendanceOptionBean checkItemBean) {
                if (checkItemBean == null) {
                    return;
                }
                if (checkItemBean.isComplete()) {
                    return;
                }
                dateSelectView.setPeriod(5);
            }
        });
    }

    public int getItemHeight() {
        // Returns 0 until the row has been laid out.
        return viewHolder.itemView.getHeight();
    }

    private void bindViews(BaseViewHolder viewHolder) {
        dateSelectView = viewHolder.findView(R.id.iv_date_select);
        // The listener reads viewModel only when a period is chosen, after the constructor has
        // assigned it, even though the listener is registered first.
        dateSelectView.setOnPeriodSelected(new Action1<Integer>() {
            @Override
            public void call(Integer period) {
                viewModel.setDateType(period);
            }
        });
    }
}
