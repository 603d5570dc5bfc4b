/*
 * Shows a dialog saying that management is not opened for a channel, with a button that leads to
 * its details. The target depends on the parent device type: for an IPC parent (DeviceType.isIpc)
 * the positive button opens the parent device's detail page, otherwise it opens the channel detail
 * page. The button label is chosen by the same test. Nothing is shown when the context or channel
 * is null.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.widget.TipDialog;

/**
 * management not open util
 */

public class ManagementNotOpenedUtil {

    /**
     * Shows the dialog telling that management is not opened for the channel.
     *
     * @param context context showing the dialog
     * @param channel channel whose detail page can be opened
     */
    public static void showManagementNotOpenedDialog(Context context, Channel channel) {
        if (context == null || channel == null) {
            return;
        }
        TipDialog dialog = new TipDialog(context);
        dialog.setTitle(context.getString(R.string.management_not_opened_dialog_title))
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setMessage(context.getString(R.string.management_not_opened_dialog_content))
                .setMessageTopMargin(16)
                .setNegativeText(context.getString(R.string.cancel))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        if (DeviceType.isIpc(channel.getParentDeviceType())) {
                            // From an Activity the device page is started for a result with
                            // request code 65534; any other context gets a plain start, since only
                            // an Activity can receive a result.
                            if (context instanceof Activity) {
                                DeviceDetailActivity.startForResultWithCardCheck((Activity) context,
                                        BeanTransformUtil.channelToParentDevBean(channel), 65534, false);
                            } else {
                                DeviceDetailActivity.startWithCardCheck(context,
                                        BeanTransformUtil.channelToParentDevBean(channel));
                            }
                        } else {
                            ChannelDetailActivity.openChannelDetail(context, channel);
                        }
                        // The dialog is dismissed after the navigation call in both branches.
                        dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false);

        // The label has to match the page the positive click opens, so it uses the same isIpc
        // test.
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            // device management
            dialog.setPositiveText(context.getString(R.string.device_detail_title));
        } else {
            // channel detail
            dialog.setPositiveText(context.getString(R.string.channel_detail_title));
        }
        dialog.show();
    }


}
