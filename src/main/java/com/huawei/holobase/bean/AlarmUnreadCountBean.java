package com.huawei.holobase.bean;

/**
 * Holds unread counters for many alarm and message categories as plain int fields with getters and
 * setters. Nothing in the class computes, sums or checks them. So unread_total is only whatever
 * the source set, and it is not derived from the per-category fields. A counter that was never set
 * keeps the int default of 0, so here "none unread" cannot be told apart from "not provided".
 */
public class AlarmUnreadCountBean {

    /**
     * Not recalculated from the category counters. If two categories hold 2 and 3, this can still
     * be any value the source gave.
     */
    private int unread_total;
    /**
     * Each per-category counter below is stored as an independent int with no link to the others.
     */
    private int device_exception_unread;
    private int intelligen_alarm_unread;
    private int face_alarm_unread;
    private int system_msg_unread;
    private int vip_unread;
    private int stranger_unread;
    private int blacklist_unread;
    private int people_queue_unread;
    private int people_count_region_unread;
    private int people_count_line_unread;
    private int people_leave_station_alarm_unread;
    private int crowd_unread;
    private int face_det_unread;
    private int thirdparty_unread;

    /**
     * The getters and setters are arranged alphabetically rather than in field order.
     */
    public int getBlacklist_unread() {
        return blacklist_unread;
    }

    public int getCrowd_unread() {
        return crowd_unread;
    }

    public int getDevice_exception_unread() {
        return device_exception_unread;
    }

    public int getFace_alarm_unread() {
        return face_alarm_unread;
    }

    public int getFace_det_unread() {
        return face_det_unread;
    }

    public int getIntelligen_alarm_unread() {
        return intelligen_alarm_unread;
    }

    public int getPeople_count_line_unread() {
        return people_count_line_unread;
    }

    public int getPeople_count_region_unread() {
        return people_count_region_unread;
    }

    public int getPeople_leave_station_alarm_unread() {
        return people_leave_station_alarm_unread;
    }

    public int getPeople_queue_unread() {
        return people_queue_unread;
    }

    public int getStranger_unread() {
        return stranger_unread;
    }

    public int getSystem_msg_unread() {
        return system_msg_unread;
    }

    public int getThirdparty_unread() {
        return thirdparty_unread;
    }

    public int getUnread_total() {
        return unread_total;
    }

    public int getVip_unread() {
        return vip_unread;
    }

    public void setBlacklist_unread(int blacklist_unread) {
        this.blacklist_unread = blacklist_unread;
    }

    public void setCrowd_unread(int crowd_unread) {
        this.crowd_unread = crowd_unread;
    }

    public void setDevice_exception_unread(int device_exception_unread) {
        this.device_exception_unread = device_exception_unread;
    }

    public void setFace_alarm_unread(int face_alarm_unread) {
        this.face_alarm_unread = face_alarm_unread;
    }

    public void setFace_det_unread(int face_det_unread) {
        this.face_det_unread = face_det_unread;
    }

    public void setIntelligen_alarm_unread(int intelligen_alarm_unread) {
        this.intelligen_alarm_unread = intelligen_alarm_unread;
    }

    public void setPeople_count_line_unread(int people_count_line_unread) {
        this.people_count_line_unread = people_count_line_unread;
    }

    public void setPeople_count_region_unread(int people_count_region_unread) {
        this.people_count_region_unread = people_count_region_unread;
    }

    public void setPeople_leave_station_alarm_unread(int people_leave_station_alarm_unread) {
        this.people_leave_station_alarm_unread = people_leave_station_alarm_unread;
    }

    public void setPeople_queue_unread(int people_queue_unread) {
        this.people_queue_unread = people_queue_unread;
    }

    public void setStranger_unread(int stranger_unread) {
        this.stranger_unread = stranger_unread;
    }

    public void setSystem_msg_unread(int system_msg_unread) {
        this.system_msg_unread = system_msg_unread;
    }

    public void setThirdparty_unread(int thirdparty_unread) {
        this.thirdparty_unread = thirdparty_unread;
    }

    /**
     * Stores any int as given, including negatives. No range check or recomputation takes place
     * here.
     */
    public void setUnread_total(int unread_total) {
        this.unread_total = unread_total;
    }

    public void setVip_unread(int vip_unread) {
        this.vip_unread = vip_unread;
    }
}
