package com.huawei.holosens.ui.mine.share.data.model;

/**
 * The result object of one cancelled share in a batch cancel-share response.
 */
public class DeleteShareResult {
}
