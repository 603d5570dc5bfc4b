package com.huawei.holobase.bean;

public class UpdateShareResponse {
    private String power_ids;
    private String receiver;
    private String share_detail_id;

    public String getPower_ids() {
        return power_ids;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getShare_detail_id() {
        return share_detail_id;
    }
}
