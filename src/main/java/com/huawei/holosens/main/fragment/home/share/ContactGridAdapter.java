/*
 * Grid adapter for the contact list: setContacts replaces the list and redraws, and getView fills
 * one cell per ContactBean with its name and its photo, loaded by Glide. A tap on a cell goes
 * first to the OnContactClickListener, with the grid, the cell and the position, and then to the
 * grid's own item click.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone contacts as a grid of photos and names; a pressed cell is told to the listener.
 */
public class ContactGridAdapter extends BaseAdapter {
    private final Context context;
    private List<ContactBean> contacts = new ArrayList<>();
    private OnContactClickListener listener;

    public ContactGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show on the next redraw.
     */
    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_contact_grid, parent, false);
        ContactBean contact = contacts.get(position);
        ((TextView) view.findViewById(R.id.contact_name)).setText(contact.getName());
        ImageView head = view.findViewById(R.id.iv_head);
        // The same icon stands in while the photo loads and when there is no photo or it fails to
        // load.
        Glide.with(context).load(contact.getAvatar()).placeholder(R.mipmap.ic_alarm_list_share)
                .error(R.mipmap.ic_alarm_list_share).into(head);
        // The click listener is set again on each bind, so a recycled cell reports its current
        // position.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContactClick(parent, v, position);
            }
            // The cell now takes the tap, so it is handed on to the grid's item click.
            ((android.widget.AdapterView<?>) parent).performItemClick(v, position, getItemId(position));
        });
        return view;
    }

    public interface OnContactClickListener {
        void onContactClick(View v, View selected, int position);
    }
}
