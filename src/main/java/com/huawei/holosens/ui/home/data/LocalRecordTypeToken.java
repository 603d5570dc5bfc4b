/*
 * Pins the generic type CmdResult<LocalRecordBean> in a subclass so Gson can read it back despite
 * type erasure.
 */
package com.huawei.holosens.ui.home.data;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;

class LocalRecordTypeToken extends TypeToken<CmdResult<LocalRecordBean>> {
}
