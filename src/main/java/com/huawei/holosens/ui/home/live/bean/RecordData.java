/*
 * Holds the playback records of one playback date, from cloud or local storage, and answers
 * timeline queries on them. Each constructor copies the incoming records field by field into a
 * cleaned list that every query reads, while the raw list is kept as given. filterWith derives new
 * filtered instances, findRecord caches the index of its last hit to speed repeated lookups, and
 * getRecordsOfTimeRange clips records to a seek-bar window. Flags track a one-shot jump to an
 * alarm-detail start time and the progress of an alarm-type request, which callers drive through
 * the begin and finish methods.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.AlarmEventViewBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RecordData {
    private final PlayBackDate mPlayDate;
    private final boolean mIsFromCloud;
    /**
     * Raw list as passed in; the reference is stored, not copied.
     */
    private final ArrayList<Record> mRecords;
    /**
     * Field-by-field copies of mRecords after Record.clean; all lookups, filters and time queries
     * read this list.
     */
    private final ArrayList<Record> mCleanRecords;
    /**
     * Set by alarmTimeConsumed so containsAlarmDetailRecord reports the alarm start time only
     * until it has been used.
     */
    private boolean mAlarmTimeConsumed = false;
    private String mAlarmDetailRecordStartTime;
    /**
     * Cached result of getFinalTimeIndex; -1 means not computed yet.
     */
    private int mFinalTimeIndex = -1;
    private Channel mChannel;
    /**
     * True only for instances built by filterWith.
     */
    private boolean mIsFilterResult = false;
    /**
     * Changed only by beginRequestAlarmType and finishRequestAlarmType.
     */
    private boolean mAlarmTypeRequesting = false;
    private boolean mIsAlarmTypeLoaded = false;
    /**
     * Changed only through setSameDate; defaults to false.
     */
    private boolean mSameDate;
    // index used to find record for current time
    private int mTargetIndex = -1;

    /**
     * Used by filterWith; the passed list is cleaned again, so the result owns fresh copies.
     */
    private RecordData(PlayBackDate playDate, boolean isFromCloud, ArrayList<Record> records, boolean isFilter) {
        mPlayDate = playDate;
        mRecords = records;
        mIsFromCloud = isFromCloud;
        mCleanRecords = clean(mRecords);
        mIsFilterResult = isFilter;
        mTargetIndex = -1;
    }

    /**
     * Only constructor that sets the alarm-detail start time and the channel, so only its
     * instances can equal an instance other than themselves.
     */
    private RecordData(PlayBackDate playDate, boolean isFromCloud, ArrayList<Record> records, String alarmDetailRecordStartTime, Channel channel) {
        mPlayDate = playDate;
        mIsFromCloud = isFromCloud;
        mRecords = records;
        mCleanRecords = clean(mRecords);
        mAlarmDetailRecordStartTime = alarmDetailRecordStartTime;
        mTargetIndex = -1;
        mChannel = channel;
    }

    /**
     * Leaves the channel null, so such an instance equals only itself and hashes to -1.
     */
    private RecordData(PlayBackDate playDate, boolean isFromCloud, ArrayList<Record> records) {
        mPlayDate = playDate;
        mIsFromCloud = isFromCloud;
        mRecords = records;
        mCleanRecords = clean(mRecords);
    }

    /**
     * Builds a new list of new Record objects copying each listed field, then hands the copies
     * with the current day to Record.clean; the input list itself is never passed to Record.clean.
     */
    private ArrayList<Record> clean(ArrayList<Record> records) {
        ArrayList<Record> newRecords = new ArrayList<>();
        for (Record current : records) {
            Record record = new Record();
            record.setStartTime(current.getStartTime());
            record.setEndTime(current.getEndTime());
            record.setFileName(current.getFileName());
            record.setRecordType(current.getRecordType());
            record.setFileSize(current.getFileSize());
            record.setCoverUrl(current.getCoverUrl());
            record.setRecordId(current.getRecordId());
            // This rewrite is applied to the source record too, so the raw list in mRecords also
            // sees the replaced alarm type.
            if ("electric_bicycle_alarm".equals(current.getAlarmType())) {
                current.setAlarmType("lift_electric_alarm");
            }
            record.setAlarmType(current.getAlarmType());
            record.setGbChannelId(current.getGbChannelId());
            record.setChecked(current.isChecked());
            record.setDeviceId(current.getDeviceId());
            record.setChannelId(current.getChannelId());
            record.setChannelName(current.getChannelName());
            record.setStreamType(current.getStreamType());
            newRecords.add(record);
        }
        Record.clean(newRecords, mPlayDate.getCurrentDay());
        return newRecords;
    }

    public static RecordData from(PlayBackDate date, boolean isFromCloud, ArrayList<Record> records, String alarmDetailRecordStartTime, Channel channel) {
        return new RecordData(date, isFromCloud, records, alarmDetailRecordStartTime, channel);
    }

    public static RecordData from(PlayBackDate date, boolean isFromCloud, ArrayList<Record> records) {
        return new RecordData(date, isFromCloud, records);
    }

    /**
     * Gives false for a null or empty list, so an empty event list matches no record.
     */
    private boolean isIn(ArrayList<AlarmEventViewBean> events, String type) {
        if (ArrayUtil.isEmpty(events)) {
            return false;
        }
        for (AlarmEventViewBean bean : events) {
            if (bean.matchesAlarmType(type)) {
                return true;
            }
        }
        return false;
    }

    public double alarmRecordStartTimeInSeconds() {
        // alarmRecord start time is in the ordinal format ( ex. 08:23:54 )
        // the return value is in seconds
        String[] times = mAlarmDetailRecordStartTime.split(":");
        // Any other number of parts, such as "08:23", yields 0 instead of a partial value.
        if (times.length != 3) {
            return 0;
        }
        // Example: "08:23:54" gives 8*3600 + 23*60 + 54 = 30234.
        return Integer.parseInt(times[0]) * 3600 + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[2]);
    }

    public void alarmTimeConsumed() {
        mAlarmTimeConsumed = true;
    }

    /**
     * Clears the loaded flag before the request starts, so isAlarmTypeLoaded stays false until
     * finishRequestAlarmType reports success.
     */
    public void beginRequestAlarmType() {
        mIsAlarmTypeLoaded = false;
        mAlarmTypeRequesting = true;
    }

    /**
     * Once alarmTimeConsumed has been called this is false for good on this instance; a null or
     * empty start time also gives false.
     */
    public boolean containsAlarmDetailRecord() {
        // determines wherher the Record Data contains the record position for alarm detail
        if (!mAlarmTimeConsumed && !TextUtils.isEmpty(mAlarmDetailRecordStartTime)) {
            return true;
        }
        return false;
    }

    /**
     * Equality needs the same calendar day, the same source and the same device channel id.
     * Without a channel, an instance equals only itself, which matches hashCode
     * returning -1 when the channel is null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecordData)) {
            return false;
        }
        // Instances without a date never compare equal to another instance.
        if (mPlayDate == null || ((RecordData) obj).getDate() == null) {
            return false;
        }
        if (!mPlayDate.getCalendarDay().equals(((RecordData) obj).getDate().getCalendarDay())) {
            return false;
        }
        if (mIsFromCloud != ((RecordData) obj).isFromCloud()) {
            return false;
        }

        if (mChannel == null || ((RecordData) obj).getChannel() == null) {
            return false;
        }

        return mChannel.getDeviceChannelId().equals(((RecordData) obj).getChannel().getDeviceChannelId());
    }

    /**
     * Keeps only records of type 1 whose alarm type matches one of the events. isAlarmAll matters
     * only for a null or empty list: false returns every clean record unfiltered, true returns an
     * empty result because isIn then matches nothing. For example, an empty list with isAlarmAll
     * true turns three alarm records into an empty filtered instance.
     */
    public RecordData filterWith(ArrayList<AlarmEventViewBean> eventViewBeans, boolean isAlarmAll) {
        if (!isAlarmAll && ArrayUtil.isEmpty(eventViewBeans)) {
            // The result is still marked as a filter result, though no record was dropped.
            return new RecordData(mPlayDate, mIsFromCloud, mCleanRecords, true);
        }
        ArrayList<Record> records = new ArrayList<>(10);
        for (Record record : mCleanRecords) {
            if (record.getRecordType() == 1 && isIn(eventViewBeans, record.getAlarmType())) {
                records.add(record);
            }
        }
        return new RecordData(mPlayDate, mIsFromCloud, records, true);
    }

    /**
     * @param timeInSeconds Current playback time
     * @return Return Record object which contains the playback time input
     */
    public Record findRecord(int timeInSeconds) {
        if (ArrayUtil.isEmpty(mCleanRecords)) {
            return null;
        }
        // mTargetIndex caches the last hit; -1 means no search has succeeded yet, so the whole
        // list is scanned from the start.
        if (mTargetIndex == -1) {
            // First query
            for (int i = 0; i < mCleanRecords.size(); i++) {
                Record record = mCleanRecords.get(i);
                if (record.isTimeInRecord(timeInSeconds)) {
                    // The record object is found and return directly
                    mTargetIndex = i;
                    return record;
                }
            }
            // A miss leaves mTargetIndex at -1, so the next call scans from the start again.
            return null;
        }
        if (mTargetIndex > mCleanRecords.size()) {
            return null;
        }
        Record record = mCleanRecords.get(mTargetIndex);
        // Query from the record index that is last fond
        if (record.isTimeInRecord(timeInSeconds)) {
            return record;
        } else {
            // Searches forward from the cached index, then wraps to the start. Example: with three
            // records, cached index 1 and a time inside record 0, records 1 and 2 are tried before
            // record 0, which then becomes the cached index.
            int currentRecordIndex = mTargetIndex;
            for (int i = currentRecordIndex; i < mCleanRecords.size(); i++) {
                Record tempRecord = mCleanRecords.get(i);
                if (tempRecord.isTimeInRecord(timeInSeconds)) {
                    // The record object is found and reset mTargetIndex
                    mTargetIndex = i;
                    return tempRecord;
                }
            }
            for (int j = 0; j < currentRecordIndex; j++) {
                Record tempRecord = mCleanRecords.get(j);
                if (tempRecord.isTimeInRecord(timeInSeconds)) {
                    // The record object is found and reset mTargetIndex
                    mTargetIndex = j;
                    return tempRecord;
                }
            }
            // A miss keeps the previous cached index.
            return null;
        }
    }

    /**
     * A failed request leaves loaded false, and the requesting state ends either way.
     */
    public void finishRequestAlarmType(boolean isSuccess) {
        mIsAlarmTypeLoaded = isSuccess;
        mAlarmTypeRequesting = false;
    }

    public String getAlarmDetailRecordStartTime() {
        return mAlarmDetailRecordStartTime;
    }

    public Channel getChannel() {
        return mChannel;
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect every later query.
     */
    public List<Record> getCleanRecords() {
        return mCleanRecords;
    }

    public PlayBackDate getDate() {
        return mPlayDate;
    }

    /**
     * Uses the record with the greatest end time, not the last in the list; an empty string when
     * there is none.
     */
    public String getEndTime() {
        int index = getFinalTimeIndex();
        if (!ArrayUtil.isValidIndex(mCleanRecords, index)) {
            return "";
        }
        return mCleanRecords.get(index).getEndTime();
    }

    /**
     * Same choice of record as getEndTime; 0 when there is none.
     */
    public int getEndTimeInSeconds() {
        int index = getFinalTimeIndex();
        if (!ArrayUtil.isValidIndex(mCleanRecords, index)) {
            return 0;
        }
        return mCleanRecords.get(index).getEndTimeInSeconds();
    }

    /**
     * Picks the record whose end-time string is largest in lexicographic order and caches its
     * index; ties keep the first such record. Because the running maximum starts as an empty
     * string, any non-empty end time beats it, and if all end times are empty the result stays -1
     * and is recomputed on the next call.
     */
    public int getFinalTimeIndex() {
        if (isEmpty()) {
            return -1;
        }
        // A cached index is reused as long as it is still inside the list.
        if (ArrayUtil.isValidIndex(mCleanRecords, mFinalTimeIndex)) {
            return mFinalTimeIndex;
        }
        String endTime = "";
        int index = -1;
        for (int i = 0; i < mCleanRecords.size(); i++) {
            Record record = mCleanRecords.get(i);
            String thisEndTime = record.getEndTime();
            if (endTime.compareTo(thisEndTime) < 0) {
                endTime = thisEndTime;
                index = i;
            }
        }
        mFinalTimeIndex = index;
        return index;
    }

    public List<Record> getRecords() {
        return mRecords;
    }

    /**
     * @param startTime Current start time of RecordSeekBar's window
     * @param endTime   Current end time of RecordSeekBar
     * @return {@link Record#startTime} and {@link Record#endTime} are both after the start time,
     * and are both before the end time
     */
    public List<Record> getRecordsOfTimeRange(String startTime, String endTime, boolean isAlarmType) {
        if (ArrayUtil.isEmpty(mCleanRecords)) {
            return Collections.emptyList();
        }
        Gson gson = new Gson();
        List<Record> records = new ArrayList<>();
        for (Record record : mCleanRecords) {
            // Only the time-of-day part after the first space is compared, and comparisons are on
            // strings, so the window bounds must use the same format as those parts.
            String recordSt = record.getStartTime().split(" ")[1];
            String recordEt = record.getEndTime().split(" ")[1];
            // Stops at the first record starting at or after the window end, so records after it
            // are never examined; this relies on the list being in ascending start order.
            if (recordSt.compareTo(endTime) >= 0) {
                break;
            }
            // Records that end at or before the window start lie wholly before it.
            if (recordEt.compareTo(startTime) <= 0) {
                continue;
            }
            // The record spans the whole window, so a copy gets both ends clipped. Example: window
            // 10:00:00 to 11:00:00 and record 09:30:00 to 11:30:00 give a copy running 10:00:00 to
            // 11:00:00.
            if (recordSt.compareTo(startTime) < 0 && recordEt.compareTo(endTime) > 0) {
                // The Gson round trip makes an independent copy, so clipping never changes the
                // records in mCleanRecords.
                Record current = gson.fromJson(gson.toJson(record), Record.class);
                // replace swaps every occurrence of the time text within the full date-time
                // string.
                current.setStartTime(record.getStartTime().replace(recordSt, startTime));
                current.setEndTime(record.getEndTime().replace(recordEt, endTime));
                records.add(current);
                continue;
            }
            // The record overlaps one edge; the spanning case is already handled, so at most one
            // flag is true. Example: a record 09:30:00 to 10:20:00 in the window above is clipped
            // to start at 10:00:00.
            boolean isStartTimeIn = recordSt.compareTo(startTime) < 0 && recordEt.compareTo(startTime) > 0;
            boolean isEndTimeIn = recordSt.compareTo(endTime) < 0 && recordEt.compareTo(endTime) > 0;
            if (isStartTimeIn || isEndTimeIn) {
                Record current = gson.fromJson(gson.toJson(record), Record.class);
                if (isStartTimeIn) {
                    current.setStartTime(record.getStartTime().replace(recordSt, startTime));
                } else {
                    current.setEndTime(record.getEndTime().replace(recordEt, endTime));
                }
                records.add(current);
                continue;
            }
            // Records fully inside the window are copied only for alarm queries; otherwise the
            // shared instance is returned.
            if (isAlarmType) {
                records.add(gson.fromJson(gson.toJson(record), Record.class));
                continue;
            }
            records.add(record);
        }
        return records;
    }

    /**
     * Takes the first clean record's start, unlike getEndTime, which scans all records.
     */
    public String getStartTime() {
        if (isEmpty()) {
            return "";
        }
        return mCleanRecords.get(0).getStartTime();
    }

    public int getStartTimeInSeconds() {
        if (isEmpty()) {
            return 0;
        }
        return mCleanRecords.get(0).getStartTimeInSeconds();
    }

    /**
     * True when any clean record has record type 1.
     */
    public boolean hasAlarmRecord() {
        for (Record record : getCleanRecords()) {
            if (record.getRecordType() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the channel id, which equals also compares, so equal instances
        // always hash alike.
        if (mChannel == null) {
            return -1;
        }
        return Objects.hashCode(mChannel.getDeviceChannelId());
    }

    public boolean isAlarmTypeLoaded() {
        return mIsAlarmTypeLoaded;
    }

    public boolean isAlarmTypeRequesting() {
        return mAlarmTypeRequesting;
    }

    public boolean isEmpty() {
        return mCleanRecords == null || mCleanRecords.isEmpty();
    }

    public boolean isFilterResult() {
        return mIsFilterResult;
    }

    public boolean isFromCloud() {
        return mIsFromCloud;
    }

    public boolean isSameDate() {
        return mSameDate;
    }

    /**
     * Compares the playback date with the current day from CalendarDay.today().
     */
    public boolean isToday() {
        return mPlayDate.getCalendarDay().equals(CalendarDay.today());
    }

    /**
     * Sets loaded without ending the requesting state.
     */
    public void setAlarmTypeLoaded() {
        mIsAlarmTypeLoaded = true;
    }

    public void setSameDate(boolean sameDate) {
        mSameDate = sameDate;
    }
}
