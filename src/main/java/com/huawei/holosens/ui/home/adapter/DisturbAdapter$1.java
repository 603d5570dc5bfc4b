/*
 * Click listener that DisturbAdapter attaches to a row's selection area in edit mode; it keeps the
 * adapter, holder and bean of the row that was bound and passes all three to the adapter's
 * selection toggle.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.aop.IgnoreClick;

class DisturbAdapter$1 implements View.OnClickListener{
        public final DisturbAdapter adapter;
        public final DisturbAdapter.DisturbVH vh;
        public final AlarmSwitch.TimeListBean bean;

        public DisturbAdapter$1(DisturbAdapter disturbAdapter, DisturbAdapter.DisturbVH disturbVH, AlarmSwitch.TimeListBean timeListBean) {
            this.adapter = disturbAdapter;
            this.vh = disturbVH;
            this.bean = timeListBean;
        }

    // 前 @IgnoreClick 表明该方法忽略单击事件拦截(指注解不使用)
    @Override
    @IgnoreClick
        public void onClick(View v) {
            // Going through the static bridge means the at-least-one check, the bean update and
            // the count update in toggleSelection all apply to this tap.
            DisturbAdapter.toggleItem(adapter, vh, bean);
        }
}
