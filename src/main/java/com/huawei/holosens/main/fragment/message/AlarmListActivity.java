/*
 * Shows a paged list of alarms or messages of one type from the server, and lets the user refresh,
 * load more pages, filter by channel and day, mark items read, and delete them one at a time, by
 * selection or all at once. requestAlarms builds each request from alarmType, pageIndex and the
 * filters, and its callback passes the page to updateAlarmList, which advances pageIndex and
 * either replaces or extends the adapter's rows. The read and delete calls change the adapter's
 * rows in place only after the server returns code 1000, and then leave edit mode. editMode,
 * selectedCount and allSelected are shared by the title bar, the bottom bar and the adapter's
 * check callbacks, and they decide whether the bottom buttons act on the checked rows or on every
 * item of the type. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * so read-state events from other screens can update single rows.
 */
package com.huawei.holosens.main.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holobase.bean.AlarmListBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.home.share.ShareManagerActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import rx.functions.Action1;

import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import org.greenrobot.eventbus.Subscribe;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.AnimUtil;

/**
 * AlarmAdapter reports row taps, check changes and per-row read or delete actions through
 * OnAlarmActionListener; title-bar and bottom-bar clicks arrive in onClick.
 */
public class AlarmListActivity extends BaseActivity implements AlarmAdapter.OnAlarmActionListener {
    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public AlarmAdapter adapter;
    /**
     * Counts the pages already loaded. At 0 the next request sends no cursor and replaces the
     * list; updateAlarmList raises it by one for each page that arrives.
     */
    public int pageIndex = 0;
    /**
     * Sent as the page size, and also used as the threshold: a reply shorter than this ends
     * load-more.
     */
    public int pageSize = 10;
    public RelativeLayout bottomLayout;
    /**
     * True while the rows show selection checkboxes and the bottom bar is visible; in this mode
     * the left title button leaves edit mode instead of going back.
     */
    public boolean editMode = false;
    public TextView selectedNumView;
    public TextView setReadView;
    public TextView deleteView;
    /**
     * allSelected is true when selectedCount equals the number of loaded rows. When nothing or
     * everything is selected, the bottom buttons act on every item of the type rather than on the
     * checked rows.
     */
    public boolean allSelected = false;
    public int selectedCount = 0;
    public AlarmItem pageConfig;
    public MoreMenuPopup popupMenu;
    /**
     * Sent as the "alarm_type" parameter and passed to every AppImpl call. The value
     * "system_msg_v2" switches the response list and the id field names used in requests.
     */
    public String alarmType;
    /**
     * Channel filter returned by AlarmSelectActivity. While it is empty, no "channels" parameter
     * is sent.
     */
    public List<ViewChannelBean> channelList = new ArrayList<>();
    /**
     * Day chosen in the filter screen; requestAlarms bounds the query from the start to the end of
     * that day. While it is empty, no time range is sent.
     */
    public String alarmTime;

    /**
     * Reads the type, builds the title bar from its page config, sets up the list and its first
     * request, then subscribes to events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        // When no type is passed, the screen falls back to "intelligen_alarm", so pageConfig and
        // every request always have a type.
        alarmType = getIntent().getStringExtra("alarm_type");
        if (TextUtils.isEmpty(alarmType)) {
            alarmType = "intelligen_alarm";
        }
        pageConfig = AlarmDataHelper.getAlarmItem(this, alarmType);
        getTitleBar().init(R.drawable.selector_back_icon, R.mipmap.ic_more, pageConfig.getTitle(), this);
        initViews();
        // Registration comes after initViews because handleEventBus reads the adapter created
        // there.
        EventBus.getDefault().register(this);
    }

    /**
     * The pull-to-refresh header restarts paging from the first page.
     */
    public final void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes requestAlarms omit the "id" cursor and makes
                // updateAlarmList replace the rows instead of appending to them.
                pageIndex = 0;
                requestAlarms();
            }
        });
    }

    /**
     * Handles MsgEvent tag 12 carrying a JSON attachment. When "updateItem" is true, it marks one
     * row read and redraws only that row. "alarm_id" is matched against each row's alarm uuid;
     * "msg_id" is checked only when alarm_id is missing or empty. For example,
     * {"updateItem":true,"alarm_id":"x"} marks the first row whose uuid is "x". An attachment that
     * is not valid JSON is printed and otherwise ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent event) {
        if (event.getMsgTag() == 12) {
            try {
                if (!TextUtils.isEmpty(event.getAttachment())) {
                    org.json.JSONObject json = new org.json.JSONObject(event.getAttachment());
                    // optBoolean yields false when the key is missing, so events without
                    // "updateItem" change nothing.
                    if (json.optBoolean("updateItem")) {
                        if (!TextUtils.isEmpty(json.optString("alarm_id"))) {
                            String alarmId = json.optString("alarm_id");
                            // The loop stops at the first match; any later row with the same id
                            // stays unchanged.
                            for (int i = 0; i < adapter.getData().size(); i++) {
                                if (TextUtils.equals(adapter.getData().get(i).getAlarm_uuid(), alarmId)) {
                                    adapter.getData().get(i).setRead_status(1);
                                    adapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        } else if (!TextUtils.isEmpty(json.optString("msg_id"))) {
                            String msg_id = json.optString("msg_id");
                            for (int i = 0; i < adapter.getData().size(); i++) {
                                if (TextUtils.equals(adapter.getData().get(i).getMsg_id(), msg_id)) {
                                    adapter.getData().get(i).setRead_status(1);
                                    adapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void initViews() {
        initRefreshLayout();
        recyclerView = (RecyclerView) findViewById(R.id.alarm_list);
        // setHasFixedSize tells the RecyclerView that adapter changes do not resize the list view
        // itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter starts with an empty list; rows come only from requestAlarms.
        adapter = new AlarmAdapter(this, new ArrayList<>(), this);
        adapter.setAnimationEnable(true);
        adapter.setMessageType(alarmType);
        recyclerView.setAdapter(adapter);
        // Load-more is configured before the first request, because the request callback uses
        // getLoadMoreModule.
        initLoadMore();
        // The empty view is attached but switched off until the first reply arrives, when
        // requestAlarms turns it on, so the empty message is not shown while loading.
        View view = View.inflate(this, R.layout.layout_empty_message, null);
        adapter.setEmptyView(view);
        adapter.setUseEmpty(false);
        adapter.notifyDataSetChanged();
        // The bottom-bar views looked up below are written by updateAlarmList when this reply is
        // handled.
        requestAlarms();
        bottomLayout = findViewById(R.id.bottom);
        selectedNumView = findViewById(R.id.selected_num);
        setReadView = findViewById(R.id.set_read);
        deleteView = findViewById(R.id.delete);
        // Both buttons are handled by the set_read and delete cases of onClick.
        setReadView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /**
     * Requests the next page with the type, page index and size, an optional cursor, a channel
     * filter, day bounds and the token header. The callback re-enables load-more, allows the empty
     * view and closes the spinner. On code 1000 it normalizes the page and passes it to
     * updateAlarmList; any other code marks load-more as failed.
     */
    public final void requestAlarms() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("alarm_type", alarmType);
        // For pages after the first, the id of the last loaded row is sent as "id" so the server
        // can continue after it. Page 0, or an empty adapter, sends no cursor.
        if (pageIndex != 0 && adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            params.put("id", adapter.getData().get(adapter.getData().size() - 1).getId());
        }
        params.put("page_index", pageIndex);
        params.put("page_size", pageSize);
        if (channelList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (ViewChannelBean bean : channelList) {
                JSONObject object = new JSONObject();
                object.put("device_id", bean.getDevice_id());
                // Only NVR devices get a "channel_id", converted with Integer.valueOf, so their
                // channel ids must be decimal integers. Other devices are identified by device_id
                // alone.
                if (DeviceType.isNvr(bean.getDevice_type())) {
                    object.put("channel_id", Integer.valueOf(bean.getChannel_id()));
                }
                jsonArray.add(object);
            }
            params.put("channels", jsonArray);
        }
        if (!TextUtils.isEmpty(alarmTime)) {
            // For a chosen day D, the range is "D 00:00:00" to "D 23:59:59".
            params.put("start_time", alarmTime + " 00:00:00");
            params.put("end_time", alarmTime + " 23:59:59");
        }
        param.putAll(params);
        // The stored token is added as request headers, as in every server call in this class.
        Map<String, Object> header = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(header);
        AppImpl.getInstance(context).getAlarmList(param, alarmType).subscribe(new Action1<ResponseData<AlarmListBean>>() {
            @Override
            public void call(ResponseData<AlarmListBean> result) {
                // These three steps run for every reply, success or failure, so load-more never
                // stays disabled after a request.
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                adapter.setUseEmpty(true);
                adapter.notifyDataSetChanged();
                // pageIndex still holds the value used for this request, because updateAlarmList
                // raises it only later. A value of 0 closes the refresh header; any other value
                // closes the load-more footer, each after a 1000 ms delay.
                if (pageIndex == 0) {
                    refreshLayout.finishRefresh(1000);
                } else {
                    refreshLayout.finishLoadMore(1000);
                }
                if (result.getCode() == 1000) {
                    // System messages arrive in the msgs list with other field names. Their msg
                    // time and id are copied into alarm_time and alarm_uuid, so the adapter and
                    // the read and delete calls can use one set of fields.
                    if (TextUtils.equals(alarmType, "system_msg_v2")) {
                        for (AlarmBean alarmBean : result.getData().getMsgs()) {
                            alarmBean.setAlarm_time(alarmBean.getMsg_time());
                            alarmBean.setAlarm_uuid(alarmBean.getId());
                        }
                        // A page shorter than pageSize means there are no more pages. For example,
                        // with pageSize 10, a reply of 7 calls loadMoreEnd, while a reply of 10
                        // allows another load.
                        if (result.getData().getMsgs().size() < pageSize) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                        updateAlarmList(result.getData().getMsgs());
                    } else {
                        if (result.getData().getAlarms().size() < pageSize) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                        for (AlarmBean bean : result.getData().getAlarms()) {
                            // Local cache paths are derived only for rows with a thumbnail URL;
                            // other rows keep their paths unset.
                            if (!TextUtils.isEmpty(bean.getThumbnail_url())) {
                                try {
                                    String rootPath = AppConsts.ALARM_IMG_PATH;
                                    String thumb = bean.getThumbnail_url();
                                    // The query string is cut off before the file name is taken.
                                    // For example ".../a1.jav?k=v" gives "a1.jav". A URL without
                                    // "?" is used whole.
                                    if (thumb.indexOf("?") >= 0) {
                                        thumb = thumb.substring(0, thumb.indexOf("?"));
                                    }
                                    // The file name is the text after the last "/". A ".jav" file
                                    // gets a ".jpeg" path under ALARM_IMG_PATH and keeps its own
                                    // name under ALARM_IMG_PATH_E. For example, "a1.jav" becomes
                                    // ALARM_IMG_PATH + "a1.jpeg" and ALARM_IMG_PATH_E + "a1.jav".
                                    // Any other name is used unchanged under ALARM_IMG_PATH.
                                    String fileName = thumb.substring(thumb.lastIndexOf("/") + 1);
                                    if (fileName.endsWith(".jav")) {
                                        bean.setThumbnailFilePath(rootPath + fileName.replace(".jav", ".jpeg"));
                                        bean.setThumbnailFilePathE(AppConsts.ALARM_IMG_PATH_E + fileName);
                                    } else {
                                        bean.setThumbnailFilePath(rootPath + fileName);
                                    }
                                } catch (Exception e) {
                                    // A failure here affects only this row, whose paths stay
                                    // unset; the loop continues with the rest.
                                    e.printStackTrace();
                                }
                            }
                        }
                        updateAlarmList(result.getData().getAlarms());
                    }
                } else {
                    // The rows are left as they were and pageIndex does not change, so a retry
                    // requests the same page.
                    adapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    /**
     * Sends the uuids of the given rows to the server. On success it removes each row and its
     * cached thumbnail, recomputes pageIndex from the rows that are left, and leaves edit mode.
     */
    public final void deleteAlarms(final ArrayList<AlarmBean> alarms) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        ArrayList<String> uuidList = new ArrayList<>();
        for (AlarmBean bean : alarms) {
            uuidList.add(bean.getAlarm_uuid());
        }
        // System messages send their ids under "id_list"; their alarm_uuid was copied from id in
        // requestAlarms.
        if (TextUtils.equals(alarmType, "system_msg_v2")) {
            params.put("id_list", uuidList.toArray(new String[uuidList.size()]));
        } else {
            params.put("alarm_uuid_list", uuidList.toArray(new String[uuidList.size()]));
        }
        param.putAll(params);
        Map<String, Object> header = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(header);
        AppImpl.getInstance(context).deleteAlarm(param, alarmType).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                if (result.getCode() == 1000) {
                    for (AlarmBean bean : alarms) {
                        adapter.remove(bean);
                        FileUtil.deleteFileByPath(bean.getThumbnailFilePath());
                    }
                    // When no rows are left, an automatic refresh reloads the first page through
                    // onRefresh.
                    if (adapter.getData().size() == 0) {
                        refreshLayout.autoRefresh();
                    } else {
                        // pageIndex is recomputed from the remaining rows. With pageSize 10, 23
                        // rows give 23/10 = 2. 20 rows also give 2, which is then raised to 3
                        // because the remainder is 0.
                        pageIndex = adapter.getData().size() / pageSize;
                        if (adapter.getData().size() % pageSize == 0) {
                            pageIndex++;
                        }
                    }
                    if (editMode) {
                        editMode = false;
                        AlarmListActivity.this.getTitleBar().setLeftButtonRes(R.drawable.selector_back_icon);
                        // The more button is restored only when rows remain.
                        if (adapter.getData().size() > 0) {
                            AlarmListActivity.this.getTitleBar().setRightButtonRes(R.mipmap.ic_more);
                        }
                        AnimUtil.hiddenToBottom(bottomLayout);
                        adapter.setSelectMode(false);
                        selectedCount = 0;
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                    ToastUtils.showToastIfNotEmpty(AlarmListActivity.this.context, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                }
            }
        });
    }

    /**
     * Sends "read" = 1 for the given uuids. On success, each matching row found by uuid is set to
     * read, and only rows that were unread are redrawn.
     */
    public final void markAlarmsRead(final ArrayList<AlarmBean> alarms) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        ArrayList<String> uuidList = new ArrayList<>();
        for (AlarmBean bean : alarms) {
            uuidList.add(bean.getAlarm_uuid());
        }
        if (TextUtils.equals(alarmType, "system_msg_v2")) {
            params.put("id_list", uuidList.toArray(new String[uuidList.size()]));
        } else {
            params.put("alarm_uuid_list", uuidList.toArray(new String[uuidList.size()]));
        }
        params.put("read", 1);
        param.putAll(params);
        Map<String, Object> header = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(header);
        AppImpl.getInstance(context).modifyAlarmStatus(param, alarmType).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                if (result.getCode() == 1000) {
                    for (AlarmBean bean : alarms) {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (TextUtils.equals(bean.getAlarm_uuid(), adapter.getData().get(i).getAlarm_uuid())) {
                                if (adapter.getData().get(i).getRead_status() == 0) {
                                    adapter.getData().get(i).setRead_status(1);
                                    adapter.notifyItemChanged(i);
                                }
                                // Once a uuid's row is found, the search moves on to the next
                                // given row.
                                break;
                            }
                        }
                    }
                    if (editMode) {
                        editMode = false;
                        AlarmListActivity.this.getTitleBar().setLeftButtonRes(R.drawable.selector_back_icon);
                        AlarmListActivity.this.getTitleBar().setRightButtonRes(R.mipmap.ic_more);
                        AnimUtil.hiddenToBottom(bottomLayout);
                        adapter.setSelectMode(false);
                        selectedCount = 0;
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                    ToastUtils.showToastIfNotEmpty(AlarmListActivity.this.context, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                }
            }
        });
    }

    /**
     * Marks every item of this type as read on the server, with no id list. On success every
     * loaded row is set to read locally. Outside edit mode the whole list is redrawn; in edit mode
     * adapter.setSelectMode(false) is called instead.
     */
    public final void markAllAlarmsRead() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("read", 1);
        param.putAll(params);
        Map<String, Object> header = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(header);
        AppImpl.getInstance(context).modifyAllAlarmStatus(param, alarmType).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                if (result.getCode() == 1000) {
                    for (AlarmBean bean : adapter.getData()) {
                        if (bean.getRead_status() == 0) {
                            bean.setRead_status(1);
                        }
                    }
                    if (editMode) {
                        editMode = false;
                        AlarmListActivity.this.getTitleBar().setLeftButtonRes(R.drawable.selector_back_icon);
                        AlarmListActivity.this.getTitleBar().setRightButtonRes(R.mipmap.ic_more);
                        AnimUtil.hiddenToBottom(bottomLayout);
                        adapter.setSelectMode(false);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                    ToastUtils.showToastIfNotEmpty(AlarmListActivity.this.context, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                }
            }
        });
    }

    /**
     * Sends only the token headers for this type. On success it deletes the cached thumbnails of
     * the loaded rows, empties the adapter, and resets paging to the first page.
     */
    public final void deleteAllAlarms() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> header = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(header);
        AppImpl.getInstance(context).deleteAllAlarm(param, alarmType).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                if (result.getCode() == 1000) {
                    for (AlarmBean bean : adapter.getData()) {
                        FileUtil.deleteFileByPath(bean.getThumbnailFilePath());
                    }
                    adapter.setNewInstance(new ArrayList<AlarmBean>());
                    pageIndex = 0;
                    if (editMode) {
                        editMode = false;
                        AlarmListActivity.this.getTitleBar().setLeftButtonRes(R.drawable.selector_back_icon);
                        AnimUtil.hiddenToBottom(bottomLayout);
                        adapter.setSelectMode(false);
                        selectedCount = 0;
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                    ToastUtils.showToastIfNotEmpty(AlarmListActivity.this.context, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                }
            }
        });
    }

    /**
     * A null list is ignored and does not advance pageIndex. pageIndex is raised first, so a value
     * of 1 means this is the first page.
     */
    public final void updateAlarmList(List<AlarmBean> list) {
        if (list == null) {
            return;
        }
        pageIndex++;
        if (adapter != null) {
            if (pageIndex == 1) {
                // The first page replaces all rows. For "device_exception", loading the first page
                // also marks every item of that type as read.
                adapter.setNewInstance(list);
                if (TextUtils.equals(alarmType, "device_exception")) {
                    markAllAlarmsRead();
                }
            } else {
                // skip items that already sit at the end of the current list
                int minSize = Math.min(adapter.getData().size(), list.size());
                List<AlarmBean> temp = new ArrayList<>();
                for (AlarmBean alarm : list) {
                    boolean isExist = false;
                    for (int i = adapter.getData().size() - 1; i >= adapter.getData().size() - minSize; i--) {
                        if (TextUtils.equals(alarm.getAlarm_uuid(), adapter.getData().get(i).getAlarm_uuid())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        temp.add(alarm);
                    }
                }
                if (temp.size() > 0) {
                    adapter.addData(temp);
                    // After addData the size is the old size plus the number added, so this index
                    // is the old last row. For example, 20 old rows and 10 new ones redraw row 19.
                    adapter.notifyItemChanged(adapter.getData().size() - 1 - temp.size());
                }
            }
            if (pageIndex == 1) {
                // A new first page clears the selection count.
                selectedCount = 0;
            }
            // With zero rows and a count of zero, allSelected is also true. The "all" labels are
            // used when nothing or everything is selected, which matches what the set_read and
            // delete cases do.
            allSelected = selectedCount == adapter.getData().size();
            selectedNumView.setText(String.valueOf(selectedCount));
            if (selectedCount == 0 || allSelected) {
                setReadView.setText(R.string.read_all);
                deleteView.setText(R.string.delete_all);
            } else {
                setReadView.setText(R.string.read);
                deleteView.setText(R.string.delete);
            }
        }
    }

    /**
     * Each load-more calls requestAlarms with the current pageIndex. Auto-loading starts when the
     * list nears its end, and it is also allowed when the first page does not fill the screen.
     */
    public final void initLoadMore() {
        adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestAlarms();
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
    }

    /**
     * Alarm types in the list below open the detail list for the row's uuid, and system messages
     * open the share manager. A device_exception row opens the offline detail screen with its
     * device fields only when its own alarm type is "device_offline". Any other combination does
     * nothing.
     */
    @Override
    public void onItemClick(int position, AlarmBean bean) {
        if (TextUtils.equals(alarmType, "intelligen_alarm")
                || TextUtils.equals(alarmType, "face_alarm")
                || TextUtils.equals(alarmType, "face_det_alarm")
                || TextUtils.equals(alarmType, "vip_alarm")
                || TextUtils.equals(alarmType, "blacklist_alarm")
                || TextUtils.equals(alarmType, "stranger_alarm")
                || TextUtils.equals(alarmType, "crowd_alarm")
                || TextUtils.equals(alarmType, "people_queue_alarm")
                || TextUtils.equals(alarmType, "people_count_region_alarm")
                || TextUtils.equals(alarmType, "people_count_line_alarm")
                || TextUtils.equals(alarmType, "thirdparty_alarm")
                || TextUtils.equals(alarmType, "people_leave_station_alarm")) {
            Intent intent = new Intent(context, AlarmDetailListActivity.class);
            intent.putExtra("alarm_id", bean.getAlarm_uuid());
            intent.putExtra("alarm_type", alarmType);
            startActivity(intent);
        } else if (TextUtils.equals(alarmType, "system_msg_v2")) {
            Intent intent = new Intent(this, ShareManagerActivity.class);
            intent.putExtra("share_form_msg", true);
            startActivity(intent);
        } else if (TextUtils.equals(alarmType, "device_exception") && bean.getAlarm_type()
                .equals("device_offline")) {
            // The offline screen receives the device name and type, the alarm time, the last login
            // time and the online time from the row.
            Intent intent = new Intent(this, AlarmDetailDevOfflineActivity.class);
            intent.putExtra("share_form_msg", true);
            intent.putExtra("device_name", bean.getDevice_name());
            intent.putExtra("device_type", bean.getDevice_type());
            intent.putExtra("alarm_time", bean.getAlarm_time());
            intent.putExtra("last_login_time", bean.getLast_login_time());
            intent.putExtra("online_time", bean.getOnline_time());
            startActivity(intent);
        }
    }

    /**
     * A true isChecked is treated as select-all: the count becomes the row count. Otherwise the
     * row's own checked state moves the count by one. For example, with 10 rows all selected,
     * unchecking one row gives 9 and clears allSelected.
     */
    @Override
    public void onCheckChanged(int position, AlarmBean bean, boolean isChecked) {
        allSelected = isChecked;
        if (isChecked) {
            selectedCount = adapter.getData().size();
        } else if (bean.isChecked()) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        selectedNumView.setText(String.valueOf(selectedCount));
        if (selectedCount == 0 || allSelected) {
            setReadView.setText(R.string.read_all);
            deleteView.setText(R.string.delete_all);
        } else {
            setReadView.setText(R.string.read);
            deleteView.setText(R.string.delete);
        }
    }

    /**
     * Only unread rows are sent to the server; tapping read on a row that is already read does
     * nothing.
     */
    @Override
    public void onRead(int position, AlarmBean bean) {
        if (bean.getRead_status() == 0) {
            ArrayList<AlarmBean> list = new ArrayList<>();
            list.add(bean);
            markAlarmsRead(list);
        }
    }

    /**
     * A single row is deleted directly; confirmation dialogs are shown only for the bottom-bar
     * delete.
     */
    @Override
    public void onDelete(int position, AlarmBean bean) {
        ArrayList<AlarmBean> list = new ArrayList<>();
        list.add(bean);
        deleteAlarms(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code 400 comes from the filter screen opened by btn_select. Its result replaces the
     * channel and day filters, and autoRefresh reloads from page 0 through onRefresh. On
     * RESULT_OK, data and its extras are read without null checks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
            channelList = (List<ViewChannelBean>) data.getExtras().getSerializable("dev_bean");
            alarmTime = data.getExtras().getString("alarm_time");
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In edit mode the left button only leaves edit mode; otherwise it goes back.
            case R.id.left_btn: {
                if (editMode) {
                    editMode = false;
                    AlarmListActivity.this.getTitleBar().setLeftButtonRes(R.drawable.selector_back_icon);
                    AlarmListActivity.this.getTitleBar().setRightButtonRes(R.mipmap.ic_more);
                    AnimUtil.hiddenToBottom(bottomLayout);
                    adapter.setSelectMode(false);
                } else {
                    onBackPressed();
                }
            }
            break;
            case R.id.right_btn: {
                // The popup is created on the first tap and reused on later taps.
                if (popupMenu == null) {
                    popupMenu = new MoreMenuPopup(AlarmListActivity.this, new MoreMenuPopup.MoreMenuListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                // This clicks the bottom read button, so the set_read case below
                                // decides between marking all items and marking the checked rows.
                                case R.id.btn_read_all: {
                                    // 读取所有
                                    setReadView.performClick();
                                    break;
                                }
                                // Editing is refused when there are no rows. Entering edit mode
                                // hides the right button (passing -1), shows the bottom bar,
                                // unchecks every row and resets the count and labels.
                                case R.id.btn_edit: {
                                    // 编辑
                                    if (adapter.getData().size() == 0) {
                                        return;
                                    }
                                    if (!editMode) {
                                        editMode = true;
                                        AlarmListActivity.this.getTitleBar().setLeftButtonRes(R.mipmap.ic_playfunc_close_default);
                                        AlarmListActivity.this.getTitleBar().setRightButtonRes(-1);
                                        AnimUtil.showFromBotton(bottomLayout);
                                        adapter.setSelectMode(true);
                                        adapter.setAllChecked(false);
                                        selectedCount = 0;
                                        selectedNumView.setText(String.valueOf(selectedCount));
                                        setReadView.setText(R.string.read_all);
                                        deleteView.setText(R.string.delete_all);
                                    }
                                    break;
                                }
                                // Opens the settings screen for the current alarm type.
                                case R.id.btn_settings: {
                                    // 设置
                                    Intent intent = new Intent(context, AlarmListSettingsActivity.class);
                                    intent.putExtra("alarm_type", alarmType);
                                    startActivity(intent);
                                    break;
                                }
                                // The result of the filter screen arrives in onActivityResult
                                // under request code 400.
                                case R.id.btn_select: {
                                    // 筛选
                                    Intent intent = new Intent(context, AlarmSelectActivity.class);
                                    startActivityForResult(intent, 400);
                                }
                                default:
                                    break;
                            }
                        }
                    });
                }
                popupMenu.show();
            }
            break;
            case R.id.set_read: {
                // With nothing or everything selected, every item of the type is marked read on
                // the server. Otherwise only the checked rows are sent, and nothing is sent if
                // none are checked.
                if (selectedCount == 0 || allSelected) {
                    markAllAlarmsRead();
                } else {
                    ArrayList<AlarmBean> list = new ArrayList<>();
                    for (AlarmBean bean : adapter.getData()) {
                        if (bean.isChecked()) {
                            list.add(bean);
                        }
                    }
                    if (list.size() == 0) {
                        return;
                    }
                    markAlarmsRead(list);
                }
            }
            break;
            case R.id.delete: {
                // Both branches ask for confirmation first. Deleting everything calls
                // deleteAllAlarms for the type; otherwise only the checked rows are passed to
                // deleteAlarms.
                if (selectedCount == 0 || allSelected) {
                    TipDialog dialog = new TipDialog(AlarmListActivity.this.context);
                    dialog.setTitle(getResources().getString(R.string.delete_all_message_tip))
                            .setHideButtons(false)
                            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                @Override public void onPositiveClick() {
                                    dialog.dismiss();
                                    deleteAllAlarms();
                                }

                                @Override public void onNegativeClick() {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    final ArrayList<AlarmBean> list = new ArrayList<>();
                    for (AlarmBean bean : adapter.getData()) {
                        if (bean.isChecked()) {
                            list.add(bean);
                        }
                    }
                    if (list.size() == 0) {
                        return;
                    }
                    TipDialog dialog = new TipDialog(AlarmListActivity.this.context);
                    dialog.setTitle(getResources().getString(R.string.delete_message_tip))
                            .setHideButtons(false)
                            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                @Override public void onPositiveClick() {
                                    dialog.dismiss();
                                    deleteAlarms(list);
                                }

                                @Override public void onNegativeClick() {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
            break;
            default:
                break;
        }
    }
}
