package com.huawei.holosens.ui.message.devicemsg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceTitleAdapter;
import com.huawei.holosens.ui.message.devicemsg.data.DeviceAlarmRecordViewModel;
import com.huawei.holosens.ui.message.devicemsg.data.DeviceAlarmRecordViewModelFactory;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The alarm filter screen of a message tab: the alarm types and the devices (a tree) to show, kept
 * as the FilterCondition of the tab's alarm tag. Confirming stores the condition and returns 101
 * (filter applied) or 102 (filter cleared) to the message list; the personal and enterprise
 * screens fill the device tree their own way.
 */
public abstract class AlarmFilterActivity extends BaseActivity {
    public static final String EXTRA_ALARM_TAG = "alarm_tag";

    public static final String EXTRA_ALARM_TYPES = "alarm_types";

    public static final String EXTRA_DEVICES = "devices";

    public static final String EXTRA_FILTER_DATE = "msg_filter_date";

    public static final int RESULT_FILTERED = 101;

    public static final int RESULT_CLEARED = 102;

    public String alarmTag;

    public String initialDate = "";

    public HashSet<String> selectedChannelIds = new HashSet<>();

    public final Set<String> selectedAlarmTypes = new LinkedHashSet<>();

    public FilterCondition initialCondition;

    public ConcatAdapter concatAdapter;

    public AlarmTypeAdapter alarmTypeAdapter;

    public SelectDeviceTitleAdapter selectDeviceTitleAdapter;

    public SelectDeviceAdapter selectDeviceAdapter;

    public DeviceAlarmRecordViewModel alarmRecordViewModel;

    public RecyclerView recyclerView;

    public View fixedNodeView;

    /**
     * The node whose children are being loaded or paged, the root org, and the list position of
     * the node being expanded (-1: the top level).
     */
    public ItemNode firstNode;

    public ItemNode lastNode;

    public int listIndex = -1;

    /**
     * While set, the enterprise tree opens its first org level by level.
     */
    public boolean hasFilter;

    /**
     * Opens the filter screen of the current account kind for the alarm tag, preset with the
     * condition; the result comes back to the fragment under the request code.
     */
    public static void startFilterActivity(Fragment fragment, String alarmTag, FilterCondition condition,
                                           int requestCode) {
        Class<?> target = AppUtils.isEnterprise() ? AlarmFilterEnterpriseActivity.class
                : AlarmFilterPersonalActivity.class;
        Intent intent = new Intent(fragment.requireContext(), target);
        intent.putExtra(EXTRA_ALARM_TAG, alarmTag);
        if (condition != null) {
            intent.putExtra(EXTRA_ALARM_TYPES, condition.getAlarmTypes());
            intent.putExtra(EXTRA_DEVICES, condition.getDevices());
            intent.putExtra(EXTRA_FILTER_DATE, condition.getMsgFilterDate());
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_filter);
        readIntent(getIntent());
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.filter, this);
        getTopBarLayout().setRightText(getString(R.string.confirm));
        getTopBarLayout().setRightListener(v -> confirmFilter());
        recyclerView = findViewById(R.id.rv_alarm_filter);
        fixedNodeView = findViewById(R.id.fixed_node);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                onScrollChanged();
            }
        });
        findViewById(R.id.tv_reset_filter).setOnClickListener(v -> resetFilter());
        initViewModel();
        initSelectDeviceAdapter();
        initConcatAdapter();
        recyclerView.setAdapter(concatAdapter);
        loadAlarmTypes();
        loadAlarmRecords();
        onLoadFinished();
        resetSelectedCount();
        updateRightButton();
    }

    public final void readIntent(Intent intent) {
        alarmTag = intent.getStringExtra(EXTRA_ALARM_TAG);
        initialCondition = new FilterCondition(intent.getStringExtra(EXTRA_ALARM_TYPES),
                intent.getStringExtra(EXTRA_DEVICES), alarmTag, intent.getStringExtra(EXTRA_FILTER_DATE));
        selectedAlarmTypes.addAll(splitList(initialCondition.getAlarmTypes()));
        selectedChannelIds.addAll(splitList(initialCondition.getDevices()));
        initialDate = initialCondition.getMsgFilterDate() == null ? "" : initialCondition.getMsgFilterDate();
        hasFilter = !selectedChannelIds.isEmpty();
    }

    public static List<String> splitList(String joined) {
        if (TextUtils.isEmpty(joined)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    public void initViewModel() {
        alarmRecordViewModel = new ViewModelProvider(this, new DeviceAlarmRecordViewModelFactory())
                .get(DeviceAlarmRecordViewModel.class);
    }

    public void initSelectDeviceAdapter() {
        selectDeviceAdapter = new SelectDeviceAdapter();
    }

    public void initConcatAdapter() {
        alarmTypeAdapter = new AlarmTypeAdapter();
        alarmTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            AlarmTypeBean type = alarmTypeAdapter.getItem(position);
            if (TextUtils.isEmpty(type.getAlarmType())) {
                // The "more" entry shows every type, the "collapse" entry the first eight.
                alarmRecordViewModel.loadAlarmTypes(alarmTag, getString(R.string.more).equals(type.getAlarmTypeChinese()) ? -1 : 8, 0);
                return;
            }
            if (!selectedAlarmTypes.remove(type.getAlarmType())) {
                selectedAlarmTypes.add(type.getAlarmType());
            }
            alarmTypeAdapter.notifyItemChanged(position);
            updateRightButton();
        });
        selectDeviceTitleAdapter = new SelectDeviceTitleAdapter(R.layout.item_select_device_title);
        selectDeviceTitleAdapter.addChildClickViewIds(R.id.tv_reset_device);
        selectDeviceTitleAdapter.setOnItemChildClickListener((adapter, view, position) -> resetDevices());
        // The device tree picks its row provider by the row's view type, so the types are shared, not renumbered.
        concatAdapter = new ConcatAdapter(new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                alarmTypeAdapter, selectDeviceTitleAdapter, selectDeviceAdapter);
    }

    /**
     * Shows the alarm types that the account may see for the tag.
     */
    public void loadAlarmTypes() {
        alarmRecordViewModel.getAlarmTypes().observe(this, new Observer<List<AlarmTypeBean>>() {
            @Override
            public void onChanged(List<AlarmTypeBean> types) {
                alarmTypeAdapter.setList(types);
            }
        });
        alarmRecordViewModel.loadAlarmTypes(alarmTag, -1, 0);
    }

    public void loadAlarmRecords() {
    }

    public abstract void onLoadFinished();

    /**
     * Binds the pinned row that stands for the expanded node at the top of the list.
     */
    public abstract void onFixedNodeBind(View convertView, int position, int itemType, ItemNode node);

    /**
     * The date that the filter keeps; the personal screen's event alarms have one.
     */
    public String getDate() {
        return "";
    }

    /**
     * After the tree opened or closed a node, the pinned row follows the list.
     */
    public void onDeviceListChanged() {
        onScrollChanged();
    }

    /**
     * Pins the expanded node whose children are at the top of the list, so its check box stays
     * at hand; hides the pinned row otherwise.
     */
    public void onScrollChanged() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager == null ? RecyclerView.NO_POSITION : manager.findFirstVisibleItemPosition();
        int offset = alarmTypeAdapter.getItemCount() + selectDeviceTitleAdapter.getItemCount();
        int position = first - offset;
        List<BaseNode> nodes = selectDeviceAdapter.getData();
        if (first == RecyclerView.NO_POSITION || position < 0 || position >= nodes.size()
                || !(nodes.get(position) instanceof ItemNode)) {
            fixedNodeView.setVisibility(View.GONE);
            return;
        }
        ItemNode parent = ((ItemNode) nodes.get(position)).getParent();
        int parentPosition = parent == null ? -1 : nodes.indexOf(parent);
        if (parentPosition < 0 || !parent.isExpanded()) {
            fixedNodeView.setVisibility(View.GONE);
            return;
        }
        fixedNodeView.setVisibility(View.VISIBLE);
        android.widget.TextView name = fixedNodeView.findViewById(R.id.tv_name);
        name.setText(parent.getName());
        fixedNodeView.findViewById(R.id.cb).setSelected(parent.getCheckStatus() == 1);
        onFixedNodeBind(fixedNodeView, parentPosition, selectDeviceAdapter.getItemViewType(parentPosition), parent);
    }

    public void resetSelectedCount() {
        selectDeviceTitleAdapter.setList(java.util.Collections.singletonList(selectedChannelIds.size()));
    }

    /**
     * Confirm is offered only when the choice differs from the condition the screen opened with.
     */
    public void updateRightButton() {
        FilterCondition current = buildCondition();
        boolean changed = !(initialCondition.matchesAlarmTypes(current.getAlarmTypes())
                && initialCondition.matchesDevices(current.getDevices())
                && initialCondition.matchesMsgFilterDate(current.getMsgFilterDate()));
        getTopBarLayout().getRightText().setEnabled(changed);
    }

    public final FilterCondition buildCondition() {
        return new FilterCondition(TextUtils.join(",", selectedAlarmTypes),
                TextUtils.join(",", selectedChannelIds), alarmTag, getDate());
    }

    public final void resetDevices() {
        selectedChannelIds.clear();
        for (BaseNode node : selectDeviceAdapter.getData()) {
            uncheck(node);
        }
        selectDeviceAdapter.notifyDataSetChanged();
        resetSelectedCount();
        updateRightButton();
    }

    private void uncheck(BaseNode node) {
        if (node instanceof ItemNode) {
            ((ItemNode) node).setCheckStatus(0);
            List<BaseNode> children = ((ItemNode) node).getChildNode();
            if (children != null) {
                for (BaseNode child : children) {
                    uncheck(child);
                }
            }
        }
    }

    public final void resetFilter() {
        selectedAlarmTypes.clear();
        initialDate = "";
        alarmTypeAdapter.notifyDataSetChanged();
        resetDevices();
    }

    /**
     * Keeps the condition for the tag and tells the list whether a filter now applies.
     */
    public final void confirmFilter() {
        FilterCondition condition = buildCondition();
        AppDatabase.getInstance().filterConditionDao().deleteByTag(alarmTag);
        boolean filtered = !condition.isBlank();
        if (filtered) {
            AppDatabase.getInstance().filterConditionDao().insert(condition);
        }
        Intent data = new Intent();
        data.putExtra("condition_changed", !condition.equals(initialCondition));
        setResult(filtered ? RESULT_FILTERED : RESULT_CLEARED, data);
        finish();
    }

    /**
     * The alarm types of the tag as chips; a chosen type is shown selected.
     */
    public class AlarmTypeAdapter extends BaseQuickAdapter<AlarmTypeBean, BaseViewHolder> {
        public AlarmTypeAdapter() {
            super(R.layout.item_filter_alarm_type);
        }

        /**
         * Type 3, apart from the device tree's 0 to 2 and the device title's 4.
         */
        @Override
        protected int getDefItemViewType(int position) {
            return 3;
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, AlarmTypeBean item) {
            holder.setText(R.id.tv_alarm_type, item.getAlarmTypeChinese());
            holder.getView(R.id.tv_alarm_type).setSelected(selectedAlarmTypes.contains(item.getAlarmType()));
        }
    }
}
