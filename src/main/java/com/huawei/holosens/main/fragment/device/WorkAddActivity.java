/*
 * Edits or adds one entry in a device channel's weekly work-time schedule and sends the whole
 * rebuilt schedule back to the device. onCreate reads the device, channel, defence type, the
 * current schedule as JSON and the index of the entry being edited from the intent, before
 * initViews fills the day toggles and two time pickers from that entry. The finish button turns
 * the ticked days and chosen times into one period per day, merges them with the other entries
 * into per-weekday buckets, and passes the non-empty buckets to setWorkTimes. setWorkTimes posts a
 * "work_times_set" command and closes the screen when the device reports error code 0.
 */
package com.huawei.holosens.main.fragment.device;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.WorkPeriodsBean;
import com.huawei.holobase.bean.WorkTimeBean;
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

public class WorkAddActivity extends BaseActivity implements View.OnClickListener {

    public OptionItemView startTimeItem;
    public OptionItemView endTimeItem;
    public TimePicker startTimePicker;
    public TimePicker endTimePicker;
    public String deviceId;
    public int channelId;
    public int defenceType;
    /**
     * Stays -1 when no index is passed, which means a new entry is being added rather than an
     * existing one edited.
     */
    public int defenceIndex = -1;
    /**
     * Full schedule as received, never null after onCreate; onClick copies it instead of changing
     * it.
     */
    public List<WorkTimeBean> workTimes;
    /**
     * The entry being edited, or null when adding; when set it is removed from the copy on save so
     * the new periods replace it.
     */
    public WorkTimeBean workTime;
    public OptionItemView mondayItem;
    public OptionItemView tuesdayItem;
    public OptionItemView wednesdayItem;
    public OptionItemView thursdayItem;
    public OptionItemView fridayItem;
    public OptionItemView saturdayItem;
    public OptionItemView sundayItem;
    /**
     * Filled Monday to Sunday in initViews; this order must match the days array in onClick, which
     * maps index i to a weekday name.
     */
    public List<OptionItemView> dayItems = new ArrayList<>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        defenceType = getIntent().getIntExtra("dev_defence_type", 0);

        String workTimeJson = getIntent().getStringExtra("dev_work_time_json");
        if (!TextUtils.isEmpty(workTimeJson)) {
            workTimes = JSON.parseArray(workTimeJson, WorkTimeBean.class);
        }
        // A missing or empty JSON extra leaves the list null, so an empty list is put in its
        // place; later code reads workTimes without null checks.
        if (workTimes == null) {
            workTimes = new ArrayList<>();
        }

        defenceIndex = getIntent().getIntExtra("dev_defence_index", -1);
        // The index must lie within the list when given; with an empty list or index -1 the screen
        // stays in add mode.
        if (workTimes.size() > 0 && defenceIndex >= 0) {
            workTime = workTimes.get(defenceIndex);
        }

        // The layout has to be set before initViews, because its findViewById calls need the
        // inflated views.
        setContentView(R.layout.activity_defence_add);
        getTitleBar().setLeftButton(R.drawable.selector_back_icon, -1, R.string.dev_defence_add, this);
        getTitleBar().setRightTextRes(R.string.finish);

        initViews();
    }

    public final void initViews() {
        mondayItem = (OptionItemView) findViewById(R.id.oiv_monday);
        tuesdayItem = (OptionItemView) findViewById(R.id.oiv_tuesday);
        wednesdayItem = (OptionItemView) findViewById(R.id.oiv_wednesday);
        thursdayItem = (OptionItemView) findViewById(R.id.oiv_thursday);
        fridayItem = (OptionItemView) findViewById(R.id.oiv_friday);
        saturdayItem = (OptionItemView) findViewById(R.id.oiv_saturday);
        sundayItem = (OptionItemView) findViewById(R.id.oiv_sunday);

        startTimeItem = (OptionItemView) findViewById(R.id.oiv_start);
        endTimeItem = (OptionItemView) findViewById(R.id.oiv_end);
        startTimePicker = (TimePicker) findViewById(R.id.tp_start);
        endTimePicker = (TimePicker) findViewById(R.id.tp_end);

        dayItems.add(mondayItem);
        dayItems.add(tuesdayItem);
        dayItems.add(wednesdayItem);
        dayItems.add(thursdayItem);
        dayItems.add(fridayItem);
        dayItems.add(saturdayItem);
        dayItems.add(sundayItem);

        mondayItem.setOnClickListener(this);
        tuesdayItem.setOnClickListener(this);
        wednesdayItem.setOnClickListener(this);
        thursdayItem.setOnClickListener(this);
        fridayItem.setOnClickListener(this);
        saturdayItem.setOnClickListener(this);
        sundayItem.setOnClickListener(this);

        startTimeItem.setOnClickListener(this);
        endTimeItem.setOnClickListener(this);

        // Stops the pickers' child views from taking focus, so they are changed only by their
        // spinners or clock.
        startTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        endTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Zero-pads hour and minute into "HH:mm", for example 7 and 5 become "07:05". The item
        // text is what onClick later parses and saves, so it must keep this format.
        startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                String shour = String.valueOf(hourOfDay);
                String sminute = String.valueOf(minute);
                if (hourOfDay < 10) shour = "0" + shour;
                if (minute < 10) sminute = "0" + sminute;
                startTimeItem.setContent(shour + ":" + sminute);
            }
        });
        endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                String shour = String.valueOf(hourOfDay);
                String sminute = String.valueOf(minute);
                if (hourOfDay < 10) shour = "0" + shour;
                if (minute < 10) sminute = "0" + sminute;
                endTimeItem.setContent(shour + ":" + sminute);
            }
        });
        // setHour and setMinute need API 23 or later; from that level the default range is 00:00
        // to 23:59, and older devices keep whatever the layout shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startTimePicker.setHour(0);
            startTimePicker.setMinute(0);
            endTimePicker.setHour(23);
            endTimePicker.setMinute(59);
        }

        if (workTime != null) {
            getTitleBar().setTitle(R.string.dev_defence_edit);
            if (!TextUtils.isEmpty(workTime.getWeek())) {
                // "Everyday" ticks all seven days; otherwise each day is ticked by a substring
                // match of its English name in the week string.
                if (workTime.getWeek().contains("Everyday")) {
                    mondayItem.setChecked(true);
                    tuesdayItem.setChecked(true);
                    wednesdayItem.setChecked(true);
                    thursdayItem.setChecked(true);
                    fridayItem.setChecked(true);
                    saturdayItem.setChecked(true);
                    sundayItem.setChecked(true);
                } else {
                    mondayItem.setChecked(workTime.getWeek().contains("Monday"));
                    tuesdayItem.setChecked(workTime.getWeek().contains("Tuesday"));
                    wednesdayItem.setChecked(workTime.getWeek().contains("Wednesday"));
                    thursdayItem.setChecked(workTime.getWeek().contains("Thursday"));
                    fridayItem.setChecked(workTime.getWeek().contains("Friday"));
                    saturdayItem.setChecked(workTime.getWeek().contains("Saturday"));
                    sundayItem.setChecked(workTime.getWeek().contains("Sunday"));
                }
            }

            // A null period list is replaced with an empty one so the size check below is safe;
            // only the first period is loaded into the pickers.
            if (workTime.getPeriods() == null) {
                workTime.setPeriods(new ArrayList<WorkPeriodsBean>());
            }
            if (workTime.getPeriods().size() != 0) {
                if (!TextUtils.isEmpty(workTime.getPeriods().get(0).getStart_time())) {
                    // The stored time carries a zone offset; through Calendar it is shown in the
                    // device's default zone, so hour and minute are local.
                    long starttimel = DateUtil.parseToMillis(workTime.getPeriods().get(0).getStart_time(), "yyyy-MM-dd'T'HH:mm:ssZ");
                    Calendar calenderstart = Calendar.getInstance();
                    calenderstart.setTimeInMillis(starttimel);
                    int hour = calenderstart.get(Calendar.HOUR_OF_DAY);
                    int minute = calenderstart.get(Calendar.MINUTE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        startTimePicker.setHour(hour);
                        startTimePicker.setMinute(minute);
                    }
                }
                if (!TextUtils.isEmpty(workTime.getPeriods().get(0).getEnd_time())) {
                    long endtimel = DateUtil.parseToMillis(workTime.getPeriods().get(0).getEnd_time(), "yyyy-MM-dd'T'HH:mm:ssZ");
                    Calendar calenderend = Calendar.getInstance();
                    calenderend.setTimeInMillis(endtimel);
                    int hour = calenderend.get(Calendar.HOUR_OF_DAY);
                    int minute = calenderend.get(Calendar.MINUTE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        endTimePicker.setHour(hour);
                        endTimePicker.setMinute(minute);
                    }
                }
            }
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                // With no day ticked the save is dropped silently, with no message.
                if (!mondayItem.isChecked() && !tuesdayItem.isChecked() && !wednesdayItem.isChecked() && !thursdayItem.isChecked() && !fridayItem.isChecked() && !saturdayItem.isChecked() && !sundayItem.isChecked()) {
                    return;
                }
                // Both "HH:mm" texts are parsed with the same pattern, so their millis compare by
                // time of day; equal times pass, while 08:00 against 07:30 shows the error.
                if (DateUtil.parseToMillis(startTimeItem.getContent(), "HH:mm") > DateUtil.parseToMillis(endTimeItem.getContent(), "HH:mm")) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.time_error);
                    return;
                }

                // Today's date only fills the date part of the timestamps; the device schedule is
                // driven by the time of day.
                String date = DateUtil.getCurrentDate();

                // the zone offset comes as +0800 and is turned into +08:00
                StringBuilder builder = new StringBuilder(DateUtil.convertDateFormat(date + " " + startTimeItem.getContent(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ssZ"));
                String start_time = builder.toString();
                // The length guard avoids reading before the start of a short result, and the
                // colon check skips a string whose offset already has one, so a second colon is
                // never inserted.
                if (builder.length() > 2 && builder.charAt(builder.length() - 2) != ':') {
                    builder = builder.insert(builder.length() - 2, ":");
                    start_time = builder.toString();
                }
                // Seconds are fixed at 59 so the period covers the whole last minute, for example
                // 23:59 becomes 23:59:59.
                builder = new StringBuilder(DateUtil.convertDateFormat(date + " " + endTimeItem.getContent() + ":59", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssZ"));
                String end_time = builder.toString();
                if (builder.length() > 2 && builder.charAt(builder.length() - 2) != ':') {
                    builder = builder.insert(builder.length() - 2, ":");
                    end_time = builder.toString();
                }

                // userOrSensorTimes gets one entry with a single period per ticked day, while
                // userTimes always gets all seven weekdays as empty buckets.
                List<WorkTimeBean> userOrSensorTimes = new ArrayList<>();
                String[] days = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
                List<WorkTimeBean> userTimes = new ArrayList<>();
                List<WorkTimeBean> sensorTimes = new ArrayList<>();
                for (int i = 0; i < dayItems.size(); i++) {
                    if (dayItems.get(i).isChecked()) {
                        WorkTimeBean userOrSensorTime = new WorkTimeBean();
                        userOrSensorTime.setWeek(days[i]);
                        List<WorkPeriodsBean> userOrSensorPeriods = new ArrayList<>();
                        WorkPeriodsBean userOrSensorPeriod = new WorkPeriodsBean();
                        userOrSensorPeriod.setStart_time(start_time);
                        userOrSensorPeriod.setEnd_time(end_time);
                        userOrSensorPeriods.add(userOrSensorPeriod);
                        userOrSensorTime.setPeriods(userOrSensorPeriods);
                        userOrSensorTimes.add(userOrSensorTime);
                    }

                    WorkTimeBean userTime = new WorkTimeBean();
                    userTime.setWeek(days[i]);
                    userTime.setPeriods(new ArrayList<WorkPeriodsBean>());
                    userTimes.add(userTime);
                }

                // A copy is edited so a failed or aborted save leaves workTimes unchanged;
                // removing defenceIndex makes the edited entry be replaced rather than kept
                // alongside its new version.
                List<WorkTimeBean> newTimes = new ArrayList<>(workTimes);
                if (workTime != null) {
                    newTimes.remove(defenceIndex);
                }
                newTimes.addAll(userOrSensorTimes);
                // Sorts every entry into the bucket whose week name matches exactly. Only the
                // first period of each entry is taken, and an entry whose week matches no single
                // day name, such as "Everyday", lands in no bucket.
                for (int i = 0; i < newTimes.size(); i++) {
                    WorkTimeBean time = newTimes.get(i);
                    for (WorkTimeBean userTime : userTimes) {
                        if (TextUtils.equals(userTime.getWeek(), time.getWeek()) && time.getPeriods() != null && time.getPeriods().size() > 0) {
                            List<WorkPeriodsBean> userOrSensorPeriods = userTime.getPeriods();
                            userOrSensorPeriods.add(time.getPeriods().get(0));
                            userTime.setPeriods(userOrSensorPeriods);
                        }
                    }
                }

                // Only days with at least one period are sent, so a weekday left with none drops
                // out of the request.
                for (WorkTimeBean userTime : userTimes) {
                    if ((userTime.getPeriods() != null) && (userTime.getPeriods().size() > 0)) {
                        // A day may hold at most 8 periods; more aborts the save. workTimes is
                        // left as it was, so a retry on the same screen works from the same list.
                        if (userTime.getPeriods().size() > 8) {
                            ToastUtils.showToastRes(App.getInstance(), R.string.work_time_tip);
                            return;
                        }
                        sensorTimes.add(userTime);
                    }
                }
                // Sends the rebuilt schedule; the screen closes later in setWorkTimes only when
                // the device reports success.
                setWorkTimes(sensorTimes);
                break;
            case R.id.oiv_start:
                // The pickers act as a toggle pair: opening one hides the other, and tapping the
                // open one's item hides it.
                if (startTimePicker.getVisibility() == View.VISIBLE) {
                    startTimePicker.setVisibility(View.GONE);
                } else {
                    startTimePicker.setVisibility(View.VISIBLE);
                    endTimePicker.setVisibility(View.GONE);
                }
                break;
            case R.id.oiv_end:
                if (endTimePicker.getVisibility() == View.VISIBLE) {
                    endTimePicker.setVisibility(View.GONE);
                } else {
                    endTimePicker.setVisibility(View.VISIBLE);
                    startTimePicker.setVisibility(View.GONE);
                }
                break;
            // Each day item flips its own ticked state; the state is read only when saving.
            case R.id.oiv_monday:
                mondayItem.setChecked(!mondayItem.isChecked());
                break;
            case R.id.oiv_tuesday:
                tuesdayItem.setChecked(!tuesdayItem.isChecked());
                break;
            case R.id.oiv_wednesday:
                wednesdayItem.setChecked(!wednesdayItem.isChecked());
                break;
            case R.id.oiv_thursday:
                thursdayItem.setChecked(!thursdayItem.isChecked());
                break;
            case R.id.oiv_friday:
                fridayItem.setChecked(!fridayItem.isChecked());
                break;
            case R.id.oiv_saturday:
                saturdayItem.setChecked(!saturdayItem.isChecked());
                break;
            case R.id.oiv_sunday:
                sundayItem.setChecked(!sundayItem.isChecked());
                break;
        }
    }

    /**
     * Sends the given schedule for the current channel and defence type; showLoading is paired
     * with dismissLoading in the response callback.
     */
    public final void setWorkTimes(List<WorkTimeBean> workTimes) {
        showLoading(false);
        JSONObject param = new JSONObject();
        // put is wrapped in a try block, and a JSONException is only printed; the request is then
        // sent with whatever fields were set.
        try {
            param.put("channelid", channelId);
            param.put("type", defenceType);
            param.put("work_times", workTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body names the command in "method" and carries the schedule in "param"; the headers
        // carry the token kept in LocalStore.
        BaseRequestParam bodyParam = new BaseRequestParam();
        LinkedHashMap<String, Object> splitParam = new LinkedHashMap<>();
        splitParam.put("method", "work_times_set");
        splitParam.put("param", param);

        bodyParam.putAll(splitParam);
        bodyParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // The command goes to the device by its id with the channel id as text, and only the
        // next-value callback is handled here.
        AppImpl.getInstance(context).sendCmd(bodyParam, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override public void call(ResponseData<CmdResout<Object>> data) {
                // Success needs response code 1000, a non-null payload and an error object whose
                // code is 0; any other error code is shown as its mapped message.
                if (data.getCode() == 1000 && data.getData() != null) {
                    if (data.getData().getError() != null) {
                        try {
                            if (data.getData().getError().getErrorcode() == 0) {
                                ToastUtils.showToastRes(App.getInstance(), R.string.opration_success);
                                onBackPressed();
                            } else {
                                ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getData().getError().getErrorcode()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no error object the payload code decides the message, either its
                        // mapped text or a generic failure toast.
                        if (ErrorUtil.INSTANCE.shouldShowError(data.getData().getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getData().getCode()));
                        } else {
                            ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                        }
                    }
                }
                // Runs for every response that reaches this callback, including failures and codes
                // other than 1000, so the loading indicator is cleared.
                dismissLoading();
            }
        });
    }
}
