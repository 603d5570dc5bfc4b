/*
 * Holds one group tile's values behind plain getters and setters that store and return each field
 * exactly as given, with no checks, so a null id, name, scene or type passes straight through.
 */
package com.huawei.holosens.ui.home.add.data.model;

/**
 * A group as a tile of the group grid: the group's id, name, scene, order and type, and the tile's
 * view type.
 */
public class GridViewGroup {
    private String groupId;

    private String groupName;

    private String sceneId;

    /**
     * Defaults to 0 until set, as viewType does; the string fields default to null.
     */
    private int sequenceId;

    private String groupType;

    /**
     * Set by whoever builds the tile; nothing in this class reads it or ties it to the group
     * fields.
     */
    private int viewType;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
