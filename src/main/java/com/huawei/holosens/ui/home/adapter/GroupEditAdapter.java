package com.huawei.holosens.ui.home.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.ui.home.add.group.ItemDragListener;

import java.util.Collections;

/**
 * The groups on the edit tab of group management: each row can be deleted, and rows are
 * reordered by dragging. The default group can be neither deleted nor moved.
 */
public class GroupEditAdapter extends BaseQuickAdapter<Group, BaseViewHolder>
        implements ItemDragListener.OnDragStatusListener {
    public final Callback callback;

    public interface Callback {
        void onDeleteClick(Group group);
    }

    public GroupEditAdapter(Callback callback) {
        super(R.layout.item_group_edit);
        this.callback = callback;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Group item) {
        helper.setText(R.id.group_name, item.getGroupName());
        helper.setGone(R.id.iv_delete_group, item.isDefault());
        helper.getView(R.id.iv_delete_group).setOnClickListener(v -> callback.onDeleteClick(item));
    }

    /**
     * Takes the group with this id off the list and returns it, or null when it is not there.
     */
    public Group removeGroupById(String groupId) {
        for (int i = 0; i < getData().size(); i++) {
            Group group = getData().get(i);
            if (TextUtils.equals(group.getGroupId(), groupId)) {
                removeAt(i);
                return group;
            }
        }
        return null;
    }

    @Override
    public void onItemMoved(int fromIndex, int toIndex) {
        if (getData().get(fromIndex).isDefault() || getData().get(toIndex).isDefault()) {
            return;
        }
        Collections.swap(getData(), fromIndex, toIndex);
        notifyItemMoved(fromIndex, toIndex);
    }

    @Override
    public boolean onDragStateChanged(@NonNull RecyclerView.ViewHolder viewHolder, boolean isActive) {
        return false;
    }
}
