/*
 * Holds one entry of a sectioned file grid, either a title row (VIEW_TYPE_TITLE) or a file row
 * (VIEW_TYPE_ITEM, the default), with its path, date, device name, id, modification time and extra
 * text. getDuration and getStartTime work only on the last path segment, which they expect to
 * carry yyyy-MM-dd-HH-mm-ss timestamps placed around underscores. Names that
 * RecordDownloadResult.isNameInvalid rejects give 0 or an empty string. The two-argument
 * constructor builds a row of a chosen view type from another item. Instances are Serializable,
 * and each carries its own date formatter.
 */
package com.huawei.holosens.ui.mine.file.data.model;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.home.data.model.RecordDownloadResult;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Grid item.
 */
public class GridItem implements Serializable {
    /**
     * title标识
     */
    public static final int VIEW_TYPE_TITLE = 0;
    /**
     * item标识
     */
    public static final int VIEW_TYPE_ITEM = 1;
    private static final long serialVersionUID = 4377553904690923877L;
    /**
     * 图片路径
     */
    private String path;
    /**
     * Parses the 19-character timestamps cut out of file names; each GridItem has its own
     * instance, and it is serialized along with the item.
     */
    private final DateFormat mDateTimeFormatInstance = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ROOT);
    /**
     * Starts as VIEW_TYPE_ITEM; other rows get their type through the two-argument constructor or
     * setViewType.
     */
    private int viewType = 1;
    /**
     * 时间
     */
    private String date;
    /**
     * 所在section
     */
    private int section;
    /**
     * deviceName
     */
    private String devName;
    /**
     * 是否隐藏标题图标
     */
    private boolean hideDate;
    /**
     * 最后修改时间
     */
    private long modifyTime;
    /**
     * 包含扩展的信息
     */
    private String extraInfo;
    private String id;

    /**
     * item构造方法
     *
     * @param path       图片路径
     * @param date       时间
     * @param devName    deviceName
     * @param id         id
     * @param modifyTime time
     */
    public GridItem(String path, String date, String devName, String id, long modifyTime, String extraInfo) {
        this.path = path;
        this.date = date;
        this.devName = devName;
        this.id = id;
        this.modifyTime = modifyTime;
        // A null extraInfo is stored as an empty string here, while setExtraInfo stores whatever
        // it is given, null included.
        this.extraInfo = extraInfo == null ? "" : extraInfo;
    }

    /**
     * Get date string.
     *
     * @return the string
     */
    public String getDate() {
        return date;
    }

    public String getDevName() {
        return devName;
    }

    public long getDuration() {
        long duration = 0;
        if (path != null) {
            String[] names = path.split("/");
            String name = ArrayUtil.getArrayOrDefault(names, names.length - 1, "");
            if (RecordDownloadResult.isNameInvalid(name)) {
                return 0;
            }

            // With the first underscore at index 3, startTimeIndex becomes 4: the start time is
            // read from characters 4 to 22 and the end time from 24 to 42, skipping the one
            // separator at 23. With no underscore, indexOf gives -1 and parsing starts at index 0.
            int startTimeIndex = name.indexOf("_");
            startTimeIndex += 1;

            Date startDate = null;
            Date endDate = null;
            // A name too short for these substrings also throws inside this try, so a short name,
            // like an unparsable one, is only logged and leaves both dates or the end date null.
            try {
                startDate = mDateTimeFormatInstance.parse(name.substring(startTimeIndex, startTimeIndex + 19));
                endDate = mDateTimeFormatInstance.parse(name.substring(startTimeIndex + 20, startTimeIndex + 39));
            } catch (Exception e) {
                Timber.d("parse dateTime error");
            }
            // The result is in milliseconds. It is 0 when path is null or either time failed to
            // parse, and negative when the end time precedes the start.
            if (startDate != null && endDate != null) {
                duration = endDate.getTime() - startDate.getTime();
            }
        }
        return duration;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Get Id
     *
     * @return Id
     */
    public String getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * Gets path.
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * 获取所在的section
     *
     * @return the section
     */
    public int getSection() {
        return section;
    }

    public String getStartTime() {
        if (path != null) {
            String[] names = path.split("/");
            String name = ArrayUtil.getArrayOrDefault(names, names.length - 1, "");

            if (RecordDownloadResult.isNameInvalid(name)) {
                return "";
            }

            // Takes the eight characters right before the last underscore and turns dashes into
            // colons, so a name ending in -10-20-30_x gives 10:20:30.
            int lastLineIndex = name.lastIndexOf("_");
            return name.substring(lastLineIndex - 8, lastLineIndex).replaceAll("-", ":");
        }
        return "";
    }

    /**
     * View类型
     *
     * @return title或者item
     */
    public int getViewType() {
        return viewType;
    }

    public boolean isHideDate() {
        return hideDate;
    }

    /**
     * Sets date.
     *
     * @param date the date
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setHideDate(boolean hideDate) {
        this.hideDate = hideDate;
    }

    /**
     * 设置Id
     *
     * @param id Id
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Sets path.
     *
     * @param path the path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置所在的section
     *
     * @param section the section
     */
    public void setSection(int section) {
        this.section = section;
    }

    /**
     * 设置View类型
     *
     * @param viewType 类型
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @NonNull
    @Override
    public String toString() {
        // The id is not part of this text.
        return "GridItem{" + "path='" + path + '\'' + ", viewType=" + viewType + ", time='" + date + '\'' + ", section="
                + section + ", devName='" + devName + '\'' + ", hideDate=" + hideDate + ", modifyTime=" + modifyTime
                + ", extraInfo=" + extraInfo + '}';
    }

    /**
     * Only date, devName and the given view type are copied; path, id and extraInfo stay null, so
     * getDuration returns 0 and getStartTime returns an empty string for such rows.
     */
    public GridItem(GridItem item, int viewType) {
        this.date = item.getDate();
        this.devName = item.getDevName();
        this.viewType = viewType;
    }
}
