/*
 * Drives the attendance summary card in a list row: it binds the row's views once, then reacts to
 * three view-model streams. A new date label updates the picker text and the next-period arrow,
 * then asks the view model to load the summary. A summary result fills the counts and the ring, or
 * shows the empty layout when it is null. An incomplete option bean clears the stats and resets
 * the date type. Taps on the arrows and on the label go back to the view model, so the period
 * state lives there and this class only mirrors it.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.AttendanceOptionBean;
import com.huawei.holosens.data.model.peoplemg.CMDFaceAttendanceRes;
import com.huawei.holosens.ui.widget.PaiBarCircle;
import com.huawei.holosens.utils.ResUtils;

import java.util.Objects;

public class DataGramViewHolder implements View.OnClickListener {
    private AttendanceRecordViewModel viewModel;
    private BaseViewHolder viewHolder;
    private View noDataLayout;
    private View hasDataLayout;
    private PaiBarCircle paiBarCircle;
    private TextView shouldCountView;
    private TextView absenceCountView;
    private TextView lateCountView;
    private TextView leaveEarlyCountView;

    private ImageView prePeriodView;
    private TextView calendarPickerView;
    private ImageView nextPeriodView;
    private ComponentActivity activity;

    public DataGramViewHolder(AttendanceRecordViewModel viewModel, BaseViewHolder viewHolder, ComponentActivity activity) {
        this.viewHolder = viewHolder;
        // Views are found before the observers are registered because every observer callback
        // writes to them.
        bindViews();
        this.viewModel = viewModel;
        this.activity = activity;
        // Observers use the activity as lifecycle owner, so they stay registered until that
        // activity is destroyed.
        viewModel.dateLabel.observe(activity, dateLabel -> updateDateLabel(dateLabel));
        viewModel.attendanceResult.observe(activity, dataGramRes -> showAttendanceStats(dataGramRes));
        // A null or complete bean changes nothing here; only an incomplete one clears the card to
        // its empty layout and resets the date type on the view model.
        viewModel.optionData.observe(activity, new Observer<AttendanceOptionBean>() {
            @Override
            public void onChanged(AttendanceOptionBean checkItemBean) {
                if (checkItemBean == null) {
                    return;
                }
                if (checkItemBean.isComplete()) {
                    return;
                }
                showAttendanceStats(null);
                viewModel.setDateType(5);
            }
        });
    }

    public int getItemHeight() {
        // Returns 0 until the row has been laid out.
        return viewHolder.itemView.getHeight();
    }

    private void bindViews() {
        prePeriodView = viewHolder.findView(R.id.iv_pre_period);
        prePeriodView.setOnClickListener(this);
        // The previous arrow starts selected and is never changed afterwards; only the next
        // arrow's selected state is toggled, in updateDateLabel.
        prePeriodView.setSelected(true);

        calendarPickerView = viewHolder.findView(R.id.tv_to_calendar_picker);
        calendarPickerView.setOnClickListener(this);

        nextPeriodView = viewHolder.findView(R.id.iv_next_period);
        nextPeriodView.setOnClickListener(this);

        noDataLayout = viewHolder.findView(R.id.rl_no_data);
        hasDataLayout = viewHolder.findView(R.id.ll_has_data);
        paiBarCircle = viewHolder.findView(R.id.pai_bar_circle);
        lateCountView = viewHolder.findView(R.id.tv_late_count);
        leaveEarlyCountView = viewHolder.findView(R.id.tv_leave_early_count);
        absenceCountView = viewHolder.findView(R.id.tv_absence_count);
        shouldCountView = viewHolder.findView(R.id.tv_should_count);
    }

    private void showAttendanceStats(CMDFaceAttendanceRes dataGramRes) {
        // A null result can come from the view model or from the option observer above, and it
        // hides the figures behind the no-data layout.
        if (dataGramRes == null) {
            hasDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            hasDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            absenceCountView.setText(String.valueOf(dataGramRes.getAbsentCount()));
            lateCountView.setText(String.valueOf(dataGramRes.getTardyCount()));
            leaveEarlyCountView.setText(String.valueOf(dataGramRes.getEarlyCount()));
            // A zero required count draws an empty ring rather than dividing by zero, which for
            // floats would give an infinite or NaN angle.
            if (dataGramRes.getRequiredCount() == 0) {
                paiBarCircle.setSweepAngle(0);
            } else {
                // The sweep is the share of required attendances that were met, scaled to a full
                // circle: 15 actual of 20 required gives 360 * 15 / 20 = 270 degrees.
                float sweepAngle = 360f * dataGramRes.getActualCount() / (float) dataGramRes.getRequiredCount();
                paiBarCircle.setSweepAngle(sweepAngle);
            }
            // Shown as actual over required, for example 15/20.
            shouldCountView.setText(
                    String.format("%s/%s", dataGramRes.getActualCount(), dataGramRes.getRequiredCount()));
        }
    }

    private void updateDateLabel(String dateLabel) {
        // Empty or null labels are ignored entirely, so neither the label text nor the summary is
        // refreshed.
        if (TextUtils.isEmpty(dateLabel)) {
            return;
        }
        // Matching is by exact string against the localized today, this week and this month texts.
        // These unselect the next arrow, and any other label selects it.
        if (Objects.equals(dateLabel, ResUtils.getString(R.string.today)) || Objects.equals(dateLabel,
                ResUtils.getString(R.string.this_month)) || Objects.equals(dateLabel,
                ResUtils.getString(R.string.this_week))) {
            nextPeriodView.setSelected(false);
        } else {
            nextPeriodView.setSelected(true);
        }

        calendarPickerView.setText(dateLabel);
        // Each accepted label change triggers a summary reload on the view model.
        viewModel.loadSummary();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pre_period) {
            viewModel.previousPeriod();
        } else if (id == R.id.tv_to_calendar_picker) {
            // The activity passed to the constructor must be a FragmentActivity, or this cast
            // throws ClassCastException when the label is tapped.
            viewModel.showCalendarPicker(((FragmentActivity) activity).getSupportFragmentManager());
        } else if (id == R.id.iv_next_period) {
            viewModel.nextPeriod();
        }
    }
}
