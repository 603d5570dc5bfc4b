/*
 * Gson wrapper that lets a list of user upload records be saved and read as a single JSON object.
 */
package com.huawei.holosens.track.data;

import java.util.ArrayList;
import java.util.List;

public class UserInfoList {
    public List<TrackUserInfo> userInfos;

    public UserInfoList() {

    }

    public List<TrackUserInfo> getUserInfos() {
        // A missing or null list, as after parsing JSON without the field, reads as a new empty
        // list.
        return userInfos == null ? new ArrayList<>() : userInfos;
    }

    public void setUserInfos(List<TrackUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

}
