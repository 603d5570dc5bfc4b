/*
 * Gson TypeToken subclass capturing FavStatus as a runtime Type.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.home.enterprise.data.model.FavStatus;

class Api$221 extends TypeToken<FavStatus> {
};
