/*
 * A scene, stored as a Room row and read from server JSON through Gson. The unique index on
 * scene_id lets a replacing insert swap out the stored row of a scene that has the same server id.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 场景. The server calls a scene a group (/v1/udms/get_group), so the JSON names are group_*,
 * the other way round from Group.
 */
@Entity(indices = {@Index(value = "scene_id", unique = true)})
public class Scene implements Serializable {
    // A fixed value, so the serialized form is not tied to a computed class hash.
    private static final long serialVersionUID = 1L;

    // The local row key, separate from the server's scene id. It is left at 0 on new scenes so the
    // insert writes the id as NULL.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int databaseId;

    // Read from the JSON name group_id and stored in the uniquely indexed scene_id column.
    @SerializedName("group_id")
    @ColumnInfo(name = "scene_id")
    public String sceneId;

    @SerializedName("group_name")
    @ColumnInfo(name = "scene_name")
    public String sceneName;

    /**
     * 0 is the default scene.
     */
    @SerializedName("group_type")
    @ColumnInfo(name = "scene_type")
    public int sceneType;

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }
}
