/*
 * Renders a row of fixed-size bars from a list of colored flags and a list of color ints.
 * updateBars replaces both lists and the starting color index, then refreshes the view. setBarSize
 * sets the size applied to every bar on bind. Each bind computes its color index from the start
 * index plus the position, so colored bars need the colors list to reach that index.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one bar per entry in colored. Colored bars use a two-color gradient picked by colorIndex,
 * which is derived from the bar position on each bind.
 */
public class DaytimeBarAdapter extends RecyclerView.Adapter<DaytimeBarAdapter.ViewHolder> {
    public Context context;
    /**
     * The adapter's own copy of the colors passed to updateBars.
     */
    public List<Integer> colors;
    public int colorIndex;
    public int barWidth;
    public int barHeight;
    public List<Boolean> colored;
    /**
     * The colorIndex passed to the latest updateBars; each bind starts counting from it.
     */
    private int startColorIndex;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_daytime_bar);
        }
    }

    public DaytimeBarAdapter(@NonNull Context context) {
        this.context = context;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Size is reapplied on every bind, so a change made through setBarSize shows after the
        // next refresh.
        ViewGroup.LayoutParams layoutParams = holder.textView.getLayoutParams();
        layoutParams.width = barWidth;
        layoutParams.height = barHeight;
        holder.textView.setLayoutParams(layoutParams);
        // colorIndex is recomputed from the start index set by updateBars and the position, so
        // the result does not depend on bind order.
        colorIndex = startColorIndex + position;
        Boolean isColored = colored.get(position);
        if (!isColored) {
            colorIndex++;
            Drawable drawable = context.getDrawable(R.drawable.bg_share_un_color_time_bar);
            holder.textView.setBackground(drawable);
        } else {
            // Example: with start index 2, the colored bar at position 3 reads colors at index 5.
            int colorsOne = colors.get(colorIndex);
            int colorsTwo = colors.get(colorIndex++);
            int[] colors = {colorsOne, colorsTwo};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            holder.textView.setBackground(gradientDrawable);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_daytime, parent, false);
        return new ViewHolder(inflate);
    }

    public void setBarSize(int barWidth, int barHeight) {
        this.barWidth = barWidth;
        this.barHeight = barHeight;
    }

    public void updateBars(List<Integer> colors, List<Boolean> colored, int colorIndex) {
        // Both lists are created on first use and cleared on later calls, so the adapter keeps its
        // own lists rather than the caller's.
        if (this.colors == null) {
            this.colors = new ArrayList<>();
        } else {
            this.colors.clear();
        }

        this.colors.addAll(colors);

        if (this.colored == null) {
            this.colored = new ArrayList<>();
        } else {
            this.colored.clear();
        }

        this.colorIndex = colorIndex;
        this.startColorIndex = colorIndex;
        this.colored.addAll(colored);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero until updateBars has supplied the colored list.
        return colored == null ? 0 : colored.size();
    }

}
