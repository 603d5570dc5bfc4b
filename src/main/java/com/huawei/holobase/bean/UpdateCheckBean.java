/*
 * Lists upgrade packages as CheckBean entries. Each entry carries a channel number and an
 * ischannel flag, an int file type, a version string, and two separate flags: whether an update is
 * needed and whether one is already under way. No field has a setter, so the values stay as they
 * were filled.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class UpdateCheckBean {
    private List<CheckBean> packages;

    public List<CheckBean> getPackages() {
        return packages;
    }

    /** The upgrade package of the device or of one of its channels. */
    public static class CheckBean {
        private int channel_id;
        private int filetype;
        private boolean ischannel;
        private boolean need_update;
        private boolean updating;
        private String version;

        public int getChannel_id() {
            return channel_id;
        }

        public int getFiletype() {
            return filetype;
        }

        public boolean isIschannel() {
            return ischannel;
        }

        public boolean isNeed_update() {
            return need_update;
        }

        public boolean isUpdating() {
            return updating;
        }

        public String getVersion() {
            return version;
        }
    }
}
