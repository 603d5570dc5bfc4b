/*
 * Shows devices as a three-level tree of groups, devices and NVR channels, and handles adding,
 * editing, deleting, moving and playing them. Data arrives in steps. getDevGroup fetches the
 * groups and showGroupTree builds the top rows. A group click or search result calls
 * getDevsByGroup, whose reply showDevsTree installs. An NVR click or search calls getNrvChannels,
 * whose reply showChannelsTree installs. Each step rebuilds mList and hands it to the adapter.
 * mClickGroupId ties the steps together: it names the group whose replies are accepted and where
 * children and search scroll positions go. Move mode collects ticked devices in mSelectNodes until
 * a target group returns from the picker, and every successful change reloads the whole tree.
 */
package com.huawei.holosens.main.fragment.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.google.gson.Gson;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelListBean;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevListBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.provider.device.FirstProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.device.SecondProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.device.ThirdProvider;
import com.huawei.holosens.utils.AnimUtil;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NavigationBarUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CenterLayoutManager;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

/**
 * 设备列表界面
 */
public class DeviceFragment extends BaseFragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to EasyPermissions for the camera prompt; onPermissionsGranted checks it
     * before opening the scanner.
     */
    private final int REQUEST_CAMERA = 1;

    /**
     * Request codes for screens started with startActivityForResult, switched on in
     * onActivityResult; this one belongs to the group-move picker, whose result triggers the batch
     * move.
     */
    private final int RequestCode = 100;
    private final int RequestCode_AddGroup = 101;
    private final int RequestCode_AddDev = 102;
    private final int RequestCode_EditGroup = 103;
    private final int RequestCode_Search = 104;
    private final int RequestCode_Dev_Edit = 105;

    private PopupWindow popupWindow;
    private CenterLayoutManager centerLayoutManager;
    private TopBarLayout mTopBarView;
    private RecyclerView mRecyclerView;
    /**
     * Top-level rows of the tree. Only FirstNode group nodes are ever added here, which is why
     * every lookup casts each element to FirstNode; devices and channels live as child nodes
     * inside them.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    /**
     * Groups from the last successful group fetch, replaced wholesale on each success and summed
     * by getAllDevNum.
     */
    private List<DevGroupBean> mGroupList = new ArrayList<>();
    /**
     * Device nodes ticked in move mode. Entries are compared by device id, never by object,
     * because each fetch builds new node objects; devMove and deleteNode cast every entry to
     * SecondNode.
     */
    private final List<BaseNode> mSelectNodes = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private TextView mSelectNum;
    private TextView mMove;
    private RelativeLayout mBottom;
    private RelativeLayout mNoDevices;
    private ImageView noDeviceImg;
    private ImageView mIvGuide;
    private View mRootView;

    private NodeTreeAdapter adapter;
    /**
     * Group node last clicked or deleted; getClickNodePosition stores its row index after that
     * group's devices load.
     */
    private FirstNode mClickNode;
    /**
     * Group whose device list was requested last. Replies for any other group are dropped, and
     * expansion, channel insertion and search positions all look up this id.
     */
    private String mClickGroupId;
    private SecondNode mClickDevNode;
    /**
     * Pending search target from the search screen; it stays set until the tree has scrolled to it
     * or a channel fetch returns no channel list.
     */
    private DevSearch mSearchDevBean;
    private MainActivity mActivity;
    /**
     * Scroll target built in two steps: group row plus device index in showDevsTree, then plus
     * channel index in showChannelsTree; reset to 0 after each scroll.
     */
    private int mSearchPosition = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mActivity = (MainActivity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation so the tree, adapter and selection
        // survive; initView runs only on the first inflation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_device, null);
            initView();
        } else {
            // A cached view may still belong to the previous container, and a View can have only
            // one parent, so it is detached before the framework adds it again.
            ViewGroup vg = (ViewGroup) mRootView.getParent();
            if (vg != null) {
                vg.removeView(mRootView);
            }
        }

        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        sendStatusBarEvent();
        // Until the guide has been dismissed once (stored under guide_device), each resume posts a
        // tag-10 event and shows the guide overlay, whose click handler sets that flag.
        if (!LocalStore.INSTANCE.getBoolean("guide_device", false)) {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(10);
            EventBus.getDefault().post(event);
            mIvGuide.setVisibility(View.VISIBLE);
            mIvGuide.setOnClickListener(this);
        }
    }


    /**
     * 修改状态栏颜色
     */
    private void sendStatusBarEvent() {
        // Posts a tag-15 event whose attachment is the JSON object {"color": resource id}; the
        // resource id is sent, not a resolved color value.
        MsgEvent event = new MsgEvent();
        event.setMsgTag(15);
        JSONObject attachment = new JSONObject();
        try {
            attachment.put("color", R.color.bg_settings);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(attachment.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * 初始化View
     */
    private void initView() {

        mTopBarView = mRootView.findViewById(R.id.topbar);
        mTopBarView.setTopBar(-1, -1, R.string.device_manager, this);
        mTopBarView.setTopBarBackgroundResource(R.color.bg_settings);
        mTopBarView.setTitleColor(getResources().getColor(R.color.user_manage_title_color));
        // 管理员可批量移动权限
        if (LocalStore.INSTANCE.getInt("user_role", 0) == 1) {
            mTopBarView.setRightExtendTvRes(getResources().getText(R.string.move).toString());
            mTopBarView.setRightButtonRes(R.mipmap.ic_device_more);
        }

        initRefresh();

        LinearLayout searchView = mRootView.findViewById(R.id.search);
        searchView.setOnClickListener(this);
        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        // Kept in a field because search results scroll through its smoothScrollToPosition.
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);

        // Each provider receives this fragment as its listener, so row clicks, edits, checks,
        // deletes and renames arrive at the NodeTreeOnClickListener methods below.
        final FirstProvider provider = new FirstProvider(DeviceFragment.this);
        final SecondProvider provider1 = new SecondProvider(DeviceFragment.this);
        final ThirdProvider provider2 = new ThirdProvider(DeviceFragment.this);
        adapter = new NodeTreeAdapter(provider, provider1, provider2);
        mRecyclerView.setAdapter(adapter);

        mNoDevices = mRootView.findViewById(R.id.no_device_layout);
        noDeviceImg = mRootView.findViewById(R.id.no_device);
        // 无导航栏时将空列表图片居中显示
        if (!NavigationBarUtil.checkDeviceHasNavigationBar(mActivity)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            noDeviceImg.setLayoutParams(params);
        }

        mBottom = mRootView.findViewById(R.id.bottom);
        mSelectNum = mRootView.findViewById(R.id.selected_num);
        mMove = mRootView.findViewById(R.id.group_move);
        mSelectNum.setOnClickListener(this);
        mMove.setOnClickListener(this);
        // First load of the groups; since initView runs once per inflation, so does this call.
        getDevGroup();

        mIvGuide = mRootView.findViewById(R.id.iv_guide);
    }

    /**
     * 设备数据刷新
     */
    private void initRefresh() {
        // Pull-to-refresh reloads the whole group list; getDevGroup calls finishRefresh on every
        // reply, so the spinner stops on errors too.
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        ClassicsHeader header = new ClassicsHeader(mActivity);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    /**
     * 数据刷新
     */
    private void refresh() {
        // Full reload: the tree is rebuilt from the group list, so previously loaded devices and
        // channels are replaced by placeholders until fetched again.
        getDevGroup();
    }

    /**
     * 获取分组信息
     */
    private void getDevGroup() {
        // The parameter map is empty; the request carries only the token header.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).getDevGroup(requestParam).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> result) {
                // Stops the refresh spinner before the code is checked, so success and failure
                // both end it.
                refreshLayout.finishRefresh();
                // Only result code 1000 is handled as success; any other code keeps the current
                // tree and shows a toast when ErrorUtil allows it. The other request callbacks
                // follow the same pattern.
                if (result.getCode() == 1000) {
                    mGroupList = result.getData();
                    // Null or empty data shows the empty-state layout and a single default group
                    // instead.
                    if (mGroupList != null && mGroupList.size() > 0) {
                        mNoDevices.setVisibility(View.GONE);
                        // 设备少于20个时默认展开首个分组
                        if (getAllDevNum() < 20) {
                            showGroupTree(true);
                        } else {
                            showGroupTree(false);
                        }
                    } else {
                        mNoDevices.setVisibility(View.VISIBLE);
                        showDefaultTree();
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    }
                }
            }
        });
    }


    /**
     * 查询分组设备列表
     *
     * @param group_id 设备组id
     */
    private void getDevsByGroup(String group_id, String device_id) {
        // Recorded before the request, so a later call overwrites it and the callback below can
        // discard replies for groups that are no longer current.
        mClickGroupId = group_id;
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("group_id", group_id);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).getDevsByGroup(requestParam).subscribe(new Action1<ResponseData<DevListBean>>() {
            @Override
            public void call(ResponseData<DevListBean> result) {
                // Stale reply: another group was requested after this one, so applying it would
                // fill the wrong group.
                if (!group_id.equals(mClickGroupId)) {
                    return;
                }
                if (result.getCode() == 1000) {
                    // showDevsTree installs the device nodes before the channel request starts, so
                    // showChannelsTree can find the NVR among the group's children.
                    showDevsTree(result.getData());
                    getClickNodePosition();
                    // An empty device id means only the group is wanted; a non-empty one, passed
                    // from a search, also loads that NVR's channels.
                    if (!TextUtils.isEmpty(device_id)) {
                        getNrvChannels(device_id);
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 获取点击后分组position
     */
    private void getClickNodePosition() {
        // Does not stop at the first match; it stores the row index of mClickGroupId on mClickNode
        // and does nothing while no group has been clicked.
        for (int i = 0; i < mList.size(); i++) {
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                if (mClickNode != null) {
                    mClickNode.setPosition(i);
                }
            }
        }
    }

    /**
     * 获取点击分组的position信息
     */
    private int getClickPosition() {
        // Returns 0 when the id is not found, so a missing group falls back to the first row.
        for (int i = 0; i < mList.size(); i++) {
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 查询NVR通道
     *
     * @param device_id NVR id
     */
    private void getNrvChannels(String device_id) {
        // The reply is applied by showChannelsTree, which only looks for the device inside the
        // group named by mClickGroupId.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", device_id);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).getNrvChannels(requestParam).subscribe(new Action1<ResponseData<ChannelListBean>>() {
            @Override
            public void call(ResponseData<ChannelListBean> result) {
                if (result.getCode() == 1000) {
                    showChannelsTree(result.getData(), device_id);
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 删除设备分组
     *
     * @param group_id 设备组id
     */
    private void deleteDevGroup(String group_id) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("group_id", group_id);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).deleteDevGroup(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                // On success the whole tree is reloaded through refresh rather than the node being
                // removed locally.
                if (result.getCode() == 1000) {
                    refresh();
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 批量移动设备
     *
     * @param target_group_id 目标分组id
     */
    private void devMove(String target_group_id) {
        // Collects device ids from the ticked nodes in selection order; the move button returns
        // early on an empty selection, so at least one id is normally sent.
        String[] devices = new String[mSelectNodes.size()];
        for (int i = 0; i < mSelectNodes.size(); i++) {
            devices[i] = ((SecondNode) mSelectNodes.get(i)).getmDevBean().getDevice_id();
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devices", devices);
        params.put("target_group_id", target_group_id);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).devMove(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                if (result.getCode() == 1000) {
                    // The selection is cleared only after a successful move; on failure the ticks
                    // stay in mSelectNodes.
                    mSelectNodes.clear();
                    mSelectNum.setText(String.valueOf(0));
                    refresh();
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 删除设备
     *
     * @param device_id  设备id
     * @param channel_id 通道id
     */
    private void deleteDev(String device_id, int channel_id) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        List<DelDevChannels> list = new ArrayList<>();
        // The body carries a one-element deviceChannels list converted with fastjson; onDelete
        // passes -1 as the channel for an NVR device, 0 for any other device and the real channel
        // id for a channel row.
        list.add(new DelDevChannels(device_id, channel_id));
        params.put("deviceChannels", com.alibaba.fastjson.JSONObject.toJSON(list));
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).deleteDev(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                if (result.getCode() == 1000) {
                    refresh();
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 默认分组列表树
     */
    private void showDefaultTree() {
        // Builds exactly one collapsed group node named from dev_default_group, with an empty
        // string and zeros for the remaining constructor arguments.
        mList.clear();
        for (int i = 0; i < 1; i++) {
            FirstNode node = new FirstNode(new ArrayList<>(), new DevGroupBean(getResources().getString(R.string.dev_default_group), "", 0, 0, 0, 0, 0));
            node.setExpanded(false);
            mList.add(node);
        }
        adapter.setNewData(mList);
    }

    /**
     * 分组设备列表树
     *
     * @param firstLoad 默认加载首个分组
     */
    private void showGroupTree(boolean firstLoad) {
        mList.clear();
        List<BaseNode> list = new ArrayList<>();
        // One placeholder device node with empty strings and zeros becomes the shared child list
        // of every group until real devices are fetched; showDevsTree later replaces the fetched
        // group's children.
        for (int i = 0; i < 1; i++) {
            SecondNode node = new SecondNode(new ArrayList<>(), new DevBean("", "", "", 0, 0));
            node.setExpanded(false);
            list.add(node);
        }
        for (int i = 0; i < mGroupList.size(); i++) {
            FirstNode node = new FirstNode(new ArrayList<>(), mGroupList.get(i));
            node.setExpanded(false);
            node.setChildNode(list);
            mList.add(node);
        }
        adapter.setNewData(mList);
        if (firstLoad) {
            // firstLoad is true only when mGroupList is non-empty, so index 0 exists; the empty
            // device id means no channel fetch follows.
            getDevsByGroup(mGroupList.get(0).getGroup_id(), "");
        }
    }


    /**
     * 分组下设备列表树
     */
    private void showDevsTree(DevListBean devListBean) {
        // A missing device list collapses the row found for mClickGroupId (row 0 if absent) and
        // leaves any pending search untouched.
        if (devListBean.getDevice_list() == null) {
            int searchGroupPosition = getSearchGroupPosition();
            adapter.collapse(searchGroupPosition);
            return;
        }
        // The group row is expanded before its real children are installed; setNewData below then
        // redraws the list with them.
        int position = getClickPosition();
        adapter.expand(position);
        List<BaseNode> node_list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            if (firstNode.getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                for (int j = 0; j < devListBean.getDevice_list().size(); j++) {
                    SecondNode node = new SecondNode(new ArrayList<>(), devListBean.getDevice_list().get(j));
                    node.setExpanded(false);
                    // 只读权限
                    if (LocalStore.INSTANCE.getInt("user_role", 0) == 0) {
                        node.setShowLookup(true);
                    }
                    // Restores the tick from mSelectNodes so a selection made earlier survives
                    // reloading the group.
                    node.setChecked(checkStatus(node));
                    node_list.add(node);
                }
                firstNode.setChildNode(node_list);
                firstNode.setExpanded(true);
            }
        }
        adapter.setNewData(mList);
        // Example: target group at row 2 and the matching device at index 3 gives 5. Search type 2
        // scrolls there now and clears the search; any other type continues to getNrvChannels,
        // which adds the channel index before scrolling.
        if (mSearchDevBean != null) {
            int searchGroupPosition = getSearchGroupPosition();
            for (int i = 0; i < devListBean.getDevice_list().size(); i++) {
                if (mSearchDevBean.getDevice_id().equals(devListBean.getDevice_list().get(i).getDevice_id())) {
                    searchGroupPosition += i;
                }
            }
            mSearchPosition = searchGroupPosition;
            if (mSearchDevBean.getType() == 2) {
                mSearchDevBean = null;
                centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), mSearchPosition);
                mSearchPosition = 0;
            } else {
                getNrvChannels(mSearchDevBean.getDevice_id());
            }
        }
    }

    /**
     * 处理选中状态
     *
     * @param node 二级树节点对象
     * @return 选中状态
     */
    private boolean checkStatus(SecondNode node) {
        // Matching is by device id because nodes are rebuilt on each fetch, so object identity
        // would not match.
        for (BaseNode baseNode : mSelectNodes) {
            if (((SecondNode) baseNode).getmDevBean().getDevice_id().equals(node.getmDevBean().getDevice_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * NVR通道列表树
     *
     * @param nvrChannels NVR通道信息
     * @param device_id   NVR 设备id
     */
    private void showChannelsTree(ChannelListBean nvrChannels, String device_id) {
        // A missing channel list abandons the pending search without scrolling.
        if (nvrChannels.getNvr_channels() == null) {
            mSearchDevBean = null;
            mSearchPosition = 0;
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            if (firstNode.getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                    if (((SecondNode) firstNode.getChildNode().get(j)).getmDevBean().getDevice_id().equals(device_id)) {
                        List<BaseNode> node_list = new ArrayList<>();
                        for (int k = 0; k < nvrChannels.getNvr_channels().size(); k++) {
                            // Each channel is stamped with the list's device id before wrapping,
                            // because the play, edit and delete paths for channel rows read
                            // device_id from the channel itself.
                            nvrChannels.getNvr_channels().get(k).setDevice_id(nvrChannels.getDevice_id());
                            ThirdNode thirdNode = new ThirdNode(nvrChannels.getNvr_channels().get(k));
                            // 只读权限
                            if (LocalStore.INSTANCE.getInt("user_role", 0) == 0) {
                                thirdNode.setShowLookup(true);
                            }
                            node_list.add(thirdNode);
                        }
                        ((SecondNode) firstNode.getChildNode().get(j)).setChildNode(node_list);
                        ((SecondNode) firstNode.getChildNode().get(j)).setExpanded(true);
                    }
                }
            }
        }
        adapter.setNewData(mList);
        // Continuing the example from showDevsTree: a base of 5 plus a matching channel at index 4
        // scrolls to 9; afterwards the target and the accumulated position are both reset.
        if (mSearchDevBean != null) {
            int position = 0;
            for (int i = 0; i < nvrChannels.getNvr_channels().size(); i++) {
                if (mSearchDevBean.getChannel_id() == nvrChannels.getNvr_channels().get(i).getChannel_id()) {
                    position += i;
                }
            }
            mSearchPosition += position;
            centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), mSearchPosition);
            mSearchPosition = 0;
            mSearchDevBean = null;
        }
    }

    /**
     * 更改选择移动设备显示状态
     */
    private void changeMovingState() {
        // The adapter's check status is the single flag for move mode, and this method flips it.
        if (!adapter.isCheckStatus()) {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(10);
            EventBus.getDefault().post(event);
            // Entering move mode starts with an empty selection; leaving it below does not clear
            // mSelectNodes, which onActivityResult relies on before devMove.
            mSelectNodes.clear();
            adapter.setCheckStatus(true);
            adapter.setMoving(true);
            adapter.notifyDataSetChanged();
            AnimUtil.showFromBotton(mBottom);
            mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
            // While in move mode the right image, the extend image and the right listener are
            // disabled.
            mTopBarView.getRightImg().setEnabled(false);
            mTopBarView.getmRightExtendImage().setEnabled(false);
            mTopBarView.setRightListener(null);
        } else {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(11);
            EventBus.getDefault().post(event);
            // Leaving move mode hides the bottom bar, removes the back button and restores the
            // right-side controls and listener.
            AnimUtil.hiddenToBottom(mBottom);
            adapter.setCheckStatus(false);
            adapter.setMoving(false);
            adapter.notifyDataSetChanged();
            mTopBarView.setLeftButtonRes(-1);
            mTopBarView.getmRightExtendImage().setEnabled(true);
            mTopBarView.getRightImg().setEnabled(true);
            mTopBarView.setRightListener(this);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // The back button and the move entry both clear the ticks and then flip move mode,
                // so the same code enters or leaves it.
                cancelAllSelectNode();
                changeMovingState();
                break;
            case R.id.right_btn:
                showPopupWindow();
                break;
            case R.id.tv_right_extend:
            case R.id.right_btn_extend:
                cancelAllSelectNode();
                changeMovingState();
                break;
            case R.id.group_add:
                // Each popup item dismisses the popup before launching its screen, and the dismiss
                // listener restores the background alpha.
                popupWindow.dismiss();
                Intent intent = new Intent(mActivity, GroupAddActivity.class);
                startActivityForResult(intent, RequestCode_AddGroup);
                break;
            case R.id.manual_add:
                popupWindow.dismiss();
                startActivityForResult(new Intent(mActivity, ManualAddDevActivity.class), RequestCode_AddDev);
                break;
            case R.id.scan:
                popupWindow.dismiss();
                String[] permissions = {Manifest.permission.CAMERA};
                // With the camera already granted the scanner opens at once; otherwise
                // EasyPermissions asks, and onPermissionsGranted opens it with the same request
                // code.
                if (EasyPermissions.hasPermissions(mActivity, permissions)) {
                    startActivityForResult(new Intent(mActivity, CaptureActivity.class), RequestCode_AddDev);
                } else {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_request, CommonPermissionUtils.getInstance().describePermissions(mActivity, permissions)), REQUEST_CAMERA, permissions);
                }
                break;
            case R.id.group_move:
                // Nothing is moved while the selection is empty.
                if (mSelectNodes.size() <= 0) {
                    return;
                }
                startActivityForResult(new Intent(mActivity, GroupMoveActivity.class), RequestCode);
                break;
            case R.id.search:
                startActivityForResult(new Intent(mActivity, DevSearchActivity.class), RequestCode_Search);
                break;
            case R.id.iv_guide:
                // Dismissing the guide posts a tag-11 event and stores guide_device, so onResume
                // does not show it again.
                mIvGuide.setVisibility(View.GONE);
                MsgEvent event = new MsgEvent();
                event.setMsgTag(11);
                EventBus.getDefault().post(event);
                LocalStore.INSTANCE.putBoolean("guide_device", true);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_CAMERA) {
            startActivityForResult(new Intent(mActivity, CaptureActivity.class), RequestCode_AddDev);
        }
    }

    /**
     * A denied camera permission does nothing; the user stays on the list.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case RequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    // changeMovingState runs first and leaves mSelectNodes intact, so devMove
                    // still sends the ticked devices.
                    String groupId = data.getStringExtra("group_id");
                    changeMovingState();
                    devMove(groupId);
                }
                break;
            case RequestCode_AddGroup:
            case RequestCode_AddDev:
            case RequestCode_EditGroup:
            case RequestCode_Dev_Edit:
                // Adding, editing or renaming reloads the whole tree, but only when the launched
                // screen returns RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
            case RequestCode_Search:
                if (resultCode == Activity.RESULT_OK) {
                    // Collapses everything, records the target and opens its group's row, then
                    // fetches that group's devices; an NVR with type 1 also passes its device id
                    // so its channels load too.
                    collapseAll();
                    mSearchDevBean = (DevSearch) data.getExtras().getSerializable("dev_bean");
                    // Set now so getSearchGroupPosition finds the group's row before
                    // getDevsByGroup sets the same id again.
                    mClickGroupId = mSearchDevBean.getGroup_id();
                    adapter.expandAndCollapseOther(getSearchGroupPosition());
                    if (mSearchDevBean.getDevice_type().equals("NVR") && mSearchDevBean.getType() == 1) {
                        getDevsByGroup(mSearchDevBean.getGroup_id(), mSearchDevBean.getDevice_id());
                    } else {
                        getDevsByGroup(mSearchDevBean.getGroup_id(), "");
                    }
                }
                break;
        }
    }

    /**
     * 收起全部分组
     */
    private void collapseAll() {
        // expandAndCollapseOther on row 0 closes all other groups, then collapse closes row 0
        // itself, leaving every group collapsed.
        adapter.expandAndCollapseOther(0, false);
        adapter.collapse(0, false);
    }

    /**
     * 搜索设备后获取所在分组position
     */
    private int getSearchGroupPosition() {
        // Same lookup as getClickPosition: the row of mClickGroupId, or 0 if absent.
        for (int i = 0; i < mList.size(); i++) {
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 点击节点或预览监听
     *
     * @param type     节点类型
     * @param baseNode 点击节点
     */
    @Override
    public void onClicked(int type, BaseNode baseNode, int position) {
        switch (type) {
            case 1:
                mClickNode = (FirstNode) baseNode;
                // A collapsed group with at least one IPC or NVR collapses the others and
                // refetches its devices; an open group with devices is toggled by the adapter; a
                // group whose two totals sum to 0 ignores the click.
                if (!mClickNode.isExpanded() && mClickNode.getmGroupBean().getIpc_total() + mClickNode.getmGroupBean().getNvr_total() > 0) {
                    collapseAll();
                    getDevsByGroup(mClickNode.getmGroupBean().getGroup_id(), "");
                } else if (mClickNode.getmGroupBean().getIpc_total() + mClickNode.getmGroupBean().getNvr_total() > 0) {
                    adapter.expandOrCollapse(position, true, true);
                }
                break;
            case 2:
                mClickDevNode = (SecondNode) baseNode;
                // A collapsed NVR loads its channels, which showChannelsTree expands; otherwise an
                // open row with children is toggled, and a non-NVR device opens live play unless
                // move mode is on.
                if (!mClickDevNode.isExpanded() && mClickDevNode.getmDevBean().getDevice_type().equals("NVR")) {
                    getNrvChannels(mClickDevNode.getmDevBean().getDevice_id());
                } else {
                    if (mClickDevNode.isExpanded() && mClickDevNode.getChildNode().size() > 0) {
                        adapter.expandOrCollapse(position, true, true);
                    }
                    if (!mClickDevNode.getmDevBean().getDevice_type().equals("NVR")) {
                        if (adapter.isCheckStatus()) {
                            return;
                        }
                        // The player receives a one-element list serialized by Gson under
                        // PLAY_BEAN_LIST; the last constructor argument is true when own_type is
                        // 2.
                        PlayBean data = new PlayBean(1, mClickDevNode.getmDevBean().getDevice_id(), 0, mClickDevNode.getmDevBean().getDevice_name(), mClickDevNode.getmDevBean().getOwn_type() == 2);
                        data.setAbility(mClickDevNode.getmDevBean().getAbility());
                        List<PlayBean> list = new ArrayList<>();
                        list.add(data);

                        Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                        intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(list));
                        startActivity(intent);
                    }
                }
                break;
            case 3:
                // Channel rows do not open play while move mode is on.
                if (adapter.isCheckStatus()) {
                    return;
                }
                ThirdNode thirdNode = (ThirdNode) baseNode;
                // Built like device play, but with 0 as the first argument and the channel's own
                // id in place of 0.
                PlayBean data = new PlayBean(0, thirdNode.getmChannel().getDevice_id(), thirdNode.getmChannel().getChannel_id(), thirdNode.getmChannel().getChannel_name(), thirdNode.getmChannel().getOwn_type() == 2);
                data.setAbility(thirdNode.getmChannel().getChannel_ability());
                List<PlayBean> list = new ArrayList<>();
                list.add(data);

                Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(list));
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onEdit(int viewType, BaseNode baseNode) {
        switch (viewType) {
            case 1:
                FirstNode firstNode = (FirstNode) baseNode;
                Intent intent = new Intent(mActivity, GroupEditActivity.class);
                // Group editing returns with RequestCode_EditGroup, so a successful edit reloads
                // the tree.
                intent.putExtra("dev_group", firstNode.getmGroupBean());
                startActivityForResult(intent, RequestCode_EditGroup);
                break;
            case 2:
                SecondNode secondNode = (SecondNode) baseNode;
                Intent intent1 = new Intent(mActivity, DevEditActivity.class);
                intent1.putExtra("edit_from_dev", true);
                // only_look_up is true when own_type is 2; edit_from_dev is true when dev_bean is
                // sent and false when channel_bean is sent below.
                intent1.putExtra("only_look_up", secondNode.getmDevBean().getOwn_type() == 2);
                intent1.putExtra("dev_bean", secondNode.getmDevBean());
                startActivityForResult(intent1, RequestCode_Dev_Edit);
                break;
            case 3:
                ThirdNode thirdNode = (ThirdNode) baseNode;
                Intent intent2 = new Intent(mActivity, DevEditActivity.class);
                intent2.putExtra("edit_from_dev", false);
                intent2.putExtra("only_look_up", thirdNode.getmChannel().getOwn_type() == 2);
                intent2.putExtra("channel_bean", thirdNode.getmChannel());
                startActivityForResult(intent2, RequestCode_Dev_Edit);
                break;
        }
    }

    @Override
    public void onLookup(int type, BaseNode baseNode) {
        // Lookup opens the same edit screen with only_look_up forced on and without a request
        // code, so nothing reloads on return.
        switch (type) {
            case 2:
                SecondNode secondNode = (SecondNode) baseNode;
                Intent intent1 = new Intent(mActivity, DevEditActivity.class);
                intent1.putExtra("only_look_up", true);
                intent1.putExtra("edit_from_dev", true);
                intent1.putExtra("dev_bean", secondNode.getmDevBean());
                startActivity(intent1);
                break;
            case 3:
                ThirdNode thirdNode = (ThirdNode) baseNode;
                Intent intent2 = new Intent(mActivity, DevEditActivity.class);
                intent2.putExtra("only_look_up", true);
                intent2.putExtra("edit_from_dev", false);
                intent2.putExtra("channel_bean", thirdNode.getmChannel());
                startActivity(intent2);
                break;

        }
    }


    /**
     * 点击选择事件
     *
     * @param type  节点类型
     * @param check 选中状态
     */
    @Override
    public void onCheck(int type, BaseNode baseNode, boolean check) {
        // Unchecking removes every entry with the same device id, while checking appends without
        // looking for an existing entry.
        if (check) {
            mSelectNodes.add(baseNode);
        } else {
            deleteNode(baseNode);
        }
        // The count label and move button color follow the selection size: main color with at
        // least one tick, gray with none.
        mSelectNum.setText(String.valueOf(mSelectNodes.size()));
        if (mSelectNodes.size() > 0) {
            mMove.setTextColor(getResources().getColor(R.color.main));
        } else {
            mMove.setTextColor(getResources().getColor(R.color.gray));
        }
    }


    /**
     * 取消所有选中节点
     */
    public void cancelAllSelectNode() {
        // Unticks every loaded device node whose id is in the selection; the null checks skip
        // device nodes without a bean or id.
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                for (BaseNode node : mSelectNodes) {
                    if (secondNode.getmDevBean() != null && secondNode.getmDevBean().getDevice_id() != null && secondNode.getmDevBean().getDevice_id().equals(((SecondNode) node).getmDevBean().getDevice_id())) {
                        secondNode.setChecked(false);
                    }
                }
            }
        }
        adapter.setNewData(mList);
        // After the clear the count is zero, so the move button ends gray with this fragment
        // re-attached as its click listener.
        mSelectNodes.clear();
        mSelectNum.setText(String.valueOf(mSelectNodes.size()));
        if (mSelectNodes.size() > 0) {
            mMove.setTextColor(getResources().getColor(R.color.main));
            mMove.setOnClickListener(null);
        } else {
            mMove.setTextColor(getResources().getColor(R.color.gray));
            mMove.setOnClickListener(this);
        }
    }

    private void deleteNode(BaseNode node) {
        // Walks backwards so removing an entry does not shift the ones still to be visited; every
        // entry with the same id is removed.
        for (int i = mSelectNodes.size() - 1; i >= 0; i--) {
            if (((SecondNode) mSelectNodes.get(i)).getmDevBean().getDevice_id().equals(((SecondNode) node).getmDevBean().getDevice_id())) {
                mSelectNodes.remove(i);
            }
        }
    }

    @Override
    public void onDelete(int type, BaseNode baseNode) {
        // Each delete goes straight to its request, and each success reloads the whole tree
        // through refresh.
        switch (type) {
            case 1:
                mClickNode = (FirstNode) baseNode;
                deleteDevGroup(mClickNode.getmGroupBean().getGroup_id());
                break;
            case 2:
                SecondNode node = (SecondNode) baseNode;
                // NVR devices are deleted with channel -1, other devices with channel 0.
                if (node.getmDevBean().getDevice_type().equals("NVR")) {
                    deleteDev(node.getmDevBean().getDevice_id(), -1);
                } else {
                    deleteDev(node.getmDevBean().getDevice_id(), 0);
                }
                break;
            case 3:
                ThirdNode thirdNode = (ThirdNode) baseNode;
                deleteDev(thirdNode.getmChannel().getDevice_id(), thirdNode.getmChannel().getChannel_id());
                break;
        }
    }


    @Override
    public void onRename(int viewType, BaseNode baseNode) {
        // Renames return with RequestCode_Dev_Edit, so a successful rename reloads the tree; type
        // 1 group rows have no rename case.
        switch (viewType) {
            case 2:
                SecondNode levelNode = (SecondNode) baseNode;
                Intent intent = new Intent(mActivity, DevNameEditActivity.class);
                intent.putExtra("from_dev_channel", true);
                intent.putExtra("dev_bean", levelNode.getmDevBean());
                startActivityForResult(intent, RequestCode_Dev_Edit);
                break;
            case 3:
                ThirdNode levelTwoNode = (ThirdNode) baseNode;
                Intent intent2 = new Intent(mActivity, ChannelNameEditActivity.class);
                intent2.putExtra("from_dev_channel", true);
                intent2.putExtra("channel_bean", levelTwoNode.getmChannel());
                startActivityForResult(intent2, RequestCode_Dev_Edit);
                break;
        }
    }

    /**
     * 显示弹窗
     */
    private void showPopupWindow() {
        // A new focusable popup is built on each click of the right button, with the margin_120
        // width.
        View contentView = getLayoutInflater().inflate(R.layout.popwindow_device_add, null, false);
        popupWindow = new PopupWindow(contentView, getResources().getDimensionPixelSize(R.dimen.margin_120),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.scan).setOnClickListener(this);
        contentView.findViewById(R.id.manual_add).setOnClickListener(this);
        contentView.findViewById(R.id.group_add).setOnClickListener(this);

        // measure(0, 0) passes UNSPECIFIED specs, giving the content's natural width before the
        // popup is shown.
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        // Shifting left by the popup width and back by margin_42 puts the popup's right edge
        // margin_42 past the button's left edge, 50 px below the button.
        popupWindow.showAsDropDown(mTopBarView.getRightImg(), -popupWidth + getResources().getDimensionPixelSize(R.dimen.margin_42), 50);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touches reaching the content view itself dismiss the popup on
                        // ACTION_DOWN and clear the field; ACTION_UP calls performClick; returning
                        // false leaves the event to normal handling.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Any dismissal restores full opacity; showing the popup dims the window to 0.5.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        darkenBackground(0.5f);
    }

    /**
     * 背景暗化
     *
     * @param bgAlpha 透明度
     */
    private void darkenBackground(Float bgAlpha) {
        try {
            // Sets the alpha and FLAG_DIM_BEHIND on the host activity's window; any exception,
            // such as getActivity() returning null after detach, is printed instead of thrown.
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = bgAlpha;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算设备总数
     *
     * @return 全部设备数
     */
    private int getAllDevNum() {
        // Sums device_total over the last fetched groups; getDevGroup compares the total with 20.
        int num = 0;
        for (DevGroupBean devGroupBean : mGroupList) {
            num += devGroupBean.getDevice_total();
        }
        return num;
    }
}
