/*
 * Lets the user pick device channels to share. loadDevices fetches every device using the stored
 * token and drops devices according to three intent flags. It then builds a tree list:
 * single-channel devices appear first as flat channel rows, and NVR devices follow as expandable
 * groups with their channels as children. Checkbox taps keep each group's state and its children
 * in step, then retainSelectList rebuilds dataList and updates the Next button. Next hands
 * dataList to ShareSendActivity. The search row opens DevSearchActivity with devGroups, and its
 * result scrolls the list to the matching row. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holobase.bean.AllDeviceBean;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holobase.bean.DeviceBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.home.share.adapter.DevChooseToShareAdapter;
import com.huawei.holosens.main.fragment.home.share.bean.ShareChannelTransBean;
import com.huawei.holosens.main.fragment.device.DevSearchActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

import com.huawei.holosens.main.fragment.home.ChannelItem;
import com.huawei.holosens.main.fragment.home.DeviceGroupItem;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.entity.node.BaseNode;
import org.greenrobot.eventbus.Subscribe;
import com.huawei.holosens.utils.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * 分享设备选择.
 */
public class DeviceChooseToShareActivity extends BaseActivity {
    public TextView tvNext;
    public RecyclerView recyView;
    public DevChooseToShareAdapter adapter;
    /**
     * After each successful load this holds exactly one group, which collects every device that
     * passed the filters; it is the list handed to the search screen.
     */
    public List<DevGroupBean> devGroups = new ArrayList<>();
    /**
     * These three defaults are overwritten in onCreate from intent extras.
     */
    public boolean filterOwn = false;
    public boolean filterOffline = true;
    public boolean filter1800 = false;
    /**
     * Rebuilt from scratch by retainSelectList after every checkbox change; its size is the count
     * shown on the Next button.
     */
    public ArrayList<ShareChannelTransBean> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_choose_to_share);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.share, this);
        // The owner-only extra defaults to true and the other two default to false, so a caller
        // passing no extras gets only owned devices, online or offline.
        filterOwn = getIntent().getBooleanExtra("only_owner", true);
        filterOffline = getIntent().getBooleanExtra("filter_offline", false);
        filter1800 = getIntent().getBooleanExtra("filter_1800", false);
        // initViews must run before loadDevices, because the response callback uses recyView and
        // adapter.
        initViews();
        loadDevices();
        EventBus.getDefault().register(this);
    }

    public final void initViews() {
        findViewById(R.id.layout_search).setOnClickListener(this);
        tvNext = findViewById(R.id.btn_add);
        tvNext.setOnClickListener(this);
        // Next starts disabled with a count of 0 and is only enabled by retainSelectList once
        // something is checked.
        tvNext.setEnabled(false);
        tvNext.setText(getString(R.string.next_step_and_count, dataList.size()));
        recyView = (RecyclerView) findView(R.id.dev_list);
        adapter = new DevChooseToShareAdapter();
        adapter.setSelectListener(new Action1<List<ViewChannelBean>>() {
            @Override
            public void call(List<ViewChannelBean> viewChannelBeans) {
                for (ViewChannelBean channelBean : viewChannelBeans) {
                }
            }
        });
        // A span count of 1 makes the grid behave as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        recyView.setLayoutManager(gridLayoutManager);
        recyView.scheduleLayoutAnimation();
        recyView.setHasFixedSize(true);
        recyView.setAdapter(adapter);
        // Only taps on these two checkbox ids reach onItemChildClick below.
        adapter.addChildClickViewIds(R.id.cb_channel, R.id.cb_section);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // CompoundButton toggles itself before its click listener runs, so check is the
                // box's new state.
                boolean check = ((CheckBox) view).isChecked();
                switch (view.getId()) {
                    case R.id.cb_channel:
                        // For cb_channel the row at position is a ChannelItem. Its bean flag is
                        // the source of truth that the adapter redraws from.
                        ChannelItem channelItem = (ChannelItem) DeviceChooseToShareActivity.this.adapter.getData().get(position);
                        channelItem.getChannelBean().setChecked(check);
                        List<BaseNode> listItems = DeviceChooseToShareActivity.this.adapter.getData();
                        // Finds the parent group by matching device_id across the whole flat list.
                        // A single-channel row has no group, so nothing matches and only its own
                        // flag changes.
                        for (int k = 0; k < listItems.size(); k++) {
                            BaseNode listItem = listItems.get(k);
                            if (listItem instanceof DeviceGroupItem && TextUtils
                                    .equals(channelItem.getChannelBean().getDevice_id(), ((DeviceGroupItem) listItem).getDeviceBean().getDevice_id())) {
                                //判断这个item下面所有chlidren是否都选中
                                List<BaseNode> chidList = ((DeviceGroupItem) listItem).getChildNode();
                                int count = 0;
                                for (int j = 0; j < chidList.size(); j++) {
                                    ChannelItem chidItem = (ChannelItem) chidList.get(j);
                                    if (chidItem.getChannelBean().isChecked()) {
                                        count++;
                                    }
                                }
                                // The group box follows its children. For example, with 3 children
                                // and 2 checked, count is 2, not 3, so the group is cleared.
                                // Checking the third child makes count 3, so the group becomes
                                // checked.
                                if (count == chidList.size()) {
                                    ((DeviceGroupItem) listItem).setChecked(true);
                                } else {
                                    ((DeviceGroupItem) listItem).setChecked(false);
                                }
                            }
                        }
                        break;
                    case R.id.cb_section:
                        // A group tap sets the group and all of its children to the same state,
                        // whether or not the group is expanded.
                        DeviceGroupItem deviceGroupItem = (DeviceGroupItem) DeviceChooseToShareActivity.this.adapter.getData().get(position);
                        deviceGroupItem.setChecked(check);
                        List<BaseNode> listItems1 = deviceGroupItem.getChildNode();
                        for (int j = 0; j < listItems1.size(); j++) {
                            ((ChannelItem) listItems1.get(j)).getChannelBean().setChecked(check);
                        }
                        break;
                    default:
                        break;
                }
                // The whole list is redrawn so that both group and child checkboxes reflect the
                // changed beans. The selection summary is then recomputed from those beans.
                DeviceChooseToShareActivity.this.adapter.notifyDataSetChanged();
                DeviceChooseToShareActivity.this.retainSelectList();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                BaseNode listItem = DeviceChooseToShareActivity.this.adapter.getItem(position);
                // Tapping a group row toggles its expansion. Tapping a channel row clicks its
                // checkbox, so it follows the same selection path as tapping the box directly.
                if (listItem instanceof DeviceGroupItem) {
                    DeviceChooseToShareActivity.this.adapter.notifyDataSetChanged();
                    DeviceChooseToShareActivity.this.adapter.expandOrCollapse(position);
                } else if (listItem instanceof ChannelItem) {
                    CheckBox cbChannel = (CheckBox) view.findViewById(R.id.cb_channel);
                    cbChannel.performClick();
                }
            }
        });
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used by the search row in onClick. The result carries a
        // DevSearch under "dev_bean".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            DevSearch devSearch = (DevSearch) bundle.getSerializable("dev_bean");
            scrollToDevice(convertSearchToChannel(devSearch));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search:
                Intent search = new Intent(this, DevSearchActivity.class);
                // devGroups is declared as a List but is an ArrayList at runtime, which the
                // Serializable cast relies on.
                search.putExtra("DEV_LIST", (Serializable) devGroups);
                startActivityForResult(search, 100);
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(this, ShareSendActivity.class);
                // The selection is passed as a Parcelable list under "share_data".
                intent.putParcelableArrayListExtra("share_data", dataList);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public final void loadDevices() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // The device request carries headers built from the token in local storage.
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).getAllDevices(baseRequestParam).subscribe(new Action1<ResponseData<AllDeviceBean>>() {
            @Override
            public void call(ResponseData<AllDeviceBean> allDeviceBeanResponseData) {
                // Only response code 1000 rebuilds the list. For other codes a toast appears only
                // when ErrorUtil says the code should be shown, and the current list is left as it
                // was.
                if (allDeviceBeanResponseData.getCode() == 1000) {
                    recyView.setAdapter(adapter);
                    List<BaseNode> data = new ArrayList<>();
                    List<BaseNode> singleChannelList = new ArrayList<>();
                    // A placeholder group with empty strings and zero counts, used only to carry
                    // allList into devGroups.
                    DevGroupBean allGroupItem = new DevGroupBean("", "", 0, 0, 0, 0, 0);
                    List<DevBean> allList = new ArrayList<>();
                    for (DeviceBean deviceBean : allDeviceBeanResponseData.getData().getDevice_list()) {
                        // A device is skipped when filterOffline is set and online_state is not 1,
                        // when filterOwn is set and own_type is not 1, or when filter1800 is set
                        // and its type is "MEdge" in any letter case. For example, an offline
                        // owned device is dropped only if filterOffline is true.
                        if ((filterOffline && deviceBean.getOnline_state() != 1) || (filterOwn && deviceBean.getOwn_type() != 1) || (
                                filter1800 && deviceBean.getDevice_type().equalsIgnoreCase("MEdge"))) {
                            continue;// filter
                        }
                        // An exception while converting one device is printed and only that device
                        // is left out of allList. Loading then continues with the next device.
                        try {
                            DevBean allDevBean = new DevBean(deviceBean.getDevice_id(), deviceBean.getDevice_name(), deviceBean.getDevice_type(), deviceBean.getOnline_state(), deviceBean.getDevice_update());
                            allDevBean.setOwn_type(deviceBean.getOwn_type());//是否是自己的设备 1：是
                            allDevBean.setAbility(deviceBean.getAbility());
                            // An NVR becomes a group row whose children wrap its channel infos.
                            // Each channel also gets a ChannelBean copy, with the device's owner
                            // type, for the devGroups entry.
                            if (DeviceType.isNvr(deviceBean.getDevice_type())) {
                                List<BaseNode> channelList = new ArrayList<>();
                                List<ChannelBean> channelBeans = new ArrayList<>();
                                for (ViewChannelBean channelBean : deviceBean.getSingleChannelInfos()) {
                                    channelBean.setOwn_type(deviceBean.getOwn_type());//是否是自己的设备 1：是
                                    channelList.add(new ChannelItem(channelBean));
                                    ChannelBean channel = new ChannelBean();
                                    channel.setChannel_name(channelBean.getChannel_name());
                                    channel.setChannel_id(channelBean.getChannel_id());
                                    channel.setDevice_id(channelBean.getDevice_id());
                                    channel.setDevice_type(channelBean.getDevice_type());
                                    channel.setChannel_state(channelBean.getChannel_state());
                                    channel.setOwn_type(channelBean.getOwn_type());//是否是自己的设备 1：是
                                    channel.setChannel_ability(channelBean.getChannel_ability());
                                    channel.setShared_times(channelBean.getShared_num());
                                    channelBeans.add(channel);
                                }
                                data.add(new DeviceGroupItem(channelList, deviceBean));
                                allDevBean.setChannel_list(channelBeans);
                            } else {//单通道处理
                                // Any other device is shown as one flat row built from its first
                                // channel info, and its devGroups entry gets an empty channel
                                // list.
                                singleChannelList.add(new ChannelItem(deviceBean.getSingleChannelInfos().get(0)));
                                allDevBean.setChannel_list(new ArrayList<>());
                            }
                            allList.add(allDevBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    allGroupItem.setDevice_list(allList);
                    // Clearing before adding keeps devGroups at one group across repeated loads.
                    devGroups.clear();
                    devGroups.add(allGroupItem);
                    //把单通道放在最头部
                    data.addAll(0, singleChannelList);
                    // setList replaces all rows. The result is every single-channel row in server
                    // order, followed by every NVR group in server order.
                    adapter.setList(data);
                } else if (ErrorUtil.INSTANCE.shouldShowError(allDeviceBeanResponseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(allDeviceBeanResponseData.getCode()));
                }
            }
        });
    }

    /**
     * Walks the top-level rows from the start and collapses each group it reaches. A group matches
     * on device id plus device name equal to the searched name. A channel row matches on device
     * id, channel id and channel name. The scan stops at the first match, and nothing scrolls if
     * there is no match.
     */
    public final void scrollToDevice(ViewChannelBean needFind) {
        List<BaseNode> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            BaseNode globDevice = list.get(i);
            if (globDevice instanceof DeviceGroupItem) {
                DeviceBean temp = ((DeviceGroupItem) globDevice).getDeviceBean();
                adapter.collapse(i);
                if (temp.getDevice_id().equals(needFind.getDevice_id()) && temp.getDevice_name().equals(needFind.getChannel_name())) {
                    recyView.smoothScrollToPosition(i);
                    break;
                }
            } else if (globDevice instanceof ChannelItem) {
                ViewChannelBean channelBean = ((ChannelItem) globDevice).getChannelBean();
                if (channelBean.getDevice_id().equals(needFind.getDevice_id()) && channelBean.getChannel_id() == needFind.getChannel_id() && channelBean
                        .getChannel_name().equals(needFind.getChannel_name())) {
                    recyView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Only the name, device id and channel id are carried over. The search name is stored as
     * channel_name, which scrollToDevice compares against both device names and channel names.
     */
    public final ViewChannelBean convertSearchToChannel(DevSearch devSearch) {
        ViewChannelBean viewChannelBean = new ViewChannelBean();
        viewChannelBean.setChannel_name(devSearch.getName());
        viewChannelBean.setDevice_id(devSearch.getDevice_id());
        viewChannelBean.setChannel_id(devSearch.getChannel_id());
        return viewChannelBean;
    }

    /**
     * Delivered on the main thread. Message tag 16 closes this screen and every other tag is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent event) {
        switch (event.getMsgTag()) {
            case 16:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Collects checked channels from the adapter's flat data. Channels of a collapsed group are
     * not rows, so they are read through getChildNode.
     */
    public final void retainSelectList() {
        dataList.clear();
        List<BaseNode> listItems = adapter.getData();
        if (listItems == null) {
            return;
        }
        for (BaseNode listItem : listItems) {
            if (listItem instanceof ChannelItem) {
                ChannelItem channelBean = (ChannelItem) listItem;
                if (channelBean.getChannelBean().isChecked()) {
                    // A checked flat row is recorded under its own channel name.
                    dataList.add(new ShareChannelTransBean(channelBean.getChannelBean().getDevice_id(), channelBean.getChannelBean().getChannel_id(), channelBean.getChannelBean().getDevice_type(), channelBean.getChannelBean().getChannel_name(), true));
                }
            } else if (listItem instanceof DeviceGroupItem) {
                // expanded children are already part of the list itself
                if (((DeviceGroupItem) listItem).isExpanded()) {
                    continue;
                }
                // A checked child of a collapsed group is recorded under the group's device name
                // instead of its channel name.
                List<BaseNode> channelBeans = ((DeviceGroupItem) listItem).getChildNode();
                for (int i = 0; i < channelBeans.size(); i++) {
                    ChannelItem channelBean = (ChannelItem) channelBeans.get(i);
                    if (channelBean.getChannelBean().isChecked()) {
                        dataList.add(new ShareChannelTransBean(channelBean.getChannelBean().getDevice_id(), channelBean.getChannelBean().getChannel_id(), channelBean.getChannelBean().getDevice_type(), ((DeviceGroupItem) listItem).getDeviceBean().getDevice_name(), true));
                    }
                }
            }
        }
        // For example, two checked single-channel rows plus a collapsed group with 2 of 4 children
        // checked give a size of 4, so Next is enabled and shows 4.
        if (dataList.size() == 0) {
            tvNext.setEnabled(false);
        } else {
            tvNext.setEnabled(true);
        }
        tvNext.setText(getString(R.string.next_step_and_count, dataList.size()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a finished activity no longer receives
        // MsgEvent.
        EventBus.getDefault().unregister(this);
    }
}
