/*
 * Adds or edits one entry of a channel's defence time schedule and sends the resulting schedule to
 * the device. onCreate receives the whole schedule list and an optional index. When the index
 * picks an existing entry, initViews fills the seven day toggles and the two time pickers from it.
 * Each picker's listener writes a zero-padded HH:mm into its option row, and the Finish handler
 * reads those rows, not the pickers. Finish builds new entries for the checked days, swaps them in
 * for the edited entry in a copy of the list, and saveDefenceTimes sends that whole list with the
 * defence_times_set command.
 */
package com.huawei.holosens.main.fragment.device;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.DefenceTimeBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.OptionItemView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * Description: <添加布防时间表>
 */
public class DefenceAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Device and channel that address the command; channelId is also sent as "channelid" in its
     * param.
     */
    public String deviceId;
    public int channelId;
    /**
     * Schedule type from the intent, sent back unchanged as "type".
     */
    public int defenceType;
    /**
     * Position of the entry being edited; -1, the default, means a new entry is being added.
     */
    public int defenceIndex = -1;
    /**
     * Full schedule as received; never null after onCreate, and left unmodified because saving
     * works on a copy.
     */
    public List<DefenceTimeBean> defenceTimes;
    /**
     * Non-null only in edit mode; its presence switches the title, the pre-filled values, the mode
     * copied onto new entries, and whether an old entry is removed on save.
     */
    public DefenceTimeBean defenceBean;

    public OptionItemView mondayView;
    public OptionItemView tuesdayView;
    public OptionItemView wednesdayView;
    public OptionItemView thursdayView;
    public OptionItemView fridayView;
    public OptionItemView saturdayView;
    public OptionItemView sundayView;
    public OptionItemView startTimeView;
    public OptionItemView endTimeView;
    public TimePicker startPicker;
    public TimePicker endPicker;

    /**
     * Day toggles in Monday-to-Sunday order; the Finish handler pairs them by index with its
     * dayStr names, so the two orders must match.
     */
    public List<OptionItemView> dayViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        defenceType = getIntent().getIntExtra("dev_defence_type", 0);
        defenceTimes = (List<DefenceTimeBean>) getIntent().getSerializableExtra("dev_defence_bean");
        if (defenceTimes == null) {
            defenceTimes = new ArrayList<>();
        }
        defenceIndex = getIntent().getIntExtra("dev_defence_index", -1);
        // Edit mode needs a non-empty list and a non-negative index; otherwise defenceBean stays
        // null and the screen adds a new entry.
        if (defenceTimes.size() > 0 && defenceIndex >= 0) {
            defenceBean = defenceTimes.get(defenceIndex);
        }
        setContentView(R.layout.activity_defence_add);

        getTopBar().setupBar(R.drawable.selector_back_icon, -1, R.string.dev_defence_add, this);
        getTopBar().setRightTextRes(R.string.finish);
        initViews();
    }

    public final void initViews() {
        mondayView = (OptionItemView) findViewById(R.id.oiv_monday);
        tuesdayView = (OptionItemView) findViewById(R.id.oiv_tuesday);
        wednesdayView = (OptionItemView) findViewById(R.id.oiv_wednesday);
        thursdayView = (OptionItemView) findViewById(R.id.oiv_thursday);
        fridayView = (OptionItemView) findViewById(R.id.oiv_friday);
        saturdayView = (OptionItemView) findViewById(R.id.oiv_saturday);
        sundayView = (OptionItemView) findViewById(R.id.oiv_sunday);
        startTimeView = (OptionItemView) findViewById(R.id.oiv_start);
        endTimeView = (OptionItemView) findViewById(R.id.oiv_end);
        startPicker = (TimePicker) findViewById(R.id.tp_start);
        endPicker = (TimePicker) findViewById(R.id.tp_end);

        dayViews.add(mondayView);
        dayViews.add(tuesdayView);
        dayViews.add(wednesdayView);
        dayViews.add(thursdayView);
        dayViews.add(fridayView);
        dayViews.add(saturdayView);
        dayViews.add(sundayView);

        mondayView.setOnClickListener(this);
        tuesdayView.setOnClickListener(this);
        wednesdayView.setOnClickListener(this);
        thursdayView.setOnClickListener(this);
        fridayView.setOnClickListener(this);
        saturdayView.setOnClickListener(this);
        sundayView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        // Stops the pickers' inner fields from taking focus, so times are changed with the
        // spinners rather than typed.
        startPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        endPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        startPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Zero-pads both parts, so 7 and 5 become "07:05". This is the HH:mm text the
                // Finish handler later parses.
                String hour = String.valueOf(hourOfDay);
                if (hourOfDay < 10)
                    hour = "0" + hourOfDay;
                String min = String.valueOf(minute);
                if (minute < 10)
                    min = "0" + minute;
                startTimeView.setContent(hour + ":" + min);
            }
        });
        endPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                String hour = String.valueOf(hourOfDay);
                if (hourOfDay < 10)
                    hour = "0" + hourOfDay;
                String min = String.valueOf(minute);
                if (minute < 10)
                    min = "0" + minute;
                endTimeView.setContent(hour + ":" + min);
            }
        });
        // setHour and setMinute exist only from API 23, so the 00:00 start and 23:59 end defaults,
        // and the edit-mode values below, are applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startPicker.setHour(0);
            startPicker.setMinute(0);
            endPicker.setHour(23);
            endPicker.setMinute(59);
        }
        if (defenceBean != null) {
            getTopBar().setTitle(R.string.dev_defence_edit);
            if (!TextUtils.isEmpty(defenceBean.getWeek())) {
                // "Everyday" checks all seven days. Otherwise each day is checked when its English
                // name appears anywhere in the week string, so one string can select several days.
                if (defenceBean.getWeek().contains("Everyday")) {
                    mondayView.setChecked(true);
                    tuesdayView.setChecked(true);
                    wednesdayView.setChecked(true);
                    thursdayView.setChecked(true);
                    fridayView.setChecked(true);
                    saturdayView.setChecked(true);
                    sundayView.setChecked(true);
                } else {
                    mondayView.setChecked(defenceBean.getWeek().contains("Monday"));
                    tuesdayView.setChecked(defenceBean.getWeek().contains("Tuesday"));
                    wednesdayView.setChecked(defenceBean.getWeek().contains("Wednesday"));
                    thursdayView.setChecked(defenceBean.getWeek().contains("Thursday"));
                    fridayView.setChecked(defenceBean.getWeek().contains("Friday"));
                    saturdayView.setChecked(defenceBean.getWeek().contains("Saturday"));
                    sundayView.setChecked(defenceBean.getWeek().contains("Sunday"));
                }
            }
            if (!TextUtils.isEmpty(defenceBean.getStart_time())) {
                // The stored time carries a zone offset. It is turned into epoch millis, then read
                // back through a Calendar in the device's zone to get the hour and minute for the
                // picker.
                long startLong = DateUtil.parseToMillis(defenceBean.getStart_time(), "yyyy-MM-dd'T'HH:mm:ssZ");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startLong);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startPicker.setHour(hour);
                    startPicker.setMinute(minute);
                }
            }
            if (!TextUtils.isEmpty(defenceBean.getEnd_time())) {
                long endLong = DateUtil.parseToMillis(defenceBean.getEnd_time(), "yyyy-MM-dd'T'HH:mm:ssZ");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(endLong);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    endPicker.setHour(hour);
                    endPicker.setMinute(minute);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                // With no day checked, Finish returns without any message.
                if (!mondayView.isChecked() && !tuesdayView.isChecked() && !wednesdayView.isChecked() && !thursdayView.isChecked() && !fridayView.isChecked() && !saturdayView.isChecked() && !sundayView.isChecked()) {
                    return;
                }
                // Both rows are parsed as HH:mm on the same base date, so only the clock times are
                // compared. An end equal to the start passes, but 22:00 to 06:00 is rejected as a
                // time error.
                if (DateUtil.parseToMillis(startTimeView.getContent(), "HH:mm") > DateUtil.parseToMillis(endTimeView.getContent(), "HH:mm")) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.time_error);
                    return;
                }
                // 转化时间
                String currentDate = DateUtil.getCurrentDate();
                // Attaches today's date to the start time and formats it with a Z pattern, which
                // gives an offset such as +0800.
                StringBuilder startStr = new StringBuilder(DateUtil.convertDateFormat(currentDate + " " + startTimeView.getContent(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ssZ"));
                String start;
                // Inserts a colon before the last two characters, so "…T08:00:00+0800" becomes
                // "…T08:00:00+08:00". If a colon is already there, the string is left unchanged.
                if (startStr.length() > 2 && startStr.charAt(startStr.length() - 2) != ':') {
                    start = startStr.insert(startStr.length() - 2, ":").toString();
                } else {
                    start = startStr.toString();
                }
                // The end time gets ":59" seconds so its whole final minute is covered; 23:59
                // becomes 23:59:59 before the same offset fix.
                StringBuilder endStr = new StringBuilder(DateUtil.convertDateFormat(currentDate + " " + endTimeView.getContent() + ":59", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssZ"));
                String end;
                if (endStr.length() > 2 && endStr.charAt(endStr.length() - 2) != ':') {
                    end = endStr.insert(endStr.length() - 2, ":").toString();
                } else {
                    end = endStr.toString();
                }
                List<DefenceTimeBean> changedTimes = new ArrayList<DefenceTimeBean>();

                // With all seven days checked, a single "Everyday" entry replaces seven separate
                // ones, matching the form that initViews recognises when reading entries back.
                if (mondayView.isChecked() && tuesdayView.isChecked() && wednesdayView.isChecked() && thursdayView.isChecked() && fridayView.isChecked() && saturdayView.isChecked() && sundayView.isChecked()) {
                    DefenceTimeBean time = new DefenceTimeBean();
                    // An edited entry keeps its own mode; a new entry gets "week".
                    if (defenceBean != null) {
                        time.setMode(defenceBean.getMode());
                    } else {
                        time.setMode("week");
                    }
                    time.setWeek("Everyday");
                    time.setStart_time(start);
                    time.setEnd_time(end);
                    changedTimes.add(time);
                } else {
                    // Indexed in step with dayViews, so dayViews.get(i) maps to dayStr[i].
                    String[] dayStr = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
                    for (int i = 0; i < dayViews.size(); i++) {
                        if (dayViews.get(i).isChecked()) {
                            DefenceTimeBean time = new DefenceTimeBean();
                            if (defenceBean != null) {
                                time.setMode(defenceBean.getMode());
                            } else {
                                time.setMode("week");
                            }
                            time.setWeek(dayStr[i]);
                            time.setStart_time(start);
                            time.setEnd_time(end);
                            changedTimes.add(time);
                        }
                    }
                }

                // Changes go into a copy, so defenceTimes stays as received if the request fails.
                // The old entry is removed by position and the new ones are appended at the end.
                // For example, editing index 0 of [A, B, C] to Monday and Friday sends [B, C,
                // Monday, Friday].
                List<DefenceTimeBean> newTimes = new ArrayList<DefenceTimeBean>(defenceTimes);
                if (defenceBean != null) {
                    newTimes.remove(defenceIndex);
                }
                newTimes.addAll(changedTimes);
                saveDefenceTimes(newTimes);
                break;
            case R.id.oiv_monday:
                mondayView.setChecked(!mondayView.isChecked());
                break;
            case R.id.oiv_tuesday:
                tuesdayView.setChecked(!tuesdayView.isChecked());
                break;
            case R.id.oiv_wednesday:
                wednesdayView.setChecked(!wednesdayView.isChecked());
                break;
            case R.id.oiv_thursday:
                thursdayView.setChecked(!thursdayView.isChecked());
                break;
            case R.id.oiv_friday:
                fridayView.setChecked(!fridayView.isChecked());
                break;
            case R.id.oiv_saturday:
                saturdayView.setChecked(!saturdayView.isChecked());
                break;
            case R.id.oiv_sunday:
                sundayView.setChecked(!sundayView.isChecked());
                break;
            case R.id.oiv_start:
                // Each row toggles its own picker and hides the other one, so at most one picker
                // is visible at a time.
                if (startPicker.getVisibility() == View.VISIBLE) {
                    startPicker.setVisibility(View.GONE);
                } else {
                    startPicker.setVisibility(View.VISIBLE);
                    endPicker.setVisibility(View.GONE);
                }
                break;
            case R.id.oiv_end:
                if (endPicker.getVisibility() == View.VISIBLE) {
                    endPicker.setVisibility(View.GONE);
                } else {
                    endPicker.setVisibility(View.VISIBLE);
                    startPicker.setVisibility(View.GONE);
                }
                break;
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the complete schedule, not just the changed entries, in one defence_times_set command
     * addressed by device and channel id.
     */
    public final void saveDefenceTimes(List<DefenceTimeBean> list) {
        showLoading(false);
        JSONObject paramJE = new JSONObject();
        try {
            paramJE.put("channelid", channelId);
            paramJE.put("type", defenceType);
            // The bean list goes into the fastjson object as-is and is turned into JSON when the
            // request is built.
            paramJE.put("defence_times", list);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // 参数
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "defence_times_set");

        paramMap.put("param", paramJE);
        param.putAll(paramMap);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(mContext).sendCmd(param, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> defenceSetting) {
                // Only code 1000 reaches the nested checks. Within it, success means an error
                // object whose errorcode is 0, which shows a toast and leaves the screen with
                // onBackPressed.
                if (defenceSetting.getCode() == 1000) {
                    if (defenceSetting.getData() != null) {
                        // A non-zero errorcode shows ErrorUtil's message for it, and the screen
                        // stays open for another try.
                        if (defenceSetting.getData().getError() != null) {
                            try {
                                if (defenceSetting.getData().getError().getErrorcode() == 0) {
                                    ToastUtils.showToastRes(App.getInstance(), R.string.opration_success);
                                    onBackPressed();
                                } else {
                                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(defenceSetting.getData().getError().getErrorcode()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no error object, the reply's own code picks between ErrorUtil's
                            // message and the generic failure toast.
                            if (ErrorUtil.INSTANCE.shouldShowError(defenceSetting.getData().getCode())) {
                                ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(defenceSetting.getData().getCode()));
                            } else {
                                ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                            }
                        }
                    }
                }
                // Runs for every reply, including codes other than 1000, which show no message
                // here.
                dismissLoading();
            }
        });
    }
}
