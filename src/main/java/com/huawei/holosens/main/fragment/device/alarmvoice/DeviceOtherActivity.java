/*
 * Lets the user pick up to ten channels on other devices and passes them on to
 * AlarmVoiceUploadListActivity together with the file name and file data it received. onCreate
 * reads the intent extras, initViews builds the list, and loadDevices fetches all devices and
 * fills the adapter. Single-channel devices come first, followed by NVR groups. The selection
 * lives in two places: each ViewChannelBean's checked flag and the selectedChannels list. The item
 * click listener keeps both in step. The subscription is kept in a field so onDestroy can
 * unsubscribe it.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holobase.bean.AllDeviceBean;
import com.huawei.holobase.bean.DeviceBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holobasic.utils.MD5Util;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.main.fragment.smart.DevChooseSectionAdapter;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import com.huawei.holosens.main.fragment.home.ChannelItem;
import com.huawei.holosens.main.fragment.home.DeviceGroupItem;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class DeviceOtherActivity extends BaseActivity {
    public TextView addButton;
    public RecyclerView recyclerView;
    public DevChooseSectionAdapter sectionAdapter;

    public String deviceId;
    public int channelId;

    /**
     * Holds the same bean instances whose checked flag is set. The click listener caps it at 10
     * entries, and it is sent whole to the upload list screen.
     */
    public List<ViewChannelBean> selectedChannels = new ArrayList<>();
    public String selectedFilename;
    public String fileData;

    /**
     * Kept so onDestroy can cancel the device request and its callback once the screen is gone.
     */
    private Subscription devicesSubscription;

    @Override
    public void onDestroy() {
        if (devicesSubscription != null) {
            devicesSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_other);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_to_other_device, this);

        deviceId = getIntent().getStringExtra("device_id");
        // Defaults to 0 when the extra is absent. Together with deviceId, it hides the source
        // channel from the list.
        channelId = getIntent().getIntExtra("channel_id", 0);
        selectedFilename = getIntent().getStringExtra("selected_filename");
        fileData = getIntent().getStringExtra("file_data");
        MD5Util.md5(fileData);

        initViews();
        loadDevices();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button closes the screen. The add button does nothing while nothing is
        // selected. Otherwise it opens the upload list and closes this screen.
        if (id != R.id.left_btn) {
            if (id != R.id.btn_add) {
                return;
            }
            if (selectedChannels.size() == 0) {
                return;
            }
            Intent intent = new Intent(this, AlarmVoiceUploadListActivity.class);
            // The cast works because the field is created as an ArrayList, which is Serializable.
            intent.putExtra("SELECTED_CHANNEL", (Serializable) selectedChannels);
            intent.putExtra("selected_filename", selectedFilename);
            intent.putExtra("file_data", fileData);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    public final void initViews() {
        addButton = findViewById(R.id.btn_add);
        // Starts the counter label at 0. The click listener rewrites it after every toggle.
        addButton.setText(getString(R.string.add_count, 0));
        addButton.setOnClickListener(this);

        recyclerView = findView(R.id.dev_list);
        sectionAdapter = new DevChooseSectionAdapter(true);
        sectionAdapter.setCheckable(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.mContext, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.scheduleLayoutAnimation();
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(sectionAdapter);
        sectionAdapter.addChildClickViewIds(R.id.btn_more, R.id.layout_channel_alarm);
        sectionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping a group row expands or collapses it. Tapping a channel row toggles that
                // channel's selection.
                BaseNode item = sectionAdapter.getItem(position);
                if (item instanceof DeviceGroupItem) {
                    sectionAdapter.toggleExpand(position);
                } else if (item instanceof ChannelItem) {
                    ViewChannelBean bean = ((ChannelItem) item).getChannelBean();
                    if (bean == null) {
                        return;
                    }
                    // The cap is checked before toggling, so unchecking is always allowed. For
                    // example, with 10 selected, tapping an unchecked channel only shows the
                    // toast, while tapping a checked one drops the count to 9.
                    if (!bean.isChecked() && selectedChannels.size() >= 10) {
                        ToastUtils.showToastIfNotEmpty(App.getInstance(), "最多只能选择10个设备");
                        return;
                    }
                    bean.setChecked(!bean.isChecked());
                    sectionAdapter.notifyItemChanged(position);
                    if (bean.isChecked()) {
                        selectedChannels.add(bean);
                    } else {
                        // Removes the entry equal to bean. The list holds the same bean objects
                        // added on checking.
                        selectedChannels.remove(bean);
                    }
                    addButton.setText(getString(R.string.add_count, selectedChannels.size()));
                    // The button is disabled at zero selections, which matches the empty-list
                    // guard in onClick.
                    addButton.setEnabled(selectedChannels.size() > 0);
                }
            }
        });
    }

    public final void loadDevices() {
        BaseRequestParam requestParam = new BaseRequestParam();
        // The request carries headers built from the token saved in LocalStore.
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        devicesSubscription = AppImpl.getInstance(this.mContext).getAllDevices(requestParam).subscribe(new Action1<ResponseData<AllDeviceBean>>() {

            @Override
            public void call(ResponseData<AllDeviceBean> responseData) {
                // Code 1000 rebuilds the list. Any other code shows a toast only when ErrorUtil
                // says it should be shown.
                if (responseData.getCode() == 1000) {
                    recyclerView.setAdapter(sectionAdapter);

                    List<BaseNode> allDataList = new ArrayList<>();
                    List<BaseNode> singleItems = new ArrayList<>();
                    List<DeviceBean> allDeviceList = responseData.getData().getDevice_list();
                    for (DeviceBean device : allDeviceList) {
                        int online = device.getOnline_state();
                        int own_type = device.getOwn_type();
                        // Only devices with online_state 1 and own_type 1 are listed. All others
                        // are skipped.
                        if (online == 1 && own_type == 1) {
                            // The try block is per device, so one failing device is dropped and
                            // the loop continues. For example, a non-NVR device with an empty
                            // channel list throws on get(0) and is skipped.
                            try {
                                boolean isNVR = DeviceType.isNvr(device.getDevice_type());

                                if (isNVR) {
                                    // Of the types isNvr accepts, only a device_type equal to
                                    // "NVR" (ignoring case) is shown. Other NVR types add nothing.
                                    if (device.getDevice_type().equalsIgnoreCase("NVR")) {
                                        List<BaseNode> itemList = new ArrayList<>();
                                        for (ViewChannelBean item : device.getSingleChannelInfos()) {
                                            // Only channels with channel_state 1 are kept. Each
                                            // one gets its parent's device type and own type.
                                            if (item.getChannel_state() == 1) {
                                                item.setDevice_type(device.getDevice_type());
                                                item.setOwn_type(device.getOwn_type());
                                                // Only the exact source channel is hidden. For
                                                // example, with deviceId D and channelId 2, channel
                                                // D/2 is left out but D/3 is still listed.
                                                if (!TextUtils.equals(deviceId, item.getDevice_id()) || channelId != item.getChannel_id()) {
                                                    itemList.add(new ChannelItem(item));
                                                }
                                            }
                                        }
                                        // The group is added even if every channel was filtered
                                        // out, leaving an empty group.
                                        allDataList.add(new DeviceGroupItem(itemList, device));
                                    }
                                } else {
                                    // A single device is shown through its first channel. It is
                                    // hidden when its device id matches deviceId, whatever the
                                    // channel id.
                                    if (!TextUtils.equals(deviceId, device.getSingleChannelInfos().get(0).getDevice_id())) {
                                        singleItems.add(new ChannelItem(device.getSingleChannelInfos().get(0)));
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // 将单个item插入到最前面
                    allDataList.addAll(0, singleItems);
                    // setList replaces the whole list, so each reply redraws it from scratch.
                    sectionAdapter.setList(allDataList);
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }

            }
        });
    }

}
