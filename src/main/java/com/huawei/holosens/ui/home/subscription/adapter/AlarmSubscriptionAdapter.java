/*
 * Shows one row per selectable alarm type with a tri-state button and tracks edits against the
 * states captured when the list was supplied. A click toggles the row's bean in place, redraws its
 * button and reports to the SubscriptionCallback whether anything differs from the captured
 * snapshot and whether every row is subscribed. setAlarmTypes must run before change checks, since
 * it fills originalStates. buildSubscriptionMap then groups the type codes by target state for
 * saving.
 */
package com.huawei.holosens.ui.home.subscription.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionState;
import com.huawei.holosens.ui.home.subscription.data.model.SelectableAlarmTypeBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmSubscriptionAdapter extends RecyclerView.Adapter<AlarmSubscriptionAdapter.AlarmVH> {
    /**
     * The beans themselves carry the edits: clicks and the bulk methods change their state in
     * place, so this list holds the result that buildSubscriptionMap reads.
     */
    public List<SelectableAlarmTypeBean> alarmTypes;
    public SubscriptionCallback callback;
    // state ordinals captured when the list was set, used to detect changes
    public int[] originalStates;

    public AlarmSubscriptionAdapter(SubscriptionCallback subscriptionCallback) {
        this.callback = subscriptionCallback;
    }

    @NonNull
    @Override
    public AlarmVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false);
        return new AlarmVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmVH vh, int position) {
        SelectableAlarmTypeBean alarmType = alarmTypes.get(position);
        vh.icon.setImageResource(alarmType.getAlarmImgRes());
        // This one type shows a fixed resource title instead of its own name; when saved it also
        // brings three related cloud storage types (see addCloudStorageTypes).
        if ("cloud_storage_package_opening".equals(alarmType.getAlarmType())) {
            vh.title.setText(ResUtils.getString(R.string.cloud_storage_package));
        } else {
            vh.title.setText(alarmType.getAlarmTypeChinese());
        }

        vh.selectButton.setBackgroundResource(alarmType.getState().getIconRes());
        // A new listener is set on every bind, replacing the one from the holder's previous
        // position, so a recycled row acts on the bean it currently shows.
        vh.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                // UNSUBSCRIBED and PORTION both become SUBSCRIBED, and SUBSCRIBED becomes
                // UNSUBSCRIBED. Only this row's button is redrawn, with no notify call.
                alarmType.toggle();
                int iconRes = alarmType.getState().getIconRes();
                vh.selectButton.setBackgroundResource(iconRes);
                // Both flags are recomputed over the whole list on each click.
                callback.onStateChanged(hasChanges(), isAllSubscribed());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setAlarmTypes has stored a list, the field is null and the list shows no rows.
        return alarmTypes == null ? 0 : alarmTypes.size();
    }

    public void setAlarmTypes(List<SelectableAlarmTypeBean> alarmTypes) {
        // A null or empty list is ignored, keeping the current rows and snapshot.
        if (alarmTypes == null || alarmTypes.isEmpty()) {
            return;
        }
        // The previous list object is emptied before the reference is replaced, so anyone still
        // holding it sees it empty.
        if (this.alarmTypes != null) {
            this.alarmTypes.clear();
        }
        this.alarmTypes = alarmTypes;
        // The snapshot is index-aligned with the list, and hasChanges compares by position.
        // Example: states [UNSUBSCRIBED, SUBSCRIBED] store [0, 1].
        originalStates = new int[alarmTypes.size()];
        for (int i = 0; i < this.alarmTypes.size(); i++) {
            originalStates[i] = this.alarmTypes.get(i).getState().ordinal();
        }
        notifyDataSetChanged();
    }

    public List<SelectableAlarmTypeBean> getAlarmTypes() {
        return alarmTypes;
    }

    /**
     * Returns up to two entries, keyed "ALL" and "NONE"; a key appears only when its list is
     * non-empty, and PORTION rows go into neither. Example: in an official build, device_offline
     * SUBSCRIBED with nothing else gives {"ALL": ["channel_offline", "device_offline"]}.
     */
    public Map<String, List<String>> buildSubscriptionMap() {
        Map<String, List<String>> map = new HashMap<>();
        List<String> subscribedList = new ArrayList<>();
        List<String> unsubscribedList = new ArrayList<>();
        for (SelectableAlarmTypeBean alarmType : alarmTypes) {
            if (alarmType.getState() == AlarmSubscriptionState.SUBSCRIBED) {
                // Companion types are added before the row's own type, so they come first in the
                // list.
                addChannelOfflineType(subscribedList, alarmType);
                addCloudStorageTypes(subscribedList, alarmType);
                subscribedList.add(alarmType.getAlarmType());
            } else if (alarmType.getState() == AlarmSubscriptionState.UNSUBSCRIBED) {
                addChannelOfflineType(unsubscribedList, alarmType);
                addCloudStorageTypes(unsubscribedList, alarmType);
                unsubscribedList.add(alarmType.getAlarmType());
            }
        }

        if (!subscribedList.isEmpty()) {
            map.put(AlarmSubscriptionState.SUBSCRIBED.getCode(), subscribedList);
        }

        if (!unsubscribedList.isEmpty()) {
            map.put(AlarmSubscriptionState.UNSUBSCRIBED.getCode(), unsubscribedList);
        }

        return map;
    }

    /**
     * Only when AppUtils.isOfficialBuild() is true, device_offline also sends channel_offline in
     * the same direction.
     */
    public final void addChannelOfflineType(List<String> targetList, SelectableAlarmTypeBean selectableAlarmTypeBean) {
        if (AppUtils.isOfficialBuild() && "device_offline".equals(selectableAlarmTypeBean.getAlarmType())) {
            targetList.add("channel_offline");
        }
    }

    /**
     * Only in official builds, the opening type also sends three related cloud storage types,
     * ahead of itself.
     */
    public final void addCloudStorageTypes(List<String> targetList, SelectableAlarmTypeBean selectableAlarmTypeBean) {
        if (AppUtils.isOfficialBuild() && "cloud_storage_package_opening".equals(selectableAlarmTypeBean.getAlarmType())) {
            targetList.add("cloud_storage_package_automatic_renewal");
            targetList.add("cloud_storage_package_due_soon");
            targetList.add("cloud_storage_package_due");
        }
    }

    /**
     * Every row becomes UNSUBSCRIBED, PORTION rows included. The callback is not called, so the
     * caller must update its own flags.
     */
    public void unsubscribeAll() {
        if (AppUtils.isCollectionEmpty(alarmTypes)) {
            return;
        }
        for (SelectableAlarmTypeBean alarmType : alarmTypes) {
            alarmType.setState(AlarmSubscriptionState.UNSUBSCRIBED);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as unsubscribeAll, but sets SUBSCRIBED; an empty or null list is left untouched.
     */
    public void subscribeAll() {
        if (ArrayUtil.isCollectionEmpty(alarmTypes)) {
            return;
        }
        for (SelectableAlarmTypeBean alarmType : alarmTypes) {
            alarmType.setState(AlarmSubscriptionState.SUBSCRIBED);
        }
        notifyDataSetChanged();
    }

    /**
     * True as soon as one row's ordinal differs from the snapshot at the same index. Toggling a
     * SUBSCRIBED row twice restores it and gives false again, but a PORTION row goes PORTION,
     * SUBSCRIBED, UNSUBSCRIBED and never returns to PORTION.
     */
    public boolean hasChanges() {
        if (alarmTypes == null || alarmTypes.isEmpty()) {
            return false;
        }
        for (int i = 0; i < alarmTypes.size(); i++) {
            if (originalStates[i] != alarmTypes.get(i).getState().ordinal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only if every row is SUBSCRIBED; an empty list gives true.
     */
    public boolean isAllSubscribed() {
        for (int i = 0; i < alarmTypes.size(); i++) {
            if (AlarmSubscriptionState.UNSUBSCRIBED == alarmTypes.get(i).getState() ||
                    AlarmSubscriptionState.PORTION == alarmTypes.get(i).getState()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the icon, title and selection button of one item_subscription row.
     */
    public static class AlarmVH extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public Button selectButton;

        public AlarmVH(@NonNull View itemView) {
            super(itemView);
            // find views
            icon = itemView.findViewById(R.id.subscription_img);
            title = itemView.findViewById(R.id.subscription_title);
            selectButton = itemView.findViewById(R.id.subscription_sel_btn);
        }
    }
}
