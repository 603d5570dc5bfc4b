/*
 * Pairs one share detail ID with the outcome of cancelling it; DeleteShareResultBean lists these
 * items alongside a failure count.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

public class DeleteShareItemBean {
    /**
     * Outcome for this item; with no SerializedName, the JSON key is result.
     */
    private DeleteShareResult result;
    @SerializedName("share_detail_id")
    private String shareDetailId;

    public DeleteShareResult getResult() {
        return result;
    }

    public String getShareDetailId() {
        return shareDetailId;
    }

    public void setResult(DeleteShareResult result) {
        this.result = result;
    }

    public void setShareDetailId(String shareDetailId) {
        this.shareDetailId = shareDetailId;
    }
}
