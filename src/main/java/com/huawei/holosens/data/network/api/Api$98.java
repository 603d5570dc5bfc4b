/*
 * Gson TypeToken subclass keeping the generic CmdResult<Object> type at runtime.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;

class Api$98 extends TypeToken<CmdResult<Object>> {
};
