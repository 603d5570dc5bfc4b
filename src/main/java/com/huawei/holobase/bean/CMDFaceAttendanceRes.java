/*
 * Holds attendance counts for one session_id: required, actual, absent, tardy and early. The class
 * does not check how these counts relate to each other. For example, it does not make actual plus
 * absent equal required.
 */
package com.huawei.holobase.bean;

public class CMDFaceAttendanceRes {

    /**
     * Count fields default to 0 when never set, so a missing count reads as zero.
     */
    private int absent_count;
    private int actual_count;
    private int early_count;
    private int required_count;
    /**
     * The only non-count field. It identifies which session the counts belong to and is null until
     * set.
     */
    private String session_id;
    private int tardy_count;

    public int getAbsent_count() {
        return absent_count;
    }

    public int getActual_count() {
        return actual_count;
    }

    public int getEarly_count() {
        return early_count;
    }

    public int getRequired_count() {
        return required_count;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getTardy_count() {
        return tardy_count;
    }

    public void setAbsent_count(int absent_count) {
        this.absent_count = absent_count;
    }

    public void setActual_count(int actual_count) {
        this.actual_count = actual_count;
    }

    public void setEarly_count(int early_count) {
        this.early_count = early_count;
    }

    public void setRequired_count(int required_count) {
        this.required_count = required_count;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setTardy_count(int tardy_count) {
        this.tardy_count = tardy_count;
    }
}
