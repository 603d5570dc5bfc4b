/*
 * Reads an AlarmSwitch from the intent, or starts from an open one covering every day, and shows
 * its week days as toggles and its periods in a DisturbAdapter. Edit mode, toggled from the top
 * bar, shows a bar to select all periods and delete them. The adapter reports selection changes
 * and time taps back through DisturbDelegate. Save rebuilds the week string from the toggles and
 * checks that a day and a period exist. It then returns the switch directly or sends it through
 * the view model, whose result observer finishes the screen on success.
 */
package com.huawei.holosens.ui.home;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.adapter.DisturbAdapter;
import com.huawei.holosens.ui.home.adapter.DisturbDelegate;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The do-not-disturb periods of a channel ("id"), of the whole account (an empty id), or of a share
 * (opened for a result): the week days and the time periods in which alarms are not pushed. The
 * periods are saved through the server, or, for a share, handed back as "alarm_switch".
 */
public class DoNotDisturbActivity extends BaseActivity implements DisturbDelegate {
    public static final String EXTRA_ID = "id";

    public static final String EXTRA_ALARM_SWITCH = "alarm_switch";

    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_FOR_RESULT = "for_result";

    /**
     * Index i stands for the character '1' + i in the week string, Monday first.
     */
    private static final int[] WEEK_DAY_IDS = {R.id.tb_monday, R.id.tb_tuesday, R.id.tb_wednesday,
        R.id.tb_thursday, R.id.tb_friday, R.id.tb_saturday, R.id.tb_sunday};

    public DoNotDistrubViewModel viewModel;

    public DisturbAdapter adapter;

    public AlarmSwitch alarmSwitch;

    public String channelId;

    public boolean forResult;

    public boolean editMode;

    public CheckBox selectAllBox;

    public View editBar;

    /**
     * Opened this way, save sends the switch through the view model instead of returning it.
     */
    public static void start(Context context, AlarmSwitch alarmSwitch, String channelId) {
        Intent intent = new Intent(context, DoNotDisturbActivity.class);
        intent.putExtra(EXTRA_ID, channelId);
        intent.putExtra(EXTRA_ALARM_SWITCH, alarmSwitch);
        context.startActivity(intent);
    }

    /**
     * Edits the periods without saving them: they come back in onActivityResult as "alarm_switch".
     */
    public static void startForResult(Activity activity, int viewId, AlarmSwitch alarmSwitch, String title,
                                      int requestCode) {
        Intent intent = new Intent(activity, DoNotDisturbActivity.class);
        intent.putExtra(EXTRA_ALARM_SWITCH, alarmSwitch);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FOR_RESULT, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_not_disturb);
        channelId = getIntent().getStringExtra(EXTRA_ID);
        forResult = getIntent().getBooleanExtra(EXTRA_FOR_RESULT, false);
        alarmSwitch = (AlarmSwitch) getIntent().getSerializableExtra(EXTRA_ALARM_SWITCH);
        // With no switch passed, the screen starts open on all seven days with no periods.
        if (alarmSwitch == null) {
            alarmSwitch = new AlarmSwitch();
            alarmSwitch.setSwitch("open");
            alarmSwitch.setWeek("1234567");
        }
        // A null list is replaced so that adding a period, the adapter and the empty check in save
        // all have a list to use.
        if (alarmSwitch.getTimeList() == null) {
            alarmSwitch.setTimeList(new ArrayList<>());
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1,
            TextUtils.isEmpty(title) ? getString(R.string.not_disturb_period) : title, this);
        getTopBarLayout().setRightText(getString(R.string.edit));
        // The top bar's right text toggles edit mode, and setEditMode relabels it.
        getTopBarLayout().setRightListener(v -> setEditMode(!editMode));

        viewModel = new ViewModelProvider(this, new DoNotDisturbViewModelFactory()).get(DoNotDistrubViewModel.class);
        viewModel.getCommonResult().observe(this, response -> {
            if (response.getCode() != ResponseData.SUCCESS_CODE) {
                // A refused save keeps the periods on screen, with the server's reason.
                if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
                return;
            }
            // Success also sets the saved switch as the result, even when the screen was not
            // opened for a result.
            ToastUtils.showToastRes(currentActivity, R.string.save_success);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ALARM_SWITCH, alarmSwitch));
            finish();
        });

        RecyclerView periods = findViewById(R.id.rv_disturb_period);
        periods.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DisturbAdapter(this);
        adapter.setAtLeastOne(false);
        adapter.setTimeList(alarmSwitch.getTimeList());
        periods.setAdapter(adapter);

        // A null week leaves every day unchecked.
        String week = alarmSwitch.getWeek() == null ? "" : alarmSwitch.getWeek();
        for (int i = 0; i < WEEK_DAY_IDS.length; i++) {
            ToggleButton day = findViewById(WEEK_DAY_IDS[i]);
            // A toggle is on when its digit appears anywhere in the week, so "135" checks Monday,
            // Wednesday and Friday.
            day.setChecked(week.indexOf((char) ('1' + i)) >= 0);
        }
        editBar = findViewById(R.id.ll_disturb_edit);
        selectAllBox = findViewById(R.id.cb_select_all);
        selectAllBox.setOnClickListener(v -> adapter.selectAll(selectAllBox.isChecked()));
        findViewById(R.id.tv_add_period).setOnClickListener(v -> addPeriod());
        findViewById(R.id.tv_delete_period).setOnClickListener(v -> {
            adapter.removeSelected();
            // Deleting also leaves edit mode.
            setEditMode(false);
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        // Runs last because setEditMode uses adapter and editBar, both assigned above; the screen
        // starts out of edit mode.
        setEditMode(false);
    }

    public final void setEditMode(boolean edit) {
        editMode = edit;
        adapter.setEditMode(edit);
        editBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        getTopBarLayout().setRightText(getString(edit ? R.string.cancel_editing : R.string.edit));
    }

    public final void addPeriod() {
        // A new period covers the whole day. It is added to alarmSwitch's list, and then the
        // adapter is told to redraw.
        alarmSwitch.getTimeList().add(new AlarmSwitch.TimeListBean("00:00:00", "23:59:59"));
        adapter.notifyDataSetChanged();
    }

    /**
     * The days picked, "1" for Monday to "7" for Sunday.
     */
    public final String checkedWeek() {
        StringBuilder week = new StringBuilder();
        for (int i = 0; i < WEEK_DAY_IDS.length; i++) {
            if (((ToggleButton) findViewById(WEEK_DAY_IDS[i])).isChecked()) {
                // Monday and Sunday on gives "17"; digits always come in Monday-to-Sunday order.
                week.append((char) ('1' + i));
            }
        }
        return week.toString();
    }

    public final void save() {
        String week = checkedWeek();
        // Without at least one day and one period, nothing is saved or returned.
        if (week.isEmpty() || alarmSwitch.getTimeList().isEmpty()) {
            ToastUtils.showToastRes(currentActivity, R.string.period_please);
            return;
        }
        // The week is written only after the check, so a refused save leaves the stored week as it
        // was.
        alarmSwitch.setWeek(week);
        // For a result, the switch is returned at once with no server call. Otherwise an empty
        // channelId resets the account-wide switch, and any other value saves it for that channel.
        if (forResult) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ALARM_SWITCH, alarmSwitch));
            finish();
        } else if (TextUtils.isEmpty(channelId)) {
            viewModel.resetAlarmSwitch(alarmSwitch);
        } else {
            viewModel.saveAlarmSwitch(alarmSwitch, channelId);
        }
    }

    @Override
    public void onSelectionChanged(Boolean isAllSelected, int selectedCount) {
        selectAllBox.setChecked(isAllSelected);
        // Delete is enabled only while at least one period is selected.
        findViewById(R.id.tv_delete_period).setEnabled(selectedCount > 0);
    }

    @Override
    public void onTimeChecked(AlarmSwitch.TimeListBean timeBean, boolean isStartEl) {
        // The picker opens at the period's stored hour (time[0]) and minute (time[1]).
        int[] time = timeBean.timeAry(isStartEl);
        new TimePickerDialog(this, (view, hour, minute) -> {
            // Seconds are always 00, so 7:05 becomes "07:05:00"; Locale.ROOT keeps the digits
            // ASCII.
            String text = String.format(Locale.ROOT, "%02d:%02d:00", hour, minute);
            if (isStartEl) {
                timeBean.setBeginTime(text);
            } else {
                timeBean.setEndTime(text);
            }
            adapter.notifyDataSetChanged();
        }, time[0], time[1], true).show();
    }

    /**
     * Returns the switch's own list, so changes made through it change what save sends.
     */
    public List<AlarmSwitch.TimeListBean> getTimeList() {
        return alarmSwitch.getTimeList();
    }
}
