/*
 * Shows a full-screen dialog with a transparent background that lists audio and video stream
 * statistics. newInstance stores the screen orientation and a NetworkQualityInfo in the fragment
 * arguments. onCreateView picks the landscape or portrait layout from that orientation, binds the
 * text views and registers a show listener. When the dialog appears, readArguments reads the info
 * back and fills the views through showStreamInfo and showAvStreamInfo. onStart sets up the window
 * on each start, and the tv_know button dismisses the dialog.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.huawei.holosens.ui.home.data.model.AVStreamBean;
import com.huawei.holosens.ui.home.live.bean.NetworkQualityInfo;
import com.huawei.holosens.ui.home.live.bean.StreamNetworkInfo;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 展示音视频流情况的弹窗
 *
 */
public class AVStreamDialog extends DialogFragment implements View.OnClickListener {
    public TextView protocolCode1; // 音频编码
    public TextView protocolCode2; // 视频编码
    /**
     * Each pair ending in 1 and 2 receives identical text in showStreamInfo.
     */
    public TextView discard1;
    public TextView discard2;
    public TextView delay1;
    public TextView delay2;
    public TextView jitter1;
    public TextView jitter2;
    public TextView fps2;
    public TextView px2;
    public TextView bitRate2;
    /**
     * Set from the arguments in onCreateView. When no arguments exist it stays false, which
     * selects the portrait layout. onStart also reads it to decide whether to hide the status bar.
     */
    public boolean landscape;

    /**
     * The values go into the arguments Bundle, so they are available again when the fragment is
     * recreated.
     */
    public static AVStreamDialog newInstance(int orientation, NetworkQualityInfo info) {
        Bundle bundle = new Bundle();
        bundle.putInt("screen_orientation", orientation);
        bundle.putSerializable("network_quality_info", info);

        AVStreamDialog dialog = new AVStreamDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getDialog() != null) {
            // A window feature must be requested before content is added, so it is requested here,
            // before the view is returned.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    // Filling the views waits until the dialog is shown, by which time bindViews
                    // has assigned every field that the show methods use.
                    readArguments();
                }
            });
        }

        if (getArguments() != null) {
            int screenOrientation = getArguments().getInt("screen_orientation");
            landscape = (screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        int layoutId = landscape ? R.layout.dialog_land_av_stream : R.layout.dialog_portrait_av_stream;
        View view = inflater.inflate(layoutId, container);
        bindViews(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Tapping outside the dialog closes it, and dismiss events are routed to this fragment as
        // the DialogInterface.OnDismissListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Only in landscape is the status bar hidden: through the insets controller on API 30 and
        // above, or through the fullscreen flag below that.
        if (landscape) {
            // hide system bar for Android 11 or above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getInsetsController().hide(WindowInsets.Type.statusBars());
            } else {
                // hide status bar for old version
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        window.setGravity(Gravity.CENTER);
        // The window fills the screen and has a transparent background, so only the inflated
        // layout's own visuals show.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void readArguments() {
        // If the arguments or the info are missing, the views keep their layout defaults. Each
        // section is filled only when its part of the info is present.
        if (getArguments() == null) {
            return;
        }

        NetworkQualityInfo networkQuality = (NetworkQualityInfo) getArguments().getSerializable("network_quality_info");
        if (networkQuality == null) {
            return;
        }

        if (networkQuality.getStreamNetworkInfo() != null) {
            showStreamInfo(networkQuality.getStreamNetworkInfo());
        }

        if (networkQuality.getAVStreamBean() != null) {
            showAvStreamInfo(networkQuality.getAVStreamBean());
        }
    }

    public final void bindViews(View view) {
        protocolCode1 = view.findViewById(R.id.tv_protocol_code_1);
        protocolCode2 = view.findViewById(R.id.tv_protocol_code_2);
        discard1 = view.findViewById(R.id.tv_discard_1);
        discard2 = view.findViewById(R.id.tv_discard_2);
        delay1 = view.findViewById(R.id.tv_delay_1);
        delay2 = view.findViewById(R.id.tv_delay_2);
        jitter1 = view.findViewById(R.id.tv_jitter_1);
        jitter2 = view.findViewById(R.id.tv_jitter_2);
        fps2 = view.findViewById(R.id.tv_fps_2);
        px2 = view.findViewById(R.id.tv_px_2);
        bitRate2 = view.findViewById(R.id.tv_bit_rate_2);

        view.findViewById(R.id.tv_know).setOnClickListener(new AVStreamDialog$2(this));
    }

    public void showStreamInfo(final StreamNetworkInfo streamNetworkInfo) {
        final long delay = streamNetworkInfo.getMaxDelay();
        String delayStr;
        // Values above 100000 switch to the "#.##E0" exponent pattern; 100000 itself and anything
        // smaller stay plain digits, such as "100000".
        if (delay > 100000) {
            delayStr = new DecimalFormat("#.##E0").format(delay);
        } else {
            delayStr = String.valueOf(delay);
        }
        delay1.setText(delayStr);
        delay2.setText(delayStr);

        final long jitter = streamNetworkInfo.getMaxJitter();
        String jitterStr;
        // Uses the same threshold and formatting as delay.
        if (jitter > 100000) {
            jitterStr = new DecimalFormat("#.##E0").format(jitter);
        } else {
            jitterStr = String.valueOf(jitter);
        }
        jitter1.setText(jitterStr);
        jitter2.setText(jitterStr);

        // The discard count is always printed as plain digits.
        discard1.setText(String.valueOf(streamNetworkInfo.getMaxDiscard()));
        discard2.setText(String.valueOf(streamNetworkInfo.getMaxDiscard()));
    }

    public void showAvStreamInfo(final AVStreamBean avStream) {
        final long frameRate = avStream.getFps_rate();
        String frameRateStr;
        if (frameRate > 100000) {
            frameRateStr = new DecimalFormat("#.##E0").format(frameRate);
        } else {
            frameRateStr = String.valueOf(frameRate);
        }
        fps2.setText(frameRateStr);

        // Divides the raw bit rate by 1000 in float arithmetic, so 2500 becomes 2.5, which is
        // printed as "2.50" below.
        final double bitRate = avStream.getBit_rate() / 1000f;
        String bitRateStr;

        // large values are shown in exponent form
        if (bitRate > 100000) {
            // The threshold applies after the division, so only a raw rate above 100000000
            // switches to exponent form.
            bitRateStr = new DecimalFormat("#.##E0").format(bitRate);
        } else {
            // Locale.ROOT keeps the dot as the decimal separator whatever the device locale is.
            bitRateStr = String.format(Locale.ROOT, "%.2f", bitRate);
        }
        bitRate2.setText(bitRateStr);

        // The audio codec goes to the first code view and the video codec to the second.
        protocolCode1.setText(avStream.getAudio_codec());
        protocolCode2.setText(avStream.getVideo_codec());

        // shrink the text until the resolution fits the view width
        String px = String.valueOf(avStream.getPx());
        float pxSize = px2.getPaint().measureText(px);
        // Each pass lowers the text size by 2 pixels and measures again with the updated paint.
        // The loop stops once the string is no wider than px2's current width, and the text itself
        // is set only after the sizing is done.
        while (pxSize > px2.getWidth()) {
            px2.setTextSize(TypedValue.COMPLEX_UNIT_PX, px2.getTextSize() - 2);
            pxSize = px2.getPaint().measureText(px);
        }
        px2.setText(px);
    }

    @Override
    public void onClick(View v) {

    }
}
