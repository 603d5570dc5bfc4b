/*
 * A share update result: the receiver, the share detail id and the permission ids as an int array.
 * It is Serializable and read-only here.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class UpdateShareResponse implements Serializable {
    private int[] power_ids;
    private String receiver;
    private String share_detail_id;

    public int[] getPower_ids() {
        return power_ids;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getShare_detail_id() {
        return share_detail_id;
    }
}
