/*
 * Click listener for a row's start-time area: in edit mode the tap toggles the row's selection
 * like the check area does, otherwise the delegate is told this bean's start time was tapped.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

class DisturbAdapter$2 implements View.OnClickListener{
        public final DisturbAdapter adapter;
        public final DisturbAdapter.DisturbVH vh;
        public final AlarmSwitch.TimeListBean bean;

        public DisturbAdapter$2(DisturbAdapter disturbAdapter, DisturbAdapter.DisturbVH disturbVH, AlarmSwitch.TimeListBean timeListBean) {
            this.adapter = disturbAdapter;
            this.vh = disturbVH;
            this.bean = timeListBean;
        }

    @Override
        public void onClick(View v) {
            // editMode is read at click time, not at bind time, but the adapter rebinds every row
            // whenever the mode changes anyway.
            if (adapter.editMode) {
                DisturbAdapter.toggleItem(adapter, vh, bean);
            } else {
                // true marks the start-time control; the end-time listener passes false for the
                // same callback.
                adapter.delegate.onTimeChecked(bean, true);
            }
        }
}
