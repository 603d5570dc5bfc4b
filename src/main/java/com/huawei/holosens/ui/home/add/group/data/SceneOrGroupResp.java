/*
 * A Gson model for a scene or group reply holding scene_id, group_id and client_id;
 * loadGroupDetail overwrites groupId and may blank sceneId after parsing.
 */
package com.huawei.holosens.ui.home.add.group.data;

import com.google.gson.annotations.SerializedName;

public class SceneOrGroupResp {
    @SerializedName("scene_id")
    public String sceneId;

    @SerializedName("group_id")
    public String groupId;

    @SerializedName("client_id")
    public String clientId;

    public String getClientId() {
        return clientId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
