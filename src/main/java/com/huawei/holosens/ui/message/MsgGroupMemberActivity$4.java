/*
 * Click listener given as the adapter's fourth callback. It only shows the group member limit tip
 * as a toast and opens no screen.
 */
package com.huawei.holosens.ui.message;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtils;

class MsgGroupMemberActivity$4 implements View.OnClickListener {
    public final MsgGroupMemberActivity activity;

    public MsgGroupMemberActivity$4(MsgGroupMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showToastIfNotEmpty(activity, activity.getString(R.string.group_member_limit_tip));
    }
}
