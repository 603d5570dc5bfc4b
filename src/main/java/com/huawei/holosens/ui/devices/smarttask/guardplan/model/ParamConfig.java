/*
 * Collects the algorithm names used to tell the smart tasks apart, each prefixed action_,
 * statistics_ or recognition_. It also maps the target-count name onto the human-count name.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import android.text.TextUtils;

public class ParamConfig {
  public static final String ALARM_NAME_ABANDON_DETECTION = "action_abandonDetection";

  public static final String ALARM_NAME_WANDER_DETECTION = "action_wanderDetection";

  public static final String ALARM_NAME_REMOVE_DETECTION = "action_removedDetection";

  public static final String ALARM_NAME_INTRUSION_DETECTION = "action_intrusionDetection";

  public static final String ALARM_NAME_HEAT_MAP = "action_heatMap";

  public static final String ALARM_NAME_FAST_MOVING_DETECTION = "action_fastMovingDetection";

  public static final String ALARM_NAME_ENTERING_DETECTION = "action_enteringDetection";

  public static final String ALARM_NAME_EXITING_DETECTION = "action_exitingDetection";

  public static final String ALARM_NAME_TRIPWIRE_DETECTION = "action_tripwireDetection";

  public static final String ALARM_NAME_MOTOR_BIKE_DETECTION = "action_motorBikeDetection";

  public static final String ALARM_NAME_PARKING_DETECTION = "action_carDetection";

  public static final String ALARM_NAME_HUMAN_COUNT = "statistics_humanCount";

  public static final String ALARM_NAME_ELE_MOBILE_INVADE_ELEVATOR =
      "statistics_eleMobileInvadeElevator";

  public static final String ALARM_NAME_QUEUE_DETECTION = "statistics_queueDetect";

  public static final String ALARM_NAME_FACE_DETECTION = "recognition_faceDetection";

  public static final String ALARM_NAME_FACE_MASK_DETECTION = "recognition_faceMaskAlarm";

  public static final String ALARM_NAME_CROWD_DENSITY = "statistics_crowdDensity";

  public static final String ALARM_NAME_LEAVE_DETECTION = "statistics_leaveDetect";

  public static final String ALARM_NAME_TARGET_COUNT = "statistics_targetCount";


  /**
   * Returns the name that SourceParam stores: statistics_targetCount becomes
   * statistics_humanCount, null becomes the empty string, and any other value, including one not
   * listed here, passes through unchanged.
   */
  public static String transformToRealName(String name) {
    // 目标计数按人数统计的名称处理
    if (TextUtils.equals(name, ALARM_NAME_TARGET_COUNT)) {
      return ALARM_NAME_HUMAN_COUNT;
    } else {
      return name == null ? "" : name;
    }
  }

}
