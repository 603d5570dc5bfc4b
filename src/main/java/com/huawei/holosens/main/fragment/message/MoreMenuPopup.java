package com.huawei.holosens.main.fragment.message;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.holosens.R;

/**
 * The "more" menu of the message pages, dropped from the top right: edit, mark all read and push
 * settings. A tap closes it and tells the listener which entry was tapped.
 */
public class MoreMenuPopup extends PopupWindow {
    private final Activity activity;

    public MoreMenuPopup(Activity activity, final MoreMenuListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_more_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setOutsideTouchable(true);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        };
        getContentView().findViewById(R.id.btn_edit).setOnClickListener(click);
        getContentView().findViewById(R.id.btn_read_all).setOnClickListener(click);
        getContentView().findViewById(R.id.btn_settings).setOnClickListener(click);
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0,
                activity.getResources().getDimensionPixelSize(R.dimen.dp_48));
    }

    public interface MoreMenuListener {
        void onClick(View v);
    }
}
