/*
 * A compound control that wraps a RulerSeekBar with a floating progress label, min and max labels,
 * and plus and minus buttons. The constructor reads showRuler, min and max from attributes and
 * then inflates the layout; initViews pushes those values into the seek bar. Each progress change
 * moves the floating label, forwards the event to barChangeListener, and toggles the end labels.
 * On release, the buttons step by one, and with the ruler shown the seek bar snaps to the nearest
 * tenth of the range. Every programmatic change goes through setProgress, which posts the update
 * to the seek bar.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.MathUtils;
import com.huawei.holosens.utils.ScreenUtils;

public class RulerProgressBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    public RulerSeekBar seekBar;
    public TextView seekBarProgressText;
    public TextView maxProgressText;
    public TextView minProgressText;
    public ImageView decreaseButton;
    public ImageView addButton;

    /**
     * Must be set through setBarChangeListener before the first progress change, because
     * onProgressChanged calls it without a null check.
     */
    public OnSeekBarChangeListener barChangeListener;

    /**
     * These defaults stay in effect when the view is created without attributes.
     */
    public boolean showRuler = false;

    public int minProgress = 0;
    public int maxProgress = 100;

    /**
     * API 26 is required because initViews calls SeekBar.setMin.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public RulerProgressBar(@NonNull Context context) {
        this(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public RulerProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public RulerProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The integer indices are positions in the RulerProgressBar styleable array: 2 is
        // showRuler, 1 is min, 0 is max.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerProgressBar);
            showRuler = typedArray.getBoolean(2, false);
            minProgress = typedArray.getInteger(1, 0);
            maxProgress = typedArray.getInteger(0, 100);
            typedArray.recycle();
        }

        // Runs after the attributes are read, so the seek bar and labels receive the configured
        // range.
        initViews(context);
    }

    /**
     * Passes the configured bounds to MathUtils.clamp.
     */
    public int clampProgress(int progress) {
        return MathUtils.clamp(progress, minProgress, maxProgress);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void initViews(Context context) {
        // With attachToRoot true the layout becomes this view's children, so rootView is this
        // control.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_tick_progressbar, this, true);
        seekBar = rootView.findViewById(R.id.seek_bar);
        seekBar.setShowRuler(showRuler);
        seekBar.setMax(maxProgress);
        seekBar.setMin(minProgress);
        decreaseButton = rootView.findViewById(R.id.iv_decrease_progress);
        addButton = rootView.findViewById(R.id.iv_add_progress);
        seekBarProgressText = rootView.findViewById(R.id.tv_seekbar_progress_num);
        maxProgressText = rootView.findViewById(R.id.tv_max_progress_num);
        minProgressText = rootView.findViewById(R.id.tv_min_progress_num);

        maxProgressText.setText(String.valueOf(maxProgress));
        minProgressText.setText(String.valueOf(minProgress));
        // This object gets change events from the seek bar and touch events from the seek bar and
        // both buttons; onTouch tells them apart by view id.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setOnTouchListener(this);
        decreaseButton.setOnTouchListener(this);
        addButton.setOnTouchListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekBarProgressText.setText(String.valueOf(this.seekBar.getProgress()));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekBarProgressText.getLayoutParams();
        // The label's start margin follows the thumb's left edge plus 24dp. This cast requires the
        // label's parent in the layout to be a RelativeLayout.
        params.setMarginStart(this.seekBar.getThumb().getBounds().left + ScreenUtils.dp2px(24));
        barChangeListener.onProgressChanged(seekBar, progress, fromUser);


        // The thresholds at which an end label is hidden depend on exact ranges; any other range
        // uses 5 and 890. For example, with max 100, progress 95 is above 90, so the max label is
        // hidden.
        int showMin = 5;
        int showMax = 890;
        if (maxProgress == 100) {
            showMax = 90;
        } else if (maxProgress == 1000) {
            showMax = 870;
            showMin = 235;
        } else if (maxProgress == 999) {
            showMax = 890;
            showMin = 235;
        } else if (maxProgress == 900 && minProgress == 10) {
            showMax = 784;
            showMin = 76;
        }

        // Only one label is hidden per call, and the other keeps its previous visibility; both
        // become visible again once progress is back inside the window.
        if (progress > showMax) {
            maxProgressText.setVisibility(GONE);
        } else if (progress < showMin) {
            minProgressText.setVisibility(GONE);
        } else {
            maxProgressText.setVisibility(VISIBLE);
            minProgressText.setVisibility(VISIBLE);
        }
    }

    /**
     * Start and stop tracking are not needed; snapping happens in onTouch instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN has no break, so it falls into ACTION_MOVE, whose break ends the switch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.iv_add_progress:
                        addButton.setImageResource(R.mipmap.ptz_plus_pressed);
                        int progressUp = seekBar.getProgress() + 1;
                        // The result is capped at the seek bar's max, so pressing at max keeps
                        // max. The minus branch below caps at min in the same way.
                        setProgress(progressUp > seekBar.getMax() ? seekBar.getMax() : progressUp);
                        break;
                    case R.id.iv_decrease_progress:
                        decreaseButton.setImageResource(R.mipmap.ptz_sub_pressed);
                        int progressDown = seekBar.getProgress() - 1;
                        setProgress(progressDown < seekBar.getMin() ? seekBar.getMin() : progressDown);
                        break;
                    default:
                        break;
                }
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.iv_decrease_progress) {
                    decreaseButton.setImageResource(R.mipmap.ptz_sub_normal);
                } else if (v.getId() == R.id.iv_add_progress) {
                    addButton.setImageResource(R.mipmap.ptz_plus_normal);
                } else {
                    // Only a release on the seek bar itself gets here; without the ruler the
                    // released value is kept as is.
                    if (showRuler) {
                        // Snap to the nearest of the ten ruler ticks
                        int current = seekBar.getProgress();
                        // The step keeps its fraction so the last tick lands on max.
                        // Example: min 10, max 900 gives step 89; progress 150 is tick 1
                        // with remainder 51, above 44.5, so it snaps to 188.
                        float step = (maxProgress - minProgress) / 10.0f;
                        // Truncation gives the index of the tick at or below the current progress.
                        int currentTick = (int) ((current - minProgress) / step);
                        float currentFormerPart = (current - minProgress) - currentTick * step;
                        int currentProgress;
                        // A remainder of exactly half a step stays on the lower tick.
                        if (currentFormerPart > step / 2.0f) {
                            currentProgress = Math.round(currentTick * step + step);
                        } else {
                            currentProgress = Math.round(currentTick * step);
                        }
                        // Ticks are counted from minProgress, so the offset is added back before
                        // setting the value.
                        currentProgress += minProgress;
                        setProgress(currentProgress);
                        // This break leaves the whole switch, not just the if.
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Returns false so the seek bar still handles drags itself and the buttons still receive
        // their events.
        return false;
    }

    public void setBarChangeListener(OnSeekBarChangeListener barChangeListener) {
        this.barChangeListener = barChangeListener;
    }

    /**
     * The update is posted to the seek bar's queue, so it runs after the current touch dispatch.
     * SeekBar.setProgress clamps to its own min and max and fires onProgressChanged.
     */
    public void setProgress(int progress) {
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
            }
        });
    }
}
