package com.huawei.holobase.bean;

import java.util.List;

/** The packages to upgrade, sent as the "param" of an upgrade command. */
public class UpdateBean {
    private List<Update> packages;

    public List<Update> getPackages() {
        return packages;
    }

    public void setPackages(List<Update> packages) {
        this.packages = packages;
    }

    public static class Update {
        private int channel_id;
        private boolean ischannel;

        public Update(boolean ischannel, int channel_id) {
            this.ischannel = ischannel;
            this.channel_id = channel_id;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public boolean isIschannel() {
            return ischannel;
        }
    }
}
