/*
 * Drives the home screen: a horizontal row of scene tabs above a grid of device and channel rows,
 * plus a first-run fingerprint prompt. onResume loads the scene list through getViews, whose
 * callback changeViews restores the tab matching selectedViewId and then calls changeContent.
 * Position -1 fetches every device through getAllDevices, while a scene position lists that
 * scene's channels. getAllDevices turns the reply into adapter rows and into devGroups, then
 * changeThumbnailList asks for missing thumbnails in batches of ten. Row taps, menus and dialogs
 * lead to playback, deletion, scene editing and settings screens, and several replies with code
 * 1000 reload the list. Fields such as thumbnailScroll, thumbnailLoading, selectedChannel and
 * fingerprintRetryCount carry state between these asynchronous callbacks.
 */
package com.huawei.holosens.main.fragment.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.holobase.bean.AllDeviceBean;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelIntelligent;
import com.huawei.holobase.bean.CheckShareEnableBean;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevInfo;
import com.huawei.holobase.bean.DeviceBean;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holobase.bean.ThumbnailListBean;
import com.huawei.holobase.bean.ViewAddBean;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.main.fragment.device.CaptureActivity;
import com.huawei.holosens.main.fragment.device.DevEditActivity;
import com.huawei.holosens.main.fragment.device.DevSearchActivity;
import com.huawei.holosens.main.fragment.device.ManualAddDevActivity;
import com.huawei.holosens.main.fragment.home.myview.DeviceListActivity;
import com.huawei.holosens.main.fragment.home.scene.SceneListActivity;
import com.huawei.holosens.main.fragment.home.scene.SceneSelectActivity;
import com.huawei.holosens.main.fragment.home.share.ShareSendActivity;
import com.huawei.holosens.main.fragment.home.share.bean.ShareChannelTransBean;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskNVRActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Acts as the click listener for its own views and, through showChannelOwnerDialog, for the scene
 * channel dialog's buttons, so one onClick switch serves both. PermissionCallbacks receives the
 * outcome of the camera request made from the scan button.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public TextView sceneTabText;
    public View scenePoint;
    public RecyclerView sceneRecyclerView;
    public SceneTabAdapter sceneTabAdapter;
    public RefreshLayout refreshLayout;
    public View headView;
    public TextView deviceNumText;
    public TextView lastPlayText;
    public ImageView changeColumnIcon;
    public RecyclerView deviceRecyclerView;
    public GridLayoutManager gridLayoutManager;
    public DeviceSectionAdapter deviceAdapter;
    /**
     * Maps a device id to whether its group row was last expanded, so a reload in getAllDevices
     * rebuilds each NVR group in the state the user left it. It is filled on the first load of a
     * device and on every group tap, and is never cleared.
     */
    public HashMap<String, Boolean> deviceExpandState = new HashMap<String, Boolean>();
    /**
     * Replaced on each device load with a single group holding every DevBean, and handed to the
     * search screen as its device list. It stays empty until getAllDevices has succeeded once.
     */
    public List<DevGroupBean> devGroups = new ArrayList<DevGroupBean>();
    /**
     * Set when the more button of a channel row is tapped on a scene tab; the btn_move,
     * btn_delete, btn_settings and btn_set_task handlers read it later, after the dialog has been
     * shown.
     */
    public ViewChannelBean selectedChannel;
    public ChannelOwnerDialog channelOwnerDialog;
    /**
     * Remembers the view_id of the chosen scene tab so changeViews can find it again after the
     * scene list is reloaded; an empty string means the all-devices tab.
     */
    public String selectedViewId;

    public Vibrator vibrator;
    public FingerprintPromptDialog fingerprintPromptDialog;
    public FingerprintDialog fingerprintFailDialog;
    /**
     * Holds the signal of the current fingerprint attempt so cancelFingerprintAuth can stop that
     * same attempt.
     */
    public CancellationSignal cancelSignal;

    /**
     * Kept across view re-creation so the inflated layout and its listeners are built only once
     * per fragment instance.
     */
    public View rootView;
    // 为 true 时，下一次 onResume 不刷新场景列表
    public boolean thumbnailScroll = false;
    /**
     * True while a thumbnail batch request is in flight; a second chain started meanwhile is
     * dropped instead of running in parallel.
     */
    public boolean thumbnailLoading = false;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On the first call the layout is inflated and wired; later calls return the same view, so
        // initView runs once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            initView();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before the framework attaches it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The event with tag 13 is posted on every resume, before the scene list is refreshed.
        sendToPlay();
        // onActivityResult sets thumbnailScroll before returning to this screen, which lets the
        // resume that follows skip the scene reload; the flag is cleared so only that one resume
        // is skipped.
        if (!thumbnailScroll) {
            getViews();
        } else {
            thumbnailScroll = false;
        }
    }

    /**
     * Wires every view of the screen once, from onCreateView. It binds the scene tabs, refresh
     * layout and device grid, installs the row listeners, builds the head view, may show the
     * fingerprint prompt and finally posts the event with tag 12.
     */
    public final void initView() {
        rootView.findViewById(R.id.layout_search).setOnClickListener(this);
        rootView.findViewById(R.id.iv_scan).setOnClickListener(this);
        sceneTabText = rootView.findViewById(R.id.tv_scene_tab);
        scenePoint = rootView.findViewById(R.id.scene_tab_point);
        rootView.findViewById(R.id.layout_device).setOnClickListener(this);
        sceneRecyclerView = rootView.findViewById(R.id.rv_scene_name);
        sceneRecyclerView.setHasFixedSize(true);
        // Scene tabs scroll sideways in one row; the separate all-devices label is restyled by
        // hand whenever the selection moves between it and a tab.
        sceneRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        sceneTabAdapter = new SceneTabAdapter();
        sceneRecyclerView.setAdapter(sceneTabAdapter);
        sceneTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping the tab that is already selected does nothing, which avoids a needless
                // reload of the same list.
                if (position == sceneTabAdapter.getSelectedPosition()) {
                    return;
                }
                // The id is stored before the list is reloaded so a later changeViews can restore
                // this tab even if its index moves.
                selectedViewId = sceneTabAdapter.getItem(position).getView_id();
                sceneTabAdapter.setSelectedPosition(position);
                // A selected scene tab demotes the all-devices label to 14sp, not bold, without
                // its dot; changeViews and the layout_device click restore 17sp bold with the dot.
                sceneTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                sceneTabText.getPaint().setFakeBoldText(false);
                scenePoint.setVisibility(View.GONE);
                changeContent(position);
            }
        });

        rootView.findViewById(R.id.scene_list).setOnClickListener(this);
        initRefreshLayout();

        deviceRecyclerView = rootView.findViewById(R.id.collect_list);
        // The column count comes from the stored device_list_column value, 1 if none was stored,
        // so the grid reopens in the layout chosen last time.
        gridLayoutManager = new GridLayoutManager(mActivity, LocalStore.INSTANCE.getInt("device_list_column", 1));
        deviceRecyclerView.setLayoutManager(gridLayoutManager);
        deviceRecyclerView.scheduleLayoutAnimation();
        deviceRecyclerView.setHasFixedSize(true);
        deviceAdapter = new DeviceSectionAdapter();
        // Must run after both gridLayoutManager and deviceAdapter exist, since it reads the span
        // count and writes the item size into the adapter.
        countItemSize();
        deviceRecyclerView.setAdapter(deviceAdapter);

        View emptyView = View.inflate(getActivity(), R.layout.layout_empty_device, null);
        emptyView.findViewById(R.id.tv_empty).setOnClickListener(this);
        deviceAdapter.setEmptyView(emptyView);

        // The empty view is held back until the first device reply arrives, so an empty
        // placeholder does not flash before any data is loaded; getAllDevices turns it on.
        deviceAdapter.setUseEmpty(false);
        deviceAdapter.notifyDataSetChanged();

        // Only the more button and the channel alarm area of a row report child clicks; taps
        // elsewhere reach the item click listener below.
        deviceAdapter.addChildClickViewIds(R.id.btn_more, R.id.layout_channel_alarm);
        deviceAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                BaseNode commonListItem = deviceAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.btn_more:
                        // Selected position -1 is the all-devices list, whose rows may be NVR
                        // groups or channels and get the full menu of showMore; a scene list holds
                        // only ChannelItem rows, which the cast below relies on.
                        if (sceneTabAdapter.getSelectedPosition() == -1) {
                            showMore(position);
                        } else {
                            // A channel without a bean is ignored, so the scene channel dialog is
                            // never shown with a null selectedChannel.
                            selectedChannel = ((ChannelItem) commonListItem).getChannelBean();
                            if (selectedChannel == null) {
                                return;
                            }
                            showChannelOwnerDialog();
                        }
                        break;
                    case R.id.layout_channel_alarm:
                        // Group rows carry no alarm area of their own, so only channel rows
                        // continue.
                        if (!(commonListItem instanceof ChannelItem)) {
                            return;
                        }
                        boolean needSetTask = true;
                        ViewChannelBean viewChannelBean = ((ChannelItem) commonListItem).getChannelBean();
                        // channel_intelligent holds a JSON array of tasks; with an empty string no
                        // parsing is done and the setup screen opens.
                        String intelligent = viewChannelBean.getChannel_intelligent();
                        if (!TextUtils.isEmpty(intelligent)) {
                            try {
                                List<ChannelIntelligent> channelIntelligentList = new Gson().fromJson(
                                        intelligent,
                                        new TypeToken<ArrayList<ChannelIntelligent>>() {
                                        }.getType());
                                if (channelIntelligentList != null && channelIntelligentList.size() > 0) {
                                    for (ChannelIntelligent intelligentTask : channelIntelligentList) {
                                        // The first enabled task wins: for tasks [disabled,
                                        // enabled, enabled] the dialog shows the second one and
                                        // the loop stops there.
                                        if (intelligentTask.isEnable()) {
                                            needSetTask = false;
                                            // 已开启智能任务时显示任务详情
                                            ChannelIntelligentDialog dialog = new ChannelIntelligentDialog(getActivity(), intelligentTask.getName(), viewChannelBean.getDevice_id(), viewChannelBean.getChannel_id());
                                            dialog.show();
                                            break;
                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                // Malformed JSON is logged and needSetTask stays true, so the user
                                // is sent to the task setup screen instead.
                                e.printStackTrace();
                            }
                        }
                        if (needSetTask) {
                            // 未开启智能任务时跳转任务设置
                            Intent intent = new Intent(getActivity(), SmartTaskActivity.class);
                            intent.putExtra("device_id", viewChannelBean.getDevice_id());
                            intent.putExtra("channel_id", viewChannelBean.getChannel_id());
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                BaseNode commonListItem = deviceAdapter.getItem(position);
                // expandOrCollapse runs first, so isExpanded read below is already the new state;
                // reversing the two lines would store the opposite value.
                if (commonListItem instanceof DeviceGroupItem) {
                    deviceAdapter.expandOrCollapse(position);
                    DeviceGroupItem deviceGroupItem = (DeviceGroupItem) commonListItem;
                    // The state is saved after the toggle so that the value stored is the
                    // group's state after the tap.
                    deviceExpandState.put(deviceGroupItem.getDeviceBean().getDevice_id(), deviceGroupItem.isExpanded());
                } else if (commonListItem instanceof ChannelItem) {
                    // A channel row, whether flat or inside an expanded group, starts playback
                    // with every listed channel queued.
                    ViewChannelBean viewChannelBean = ((ChannelItem) commonListItem).getChannelBean();
                    if (viewChannelBean == null) {
                        return;
                    }
                    play(viewChannelBean);
                }
            }
        });

        // The head view must exist before the first changeContent or getAllDevices reply, both of
        // which attach it to the adapter.
        initHeadView();

        // FINGER_FIRST is written straight away, so this first-run branch runs once per install
        // even if the user declines the prompt.
        if (!LocalStore.INSTANCE.getBoolean("FINGER_FIRST", false)) {
            LocalStore.INSTANCE.putBoolean("FINGER_FIRST", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FINGER_STATUS is recorded only when fingerprint auth is available; otherwise
                // checkFingerprintChanged can later spot a newly enrolled finger and prompt then.
                if (FingerUtil.getInstance().isFingerprintAuthAvailable()) {
                    LocalStore.INSTANCE.putBoolean("FINGER_STATUS", true);
                    showFingerprintPromptDialog();
                }
            }
        } else {
            // On later launches the prompt returns only if a finger was enrolled since the stored
            // status was false and fingerprint login has not yet succeeded, since finger_on is set
            // only by onFingerprintSucceeded.
            if (checkFingerprintChanged() && !LocalStore.INSTANCE.getBoolean("finger_on", false)
                    && FingerUtil.getInstance().isFingerprintAuthAvailable()) {
                showFingerprintPromptDialog();
            }
        }

        // An event with tag 12 and the attachment {"refresh":true} is posted once, when the view
        // is first built.
        MsgEvent event = new MsgEvent();
        event.setMsgTag(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("refresh", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(jsonObject.toString());
        EventBus.getDefault().post(event);
    }

    public final void initHeadView() {
        // The head view is only inflated here; changeContent and getAllDevices add it to the
        // adapter when the list has rows and remove it when the list is empty.
        headView = View.inflate(getActivity(), R.layout.head_home_device, null);
        deviceNumText = headView.findViewById(R.id.device_num);
        lastPlayText = headView.findViewById(R.id.last_play);
        lastPlayText.setOnClickListener(this);
        changeColumnIcon = headView.findViewById(R.id.change_column);
        changeColumnIcon.setOnClickListener(this);
        // The stored column count picks the icon, so the icon matches the span used in initView: 2
        // shows the two-column icon, any other value the one-column icon.
        if (LocalStore.INSTANCE.getInt("device_list_column", 1) == 2) {
            changeColumnIcon.setImageResource(R.mipmap.ic_scene_column_2);
        } else {
            changeColumnIcon.setImageResource(R.mipmap.ic_scene_column_1);
        }
    }

    public final void initRefreshLayout() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pulling down reloads the scene list, which in turn reloads the current tab's
                // content; getViews ends the refresh animation when the reply comes.
                getViews();
            }
        });
    }

    /**
     * @description 播放所选通道，列表中的其他通道一并加入播放列表
     * @param lastPlayChannel 要播放的通道
     */
    public final void play(final ViewChannelBean lastPlayChannel) {
        // Gathers every channel currently in the adapter into a play list, remembers where the
        // tapped channel sits in it, asks the server for the device types of those channels, and
        // then opens the multi-play screen. Nothing opens if the reply code is not 1000.
        if (lastPlayChannel == null) {
            return;
        }
        // Order follows the adapter rows, so the player shows channels in the same order as the
        // screen.
        List<ViewChannelBean> channelBeanList = new ArrayList<>();
        // Used as a set of distinct device ids; key and value are the same, so each device is sent
        // once in the type request.
        HashMap<String, String> deviceIdMap = new HashMap<>();
        // Stays 0 if the tapped channel is not found, so the player then starts at the first
        // channel.
        int selectNo = 0;
        for (int i = 0; i < deviceAdapter.getData().size(); i++) {
            BaseNode item = deviceAdapter.getData().get(i);
            if (item instanceof ChannelItem) {
                ViewChannelBean viewChannelBean = ((ChannelItem) item).getChannelBean();
                deviceIdMap.put(viewChannelBean.getDevice_id(), viewChannelBean.getDevice_id());
                // A channel object met twice, as a flat row and as a group child, is queued once;
                // the index is taken before adding, so it equals the channel's final position.
                // With queue [A1, B1] and B2 tapped, selectNo becomes 2.
                if (!channelBeanList.contains(viewChannelBean)) {
                    if (TextUtils.equals(lastPlayChannel.getDevice_id(), viewChannelBean.getDevice_id()) && lastPlayChannel.getChannel_id() == viewChannelBean.getChannel_id()) {
                        selectNo = channelBeanList.size();
                    }
                    channelBeanList.add(viewChannelBean);
                }
            } else if (item instanceof DeviceGroupItem) {
                // Children of a group are also walked directly, so channels of a collapsed group,
                // which are not flat rows, still join the queue.
                for (int i1 = 0; i1 < item.getChildNode().size(); i1++) {
                    if (item.getChildNode().get(i1) instanceof ChannelItem) {
                        ViewChannelBean viewChannelBean = ((ChannelItem) item.getChildNode().get(i1)).getChannelBean();
                        deviceIdMap.put(viewChannelBean.getDevice_id(), viewChannelBean.getDevice_id());
                        if (!channelBeanList.contains(viewChannelBean)) {
                            if (TextUtils.equals(lastPlayChannel.getDevice_id(), viewChannelBean.getDevice_id()) && lastPlayChannel.getChannel_id() == viewChannelBean.getChannel_id()) {
                                selectNo = channelBeanList.size();
                            }
                            channelBeanList.add(viewChannelBean);
                        }
                    }
                }
            }
        }

        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        // The set of device ids is sent as a String array under device_ids.
        params.put("device_ids",
                deviceIdMap.keySet().toArray(new String[0]));
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // The index is copied into a final local because the anonymous callback below can only
        // read effectively final values.
        final int finalSelectNo = selectNo;
        AppImpl.getInstance(mActivity).getDevType(baseRequestParam).subscribe(new Action1<ResponseData<List<DevInfo>>>() {
            @Override
            public void call(ResponseData<List<DevInfo>> responseData) {
                // On any code other than 1000, playback is not started and an error toast is shown
                // only when ErrorUtil says the code should be shown.
                if (responseData.getCode() == 1000) {
                    try {
                        List<PlayBean> playBeans = new ArrayList<>();
                        for (int i = 0; i < channelBeanList.size(); i++) {
                            // 判断是ipc还是nvr
                            int deviceType = 2;
                            for (DevInfo devInfo : responseData.getData()) {
                                if (TextUtils.equals(devInfo.getDevice_id(), channelBeanList.get(i).getDevice_id())) {
                                    // A matching device of type NVR or MEdge, in any letter case,
                                    // maps to 0, any other type to 1; a device missing from the
                                    // reply keeps the default 2.
                                    deviceType = devInfo.getDevice_type().equalsIgnoreCase("NVR") || devInfo.getDevice_type().equalsIgnoreCase("MEdge") ? 0 : 1;
                                    break;
                                }
                            }

                            // The last argument is true only for channels whose own_type is 2; the
                            // channel ability is copied over so the player gets it too.
                            PlayBean play = new PlayBean(deviceType, channelBeanList.get(i).getDevice_id(), channelBeanList.get(i).getChannel_id(), channelBeanList.get(i).getChannel_name(), channelBeanList.get(i).getOwn_type() == 2);
                            play.setAbility(channelBeanList.get(i).getChannel_ability());
                            playBeans.add(play);
                        }
                        Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                        // The queue travels as a Gson JSON string; the player opens in a
                        // single-pane layout on the tapped channel.
                        intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeans));
                        intent.putExtra("span_count", 1);
                        intent.putExtra("select_no", finalSelectNo);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
            }
        });

    }

    /**
     * @description 切换场景标签对应的列表内容
     * @param position 场景位置，-1 表示全部设备
     */
    public final void changeContent(int position) {
        // Out-of-range positions fall back to the all-devices list: below -1, or with 5 scene tabs
        // a position of 5 or more, both become -1.
        if (position < -1) {
            position = -1;
        }

        if (position >= sceneTabAdapter.getData().size()) {
            position = -1;
        }

        // The all-devices list shows the last-play shortcut and loads asynchronously; its rows
        // appear when the getAllDevices reply arrives.
        if (-1 == position) {
            lastPlayText.setVisibility(View.VISIBLE);
            lastPlayText.setText(R.string.last_play);
            getAllDevices();
        } else {
            lastPlayText.setVisibility(View.GONE);
            // The label is hidden on scene tabs; the text is still set, and the last_play click
            // handler does nothing there.
            lastPlayText.setText(R.string.all_play);
            ViewBean viewBean = sceneTabAdapter.getItem(position);
            // A scene with no channels, or a null scene, shows an empty list. deviceAdapter.removeAllHeaderView()
            // and deviceAdapter.removeAllFooterView() are called only when B() or y() is non-zero.
            if (null == viewBean || null == viewBean.getVideo_channels() || viewBean.getVideo_channels().size() <= 0) {
                deviceAdapter.setList(new ArrayList<>());
                if (deviceAdapter.getHeaderLayoutCount() != 0) {
                    deviceAdapter.removeAllHeaderView();
                }
                if (deviceAdapter.getFooterLayoutCount() != 0) {
                    deviceAdapter.removeAllFooterView();
                }
                return;
            }
            // The header count for a scene is its number of channels, not devices.
            deviceNumText.setText(String.valueOf(viewBean.getVideo_channels().size()));
            List<BaseNode> listItemList = new ArrayList<>();
            for (ViewChannelBean channel : viewBean.getVideo_channels()) {
                listItemList.add(new ChannelItem(channel));
            }
            deviceAdapter.setList(listItemList);
            // The head view is added only when there is no header yet, so repeated refreshes do not stack it.
            if (deviceAdapter.getHeaderLayoutCount() == 0) {
                deviceAdapter.addHeaderView(headView);
            }
        }
    }

    /**
     * @description 根据列数计算条目大小
     */
    public final void countItemSize() {
        // Divides the screen width among the columns after taking out 16dp gaps on both edges and
        // between columns. At 1080px wide and 48px per 16dp, two columns give (1080 - 3*48)/2 =
        // 468px each and one column gives 1080 - 2*48 = 984px.
        int itemWidth = (ScreenUtils.getScreenWidth() - (gridLayoutManager.getSpanCount() + 1) * ScreenUtils.dpToPx(16)) / gridLayoutManager.getSpanCount();
        deviceAdapter.setItemSize(itemWidth, gridLayoutManager.getSpanCount());
    }

    /**
     * @description 获取场景列表
     */
    public final void getViews() {
        // The scene list request carries only the token header; the params map is empty.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(
                HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).getViews(baseRequestParam).subscribe(new Action1<ResponseData<List<ViewBean>>>() {
            @Override
            public void call(ResponseData<List<ViewBean>> responseData) {
                // The refresh header is finished after a 1000 ms delay on every reply, so a
                // pull-to-refresh ends even when the request code is not 1000.
                refreshLayout.finishRefresh(1000);
                if (responseData.getCode() == 1000) {
                    changeViews(responseData.getData());
                } else {
                    // A reply with any other code empties the scene tabs, which also drops the
                    // selection back to the all-devices list.
                    changeViews(new ArrayList<>());
                }
            }
        });
    }

    /**
     * @description 刷新场景标签数据，并恢复之前选中的场景
     */
    public final void changeViews(List<ViewBean> viewBeans) {
        // Replaces the scene tabs, selects all devices, then moves to the tab whose view_id equals
        // selectedViewId if one is found, and lastly shows that tab's content. If the remembered
        // scene is gone, the all-devices list is shown while selectedViewId is kept.
        sceneTabAdapter.setList(viewBeans);
        // The selection is reset first so a stale index never points into the new list; the loop
        // below sets it again by id, not by position.
        sceneTabAdapter.setSelectedPosition(-1);
        sceneTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        sceneTabText.getPaint().setFakeBoldText(true);
        scenePoint.setVisibility(View.VISIBLE);
        // The loop stops at the first tab with a matching view_id, so duplicate ids resolve to the
        // earliest tab.
        if (!TextUtils.isEmpty(selectedViewId)) {
            for (int i = 0; i < viewBeans.size(); i++) {
                if (TextUtils.equals(selectedViewId, viewBeans.get(i).getView_id())) {
                    sceneTabAdapter.setSelectedPosition(i);
                    sceneTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    sceneTabText.getPaint().setFakeBoldText(false);
                    scenePoint.setVisibility(View.GONE);
                    break;
                }
            }
        }
        // Shows the content for the final selection, which is either the restored scene or -1 for
        // all devices.
        changeContent(sceneTabAdapter.getSelectedPosition());
    }

    /**
     * @description 处理添加设备与向场景添加通道的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 102 is used when launching CaptureActivity and ManualAddDevActivity; on
        // result OK the device list is reloaded, but only while the all-devices tab is selected.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                if (sceneTabAdapter.getSelectedPosition() == -1) {
                    // Set so the following onResume does not also call getViews, since the device
                    // list is reloaded here already.
                    thumbnailScroll = true;
                    getAllDevices();
                }
            }
        } else if (requestCode == 1234) {
            // Request code 1234 is used when launching DeviceListActivity from a scene's empty
            // view; its "data" extra is a JSON array of PlayBean.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String channelList = data.getStringExtra("data");
                if (!TextUtils.isEmpty(channelList)) {
                    thumbnailScroll = true;
                    // The flag is set before the request, so the coming onResume skips getViews
                    // and the scene list is reloaded once, by the callback below.
                    final List<PlayBean> mPlayBeanList = new Gson().fromJson(channelList, new TypeToken<ArrayList<PlayBean>>() {
                    }.getType());
                    List<ViewAddBean> channelMoveInfos = new ArrayList<>();
                    for (PlayBean playBean : mPlayBeanList) {
                        // Each picked channel becomes a ViewAddBean with its device id, channel id
                        // and 0 as the third value.
                        channelMoveInfos.add(new ViewAddBean(playBean.getDeviceId(), playBean.getChannelId(), 0));
                    }
                    BaseRequestParam baseRequestParam = new BaseRequestParam();
                    Map<String, Object> params = new LinkedHashMap<>();
                    // Reads the currently selected scene tab, so this path relies on a scene being
                    // selected, as it is when the empty view launched DeviceListActivity.
                    params.put("view_id", sceneTabAdapter.getItem(sceneTabAdapter.getSelectedPosition()).getView_id());
                    params.put("channel_list", JSON.toJSON(channelMoveInfos));
                    baseRequestParam.putAll(params);
                    baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
                    AppImpl.getInstance(mActivity).modifyViewChannels(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
                        @Override
                        public void call(ResponseData<bean> data) {
                            if (data.getCode() == 1000) {
                                // Reloading the scenes reloads the selected scene's channels too,
                                // because changeViews restores the tab from selectedViewId.
                                getViews();
                            } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                ToastUtils.showToastIfNotEmpty(mActivity,
                                        ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * @description 根据操作按钮执行对应操作
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scan:
                String[] perms = {Manifest.permission.CAMERA};
                // Scanning needs the camera; without it the permission request uses code 1, and
                // onPermissionsGranted starts the scanner once the grant arrives.
                if (!EasyPermissions.hasPermissions(mActivity, perms)) {
                    EasyPermissions.requestPermissions(HomeFragment.this, getString(R.string.permission_request,
                            CommonPermissionUtils.getInstance().describePermissions(mActivity, perms)),
                            1, perms);
                } else {
                    Intent intent = new Intent(mActivity, CaptureActivity.class);
                    startActivityForResult(intent, 102);
                }
                break;
            case R.id.layout_device :
                // Clearing selectedViewId keeps changeViews from jumping back to the old scene
                // after the next scene reload.
                selectedViewId = "";
                sceneTabAdapter.setSelectedPosition(-1);
                sceneTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                sceneTabText.getPaint().setFakeBoldText(true);
                scenePoint.setVisibility(View.VISIBLE);
                changeContent(-1);
                break;
            case R.id.layout_search :
                Intent intent2 = new Intent(getActivity(), DevSearchActivity.class);
                intent2.putExtra("search_from_home", true);
                // The list is cast to Serializable for the extra; it holds the single group built
                // by the last device load, or nothing before the first one.
                intent2.putExtra("DEV_LIST", (Serializable) devGroups);
                startActivity(intent2);
                break;
            case R.id.scene_list:
                startActivity(new Intent(getActivity(), SceneListActivity.class));
                break;
            case R.id.change_column: // 切换列数
                // Toggles between one and two columns; any span other than 1 goes back to 1.
                if (gridLayoutManager.getSpanCount() == 1) {
                    gridLayoutManager.setSpanCount(2);
                    changeColumnIcon.setImageResource(R.mipmap.ic_scene_column_2);
                } else {
                    gridLayoutManager.setSpanCount(1);
                    changeColumnIcon.setImageResource(R.mipmap.ic_scene_column_1);
                }
                // The new span is stored so initView and initHeadView start in this layout next
                // time, and the item size is recomputed for the new column width.
                LocalStore.INSTANCE.putInt("device_list_column", gridLayoutManager.getSpanCount());
                countItemSize();
                break;
            case R.id.btn_cancel :
                // btn_cancel, btn_move, btn_delete, btn_settings and btn_set_task come from the
                // scene channel dialog, which was created with this fragment as its listener.
                if (null != channelOwnerDialog && channelOwnerDialog.isShowing()) {
                    channelOwnerDialog.dismiss();
                }
                break;
            case R.id.btn_move :
                if (null != channelOwnerDialog && channelOwnerDialog.isShowing()) {
                    channelOwnerDialog.dismiss();
                }
                // 跳转场景列表页面
                Intent intent4 = new Intent(getActivity(), SceneListActivity.class);
                intent4.putExtra("scene_move", true);
                // Both the selected scene tab and selectedChannel must be set here; they are set
                // when the scene channel dialog was opened.
                intent4.putExtra("scene_view_id",
                        sceneTabAdapter.getItem(sceneTabAdapter.getSelectedPosition()).getView_id());
                intent4.putExtra("scene_device_id", selectedChannel.getDevice_id());
                intent4.putExtra("scene_channel_id", selectedChannel.getChannel_id());
                startActivity(intent4);
                break;
            case R.id.btn_delete :
                if (null != channelOwnerDialog && channelOwnerDialog.isShowing()) {
                    channelOwnerDialog.dismiss();
                }
                // The channel is removed from the current scene only, not from the account;
                // success reloads the scene list.
                if (selectedChannel != null) {
                    deleteViewChannel(selectedChannel.getDevice_id(),
                            selectedChannel.getChannel_id());
                }
                break;
            case R.id.btn_settings :
                if (null != channelOwnerDialog && channelOwnerDialog.isShowing()) {
                    channelOwnerDialog.dismiss();
                }
                BaseRequestParam baseRequestParam1 = new BaseRequestParam();
                Map<String, Object> params1 = new LinkedHashMap<>();
                // The device type is fetched for just this one device, so the right edit screen
                // can be chosen.
                params1.put("device_ids", new String[]{selectedChannel.getDevice_id()});
                baseRequestParam1.putAll(params1);
                baseRequestParam1.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
                AppImpl.getInstance(mActivity).getDevType(baseRequestParam1).subscribe(new Action1<ResponseData<List<DevInfo>>>() {
                    @Override
                    public void call(ResponseData<List<DevInfo>> responseData) {
                        if (responseData.getCode() == 1000) {
                            try {
                                // selectedChannel is read when the reply arrives, so it refers to
                                // whichever channel was selected last by then.
                                for (DevInfo devInfo : responseData.getData()) {
                                    if (TextUtils.equals(devInfo.getDevice_id(), selectedChannel.getDevice_id())) {
                                        Intent intent = new Intent(mActivity, DevEditActivity.class);
                                        // only_look_up is true for every own_type other than 1.
                                        intent.putExtra("only_look_up", selectedChannel.getOwn_type() != 1);
                                        // An NVR channel opens the channel editor with a
                                        // ChannelBean, while any other device opens the device
                                        // editor with a DevBean built from the channel's values.
                                        if (DeviceType.isNvr(devInfo.getDevice_type())) {
                                            intent.putExtra("edit_from_dev", false);
                                            ChannelBean channelBean = new ChannelBean();
                                            channelBean.setDevice_id(selectedChannel.getDevice_id());
                                            channelBean.setChannel_id(selectedChannel.getChannel_id());
                                            channelBean.setChannel_state(selectedChannel.getChannel_state());
                                            intent.putExtra("channel_bean", channelBean);
                                        } else {
                                            intent.putExtra("edit_from_dev", true);
                                            intent.putExtra("dev_bean", new DevBean(selectedChannel.getDevice_id(), selectedChannel.getChannel_name(), selectedChannel.getDevice_type(), selectedChannel.getChannel_state(), 1));
                                        }
                                        startActivity(intent);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
                break;
            case R.id.btn_alarm_time :
                Toast.makeText(mActivity, "敬请期待，布防时间设置", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_set_task :
                if (null != channelOwnerDialog && channelOwnerDialog.isShowing()) {
                    channelOwnerDialog.dismiss();
                }
                // 跳转智能任务设置
                Intent intent6 = new Intent(getActivity(), SmartTaskActivity.class);
                intent6.putExtra("device_id", selectedChannel.getDevice_id());
                intent6.putExtra("channel_id", selectedChannel.getChannel_id());
                startActivity(intent6);
                break;
            case R.id.tv_empty:
                // The empty view does different things per tab: on all devices it opens manual
                // device adding, and on a scene it opens the channel picker whose result is
                // handled under request code 1234.
                if (sceneTabAdapter.getSelectedPosition() == -1) {
                    startActivityForResult(new Intent(mActivity, ManualAddDevActivity.class), 102);
                } else {
                    startActivityForResult(new Intent(getActivity(), DeviceListActivity.class), 1234);
                }
                break;
            case R.id.last_play:
                if (sceneTabAdapter.getSelectedPosition() == -1) {
                    // The last play session is read from the play_list_ JSON string; an empty
                    // value means there is nothing to replay, so a toast is shown instead.
                    String playBeansList_ = LocalStore.INSTANCE.getString("play_list_");
                    if (TextUtils.isEmpty(playBeansList_)) {
                        ToastUtils.showToastRes(App.getInstance(), R.string.no_record);
                        return;
                    }
                    Intent intent3 = new Intent(mActivity, JVMultiPlayActivity.class);
                    intent3.putExtra("PLAY_BEAN_LIST", LocalStore.INSTANCE.getString("play_list_"));
                    // The stored span count is reused, 1 if none was stored, and playback starts
                    // at the first channel.
                    intent3.putExtra("span_count", LocalStore.INSTANCE.getInt("play_span_count_", 1));
                    intent3.putExtra("select_no", 0);
                    startActivity(intent3);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call back onPermissionsGranted or onPermissionsDenied
        // for the camera request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 1 is the camera request made by the scan button, so the scanner opens right after
        // the grant.
        if (requestCode == 1) {
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            startActivityForResult(intent, 102);
        }
    }

    /**
     * A denied camera request does nothing; the scanner is simply not opened.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * @description 获取全部设备列表
     */
    public final void getAllDevices() {
        // Fetches every device of the account and, while the all-devices tab is still selected,
        // rebuilds the list: flat rows for non-NVR devices first, then one expandable group per
        // NVR. It also rebuilds devGroups for search and starts thumbnail loading for channels
        // that have none.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).getAllDevices(baseRequestParam)
                .subscribe(new Action1<ResponseData<AllDeviceBean>>() {
                    @Override
                    public void call(ResponseData<AllDeviceBean> responseData) {
                        // Both deviceAdapter.setUseEmpty(true) and notifyDataSetChanged() run before the
                        // response code is checked, so they apply on failure too.
                        deviceAdapter.setUseEmpty(true);
                        deviceAdapter.notifyDataSetChanged();
                        // A reply that arrives after the user switched to a scene tab is dropped,
                        // so it cannot overwrite the scene's channel list.
                        if (sceneTabAdapter.getSelectedPosition() != -1) {
                            return;
                        }
                        if (responseData.getCode() == 1000) {
                            List<BaseNode> headerListItemList = new ArrayList<>();
                            List<BaseNode> footerListItemList = new ArrayList<>();
                            // A single placeholder group collects every device; it exists only to
                            // feed devGroups.
                            DevGroupBean devGroupBean = new DevGroupBean("", "", 0, 0,
                                    0, 0, 0);
                            List<DevBean> deviceList = new ArrayList<>();
                            // Each device is converted inside its own try, so a device whose
                            // conversion throws, for example a non-NVR with no channel info, is
                            // logged and left out while the rest still load.
                            for (DeviceBean deviceBean : responseData.getData().getDevice_list()) {
                                try {
                                    DevBean devBean = new DevBean(deviceBean.getDevice_id(),
                                            deviceBean.getDevice_name(), deviceBean.getDevice_type(),
                                            deviceBean.getOnline_state(), deviceBean.getDevice_update());
                                    devBean.setOwn_type(deviceBean.getOwn_type());
                                    devBean.setAbility(deviceBean.getAbility());
                                    // NVR channels become child rows of a group, and each child
                                    // gets a ChannelBean copy for devBean's channel list; own_type
                                    // and the thumbnail URL are written into the channel beans
                                    // from the reply.
                                    if (DeviceType.isNvr(deviceBean.getDevice_type())) {
                                        List<BaseNode> listItems = new ArrayList<>();
                                        List<ChannelBean> channelBeans = new ArrayList<>();
                                        for (ViewChannelBean channelBean : deviceBean.getSingleChannelInfos()) {
                                            channelBean.setOwn_type(deviceBean.getOwn_type());
                                            channelBean.setThumbnail_url(ChannelImageUtils.getThumbnailUrl(channelBean.getDevice_id(),
                                                    channelBean.getChannel_id()));
                                            listItems.add(new ChannelItem(channelBean));

                                            ChannelBean channelBean1 = new ChannelBean();
                                            channelBean1.setChannel_name(channelBean.getChannel_name());
                                            channelBean1.setChannel_id(channelBean.getChannel_id());
                                            channelBean1.setDevice_id(channelBean.getDevice_id());
                                            channelBean1.setDevice_type(channelBean.getDevice_type());
                                            channelBean1.setChannel_state(channelBean.getChannel_state());
                                            channelBean1.setOwn_type(channelBean.getOwn_type());
                                            channelBean1.setChannel_ability(channelBean.getChannel_ability());
                                            channelBeans.add(channelBean1);
                                        }
                                        // A stored state wins; a device seen for the first time is
                                        // recorded as expanded and built with the group's default
                                        // constructor.
                                        if (deviceExpandState.containsKey(deviceBean.getDevice_id())) {
                                            headerListItemList.add(new DeviceGroupItem(listItems, deviceBean, deviceExpandState.get(deviceBean.getDevice_id())));
                                        } else {
                                            deviceExpandState.put(deviceBean.getDevice_id(), true);
                                            headerListItemList.add(new DeviceGroupItem(listItems, deviceBean));
                                        }
                                        devBean.setChannel_list(channelBeans);
                                    } else {
                                        // A non-NVR device is shown as its first channel, renamed
                                        // to the device name and given the device's type, own_type
                                        // and thumbnail URL.
                                        ViewChannelBean channelBean = deviceBean.getSingleChannelInfos().get(0);
                                        channelBean.setChannel_name(deviceBean.getDevice_name());
                                        channelBean.setOwn_type(deviceBean.getOwn_type());
                                        channelBean.setThumbnail_url(ChannelImageUtils.getThumbnailUrl(channelBean.getDevice_id(),
                                                channelBean.getChannel_id()));
                                        channelBean.setDevice_type(deviceBean.getDevice_type());
                                        // The same bean object that was just updated is wrapped,
                                        // since get(0) returns it again.
                                        footerListItemList.add(new ChannelItem(deviceBean.getSingleChannelInfos().get(0)));
                                        devBean.setChannel_list(new ArrayList<ChannelBean>());
                                    }
                                    deviceList.add(devBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            devGroupBean.setDevice_list(deviceList);
                            // devGroups is cleared and refilled in place, so the list object
                            // itself stays the same.
                            devGroups.clear();
                            devGroups.add(devGroupBean);
                            // Flat device rows go before the NVR groups: devices [NVR A, camera B,
                            // camera C] give [B, C, A group].
                            headerListItemList.addAll(0, footerListItemList);
                            deviceAdapter.setList(headerListItemList);
                            // The header shows the number of top-level rows, so an NVR group
                            // counts as one whatever its channel count; an empty list drops the
                            // header so only the empty view shows.
                            if (headerListItemList.size() > 0) {
                                if (deviceAdapter.getHeaderLayoutCount() == 0) {
                                    deviceAdapter.addHeaderView(headView);
                                }
                                deviceNumText.setText(String.valueOf(headerListItemList.size()));
                            } else {
                                if (deviceAdapter.getHeaderLayoutCount() != 0) {
                                    deviceAdapter.removeAllHeaderView();
                                }
                            }

                            List<ViewChannelBean> thumbnailChannelList = new ArrayList<>();
                            // Only adapter rows are scanned, so a channel asks for a thumbnail
                            // only if it has state 1, is not cached and still has no URL.
                            for (int i = 0; i < deviceAdapter.getData().size(); i++) {
                                BaseNode item = deviceAdapter.getData().get(i);
                                if (item instanceof ChannelItem) {
                                    ViewChannelBean viewChannelBean = ((ChannelItem) item).getChannelBean();
                                    // A fresh ViewChannelBean with just the device id and channel
                                    // id is sent, keeping the request body small.
                                    if (viewChannelBean.getChannel_state() == 1
                                            && !ChannelImageUtils.isThumbnailCached(viewChannelBean.getDevice_id(), viewChannelBean.getChannel_id())
                                            && TextUtils.isEmpty(viewChannelBean.getThumbnail_url())) {
                                        thumbnailChannelList.add(new ViewChannelBean(viewChannelBean.getDevice_id(), viewChannelBean.getChannel_id()));
                                    }
                                }
                            }
                            if (thumbnailChannelList.size() > 0) {
                                changeThumbnailList(thumbnailChannelList);
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                                ToastUtils.showToastIfNotEmpty(mActivity,
                                        ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                            }
                        }
                    }
                });

    }

    /**
     * @description 分批请求通道缩略图，每批最多 10 个
     * @param imageList 需要缩略图的通道
     */
    public final void changeThumbnailList(final List<ViewChannelBean> imageList) {
        // Sends one batch of at most ten channels and, when the reply code is 1000, recurses on
        // the rest until none is left. Each batch's URLs are appended to the stored
        // device_thumbnail_list JSON, and the rows are repainted after the last batch.
        if (thumbnailLoading) {
            return;
        }
        // The flag is set before the request and cleared on its reply, so a call made while a
        // batch is in flight is dropped.
        thumbnailLoading = true;
        List<ViewChannelBean> nextRequest = new ArrayList<>();
        List<ViewChannelBean> finalImageList = imageList;
        // With 23 channels the batches are 10, 10 and 3: each call takes the first ten and passes
        // the rest on. Both parts are subList views of the list passed in.
        if (imageList.size() > 10) {
            finalImageList = imageList.subList(0, 10);
            nextRequest = imageList.subList(10, imageList.size());
        }

        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        // The batch is sent as a JSON array under device_list.
        params.put("device_list", JSON.toJSON(finalImageList));
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // Copied into a final local so the anonymous callback can read the remainder.
        final List<ViewChannelBean> finalNextRequest = nextRequest;
        AppImpl.getInstance(mActivity).getDeviceThumbnail(baseRequestParam).subscribe(new Action1<ResponseData<ThumbnailListBean>>() {
            @Override
            public void call(ResponseData<ThumbnailListBean> responseData) {
                // The flag is cleared before the code is checked; on any code other than 1000 the
                // chain stops, the remaining batches are not requested and no rows are repainted.
                thumbnailLoading = false;
                if (responseData.getCode() == 1000) {
                    // Stored thumbnails are read back and the new ones appended; a missing or
                    // empty stored value gives an empty list to start from.
                    List<ViewChannelBean> channelBeans = JSON.parseArray(LocalStore.INSTANCE.getString("device_thumbnail_list"), ViewChannelBean.class);
                    if (channelBeans == null) {
                        channelBeans = new ArrayList<>();
                    }

                    // Entries without a URL are not stored.
                    for (ViewChannelBean viewChannelBean : responseData.getData().getDevice_list()) {
                        if (!TextUtils.isEmpty(viewChannelBean.getThumbnail_url())) {
                            channelBeans.add(viewChannelBean);
                        }
                    }
                    LocalStore.INSTANCE.putString("device_thumbnail_list", JSON.toJSONString(channelBeans));

                    // Only after the last batch are the rows repainted. Every channel row that now
                    // resolves a thumbnail URL is notified. The position passed is offset by
                    // deviceAdapter.getHeaderLayoutCount().
                    if (finalNextRequest.size() == 0) {
                        for (int i = 0; i < deviceAdapter.getData().size(); i++) {
                            BaseNode item = deviceAdapter.getData().get(i);
                            if (item instanceof ChannelItem) {
                                ViewChannelBean viewChannelBean = ((ChannelItem) item).getChannelBean();
                                String thumbnailUrl = ChannelImageUtils.getThumbnailUrl(viewChannelBean.getDevice_id(), viewChannelBean.getChannel_id());
                                if (!TextUtils.isEmpty(thumbnailUrl)) {
                                    deviceAdapter.notifyItemChanged(deviceAdapter.getHeaderLayoutCount() + i);
                                }
                            }
                        }
                    } else {
                        // The recursive call sees thumbnailLoading already false, so the next
                        // batch is not dropped by the guard.
                        changeThumbnailList(finalNextRequest);
                    }
                }
            }
        });

    }

    /**
     * @description 显示设备或通道的更多操作菜单
     * @param position position
     */
    public final void showMore(final int position) {
        // Opens the full action menu for a row of the all-devices list: a device menu for an NVR
        // group row, a channel menu otherwise. Each button then leads to deletion with
        // confirmation, playback, scene moving, task setup, settings or sharing.
        BaseNode commonListItem = deviceAdapter.getItem(position);
        if (commonListItem instanceof DeviceGroupItem) {
            final DeviceBean deviceBean = ((DeviceGroupItem) commonListItem).getDeviceBean();
            // The second argument is true when own_type is not 1 or the device type is MEdge in
            // any letter case.
            DeviceMenuDialog dialog = new DeviceMenuDialog(getActivity(),
                    deviceBean.getOwn_type() != 1 || deviceBean.getDevice_type().equalsIgnoreCase("MEdge"),
                    new DeviceMenuDialog.DeviceMenuClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_delete:
                                    final TipDialog tipDialog = new TipDialog(mActivity);
                                    tipDialog.setTitle(getResources().getString(R.string.nvr_del_tips))
                                            .setMessage(getResources().getString(R.string.nvr_del_context))
                                            .setPositiveText(getResources().getString(R.string.dev_del_sure))
                                            .setNegativeText(getResources().getString(R.string.think_again))
                                            .setHideButtons(false)
                                            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                                @Override
                                                public void onPositiveClick() {
                                                    // Channel id -1 is passed when the whole device is
                                                    // to be deleted rather than one channel.
                                                    deleteDevice(deviceBean.getDevice_id(), -1);
                                                    tipDialog.dismiss();
                                                }

                                                @Override
                                                public void onNegativeClick() {
                                                    tipDialog.dismiss();
                                                }
                                            }).show();
                                    break;
                                case R.id.btn_play_all:
                                    // Plays every channel of this NVR in a four-pane layout.
                                    playAll(deviceBean);
                                    break;
                                case R.id.btn_set_task:
                                    // 跳转 NVR 智能任务设置
                                    Intent intent = new Intent(getActivity(), SmartTaskNVRActivity.class);
                                    DevBean devBean = new DevBean(deviceBean.getDevice_id(),
                                            deviceBean.getDevice_name(), deviceBean.getDevice_type(),
                                            deviceBean.getOnline_state(), 1);
                                    // The task screen gets a DevBean whose channel list holds
                                    // copies of the NVR's channels; without channel info the list
                                    // is left unset.
                                    if (deviceBean.getSingleChannelInfos() != null && deviceBean.getSingleChannelInfos().size() > 0) {
                                        List<ChannelBean> channelBeans = new ArrayList<>();
                                        for (ViewChannelBean channelBean : deviceBean.getSingleChannelInfos()) {
                                            ChannelBean channelBean1 = new ChannelBean();
                                            channelBean1.setChannel_id(channelBean.getChannel_id());
                                            channelBean1.setChannel_name(channelBean.getChannel_name());
                                            channelBean1.setChannel_state(channelBean.getChannel_state());
                                            channelBean1.setDevice_type(channelBean.getDevice_type());
                                            channelBean1.setChannel_ability(channelBean.getChannel_ability());
                                            channelBeans.add(channelBean1);
                                        }
                                        devBean.setChannel_list(channelBeans);
                                    }
                                    intent.putExtra("dev_bean", devBean);
                                    startActivity(intent);
                                    break;
                                case R.id.btn_settings:
                                    // 查看设备设置信息
                                    Intent intent1 = new Intent(getActivity(), DevEditActivity.class);
                                    DevBean devBean1 = new DevBean(deviceBean.getDevice_id(),
                                            deviceBean.getDevice_name(), deviceBean.getDevice_type(),
                                            deviceBean.getOnline_state(), 1);
                                    // Built the same way as for the task screen, plus the
                                    // only_look_up flag and edit_from_dev set to true.
                                    if (deviceBean.getSingleChannelInfos() != null && deviceBean.getSingleChannelInfos().size() > 0) {
                                        List<ChannelBean> channelBeans = new ArrayList<>();
                                        for (ViewChannelBean channelBean : deviceBean.getSingleChannelInfos()) {
                                            ChannelBean channelBean1 = new ChannelBean();
                                            channelBean1.setChannel_id(channelBean.getChannel_id());
                                            channelBean1.setChannel_name(channelBean.getChannel_name());
                                            channelBean1.setChannel_state(channelBean.getChannel_state());
                                            channelBean1.setDevice_type(channelBean.getDevice_type());
                                            channelBean1.setChannel_ability(channelBean.getChannel_ability());
                                            channelBeans.add(channelBean1);
                                        }
                                        devBean1.setChannel_list(channelBeans);
                                    }
                                    intent1.putExtra("dev_bean", devBean1);
                                    intent1.putExtra("only_look_up", deviceBean.getOwn_type() != 1);
                                    intent1.putExtra("edit_from_dev", true);
                                    startActivity(intent1);
                                    break;
                            }
                        }
                    });
            dialog.show();
        } else {
            // Rows that are not groups are channel rows, so this cast holds for every row of the
            // all-devices list.
            final ViewChannelBean channelBean = ((ChannelItem) commonListItem).getChannelBean();
            // A channel inside a group counts as device-owned only when its own_type is 2; a flat
            // channel row stands for a whole device and is always treated as owned.
            boolean isDeviceOwner = deviceAdapter.findParentNode(deviceAdapter.getItem(position)) > -1 ? channelBean.getOwn_type() == 2 : true;
            boolean isChannelOwner = channelBean.getOwn_type() == 1;
            // The fourth argument tells the dialog whether the channel sits under an NVR group.
            ChannelActionDialog dialog = new ChannelActionDialog(getActivity(), isDeviceOwner, isChannelOwner, deviceAdapter.findParentNode(commonListItem) > -1, new ChannelActionDialog.ChannelActionListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_alarm_time:
                            Toast.makeText(mActivity, "敬请期待，布防时间设置", Toast.LENGTH_SHORT).show();
                            break;
                        case R.id.btn_delete:
                            // A channel under an NVR can be deleted only when its own_type is 2;
                            // otherwise the button does nothing.
                            if (deviceAdapter.findParentNode(commonListItem) > -1) {
                                if (channelBean.getOwn_type() == 2) {
                                    final TipDialog tipDialog = new TipDialog(mActivity);
                                    tipDialog.setTitle(getResources().getString(R.string.dev_del_tips))
                                            .setMessage(getResources().getString(R.string.dev_del_context))
                                            .setPositiveText(getResources().getString(R.string.dev_del_sure))
                                            .setNegativeText(getResources().getString(R.string.think_again))
                                            .setHideButtons(false)
                                            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                                @Override
                                                public void onPositiveClick() {
                                                    deleteDevice(channelBean.getDevice_id(), channelBean.getChannel_id());
                                                    tipDialog.dismiss();
                                                }

                                                @Override
                                                public void onNegativeClick() {
                                                    tipDialog.dismiss();
                                                }
                                            }).show();
                                }
                            } else {
                                // A flat row always asks for confirmation, then deletes by the
                                // channel's device id and channel id.
                                if (commonListItem instanceof ChannelItem) {
                                    final TipDialog tipDialog = new TipDialog(mActivity);
                                    tipDialog.setTitle(getResources().getString(R.string.dev_del_tips))
                                            .setMessage(getResources().getString(R.string.dev_del_context))
                                            .setPositiveText(getResources().getString(R.string.dev_del_sure))
                                            .setNegativeText(getResources().getString(R.string.think_again))
                                            .setHideButtons(false)
                                            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                                @Override
                                                public void onPositiveClick() {
                                                    deleteDevice(channelBean.getDevice_id(), channelBean.getChannel_id());
                                                    tipDialog.dismiss();
                                                }

                                                @Override
                                                public void onNegativeClick() {
                                                    tipDialog.dismiss();
                                                }
                                            }).show();
                                }
                            }
                            break;
                        case R.id.btn_move:
                            // 跳转场景选择页面
                            Intent intent4 = new Intent(getActivity(), SceneSelectActivity.class);
                            List<ViewAddBean> channelMoveInfos = new ArrayList<>();
                            // One ViewAddBean with 0 as the third value is sent as a JSON array to
                            // the scene picker.
                            channelMoveInfos.add(new ViewAddBean(channelBean.getDevice_id(), channelBean.getChannel_id(), 0));
                            intent4.putExtra("scene_channel_data", new Gson().toJson(channelMoveInfos));
                            startActivity(intent4);
                            break;
                        case R.id.btn_set_task:
                            // 跳转智能任务设置
                            Intent intent2 = new Intent(getActivity(), SmartTaskActivity.class);
                            intent2.putExtra("device_id", channelBean.getDevice_id());
                            intent2.putExtra("channel_id", channelBean.getChannel_id());
                            startActivity(intent2);
                            break;
                        case R.id.btn_settings:
                            Intent intent5 = new Intent(getActivity(), DevEditActivity.class);
                            if (deviceAdapter.findParentNode(commonListItem) > -1) {
                                intent5.putExtra("only_look_up", channelBean.getOwn_type() != 1);
                                intent5.putExtra("edit_from_dev", false);
                                ChannelBean channelBean1 = new ChannelBean();
                                channelBean1.setDevice_id(channelBean.getDevice_id());
                                channelBean1.setChannel_id(channelBean.getChannel_id());
                                channelBean1.setChannel_state(channelBean.getChannel_state());
                                intent5.putExtra("channel_bean", channelBean1);
                            } else {
                                DevBean devBean2 = new DevBean(channelBean.getDevice_id(),
                                        channelBean.getChannel_name(), channelBean.getDevice_type(),
                                        channelBean.getChannel_state(), 1);
                                intent5.putExtra("dev_bean", devBean2);
                                intent5.putExtra("only_look_up", channelBean.getOwn_type() != 1);
                                intent5.putExtra("edit_from_dev", true);
                            }
                            startActivity(intent5);
                            break;
                        case R.id.btn_share:
                            // 检查是否可以分享
                            BaseRequestParam baseRequestParam = new BaseRequestParam();
                            Map<String, Object> params1 = new LinkedHashMap<>();
                            baseRequestParam.putAll(params1);
                            baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
                            // The share screen opens only if the server reports is_can equal to 1;
                            // otherwise nothing happens.
                            AppImpl.getInstance(getActivity()).checkShareEnable(baseRequestParam).subscribe(new Action1<ResponseData<CheckShareEnableBean>>() {
                                @Override
                                public void call(ResponseData<CheckShareEnableBean> responseData) {
                                    if (responseData.getCode() == 1000) {
                                        if (responseData.getData().getIs_can() == 1) {
                                            // 跳转分享页面
                                            Intent intent3 = new Intent(getActivity(), ShareSendActivity.class);
                                            ArrayList<ShareChannelTransBean> dataList = new ArrayList<>();
                                            // The type is NVR for a channel under a group and IPC
                                            // for a flat row.
                                            dataList.add(new ShareChannelTransBean(channelBean.getDevice_id(), channelBean.getChannel_id(), deviceAdapter.findParentNode(commonListItem) > -1 ? "NVR" : "IPC", channelBean.getChannel_name(), true));
                                            intent3.putParcelableArrayListExtra("share_data", dataList);
                                            startActivity(intent3);
                                        }
                                    } else if (responseData.getCode() != 21016) {
                                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                                    }
                                }
                            });
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Routes fingerprint results into this fragment: an error ends the attempt, a failure counts a
     * retry, a success turns fingerprint login on, and help messages are ignored.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public FingerprintManager.AuthenticationCallback fingerprintCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            onFingerprintError();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            onFingerprintSucceeded();
        }

        @Override
        public void onAuthenticationFailed() {
            onFingerprintFailed();
        }
    };
    /**
     * Counts failed matches in one attempt; it reaches 3 at most before onFingerprintError resets
     * it to 0.
     */
    public int fingerprintRetryCount = 0;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void startFingerprintAuth() {
        // A new signal per attempt, because a cancelled CancellationSignal cannot be reused.
        cancelSignal = new CancellationSignal();
        FingerUtil.getInstance().authenticate(null, cancelSignal, 0, fingerprintCallback, null);
    }

    /**
     * 指纹已可用且之前记录为不可用时，更新记录并返回 true
     */
    public final boolean checkFingerprintChanged() {
        // Returns true only when the stored FINGER_STATUS is false and a finger is now enrolled,
        // and stores true so the next call returns false. Below Android M it always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean fingerStatus = FingerUtil.getInstance().hasEnrolledFingerprint();
            // Once FINGER_STATUS is true this method never writes false, even if fingerprints are
            // later removed.
            if (!LocalStore.INSTANCE.getBoolean("FINGER_STATUS", false)) {
                if (fingerStatus) {
                    LocalStore.INSTANCE.putBoolean("FINGER_STATUS", fingerStatus);
                    return true;
                }
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void cancelFingerprintAuth() {
        FingerUtil.getInstance().cancelAuthentication(cancelSignal);
    }

    public final void onFingerprintError() {
        // Uses fingerprintFailDialog, which showFingerprintDialog creates before authentication
        // starts; that order keeps this callback from meeting a null dialog.
        fingerprintFailDialog.showError();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cancelFingerprintAuth();
        }
        // Resetting the counter gives a later attempt a fresh count of three tries.
        fingerprintRetryCount = 0;
    }

    public final void onFingerprintFailed() {
        Animation finger_anim = AnimationUtils.loadAnimation(mActivity,
                R.anim.finger_anim);
        fingerprintFailDialog.getFingerprintView().startAnimation(finger_anim);
        if (vibrator == null) {
            vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Vibrates for 80 ms; the vibrator service is fetched once and cached.
        vibrator.vibrate(80);
        fingerprintFailDialog.showRetry();
        fingerprintRetryCount++;
        String msg = "retry :" + fingerprintRetryCount;
        // On the third failure the attempt ends as an error: failures 1 and 2 show retry, and
        // failure 3 also calls onFingerprintError, which cancels and resets the count.
        if (fingerprintRetryCount >= 3) {
            onFingerprintError();
        }
    }

    public final void onFingerprintSucceeded() {
        // The dialog is closed and authentication cancelled before the success is recorded.
        fingerprintFailDialog.dismiss();
        if (vibrator == null) {
            vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(80);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cancelFingerprintAuth();
        }
        // Setting finger_on keeps initView from prompting again on later launches.
        LocalStore.INSTANCE.putBoolean("finger_on", true);
    }

    public void showFingerprintPromptDialog() {
        // The prompt dialog and its listener are created once and reused on later calls.
        if (fingerprintPromptDialog == null) {
            fingerprintPromptDialog = new FingerprintPromptDialog(mActivity);
            fingerprintPromptDialog
                    .setListener(new FingerprintPromptDialog.OnPromptClickListener() {
                        @Override
                        public void onNegativeClick() {
                            fingerprintPromptDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            fingerprintPromptDialog.dismiss();
                            // The auth dialog is shown before authentication starts, because the
                            // callbacks of startFingerprintAuth update that dialog.
                            showFingerprintDialog();
                            startFingerprintAuth();
                        }
                    });
        }
        fingerprintPromptDialog.show();
    }

    public void showFingerprintDialog() {
        // Created once; both buttons close the dialog and cancel the running attempt.
        if (fingerprintFailDialog == null) {
            fingerprintFailDialog = new FingerprintDialog(mActivity);
            fingerprintFailDialog
                    .setListener(new FingerprintDialog.FingerprintFailListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onPositiveClick() {
                            fingerprintFailDialog.dismiss();
                            cancelFingerprintAuth();
                        }

                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onNegativeClick() {
                            fingerprintFailDialog.dismiss();
                            cancelFingerprintAuth();
                        }
                    });
        }
        fingerprintFailDialog.show();
    }

    /**
     * @description 显示场景中通道的操作弹框
     */
    public final void showChannelOwnerDialog() {
        // The dialog is built once with this fragment as listener, so its buttons land in onClick;
        // on reuse only the shared flag is refreshed for the newly selected channel.
        if (null == channelOwnerDialog) {
            channelOwnerDialog = new ChannelOwnerDialog(getActivity(),
                    selectedChannel.getOwn_type() == 2, this);
        } else {
            channelOwnerDialog.setShared(selectedChannel.getOwn_type() == 2);
        }
        channelOwnerDialog.show();
    }

    public final void deleteDevice(String deviceID, int channelID) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        List<DelDevChannels> deviceChannels = new ArrayList<>();
        // The body holds one device and channel pair, where channel -1 stands for the whole device
        // as passed from the device menu.
        deviceChannels.add(new DelDevChannels(deviceID, channelID));
        params.put("deviceChannels", JSON.toJSON(deviceChannels));
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(
                HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).deleteDev(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call (ResponseData<bean> responseData){
                if (responseData.getCode() == 1000) {
                    // The list is reloaded only while the all-devices tab is selected; on a scene
                    // tab nothing is refreshed.
                    if (sceneTabAdapter.getSelectedPosition() == -1) {
                        getAllDevices();
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity,
                            ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    public final void deleteViewChannel(String deviceID, int channelID) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        // Needs a selected scene tab; it is called from the scene channel dialog, which is only
        // offered on scene tabs.
        params.put("view_id", sceneTabAdapter.getItem(sceneTabAdapter.getSelectedPosition()).getView_id());
        params.put("device_id", deviceID);
        params.put("channel_id", channelID);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).deleteViewChannel(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    // Reloading the scenes also reloads the current scene's channels through
                    // selectedViewId.
                    getViews();
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }


    /**
     * @description 播放设备的全部通道
     * @param data 设备信息
     */
    public final void playAll(DeviceBean data) {
        try {
            List<PlayBean> playBeans = new ArrayList<>();
            for (ViewChannelBean viewChannelBean:data.getSingleChannelInfos()) {
                // Every channel gets device type 0, the same value play gives to NVR and MEdge
                // devices, and own_type 2 marks the last PlayBean argument as true.
                PlayBean playBean = new PlayBean(0, data.getDevice_id(),
                        viewChannelBean.getChannel_id(), viewChannelBean.getChannel_name(),
                        viewChannelBean.getOwn_type() == 2);
                playBean.setAbility(viewChannelBean.getChannel_ability());
                playBeans.add(playBean);
            }
            Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
            intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeans));
            // Opens four panes starting at the first channel; a device without channel info throws
            // in the loop, which is logged, and nothing opens.
            intent.putExtra("span_count", 4);
            intent.putExtra("select_no", 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendToPlay() {
        MsgEvent msgEvent = new MsgEvent();
        // Posts an event with tag 13 and no attachment; onResume calls this on every resume.
        msgEvent.setMsgTag(13);
        EventBus.getDefault().post(msgEvent);
    }
}
