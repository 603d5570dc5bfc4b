/*
 * RecyclerView adapter for a fixed menu built from two parallel arrays of image resource ids and
 * labels. Each row is inflated from one layout, shows the pair at its position, reports clicks to
 * the listener by position, and hides its divider when it sits at the last image index. The arrays
 * are kept as given and never changed, so positions stay stable.
 */
package com.huawei.holosens.ui.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

public class MyFuncAdapter extends RecyclerView.Adapter<MyFuncAdapter.ViewHolder> {

    /**
     * names sets the row count and imgs is indexed by the same position, so an imgs array shorter
     * than names throws ArrayIndexOutOfBoundsException while binding.
     */
    private final int[] imgs;
    private final String[] names;
    /**
     * May be null; clicks are then ignored.
     */
    final OnItemClickListener mListener;

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    public MyFuncAdapter(int[] imgs, String[] names, OnItemClickListener listener) {
        this.imgs = imgs;
        this.names = names;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return names.length;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.image.setImageResource(imgs[position]);
        holder.name.setText(names[position]);
        // A new listener is set on every bind, replacing the one left from the holder's earlier
        // position. The captured position is the one at bind time; it stays correct because the
        // arrays never change.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        // Hides the divider only on the last row, e.g. with 4 entries only position 3 hides it.
        // The else branch is needed because a recycled holder may come from that row with its line
        // still gone.
        if (position == imgs.length - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MyFuncAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself while the parent still
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_func_view, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public View line;

        public ViewHolder(View view) {
            super(view);
            // The layout must define the imageview, textview and line_mine ids; a missing id
            // leaves its field null and binding then fails.
            image = (ImageView) view.findViewById(R.id.imageview);
            name = (TextView) view.findViewById(R.id.textview);
            line = view.findViewById(R.id.line_mine);
        }
    }
}
