/*
 * Click listener given to the member adapter. It opens SelectVideoSpotActivity with the group id
 * and the current channel list under REQUEST_DELETE_MEMBER_CODE, and an OK result with data makes
 * MsgGroupMemberActivity reload the conversation.
 */
package com.huawei.holosens.ui.message;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.ui.home.add.group.SelectVideoSpotActivity;

import java.io.Serializable;

class MsgGroupMemberActivity$3 implements View.OnClickListener {
    public final MsgGroupMemberActivity activity;

    public MsgGroupMemberActivity$3(MsgGroupMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // opens member selection with operate type 2, result comes back as REQUEST_DELETE_MEMBER_CODE
        Intent intent = new Intent(activity, SelectVideoSpotActivity.class);
        intent.putExtra("operate_type", 2);
        intent.putExtra("id", activity.groupId);
        // As in the add listener, mConversationBean must already be set by the activity's
        // observer, and the list is cast to Serializable so putExtra accepts it.
        intent.putExtra("data", (Serializable) activity.mConversationBean.getChannelList());
        activity.startActivityForResult(intent, SelectVideoSpotActivity.REQUEST_DELETE_MEMBER_CODE);
    }
}
