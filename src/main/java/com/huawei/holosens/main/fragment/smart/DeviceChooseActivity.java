/*
 * Lets the user pick one channel from the account's devices and returns it to the caller as the
 * "dev_bean" result extra. onCreate sets up the list with the tree adapter and a click listener,
 * then loadDevices fetches every device once and fills the adapter. A device with one channel
 * becomes a plain channel row. A device with several channels becomes a group row holding one row
 * per channel. A tap on any channel row sets RESULT_OK and finishes, so the caller receives at
 * most one channel.
 */
package com.huawei.holosens.main.fragment.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobase.bean.AllDeviceBean;
import com.huawei.holobase.bean.DeviceBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.home.ChannelItem;
import com.huawei.holosens.main.fragment.home.DeviceGroupItem;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Picks the channel a statistics screen shows: the user's devices, a device of several channels
 * as a row that opens to its channels. A tapped channel goes back as "dev_bean".
 */
public class DeviceChooseActivity extends BaseActivity {
    /**
     * Shared by the click listener and loadDevices. It is set in onCreate before the load starts,
     * so the response callback always finds it.
     */
    private DevChooseSectionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_choose);
        // The bar has only a back icon; its clicks reach onClick below.
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.select_device, this);
        // The shared layout also holds a search bar and an add button, which this screen hides.
        findViewById(R.id.layout_search).setVisibility(View.GONE);
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        RecyclerView list = findViewById(R.id.dev_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DevChooseSectionAdapter(false);
        // Device rows take no check state here: a tap on them only opens or closes their channels.
        adapter.setCheckable(false);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // The position indexes the flattened node list, so it can be a group row or a
                // channel row inside an opened group.
                BaseNode item = adapter.getItem(position);
                if (item instanceof DeviceGroupItem) {
                    // Opening a group inserts its channel rows after it, which shifts the
                    // positions of the rows below.
                    adapter.toggleExpand(position);
                } else if (item instanceof ChannelItem) {
                    Intent data = new Intent();
                    data.putExtra("dev_bean", ((ChannelItem) item).getChannelBean());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
        // The load starts after the listener is attached, so rows are tappable as soon as they
        // appear.
        loadDevices();
    }

    private void loadDevices() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).getAllDevices(param).subscribe(new Action1<ResponseData<AllDeviceBean>>() {
            @Override
            public void call(ResponseData<AllDeviceBean> response) {
                // Any code but 1000 counts as a failure. A toast appears only for codes ErrorUtil
                // marks as shown, and the list keeps its old rows.
                if (response.getCode() != 1000) {
                    if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                    }
                    return;
                }
                // Single-channel devices first, then the devices of several channels.
                List<BaseNode> singles = new ArrayList<>();
                List<BaseNode> groups = new ArrayList<>();
                for (DeviceBean device : response.getData().getDevice_list()) {
                    List<ViewChannelBean> channels = device.getSingleChannelInfos();
                    // A device with no channel info, null or empty, gets no row at all.
                    if (channels == null || channels.isEmpty()) {
                        continue;
                    }
                    // Example: devices A (1 channel), B (3 channels) and C (1 channel) give the
                    // rows A's channel, C's channel, then B as a group of three channels.
                    if (channels.size() == 1) {
                        singles.add(new ChannelItem(channels.get(0)));
                    } else {
                        List<BaseNode> items = new ArrayList<>();
                        for (ViewChannelBean channel : channels) {
                            items.add(new ChannelItem(channel));
                        }
                        groups.add(new DeviceGroupItem(items, device));
                    }
                }
                // Single rows come first and groups after, each part in the server's order.
                singles.addAll(groups);
                // setList replaces the whole list, so a repeated load never duplicates rows.
                adapter.setList(singles);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // left_btn is the title bar's back icon.
        if (view.getId() == R.id.left_btn) {
            finish();
        }
    }
}
