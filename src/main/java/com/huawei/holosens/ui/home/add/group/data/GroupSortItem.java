/*
 * A Gson request item that pairs a group id with a position, serialized as scene_id and
 * sequence_id; @Keep stops code shrinking from removing or renaming it.
 */
package com.huawei.holosens.ui.home.add.group.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Group;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GroupSortItem {
    @SerializedName("scene_id")
    private String mGroupId;
    @SerializedName("sequence_id")
    private int mSequenceId;

    private GroupSortItem(String groupId, int sequenceId) {
        mGroupId = groupId;
        mSequenceId = sequenceId;
    }

    /**
     * Positions start at 1, for example [A, B] gives (A, 1) and (B, 2), which is the same
     * numbering saveGroupOrder writes locally.
     */
    public static List<GroupSortItem> listFrom(@NonNull List<Group> groups) {
        List<GroupSortItem> groupSortItems = new ArrayList<>();

        for (int i = 0; i < groups.size(); i++) {
            groupSortItems.add(new GroupSortItem(groups.get(i).getGroupId(), i + 1));
        }

        return groupSortItems;
    }
}
