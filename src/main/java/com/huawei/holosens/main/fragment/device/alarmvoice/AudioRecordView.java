/*
 * Implements a hold-to-record control for an alarm sound. An int state drives which child views
 * are visible: 0 idle, 1 recording, 2 recording with the finger over the cancel tip, 3 recorded. A
 * long press on the start button begins recording once the microphone permission is granted. Touch
 * moves switch between states 1 and 2, and lifting the finger stops recording; in state 2 the stop
 * is a cancel. AudioRecordUtil reports start, progress, stop and playback through a callback that
 * sets state and text. updateViews applies the state to the views and informs the optional
 * listener. In state 3, tapping toggles playback and delete returns the control to idle.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.R;

import java.io.File;
import java.io.IOException;

import pub.devrel.easypermissions.EasyPermissions;

import com.huawei.holosens.utils.AudioRecordUtil;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;

public class AudioRecordView extends LinearLayout {
    public TextView startTipView;
    public LinearLayout recordingLayout;
    public TextView recordingTimeView;
    public LinearLayout cancelTipLayout;
    public RelativeLayout completeLayout;
    public LottieAnimationView animView;
    public TextView completeTimeView;
    public ImageView startButton;
    public ImageView deleteButton;
    public RecordProgress recordProgress;

    /**
     * Records to fixed PCM and WAV paths from AppConsts, so every instance of this view uses the
     * same two files.
     */
    public AudioRecordUtil audioRecorder;

    // 当前的录制状态 0-空闲 1-录制中 2-录制中 滑动到取消录制的位置 3-录制结束
    public int state = 0;
    /**
     * Latest elapsed recording time in milliseconds from onProgress. It feeds both the live
     * counter and the final duration label.
     */
    public long recordTime = 0;

    public Vibrator vibrator;

    public OnAudioRecordStateChangeListener stateListener;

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
     * Each branch sets the visibility of all seven child views, so the result does not depend on
     * the previous state. Only the start button image differs between branches. Any value outside
     * 1 to 3 falls to default and is drawn as idle.
     */
    public final void updateViews() {
        switch (state) {
            case 3:
                startTipView.setVisibility(View.GONE);
                recordingLayout.setVisibility(View.GONE);
                cancelTipLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.VISIBLE);
                recordProgress.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(R.mipmap.ic_audio_record_pause);
                deleteButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                startTipView.setVisibility(View.GONE);
                recordingLayout.setVisibility(View.GONE);
                cancelTipLayout.setVisibility(View.VISIBLE);
                completeLayout.setVisibility(View.GONE);
                recordProgress.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(R.mipmap.ic_audio_record_start);
                deleteButton.setVisibility(View.GONE);
                break;
            case 1:
                startTipView.setVisibility(View.GONE);
                recordingLayout.setVisibility(View.VISIBLE);
                cancelTipLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.GONE);
                recordProgress.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(R.mipmap.ic_audio_record_start);
                deleteButton.setVisibility(View.GONE);
                break;
            default:
                startTipView.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.GONE);
                cancelTipLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.GONE);
                recordProgress.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(R.mipmap.ic_audio_record_idle);
                deleteButton.setVisibility(View.GONE);
                break;
        }
        // The listener is informed on every call, including repeats of the same state, and only
        // after the views are updated.
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public final void init(Context context) {
        // Used for the one-second pulse when a long press starts recording.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        View view = LayoutInflater.from(context).inflate(R.layout.view_audio_record, this, true);
        startTipView = view.findViewById(R.id.tv_start_tip);
        recordingLayout = view.findViewById(R.id.layout_recording);
        recordingTimeView = view.findViewById(R.id.tv_recording_time);
        cancelTipLayout = view.findViewById(R.id.layout_recording_cancel_tip);
        completeLayout = view.findViewById(R.id.layout_recording_complete);
        animView = view.findViewById(R.id.anim_view);
        completeTimeView = view.findViewById(R.id.tv_recording_complete_time);
        startButton = view.findViewById(R.id.btn_start);
        deleteButton = view.findViewById(R.id.btn_delete);
        recordProgress = view.findViewById(R.id.record_progress);

        // Creates the directory and both files before the recorder is built. An IOException is
        // only printed, and setup continues.
        try {
            FileUtil.ensureDirExists(AppConsts.ALARM_VOICE_PATH);
            new File(AppConsts.ALARM_VOICE_RECORD_PCM_PATH).createNewFile();
            new File(AppConsts.ALARM_VOICE_RECORD_WAV_PATH).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        audioRecorder = new AudioRecordUtil(AppConsts.ALARM_VOICE_RECORD_PCM_PATH, AppConsts.ALARM_VOICE_RECORD_WAV_PATH);
        audioRecorder.setCallback(new AudioRecordUtil.AudioRecordCallback() {
            @Override
            public void onStart() {
                state = 1;
                updateViews();
                // The text reset is posted, so it runs on the view's UI thread after the current
                // code returns.
                recordingTimeView.post(new Runnable() {
                    @Override
                    public void run() {
                        recordingTimeView.setText("0s");
                        recordProgress.setPercent(0);
                    }
                });
            }

            @Override
            public void onStop(boolean timeShort, boolean isCancelled) {
                String msg = "onComplete: timeShort=" + timeShort;
                if (isCancelled) {
                    state = 0;
                    audioRecorder.deleteRecordFiles();
                } else {
                    if (timeShort) {
                        state = 0;
                        ToastUtils.showToastRes(App.getInstance(), R.string.alarm_sound_short);
                        audioRecorder.deleteRecordFiles();
                    } else {
                        state = 3;
                        completeTimeView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Integer division truncates: a recordTime of 5999 is shown as 5s.
                                completeTimeView.setText(recordTime / 1000 + "s");
                            }
                        });
                    }
                }
                // The view refresh is posted after state has been assigned, so it draws the new
                // state on the UI thread.
                startButton.post(new Runnable() {
                    @Override
                    public void run() {
                        updateViews();
                    }
                });
            }

            @Override
            public void onPlayStateChanged(boolean isReading) {
                if (isReading) {
                    animView.playAnimation();
                } else {
                    animView.pauseAnimation();
                }
            }

            @Override
            public void onProgress(long time) {
                String msg = "onRecordTimeChange: time=" + time;
                // The field is stored before posting. The posted text reads the field when it
                // runs, but the percent uses this call's time. Example: time 3000 with a maximum
                // of 15000 gives a percent of 0.2 and the text 3s.
                recordTime = time;
                recordingTimeView.post(new Runnable() {
                    @Override
                    public void run() {
                        recordingTimeView.setText(recordTime / 1000 + "s");
                        recordProgress.setPercent(time / (float) audioRecorder.getMaxDuration());
                    }
                });
            }
        });

        // Returning false leaves the events unconsumed, so the long-click and click listeners
        // below still fire on the same button.
        startButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (state == 1) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // In state 1, moving onto the on-screen area of recordingLayout switches
                        // to state 2. In state 2, leaving cancelTipLayout switches back to state
                        // 1.
                        boolean isTouchCancelView = isTouchInView(event.getRawX(), event.getRawY(), recordingLayout);
                        if (isTouchCancelView) {
                            state = 2;
                            updateViews();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // false keeps the recording. true, in state 2 below, marks it cancelled,
                        // and onStop then deletes the files.
                        audioRecorder.stopRecording(false);
                    }
                } else if (state == 2) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        boolean isTouchCancelView = isTouchInView(event.getRawX(), event.getRawY(), cancelTipLayout);
                        if (!isTouchCancelView) {
                            state = 1;
                            updateViews();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        audioRecorder.stopRecording(true);
                    }
                }
                return false;
            }
        });

        startButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Recording can start only from idle. A long press in any other state is consumed
                // and does nothing.
                if (state == 0) {
                    String permission = Manifest.permission.RECORD_AUDIO;
                    String[] perms = new String[]{permission};
                    if (EasyPermissions.hasPermissions(context, perms)) {
                        vibrator.vibrate(1000);
                        audioRecorder.startRecording();
                    } else {
                        String desc = CommonPermissionUtils.getInstance().describePermissions(context, perms);
                        // Casts the context to Activity, so this view must be created with an
                        // Activity context or this line throws.
                        EasyPermissions.requestPermissions((Activity) context, context.getString(R.string.permission_request, desc), 2021, perms);
                    }
                }
                // Returning true consumes the long press, so no click follows it when the finger
                // lifts.
                return true;
            }
        });

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only toggles playback once a recording is finished. In other states it
                // has no effect.
                if (state == 3) {
                    audioRecorder.togglePlayback();
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 3) {
                    audioRecorder.deleteRecordFiles();
                    state = 0;
                    updateViews();
                }
            }
        });
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, edges included, and a view
     * that is not visible never matches. Example: a 50 by 40 view at screen position 100, 200
     * matches x from 100 to 150 and y from 200 to 240.
     */
    public final boolean isTouchInView(float x, float y, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];              //获取控件左上角的X坐标
        int top = location[1];               //获取控件左上角的Y坐标
        int right = left + view.getWidth();  //获取控件右下角的X坐标
        int bottom = top + view.getHeight(); //获取控件右下角的Y坐标
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return true;
        }
        return false;
    }

    /**
     * Holds a single listener and replaces any earlier one. null is allowed, since updateViews
     * checks for it.
     */
    public void setOnAudioRecordStateChangeListener(OnAudioRecordStateChangeListener stateChangeListener) {
        this.stateListener = stateChangeListener;
    }

    public interface OnAudioRecordStateChangeListener {
        void onStateChanged(int state);
    }
}
