package com.huawei.holosens.main.fragment.home;

import android.content.Context;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.TipDialog;

/**
 * Shows the smart task that already runs on a channel of a scene: the task's name and the device
 * and channel it runs on.
 */
public class ChannelIntelligentDialog extends TipDialog {
    public ChannelIntelligentDialog(Context context, String taskName, String deviceId, int channelId) {
        super(context);
        setTitle(taskName);
        setMessage(deviceId + " / " + channelId);
        setPositiveText(context.getString(R.string.confirm));
        setHideButtons(false);
        setOnClickBottomListener(new OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dismiss();
            }

            @Override
            public void onNegativeClick() {
                dismiss();
            }
        });
    }
}
