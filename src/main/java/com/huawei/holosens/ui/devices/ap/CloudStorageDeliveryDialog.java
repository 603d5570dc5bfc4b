/*
 * Full-screen dialog that shows a cloud storage text with a check-now button and a close button.
 * newInstance packs the text and the device and channel ids into the arguments, and initViews
 * reads them back when the view is created. Check-now passes both ids to confirmCallback and then
 * dismisses. The callback is invoked without a null check, so setConfirmCallback must be called
 * before the user can tap. onStart hides the status bar and stretches the window over a
 * transparent background every time the dialog starts.
 */
package com.huawei.holosens.ui.devices.ap;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;

import rx.functions.Action2;

/**
 * 云存储下发弹窗
 */
public class CloudStorageDeliveryDialog extends DialogFragment {

    /**
     * Receives deviceId first and channelId second.
     */
    public Action2<String, String> confirmCallback;

    public static CloudStorageDeliveryDialog newInstance(String cloudInfo, String deviceId, String channelId) {
        CloudStorageDeliveryDialog dialog = new CloudStorageDeliveryDialog();
        Bundle bundle = new Bundle();
        // These keys must match the ones initViews reads; a mismatch would silently yield empty
        // strings.
        bundle.putString("CLOUD_INFO", cloudInfo);
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // When there is no dialog window, these tweaks are skipped and only the view is inflated.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setWindowAnimations(R.style.DialogScale);
        }
        View view = inflater.inflate(R.layout.dialog_cloud_storage_delivery, container);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Registers the fragment itself, since DialogFragment implements OnDismissListener, so
        // closing the dialog reaches the fragment's onDismiss.
        dialog.setOnDismissListener(this);

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API>=30：通过 InsetsController 隐藏
            window.getInsetsController().hide(WindowInsets.Type.statusBars());
        } else {
            // API<30：全屏，隐藏状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Set here rather than in onCreateView, so that MATCH_PARENT overrides the dialog's
        // default wrapped size. The transparent background leaves the layout to draw its own
        // edges.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    public final void initViews(View view) {

        Bundle bundle = getArguments();
        // Without arguments there is nothing to show, so the dialog closes itself and no button
        // listeners are set.
        if (bundle == null) {
            dismiss();
            return;
        }
        // The default covers both a missing key and a stored null, so the callback never receives
        // null ids.
        String cloudInfo = bundle.getString("CLOUD_INFO", "");
        String deviceId = bundle.getString("device_id", "");
        String channelId = bundle.getString("channel_id", "");

        TextView tvCloudInfo = view.findViewById(R.id.tv_cloud_info);
        tvCloudInfo.setText(cloudInfo);

        // 立即查看
        view.findViewById(R.id.btn_check_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, while the fragment is still attached.
                confirmCallback.call(deviceId, channelId);
                dismiss();
            }
        });

        // 关闭
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setConfirmCallback(Action2<String, String> callback) {
        this.confirmCallback = callback;
    }

}
