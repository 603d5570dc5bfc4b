/*
 * Shows a dialog of audio and video stream statistics laid out as paired audio/video rows.
 * newInstance stores the screen orientation in the arguments, and onCreateView reads it to choose
 * the landscape or portrait layout and bind the text views. onStart then makes the window fill the
 * screen with a transparent background, hiding the status bar in landscape. showNetworkInfo and
 * showVideoStreamInfo fill the rows and must run after onCreateView, since the view fields are
 * null until initView assigns them. Values above 100000 are shown in scientific notation so they
 * fit their cells.
 */
package com.huawei.holosens.ui.home.live.view;

import android.app.Dialog;
import android.content.res.Configuration;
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
import com.huawei.holosens.ui.home.live.bean.StreamNetworkInfo;

import java.text.DecimalFormat;
import java.util.Locale;

public class AVStreamDialog extends DialogFragment implements View.OnClickListener {
    private TextView mTvBrAudio;
    private TextView mTvBrVideo;
    private TextView mTvPCAudio;
    private TextView mTvPCVideo;
    private TextView mTvDiscardAudio;
    private TextView mTvDiscardVideo;
    private TextView mTvDelayAudio;
    private TextView mTvDelayVideo;
    private TextView mTvJitterAudio;
    private TextView mTvJitterVideo;
    private TextView mTvFpsAudio;
    private TextView mTvFpsVideo;
    private TextView mTvPxAudio;
    private TextView mTvPxVideo;
    private boolean mIsLand;

    @Override
    public void onClick(View v) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing key reads as 0, which is not ORIENTATION_LANDSCAPE, so the portrait layout is
        // used.
        mIsLand = getArguments().getInt("screen_orientation") == Configuration.ORIENTATION_LANDSCAPE;
        View v = inflater.inflate(mIsLand ? R.layout.dialog_land_av_stream : R.layout.dialog_portrait_av_stream, container);
        initView(v);
        initData();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        // The fragment is registered as dismiss listener so its own onDismiss runs when the dialog
        // closes by an outside tap.
        dialog.setOnDismissListener(this);

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        if (mIsLand) {
            // API 30 and up hide the status bar through the insets controller; older versions fall
            // back to the full-screen window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getInsetsController().hide(WindowInsets.Type.statusBars());
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        window.setGravity(Gravity.CENTER);
        // Filling the whole screen lets the layout place its own content, with centering only
        // mattering if the size is not honoured.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // A fully transparent background replaces the default dialog frame so only the inflated
        // layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initData() {

    }

    private void initView(View v) {
        mTvPCAudio = v.findViewById(R.id.tv_protocol_code_1);
        mTvPCVideo = v.findViewById(R.id.tv_protocol_code_2);
        mTvDiscardAudio = v.findViewById(R.id.tv_discard_1);
        mTvDiscardVideo = v.findViewById(R.id.tv_discard_2);
        mTvDelayAudio = v.findViewById(R.id.tv_delay_1);
        mTvDelayVideo = v.findViewById(R.id.tv_delay_2);
        mTvJitterAudio = v.findViewById(R.id.tv_jitter_1);
        mTvJitterVideo = v.findViewById(R.id.tv_jitter_2);
        mTvFpsAudio = v.findViewById(R.id.tv_fps_1);
        mTvFpsVideo = v.findViewById(R.id.tv_fps_2);
        mTvPxAudio = v.findViewById(R.id.tv_px_1);
        mTvPxVideo = v.findViewById(R.id.tv_px_2);
        mTvBrAudio = v.findViewById(R.id.tv_bit_rate_1);
        mTvBrVideo = v.findViewById(R.id.tv_bit_rate_2);

        // The close view dismisses through a separate listener rather than this class's onClick.
        v.findViewById(R.id.tv_know).setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Pass a Configuration orientation constant such as Configuration.ORIENTATION_LANDSCAPE; other
     * values give the portrait layout.
     */
    public static AVStreamDialog newInstance(int orientation) {
        Bundle args = new Bundle();
        args.putInt("screen_orientation", orientation);
        AVStreamDialog avStreamDialog = new AVStreamDialog();
        avStreamDialog.setArguments(args);
        return avStreamDialog;
    }

    /**
     * The network info carries one maximum per metric, so the audio and video cells show the same
     * delay, jitter and discard values.
     */
    public void showNetworkInfo(StreamNetworkInfo info) {
        long maxDelay = info.getMaxDelay();
        String strDelay = maxDelay > 100000 ? new DecimalFormat("#.##E0").format(maxDelay) : String.valueOf(maxDelay);
        mTvDelayAudio.setText(strDelay);
        mTvDelayVideo.setText(strDelay);

        long maxJitter = info.getMaxJitter();
        String strJitter = maxJitter > 100000 ? new DecimalFormat("#.##E0").format(maxJitter) : String.valueOf(maxJitter);
        mTvJitterAudio.setText(strJitter);
        mTvJitterVideo.setText(strJitter);

        mTvDiscardAudio.setText(String.valueOf(info.getMaxDiscard()));
        mTvDiscardVideo.setText(String.valueOf(info.getMaxDiscard()));
    }

    public void showVideoStreamInfo(AVStreamBean bean) {
        long fps_rate = bean.getFps_rate();
        mTvFpsVideo.setText(fps_rate > 100000 ? new DecimalFormat("#.##E0").format(fps_rate) : String.valueOf(fps_rate));
        // The raw bit rate is divided by 1000 before display; for example 2500 becomes 2.5 and is
        // shown as "2.50".
        double bit_rate = bean.getBit_rate() / 1000f;
        // Locale.ROOT keeps a dot as the decimal separator whatever the device locale.
        mTvBrVideo.setText(bit_rate > 100000 ? new DecimalFormat("#.##E0").format(bit_rate) : String.format(Locale.ROOT, "%.2f", bit_rate));
        mTvPCAudio.setText(bean.getAudio_codec());
        mTvPCVideo.setText(bean.getVideo_codec());
        String strPx = String.valueOf(bean.getPx());
        // Shrink the text until the resolution fits in the view's width
        float px = mTvPxVideo.getPaint().measureText(strPx);
        // getWidth() is 0 before the view is laid out, so the text is not shrunk then;
        // the text size drops by 2 px per pass and never goes to 0 px or below.
        while (mTvPxVideo.getWidth() > 0 && px > mTvPxVideo.getWidth() && mTvPxVideo.getTextSize() > 2) {
            mTvPxVideo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvPxVideo.getTextSize() - 2);
            px = mTvPxVideo.getPaint().measureText(strPx);
        }
        // The text is set after the size loop, which measures the string with the view's paint
        // rather than reading it back from the view.
        mTvPxVideo.setText(strPx);
    }
}
