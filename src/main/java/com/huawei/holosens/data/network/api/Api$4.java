/*
 * Gson TypeToken subclass capturing PtzToken as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;

class Api$4 extends TypeToken<PtzToken> {
};
