/*
 * Models one armed time window of a device's defence plan, read through Gson, where the start and
 * end strings each hold a day part and an HH:mm:ss part separated by a space. compareTo orders
 * windows by the position of the first listed day in a resource week list, then by start time and
 * then end time; equals and hashCode look only at the time parts. The nested TimeCompareBean
 * parses the time parts of two windows into milliseconds, so that mergeInto can stretch an
 * overlapping window and covers can test whether one span encloses another.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import timber.log.Timber;

public class DefenceTimeBean implements Serializable, Comparable<DefenceTimeBean> {

    private static final long serialVersionUID = 3222703301798554782L;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * Transient, so Gson and Java serialization skip it; a newly built or deserialized bean starts
     * with false.
     */
    public transient boolean enabled;

    /**
     * Day names are loaded from resources each time a bean is built, so App must already be
     * initialised; compareTo uses their list order as the day rank.
     */
    public List<String> weekNames = Arrays.asList(App.getInstance().getResources().getStringArray(R.array.week_array_en));

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    @SerializedName("mode")
    private String mode;

    @SerializedName("week")
    private String week;

    public DefenceTimeBean() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public DefenceTimeBean(String startTime, String endTime, String mode, String week) {
        this();
        this.startTime = startTime;
        this.endTime = endTime;
        this.mode = mode;
        this.week = week;
    }

    @Override
    public int compareTo(DefenceTimeBean bean) {
        // Only the first comma-separated day counts, upper-cased with Locale.ROOT; a day missing
        // from weekNames gets index -1 and sorts before every known day, and a null week throws.
        int this_week = weekNames.indexOf(getWeek().toUpperCase(Locale.ROOT).split(",")[0]);
        int compare_week = weekNames.indexOf(bean.getWeek().toUpperCase(Locale.ROOT).split(",")[0]);
        if (this_week == compare_week) {
            // On the same day the part after the space is compared, e.g. "MON 08:00:00" gives
            // "08:00:00"; the end time breaks ties, and a value with no space throws.
            int res = DateUtil.compareDateStrings(startTime.split(" ")[1], bean.startTime.split(" ")[1], "HH:mm:ss");
            if (res == 0) {
                return DateUtil.compareDateStrings(endTime.split(" ")[1], bean.getEndTime().split(" ")[1], "HH:mm:ss");
            } else {
                return res;
            }
        }

        return this_week - compare_week;
    }

    public String getWeek() {
        return week;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DefenceTimeBean)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        DefenceTimeBean bean = (DefenceTimeBean) o;
        // Day parts and week are ignored, so windows 08:00:00–10:00:00 on MON and on TUE are
        // equal; hashCode hashes the same two parts to stay consistent with this.
        return Objects.equals(startTime.split(" ")[1], bean.startTime.split(" ")[1])
                && Objects.equals(endTime.split(" ")[1], bean.endTime.split(" ")[1]);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime.split(" ")[1], endTime.split(" ")[1]);
    }

    /**
     * Holds four times of day in milliseconds; self is the first bean passed to create and other
     * the second, so both tests read self against other.
     */
    private static class TimeCompareBean {

        private final Long selfStart;

        private final Long selfEnd;

        private final Long otherStart;

        private final Long otherEnd;

        public TimeCompareBean(@NonNull Long selfStart, @NonNull Long selfEnd, @NonNull Long otherStart,
                @NonNull Long otherEnd) {
            this.selfStart = selfStart;
            this.selfEnd = selfEnd;
            this.otherStart = otherStart;
            this.otherEnd = otherEnd;
        }

        public boolean isPartiallyOverlapping() {
            // True when other starts inside self and ends at or after self's end: selfStart <=
            // otherStart <= selfEnd <= otherEnd, e.g. self 08:00–10:00 and other 09:00–12:00.
            return selfStart.compareTo(otherStart) <= 0 && selfEnd.compareTo(otherStart) >= 0 &&
                    selfEnd.compareTo(otherEnd) <= 0;
        }

        public boolean contains() {
            // True when self encloses other, with both bounds inclusive.
            return selfStart.compareTo(otherStart) <= 0 && selfEnd.compareTo(otherEnd) >= 0;
        }

        public static DefenceTimeBean.TimeCompareBean create(DefenceTimeBean self, DefenceTimeBean other) {
            Long selfStart;
            Long selfEnd;
            Long otherStart;
            Long otherEnd;
            // Returns null when either bean is null or any time part is missing or unparsable, and
            // callers treat null as no relation.
            if (self == null || other == null) {
                return null;
            }
            // Parsing only HH:mm:ss puts all four values on the same epoch day, so their
            // milliseconds order like times of day.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
            selfStart = parseTime(sdf, StringUtils.getSplitItem(self.startTime, " ", 1));
            selfEnd = parseTime(sdf, StringUtils.getSplitItem(self.endTime, " ", 1));
            if (selfStart == null || selfEnd == null) {
                return null;
            }

            otherStart = parseTime(sdf, StringUtils.getSplitItem(other.startTime, " ", 1));
            otherEnd = parseTime(sdf, StringUtils.getSplitItem(other.endTime, " ", 1));
            if (otherStart == null || otherEnd == null) {
                return null;
            }
            return new DefenceTimeBean.TimeCompareBean(selfStart, selfEnd, otherStart, otherEnd);
        }

        private static Long parseTime(@NonNull SimpleDateFormat sdf, String timeStr) {
            // Empty input and a parse failure both give null; the failure is only logged.
            if (TextUtils.isEmpty(timeStr)) {
                return null;
            }
            Date startDate = null;
            try {
                startDate = sdf.parse(timeStr);
            } catch (ParseException e) {
                Timber.e("parse time error");
            }
            return startDate != null ? startDate.getTime() : null;
        }

    }

    public boolean mergeInto(DefenceTimeBean other) {
        if (other == null) {
            return false;
        }
        // The arguments are reversed, so other acts as self and the test becomes other.start <=
        // this.start <= other.end <= this.end.
        TimeCompareBean compareBean = TimeCompareBean.create(other, this);
        if (compareBean == null) {
            return false;
        }

        if (compareBean.isPartiallyOverlapping()) {
            // other keeps its own day part and takes this bean's end time, e.g. other MON
            // 08:00:00–MON 10:00:00 with this 09:00:00–12:00:00 becomes MON 08:00:00–MON 12:00:00;
            // this bean is left as it was.
            String week = StringUtils.getSplitItem(other.getEndTime(), " ", 0);
            String time = StringUtils.getSplitItem(this.getEndTime(), " ", 1);
            if (!TextUtils.isEmpty(week) && !TextUtils.isEmpty(time)) {
                other.setEndTime(week + " " + time);
                return true;
            }
        }

        return false;
    }

    /**
     * Parses hour and minute of the start or end time.
     *
     * @param start start time
     * @return int[0]: hour, int[1]: min
     */
    public int[] parseHourMinute(boolean start) {
        String[] split;
        if (start) {
            // Reads the first two colon fields of the time part, e.g. "MON 07:30:00" gives {7,
            // 30}; a value with no space or no colon throws.
            split = this.startTime.split(" ")[1].split(":");
        } else {
            split = this.endTime.split(" ")[1].split(":");
        }
        return new int[] { Integer.parseInt(split[0]), Integer.parseInt(split[1]) };
    }

    /**
     * Whether another range is included .
     *
     * @param other Other ranges
     * @return Include
     */
    public boolean covers(DefenceTimeBean other) {
        if (other == null) {
            return false;
        }
        // other's week must be EVERYDAY or contain this bean's week as a substring after
        // normalisation; this bean's week is compared as stored.
        String supportWeek = StringUtils.normalize(other.getWeek());
        if (!supportWeek.equals("EVERYDAY") && !supportWeek.contains(getWeek())) {
            return false;
        }
        // With other as self, contains() is true when other's span encloses this one, e.g. other
        // 00:00:00–23:59:59 covers this 08:00:00–10:00:00.
        TimeCompareBean compareBean = TimeCompareBean.create(other, this);
        if (compareBean == null) {
            return false;
        }

        return compareBean.contains();
    }
}
