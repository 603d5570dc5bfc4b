/*
 * Integer algorithm mode codes, plus a lookup from a task classification name to the mode enabled
 * for it.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.param;

import android.text.TextUtils;

public class AlgMode {
    /**
     * 无算法任务
     */
    public static final int ALGO_EMPTY = 0;
    /**
     * 人脸智能
     */
    public static final int ALGO_1 = 1;
    public static final int ALGO_4 = 4;
    public static final int ALGO_6 = 6;
    public static final int ALGO_7 = 7;
    public static final int ALGO_16 = 16;

    /**
     * 根据任务分类返回启用的算法模式，未知分类返回 {@link Integer#MIN_VALUE}
     */
    public static int getEnabledAlgMode(String classifyName) {
        // Integer.MIN_VALUE signals that there is no mapping and differs from ALGO_EMPTY, which is
        // 0. Both situationAnalysis and behaviorAnalysis give 7, and faceIntelligent gives 1.
        if (TextUtils.isEmpty(classifyName)) {
            return Integer.MIN_VALUE;
        }

        switch (classifyName) {
            case ClassifyName.SITUATION_ANALYSIS:
            case ClassifyName.BEHAVIOR_ANALYSIS:
                return ALGO_7;
            case ClassifyName.FACE_INTELLIGENT:
                return ALGO_1;
            default:
        }
        return Integer.MIN_VALUE;
    }
}
