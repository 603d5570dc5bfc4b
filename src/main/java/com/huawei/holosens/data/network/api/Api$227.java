/*
 * Gson TypeToken subclass keeping the generic List<OrgItemBean> element type at runtime.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;

import java.util.List;

class Api$227 extends TypeToken<List<OrgItemBean>> {
};
