/*
 * Click listener for a row's end-time area: in edit mode the tap toggles the row's selection,
 * otherwise the delegate gets this bean with false to mark the end-time control.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

class DisturbAdapter$3 implements View.OnClickListener{
        public final DisturbAdapter adapter;
        public final DisturbAdapter.DisturbVH vh;
        public final AlarmSwitch.TimeListBean bean;

        public DisturbAdapter$3(DisturbAdapter disturbAdapter, DisturbAdapter.DisturbVH disturbVH, AlarmSwitch.TimeListBean timeListBean) {
            this.adapter = disturbAdapter;
            this.vh = disturbVH;
            this.bean = timeListBean;
        }

    @Override
        public void onClick(View v) {
            // The same branch as the start-time listener, so in edit mode every part of the row
            // toggles the selection.
            if (adapter.editMode) {
                DisturbAdapter.toggleItem(adapter, vh, bean);
            } else {
                adapter.delegate.onTimeChecked(bean, false);
            }
        }
}
