/*
 * Stand-in for the StickyGridHeaders library's simple adapter interface (a grid adapter whose items
 * name their header by id), which the app carries under its own package; it is the served
 * library's interface, so the library's grid view shows the headers.
 */
package com.huawei.holosens.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter,
        com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
