/*
 * Describes one group row for Room. The unique index on cluster_id makes a second row with the
 * same cluster_id conflict with the first, and a replace insert removes the first. Stored fields
 * map to named columns, while count and the generated name live only in memory. The channel list
 * is kept as one comma-joined string and split on demand by getListOfChannel.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Entity(indices = @Index(value = {"cluster_id"}, unique = true))
public class Cluster {
    // Left 0 by the constructor. The DAO's insert adapter turns 0 into NULL so SQLite assigns the
    // id.
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "cluster_id")
    private String mClusterId;

    @ColumnInfo(name = "cluster_name")
    private String mClusterName;

    // Not stored. The constructor starts it at 0, and it is lost when a row is read back.
    @Ignore
    private int count;

    @Ignore
    private String mGeneratedName;

    // The DAO stores it as 1 or 0. isTop and getTop both return it.
    @ColumnInfo(name = "is_top")
    private boolean mIsTop;
    @ColumnInfo(name = "channel_list")
    private String mChannelList;
    @ColumnInfo(name = "pic_url")
    private String mPicUrl;
    @ColumnInfo(name = "create_time")
    private String mCreateTime;
    @ColumnInfo(name = "reset_time")
    private String mResetTime;

    public Cluster(String clusterId, String clusterName, boolean isTop, String channelList, String picUrl, String createTime, String resetTime) {
        mClusterId = clusterId;
        mClusterName = clusterName;
        mIsTop = isTop;
        mChannelList = channelList;
        mPicUrl = picUrl;
        mCreateTime = createTime;
        mResetTime = resetTime;
        count = 0;
    }

    public String getClusterId() {
        return mClusterId;
    }

    public String getClusterName() {
        return mClusterName;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setClusterId(String clusterId) {
        mClusterId = clusterId;
    }

    public void setTop(boolean top) {
        mIsTop = top;
    }

    public boolean getTop() {
        return mIsTop;
    }

    public String getChannelList() {
        return mChannelList;
    }

    // Splits on commas: "a,b" gives [a, b], and "a,b," also gives [a, b] since trailing empty
    // parts are dropped, while ",a" gives ["", a]. Null or empty returns a new empty ArrayList.
    // Otherwise the list comes from Arrays.asList and is fixed-size, so add or remove throws.
    public List<String> getListOfChannel() {
        if (TextUtils.isEmpty(mChannelList)) {
            return new ArrayList<>();
        }
        String[] sites = mChannelList.split(",");
        return Arrays.asList(sites);
    }

    public void setChannelList(String channelList) {
        mChannelList = channelList;
    }

    public void setClusterName(String clusterName) {
        mClusterName = clusterName;
    }

    public void setGeneratedName(String generatedName) {
        mGeneratedName = generatedName;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public String getResetTime() {
        return mResetTime;
    }

    public void setResetTime(String resetTime) {
        mResetTime = resetTime;
    }

    public String getGeneratedName() {
        return mGeneratedName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
