package com.huawei.holobase.bean;

/**
 * The reply of the other version's login and token renewal: the user's id, the access token, the
 * renewal token ("tiken") with their lifetimes in seconds, and the lock-out details of a refused
 * login.
 */
public class LoginBean {
    private String token;
    private String user_id;
    private int token_expires_in;
    private String tiken;
    private int tiken_expires_in;
    private String new_self_push_elb_url;
    private int surplus_num;
    private int lock_duration;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getToken_expires_in() {
        return token_expires_in;
    }

    public String getTiken() {
        return tiken;
    }

    public int getTiken_expires_in() {
        return tiken_expires_in;
    }

    public String getNewSelfPushElbUrl() {
        return new_self_push_elb_url;
    }

    public int getSurplus_num() {
        return surplus_num;
    }

    public int getLock_duration() {
        return lock_duration;
    }
}
