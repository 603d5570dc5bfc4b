/*
 * Shows the user's device tree as three levels (groups, devices and channels) in a RecyclerView
 * and lets the user play, view, edit, rename, delete and move entries. loadDevTree fetches the
 * groups, buildNodeTree turns them into FirstNode, SecondNode and ThirdNode objects held in
 * groupNodes, and the adapter renders that list. Taps, checks and menu actions come back through
 * the listener callbacks, and most changes end with the server answering code 1000 and the tree
 * being reloaded. An edit mode, switched by toggleEditMode, lets the user check devices into
 * selectedNodes and move them to another group through GroupMoveActivity. Results from child
 * activities and the EventBus tag 18 also trigger a reload.
 */
package com.huawei.holosens.main.fragment.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.bean.HomeMenuItem;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.home.file.FileManagerActivity;
import com.huawei.holosens.main.fragment.home.share.ShareManagerActivity;
import com.huawei.holosens.view.CenterLayoutManager;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.main.fragment.home.HomeGridListener;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.huawei.holosens.utils.AnimUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.provider.device.FirstProvider;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.huawei.holosens.main.fragment.device.tree.provider.device.SecondProvider;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.main.fragment.device.tree.provider.device.ThirdProvider;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.main.fragment.home.HomeGridNewAdapter;

public class DevsFragment extends BaseFragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener, EasyPermissions.PermissionCallbacks, HomeGridListener {
  /**
   * Set in onAttach by casting the host context, so the fragment needs a MainActivity host.
   */
  private MainActivity activity;
  public RefreshLayout refreshLayout;
  public TopBarLayout topBar;
  /**
   * Holds the last successful device-tree response and is passed whole to the search screen.
   */
  public List<DevGroupBean> groupBeans = new ArrayList<>();
  public CenterLayoutManager layoutManager;
  public RecyclerView recyclerView;
  public NodeTreeAdapter treeAdapter;
  public View contentView;
  /**
   * The adapter's data model, rebuilt by buildNodeTree or createDefaultGroup; the lookup helpers
   * walk it as group, device and channel levels.
   */
  public final List<BaseNode> groupNodes = new ArrayList<>();
  public RelativeLayout noDeviceLayout;
  public ImageView noDeviceImage;
  public RelativeLayout bottomLayout;
  public GridView gridView;
  public TextView selectedNumText;
  public PopupWindow popupWindow;
  /**
   * Filled from request 104's result and read only by scrollToSearchResult.
   */
  public DevSearch searchResult;
  public ImageView guideImage;
  public TextView groupMoveText;
  /**
   * Holds checked device nodes; methods that read it cast each entry to SecondNode, so only
   * device-level nodes may be added.
   */
  public final List<BaseNode> selectedNodes = new ArrayList<>();
  
  /**
   * Unchecks every tree device whose id matches a selected one, then empties the selection.
   * Because the list is empty by the time the count is tested, the second branch runs and the move
   * label turns gray with this fragment as its listener.
   */
  public void clearSelection() {
    for (int i = 0; i < this.groupNodes.size(); ++i) {
      FirstNode groupNode = (FirstNode)this.groupNodes.get(i);
      
      for (int j = 0; j < groupNode.getChildNode().size(); ++j) {
        SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
        
        for (BaseNode selectedNode : selectedNodes) {
          // A device node without a bean or an id is skipped instead of being compared.
          if (deviceNode.getmDevBean() != null && deviceNode.getmDevBean().getDevice_id() != null && deviceNode.getmDevBean().getDevice_id().equals(((SecondNode) selectedNode).getmDevBean().getDevice_id())) {
            deviceNode.setChecked(false);
          }
        }
      }
    }
    
    // Handing the same list back to the adapter makes it redraw the unchecked boxes.
    this.treeAdapter.setList(this.groupNodes);
    this.selectedNodes.clear();
    this.selectedNumText.setText(String.valueOf(this.selectedNodes.size()));
    if (this.selectedNodes.size() > 0) {
      this.groupMoveText.setTextColor(this.getResources().getColor(R.color.main));
      this.groupMoveText.setOnClickListener(null);
    } else {
      this.groupMoveText.setTextColor(this.getResources().getColor(R.color.gray));
      this.groupMoveText.setOnClickListener(this);
    }
    
  }
  
  /**
   * Switches between normal mode and checkbox (edit) mode, depending on the adapter's current
   * check status.
   */
  public final void toggleEditMode() {
    if (!this.treeAdapter.isCheckStatus()) {
      // Tag 10 is posted on entry and tag 11 on exit, so other subscribers can react to the mode.
      MsgEvent msgEvent = new MsgEvent();
      msgEvent.setMsgTag(10);
      EventBus.getDefault().post(msgEvent);
      // Selection starts empty on each entry. Leaving the mode does not clear it, which lets
      // request 100 exit edit mode and still move the selected devices.
      this.selectedNodes.clear();
      this.treeAdapter.setCheckStatus(true);
      this.treeAdapter.setMoving(true);
      this.treeAdapter.notifyDataSetChanged();
      AnimUtil.showFromBotton(this.bottomLayout);
      this.topBar.setLeftButtonRes(R.drawable.selector_back_icon);
      this.topBar.getRightImg().setEnabled(false);
      this.topBar.getmRightExtendImage().setEnabled(false);
      // With the right listener removed and its images disabled, the add popup can't open while
      // checking.
      this.topBar.setRightListener(null);
      this.gridView.setVisibility(View.GONE);
      
    } else {
      MsgEvent msgEvent = new MsgEvent();
      msgEvent.setMsgTag(11);
      EventBus.getDefault().post(msgEvent);
      AnimUtil.hiddenToBottom(this.bottomLayout);
      this.treeAdapter.setCheckStatus(false);
      this.treeAdapter.setMoving(false);
      this.treeAdapter.notifyDataSetChanged();
      // -1 is passed on exit, the same value initViews gives the top bar for its left button.
      this.topBar.setLeftButtonRes(-1);
      this.topBar.getmRightExtendImage().setEnabled(true);
      this.topBar.getRightImg().setEnabled(true);
      this.topBar.setRightListener(this);
      this.gridView.setVisibility(View.VISIBLE);
      
    }
    
  }
  
  // True when the channel is the very last row of the tree.
  public final boolean isLastChannel(String deviceId, int channelId) {
    // If no match is found, all three indexes stay 0, so the result then depends only on the shape
    // of the first group's first device.
    int lastGroupIndex = 0, lastDeviceIndex = 0, lastChannelIndex = 0;
    
    for (int i = 0; i < this.groupNodes.size(); ++i) {
      FirstNode groupNode = (FirstNode)this.groupNodes.get(i);
      
      for (int j = 0; j < groupNode.getChildNode().size(); ++j) {
        SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
        // A device with no bean or a null id throws here; every device in the tree is expected to
        // have both.
        if (deviceNode.getmDevBean().getDevice_id().equals(deviceId)) {
          
          for (int k = 0; k < deviceNode.getChildNode().size(); ++k) {
            ThirdNode channelNode = (ThirdNode) deviceNode.getChildNode().get(k);
            if (channelNode.getmChannel().getChannel_id() == channelId) {
              lastGroupIndex = i;
              lastDeviceIndex = j;
              lastChannelIndex = k;
            }
          }
        }
      }
    }
    
    // Example: with two groups whose last group holds 3 devices, and the matched device holding 4
    // channels, the result is true only for i = 1, j = 2 and k = 3.
    return lastGroupIndex == this.groupNodes.size() - 1 && lastDeviceIndex == this.groupNodes.get(lastGroupIndex).getChildNode().size() - 1 && lastChannelIndex == this.groupNodes.get(lastGroupIndex).getChildNode().get(lastDeviceIndex).getChildNode().size() - 1;
  }
  
  // True when the device is the last one of the last group.
  public final boolean isLastDevice(String deviceId) {
    // As in isLastChannel, an unmatched id leaves both indexes at 0.
    int lastGroupIndex = 0, lastDeviceIndex = 0;
    
    for (int i = 0; i < this.groupNodes.size(); ++i) {
      FirstNode groupNode = (FirstNode)this.groupNodes.get(i);
      
      for (int j = 0; j < groupNode.getChildNode().size(); ++j) {
        if (((SecondNode) groupNode.getChildNode().get(j)).getmDevBean().getDevice_id().equals(deviceId)) {
          lastGroupIndex = i;
          lastDeviceIndex = j;
        }
      }
    }
    
    // Example: the last group has 2 devices, so the device must sit at group index size - 1 and
    // device index 1.
    return lastGroupIndex == this.groupNodes.size() - 1 && lastDeviceIndex == this.groupNodes.get(lastGroupIndex).getChildNode().size() - 1;
  }
  
  /**
   * Dims the host window behind a popup. Errors such as a detached fragment with no activity are
   * printed and ignored.
   */
  public final void setWindowAlpha(Float alpha) {
    try {
      WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
      params.alpha = alpha;
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      getActivity().getWindow().setAttributes(params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * The first parameter receives the node type (2 or 3) from deleteNode and is forwarded as the
   * type to updateCountsAfterDelete. On success the node is removed in place and the parent
   * counters are adjusted, with no reload.
   */
  public final void deleteDevice(int position, BaseNode item, String deviceId, int channelId) {
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
    List<DelDevChannels> delDevChannels = new ArrayList<>();
    // The server expects a list of device/channel pairs under "deviceChannels", serialized by
    // fastjson, even though only one pair is sent.
    delDevChannels.add(new DelDevChannels(deviceId, channelId));
    linkedHashMap.put("deviceChannels", JSON.toJSON(delDevChannels));
    baseRequestParam.putAll(linkedHashMap);
    baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    
    AppImpl.getInstance(this.activity).deleteDev(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
      @Override
      public void call(ResponseData<bean> responseData) {
        // Code 1000 is treated as success in every request here; other codes show a toast only
        // when ErrorUtil says the code should be shown.
        if (responseData.getCode() == 1000) {
          treeAdapter.remove(item);
          updateCountsAfterDelete(position, item);
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
        
      }
    });
  }
  
  /**
   * Sends the same delete request as deleteDevice but reloads the whole tree on success instead of
   * editing it in place.
   */
  public final void deleteChannel(String deviceId, int channelId) {
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
    List<DelDevChannels> delDevChannels = new ArrayList<>();
    delDevChannels.add(new DelDevChannels(deviceId, channelId));
    linkedHashMap.put("deviceChannels", JSON.toJSON(delDevChannels));
    baseRequestParam.putAll(linkedHashMap);
    baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    
    AppImpl.getInstance(activity).deleteDev(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
      @Override
      public void call(ResponseData<bean> responseData) {
        if (responseData.getCode() == 1000) {
          refreshDevTree(true);
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
        
      }
    });
  }
  
  /**
   * Deletes a group by id and rebuilds the tree from the server on success.
   */
  public final void deleteGroup(String groupId) {
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
    linkedHashMap.put("group_id", groupId);
    baseRequestParam.putAll(linkedHashMap);
    baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    
    AppImpl.getInstance(activity).deleteDevGroup(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
      @Override
      public void call(ResponseData<bean> responseData) {
        if (responseData.getCode() == 1000) {
          refreshDevTree(true);
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
        
      }
    });
  }
  
  // Removing the last row of the tree reloads it; any other row is removed in place.
  public final void deleteNode(int type, BaseNode item) {
    // Type 2 is a device; any other type is treated as a channel. A device is sent with channel id
    // -1 when it is an NVR and 0 otherwise.
    if (type == 2) {
      SecondNode deviceNode = (SecondNode) item;
      if (isLastDevice(deviceNode.getmDevBean().getDevice_id())) {
        if (DeviceType.isNvr(deviceNode.getmDevBean().getDevice_type())) {
          deleteChannel(deviceNode.getmDevBean().getDevice_id(), -1);
        } else {
          deleteChannel(deviceNode.getmDevBean().getDevice_id(), 0);
        }
      } else if (DeviceType.isNvr(deviceNode.getmDevBean().getDevice_type())) {
        deleteDevice(type, item, deviceNode.getmDevBean().getDevice_id(), -1);
      } else {
        deleteDevice(type, item, deviceNode.getmDevBean().getDevice_id(), 0);
      }
    } else {
      // For a channel, its real channel id is sent, and the device id comes from the channel bean
      // that buildNodeTree filled in.
      ThirdNode channelNode = (ThirdNode) item;
      if (isLastChannel(channelNode.getmChannel().getDevice_id(), channelNode.getmChannel().getChannel_id())) {
        deleteChannel(channelNode.getmChannel().getDevice_id(), channelNode.getmChannel().getChannel_id());
      } else {
        deleteDevice(type, item, channelNode.getmChannel().getDevice_id(), channelNode.getmChannel().getChannel_id());
      }
    }
  }
  
  /**
   * Walks backwards so removing an entry does not shift the ones still to be checked; every entry
   * with the same device id is removed, duplicates included.
   */
  public final void removeDeviceFromSelection(BaseNode item) {
    for (int i = this.selectedNodes.size() - 1; i >= 0; --i) {
      if (((SecondNode) this.selectedNodes.get(i)).getmDevBean().getDevice_id().equals(((SecondNode) item).getmDevBean().getDevice_id())) {
        this.selectedNodes.remove(i);
      }
    }
    
  }
  
  /**
   * Sends the ids of all selected devices and the target group in a single move request.
   */
  public final void moveSelectedToGroup(String newGroupId) {
    String[] deviceIdArray = new String[this.selectedNodes.size()];
    for (int i = 0; i < this.selectedNodes.size(); i++) {
      deviceIdArray[i] = ((SecondNode) this.selectedNodes.get(i)).getmDevBean().getDevice_id();
    }
    
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
    // The ids go as a String array under "devices", next to "target_group_id".
    linkedHashMap.put("devices", deviceIdArray);
    linkedHashMap.put("target_group_id", newGroupId);
    baseRequestParam.putAll(linkedHashMap);
    baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    
    AppImpl.getInstance(activity).devMove(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
      @Override
      public void call(ResponseData<bean> responseData) {
        if (responseData.getCode() == 1000) {
          // The selection and its counter are reset before the reload so they don't point at nodes
          // that are about to be replaced.
          selectedNodes.clear();
          selectedNumText.setText(String.valueOf(0));
          refreshDevTree(true);
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
        
      }
    });
  }
  
  /**
   * Collapses every device, then its group. Devices with no adapter position (negative result) are
   * skipped; group positions are not checked.
   */
  public final void refreshAllNodes() {
    for (int i = 0; i < this.groupNodes.size(); ++i) {
      FirstNode groupNode = (FirstNode)this.groupNodes.get(i);
      for (int j = 0; j < groupNode.getChildNode().size(); ++j) {
        SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
        int devicePosition = this.treeAdapter.getItemPosition(deviceNode);
        if (devicePosition >= 0) {
          this.treeAdapter.collapse(devicePosition);
        }
      }
      this.treeAdapter.collapse(this.treeAdapter.getItemPosition(groupNode));
    }
    
  }
  
  /**
   * Fetches the whole tree with an empty body and the stored token header; the expand flag is
   * passed through to buildNodeTree.
   */
  public final void loadDevTree(boolean expand) {
    BaseRequestParam baseRequestParam = new BaseRequestParam();
    baseRequestParam.putAll(new LinkedHashMap<>());
    baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(this.activity).getDevTree(baseRequestParam).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
      @Override
      public void call(ResponseData<List<DevGroupBean>> responseData) {
        // The pull-to-refresh spinner is stopped for every response code.
        refreshLayout.finishRefresh();
        if (responseData.getCode() == 1000) {
          groupBeans = responseData.getData();
          // A null or empty list shows the no-device layout and a single empty placeholder group
          // instead of a tree.
          if (groupBeans != null && groupBeans.size() > 0) {
            noDeviceLayout.setVisibility(View.GONE);
            buildNodeTree(expand);
          } else {
            noDeviceLayout.setVisibility(View.VISIBLE);
            createDefaultGroup();
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
        
      }
    });
  }
  
  /**
   * The order matters: OnHomeGridClick acts on the grid position (0 scan, 1 manual add, 2 group
   * add, 3 group move) and ignores the activity class stored in each item.
   */
  public final List<HomeMenuItem> createMenuItems() {
    // Each item pairs a label and icon with an activity class; see the comment above for how
    // position drives the action.
    Resources resources = this.getResources();
    List<HomeMenuItem> menuItems = new ArrayList<>();
    
    menuItems.add(new HomeMenuItem(resources.getString(R.string.qr_scan), R.mipmap.icon_scan, JVMultiPlayActivity.class));
    menuItems.add(new HomeMenuItem(resources.getString(R.string.scan_camera_add_manual), R.mipmap.icon_shoudong_add, JVBaseRemoteLinePlayActivity.class));
    menuItems.add(new HomeMenuItem(resources.getString(R.string.group_add), R.mipmap.icon_group_add, FileManagerActivity.class));
    menuItems.add(new HomeMenuItem(resources.getString(R.string.group_move), R.mipmap.icon_group_move, ShareManagerActivity.class));
    
    return menuItems;
  }
  
  
  /**
   * The fragment is passed as the HomeGridListener, so grid taps arrive in OnHomeGridClick.
   */
  public final void initGridAdapter() {
    HomeGridNewAdapter homeMenuAdapter = new HomeGridNewAdapter(this.activity, this, this.createMenuItems());
    this.gridView.setAdapter(homeMenuAdapter);
  }
  
  public final void initRefreshLayout() {
    this.refreshLayout = (RefreshLayout)this.contentView.findViewById(R.id.refreshLayout);
    this.refreshLayout.setRefreshHeader(new ClassicsHeader(this.activity));
    // A pull always reloads with every group and device expanded.
    this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout layout) {
        refreshDevTree(true);
      }
    });
  }
  
  /**
   * Binds all views from contentView and starts the first tree load; called once, on first
   * inflation.
   */
  public final void initViews() {
    this.topBar = (TopBarLayout)this.contentView.findViewById(R.id.topbar);
    // This fragment handles the top bar clicks; the ids it handles are listed in onClick.
    this.topBar.init(-1, -1, R.string.device_manager, this);
    this.topBar.setTopBarBackgroundResource(R.color.bg_settings);
    this.topBar.setTitleColor(this.getResources().getColor(R.color.user_manage_title_color));
    this.initRefreshLayout();
    LinearLayout searchLayout = (LinearLayout)this.contentView.findViewById(R.id.search);
    searchLayout.setOnClickListener(this);
    this.gridView = (GridView)this.contentView.findViewById(R.id.gridview);
    this.initGridAdapter();
    this.recyclerView = (RecyclerView)this.contentView.findViewById(R.id.rv_list);
    // False means the list is not reversed.
    this.layoutManager = new CenterLayoutManager(this.activity, RecyclerView.VERTICAL, false);
    this.recyclerView.setLayoutManager(this.layoutManager);
    
    FirstProvider groupProvider = new FirstProvider(this);
    SecondProvider deviceProvider = new SecondProvider(this);
    ThirdProvider channelProvider = new ThirdProvider(this);
    // Each provider gets this fragment, through which the tree's clicks, checks and menu actions
    // come back to the callbacks here.
    this.treeAdapter = new NodeTreeAdapter(groupProvider, deviceProvider, channelProvider);
    this.recyclerView.setAdapter(this.treeAdapter);
    
    this.noDeviceLayout = (RelativeLayout)this.contentView.findViewById(R.id.no_device_layout);
    this.noDeviceImage = (ImageView)this.contentView.findViewById(R.id.no_device);
    // On tablets the image keeps the layout parameters from the XML.
    if (!PadUtils.isPad(this.activity)) {
      // This centers the empty-state image on phones only.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.noDeviceImage.setLayoutParams(layoutParams);
    }
    
    this.bottomLayout = (RelativeLayout)this.contentView.findViewById(R.id.bottom);
    this.selectedNumText = (TextView)this.contentView.findViewById(R.id.selected_num);
    this.groupMoveText = (TextView)this.contentView.findViewById(R.id.group_move);
    this.selectedNumText.setOnClickListener(this);
    this.groupMoveText.setOnClickListener(this);
    // Runs after the adapter, the refresh layout and the no-device views exist, because the
    // response handler uses all of them.
    this.loadDevTree(true);
    this.guideImage = (ImageView)this.contentView.findViewById(R.id.iv_guide);
  }
  
  /**
   * Kept as the single reload entry point used after edits, deletes, moves and events.
   */
  public final void refreshDevTree(boolean expand) {
    this.loadDevTree(expand);
  }
  
  /**
   * Adjusts cached counters after an in-place delete so the parent row shows the right totals
   * without a reload.
   */
  public final void updateCountsAfterDelete(int type, BaseNode item) {
    if (type == 2) {
      SecondNode deviceNode = (SecondNode) item;
      
      for (int i = 0; i < this.groupNodes.size(); ++i) {
        FirstNode groupNode = (FirstNode)this.groupNodes.get(i);
        // Matching relies on the group id that buildNodeTree copied into each DevBean.
        if (groupNode.getmGroupBean().getGroup_id().equals(deviceNode.getmDevBean().getGroup_id())) {
          int position = this.treeAdapter.getItemPosition(this.groupNodes.get(i));
          
          int newDevCount = groupNode.getmGroupBean().getDevice_total();
          int newDevOnlineCount = groupNode.getmGroupBean().getDevice_online_total();
          int newNvrCount = groupNode.getmGroupBean().getNvr_total();
          int newNvrOnlineCount = groupNode.getmGroupBean().getNvr_online_total();
          int newIpcCount = groupNode.getmGroupBean().getIpc_total();
          int newIpcOnlineCount = groupNode.getmGroupBean().getIpc_online_total();
          
          // Example: totals 5 devices (3 online), 2 NVRs (1 online) and 3 IPCs (2 online);
          // deleting an online NVR gives 4 (2 online), 1 NVR (0 online), IPCs unchanged. An
          // online_state of 1 counts as online.
          --newDevCount;
          if (DeviceType.isNvr(deviceNode.getmDevBean().getDevice_type())) {
            --newNvrCount;
            if (deviceNode.getmDevBean().getOnline_state() == 1) {
              --newNvrOnlineCount;
              --newDevOnlineCount;
            }
          } else {
            --newIpcCount;
            if (deviceNode.getmDevBean().getOnline_state() == 1) {
              --newIpcOnlineCount;
              --newDevOnlineCount;
            }
          }
          
          groupNode.getmGroupBean().setDevice_total(newDevCount);
          groupNode.getmGroupBean().setDevice_online_total(newDevOnlineCount);
          groupNode.getmGroupBean().setNvr_total(newNvrCount);
          groupNode.getmGroupBean().setNvr_online_total(newNvrOnlineCount);
          groupNode.getmGroupBean().setIpc_total(newIpcCount);
          groupNode.getmGroupBean().setIpc_online_total(newIpcOnlineCount);
          // Only the group row is redrawn; the device row itself has already been removed by the
          // adapter.
          this.treeAdapter.notifyItemChanged(position);
        }
      }
      
    } else {
      
      // Channels locate their parent through the group and device ids that buildNodeTree copied
      // into each ChannelBean.
      ThirdNode channelNode = (ThirdNode) item;
      for (int i = 0; i < this.groupNodes.size(); ++i) {
        FirstNode groupNode = (FirstNode)this.groupNodes.get(i);
        if (groupNode.getmGroupBean().getGroup_id().equals(channelNode.getmChannel().getGroup_id())) {
          
          for (BaseNode listItem : groupNode.getChildNode()) {
            SecondNode deviceNode = (SecondNode) listItem;
            
            if (deviceNode.getmDevBean().getDevice_id().equals(channelNode.getmChannel().getDevice_id())) {
              int position = this.treeAdapter.getItemPosition(listItem);
              
              int newChannelCount = deviceNode.getmDevBean().getChannel_total();
              int newChannelOnlineCount = deviceNode.getmDevBean().getChannel_online_total();
              
              // Example: a device with 8 channels, 5 online, losing a channel whose state is 1
              // shows 7 and 4.
              --newChannelCount;
              if (channelNode.getmChannel().getChannel_state() == 1) {
                --newChannelOnlineCount;
              }
              
              deviceNode.getmDevBean().setChannel_total(newChannelCount);
              deviceNode.getmDevBean().setChannel_online_total(newChannelOnlineCount);
              this.treeAdapter.notifyItemChanged(position);
            }
          }
        }
      }
      
    }
    
  }
  
  @Override
  public void onRename(int type, BaseNode item) {
    if (type == 2) {
      SecondNode deviceNode = (SecondNode) item;
      Intent intent = new Intent(this.activity, DevNameEditActivity.class);
      intent.putExtra("from_dev_channel", true);
      intent.putExtra("dev_bean", deviceNode.getmDevBean());
      this.startActivityForResult(intent, 105);
    } else if (type == 3) {
      ThirdNode channelNode = (ThirdNode) item;
      Intent intent = new Intent(this.activity, ChannelNameEditActivity.class);
      intent.putExtra("from_dev_channel", true);
      intent.putExtra("channel_bean", channelNode.getmChannel());
      this.startActivityForResult(intent, 105);
    }
    
  }
  
  /**
   * The attachment holds the color resource id as an integer, not a resolved ARGB value, under the
   * key "color".
   */
  public final void postColorEvent() {
    MsgEvent msgEvent = new MsgEvent();
    msgEvent.setMsgTag(15);
    JSONObject colorObject = new JSONObject();
    
    try {
      colorObject.put("color", R.color.bg_settings);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    msgEvent.setAttachment(colorObject.toString());
    EventBus.getDefault().post(msgEvent);
  }
  
  @Override
  public void onClicked(int type, BaseNode item, int position) {
    // Type 1 (group) rows always toggle; type 2 rows toggle only when they have channel children.
    if (type == 1) {
      this.treeAdapter.expandOrCollapse(position, true, true);
    } else {
      if (type == 2) {
        if (item.getChildNode().size() > 0) {
          this.treeAdapter.expandOrCollapse(position, true, true);
        } else {
          SecondNode deviceNode = (SecondNode) item;
          // Childless NVRs, and any device while checkboxes are shown, do nothing on tap.
          if (!DeviceType.isNvr(deviceNode.getmDevBean().getDevice_type()) && !this.treeAdapter.isCheckStatus()) {
            // Builds a one-item play list; the last argument is true when own_type is 2.
            PlayBean bean = new PlayBean(1, deviceNode.getmDevBean().getDevice_id(), 0, deviceNode.getmDevBean().getDevice_name(), deviceNode.getmDevBean().getOwn_type() == 2);
            bean.setAbility(deviceNode.getmDevBean().getAbility());
            List<PlayBean> pBeans = new ArrayList<>();
            pBeans.add(bean);
            
            Intent intent = new Intent(this.activity, JVMultiPlayActivity.class);
            // The player receives the list as a Gson JSON string under "PLAY_BEAN_LIST".
            intent.putExtra("PLAY_BEAN_LIST", (new Gson()).toJson(pBeans));
            this.startActivity(intent);
          }
        }
      } else if (type == 3) {
        if (!this.treeAdapter.isCheckStatus()) {
          ThirdNode channelNode = (ThirdNode) item;
          // Channels are played with type 0 and their own channel id, with ability taken from the
          // channel bean.
          PlayBean bean = new PlayBean(0, channelNode.getmChannel().getDevice_id(), channelNode.getmChannel().getChannel_id(), channelNode.getmChannel().getChannel_name(), channelNode.getmChannel().getOwn_type() == 2);
          bean.setAbility(channelNode.getmChannel().getChannel_ability());
          List<PlayBean> pBeans = new ArrayList<>();
          pBeans.add(bean);
          
          Intent intent = new Intent(this.activity, JVMultiPlayActivity.class);
          intent.putExtra("PLAY_BEAN_LIST", (new Gson()).toJson(pBeans));
          this.startActivity(intent);
        }
      }
    }
    
  }
  
  /**
   * Shows one collapsed default group with an empty id and all counts zero when the server returns
   * no groups.
   */
  public final void createDefaultGroup() {
    this.groupNodes.clear();
    
    for (int i = 0; i < 1; ++i) {
      BaseExpandNode groupNode = new FirstNode(new ArrayList<>(), new DevGroupBean(this.getResources().getString(R.string.dev_default_group), "", 0, 0, 0, 0, 0));
      groupNode.setExpanded(false);
      this.groupNodes.add(groupNode);
    }
    
    this.treeAdapter.setList(this.groupNodes);
  }
  
  @Override
  public void onLookup(int type, BaseNode item) {
    if (type == 2) {
      SecondNode deviceNode = (SecondNode) item;
      Intent intent = new Intent(this.activity, DevEditActivity.class);
      intent.putExtra("only_look_up", true);
      intent.putExtra("edit_from_dev", true);
      intent.putExtra("dev_bean", deviceNode.getmDevBean());
      startActivity(intent);
    } else if (type == 3) {
      ThirdNode channelNode = (ThirdNode) item;
      Intent intent = new Intent(this.activity, DevEditActivity.class);
      intent.putExtra("only_look_up", true);
      intent.putExtra("edit_from_dev", false);
      intent.putExtra("channel_bean", channelNode.getmChannel());
      startActivity(intent);
    }
    
  }
  
  /**
   * Rebuilds groupNodes from groupBeans and applies the expand flag to every group and device.
   */
  public final void buildNodeTree(boolean expand) {
    this.groupNodes.clear();
    
    for (int i = 0; i < this.groupBeans.size(); ++i) {
      FirstNode groupNode = new FirstNode(new ArrayList<>(), this.groupBeans.get(i));
      List<BaseNode> listItems = new ArrayList<>();
      
      for (DevBean devBean : this.groupBeans.get(i).getDevice_list()) {
        // Parent ids are written into each bean here because later lookups by group and device id
        // depend on them.
        devBean.setGroup_id(this.groupBeans.get(i).getGroup_id());
        SecondNode deviceNode = new SecondNode(new ArrayList<>(), devBean);
        List<BaseNode> channelNodes = new ArrayList<>();
        
        for (ChannelBean channelBean : devBean.getChannel_list()) {
          channelBean.setDevice_id(devBean.getDevice_id());
          channelBean.setGroup_id(devBean.getGroup_id());
          channelNodes.add(new ThirdNode(channelBean));
        }
        
        deviceNode.setChildNode(channelNodes);
        deviceNode.setExpanded(expand);
        listItems.add(deviceNode);
      }
      
      groupNode.setChildNode(listItems);
      groupNode.setExpanded(expand);
      this.groupNodes.add(groupNode);
    }
    
    this.treeAdapter.setList(this.groupNodes);
  }
  
  public final void showAddPopup() {
    View thisView = this.getLayoutInflater().inflate(R.layout.popwindow_device_add, null, false);
    // The last argument makes the popup focusable, so touches outside it dismiss it.
    this.popupWindow = new PopupWindow(thisView, this.getResources().getDimensionPixelSize(R.dimen.margin_120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
    
    thisView.findViewById(R.id.scan).setOnClickListener(this);
    thisView.findViewById(R.id.manual_add).setOnClickListener(this);
    thisView.findViewById(R.id.group_add).setOnClickListener(this);
    
    // Measuring with unspecified sizes (0, 0) gives a measured width before the popup is shown,
    // which the x offset needs.
    thisView.measure(0, 0);
    
    // Example: a popup 300 px wide with margin_42 at 42 px gets an x offset of -258 px from the
    // right button; the y offset is fixed at 50 px.
    this.popupWindow.showAsDropDown(this.topBar.getRightImg(), -thisView.getMeasuredWidth() + this.getResources().getDimensionPixelSize(R.dimen.margin_42), 50);
    thisView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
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
        // Returning false leaves the event unconsumed, so child views still get it.
        return false;
      }
    });
    // Dismissing by any path restores full window opacity, undoing the 0.5 dim set below.
    this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        setWindowAlpha(Float.valueOf(1.0F));
      }
    });
    this.setWindowAlpha(0.5F);
    
  }
  
  // Collapses the tree, expands the path to the search hit and scrolls to it.
  public final void scrollToSearchResult() {
    // Collapses everything first so the positions counted below match a tree where only the hit's
    // path is open.
    this.refreshAllNodes();
    
    // Counts channel rows of earlier devices in the matched group; only these sit between the
    // group row and the target.
    int totalMoveIndex = 0;
    for (int i = 0; i < this.groupNodes.size(); ++i) {
      FirstNode groupNode = (FirstNode)this.groupNodes.get(i);
      if (groupNode.getmGroupBean().getGroup_id().equals(this.searchResult.getGroup_id())) {
        this.treeAdapter.expand(this.treeAdapter.getItemPosition(groupNode));
        
        for (int j = 0; j < groupNode.getChildNode().size(); ++j) {
          SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
          if (deviceNode.getmDevBean().getDevice_id().equals(this.searchResult.getDevice_id())) {
            // A type of 2 scrolls to the device row itself; any other type goes on to look for the
            // channel.
            if (this.searchResult.getType() == 2) {
              // Example: if the hit is device 2 of the first group and the two devices before it
              // have 3 and 1 channels, totalMoveIndex is 4 and the target position is 6.
              this.layoutManager.smoothScrollToPosition(this.recyclerView, new RecyclerView.State(), totalMoveIndex + j + i);
              return;
            }
            this.treeAdapter.expand(this.treeAdapter.getItemPosition(deviceNode));
            
            for (int k = 0; k < deviceNode.getChildNode().size(); ++k) {
              
              ThirdNode channelNode = (ThirdNode) deviceNode.getChildNode().get(k);
              if (channelNode.getmChannel().getChannel_id() == this.searchResult.getChannel_id()) {
                // Example: channel k = 2 of the first device (j = 0) in the second group (i = 1),
                // with nothing counted before it, targets position 0 + 0 + 1 + 2 = 3.
                this.layoutManager.smoothScrollToPosition(this.recyclerView, new RecyclerView.State(), totalMoveIndex + j + i + k);
                return;
              }
            }
          } else {
            totalMoveIndex += deviceNode.getChildNode().size();
          }
        }
      }
    }
    
  }
  
  /**
   * Delivered on the main thread, so the reload may touch views directly.
   */
  @Subscribe(
          threadMode = ThreadMode.MAIN
  )
  public void handleEventBus(MsgEvent event) {
    if (event.getMsgTag() == 18) {
      this.refreshDevTree(true);
    }
    
  }
  
  @Override
  public void OnHomeGridClick(int position, HomeMenuItem item) {
    switch (position) {
      case 0:
        String[] permissions = new String[]{"android.permission.CAMERA"};
        // Camera permission is checked first; request code 1 brings a later grant back to
        // onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this.activity, permissions)) {
          this.startActivityForResult(new Intent(this.activity, CaptureActivity.class), 102);
        } else {
          EasyPermissions.requestPermissions(this, this.getString(R.string.permission_request, CommonPermissionUtils.getInstance().describePermissions(this.activity, permissions)), 1, permissions);
        }
        break;
      case 1:
        this.startActivityForResult(new Intent(this.activity, ManualAddDevActivity.class), 102);
        break;
      case 2:
        this.startActivityForResult(new Intent(this.activity, GroupAddActivity.class), 101);
        break;
      case 3:
        // Clears any old checks before switching modes, in the same order as the left and extend
        // buttons in onClick.
        this.clearSelection();
        this.toggleEditMode();
      default:
        break;
    }
    
  }
  
  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    // Request code 1 is the camera request from both scan paths, so a grant opens the scanner
    // directly.
    if (requestCode == 1) {
      this.startActivityForResult(new Intent(this.activity, CaptureActivity.class), 102);
    }
    
  }
  
  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
  }
  
  @Override
  public void onEdit(int type, BaseNode item) {
    if (type == 2) {
      SecondNode deviceNode = (SecondNode) item;
      Intent intent = new Intent(this.activity, DevEditActivity.class);
      intent.putExtra("edit_from_dev", true);
      intent.putExtra("only_look_up", deviceNode.getmDevBean().getOwn_type() == 2);
      intent.putExtra("dev_bean", deviceNode.getmDevBean());
      this.startActivityForResult(intent, 105);
    } else {
      if (type == 3) {
        ThirdNode channelNode = (ThirdNode) item;
        Intent intent = new Intent(this.activity, DevEditActivity.class);
        intent.putExtra("edit_from_dev", false);
        intent.putExtra("only_look_up", channelNode.getmChannel().getOwn_type() == 2);
        intent.putExtra("channel_bean", channelNode.getmChannel());
        this.startActivityForResult(intent, 105);
      } else if (type == 1) {
        FirstNode groupNode = (FirstNode) item;
        Intent intent = new Intent(this.activity, GroupEditActivity.class);
        intent.putExtra("dev_group", groupNode.getmGroupBean());
        this.startActivityForResult(intent, 103);
      }
      
    }
    
  }
  
  @Override
  public void onDelete(int type, BaseNode item) {
    if (type == 2 || type == 3) {
      this.deleteNode(type, item);
    } else if (type == 1) {
      FirstNode groupNode = (FirstNode) item;
      this.deleteGroup(groupNode.getmGroupBean().getGroup_id());
    }
    
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 100:
        // Request 100 returns the target group from GroupMoveActivity.
        if (resultCode == Activity.RESULT_OK) {
          String groupId = data.getStringExtra("group_id");
          // Leaves edit mode before the move; selectedNodes survives that switch, so the move
          // still sends the checked devices.
          this.toggleEditMode();
          this.moveSelectedToGroup(groupId);
        }
        break;
      case 101:
      case 102:
      case 103:
      case 105:
        if (resultCode == Activity.RESULT_OK) {
          this.refreshDevTree(true);
        }
        break;
      case 104:
        if (resultCode == Activity.RESULT_OK) {
          Bundle bundle = data.getExtras();
          // The search screen returns a DevSearch serialized under "dev_bean".
          this.searchResult = (DevSearch)bundle.getSerializable("dev_bean");
          this.scrollToSearchResult();
        }
        break;
      default:
        break;
    }
    
  }
  
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.activity = (MainActivity)context;
  }
  
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.scan:
        // Popup buttons dismiss the popup first, which also restores window opacity.
        this.popupWindow.dismiss();
        String[] sdStorage = new String[]{"android.permission.CAMERA"};
        if (EasyPermissions.hasPermissions(this.activity, sdStorage)) {
          this.startActivityForResult(new Intent(this.activity, CaptureActivity.class), 102);
        } else {
          EasyPermissions.requestPermissions(this, this.getString(R.string.permission_request, CommonPermissionUtils.getInstance().describePermissions(this.activity, sdStorage)), 1, sdStorage);
        }
        break;
      case R.id.manual_add:
        this.popupWindow.dismiss();
        this.startActivityForResult(new Intent(this.activity, ManualAddDevActivity.class), 102);
        break;
      case R.id.group_add:
        this.popupWindow.dismiss();
        this.startActivityForResult(new Intent(this.activity, GroupAddActivity.class), 101);
        break;
      case R.id.left_btn:
        this.clearSelection();
        this.toggleEditMode();
        break;
      case R.id.right_btn:
        this.showAddPopup();
        break;
      case R.id.search:
        Intent searchIntent = new Intent(this.activity, DevSearchActivity.class);
        // The whole group list is passed to the search screen as a Serializable extra.
        searchIntent.putExtra("DEV_LIST", (Serializable)this.groupBeans);
        this.startActivityForResult(searchIntent, 104);
        break;
      case R.id.group_move:
        // Without a selection the move screen is not opened.
        if (this.selectedNodes.size() <= 0) {
          return;
        }
        this.startActivityForResult(new Intent(this.activity, GroupMoveActivity.class), 100);
        break;
      case R.id.iv_guide:
        this.guideImage.setVisibility(View.GONE);
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setMsgTag(11);
        EventBus.getDefault().post(msgEvent);
        // Saving this flag keeps onResume from showing the guide again.
        LocalStore.INSTANCE.putBoolean("guide_device", true);
        break;
      default:
        break;
      case R.id.tv_right_extend:
      case R.id.right_btn_extend:
        this.clearSelection();
        this.toggleEditMode();
        break;
    }
    
  }
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }
  
  @Override
  @SuppressLint("InflateParams")
  @Nullable
  public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The view is inflated and set up only once; later calls return the same view, so the tree is
    // not refetched.
    if (this.contentView == null) {
      this.contentView = inflater.inflate(R.layout.fragment_device, null);
      this.initViews();
    } else {
      // A view may have only one parent, so the old container gives it up before it is returned
      // again.
      ViewGroup parent = (ViewGroup)this.contentView.getParent();
      if (parent != null) {
        parent.removeView(this.contentView);
      }
    }
    
    return this.contentView;
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    this.postColorEvent();
    if (!LocalStore.INSTANCE.getBoolean("guide_device", false)) {
      MsgEvent msgEvent = new MsgEvent();
      msgEvent.setMsgTag(10);
      EventBus.getDefault().post(msgEvent);
      this.guideImage.setVisibility(View.VISIBLE);
      this.guideImage.setOnClickListener(this);
    }
    
  }
  
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }
  
  @Override
  @SuppressLint({"SetTextI18n"})
  public void onCheck(int type, BaseNode item, boolean isChecked) {
    // A check always adds the node; an uncheck removes every entry with that device id, so adding
    // the same device twice does not leave a copy after one uncheck.
    if (isChecked) {
      this.selectedNodes.add(item);
    } else {
      this.removeDeviceFromSelection(item);
    }
    
    this.selectedNumText.setText(String.valueOf(this.selectedNodes.size()));
    // Only the label color changes here; the click listener set in initViews stays, and onClick
    // itself refuses an empty selection.
    if (this.selectedNodes.size() > 0) {
      this.groupMoveText.setTextColor(this.getResources().getColor(R.color.main));
    } else {
      this.groupMoveText.setTextColor(this.getResources().getColor(R.color.gray));
    }
    
  }
}
