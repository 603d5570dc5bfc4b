/*
 * Captures the generic type CmdResult<Object> as a Gson TypeToken so the type argument survives at
 * runtime.
 */
package com.huawei.holosens.ui.devices.channel.data;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;

class ChannelBaseInfoRepository$1 extends TypeToken<CmdResult<Object>> {
   ChannelBaseInfoRepository$1() {
   }
}
