/*
 * A DownloadInfo from the intent feeds a view model from DownloadModelFactory, which holds the
 * chosen day and its records, while two fragments show them. Day changes come from the view
 * model's date LiveData into onDateChanged, which resets both fragments and asks for that day's
 * records. The records LiveData then fills both fragments. TimeSegmentFragment calls back into
 * getRecords to find records in a span and into onRecordsSelected with the picks, which go into
 * DownloadTaskWrap and DownloadService.
 */
package com.huawei.holosens.ui.home.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.utils.ToastUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the records of one channel and day: the day's records above, the time span to take
 * below; the picked records become download tasks.
 */
public class DownloadActivity extends BaseActivity implements TimeSegmentFragment.Callback {
    public DownloadViewModel viewModel;
    public RecordListFragment recordListFragment;
    public TimeSegmentFragment timeSegmentFragment;
    public TextView dateView;

    /**
     * The info travels as a Serializable extra under "download_info", the key onCreate reads back.
     */
    public static void start(Context context, DownloadInfo info) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("download_info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.download, this);
        // There is no null check, so this expects start() to have put the info; isPlayback()
        // chooses cloud records.
        DownloadInfo info = (DownloadInfo) getIntent().getSerializableExtra("download_info");
        viewModel = new ViewModelProvider(this, new DownloadModelFactory(info)).get(DownloadViewModel.class);
        viewModel.setCloud(info.isPlayback());

        recordListFragment = new RecordListFragment();
        timeSegmentFragment = new TimeSegmentFragment();
        // commitNow attaches both fragments synchronously, before the observers below can hand
        // them data.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fl_container, recordListFragment)
            .replace(R.id.fl_fragment_container, timeSegmentFragment)
            .commitNow();

        dateView = findViewById(R.id.tv_date);
        findViewById(R.id.iv_portrait_pre_date).setOnClickListener(this);
        findViewById(R.id.iv_portrait_next_date).setOnClickListener(this);
        findViewById(R.id.tv_to_calendar_picker).setOnClickListener(this);

        viewModel.getToastLiveData().observe(this, text -> ToastUtils.showToastIfNotEmpty(this, text));
        viewModel.getLoadingStatusLiveData().observe(this, recordListFragment::updateLoadingStatus);
        viewModel.getRecordDataLiveData().observe(this, this::showRecords);
        // Once the view model reports its cache ready, the calendar dialog is refreshed from it.
        viewModel.getCacheReadyLiveData().observe(this, ready -> viewModel.refreshCalendarDialog(getSupportFragmentManager()));
        viewModel.getPlayBackDateLiveData().observe(this, this::onDateChanged);
        // The next day is offered up to today.
        View nextDay = findViewById(R.id.iv_portrait_next_date);
        viewModel.getNotTodayLiveData().observe(this, notToday -> {
            nextDay.setEnabled(notToday);
            nextDay.setAlpha(notToday ? 1f : 0.3f);
        });
        viewModel.selectDate(new PlayBackDate(CalendarDay.today()));
    }

    /**
     * Clears the old day's records and time selection before requesting the new list, so stale
     * records are not offered while it loads.
     */
    public final void onDateChanged(PlayBackDate date) {
        dateView.setText(date.getCurrentDay());
        recordListFragment.clearRecords();
        timeSegmentFragment.resetSelection();
        viewModel.updateTodayState();
        viewModel.requestRecordList();
    }

    public final void showRecords(RecordData data) {
        recordListFragment.showRecords(data);
        // The time segment fragment refreshes after each new record set, so it matches the current
        // day.
        timeSegmentFragment.refreshRecords(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_portrait_pre_date) {
            // true moves to the previous day and false to the next.
            viewModel.shiftPlayBackDate(true);
        } else if (id == R.id.iv_portrait_next_date) {
            viewModel.shiftPlayBackDate(false);
        } else if (id == R.id.tv_to_calendar_picker) {
            viewModel.showCalendarPicker(getSupportFragmentManager());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public List<Record> getRecords(String startTime, String endTime) {
        // Before any load the LiveData holds null, and the callback then gets a fresh empty list.
        RecordData data = viewModel.getRecordDataLiveData().getValue();
        return data == null ? new ArrayList<>() : data.getRecordsOfTimeRange(startTime, endTime, false);
    }

    /**
     * Each picked record is queued as a task and the download service is started to work the
     * queue.
     */
    @Override
    public void onRecordsSelected(@NonNull List<Record> records, boolean merge) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Record record : records) {
            // Each task is queued in the shared DownloadTaskWrap and also kept locally for the
            // record list; the service starts once, after the loop.
            DownloadTask task = DownloadTask.fromRecord(record);
            DownloadTaskWrap.INSTANCE.enqueueTask(task);
            tasks.add(task);
        }
        recordListFragment.addDownloadTasks(tasks);
        DownloadService.startDownloadService(this);
    }
}
