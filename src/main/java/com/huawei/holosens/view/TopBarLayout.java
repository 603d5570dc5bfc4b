package com.huawei.holosens.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * The other version's title bar, named in its package; the bar itself is the current version's.
 * Its screens tell the bar's buttons apart by the other version's ids (left_btn, right_btn,
 * right_btn_extend, tv_right_extend, tv_right), so the areas carry those ids here.
 */
public class TopBarLayout extends com.huawei.holosens.ui.widget.TopBarLayout {
    public TopBarLayout(Context context) {
        super(context);
        useOwnIds();
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        useOwnIds();
    }

    private void useOwnIds() {
        // The extra right icon and text are the views added after the right area.
        boolean afterRight = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] rules = ((LayoutParams) child.getLayoutParams()).getRules();
            for (int verb = 0; verb < rules.length; verb++) {
                if (rules[verb] == R.id.event_track_fl_right) {
                    ((LayoutParams) child.getLayoutParams()).addRule(verb, R.id.right_btn);
                } else if (rules[verb] == R.id.event_track_fl_left) {
                    ((LayoutParams) child.getLayoutParams()).addRule(verb, R.id.left_btn);
                }
            }
            if (child.getId() == R.id.event_track_fl_left) {
                child.setId(R.id.left_btn);
            } else if (child.getId() == R.id.event_track_fl_right) {
                child.setId(R.id.right_btn);
                afterRight = true;
                getmRightText().setId(R.id.tv_right);
            } else if (afterRight && child instanceof ImageView) {
                child.setId(R.id.right_btn_extend);
            } else if (afterRight && child instanceof TextView) {
                child.setId(R.id.tv_right_extend);
            }
        }
    }
}
