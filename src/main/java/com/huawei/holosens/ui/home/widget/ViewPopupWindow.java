/*
 * Shows a drop-down popup with three options, numbered 0, 1 and 2, that marks the current option
 * as selected and reports taps through a callback. The constructor inflates the layout, sets up
 * the window and routes clicks from all three text views to this object's onClick. showAtCondition
 * sets the selection and anchors the popup below a view. onClick turns the tapped view into its
 * index, calls the callback, then dismisses the popup, which fires the dismiss listener passed to
 * the constructor.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class ViewPopupWindow implements View.OnClickListener {
    public final Action1<Integer> clickListener;
    public final PopupWindow popupWindow;
    public TextView timeLimitView;
    public TextView thumbView;
    public TextView eventView;

    public ViewPopupWindow(Context context, Action1<Integer> action1, PopupWindow.OnDismissListener dismissListener) {
        this.clickListener = action1;
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_play_back_view, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets a tap outside
        // the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // This listener runs on every dismissal, including the one at the end of onClick.
        popupWindow.setOnDismissListener(dismissListener);

        timeLimitView = contentView.findViewById(R.id.tv_time_lime_view);
        thumbView = contentView.findViewById(R.id.tv_thumb_view);
        eventView = contentView.findViewById(R.id.tv_event_view);
        timeLimitView.setOnClickListener(this);
        thumbView.setOnClickListener(this);
        eventView.setOnClickListener(this);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * A condition of 0, 1 or 2 selects that option and clears the other two. Any other value only
     * logs and leaves the earlier selection as it was, but the popup is still shown.
     */
    public void showAtCondition(@NonNull View view, int condition) {
        if (popupWindow == null) {
            return;
        }
        switch (condition) {
            case 0:
                timeLimitView.setSelected(true);
                thumbView.setSelected(false);
                eventView.setSelected(false);
                break;
            case 1:
                timeLimitView.setSelected(false);
                thumbView.setSelected(true);
                eventView.setSelected(false);
                break;
            case 2:
                timeLimitView.setSelected(false);
                thumbView.setSelected(false);
                eventView.setSelected(true);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }

        // Moves the popup 12 dp to the left of the anchor's left edge. The value is converted to
        // pixels so the shift stays the same across screen densities.
        popupWindow.showAsDropDown(view, -ScreenUtils.dp2px(12f), 0);
    }

    @Override
    public void onClick(View view) {
        // A view whose id matches none of the three skips the callback but still reaches the
        // dismiss below.
        int viewId = view.getId();
        if (viewId == R.id.tv_time_lime_view) {
            clickListener.call(0);
        } else if (viewId == R.id.tv_thumb_view) {
            clickListener.call(1);
        } else if (viewId == R.id.tv_event_view) {
            clickListener.call(2);
        }

        // The callback runs before this call, so it sees the popup still showing.
        popupWindow.dismiss();
    }
}
