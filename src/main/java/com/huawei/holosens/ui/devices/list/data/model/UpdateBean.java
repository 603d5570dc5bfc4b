/*
 * Upgrade package list, where each Update gives a channel id and a flag that tells whether the
 * entry refers to a channel.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.util.List;

/**
 * @Description: 升级状态
 */
public class UpdateBean {

    private List<Update> packages;

    public List<Update> getPackages() {
        return packages;
    }

    public void setPackages(List<Update> packages) {
        this.packages = packages;
    }

    public static class Update {
        /**
         * The field and its JSON name are ischannel, so the getter is named isIschannel.
         */
        private boolean ischannel;
        private int channel_id;

        /**
         * The flag comes first, then the id; the second parameter is stored as channel_id.
         */
        public Update(boolean ischannel, int id) {
            this.ischannel = ischannel;
            this.channel_id = id;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public boolean isIschannel() {
            return ischannel;
        }

        public void setChannel_id(int id) {
            this.channel_id = id;
        }

        public void setIschannel(boolean ischannel) {
            this.ischannel = ischannel;
        }
    }
}
