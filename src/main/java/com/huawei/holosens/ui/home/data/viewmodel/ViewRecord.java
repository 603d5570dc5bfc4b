package com.huawei.holosens.ui.home.data.viewmodel;

import com.huawei.holosens.ui.home.adapter.SmallThumbAdapter;
import com.huawei.holosens.ui.home.data.model.Record;

import java.util.ArrayList;
import java.util.TreeSet;

public class ViewRecord {
    public String label;

    public final TreeSet<Record> records;
    public SmallThumbAdapter adapter;

    public boolean selected;

    public int selectedIndex = -1;

    public ViewRecord() {
        // Records are kept newest first by start time; two records with equal start times compare
        // as equal, so the second one added is dropped.
        records = new TreeSet<>((o1, o2) -> o2.getStartTime().compareTo(o1.getStartTime()));
    }

    public void addRecord(Record record) {
        records.add(record);
    }

    public final void buildAdapter() {
        // The adapter gets a snapshot of the set in newest-first order, so records added later are
        // not shown until the adapter is rebuilt.
        ArrayList<Record> list = new ArrayList<>(records);
        adapter = new SmallThumbAdapter(list);
    }

    public SmallThumbAdapter getAdapter() {
        // Build small thumb adapter lazily
        if (adapter == null) {
            buildAdapter();
        }
        return adapter;
    }

    /**
     * Store selected record in view model
     *
     * @param index selected small thumb view position
     */
    public void select(int index) {
        // Requires the adapter to exist, since select does not build it the way getAdapter does;
        // index must be a valid adapter position.
        selected = true;
        selectedIndex = index;
        // Check the selected small thumb view
        adapter.getItem(index).setChecked(true);
    }

    /**
     * Reset selection state and selected small view.
     */
    public void clearSelection() {
        // -1 means nothing is selected, so there is nothing to uncheck or rebind.
        if (selectedIndex == -1) {
            return;
        }

        selected = false;
        // Uncheck the selected small thumb view
        adapter.getItem(selectedIndex).setChecked(false);
        // Reset small thumb view by binding view again
        adapter.notifyItemChanged(selectedIndex, "reset");
        // Reset only after the rebind, because notifyItemChanged still needs the old position.
        selectedIndex = -1;
    }

    /**
     * Unlike clearSelection, this keeps selected and selectedIndex, so the same item can be
     * checked again later.
     */
    public void uncheckSelected() {
        if (selectedIndex == -1) {
            return;
        }

        // Uncheck the selected small thumb view
        adapter.getItem(selectedIndex).setChecked(false);
        // Reset the selected small view by binding view again
        adapter.notifyItemChanged(selectedIndex, "reset");
    }

    /**
     * @return tab label
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
