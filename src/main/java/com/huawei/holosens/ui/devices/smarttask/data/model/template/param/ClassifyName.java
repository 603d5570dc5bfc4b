/*
 * String constants for task classification names. AlgMode.getEnabledAlgMode switches on these
 * exact values, so changing one breaks that lookup.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.param;

public class ClassifyName {

    /**
     * 行为分析
     */
    public static final String BEHAVIOR_ANALYSIS = "behaviorAnalysis";
    /**
     * 人脸智能
     */
    public static final String FACE_INTELLIGENT = "faceIntelligent";
    /**
     * 场景分析
     */
    public static final String SITUATION_ANALYSIS = "situationAnalysis";
}
