/*
 * Gson TypeToken subclass capturing AlarmVoiceLightBean as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;

class Api$164 extends TypeToken<AlarmVoiceLightBean> {
};
