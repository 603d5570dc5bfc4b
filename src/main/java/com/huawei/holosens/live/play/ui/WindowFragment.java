/*
 * Lays out a paged grid of cells in a RecyclerView: newInstance fixes the column count and the
 * selected cell number, setPlayBeans stores the channel list and rebuilds the cells, and select
 * stores a new selected number and rebinds everything. The grid can only refresh after
 * onCreateView has made the adapter; before that the list is just kept.
 */
package com.huawei.holosens.live.play.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.live.play.adapter.GlassAdapter;
import com.huawei.holosens.live.play.bean.Glass;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The window grid of the multi-play screens: one cell a playing channel, then an add cell, then
 * empty cells up to a full page of spanCount x spanCount.
 */
public class WindowFragment extends Fragment {
    public RecyclerView recyclerView;
    public GlassAdapter adapter;
    public int spanCount = 1;
    public int selectedNo;
    public List<PlayBean> playBeans = new ArrayList<>();
    public Runnable addListener;

    public static WindowFragment newInstance(int spanCount, int selectNo) {
        WindowFragment fragment = new WindowFragment();
        // Clamped to at least 1, since the cell width divides by it and the page size is taken
        // modulo its square.
        fragment.spanCount = Math.max(1, spanCount);
        fragment.selectedNo = selectNo;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_window, container, false);
        recyclerView = view.findViewById(R.id.window_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // 16:9 cells that share the screen width.
        int width = getResources().getDisplayMetrics().widthPixels / spanCount;
        adapter = new GlassAdapter(this, new Glass.Size(width, width * 9 / 16), spanCount);
        adapter.setEnabled(true);
        recyclerView.setAdapter(adapter);
        refreshGlasses();
        return view;
    }

    public void setPlayBeans(List<PlayBean> beans) {
        // Keeps the caller's list itself, so items the caller appends later appear at the next
        // refresh.
        playBeans = beans;
        refreshGlasses();
    }

    public void setAddListener(Runnable addListener) {
        this.addListener = addListener;
    }

    public final void refreshGlasses() {
        if (adapter == null) {
            return;
        }
        List<Glass> glasses = new ArrayList<>();
        for (PlayBean bean : playBeans) {
            // Each cell's number is its position, counted from 0.
            glasses.add(new Glass(glasses.size(), Glass.TYPE_PLAY, bean));
        }
        glasses.add(new Glass(glasses.size(), Glass.TYPE_ADD, null));
        int pageSize = spanCount * spanCount;
        // With 2 columns a page holds 4; three channels plus the add cell fill it exactly, while
        // four channels give 5 cells padded with 3 empty ones to 8.
        while (glasses.size() % pageSize != 0) {
            glasses.add(new Glass(glasses.size(), Glass.TYPE_EMPTY, null));
        }
        adapter.setGlasses(glasses);
        adapter.notifyDataSetChanged();
    }

    public int getSelectedNo() {
        return selectedNo;
    }

    public void select(int no) {
        selectedNo = no;
        // Rebinding all cells lets each one compare its number with the new selection; it needs
        // the adapter, so it works only after onCreateView.
        adapter.notifyDataSetChanged();
    }

    public void onAddClicked() {
        if (addListener != null) {
            addListener.run();
        }
    }
}
