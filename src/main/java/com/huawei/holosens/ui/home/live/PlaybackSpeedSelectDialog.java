/*
 * Shows a playback-speed picker as a full-screen, transparent dialog fragment that slides in from
 * the right in landscape or up from the bottom in portrait. Its arguments bundle supplies the
 * orientation flag and a list of at most five PlaySpeed entries, each paired by index with one
 * speed label whose selected state mirrors the entry's checked flag. Tapping a label rewrites the
 * checked flags and hands the whole list to the callback, while cancel or a landscape tap outside
 * the panel passes null. setCallback must be called before the user can interact with the dialog.
 */
package com.huawei.holosens.ui.home.live;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PlaySpeed;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;

import rx.functions.Action1;

import timber.log.Timber;

public class PlaybackSpeedSelectDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Indexed like mPlaySpeeds and filled in initView: slot 0 holds tv_speed_1_4 and slot 4 holds
     * tv_speed_4.
     */
    private TextView[] tvSpeeds = new TextView[5];
    private boolean isLand;
    /**
     * Read from the "speed" argument; this same list is mutated on selection and passed back
     * through the callback.
     */
    private ArrayList<PlaySpeed> mPlaySpeeds;
    /**
     * Receives the updated list on a speed choice, or null on cancel or an outside tap; it is
     * never null-checked, so it must be set before any click or touch.
     */
    private Action1<ArrayList<PlaySpeed>> mCallback;

    /**
     * Callers must put "is_land" and "speed" into the bundle, because onCreateView reads both from
     * it.
     */
    public static PlaybackSpeedSelectDialog newInstance(Bundle bundle) {
        PlaybackSpeedSelectDialog f = new PlaybackSpeedSelectDialog();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // isLand must be read before the two helpers below, which pick the layout and animation
        // from it.
        isLand = getArguments().getBoolean("is_land");
        mPlaySpeeds = getArguments().getParcelableArrayList("speed");

        int windowAnimation = getWindowAnimation();
        int layoutResId = getLayoutResId();
        getDialog().getWindow().setWindowAnimations(windowAnimation);
        View view = inflater.inflate(layoutResId, container);
        initView(view);
        return view;
    }

    private int getLayoutResId() {
        if (this.isLand) {
            return R.layout.dialog_play_speed_land;
        }
        return R.layout.dialog_play_speed;
    }

    private int getWindowAnimation() {
        if (this.isLand) {
            return R.style.DialogRightLeft;
        }
        return R.style.DialogBottomUp;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Right edge for the landscape side panel, bottom edge for the portrait sheet.
        window.setGravity(isLand ? Gravity.END : Gravity.BOTTOM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The values passed to hide() are the platform's status-bar and navigation-bar
            // inset types.
            window.getInsetsController().hide(WindowInsets.Type.statusBars());
            window.getInsetsController().hide(WindowInsets.Type.navigationBars());
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView(View view) {
        tvSpeeds[4] = findAndSetListener(view, R.id.tv_speed_4);
        tvSpeeds[3] = findAndSetListener(view, R.id.tv_speed_2);
        tvSpeeds[2] = findAndSetListener(view, R.id.tv_speed_1);
        tvSpeeds[1] = findAndSetListener(view, R.id.tv_speed_1_2);
        tvSpeeds[0] = findAndSetListener(view, R.id.tv_speed_1_4);

        // Pairs list entry i with label i, so the list must hold at most five entries; a shorter
        // list leaves the remaining labels untouched.
        for (int i = 0; i < mPlaySpeeds.size(); i++) {
            tvSpeeds[i].setSelected(mPlaySpeeds.get(i).isChecked());
        }

        // Only the portrait layout has a cancel button; in landscape, dismissal goes through the
        // touch listener below.
        if (!isLand) {
            findAndSetListener(view, R.id.tv_cancel);
        }

        if (!isLand) {
            return;
        }

        // Treats touches whose raw x lies left of ScreenUtils.sHeightPixels minus 150 dp as
        // outside the side panel; for example, with 2000 and 450 the boundary is x = 1550.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // Consuming the down event is what makes the matching ACTION_UP reach this
                    // listener.
                    case MotionEvent.ACTION_DOWN:
                        if (event.getRawX() < ScreenUtils.sHeightPixels - ScreenUtils.dip2px(150)) {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getRawX() < ScreenUtils.sHeightPixels - ScreenUtils.dip2px(150)) {
                            // Sends the same null signal as the portrait cancel button.
                            mCallback.call(null);
                            return true;
                        }
                        break;
                    default:
                        Timber.d("unknown condition");
                        break;
                }
                return false;
            }
        });
    }

    private TextView findAndSetListener(View view, int resId) {
        TextView viewById = view.findViewById(resId);
        viewById.setOnClickListener(this);
        return viewById;
    }

    // Wrapped at build time by the single-click and click-tracking aspects.
    @Override
    public void onClick(View v) {
        // which becomes the index into mPlaySpeeds and tvSpeeds; it stays -1 for cancel and
        // unknown views, so no selection is made for them.
        int which = -1;
        if (v.getId() == R.id.tv_speed_4) {
            which = 4;
        } else if (v.getId() == R.id.tv_speed_2) {
            which = 3;
        } else if (v.getId() == R.id.tv_speed_1) {
            which = 2;
        } else if (v.getId() == R.id.tv_speed_1_2) {
            which = 1;
        } else if (v.getId() == R.id.tv_speed_1_4) {
            which = 0;
        } else if (v.getId() == R.id.tv_cancel) {
            mCallback.call(null);
        }

        // Example: tapping tv_speed_2 gives 3, so every entry is unchecked, entry 3 is checked and
        // the list is passed on; clearing all flags first leaves exactly one entry checked.
        if (which != -1) {
            for (PlaySpeed playSpeed : mPlaySpeeds) {
                playSpeed.setChecked(false);
            }
            mPlaySpeeds.get(which).setChecked(true);
            mCallback.call(mPlaySpeeds);
        }
    }

    public void setCallback(Action1<ArrayList<PlaySpeed>> callback) {
        this.mCallback = callback;
    }
}
