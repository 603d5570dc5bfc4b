/*
 * A named view with an id and its list of ViewChannelBean channels. It is Serializable, and every
 * field is only read through getters here.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

import java.util.List;

public class ViewBean implements Serializable {
    private List<ViewChannelBean> video_channels;
    private String view_id;
    private String view_name;

    public List<ViewChannelBean> getVideo_channels() {
        return video_channels;
    }

    public String getView_id() {
        return view_id;
    }

    public String getView_name() {
        return view_name;
    }
}
