/*
 * Drives an attendance filter label: tapping it opens a popup with all, abnormal and normal
 * options, and choosing one updates the label and passes a filter key to
 * AttendanceRecordViewModel. The label text doubles as state, since onClick reads it back to
 * decide which option looks selected. Option data from the view model can reset the label and
 * filter to all. The label's arrow icon points up while the popup shows and back down when it is
 * dismissed.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.AttendanceOptionBean;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

public class AbsenceViewHolder implements View.OnClickListener {

    public BaseViewHolder viewHolder;
    public AttendanceRecordViewModel viewModel;
    public ComponentActivity activity;
    public PopupWindow popupWindow;

    public TextView typeText;
    public TextView tvAll;
    public TextView tvAbnormal;
    public TextView tvNormal;

    public AbsenceViewHolder(AttendanceRecordViewModel viewModel, BaseViewHolder viewHolder, ComponentActivity activity) {
        this.viewHolder = viewHolder;
        this.viewModel = viewModel;
        // The stored activity comes from the item view's context rather than the argument, and
        // must be a ComponentActivity or this cast fails. It has to be set before initViews, which
        // inflates the popup with it.
        this.activity = (ComponentActivity) viewHolder.itemView.getContext();
        initViews();
        // Observed with the argument activity as lifecycle owner, so updates stop when it is
        // destroyed. Null or complete option data leaves the filter alone; anything else resets
        // the label and filter to all.
        viewModel.optionData.observe(activity, new Observer<AttendanceOptionBean>() {
            @Override
            public void onChanged(AttendanceOptionBean attendanceOptionBean) {
                if (attendanceOptionBean == null) {
                    return;
                }
                if (attendanceOptionBean.isComplete()) {
                    return;
                }
                typeText.setText(R.string.all);
                viewModel.setFilterType("all");
            }
        });
    }

    public final void initViews() {
        typeText = viewHolder.findView(R.id.tv_type);
        viewHolder.itemView.findViewById(R.id.view_exception).setOnClickListener(this);
        initPopupWindow();
    }

    public final void initPopupWindow() {
        View view = View.inflate(activity, R.layout.popup_window_sign_type, null);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dismissal by any route, including option clicks, restores the downward arrow; a missing
        // drawable leaves the icon unchanged.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_video_drop_down);
                if (drawable == null) {
                    return;
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                typeText.setCompoundDrawables(null, null, drawable, null);
            }
        });
        tvAll = view.findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
        tvAbnormal = view.findViewById(R.id.tv_abnormal);
        tvAbnormal.setOnClickListener(this);
        tvNormal = view.findViewById(R.id.tv_normal);
        tvNormal.setOnClickListener(this);
        // An ACTION_DOWN reaching the popup's root closes it, and ACTION_UP falls through to
        // default after performClick. Returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_exception) {
            // Selection is derived by comparing the label with the localized strings; any text
            // other than all or abnormal marks normal as selected.
            if (typeText.getText().toString().equals(ResUtils.getString(R.string.all))) {
                tvAll.setSelected(true);
                tvAbnormal.setSelected(false);
                tvNormal.setSelected(false);
            } else if (typeText.getText().toString().equals(ResUtils.getString(R.string.abnormal_sign_in))) {
                tvAll.setSelected(false);
                tvAbnormal.setSelected(true);
                tvNormal.setSelected(false);
            } else {
                tvAll.setSelected(false);
                tvAbnormal.setSelected(false);
                tvNormal.setSelected(true);
            }
            // For example, a 180 dp popup at density 3 is 540 px. With a 2000 px screen and the
            // label bottom at 1900, only 100 px remain, so the else branch runs.
            int popupHeight = ScreenUtils.dp2px(180);
            Rect rect = new Rect();
            typeText.getGlobalVisibleRect(rect);
            // Show below the label if there is room, otherwise above it
            int heightHidden = ScreenUtils.getScreenHeight() - rect.bottom;
            if (heightHidden > popupHeight) {
                popupWindow.showAsDropDown(typeText, -ScreenUtils.dp2px(12), 0);
            } else {
                // Continuing the example with a 60 px label, offset is -(540 + 60) = -600. This
                // moves the popup up from the below-label position by its own height plus the
                // label height, so it sits above the label. Both branches also shift it 12 dp
                // left.
                int offset = -(popupHeight + (rect.bottom - rect.top));
                popupWindow.showAsDropDown(typeText, -ScreenUtils.dp2px(12), offset, Gravity.START);
            }
            // The arrow flips up only after the popup is shown; the dismiss listener flips it
            // back.
            Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_video_drop_up);
            if (drawable == null) {
                return;
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            typeText.setCompoundDrawables(null, null, drawable, null);
        } else if (id == R.id.tv_all) {
            // Each option sets the label first, since the next onClick reads it back, then
            // dismisses the popup, then sends its key. All, abnormal and normal are the only keys
            // sent from here.
            typeText.setText(R.string.all);
            popupWindow.dismiss();
            viewModel.setFilterType("all");
        } else if (id == R.id.tv_abnormal) {
            typeText.setText(R.string.abnormal_sign_in);
            popupWindow.dismiss();
            viewModel.setFilterType("abnormal");
        } else if (id == R.id.tv_normal) {
            typeText.setText(R.string.normal_sign_in);
            popupWindow.dismiss();
            viewModel.setFilterType("normal");
        } else {
            Timber.d("unknown condition");
        }
    }
}
