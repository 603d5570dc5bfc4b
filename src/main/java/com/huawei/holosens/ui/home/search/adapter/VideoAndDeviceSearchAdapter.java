/*
 * Search results adapter whose item listener also rebinds all rows after each click while
 * multi-select is on, so selection changes are redrawn; a null listener is ignored and any earlier
 * listener stays.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;

/**
 * 视频和设备搜索 Adapter
 */
public class VideoAndDeviceSearchAdapter extends SearchAdapter {

    public VideoAndDeviceSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public void setOnItemClickListener(SubSearchAdapter.OnItemClickListener listener){
        if(listener == null){
            return ;
        }
        super.setOnItemClickListener(new SubSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                listener.onItemClick(o);
                if(multiSelect){
                    notifyDataSetChanged();
                }
            }
        });
    }
}
