/*
 * Hold-to-record voice widget that moves between idle, recording, cancel-pending and completed
 * states, showing and hiding its child views for each. A long press on the start button begins
 * recording once audio permission is granted. A touch listener on the same button moves into and
 * out of the cancel state while the finger drags, and stops recording on release. AudioRecordUtil
 * reports back through one callback: start sets recording, progress updates the timer and progress
 * view, and stop ends in completed or idle. The state field is shared with the start and delete
 * click listeners, and refreshUi redraws from it and reports it to the state listener.
 */
package com.huawei.holosens.ui.widget;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.AudioRecordUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

import timber.log.Timber;

public class AudioRecordView extends LinearLayout {
    private static final int IDLE = 0;

    private static final int RECORDING = 1;

    private static final int TRY_CANCEL = 2;

    private static final int COMPLETE = 3;

    /**
     * This is written here, by the recorder callbacks and by the click listeners. refreshUi must
     * follow each change for the views to match.
     */
    public int state = IDLE;

    public ImageView startButton;
    public ImageView deleteButton;
    public LinearLayout cancelTipLayout;

    public RelativeLayout recordingLayout;
    public RelativeLayout completeLayout;

    public TextView startTip;

    public TextView recordingTip;
    public TextView recordingTime;
    public TextView completeTime;

    public TextView timeTip;

    public RecordProgress recordProgress;

    public ImageView animView;
    public ImageView recordingIcon;

    public Action1<String[]> permissionRequestListener;

    /**
     * Last elapsed time reported through onProgress, in milliseconds, and shown as whole seconds.
     */
    public long recordTime = 0;

    public Vibrator vibrator;

    public AudioRecordUtil recordUtil;

    public OnAudioRecordStateChangeListener stateListener;

    public interface OnAudioRecordStateChangeListener {
        void onStateChanged(int state);
    }

    public AudioRecordView(Context context) {
        super(context);
        init(context);
    }

    public AudioRecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the views must exist before listeners and recorder callbacks use them, and
     * recordUtil must exist before the touch and click listeners are set.
     */
    public final void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initViews(context);
        createRecordFiles();
        initRecordUtil(context);
        setListener(context);
    }

    public final void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_audio_record, this, true);
        startTip = rootView.findViewById(R.id.tv_start_tip);
        timeTip = rootView.findViewById(R.id.tv_time_tip);
        recordingLayout = rootView.findViewById(R.id.layout_recording);
        recordingTip = rootView.findViewById(R.id.tv_recording_tip);
        recordingTime = rootView.findViewById(R.id.tv_recording_time);
        recordingIcon = rootView.findViewById(R.id.iv_recording);
        cancelTipLayout = rootView.findViewById(R.id.layout_recording_cancel_tip);
        completeLayout = rootView.findViewById(R.id.layout_recording_complete);
        animView = rootView.findViewById(R.id.anim_view);
        completeTime = rootView.findViewById(R.id.tv_recording_complete_time);
        startButton = rootView.findViewById(R.id.btn_start);
        deleteButton = rootView.findViewById(R.id.btn_delete);
        recordProgress = rootView.findViewById(R.id.record_progress);
    }

    public final void createRecordFiles() {
        try {
            FileUtil.ensureDirExists(AppConsts.ALARM_VOICE_PATH);
            // createNewFile only creates a missing empty file and returns false when the file
            // already exists. An IOException is only logged, so construction goes on.
            boolean pcmDirCreateResult = new File(AppConsts.ALARM_VOICE_RECORD_PCM_PATH).createNewFile();
            Timber.d("pcmDirCreateResult %s", pcmDirCreateResult);

            boolean wavDirCreateResult = new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH).createNewFile();
            Timber.d("wavDirCreateResult %s", wavDirCreateResult);
        } catch (final IOException e) {
            Timber.d("IOException");
        }
    }

    public final void initRecordUtil(Context context) {
        recordUtil = new AudioRecordUtil(AppConsts.ALARM_VOICE_RECORD_PCM_PATH, AppConsts.ALARM_VOICE_RECORD_WAV_PATH);
        // The callbacks turn recorder events into state changes. onProgress also receives the
        // construction context, which supplies the theme for the red countdown colour.
        recordUtil.setCallback(new AudioRecordUtil.AudioRecordCallback() {
            @Override
            public void onStart() {
                AudioRecordView.this.onStart2();
            }

            @Override
            public void onProgress(long time) {
                onRecordTimeChange(time, context);
            }

            @Override
            public void onStop(boolean timeTooShort, boolean isCanceled) {
                onComplete(timeTooShort, isCanceled);
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                // animView must hold an AnimationDrawable. Its animation and the start button's
                // image switch together with playback.
                AnimationDrawable drawable = (AnimationDrawable) animView.getDrawable();
                if (isPlaying) {
                    startButton.setImageResource(R.mipmap.ico_yuyin_zanting);
                    drawable.start();
                } else {
                    startButton.setImageResource(R.mipmap.ic_audio_record_pause);
                    drawable.stop();
                }
            }
        });
    }

    private void setListener(Context context) {
        setTouchListener();
        setOnLongClickListener(context);
        setClickListeners();
    }

    public final void setTouchListener() {
        // Returning false lets the long-click and click handling on the same button still receive
        // the events.
        startButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (state == RECORDING) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // While recording, dragging onto the recording area switches to
                        // TRY_CANCEL. That area is then hidden and the cancel tip is shown
                        // instead.
                        if (isTouchInView(event.getRawX(), event.getRawY(), recordingLayout)) {
                            state = TRY_CANCEL;
                            refreshUi();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        recordUtil.stopRecording(false);
                    }
                } else if (state == TRY_CANCEL) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Leaving the cancel tip returns to RECORDING. isTouchInView also reports
                        // false while the tip is hidden.
                        if (!isTouchInView(event.getRawX(), event.getRawY(), cancelTipLayout)) {
                            state = RECORDING;
                            refreshUi();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A release in the cancel state stops with true, and a release while
                        // recording stops with false. The outcome arrives later through onStop.
                        recordUtil.stopRecording(true);
                    }
                }
                return false;
            }
        });
    }

    private void setOnLongClickListener(Context context) {
        startButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only an idle view starts recording. Without RECORD_AUDIO, the request is handed
                // to permissionRequestListener and nothing else happens.
                if (state == IDLE) {
                    String[] perms = {Manifest.permission.RECORD_AUDIO};
                    if (EasyPermissions.hasPermissions(context, perms)) {
                        vibrator.vibrate(1000);
                        recordUtil.startRecording();
                    } else {
                        if (permissionRequestListener != null) {
                            permissionRequestListener.call(perms);
                        }
                    }
                }
                // Returning true consumes the long press, so the start button's click does not
                // fire when this press is released.
                return true;
            }
        });
    }

    public final void setClickListeners() {
        startButton.setOnClickListener(new AudioRecordView$1(this));
        deleteButton.setOnClickListener(new AudioRecordView$2(this));
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included. A view
     * at (100, 200) sized 50 by 40 matches x from 100 to 150 and y from 200 to 240. A view that is
     * not VISIBLE never matches.
     */
    public final boolean isTouchInView(float x, float y, View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] rect = new int[2];
        v.getLocationOnScreen(rect);
        return x >= rect[0] && x <= rect[0] + v.getWidth() && y >= rect[1] && y <= rect[1] + v.getHeight();
    }

    /**
     * Stops the recorder and cancels the vibration that starts a recording.
     */
    public void release() {
        recordUtil.stop();
        vibrator.cancel();
    }

    public void setMaxTime(double maxDuration) {
        recordUtil.setMaxDuration(maxDuration);
    }

    public void setTvTimeTipTime(String text) {
        // Once this is called, the idle time tip and the last-seconds countdown stay enabled,
        // because timeTipShown is never cleared.
        timeTipShown = true;
        timeTip.setVisibility(VISIBLE);
        timeTip.setText(text);
    }

    public boolean timeTipShown;

    public final void refreshUi() {
        // recordingIcon must hold an AnimationDrawable. It is started while recording, stopped in
        // the idle and completed states, and left as it is in the cancel state.
        AnimationDrawable drawable = (AnimationDrawable) recordingIcon.getDrawable();
        switch (state) {
            case RECORDING:
                showRecordingState(drawable);
                break;
            case TRY_CANCEL:
                showCancelState();
                break;
            case COMPLETE:
                showCompleteState(drawable);
                break;
            default:
                showIdleState(drawable);
                break;
        }
        // The listener is called on every refresh, not only when the state really changes.
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public final void showCompleteState(AnimationDrawable drawable) {
        drawable.stop();
        startTip.setVisibility(GONE);
        timeTip.setVisibility(GONE);
        recordingLayout.setVisibility(GONE);
        cancelTipLayout.setVisibility(GONE);
        completeLayout.setVisibility(VISIBLE);
        recordProgress.setVisibility(GONE);

        startButton.setVisibility(VISIBLE);
        // The completed state reuses the start button as a play control, starting with the paused
        // image.
        startButton.setImageResource(R.mipmap.ic_audio_record_pause);

        deleteButton.setVisibility(VISIBLE);
    }

    public final void showCancelState() {
        startTip.setVisibility(GONE);
        timeTip.setVisibility(GONE);
        recordingLayout.setVisibility(GONE);
        cancelTipLayout.setVisibility(VISIBLE);
        completeLayout.setVisibility(GONE);
        recordProgress.setVisibility(VISIBLE);

        deleteButton.setVisibility(GONE);
    }

    public final void showRecordingState(AnimationDrawable drawable) {
        drawable.start();
        startTip.setVisibility(GONE);
        timeTip.setVisibility(GONE);
        recordingLayout.setVisibility(VISIBLE);
        cancelTipLayout.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        recordProgress.setVisibility(VISIBLE);

        deleteButton.setVisibility(GONE);
    }

    public final void showIdleState(AnimationDrawable drawable) {
        drawable.stop();
        startTip.setVisibility(VISIBLE);
        // The time tip reappears in idle only after setTvTimeTipTime has been called.
        if (timeTipShown) {
            timeTip.setVisibility(VISIBLE);
        }
        recordingLayout.setVisibility(GONE);
        cancelTipLayout.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        recordProgress.setVisibility(GONE);

        startButton.setVisibility(VISIBLE);
        startButton.setImageResource(R.mipmap.ic_audio_record_idle);
        deleteButton.setVisibility(GONE);
    }

    public void setOnAudioRecordStateChangeListener(OnAudioRecordStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOnRequestPermissionListener(Action1<String[]> permissionRequestListener) {
        this.permissionRequestListener = permissionRequestListener;
    }

    public final void onRecordTimeChange(long time, Context context) {
        Timber.d("onRecordTimeChange: time=%d", time);
        recordTime = time;
        // View.post runs these updates on the UI thread.
        recordingTime.post(new Runnable() {
            @Override
            public void run() {
                if (timeTipShown) {
                    long timeRemain = recordUtil.getMaxDuration() - recordTime;
                    // With a time tip set, the last five seconds show a countdown. For example,
                    // max 60000 and time 56500 leave 3500, shown as 3500 / 1000 + 1 = 4, with the
                    // first two characters coloured red.
                    if (timeRemain <= 5000) {
                        SpannableString spannableString = new SpannableString(recordingTip.getContext()
                                .getString(R.string.stop_recording, timeRemain / 1000 + 1));
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red, context.getTheme())), 0, 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        recordingTip.setText(spannableString);
                    }
                }
                // The text uses the latest recordTime, while the percent uses this call's time.
                // For example, 56500 of 60000 gives 56s and about 0.94.
                recordingTime.setText(recordTime / 1000 + "s");
                recordProgress.setPercent((float) (time) / recordUtil.getMaxDuration());
            }
        });
    }

    public final void onStart2() {
        Timber.d("onStart");
        state = RECORDING;
        refreshUi();
        // Resets the timer text and the progress for the new recording.
        recordingTime.post(new Runnable() {
            @Override
            public void run() {
                recordingTime.setText("0s");
                recordProgress.setPercent(0);
            }
        });
    }

    public final void onComplete(boolean timeTooShort, boolean isCanceled) {
        Timber.d("onComplete: timeShort=%b", timeTooShort);
        // Cancel is tested first, so a cancelled short recording deletes its files without the
        // too-short toast.
        if (isCanceled) {
            state = IDLE;
            recordUtil.deleteRecordFiles();
        } else if (timeTooShort) {
            state = IDLE;
            ToastUtils.showToastRes(App.getContext(), R.string.alarm_sound_short);
            recordUtil.deleteRecordFiles();
        } else {
            // Only a completed recording keeps its files, which the start and delete listeners
            // then play or remove.
            state = COMPLETE;
            completeTime.post(new Runnable() {
                @Override
                public void run() {
                    completeTime.setText(recordTime / 1000 + "s");
                }
            });
        }
        // The redraw reads the state set above when it runs on the UI thread. The recording tip is
        // reset because the countdown may have replaced its text.
        startButton.post(new Runnable() {
            @Override
            public void run() {
                recordingTip.setText(R.string.cancel_recording);
                refreshUi();
            }
        });
    }
}
