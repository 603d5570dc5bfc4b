/*
 * Gson TypeToken subclass capturing AlarmSwitch as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

class Api$141 extends TypeToken<AlarmSwitch> {
};
