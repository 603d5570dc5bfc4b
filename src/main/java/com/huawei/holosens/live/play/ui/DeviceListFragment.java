/*
 * Shows the device groups as a checkable three-level tree of group, device and channel rows, and
 * hands the checked items to the hosting JVMultiPlayActivity for playback. Groups come from
 * getDevGroup, one group's devices are loaded on demand by getDevsByGroup, and an NVR device's
 * channels by getNrvChannels; each response rebuilds nodes inside mList and pushes mList to the
 * adapter. mClickGroupId names the group that pending responses belong to, mSelectNewNode holds
 * the current picks, and mSelectedPlayBeanList marks rows that are already playing as checked and
 * disabled. A search result from DevSearchActivity runs the same load chain and then scrolls to
 * the found row.
 */
package com.huawei.holosens.live.play.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.ChannelListBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevListBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.share.data.model.NewBaseNode;
import com.huawei.holosens.main.fragment.device.DevSearchActivity;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.provider.select.FirstSelectProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.SecondSelectProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.ThirdSelectProvider;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CenterLayoutManager;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class DeviceListFragment extends Fragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * Set in onAttach by casting the context, so this fragment can only be attached to a
     * JVMultiPlayActivity; any other host throws ClassCastException.
     */
    private JVMultiPlayActivity mActivity;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private NodeTreeAdapter adapter;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Top-level rows of the tree; every entry is a FirstNode, and all the lookups below cast
     * entries to FirstNode without checking.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    /**
     * Replaced by each successful getDevGroup response and read by showGroupTree and getAllDevNum.
     */
    private List<DevGroupBean> mGroupList = new ArrayList<>();

    private FirstNode mClickNode;
    private SecondNode mClickDevNode;
    /**
     * Group whose devices were requested last; set by getDevsByGroup and onActivityResult, used to
     * find the group row and to drop replies for a group that is no longer current.
     */
    private String mClickGroupId;
    /**
     * Adapter position of a searched row, built up across showDevsTree and showChannelsTree and
     * reset to 0 after each scroll.
     */
    private int mSearchPosition = 0;
    /**
     * When true, onCheck keeps at most one pick in mSelectNewNode.
     */
    private boolean isSingleMode = false;

    /**
     * Non-null only while a search result is waiting to be scrolled to; cleared once the scroll is
     * issued.
     */
    private DevSearch mSearchDevBean;
    private final int RequestCode_Search = 104;

    /**
     * Rows the user has checked but not yet played, each paired with its type code: 2 for a
     * SecondNode device row, 3 for a ThirdNode channel row.
     */
    private List<NewBaseNode> mSelectNewNode = new ArrayList<>();
    /**
     * Items that are already playing; rows that match them are shown checked and disabled so they
     * cannot be picked again.
     */
    private List<PlayBean> mSelectedPlayBeanList = new ArrayList<>();

    public boolean isSingleMode() {
        return isSingleMode;
    }

    public void setSingleMode(boolean singleMode) {
        isSingleMode = singleMode;
    }

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (JVMultiPlayActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes whatever list the activity returns as playing; the tree-building code reads this
        // field on every rebuild.
        mSelectedPlayBeanList = mActivity.getPlayingList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreations, so initView and the first group
        // request run only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_device_list, null);
            initView();
        }
        return mRootView;
    }

    /**
     * Wires the top bar back button, the play and search buttons to onClick, and builds the tree
     * adapter from three providers that report row clicks and checks back to this fragment, then
     * starts the first group load.
     */
    private void initView() {
        TopBarLayout topBarLayout = mRootView.findViewById(R.id.topbar);
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.device_list, this);
        topBarLayout.setTopBarBackgroundResource(R.color.bg_settings);
        mRootView.findViewById(R.id.btn_live_play).setOnClickListener(this);
        mRootView.findViewById(R.id.search).setOnClickListener(this);

        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);
        FirstSelectProvider firstProvider = new FirstSelectProvider(this);
        SecondSelectProvider secondProvider = new SecondSelectProvider(this);
        ThirdSelectProvider thirdProvider = new ThirdSelectProvider(this);
        adapter = new NodeTreeAdapter(firstProvider, secondProvider, thirdProvider);
        adapter.setCheckStatus(true);
        mRecyclerView.setAdapter(adapter);
        getDevGroup();
    }

    /**
     * Reloads the group list, which rebuilds mList from scratch and drops any loaded devices and
     * channels.
     */
    public void refresh() {
        getDevGroup();
    }

    /**
     * Sends a request with only the token header. On code 1000 it stores the groups and builds the
     * tree, opening the first group automatically only when the device totals sum to under 20. For
     * example, groups of 8 and 11 devices give 19 and auto-load, while 8 and 12 give 20 and do
     * not. Other codes show a toast only when ErrorUtil allows it.
     */
    private void getDevGroup() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).getDevGroup(baseRequestParam).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> res) {
                if (res.getCode() == 1000) {
                    mGroupList = res.getData();
                    if(getAllDevNum() < 20){//设备总数小于20时
                        showGroupTree(true);
                    }else{
                        showGroupTree(false);
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
                    }
                }
            }
        });
    }

    /**
     * mClickGroupId is set before the request goes out, so a later click on another group makes
     * this reply stale.
     */
    private void getDevsByGroup(String groupId, String numberRecorderId) {
        this.mClickGroupId = groupId;
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).getDevsByGroup(baseRequestParam).subscribe(new Action1<ResponseData<DevListBean>>() {
            @Override
            public void call(ResponseData<DevListBean> res) {
                // Ignores replies for a group other than the latest requested one; for example,
                // requesting group A and then group B means A's reply is dropped here.
                if (!groupId.equals(mClickGroupId)) {
                    return;
                }
                if (res.getCode() == 1000) {
                    showDevsTree(res.getData());
                    // A non-empty id comes only from the search path; the channel request waits
                    // until the device rows exist, because showChannelsTree finds the device row
                    // inside the group's children.
                    if(!TextUtils.isEmpty(numberRecorderId)){
                        getNrvChannels(numberRecorderId);
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Returns the index in mList of the group matching mClickGroupId, falling back to 0 when none
     * matches.
     */
    private int getClickPosition(){
        for(int i = 0; i < mList.size(); i++){
            if(((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Loads the channel list for one device id; on code 1000 the channels are attached under that
     * device row of the current group.
     */
    private void getNrvChannels(String numberRecorderId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", numberRecorderId);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).getNrvChannels(baseRequestParam).subscribe(new Action1<ResponseData<ChannelListBean>>() {
            @Override
            public void call(ResponseData<ChannelListBean> res) {
                if (res.getCode() == 1000) {
                    showChannelsTree(res.getData(), numberRecorderId);
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
                    }
                }
            }
        });
    }

    /**
     * All groups share one placeholder child list holding a single empty device, so each group row
     * shows an expand arrow before its real devices are loaded. showDevsTree replaces this list
     * for the group it loads.
     */
    private void showGroupTree(boolean autoLoadDevs) {
        mList.clear();
        List<BaseNode> childNode = new ArrayList<>();
        for (int i = 0; i < 1; i++) {//设置默认子节点，保证展示剪头
            SecondNode devNode = new SecondNode(new ArrayList<>(), new DevBean("","","",0,0));
            devNode.setExpanded(false);
            childNode.add(devNode);
        }
        for (int i = 0; i < mGroupList.size(); i++) {
            FirstNode firstNode = new FirstNode(new ArrayList<>(), mGroupList.get(i));
            firstNode.setExpanded(false);
            firstNode.setChildNode(childNode);
            mList.add(firstNode);
        }
        adapter.setNewData(mList);
        if(autoLoadDevs && !mGroupList.isEmpty()) {//加修改载第一个分组下的所有节点
            getDevsByGroup(mGroupList.get(0).getGroup_id(), "");
        }
    }

    private void showDevsTree(DevListBean data) {
        // Zeroing the group's totals stops later clicks on it, since onClicked expands only groups
        // with a device total above 0.
        if(data.getDevice_list() == null){//分组下无设备
            int position = getSearchGroupPosition();
            adapter.collapse(position);
            // Guards the empty-tree case: getSearchGroupPosition falls back to 0, so with no
            // groups loaded 0 is not below a size of 0 and nothing is updated.
            if (position >= mList.size()){
                return;
            }
            for(int i = 0; i < mList.size(); i++) {
                if(((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)){
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(0);
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(0);
                    adapter.setData(position, mList.get(i));
                }
            }
            return;
        }
        // The group is expanded before its children are built and passed to the adapter with
        // setNewData below.
        adapter.expand(getClickPosition());
        List<BaseNode> childNode = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                for (int j = 0; j < data.getDevice_list().size(); j++) {
                    SecondNode devNode = new SecondNode(new ArrayList<>(), data.getDevice_list().get(j));
                    devNode.setExpanded(false);
                    devNode.setChecked(false);
                    devNode.setFromLive(true);
                    // Rebuilt rows are new objects, so an earlier pick is restored by matching the
                    // device id against the type 2 entries in mSelectNewNode.
                    if (mSelectNewNode.size() != 0) {
                        for (NewBaseNode node : mSelectNewNode) {
                            if (node.getType() == 2) {
                                if (((SecondNode) node.getNode()).getmDevBean().getDevice_id().equals(devNode.getmDevBean().getDevice_id())) {
                                    devNode.setChecked(true);
                                }
                            }
                        }
                    }
                    // NVR rows are skipped here; their channels are matched against the playing
                    // list by device and channel id in showChannelsTree.
                    for(PlayBean playBean : mSelectedPlayBeanList){
                        if(!devNode.getmDevBean().getDevice_type().equals("NVR")){
                            if(playBean.getDeviceId().equals(devNode.getmDevBean().getDevice_id())){
                                devNode.setChecked(true);
                                devNode.setDisabled(true);
                            }
                        }
                    }
                    childNode.add(devNode);
                }
                ((FirstNode) mList.get(i)).setChildNode(childNode);
                ((FirstNode) mList.get(i)).setExpanded(true);
                ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(data.getDevice_online_total());
                ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(data.getDevice_total());
            }
        }
        adapter.setNewData(mList);
        // A pending search result scrolls to the found device. The scroll target is the group
        // index plus one for the group row plus the device's index within that group's list, for
        // example group 3 and device 5 give position 9.
        if (mSearchDevBean != null) {
            // Starts from the found group's index in mList; the loop below adds the device's
            // offset inside the group.
            int position = getSearchGroupPosition();
            for(int i = 0; i < data.getDevice_list().size(); i++){
                if(mSearchDevBean.getDevice_id().equals(data.getDevice_list().get(i).getDevice_id())){
                    position += i + 1;
                }
            }
            mSearchPosition = position;
            // A type 2 result is a device row and is scrolled to at once. Any other type loads the
            // device's channels first, and showChannelsTree adds the channel's offset to
            // mSearchPosition before scrolling.
            if(mSearchDevBean.getType() == 2){
                mSearchDevBean = null;
                centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), mSearchPosition);
                mSearchPosition = 0;
            }else{
                getNrvChannels(mSearchDevBean.getDevice_id());
            }
        }
    }

    /**
     * Finds the current group, then the device row whose id equals numberRecorderId, and replaces
     * that row's children with one checkable ThirdNode per channel, expanding the row.
     */
    private void showChannelsTree(ChannelListBean data, String numberRecorderId) {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode groupNode = (FirstNode) mList.get(i);
            if (groupNode.getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                    if (((SecondNode) groupNode.getChildNode().get(j)).getmDevBean().
                            getDevice_id().equals(numberRecorderId)) {
                        List<BaseNode> childNode = new ArrayList<>();
                        for (int k = 0; k < data.getNvr_channels().size(); k++) {
                            // Each channel is stamped with the response's device id, which the
                            // pick and playing-list matching below compare against.
                            data.getNvr_channels().get(k).setDevice_id(data.getDevice_id());
                            ThirdNode thirdNode = new ThirdNode(data.getNvr_channels().get(k));
                            thirdNode.setShowCheck(true);
                            // Restores picks on the new channel objects by matching both device id
                            // and channel id against the type 3 entries.
                            if (mSelectNewNode.size() != 0) {
                                for (NewBaseNode node : mSelectNewNode) {
                                    if (node.getType() == 3) {
                                        if (((ThirdNode) node.getNode()).getmChannel().getDevice_id().equals(thirdNode.getmChannel().getDevice_id()) && ((ThirdNode) node.getNode()).getmChannel().getChannel_id() == thirdNode.getmChannel().getChannel_id()) {
                                            thirdNode.setChecked(true);
                                        }
                                    }
                                }
                            }
                            // A channel is treated as already playing only when both its device id
                            // and channel id match a PlayBean.
                            for(PlayBean playBean : mSelectedPlayBeanList) {
                                if (playBean.getDeviceId().equals(thirdNode.getmChannel().getDevice_id())&& playBean.getChannelId() == thirdNode.getmChannel().getChannel_id()) {
                                    thirdNode.setChecked(true);
                                    thirdNode.setDisabled(true);
                                }
                            }
                            childNode.add(thirdNode);
                        }
                        ((SecondNode) groupNode.getChildNode().get(j)).setChildNode(childNode);
                        ((SecondNode) groupNode.getChildNode().get(j)).setExpanded(true);
                    }
                }
            }
        }
        adapter.setNewData(mList);
        // Adds the channel's offset to the device position from showDevsTree; for example a stored
        // position of 9 and a match at channel index 2 give 9 + 3 = 12.
        if (mSearchDevBean != null) {
            int position = 0;
            for (int i = 0; i < data.getNvr_channels().size(); i++) {
                if (mSearchDevBean.getChannel_id() == data.getNvr_channels().get(i).getChannel_id()) {
                    position += i + 1;
                }
            }
            mSearchPosition += position;
            centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), mSearchPosition);
            mSearchPosition = 0;
            mSearchDevBean = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the search button, the top bar back button and the play button.
        switch (v.getId()){
            case R.id.search:
                Intent intent = new Intent(mActivity, DevSearchActivity.class);
                startActivityForResult(intent, RequestCode_Search);
                break;
            // Clears the picks before leaving, then reloads the groups so the tree is rebuilt from
            // fresh data.
            case R.id.left_btn:
                cancelAllSelectNode();
                mActivity.onBackPressed();
                refresh();
                break;
            // Turns the picks into PlayBeans for the activity, then marks playing rows disabled,
            // clears the picks and reloads the groups.
            case R.id.btn_live_play:
                List<PlayBean> beanList = getAllPlayDevs();
                mActivity.playDevices(beanList);
                refreshALlNode();
                refresh();
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Acts only on a successful result from the search screen; any other request or a
        // cancelled search leaves the tree unchanged.
        if (requestCode == RequestCode_Search && resultCode == Activity.RESULT_OK) {
            collapseAll();
            mSearchDevBean = (DevSearch) data.getExtras().getSerializable("dev_bean");
            // Setting the group id first lets getSearchGroupPosition locate the group row and
            // keeps the following device reply from being discarded as stale.
            mClickGroupId = mSearchDevBean.getGroup_id();
            adapter.expandAndCollapseOther(getSearchGroupPosition());
            String numberRecorderId = "";
            // Only an NVR result of type 1 chains the channel load; otherwise numberRecorderId
            // stays empty and only the group's devices are loaded.
            if(mSearchDevBean.getDevice_type().equals("NVR") && mSearchDevBean.getType() == 1){
                numberRecorderId = mSearchDevBean.getDevice_id();
            }
            getDevsByGroup(mSearchDevBean.getGroup_id(), numberRecorderId);
        }
    }

    /**
     * Called before a new group's devices are requested from a click and before a search result is
     * shown.
     */
    public void collapseAll() {
        adapter.expandAndCollapseOther(0, false);
        adapter.collapse(0, false);
    }

    /**
     * Returns the index in mList of the group matching mClickGroupId, or 0 when none matches.
     */
    private int getSearchGroupPosition(){
        for(int i = 0; i < mList.size(); i++){
            if(((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)){
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClicked(int type, BaseNode node, int position) {
        switch (type) {
            case 1:
                mClickNode = (FirstNode) node;
                mClickNode.setPosition(position);
                if (!mClickNode.isExpanded() && mClickNode.getmGroupBean().getDevice_total() > 0) {
                    collapseAll();
                    getDevsByGroup(mClickNode.getmGroupBean().getGroup_id(),"");
                } else if (mClickNode.getmGroupBean().getDevice_total() > 0){
                    adapter.expandOrCollapse(position, true, true);
                }
                break;
            case 2:
                mClickDevNode = (SecondNode) node;
                if (!mClickDevNode.isExpanded() && mClickDevNode.getmDevBean().getDevice_type().equals("NVR")) {
                    getNrvChannels(mClickDevNode.getmDevBean().getDevice_id());
                } else if(mClickDevNode.isExpanded() && mClickDevNode.getChildNode().size() > 0){
                    adapter.expandOrCollapse(position, true, true);
                }
                break;
            case 3:
                break;
            default:
                break;
        }
    }

    /**
     * The lookup, rename, edit and delete callbacks are required by the listener interface and do
     * nothing here.
     */
    @Override
    public void onLookup(int type, BaseNode node) {

    }

    @Override
    public void onRename(int type, BaseNode node) {

    }

    @Override
    public void onEdit(int type, BaseNode node) {

    }

    @Override
    public void onDelete(int type, BaseNode node) {

    }

    @Override
    public void onCheck(int type, BaseNode node, boolean isChecked) {
        if(isSingleMode){
            if(isChecked) {
                refreshTree(type, node);
                mSelectNewNode.clear();
                mSelectNewNode.add(new NewBaseNode(node, type));
            }else{//取消选中
                mSelectNewNode.clear();
            }
        }else{
            if(isChecked) {
                mSelectNewNode.add(new NewBaseNode(node, type));
            }else{
                deleteNewNode(type,node);
            }
        }
        mRootView.findViewById(R.id.btn_live_play).setEnabled(mSelectNewNode.size() > 0);
    }

    /**
     * True when the device and channel pair is already in the playing list; device rows are looked
     * up with channel 0, the channel id getAllPlayDevs gives device PlayBeans.
     */
    private boolean checkNodeSelect(String Id, int channel){
        for(PlayBean playBean : mSelectedPlayBeanList) {
            if (playBean.getDeviceId().equals(Id) && playBean.getChannelId() == channel) {//已在列表中
                return true;
            }
        }
        return false;
    }

    /**
     * Unchecks every row except the one just clicked, leaving already-playing rows as they are,
     * then replaces the adapter data with mList.
     */
    private void refreshTree(int type, BaseNode NoClickNode) {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode groupNode = (FirstNode) mList.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode nodeBean = (SecondNode) groupNode.getChildNode().get(j);
                // A device with loaded channels is handled through its channels, and the device
                // row itself is unchecked.
                if (nodeBean.getChildNode().size() > 0) {
                    for (int k = 0; k < nodeBean.getChildNode().size(); k++) {
                        nodeBean.setChecked(false);
                        ThirdNode thirdNode = (ThirdNode) nodeBean.getChildNode().get(k);
                        if(checkNodeSelect(thirdNode.getmChannel().getDevice_id(), thirdNode.getmChannel().getChannel_id())){
                            continue;
                        }
                        if (type == 3 && ((ThirdNode) NoClickNode).getmChannel().getDevice_id().equals(thirdNode.getmChannel().getDevice_id()) && ((ThirdNode) NoClickNode).getmChannel().getChannel_id() == thirdNode.getmChannel().getChannel_id()) {
                            thirdNode.setChecked(true);
                        } else {
                            thirdNode.setChecked(false);
                        }
                    }
                } else {
                    if(checkNodeSelect(nodeBean.getmDevBean().getDevice_id(), 0)){
                        continue;
                    }
                    if (type == 2 && ((SecondNode) NoClickNode).getmDevBean().getDevice_id().equals(nodeBean.getmDevBean().getDevice_id())) {
                        nodeBean.setChecked(true);
                    } else {
                        nodeBean.setChecked(false);
                    }
                }
            }
        }
        adapter.replaceData(mList);
    }

    /**
     * Builds one PlayBean per pick, in pick order. Device picks use first argument 1, channel 0
     * and the device name; channel picks use first argument 0, the channel id and the channel
     * name. The last argument is true when own_type equals 2.
     */
    private List<PlayBean> getAllPlayDevs() {
        List<PlayBean> beanList = new ArrayList<>();
        for (NewBaseNode node : mSelectNewNode) {
            if (node.getType() == 2) {
                SecondNode data = (SecondNode) node.getNode();
                PlayBean playBean = new PlayBean(1, data.getmDevBean().getDevice_id(), 0, data.getmDevBean().getDevice_name(), data.getmDevBean().getOwn_type() == 2);
                playBean.setAbility(data.getmDevBean().getAbility());
                beanList.add(playBean);
            } else {
                ThirdNode data = (ThirdNode) node.getNode();
                PlayBean playBean = new PlayBean(0, data.getmChannel().getDevice_id(), data.getmChannel().getChannel_id(), data.getmChannel().getChannel_name(), data.getmChannel().getOwn_type() == 2);
                playBean.setAbility(data.getmChannel().getChannel_ability());
                beanList.add(playBean);
            }
        }
        return beanList;
    }

    /**
     * Marks every row that matches the playing list as checked and disabled, then empties the
     * picks and disables the play button.
     */
    private void refreshALlNode() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode groupNode = (FirstNode) mList.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode nodeBean = (SecondNode) groupNode.getChildNode().get(j);
                if (nodeBean.getChildNode().size() > 0) {
                    for (BaseNode childNode : nodeBean.getChildNode()) {
                        ThirdNode thirdNode = (ThirdNode) childNode;
                        for(PlayBean playBean : mSelectedPlayBeanList) {
                            if (playBean.getDeviceId().equals(thirdNode.getmChannel().getDevice_id())&& playBean.getChannelId() == thirdNode.getmChannel().getChannel_id()) {
                                thirdNode.setChecked(true);
                                thirdNode.setDisabled(true);
                            }
                        }
                    }
                } else {
                    for(PlayBean playBean : mSelectedPlayBeanList) {
                        if (playBean.getDeviceId().equals(nodeBean.getmDevBean().getDevice_id())) {
                            nodeBean.setChecked(true);
                            nodeBean.setDisabled(true);
                        }
                    }
                }
            }
        }
        adapter.setNewData(mList);
        adapter.notifyDataSetChanged();
        mSelectNewNode.clear();
        mRootView.findViewById(R.id.btn_live_play).setEnabled(false);
    }

    /**
     * Unchecks only the rows that match a current pick, then empties the picks; rows checked
     * because they are playing stay checked.
     */
    public void cancelAllSelectNode() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode groupNode = (FirstNode) mList.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode nodeBean = (SecondNode) groupNode.getChildNode().get(j);
                if (nodeBean.getChildNode().size() > 0) {
                    for (BaseNode childNode : nodeBean.getChildNode()) {
                        ThirdNode thirdNode = (ThirdNode) childNode;
                        for (NewBaseNode node : mSelectNewNode) {
                            if (node.getType() == 3) {
                                if (thirdNode.getmChannel().getDevice_id().equals(((ThirdNode) node.getNode()).getmChannel().getDevice_id()) && thirdNode.getmChannel().getChannel_id() == ((ThirdNode) node.getNode()).getmChannel().getChannel_id()) {
                                    thirdNode.setChecked(false);
                                }
                            }
                        }
                    }
                } else {
                    for (NewBaseNode node : mSelectNewNode) {
                        if (node.getType() == 2) {
                            if (nodeBean.getmDevBean().getDevice_id().equals(((SecondNode) node.getNode()).getmDevBean().getDevice_id())) {
                                nodeBean.setChecked(false);
                            }
                        }
                    }
                }
            }
        }
        adapter.setNewData(mList);
        adapter.notifyDataSetChanged();
        mSelectNewNode.clear();
    }

    /**
     * Walks the picks backwards so removing one index does not shift the next entry to be checked.
     * For example, with matches at indices 1 and 3, index 3 is removed first and index 1 is still
     * in place. Every matching entry is removed, not just the first.
     */
    private void deleteNewNode(int type, BaseNode NoClickNode) {
        for(int i = mSelectNewNode.size() - 1; i >= 0; i--) {
            if (mSelectNewNode.get(i).getType() == type) {
                if (type == 2) {
                    if (((SecondNode) mSelectNewNode.get(i).getNode()).getmDevBean().getDevice_id().equals(((SecondNode) NoClickNode).getmDevBean().getDevice_id())) {
                        mSelectNewNode.remove(i);
                    }
                }
                if (type == 3) {
                    if (((ThirdNode) mSelectNewNode.get(i).getNode()).getmChannel().getDevice_id().equals(((ThirdNode) NoClickNode).getmChannel().getDevice_id()) && ((ThirdNode) mSelectNewNode.get(i).getNode()).getmChannel().getChannel_id() == ((ThirdNode) NoClickNode).getmChannel().getChannel_id()) {
                        mSelectNewNode.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Sums device_total over the loaded groups; with no groups it returns 0, which is under 20 and
     * so chooses auto-loading in getDevGroup.
     */
    private int getAllDevNum(){
        int num = 0;
        for(DevGroupBean groupBean : mGroupList) {
            num += groupBean.getDevice_total();
        }
        return num;
    }
}
