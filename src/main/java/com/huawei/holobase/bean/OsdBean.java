/*
 * Holds a list of per-channel OSD entries, which the outer class only exposes through a getter.
 * Each entry lets the name text and the two show flags be changed, while its channel id, positions
 * and time format stay as they were filled. Both classes are Serializable, so a list serializes
 * together with its entries.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

import java.util.List;

public class OsdBean implements Serializable {
    private List<OSD> attr;

    public List<OSD> getAttr() {
        return attr;
    }

    /** One channel's overlay: the name and time shown on its picture. */
    public static class OSD implements Serializable {
        private int channel_id;
        private String name;
        /**
         * The flag that switches the name on or off; where the name goes is the separate text
         * field name_position.
         */
        private boolean name_enable;
        private String name_position;
        /**
         * The flag that switches the time on or off; how it looks and where it goes are the two
         * text fields below, which have no setters.
         */
        private boolean time_enable;
        private String time_format;
        private String time_position;

        public int getChannel_id() {
            return channel_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isName_enable() {
            return name_enable;
        }

        public void setName_enable(boolean name_enable) {
            this.name_enable = name_enable;
        }

        public String getName_position() {
            return name_position;
        }

        public boolean isTime_enable() {
            return time_enable;
        }

        public void setTime_enable(boolean time_enable) {
            this.time_enable = time_enable;
        }

        public String getTime_format() {
            return time_format;
        }

        public String getTime_position() {
            return time_position;
        }
    }
}
