/*
 * Gson TypeToken subclass capturing AccountInfoBean as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;

class Api$34 extends TypeToken<AccountInfoBean> {
};
