package com.huawei.hms.push;

/**
 * Stand-in for the maker's push message (com.huawei.hms.push.RemoteMessage): the data payload of
 * a received push.
 */
public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
