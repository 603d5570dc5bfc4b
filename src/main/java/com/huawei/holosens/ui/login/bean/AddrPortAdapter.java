/*
 * List adapter that shows each Addr as "name:  addr" text and gives each row a click listener
 * reporting the row position through AddrOnClickListener. The list is held by reference, so
 * setData swaps it and refreshes the rows.
 */
package com.huawei.holosens.ui.login.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.holosens.R;

import java.util.List;

public class AddrPortAdapter extends BaseAdapter {
    private List<Addr> data;
    private LayoutInflater inflater;
    /**
     * Package-private so AddrItemClickListener can call it; it may be null, which that listener
     * checks.
     */
    AddrOnClickListener mListener;

    public AddrPortAdapter(List<Addr> list, Context context, AddrOnClickListener listener) {
        this.data = list;
        mListener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    public List<Addr> getData() {
        return data;
    }

    public void setData(List<Addr> mData) {
        this.data = mData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call, ignoring convertView, and binds a new listener to this
        // position. Example: name "A" and addr "B" show "A:  B".
        View view = inflater.inflate(R.layout.item_addr, null);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(data.get(position).getName() + ":  " + data.get(position).getAddr());
        view.setOnClickListener(new AddrItemClickListener(this, position));
        return view;
    }

    public interface AddrOnClickListener {
        void OnItemClick(int position);
    }
}
