/*
 * Gson TypeToken subclass capturing WholePathBean as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;

class Api$228 extends TypeToken<WholePathBean> {
};
