package com.huawei.holosens.ui.message.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Message;

/**
 * 消息项点击监听器
 */
public interface OnMsgClickedListener {
    /**
     * 点击了标签
     *
     * @param alarmType  报警类别
     * @param tagView    标签视图
     */
    void onTagClicked(String alarmType, View tagView);

    /**
     * 点击了标签左下角的小箭头
     *
     * @param alarmType     报警类别
     * @param tagView       标签视图
     * @param enable        是否可用，报警类别切换中不可用
     */
    void onTagToggled(String alarmType, View tagView, boolean enable);

    /**
     * 点击了消息的详情
     *
     * @param message 消息
     */
    void onMessageDetail(Message message);

    /**
     * 点击了消息的报警动作
     *
     * @param message 消息
     */
    void onMessageAction(Message message);

    /**
     * 勾选了消息
     *
     * @param message 消息
     */
    void onMessageChecked(Message message);

    /**
     * 长按了消息
     *
     * @param message 消息
     */
    void onMessageLongClicked(Message message);

    /**
     * 点击了消息正文
     *
     * @param message 消息
     */
    void onMessageClicked(Message message);

    /**
     * 已选择的消息数量变化
     *
     * @param count 当前选择的消息总数
     */
    void onSelectionChanged(int count);

    /**
     * 长按了指定位置
     *
     * @param position 指定位置
     * @return 是否消费了事件
     */
    boolean onPositionLongPressed(int position);
}
