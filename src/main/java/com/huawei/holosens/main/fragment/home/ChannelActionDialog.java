package com.huawei.holosens.main.fragment.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;

/**
 * More-menu of a channel row on the home screen. Everyone may move the channel to a scene, see its
 * alarm time and its settings; the device's owner may also set its smart tasks and delete it, and
 * the channel's owner may share it. A tap closes the menu and goes to the listener.
 */
public class ChannelActionDialog extends Dialog implements View.OnClickListener {
    public final boolean deviceOwner;
    public final boolean channelOwner;
    public final boolean underDevice;
    public final ChannelActionListener listener;

    public ChannelActionDialog(Context context, boolean deviceOwner, boolean channelOwner, boolean underDevice,
                               ChannelActionListener listener) {
        super(context, R.style.UpdateDialog);
        this.deviceOwner = deviceOwner;
        this.channelOwner = channelOwner;
        this.underDevice = underDevice;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_actions);
        HomeActions.show(this, new int[]{
                R.id.btn_move, R.id.btn_alarm_time, R.id.btn_settings,
                deviceOwner ? R.id.btn_set_task : View.NO_ID,
                deviceOwner ? R.id.btn_delete : View.NO_ID,
                channelOwner ? R.id.btn_share : View.NO_ID}, this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() != R.id.btn_cancel) {
            listener.onClick(v);
        }
    }

    public interface ChannelActionListener {
        void onClick(View v);
    }
}
