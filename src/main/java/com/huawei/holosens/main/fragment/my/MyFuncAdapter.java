/*
 * Shows a fixed vertical menu in which row i takes its icon and title from the same index of two
 * parallel arrays. A tap reports that row's position to the listener, and the divider is hidden
 * under the final row.
 */
package com.huawei.holosens.main.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

public class MyFuncAdapter extends RecyclerView.Adapter<MyFuncAdapter.FuncViewHolder> {

    /**
     * The row count comes from titles, so icons needs at least as many entries as titles.
     */
    public final int[] icons;

    public final String[] titles;

    public final OnItemClickListener listener;

    public MyFuncAdapter(int[] icons, String[] titles, OnItemClickListener listener) {
        this.icons = icons;
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public FuncViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_func_view, parent, false);
        return new FuncViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FuncViewHolder holder, final int position) {
        holder.icon.setImageResource(icons[position]);
        holder.title.setText(titles[position]);
        // A new click listener is bound each time, capturing this position. With a null listener,
        // taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // The last row is judged by the length of icons, so it matches the final row when both
        // arrays are equal in length. Both branches are set because holders are recycled.
        if (position == icons.length - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public static class FuncViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextView title;

        public View divider;

        public FuncViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageview);
            title = itemView.findViewById(R.id.textview);
            divider = itemView.findViewById(R.id.line_mine);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
