/*
 * String constants naming device template methods, each value identical to its constant name. They
 * cover capability queries, work-mode setting, getting, posting or deleting perimeter alarm
 * parameters and areas, and reading elevator electromobile alarm parameters.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.param;

public class TemplateMethod {
    /**
     * sdc 设备获取能力接口
     */
    public static final String GET_TASK_ABILITY_PRO = "GET_TASK_ABILITY_PRO";

    /**
     * 设置工作模式，人流统计、目标统计以及警惕入侵等
     */
    public static final String SET_SDC_WORK_MODE = "SET_SDC_WORK_MODE";

    public static final String POST_SDC_PERIMETRE_COMMON_ALARM_PARA = "POST_SDC_PERIMETRE_COMMON_ALARM_PARA";
    public static final String GET_SDC_PERIMETRE_COMMON_ALARM_PARA = "GET_SDC_PERIMETRE_COMMON_ALARM_PARA";
    public static final String DEL_SDC_PERIMETRE_COMMON_ALARM_AREAS = "DEL_SDC_PERIMETRE_COMMON_ALARM_AREAS";

    /**
     * 获取入侵报警参数（电梯上电动车）
     */
    public static final String GET_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA = "GET_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA";

}
