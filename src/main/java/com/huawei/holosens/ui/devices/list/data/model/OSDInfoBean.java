/*
 * Carries a device's on-screen display settings as a list of OsdBean.OSD entries in attr, with
 * only getters and setters. The nested OSDInfo type describes one channel's overlay: its number,
 * its name, whether and where the name and the time are drawn, and the time format. Neither type
 * checks or converts any value it holds.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.util.List;

public class OSDInfoBean {

    /**
     * Null until setAttr is called or a deserializer fills it, so callers must check it before
     * iterating.
     */
    private List<OsdBean.OSD> attr;

    public List<OsdBean.OSD> getAttr() {
        return attr;
    }

    public void setAttr(List<OsdBean.OSD> attr) {
        this.attr = attr;
    }

    /**
     * The enable and position fields are kept as raw strings, so no check is made on what text
     * they carry.
     */
    public static class OSDInfo{
        private int channel_id;      // 通道号
        private String name;         // 通道名称
        private String name_enable; // 通道名称使能标志
        private String name_position; // 通道名称显示位置
        private String time_enable; // OSD时间叠加使能
        private String time_format; // 时间格式
        private String time_position; // 时间位置


        public int getChannel_id() {
            return channel_id;
        }

        public String getName() {
            return name;
        }

        public String getName_enable() {
            return name_enable;
        }

        public String getName_position() {
            return name_position;
        }

        public String getTime_enable() {
            return time_enable;
        }

        public String getTime_format() {
            return time_format;
        }

        public String getTime_position() {
            return time_position;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_enable(String name_enable) {
            this.name_enable = name_enable;
        }

        public void setName_position(String name_position) {
            this.name_position = name_position;
        }

        public void setTime_enable(String time_enable) {
            this.time_enable = time_enable;
        }

        public void setTime_format(String time_format) {
            this.time_format = time_format;
        }

        public void setTime_position(String time_position) {
            this.time_position = time_position;
        }

    }
}
