/*
 * Plain request body for sendFeedback: device and channel ids, model, text content, contact, up to
 * three picture strings and an int collect flag.
 */
package com.huawei.holosens.ui.mine.feedback.data.model;

/**
 * 反馈信息结构
 */
public class FeedbackInfo {
    public String deviceId;
    public String channelId;
    public String model;
    public String content;
    public String contact;
    public String pictureOne;
    public String pictureTwo;
    public String pictureThree;
    public int collect;


}
