package com.huawei.holobase.bean;

public class SharePowerBean {
    private char is_necessary;
    private String power_id;
    private String power_name_cn;
    private boolean basePower;
    private boolean checked;

    public char getIs_necessary() {
        return is_necessary;
    }

    public String getPower_id() {
        return power_id;
    }

    public String getPower_name_cn() {
        return power_name_cn;
    }

    public boolean isBasePower() {
        return basePower;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
