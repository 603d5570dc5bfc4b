package com.huawei.holosens.common;

/**
 * 状态
 */
public class State {
    /**
     * 未读
     */
    public static final int STATE_UNREAD = 0;

    /**
     * 已读
     */
    public static final int STATE_READ = 1;

    /**
     * 任务未处理
     */
    public static final int TASK_STATE_UNHANDLED = 0;

    /**
     * 任务正在处理
     */
    public static final int TASK_STATE_HANDLING = 1;

    /**
     * 任务已处理
     */
    public static final int TASK_STATE_HANDLED = 2;
}
