/*
 * Lets the user pick a playback speed step from -2 to 2 and reports it through speedListener, or
 * reports null when the user cancels. onCreateView reads the current step and orientation from the
 * "current_speed" and "is_land" arguments, and these then choose the layout, the window animation
 * and which speed view is marked selected. Portrait shows a bottom sheet with a cancel button.
 * Landscape slides in from the right and treats an up event that falls left of the rightmost 150
 * dp of the screen as cancel. A click on any wired view dismisses the dialog before the listener
 * is called.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseDialogFragment;
import com.huawei.holosens.utils.ScreenUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class PlaybackSpeedSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Receives 2, 1, 0, -1 or -2 for the five speed views, and null on cancel.
     */
    public Action1<Integer> speedListener;
    public boolean isLand;
    /**
     * Current step from -2 to 2; stays 0 when the argument is absent.
     */
    public int speed;

    public PlaybackSpeedSelectDialog() {
    }

    public static PlaybackSpeedSelectDialog newInstance(int speed, boolean isLand) {
        Bundle args = new Bundle();
        args.putInt("current_speed", speed);
        args.putBoolean("is_land", isLand);
        PlaybackSpeedSelectDialog playrecordspeeddialog = new PlaybackSpeedSelectDialog();
        playrecordspeeddialog.setArguments(args);
        return playrecordspeeddialog;
    }

    /**
     * The bundle is read with the same keys that newInstance writes.
     */
    public static PlaybackSpeedSelectDialog newInstanceFromArgs(Bundle bundle) {
        PlaybackSpeedSelectDialog playrecordspeeddialog = new PlaybackSpeedSelectDialog();
        playrecordspeeddialog.setArguments(bundle);
        return playrecordspeeddialog;
    }

    public void setSpeedListener(Action1<Integer> speedListener) {
        this.speedListener = speedListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog closes even without a listener, and taps on other ids
        // only dismiss.
        dismiss();
        if (null == speedListener) {
            return;
        }
        int id = v.getId();
        // Maps view ids to steps, from tv_speed_4 giving 2 down to tv_speed_1_4 giving -2.
        if (id == R.id.tv_speed_4) {
            speedListener.call(2);
        } else if (id == R.id.tv_speed_2) {
            speedListener.call(1);
        } else if (id == R.id.tv_speed_1) {
            speedListener.call(0);
        } else if (id == R.id.tv_speed_1_2) {
            speedListener.call(-1);
        } else if (id == R.id.tv_speed_1_4) {
            speedListener.call(-2);
        } else if (id == R.id.tv_cancel) {
            speedListener.call(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (null != args) {
            // Must be read before getThemeRes and getLayoutRes, which both branch on isLand.
            isLand = args.getBoolean("is_land");
            speed = args.getInt("current_speed", 0);
        }

        if (getDialog() != null) {
            int theme = getThemeRes();
            // The chosen style is applied as the window animation, so it slides in from the right
            // in landscape and up from the bottom in portrait.
            getDialog().getWindow().setWindowAnimations(theme);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(getLayoutRes(), container);
        setupViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null == dialog) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);

        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        // Landscape places the panel at the end edge, and portrait places it at the bottom.
        window.setGravity(isLand ? Gravity.END : Gravity.BOTTOM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The status and navigation bars are passed as the inset types to hide; before API 30 the
            // full-screen flag does the same job.
            window.getInsetsController().hide(WindowInsets.Type.statusBars());
            window.getInsetsController().hide(WindowInsets.Type.navigationBars());
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Full-screen window with a transparent background, so the layout places the visible
        // panel. In landscape, taps outside the panel reach the root view's touch listener.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final int getLayoutRes() {
        return isLand ? R.layout.dialog_play_speed_land : R.layout.dialog_play_speed;
    }

    public final int getThemeRes() {
        return isLand ? R.style.DialogRightLeft : R.style.DialogBottomUp;
    }

    public final void setupViews(View view) {
        // index = speed + 2, from 1/4x (index 0) up to 4x (index 4)
        TextView[] textViews = new TextView[5];
        textViews[4] = initSpeedView(view, R.id.tv_speed_4);
        textViews[3] = initSpeedView(view, R.id.tv_speed_2);
        textViews[2] = initSpeedView(view, R.id.tv_speed_1);
        textViews[1] = initSpeedView(view, R.id.tv_speed_1_2);
        textViews[0] = initSpeedView(view, R.id.tv_speed_1_4);
        // Index is speed + 2; for example, speed 1 marks index 3, and a step outside -2..2 marks
        // no view.
        for (int i = 0; i < 5; ++i) {
            textViews[i].setSelected(speed + 2 == i);
        }
        if (!isLand) {
            // Only the portrait layout has a cancel view; its click reaches onClick and reports
            // null.
            initSpeedView(view, R.id.tv_cancel);
        } else {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Consuming the down event left of the strip makes the rest of that
                            // gesture come to this listener.
                            if (event.getRawX() < ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(150)) {
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // For example, if 150 dp is 450 px on a 2000 px wide screen, an up
                            // event at any x below 1550 dismisses and reports null.
                            if (event.getRawX() < ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(150)) {
                                dismiss();
                                if (null != speedListener) {
                                    speedListener.call(null);
                                }
                                return true;
                            }
                            break;
                        default:
                            Timber.d("unknown condition");
                            break;
                    }
                    // Touches inside the strip stay unhandled here.
                    return false;
                }
            });
        }
    }

    /**
     * Each view wired here sends its clicks to onClick.
     */
    public final TextView initSpeedView(View parentView, int viewId) {
        TextView textView = parentView.findViewById(viewId);
        textView.setOnClickListener(this);
        return textView;
    }

    public Action1<Integer> getSpeedListener() {
        return speedListener;
    }
}
