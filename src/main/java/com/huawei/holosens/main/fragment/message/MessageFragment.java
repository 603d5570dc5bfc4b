package com.huawei.holosens.main.fragment.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holobase.bean.AlarmUnreadCountBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.my.settings.PushSettingsActivity;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.AnimUtil;

public class MessageFragment extends BaseFragment implements View.OnClickListener, MessageMainAdapter.ItemActionListener {
    MainActivity activity;
    public View rootView;
    public TopBarLayout topBar;
    public RecyclerView recyclerView;
    public MessageMainAdapter adapter;
    public RelativeLayout bottomLayout;
    public TextView selectedNumText;
    public TextView readAllText;
    public TextView deleteText;
    public MoreMenuPopup moreMenu;

    public boolean editMode = false;

    public boolean allSelected = false;
    public int selectedCount = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    // 初始化Views
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation; detaching it from its old parent lets the
        // same view be returned again without "child already has a parent" failures, and initViews
        // runs only once.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_message, null);
            initViews();
        }

        return rootView;
    }

    public final void initViews() {
        // 顶部栏
        topBar = rootView.findViewById(R.id.topbar);
        topBar.init(-1, -1, R.string.message, this);
        topBar.setRightButtonRes(R.mipmap.ic_more);

        // 列表
        recyclerView = rootView.findViewById(R.id.grid_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageMainAdapter(this);

        recyclerView.setAdapter(adapter);

        bottomLayout = rootView.findViewById(R.id.bottom);
        selectedNumText = rootView.findViewById(R.id.selected_num);
        readAllText = rootView.findViewById(R.id.set_read);
        deleteText = rootView.findViewById(R.id.delete);
        readAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    /**
     * 打开“更多”菜单
     */
    public final void openMoreMenu() {
        if (moreMenu == null) {
            moreMenu = new MoreMenuPopup(getActivity(), new MoreMenuPopup.MoreMenuListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.btn_edit) {
                        if (!editMode) {
                            editMode = true;
                            // 显示底部编辑元素
                            topBar.setLeftButtonRes(R.mipmap.ic_playfunc_close_default);
                            topBar.setRightTextRes(-1);
                            AnimUtil.showFromBotton(bottomLayout);
                            adapter.setEditMode(true);

                            adapter.setAllChecked(false);

                            selectedCount = 0;
                            selectedNumText.setText(String.valueOf(selectedCount));
                            readAllText.setText(R.string.read_all);
                            deleteText.setText(R.string.delete_all);
                            MsgEvent msg = new MsgEvent();
                            msg.setMsgTag(10);
                            EventBus.getDefault().post(msg);
                        }
                    } else if (id == R.id.btn_read_all) {
                        readAllText.performClick();
                    } else if (id == R.id.btn_settings) {
                        startActivity(new Intent(getActivity(), PushSettingsActivity.class));
                    }
                }
            });
        }
        if (!moreMenu.isShowing()) {
            moreMenu.show();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.delete) {
            ArrayList<AlarmItem> alarms = new ArrayList<>();
            for (AlarmItem item : adapter.getItems()) {
                // With nothing selected the action applies to every item that has a latest alarm;
                // once anything is selected only checked items are included. Items whose latest
                // alarm is still null are always skipped.
                if (item.getLatestAlarm() != null && (selectedCount == 0 || item.isChecked())) { // 显示已经获取到值的列表
                    alarms.add(item);
                }
            }
            // Nothing to delete, so no confirmation dialog is shown.
            if (alarms.size() == 0) {
                return;
            }
            TipDialog dialog = new TipDialog(activity);
            dialog.setTitle(getResources().getString(R.string.delete_message_tip))
                    .setHideButtons(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            deleteAlarms(alarms);
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (i == R.id.set_read) {
            ArrayList<AlarmItem> alarms = new ArrayList<>();
            for (AlarmItem item : adapter.getItems()) {
                // Same selection rule as delete: no selection means every loaded item, otherwise
                // only checked ones.
                if (item.getLatestAlarm() != null && (selectedCount == 0 || item.isChecked())) { // 显示已经获取到值的列表
                    alarms.add(item);
                }
            }
            if (alarms.size() == 0) {
                return;
            }
            markAlarmsRead(alarms);
        } else if (i == R.id.left_btn) {
            if (editMode) {
                exitEditMode();
            }
        } else if (i == R.id.right_btn) {
            openMoreMenu();
        } else if (i == R.id.btn_close) {
            // 取消提示
            LocalStore.INSTANCE.putBoolean("push_notifycation_switch_message", true);
            rootView.findViewById(R.id.layout_push_tip).setVisibility(View.GONE);
        } else if (i == R.id.btn_open) {
            // 打开权限设置界面
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // SDK 9 and above open the app's details page in system settings; the older branch
            // uses the legacy settings component with the package passed as an extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
            }
            startActivity(localIntent);
        }
    }

    /**
     * 退出编辑模式
     */
    public final void exitEditMode() {
        editMode = false;
        topBar.setLeftButtonRes(-1);
        topBar.setRightButtonRes(R.mipmap.ic_more);
        topBar.setTitle(R.string.message);
        AnimUtil.hiddenToBottom(bottomLayout);
        adapter.setEditMode(false);
        MsgEvent msg = new MsgEvent();
        msg.setMsgTag(11);
        EventBus.getDefault().post(msg);
    }

    /**
     * 设置消息为已读
     */
    public final void markAlarmsRead(ArrayList<AlarmItem> alarms) {
        activity.showLoadingDialog(false);
        // A one-element array so the anonymous callbacks can increment a shared counter; the
        // loading dialog closes only when every request has answered, success or not.
        int[] completedCount = new int[]{0};
        for (AlarmItem item : alarms) {
            BaseRequestParam param = new BaseRequestParam();
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("read", 1);
            param.putAll(map);
            param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
            AppImpl.getInstance(activity).modifyAllAlarmStatus(param, item.getAlarmType()).subscribe(new Action1<ResponseData<bean>>() {
                @Override
                public void call(ResponseData<bean> data) {
                    // 修改响应
                    completedCount[0]++;
                    // On any successful response every item in the batch is zeroed, not only the
                    // one this request was for.
                    if (data.getCode() == 1000) {
                        for (AlarmItem item : alarms) {
                            item.setUnreadCount(0);
                        }
                        if (editMode) {
                            // 退出编辑模式
                            exitEditMode();
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // 发送消息他页面更新
                        sendRefreshEvent();
                    }
                    // Counts all responses, including failures, so the dialog still closes when
                    // some requests fail; if a response never arrives, the dialog stays open.
                    if (completedCount[0] == alarms.size()) {
                        activity.dismissLoadingDialog();
                    }
                }
            });
        }
    }

    /**
     * 删除消息
     */
    public final void deleteAlarms(List<AlarmItem> alarms) {
        activity.showLoadingDialog(false);
        // Shared response counter across all per-type delete requests, as in markAlarmsRead.
        int[] completedCount = new int[]{0};
        for (AlarmItem item : alarms) {
            BaseRequestParam param = new BaseRequestParam();
            param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
            AppImpl.getInstance(activity).deleteAllAlarm(param, item.getAlarmType()).subscribe(new Action1<ResponseData<bean>>() {
                @Override
                public void call(ResponseData<bean> data) {
                    // 删除响应
                    completedCount[0]++;
                    if (data.getCode() == 1000) {
                        for (AlarmItem alarm : alarms) {
                            alarm.setUnreadCount(0);
                            // Clearing the latest alarm is what marks the item as empty for the
                            // empty-state check below and excludes it from later selections.
                            alarm.setLatestAlarm(null);
                            if (alarm.isFlagged()) {
                                AlarmDataHelper.setFlagged(activity, alarm.getAlarmType(), false);
                            }
                        }
                        if (editMode) {
                            // 退出编辑模式
                            exitEditMode();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // 更新缓存
                        AlarmCache.MC.put(item.getAlarmType(), null);

                        // 发送消息
                        sendRefreshEvent();
                    }
                    // After the last response, the empty layout is shown when every item has no
                    // latest alarm; for example, 3 items all deleted gives count 3 == 3.
                    if (completedCount[0] == alarms.size()) {
                        activity.dismissLoadingDialog();
                        int count = 0;
                        for (AlarmItem alarm : adapter.getItems()) {
                            if (alarm.getLatestAlarm() == null) {
                                count++;
                            }
                        }
                        if (count == adapter.getItemCount()) {
                            rootView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.layout_empty).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 发送刷新消息消息
     */
    public final void sendRefreshEvent() {
        MsgEvent msg = new MsgEvent();
        msg.setMsgTag(12);
        JSONObject obj = new JSONObject();
        try {
            obj.put("refresh", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msg.setAttachment(obj.toString());
        EventBus.getDefault().post(msg);
    }

    public final void sendSyncEvent() {
        MsgEvent msg = new MsgEvent();
        msg.setMsgTag(15);
        EventBus.getDefault().post(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-checks notification permission, reloads the item list, shows cached
        // summaries at once, then starts a network refresh after 200 ms.
        sendSyncEvent();
        // 检查推送通知是否关闭
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled() && !LocalStore.INSTANCE.getBoolean("push_notifycation_switch_message", false)) {
            rootView.findViewById(R.id.layout_push_tip).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_open).setOnClickListener(this);
            rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.layout_push_tip).setVisibility(View.GONE);
        }

        // The flag forces AlarmDataHelper to rebuild the items and is cleared once consumed, so
        // the next resume loads normally.
        boolean needRefresh = LocalStore.INSTANCE.getBoolean("message_list_need_update", false);
        // 更新列表
        adapter.setItems(AlarmDataHelper.loadItems(activity, needRefresh));
        if (needRefresh) {
            LocalStore.INSTANCE.putBoolean("message_list_need_update", false);
        }

        // 先显示缓存的数据，再更新
        restoreCachedAlarms();
        // Delayed refresh so cached data is drawn before the network results replace it.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAlarms();
            }
        }, 200);

        sendRefreshEvent();
    }

    /**
     * 更新未读消息数量
     */
    public void updateUnreadCounts(AlarmUnreadCountBean bean) {
        // Types not listed in the switch keep their current unread count.
        try {
            List<AlarmItem> items = adapter.getItems();
            for (AlarmItem item : items) {
                switch (item.getAlarmType()) {
                    case "system_msg_v2":
                        item.setUnreadCount(bean.getSystem_msg_unread());
                        break;
                    case "intelligen_alarm":
                        item.setUnreadCount(bean.getIntelligen_alarm_unread());
                        break;
                    case "people_queue_alarm":
                        item.setUnreadCount(bean.getPeople_queue_unread());
                        break;
                    case "people_count_region_alarm":
                        item.setUnreadCount(bean.getPeople_count_region_unread());
                        break;
                    case "people_count_line_alarm":
                        item.setUnreadCount(bean.getPeople_count_line_unread());
                        break;
                    case "face_alarm":
                        item.setUnreadCount(bean.getFace_alarm_unread());
                        break;
                    case "face_det_alarm":
                        item.setUnreadCount(bean.getFace_det_unread());
                        break;
                    case "vip_alarm":
                        item.setUnreadCount(bean.getVip_unread());
                        break;
                    case "blacklist_alarm":
                        item.setUnreadCount(bean.getBlacklist_unread());
                        break;
                    case "stranger_alarm":
                        item.setUnreadCount(bean.getStranger_unread());
                        break;
                    case "thirdparty_alarm":
                        item.setUnreadCount(bean.getThirdparty_unread());
                        break;
                    case "device_exception":
                        item.setUnreadCount(bean.getDevice_exception_unread());
                        break;
                    case "people_leave_station_alarm":
                        item.setUnreadCount(bean.getPeople_leave_station_alarm_unread());
                        break;
                    default:
                        break;
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存里获取消息类型和摘要
     */
    public final void restoreCachedAlarms() {
        for (AlarmItem item : adapter.getItems()) {
            // A missing cache entry yields a null latest alarm, which makes the item count as
            // empty and unselectable.
            AlarmBean bean = JSON.parseObject(AlarmCache.MC.get(item.getAlarmType()), AlarmBean.class);
            item.setLatestAlarm(bean);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新所有列表的消息类型和摘要
     */
    public final void refreshAlarms() {
        // Offline, the list keeps its cached content, and the empty layout is shown when there are
        // no items or none has a latest alarm.
        if (!NetWorkUtil.isNetworkConnected()) {
            if (adapter.getItemCount() == 0) {
                rootView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            } else {
                int count = 0;
                for (AlarmItem item : adapter.getItems()) {
                    if (item.getLatestAlarm() == null) {
                        count++;
                    }
                }
                if (count == adapter.getItemCount()) {
                    rootView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.layout_empty).setVisibility(View.GONE);
                }
            }
            return;
        }
        topBar.showLoading();
        // Shared counters across all loader threads; the callback compares them with the item
        // count to detect the last response and an all-empty result.
        int[] doneCount = new int[]{0};
        int[] emptyCount = new int[]{0};
        // One loader thread is started per item, each fetching that type's first page of size 1.
        for (AlarmItem item : adapter.getItems()) {
            new LatestAlarmLoader(this, item, doneCount, emptyCount).start();
        }
    }

    @Override
    public void onItemReadClick(int position, AlarmItem item) {
        // 设置为已读
        if (item.getUnreadCount() > 0) {
            ArrayList<AlarmItem> alarms = new ArrayList<>();
            alarms.add(item);
            markAlarmsRead(alarms);
        }
    }

    @Override
    public void onItemOpenClick(int position, AlarmItem item) {
        // 打开消息列表
        Intent intent = new Intent(activity, AlarmListActivity.class);
        intent.putExtra("alarm_type", item.getAlarmType());
        startActivity(intent);
    }

    @Override
    public void onItemDeleteClick(int position, AlarmItem item) {
        // 删除消息
        ArrayList<AlarmItem> alarms = new ArrayList<>();
        alarms.add(item);
        deleteAlarms(alarms);
    }

    @Override
    public void onSelectionChanged(int position, AlarmItem item, boolean checked) {
        // A checked=true event is treated as select-all, so the count is recomputed from loaded
        // items; otherwise the count changes by one for this item.
        this.allSelected = checked;
        if (this.allSelected) { // 全选
            selectedCount = 0;
            for (AlarmItem alarm : adapter.getItems()) {
                if (alarm.getLatestAlarm() != null) { // 显示已经获取到值的列表
                    selectedCount++;
                }
            }
        } else {
            if (item.isChecked()) {
                selectedCount++;
            } else {
                selectedCount--;
            }
        }
        selectedNumText.setText(String.valueOf(selectedCount));
        // Labels switch to the "all" wording when nothing is selected, matching the rule that an
        // empty selection acts on every item.
        if (selectedCount == 0 || allSelected) {
            readAllText.setText(R.string.read_all);
            deleteText.setText(R.string.delete_all);
        } else {
            readAllText.setText(R.string.read_only);
            deleteText.setText(R.string.delete);
        }
    }
}
