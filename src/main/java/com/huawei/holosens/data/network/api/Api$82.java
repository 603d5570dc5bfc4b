/*
 * Gson TypeToken subclass capturing EnterpriseDeviceCountBean as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseDeviceCountBean;

class Api$82 extends TypeToken<EnterpriseDeviceCountBean> {
};
