/*
 * An empty generic abstract base; subclasses supply onClick themselves.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.view.View;

public abstract class MyViewClickListener<T> implements View.OnClickListener {
}
