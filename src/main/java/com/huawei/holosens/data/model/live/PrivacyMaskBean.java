package com.huawei.holosens.data.model.live;

/**
 * The server's answer to reading or switching a channel's privacy mask; the screens read only
 * its code.
 */
public class PrivacyMaskBean {
}
