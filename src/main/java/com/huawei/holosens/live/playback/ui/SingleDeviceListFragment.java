/*
 * Lets the user pick one device or NVR channel from a group tree and passes it to the host
 * statistics activity. Groups come from getDevGroup, a group's devices from getDevsByGroup and an
 * NVR's channels from getNrvChannels. Each success callback rebuilds nodes inside mList and pushes
 * them into the NodeTreeAdapter. Checkbox callbacks keep the pending pick in mSelectNewNode, and
 * the play button turns it into PlayBeans and records them so the matching nodes come back checked
 * and disabled on every later rebuild. A DevSearchActivity result is located by chaining the
 * group, device and channel requests while accumulating a row index in mSearchPosition.
 */
package com.huawei.holosens.live.playback.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.huawei.holosens.main.fragment.home.statistic.StatisticAnalysisActivity;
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

/**
 * Tree picker for choosing one device or NVR channel for the host activity's statistics. At most
 * one pending selection is held in mSelectNewNode; devices already handed to the activity stay
 * checked and disabled through mSelectedPlayBeanList.
 */
public class SingleDeviceListFragment extends Fragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {
    private CenterLayoutManager centerLayoutManager;
    /**
     * Holds only FirstNode group rows; every loop below casts its entries to FirstNode and their
     * children to SecondNode, and NVR children to ThirdNode.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private View mRootView;
    private NodeTreeAdapter adapter;
    private List<DevGroupBean> mGroupList = new ArrayList<>();
    /**
     * Group whose devices were last requested or searched; getClickPosition and
     * getSearchGroupPosition find its row, and the tree builders use it to decide which group gets
     * new children.
     */
    private String mClickGroupId;
    private FirstNode mClickNode;
    private SecondNode mClickDevNode;
    private final int RequestCode_Search = 104;
    /**
     * Non-null only while a search result is still being located; it is cleared once the scroll
     * has been issued.
     */
    private DevSearch mSearchDevBean;
    /**
     * Row index built up across the device and channel callbacks: the group row, plus the device
     * index, plus the channel index. It is reset to 0 after each scroll.
     */
    private int mSearchPosition = 0;
    private StatisticAnalysisActivity mActivity;
    /**
     * Replaced rather than appended to in onCheck, so it holds zero or one entry.
     */
    private List<NewBaseNode> mSelectNewNode = new ArrayList<>();
    /**
     * Only grows, by addAll on each play press; the tree builders compare against it to lock nodes
     * that were already handed over.
     */
    private List<PlayBean> mSelectedPlayBeanList = new ArrayList<>();

    public static SingleDeviceListFragment newInstance() {
        return new SingleDeviceListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a StatisticAnalysisActivity, or this cast throws a
        // ClassCastException on attach; later calls use mActivity for network context, toasts and
        // onDeviceSelected.
        mActivity = (StatisticAnalysisActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated fragment view reuses it and initView,
        // including the first network fetch, runs only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_device_list, null);

            initView();
        }

        return mRootView;
    }

    private void initView() {
        TopBarLayout topBar = mRootView.findViewById(R.id.topbar);
        // The top bar's click callbacks come back to onClick, where R.id.left_btn is treated as
        // back.
        topBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.device_list, this);

        mRootView.findViewById(R.id.btn_live_play).setOnClickListener(this);
        ((TextView) mRootView.findViewById(R.id.btn_live_play)).setText(R.string.start_playback);
        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        // A CenterLayoutManager is kept in a field because search results are scrolled through its
        // smoothScrollToPosition.
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);

        LinearLayout search = mRootView.findViewById(R.id.search);
        search.setOnClickListener(this);

        FirstSelectProvider firstSelectProvider = new FirstSelectProvider(this);
        SecondSelectProvider secondSelectProvider = new SecondSelectProvider(this);
        ThirdSelectProvider thirdSelectProvider = new ThirdSelectProvider(this);

        adapter = new NodeTreeAdapter(firstSelectProvider, secondSelectProvider, thirdSelectProvider);
        adapter.setCheckStatus(true);
        mRecyclerView.setAdapter(adapter);

        // 获取设备列表
        getDevGroup();
    }

    private void refresh() {
        // 获取设备列表
        getDevGroup();
    }

    private void getDevGroup() {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        requestParam.putAll(map);
        // Every request sends the stored login token in its headers; the group request has no body
        // parameters, so the map stays empty.
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(mActivity).getDevGroup(requestParam).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> responseData) {
                // Only code 1000 counts as success; other codes show a toast only when ErrorUtil
                // says that code should be shown.
                if (responseData.getCode() == 1000) {
                    mGroupList = responseData.getData();
                    // With few devices the first group is expanded at once: for example, groups
                    // with totals 5, 8 and 4 sum to 17, which is below 20, so the first group's
                    // devices are fetched. With 20 or more, only the group rows are shown.
                    if (getAllDevNum() < 20) {
                        showGroupTree(true);
                    } else {
                        showGroupTree(false);
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        String errorStr = ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode());
                        ToastUtils.showToastIfNotEmpty(mActivity, errorStr);
                    }
                }
            }
        });
    }

    /**
     * mClickGroupId is set before the request, so the callback builds the device rows under this
     * group. A non-empty deviceId chains a channel fetch for that NVR once the devices are shown.
     */
    private void getDevsByGroup(String groupId, String deviceId) {
        mClickGroupId = groupId;
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("group_id", groupId);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(mActivity).getDevsByGroup(requestParam).subscribe(new Action1<ResponseData<DevListBean>>() {
            @Override
            public void call(ResponseData<DevListBean> responseData) {
                if (responseData.getCode() == 1000) {
                    showDevsTree(responseData.getData());
                    // The channel request starts only after showDevsTree has created the device's
                    // SecondNode, because showChannelsTree attaches channels by finding that node.
                    if (!TextUtils.isEmpty(deviceId)) {
                        getNrvChannels(deviceId);
                    }

                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        String errorStr = ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode());
                        ToastUtils.showToastIfNotEmpty(mActivity, errorStr);
                    }
                }
            }
        });
    }

    /**
     * The channels are attached under the device whose id equals nvr_id, inside the group named by
     * mClickGroupId.
     */
    private void getNrvChannels(String nvr_id) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", nvr_id);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(mActivity).getNrvChannels(requestParam).subscribe(new Action1<ResponseData<ChannelListBean>>() {
            @Override
            public void call(ResponseData<ChannelListBean> responseData) {
                if (responseData.getCode() == 1000) {

                    showChannelsTree(responseData.getData(), nvr_id);
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        String errorStr = ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode());
                        ToastUtils.showToastIfNotEmpty(mActivity, errorStr);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds mList from mGroupList with every group collapsed, dropping any devices or channels
     * loaded earlier.
     */
    private void showGroupTree(boolean isExpand) {
        mList.clear();
        List<BaseNode> nodes = new ArrayList<>();
        // 二级目录设备
        for (int i = 0; i < 1; i++) {
            // A single placeholder device node with empty fields; the loop runs once.
            SecondNode secondNode = new SecondNode(new ArrayList<>(), new DevBean("", "", "", 0, 0));
            secondNode.setExpanded(false);
            nodes.add(secondNode);
        }
        // 一级目录项目
        for (int i = 0; i < mGroupList.size(); i++) {
            FirstNode firstNode = new FirstNode(new ArrayList<>(), mGroupList.get(i));
            firstNode.setExpanded(false);
            // Every group receives the same placeholder list, so each group row has a child before
            // its real devices load; showDevsTree later replaces the list for the clicked group.
            firstNode.setChildNode(nodes);
            mList.add(firstNode);
        }

        adapter.setNewData(mList);
        // With isExpand false, or with no groups, nothing more is fetched until the user taps a
        // group.
        if (isExpand && !mGroupList.isEmpty()) {
            getDevsByGroup(mGroupList.get(0).getGroup_id(), "");
        }
    }

    /**
     * Returns 0 when mClickGroupId matches no group, so the first row is used as a fallback.
     */
    private int getClickPosition() {
        for (int i = 0; i < mList.size(); i++) {
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                return i;
            }
        }
        return 0;
    }

    private void showDevsTree(DevListBean devListBean) {

        if (devListBean.getDevice_list() == null) {
            //收起当前节点所有子节点
            int pos = getSearchGroupPosition();
            // A group with no device list is collapsed and its online and total counts are set to
            // 0. Since onClicked only expands groups whose total is above 0, later taps on this
            // group are ignored.
            adapter.collapse(pos);
            for (int i = 0; i < mList.size(); i++) {
                if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(0);
                    ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(0);
                    // Only the row at pos is redrawn; pos and the matching index i are the same
                    // row because both come from the same group-id search.
                    adapter.setData(pos, mList.get(i));
                }
            }

            return;
        }

        // The adapter expands the row first; the real child list is then swapped in below and
        // pushed through replaceData.
        adapter.expand(getClickPosition());//展开当前节点所有子节点

        List<BaseNode> nodes = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                for (int j = 0; j < devListBean.getDevice_list().size(); j++) {
                    SecondNode secondNode = new SecondNode(new ArrayList<>(), devListBean.getDevice_list().get(j));
                    secondNode.setExpanded(false);
                    secondNode.setChecked(false);
                    secondNode.setFromLive(true);

                    for (PlayBean playBean : mSelectedPlayBeanList) {
                        // Non-NVR devices that were already handed over come back checked and
                        // disabled. NVR rows are never locked here, because their channels carry
                        // the selection.
                        if (!secondNode.getmDevBean().getDevice_type().equals("NVR")) {
                            if (playBean.getDeviceId().equals(secondNode.getmDevBean().getDevice_id())) {
                                secondNode.setChecked(true);
                                secondNode.setDisabled(true);
                            }
                        }
                    }

                    nodes.add(secondNode);
                }

                ((FirstNode) mList.get(i)).setChildNode(nodes);
                ((FirstNode) mList.get(i)).setExpanded(true);
                ((FirstNode) mList.get(i)).getmGroupBean().setDevice_online_total(devListBean.getDevice_online_total());
                ((FirstNode) mList.get(i)).getmGroupBean().setDevice_total(devListBean.getDevice_total());
            }
        }

        // replaceData publishes the new children of the clicked group; all other groups keep their
        // current nodes.
        adapter.replaceData(mList);

        //需要定位
        if (mSearchDevBean != null) {
            // Search scroll target: group row plus matching device index. For example, with the
            // group at row 2 and the searched device at index 3 in the returned list, pos becomes
            // 5.
            int pos = getSearchGroupPosition();
            for (int i = 0; i < devListBean.getDevice_list().size(); i++) {
                if (mSearchDevBean.getDevice_id().equals(devListBean.getDevice_list().get(i).getDevice_id())) {
                    pos += i;
                }
            }
            mSearchPosition = pos;

            // Type 2 results scroll right away and finish the search. Any other type waits for the
            // channel list, which adds the channel index and then scrolls.
            if (mSearchDevBean.getType() == 2) {
                mSearchDevBean = null;
                centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), mSearchPosition);
                mSearchPosition = 0;
            } else {
                // The scroll happens in showChannelsTree once this response arrives. That callback
                // clears mSearchDevBean, so a later channel response for the same NVR only
                // rebuilds the tree.
                getNrvChannels(mSearchDevBean.getDevice_id());
            }

        }

    }

    private void showChannelsTree(ChannelListBean channelListBean, String nvr_id) {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);

            if (firstNode.getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                    SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                    if (secondNode.getmDevBean().getDevice_id().equals(nvr_id)) {
                        List<BaseNode> nodes = new ArrayList<>();
                        for (int k = 0; k < channelListBean.getNvr_channels().size(); k++) {
                            // Each channel is stamped with the list's device_id before being
                            // wrapped. The locking test below and the PlayBean built in
                            // getAllPlayDevs read that id.
                            channelListBean.getNvr_channels().get(k).setDevice_id(channelListBean.getDevice_id());
                            ThirdNode thirdNode = new ThirdNode(channelListBean.getNvr_channels().get(k));
                            thirdNode.setShowCheck(true);

                            for (PlayBean playBean : mSelectedPlayBeanList) {
                                // A channel is locked only when both the device id and the channel
                                // id match a PlayBean already handed over.
                                if (playBean.getDeviceId().equals(thirdNode.getmChannel().getDevice_id()) && playBean.getChannelId() == thirdNode.getmChannel().getChannel_id()) {
                                    thirdNode.setChecked(true);
                                    thirdNode.setDisabled(true);
                                }
                            }

                            nodes.add(thirdNode);
                        }
                        ((SecondNode) firstNode.getChildNode().get(j)).setChildNode(nodes);
                        ((SecondNode) firstNode.getChildNode().get(j)).setExpanded(true);
                    }
                }
            }
        }
        // setNewData pushes the whole tree, so the NVR's new channel rows and its expanded state
        // show together.
        adapter.setNewData(mList);

        //需要定位
        if (mSearchDevBean != null) {
            // The channel index is added to the group-plus-device offset kept since showDevsTree.
            // For example, offset 5 with the match at channel index 2 scrolls to row 7.
            int pos = 0;
            for (int i = 0; i < channelListBean.getNvr_channels().size(); i++) {
                if (mSearchDevBean.getChannel_id() == channelListBean.getNvr_channels().get(i).getChannel_id()) {
                    pos += i;
                }
            }

            mSearchPosition += pos;

            centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), mSearchPosition);
            mSearchPosition = 0;
            mSearchDevBean = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_live_play) {
            // Order matters: the activity receives the pending pick first, then it is remembered
            // as handed over, and refreshALlNode locks those nodes and clears the pick.
            List<PlayBean> playBeanList = getAllPlayDevs();
            mActivity.onDeviceSelected(playBeanList);

            mSelectedPlayBeanList.addAll(playBeanList);

            refreshALlNode();

        } else if (id == R.id.left_btn) {
            mActivity.onBackPressed();
        } else if (id == R.id.search) {
            startActivityForResult(
                    new Intent(mActivity, DevSearchActivity.class), RequestCode_Search);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A RESULT_OK reply must carry the "dev_bean" extra; otherwise getExtras() or the cast
        // below fails.
        if (requestCode == RequestCode_Search && resultCode == Activity.RESULT_OK) {
            collapseAll();
            mSearchDevBean = (DevSearch) data.getExtras().getSerializable("dev_bean");
            mClickGroupId = mSearchDevBean.getGroup_id();
            //展开搜索结果所在分组，收起其他分组
            int pos = getSearchGroupPosition();
            adapter.expandAndCollapseOther(pos);

            // The NVR id is passed only for an NVR result of type 1, so its channels are loaded
            // after the group's devices. Any other result passes an empty id, and getDevsByGroup
            // skips the channel fetch.
            getDevsByGroup(mSearchDevBean.getGroup_id(), mSearchDevBean.getDevice_type().equals("NVR") && mSearchDevBean.getType() == 1 ? mSearchDevBean.getDevice_id() : "");
        }
    }

    // 一级目录全部收缩
    private void collapseAll() {
        // First expands the first group and collapses the others, then collapses the first group,
        // which leaves every group collapsed.
        adapter.expandAndCollapseOther(0, false);
        adapter.collapse(0, false);
    }

    /**
     * Same search as getClickPosition: the row of mClickGroupId, or 0 if no group matches.
     */
    private int getSearchGroupPosition() {
        for (int i = 0; i < mList.size(); i++) {
            if (((FirstNode) mList.get(i)).getmGroupBean().getGroup_id().equals(mClickGroupId)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClicked(int type, BaseNode baseNode, int position) {
        // Type 1 is a group row. A collapsed group with devices collapses all others and refetches
        // its devices; an expanded group with devices just toggles; a group whose total is 0
        // ignores the tap.
        if (type == 1) {
            mClickNode = (FirstNode) baseNode;
            mClickNode.setPosition(position);
            if (!mClickNode.isExpanded() && mClickNode.getmGroupBean().getDevice_total() > 0) {//展开
                collapseAll();
                getDevsByGroup(mClickNode.getmGroupBean().getGroup_id(), "");
            } else if (mClickNode.getmGroupBean().getDevice_total() > 0) {
                adapter.expandOrCollapse(position, true, true);
            }
        } else if (type == 2) {
            mClickDevNode = (SecondNode) baseNode;
            // Type 2 is a device row. A collapsed NVR always refetches its channels, while an
            // expanded one toggles only if it has channels. Collapsed non-NVR devices do nothing.
            if (!mClickDevNode.isExpanded() && mClickDevNode.getmDevBean().getDevice_type().equals("NVR")) {//展开
                getNrvChannels(mClickDevNode.getmDevBean().getDevice_id());
            } else if (mClickDevNode.isExpanded()) {
                if (mClickDevNode.getChildNode().size() > 0) {
                    adapter.expandOrCollapse(position, true, true);
                }
            }
        }
    }

    @Override
    public void onCheck(int vewType, BaseNode baseNode, boolean isCheck) {
        // Checking a node first unchecks everything else in the tree, then stores it as the only
        // pending pick. Unchecking clears the pick. In both cases the play button is enabled only
        // while a pick exists.
        if (isCheck) {
            refreshTree(vewType, baseNode);

            //保存已选的设备
            mSelectNewNode.clear();
            // The view type is stored with the node so getAllPlayDevs can tell a device (2) from a
            // channel.
            NewBaseNode newBaseNode = new NewBaseNode(baseNode, vewType);
            mSelectNewNode.add(newBaseNode);
        } else {
            deleteNewNode(vewType, baseNode);
        }
        mRootView.findViewById(R.id.btn_live_play).setEnabled(mSelectNewNode.size() > 0);
    }

    /**
     * 刷新树状结构选中状态
     *
     * @param vewType  item view 类型
     * @param baseNode one node
     */
    private void refreshTree(int vewType, BaseNode baseNode) {
        // 当前行的状态 true/false
        for (int i = 0; i < mList.size(); i++) {
            // Walks every loaded node, so collapsed groups and NVRs are reset too.
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                // An NVR whose channels are loaded is never left checked; only one of its channels
                // can be. With vewType 0 and a null baseNode, every node ends unchecked, because
                // the type test fails before the cast.
                if (secondNode.getChildNode().size() > 0) {
                    // 第三层只保留当前选中的通道
                    for (int k = 0; k < secondNode.getChildNode().size(); k++) {
                        secondNode.setChecked(false);

                        ThirdNode thirdNode = (ThirdNode) secondNode.getChildNode().get(k);
                        if (vewType == 3 && ((ThirdNode) baseNode).getmChannel().getDevice_id().equals(thirdNode.getmChannel().getDevice_id()) &&
                                ((ThirdNode) baseNode).getmChannel().getChannel_id() == thirdNode.getmChannel().getChannel_id()) {
                            thirdNode.setChecked(true);
                        } else {
                            thirdNode.setChecked(false);
                        }
                    }
                } else {
                    // 第二层只保留当前选中的设备
                    if (vewType == 2 && ((SecondNode) baseNode).getmDevBean().getDevice_id().equals(secondNode.getmDevBean().getDevice_id())) {
                        // A device row is checked only for a type 2 pick with the same device id;
                        // a channel pick unchecks every device row.
                        secondNode.setChecked(true);
                    } else {
                        secondNode.setChecked(false);
                    }
                }
            }
        }

        adapter.replaceData(mList);
    }

    /**
     * Device picks become PlayBean with first argument 1 and channel 0. Channel picks use first
     * argument 0 and their own channel id. The last argument is true when own_type is 2.
     */
    private List<PlayBean> getAllPlayDevs() {
        List<PlayBean> playBeans = new ArrayList<>();
        for (NewBaseNode node : mSelectNewNode) {
            if (node.getType() == 2) {
                SecondNode secondNode = (SecondNode) node.getNode();
                PlayBean playBean = new PlayBean(1, secondNode.getmDevBean().getDevice_id(), 0, secondNode.getmDevBean().getDevice_name(), secondNode.getmDevBean().getOwn_type() == 2);
                playBeans.add(playBean);
            } else {
                ThirdNode thirdNode = (ThirdNode) node.getNode();
                PlayBean playBean = new PlayBean(0, thirdNode.getmChannel().getDevice_id(), thirdNode.getmChannel().getChannel_id(), thirdNode.getmChannel().getChannel_name(), thirdNode.getmChannel().getOwn_type() == 2);
                playBeans.add(playBean);
            }
        }
        return playBeans;
    }

    /**
     * Re-applies the handed-over locks after the pick has been cleared by refreshTree or made by
     * onClick. It only sets flags to true, so nodes locked earlier stay locked.
     */
    private void refreshALlNode() {
        for (int i = 0; i < mList.size(); i++) {
            FirstNode firstNode = (FirstNode) mList.get(i);
            for (int j = 0; j < firstNode.getChildNode().size(); j++) {
                SecondNode secondNode = (SecondNode) firstNode.getChildNode().get(j);
                // When an NVR has loaded channels, the lock is applied to the matching channel;
                // device rows without children are matched by device id, and NVR rows are skipped.
                if (secondNode.getChildNode().size() > 0) {
                    for (BaseNode baseNode : secondNode.getChildNode()) {
                        ThirdNode thirdNode = (ThirdNode) baseNode;
                        for (PlayBean playBean : mSelectedPlayBeanList) {
                            if (playBean.getDeviceId().equals(thirdNode.getmChannel().getDevice_id()) && playBean.getChannelId() == thirdNode.getmChannel().getChannel_id()) {
                                thirdNode.setChecked(true);
                                thirdNode.setDisabled(true);
                            }
                        }
                    }
                } else {
                    for (PlayBean playBean : mSelectedPlayBeanList) {
                        if (!secondNode.getmDevBean().getDevice_type().equals("NVR") && playBean.getDeviceId().equals(secondNode.getmDevBean().getDevice_id())) {
                            secondNode.setChecked(true);
                            secondNode.setDisabled(true);
                        }
                    }
                }
            }
        }

        adapter.replaceData(mList);
        // notifyDataSetChanged redraws every row, including collapsed ones whose checked and
        // disabled flags changed.
        adapter.notifyDataSetChanged();

        //清除已选节点
        mSelectNewNode.clear();
        // Clearing the pick and disabling the button keeps a second press from handing over the
        // same nodes again.
        mRootView.findViewById(R.id.btn_live_play).setEnabled(false);
    }

    /**
     * Drops the pending pick when the list is closed without using it: only the devices already
     * handed to the activity stay checked.
     */
    public void clearSelectedItems() {
        // The order matters: refreshTree first unchecks every node, including locked ones, and
        // then refreshALlNode re-checks only the locked ones.
        refreshTree(0, null);
        refreshALlNode();
    }

    // 取消当前设备选中状态
    private void deleteNewNode(int type, BaseNode baseNode) {
        // The arguments are not read: since at most one pick exists, unchecking any node clears
        // it.
        mSelectNewNode.clear();
    }

    /**
     * The tree's delete, lookup, rename and edit callbacks do nothing in this picker.
     */
    @Override
    public void onDelete(int position, BaseNode node) {

    }

    @Override
    public void onLookup(int position, BaseNode node) {

    }

    @Override
    public void onRename(int position, BaseNode node) {

    }

    @Override
    public void onEdit(int position, BaseNode node) {

    }

    private int getAllDevNum() {
        int allNum = 0;
        // Sums the device_total reported for each group; getDevGroup compares this sum with 20.
        for (DevGroupBean devGroupBean : mGroupList) {
            allNum += devGroupBean.getDevice_total();
        }
        return allNum;
    }
}
