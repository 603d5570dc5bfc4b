package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ResUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * 分组
 */
@Entity(indices = {@Index(value = {"scene_id", "group_id"}, unique = true)})
public class Group extends IndexableEntity implements Serializable {
    private static final long serialVersionUID = -3235827762385234611L;

    // The generated insert binds a value of 0 as NULL, so the database assigns the key for a group
    // not yet stored.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int databaseId;

    @SerializedName("group_id")
    @ColumnInfo(name = "scene_id")
    public String sceneId;

    @SerializedName("scene_id")
    @ColumnInfo(name = "group_id")
    public String groupId;

    @SerializedName("scene_name")
    @ColumnInfo(name = "group_name")
    public String groupName;

    /**
     * 排序号
     */
    @SerializedName("sequence_id")
    @ColumnInfo(name = "sequence_id")
    public int sequenceId;

    @SerializedName("scene_type")
    @ColumnInfo(name = "group_type")
    public String groupType;

    @SerializedName("channel_count")
    @ColumnInfo(name = "channel_count")
    public int channelCount;
    // 已分配通道数目
    @Ignore
    @SerializedName("channel_allocated_count")
    public int channelAllocatedCount;

    // Builds the placeholder group with group id "0", the localized default name and type DEFAULT.
    // sceneId is left null and databaseId 0, so a scene must be set before the unique scene and
    // group pair means anything.
    public static Group createDefault() {
        Group group = new Group();
        group.setGroupId("0");
        group.setGroupName(ResUtils.getString(R.string.default_group));
        group.setGroupType("DEFAULT");
        return group;
    }

    public int getChannelAllocatedCount() {
        return channelAllocatedCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Group.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Group group = (Group) obj;
        // TextUtils.equals treats two nulls as equal, so two groups with null scene and group ids
        // are equal. Name, type, counts and databaseId play no part.
        if (!TextUtils.equals(sceneId, group.sceneId)) {
            return false;
        }

        return TextUtils.equals(groupId, group.groupId);
    }

    public int getSequenceId() {
        return sequenceId;
    }

    // Exact, case-sensitive match on the type, unlike GroupDao.getDefaultGroupId, whose LIKE also
    // matches other letter cases in SQLite.
    public boolean isDefault() {
        return "DEFAULT".equals(groupType);
    }

    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public String getFieldForSort() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getId() {
        return databaseId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setChannelAllocatedCount(int channelAllocatedCount) {
        this.channelAllocatedCount = channelAllocatedCount;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, and a null field hashes to 0. For example, sceneId
        // "a" with a null groupId gives "a".hashCode() * 31 + 0.
        int result = Objects.hashCode(sceneId) * 31;
        return result + Objects.hashCode(groupId);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(int databaseId) {
        this.databaseId = databaseId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    @NonNull
    @Override
    public String toString() {
        // Only name and type are printed; ids and counts are left out.
        return "Group{" +
                "mGroupName='" + groupName + '\'' +
                ", mGroupType='" + groupType + '\'' +
                '}';
    }
}
