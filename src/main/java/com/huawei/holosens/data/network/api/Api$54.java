/*
 * Gson TypeToken subclass capturing PushSwitchBean as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.mine.settings.push.data.model.PushSwitchBean;

class Api$54 extends TypeToken<PushSwitchBean> {
};
