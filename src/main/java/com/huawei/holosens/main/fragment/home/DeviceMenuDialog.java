package com.huawei.holosens.main.fragment.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;

/**
 * More-menu of a device row on the home screen: play all its channels, its smart tasks, its
 * settings and delete. A restricted device (not the user's own, or an MEdge) offers only play all
 * and delete. A tap closes the menu and goes to the listener.
 */
public class DeviceMenuDialog extends Dialog implements View.OnClickListener {
    public final boolean restricted;
    public final DeviceMenuClickListener listener;

    public DeviceMenuDialog(Context context, boolean restricted, DeviceMenuClickListener listener) {
        super(context, R.style.UpdateDialog);
        this.restricted = restricted;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_actions);
        int[] shown = restricted ? new int[]{R.id.btn_play_all, R.id.btn_delete}
                : new int[]{R.id.btn_play_all, R.id.btn_set_task, R.id.btn_settings, R.id.btn_delete};
        HomeActions.show(this, shown, this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() != R.id.btn_cancel) {
            listener.onClick(v);
        }
    }

    public interface DeviceMenuClickListener {
        void onClick(View v);
    }
}
