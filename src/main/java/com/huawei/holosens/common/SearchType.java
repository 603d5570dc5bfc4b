/*
 * Search categories are Chinese display strings that serve both as type keys and as label text.
 * The empty SEARCH_TYPE_ALL stands for a search with no category, and two helpers test a type by
 * exact string match.
 */
package com.huawei.holosens.common;

/**
 * 搜索类型
 */

public class SearchType {
    /**
     * 类别
     */
    public static final String SEARCH_TYPE_CAMERA = "摄像机";

    public static final String SEARCH_TYPE_DEPARTMENT = "部门";

    public static final String SEARCH_TYPE_USER = "人员";

    public static final String SEARCH_TYPE_CHANNEL = "视频";

    public static final String SEARCH_TYPE_ORGANIZATION = "组织";

    public static final String SEARCH_TYPE_DEVICE = "智能设备";

    /**
     * 搜索类别，空表示直接搜索
     */
    public static final String SEARCH_TYPE_ALL = "";

    /**
     * 搜索统计
     */
    public static final String COUNT_RECORD = "条相关记录";

    /**
     * 加载更多
     */
    public static final String LOAD_MORE_RECORD = "更多相关记录";

    public static boolean isDeviceSearchType(String searchType) {
        return SEARCH_TYPE_DEVICE.equals(searchType);
    }

    /**
     * Cameras and video channels both count as video, so either label returns true; null returns
     * false.
     */
    public static boolean isVideoSearchType(String searchType) {
        return SEARCH_TYPE_CAMERA.equals(searchType) || SEARCH_TYPE_CHANNEL.equals(searchType);
    }
}
