/*
 * Alarm type with an editable subscription state. The constructor copies every field of an
 * AlarmTypeBean and turns the state code into an AlarmSubscriptionState. The adapter changes the
 * state through setState and toggle. portion is set only at construction, so it records the
 * starting state and does not follow later changes.
 */
package com.huawei.holosens.ui.home.subscription.data.model;

import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;

public class SelectableAlarmTypeBean extends AlarmTypeBean {
    public AlarmSubscriptionState state;
    public boolean portion = false;

    public SelectableAlarmTypeBean(AlarmTypeBean bean, String state) {
        super(bean.getAlarmImgRes(), bean.getAlarmType(), bean.getAlarmTypeChinese(),
                bean.getAlarmClassification(), bean.getAlarmClassificationPersonal(), bean.getTag());
        this.state = AlarmSubscriptionState.fromCode(state);
        if (this.state == AlarmSubscriptionState.PORTION) {
            this.portion = true;
        }
    }

    public AlarmSubscriptionState getState() {
        return state;
    }

    public void setState(AlarmSubscriptionState state) {
        this.state = state;
    }

    public void toggle() {
        this.state = this.state.toggled();
    }
}
