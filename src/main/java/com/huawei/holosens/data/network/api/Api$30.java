/*
 * Gson TypeToken subclass capturing ShopDataBean as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.mine.extension.data.model.ShopDataBean;

class Api$30 extends TypeToken<ShopDataBean> {
};
