package com.huawei.holosens.main.fragment.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;

/**
 * Menu of a channel picked in a scene tab: move it to another scene, its smart tasks, its settings,
 * delete it from the scene, cancel. A channel shared with the user offers no smart tasks or
 * settings. Every tap goes to the home screen, which closes the menu.
 */
public class ChannelOwnerDialog extends Dialog {
    public boolean shared;
    public final View.OnClickListener listener;

    public ChannelOwnerDialog(Context context, boolean shared, View.OnClickListener listener) {
        super(context, R.style.UpdateDialog);
        this.shared = shared;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_actions);
        showButtons();
    }

    public void setShared(boolean shared) {
        this.shared = shared;
        if (findViewById(R.id.btn_cancel) != null) {
            showButtons();
        }
    }

    private void showButtons() {
        HomeActions.show(this, shared ? new int[]{R.id.btn_move, R.id.btn_delete}
                : new int[]{R.id.btn_move, R.id.btn_set_task, R.id.btn_settings, R.id.btn_delete}, listener);
    }
}
