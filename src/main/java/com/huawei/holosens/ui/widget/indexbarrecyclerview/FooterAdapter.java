/*
 * Abstract RecyclerView adapter base that declares nothing beyond RecyclerView.Adapter itself.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FooterAdapter<H extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<H> {
}
