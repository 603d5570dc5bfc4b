/*
 * Lets the user pick a start and end time of day, asks the hosting activity for the records in
 * that range, and hands the chosen ones back for download. selectedRecords holds what the host
 * returned; refreshSelection derives pendingRecords, those neither downloaded nor downloading, or
 * in merge mode counts one merged record spanning the selection. The count text and confirm button
 * follow these results, and confirm sends the pending list or the merged record through Callback,
 * then resets the form. The host must implement Callback for records to be fetched or sent.
 */
package com.huawei.holosens.ui.home.download;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.view.dialog.TimePickDialog;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeSegmentFragment extends BaseFragment implements View.OnClickListener {
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView mergeRecordView;
    private ImageView mergeableButton;
    private TextView extraInfoView;
    private Button confirmButton;
    /**
     * Replaced by the list the host returns in refreshRecords, hence not final like
     * pendingRecords.
     */
    private List<Record> selectedRecords = new ArrayList<>();
    /**
     * Rebuilt by every non-merge refreshSelection; confirm sends it as it stands.
     */
    private final List<Record> pendingRecords = new ArrayList<>();
    private Callback callback;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_time_segment_selection;
    }

    @Override
    public void bindView(View contentView) {
        startTimeView = contentView.findViewById(R.id.start_time);
        endTimeView = contentView.findViewById(R.id.end_time);
        mergeRecordView = contentView.findViewById(R.id.tv_merge_record);
        mergeableButton = contentView.findViewById(R.id.btn_mergeable);
        extraInfoView = contentView.findViewById(R.id.tv_extra_info);
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        initMergeTip();
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        mergeableButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetSelection();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a host implementing Callback, callback stays null: confirm does nothing and a
        // time change shows an unknown-error toast.
        if (getActivity() instanceof Callback) {
            callback = (Callback) getActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time:
                showTimePicker(startTimeView);
                break;
            case R.id.end_time:
                showTimePicker(endTimeView);
                break;
            case R.id.btn_mergeable:
                // Flipping merge mode recounts at once, since merged and per-record counts differ.
                mergeableButton.setSelected(!mergeableButton.isSelected());
                refreshSelection();
                break;
            case R.id.btn_confirm:
                if (selectedRecords.isEmpty()) {
                    return;
                }

                if (callback == null) {
                    return;
                }

                if (mergeableButton.isSelected()) {
                    // A merged record already downloaded or downloading is rejected with a toast,
                    // and the form is kept.
                    if (isMergedRecordDownloaded()) {
                        ToastUtils.showToastRes(context, R.string.tasks_or_records_already_exist);
                        return;
                    }
                    callback.onRecordsSelected(Collections.singletonList(createMergedRecord()), true);
                } else {
                    // In per-record mode nothing is sent when every selected record was filtered
                    // out.
                    if (pendingRecords.isEmpty()) {
                        return;
                    }
                    callback.onRecordsSelected(pendingRecords, false);
                }
                showAddSuccessToast();
                resetSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounting on resume picks up download states that changed while the page was hidden.
        refreshSelection();
    }

    private void refreshSelection() {
        if (mergeableButton.isSelected()) {
            // In merge mode the count is 0 or 1: one merged record, or 0 with 1 filtered when that
            // record already exists.
            if (selectedRecords.isEmpty()) {
                showCount(0);
            } else {
                if (isMergedRecordDownloaded()) {
                    showCountAndFiltered(0, 1);
                } else {
                    showCount(1);
                }
            }
        } else {
            pendingRecords.clear();
            // Example: of 5 selected records, 2 downloaded or downloading leave 3 pending, shown
            // as 3 with 2 filtered; if all 5 are, it shows 0 with 5 filtered.
            for (Record record : selectedRecords) {
                if (!record.isDownloaded() && !record.isDownloading()) {
                    pendingRecords.add(record);
                }
            }
            if (pendingRecords.isEmpty()) {
                showCountAndFiltered(0, selectedRecords.size());
            } else {
                showCountAndFiltered(pendingRecords.size(), selectedRecords.size() - pendingRecords.size());
            }
        }
    }

    private void showAddSuccessToast() {
        String success = ResUtils.getString(R.string.add_success);
        // A connection that is not Wi-Fi appends the download_without_wifi text after a comma;
        // with Wi-Fi or no network only the success text is shown.
        if (NetWorkUtil.isNetworkAvailable() && !NetWorkUtil.isWifiConnected()) {
            String description = ResUtils.getString(R.string.download_without_wifi);
            ToastUtils.showToastIfNotEmpty(activity, StringUtils.format("%s,%s", success, description));
        } else {
            ToastUtils.showToastIfNotEmpty(activity, success);
        }
    }

    private Record createMergedRecord() {
        if (selectedRecords.isEmpty()) {
            // Null for an empty selection; callers check for emptiness first or handle null.
            return null;
        }
        // The Gson round trip yields a separate object, so setting the end time leaves the first
        // selected record unchanged. The merged record keeps the first record's other fields and
        // takes the last one's end time, spanning the selection when the host returns records in
        // time order.
        Record record = new Gson().fromJson(new Gson().toJson(selectedRecords.get(0)), Record.class);
        record.setEndTime(selectedRecords.get(selectedRecords.size() - 1).getEndTime());
        return record;
    }

    private boolean isMergedRecordDownloaded() {
        // Built fresh on each call, so the answer follows the current selection.
        Record record = createMergedRecord();
        return record != null && (record.isDownloaded() || record.isDownloading());
    }

    public void refreshRecords(boolean isAllRecords) {
        // Both lists are emptied first so each early return below leaves no stale selection.
        selectedRecords.clear();
        pendingRecords.clear();
        if (isAllRecords) {
            showCount(0);
            return;
        }
        String start = startTimeView.getText() != null ? startTimeView.getText().toString() : "";
        String end = endTimeView.getText() != null ? endTimeView.getText().toString() : "";
        // 起始时间格式为 ： 00:00:00
        if (!start.contains(":") || !end.contains(":")) {
            showCount(0);
            return;
        }

        // Plain string comparison works because both times are fixed-width HH:mm:ss text:
        // "09:30:00" sorts before "10:00:00".
        if (start.compareTo(end) >= 0) {// 结束时间必须大于起始时间
            ToastUtils.showToastRes(context, R.string.invalid_time_range);
            showCount(0);
            return;
        }
        if (callback == null) {
            ToastUtils.showToastRes(context, R.string.unknown_error);
            return;
        }
        selectedRecords = callback.getRecords(startTimeView.getText().toString(), endTimeView.getText().toString());
        if (selectedRecords.size() == 0) {
            showCount(0);
            return;
        }
        refreshSelection();
    }

    public void resetSelection() {
        selectedRecords.clear();
        pendingRecords.clear();
        startTimeView.setText(R.string.not_setting);
        endTimeView.setText(R.string.not_setting);
        mergeableButton.setSelected(false);
        showCount(0);
    }

    private void initMergeTip() {
        String mergeRecord = ResUtils.getString(R.string.merge_record);
        String tipMergeRecordFail = ResUtils.getString(R.string.tip_merge_record_fail);
        // The tip style covers only the appended tip: with a 4-character label and a 10-character
        // tip it spans indices 4 to 14.
        int start = mergeRecord.length();
        int end = tipMergeRecordFail.length() + start;
        SpannableString ss = new SpannableString(mergeRecord + tipMergeRecordFail);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ResUtils.getDimensionPixelSize(R.dimen.sp_14));
        ss.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResUtils.getColor(R.color.gray_17));
        ss.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mergeRecordView.setText(ss);
    }

    private void showTimePicker(TextView timeView) {
        Bundle bundle = new Bundle();
        String[] times = timeView.getText().toString().split(":");
        // The picker opens at this field's time if it splits into three parts; otherwise at the
        // other field's time, and with neither set it gets no preset.
        if (times.length == 3) {
            bundle.putInt("hour", Integer.valueOf(times[0]));
            bundle.putInt("minute", Integer.valueOf(times[1]));
            bundle.putInt("second", Integer.valueOf(times[2]));
        } else {
            if (!timeView.equals(startTimeView)) {
                times = startTimeView.getText().toString().split(":");
            } else {
                times = endTimeView.getText().toString().split(":");
            }
            if (times.length == 3) {
                bundle.putInt("hour", Integer.valueOf(times[0]));
                bundle.putInt("minute", Integer.valueOf(times[1]));
                bundle.putInt("second", Integer.valueOf(times[2]));
            }
        }
        TimePickDialog dialog = TimePickDialog.newInstance(bundle);
        dialog.setCallback((fragment, isConfirm, time) -> {
            fragment.dismiss();
            if (!isConfirm) {
                return;
            }
            // An empty result keeps the old text, but the range is queried again either way.
            if (!TextUtils.isEmpty(time)) {
                timeView.setText(time);
            }
            refreshRecords(false);
        });
        dialog.show(getChildFragmentManager(), "");
    }

    private void showCount(int count) {
        // Integer.MIN_VALUE marks "no filtered count", which is shown the same as a filtered count
        // of 0.
        showCountAndFiltered(count, Integer.MIN_VALUE);
    }

    private void showCountAndFiltered(int count, int filtered) {
        if (filtered == Integer.MIN_VALUE || filtered == 0) {
            extraInfoView.setText(context.getResources().getString(R.string.num_of_records, count));
        } else {
            String records = context.getResources().getString(R.string.num_of_records, count)
                                    + context.getResources().getString(R.string.tips_filtered_records, filtered);
            extraInfoView.setText(records);
        }
        // Confirm is enabled only when at least one record or the merged record would be sent.
        confirmButton.setEnabled(count > 0);
    }

    // 定义一个接口，用于Fragment与Activity之间的通信
    public interface Callback {
        /**
         * Receives both times exactly as displayed, in HH:mm:ss form; the returned list becomes
         * selectedRecords.
         */
        List<Record> getRecords(String startTime, String endTime);

        /**
         * merge is true when the list holds the single merged record, false when it holds pending
         * records to download one by one.
         */
        void onRecordsSelected(List<Record> records, boolean merge);
    }
}
