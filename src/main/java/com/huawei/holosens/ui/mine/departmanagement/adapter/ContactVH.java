/*
 * Holds the name, action and status TextViews of one contact row, looked up once by id so
 * ContactListAdapter can fill them on each bind without searching the layout again.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

public class ContactVH extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView stateView;
    public TextView joinedView;

    public ContactVH(View view) {
        super(view);
        nameView = view.findViewById(R.id.contact_name);
        stateView = view.findViewById(R.id.contact_state);
        joinedView = view.findViewById(R.id.contact_state_joined);
    }
}
