/*
 * Holds the cloud recordings of one channel as Gson reads them into snake_case fields, and turns
 * its entries into the player's Record objects. toRecords copies seven fields from each
 * RecordsBean and keeps the list order.
 */
package com.huawei.holosens.data.model.live;

import com.huawei.holosens.ui.home.data.model.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a channel's cloud recordings, as the server lists them.
 */
public class CloudPlayRecordsBean {
    private String device_id;
    private String channel_id;
    private int total;
    /**
     * Null when the answer carries no records key; toRecords checks for that.
     */
    private List<RecordsBean> records;

    public String getDevice_id() {
        return device_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public int getTotal() {
        return total;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /** The recordings as the player's records; none gives an empty list. */
    public ArrayList<Record> toRecords() {
        ArrayList<Record> result = new ArrayList<>();
        // A missing list yields an empty, non-null result, so callers can iterate without
        // checking.
        if (records == null) {
            return result;
        }
        for (RecordsBean bean : records) {
            Record record = new Record();
            record.setRecordId(bean.record_id);
            record.setRecordType(bean.record_type);
            record.setFileSize(bean.file_size);
            record.setStartTime(bean.start_time);
            record.setEndTime(bean.end_time);
            record.setAlarmType(bean.alarm_type);
            record.setCoverUrl(bean.cover_url);
            result.add(record);
        }
        return result;
    }

    /** One cloud recording. */
    public static class RecordsBean {
        /**
         * These fields are set only by JSON parsing; the class has no setters, and only the start
         * and end times have getters.
         */
        private String record_id;
        private int record_type;
        private long file_size;
        private String start_time;
        private String end_time;
        private String alarm_type;
        private String cover_url;

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
