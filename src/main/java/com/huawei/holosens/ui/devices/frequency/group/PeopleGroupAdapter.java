/*
 * Shows a list of FaceGroup rows in a RecyclerView in one of two modes. In mode 0 each row has a
 * checkbox whose state lives in checkedStates, keyed by list position. Any other mode hides the
 * checkbox and reports row clicks with the group id. setData fills the list, sets the mode and, in
 * mode 0, rebuilds the selection through applySelection. A row click in mode 0 flips one entry,
 * recounts, redraws every row and then calls the listener, so setOnItemClickListener must be
 * called before the user can click.
 */
package com.huawei.holosens.ui.devices.frequency.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分组适配器
 */
public class PeopleGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List<FaceGroup> faceGroups;
    /**
     * Keys are positions in faceGroups, not group ids. Only setData in mode 0 creates this map, so
     * it stays null until then and after setData is later called with another mode.
     */
    public Map<Integer, Boolean> checkedStates;
    public OnItemClickListener onItemClickListener;
    /**
     * Mode 0 gives the checkable list. Every other value gives the click-only list.
     */
    public int displayMode;

    public PeopleGroupAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof ViewHolder)) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        // Binding needs setData to have run first. getItemCount returns 0 while faceGroups is
        // null, so no row is bound before then.
        FaceGroup item = faceGroups.get(position);
        holder.nameView.setText(item.getName());
        // The icon is picked by comparing the name with the localized strings. Only a group whose
        // name matches one of them exactly gets that icon; every other group gets the common icon.
        if (item.getName().equals(context.getString(R.string.black_list))) {
            holder.coverView.setImageResource(R.mipmap.icon_32px_heimingdan);
        } else if (item.getName().equals(context.getString(R.string.white_list))) {
            holder.coverView.setImageResource(R.mipmap.icon_32px_baimingdan);
        } else if (item.getName().equals(context.getString(R.string.stranger))) {
            holder.coverView.setImageResource(R.mipmap.icon_32px_stranger);
        } else {
            holder.coverView.setImageResource(R.mipmap.icon_32px_common);
        }
        // 模式 0 为可勾选的列表
        if (displayMode == 0) {
            bindNormalItem(holder, position);
        } else {
            bindSpecialItem(holder, position, item.getGroupId());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws nothing before setData.
        return (faceGroups == null) ? 0 : faceGroups.size();
    }

    public List<FaceGroup> getFaceGroups() {
        return faceGroups;
    }

    /**
     * 分组条目点击监听器
     */
    public interface OnItemClickListener {
        /**
         * 普通条目点击回调
         *
         * @param view 点击的控件
         * @param selectedCount 已选择的条目数量
         */
        void onItemClick(View view, int selectedCount);

        /**
         * 特殊条目点击回调
         *
         * @param view 点击的控件
         * @param position 点击的位置
         * @param specialId 点击的特殊条目id
         */
        void onSpecialItemClick(View view, int position, long specialId);
    }

    /**
     * Holds the views of the item_share_account layout. Both bind methods reuse the same layout
     * and only change which views are visible.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView numberView;
        public ImageView coverView;
        public LinearLayout elementLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_item);
            nameView = itemView.findViewById(R.id.tv_item_name);
            numberView = itemView.findViewById(R.id.tv_item_number);
            coverView = itemView.findViewById(R.id.iv_cover);
            elementLayout = itemView.findViewById(R.id.share_item_element);
        }
    }

    /**
     * 处理普通条目
     *
     * @param holder ViewHolder
     * @param position 位置
     */
    public final void bindNormalItem(ViewHolder holder, int position) {
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.numberView.setVisibility(View.VISIBLE);
        // A position with no entry is treated as unchecked, because Boolean.TRUE.equals(null) is
        // false.
        holder.checkBox.setChecked(Boolean.TRUE.equals(checkedStates.get(position)));
        holder.elementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View view) {
                // Sets the entry to true only when it is currently FALSE. A true entry, or a
                // missing one, becomes false. For example, {2:false} becomes {2:true}, and
                // clicking again turns it back to false.
                checkedStates.put(position, Boolean.FALSE.equals(checkedStates.get(position)));
                int selectedCount = countSelected();
                // Rebinds every row, so each checkbox is redrawn from checkedStates rather than
                // from its own click state.
                notifyDataSetChanged();
                onItemClickListener.onItemClick(holder.checkBox, selectedCount);
            }
        });
    }

    /**
     * 处理特殊条目
     *
     * @param holder ViewHolder
     * @param position 位置
     * @param specialId 特殊条目id
     */
    public final void bindSpecialItem(ViewHolder holder, int position, long specialId) {
        // These views are hidden here. bindNormalItem shows them again on a recycled holder if
        // the mode later changes back to 0.
        holder.checkBox.setVisibility(View.GONE);
        holder.numberView.setVisibility(View.GONE);

        holder.elementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View view) {
                // The list is refreshed before the callback. The callback gets the clicked
                // position and the group id passed in from onBindViewHolder.
                PeopleGroupAdapter.this.notifyDataSetChanged();
                onItemClickListener.onSpecialItemClick(holder.checkBox, position, specialId);
            }
        });
    }

    /**
     * 设置分组列表
     *
     * @param faceClusters 分组列表
     * @param selectedGroups 选中的分组列表
     * @param mode 展示模式，0 为可勾选的列表
     */
    public void setData(List<FaceGroup> faceClusters, List<FaceGroup> selectedGroups, int mode) {
        if (this.faceGroups != null) {
            this.faceGroups.clear();
        } else {
            // faceClusters must not be null, because addAll below reads it. Its size is only the
            // starting capacity of the new list.
            this.faceGroups = new ArrayList<>(faceClusters.size());
        }
        this.faceGroups.addAll(faceClusters);

        this.displayMode = mode;

        // Rebuilding the map gives every current position its own entry. Entries left over from an
        // earlier, longer list would otherwise remain.
        if (this.displayMode == 0) {
            this.checkedStates = new HashMap<>();
            applySelection(selectedGroups);
        }

        notifyDataSetChanged();
    }

    /**
     * 将待选择的数据应用到本地数据上
     *
     * @param selectedGroups 选中的分组列表
     */
    public void applySelection(List<FaceGroup> selectedGroups) {
        // Marks each position true when its group id appears among selectedGroups, and false
        // otherwise. For example, ids [5,7,9] with selected [7] give {0:false,1:true,2:false}.
        // Because every position gets an entry, toggleAll and countSelected see the whole list.
        for (int i = 0; i < faceGroups.size(); i++) {
            boolean isSelected = false;
            for (FaceGroup selectedGroup : selectedGroups) {
                if (selectedGroup.getId() == faceGroups.get(i).getId()) {
                    checkedStates.put(i, true);
                    isSelected = true;
                    break;
                }
            }
            if (!isSelected) {
                checkedStates.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 全选与全不选
     */
    public void toggleAll() {
        if (checkedStates == null || checkedStates.isEmpty()) {
            return;
        }
        // If any entry is false, every entry is set to true; otherwise every entry is set to
        // false. For example, {true,false,true} becomes all true, and {true,true} becomes all
        // false.
        boolean toggleWhat = false;
        Set<Map.Entry<Integer, Boolean>> entrySet = checkedStates.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entrySet) {
            if (!entry.getValue()) {
                toggleWhat = true;
                break;
            }
            toggleWhat = false;
        }
        for (Map.Entry<Integer, Boolean> entry : entrySet) {
            // Writing through Map.Entry.setValue changes the map while it is being iterated,
            // without adding or removing keys.
            entry.setValue(toggleWhat);
        }
        countSelected();
        notifyDataSetChanged();
    }

    /**
     * 返回用户选择的选项
     *
     * @return 用户选择的选项
     */
    public List<FaceGroup> getSelectedGroups() {
        List<FaceGroup> retSelectedGroups = new ArrayList<>();
        if (checkedStates == null || checkedStates.isEmpty()) {
            return retSelectedGroups;
        }
        // The result follows HashMap iteration order, which the map contract does not tie to list
        // position.
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                // The key is used as an index into faceGroups. This is valid only while the map
                // was built for the current list.
                retSelectedGroups.add(faceGroups.get(entry.getKey()));
            }
        }
        return retSelectedGroups;
    }

    /**
     * 检查已选择的条目数量
     *
     * @return 已选择的条目数量
     */
    public int countSelected() {
        // Returns 0 when the map is null or empty, so calling this in the click-only mode is
        // harmless.
        int count = 0;
        if (checkedStates == null || checkedStates.isEmpty()) {
            return count;
        }
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue() && count <= checkedStates.size()) {
                count++;
            }
        }
        return count;
    }
}
