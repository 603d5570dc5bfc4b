/*
 * Lets the user choose one NVR from the account's devices and returns the whole DeviceBean as the
 * "dev_bean" result extra. onCreate reads the caller's current choice from the "device_id" extra
 * and builds a flat adapter that marks that device with the active round check box. It then starts
 * loadDevices, which keeps only NVR devices and replaces the adapter's data. A tap returns the
 * tapped device at once, so the check mark only shows the previous choice.
 */
package com.huawei.holosens.main.fragment.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.AllDeviceBean;
import com.huawei.holobase.bean.DeviceBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.data.local.prefs.LocalStore;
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
 * Picks one NVR of the user's devices for the frequency screen; the device the caller passes as
 * "device_id" shows checked. A tapped NVR goes back as "dev_bean".
 */
public class DeviceNvrRadioActivity extends BaseActivity {
    /**
     * A flat list of NVR devices; each row shows a name and a round check box.
     */
    private BaseQuickAdapter<DeviceBean, BaseViewHolder> adapter;
    /**
     * The device id shown as checked. It is read once in onCreate, and a tap never changes it.
     */
    private String selectedId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_choose);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.select_device, this);
        findViewById(R.id.layout_search).setVisibility(View.GONE);
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        selectedId = getIntent().getStringExtra("device_id");
        RecyclerView list = findViewById(R.id.dev_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<DeviceBean, BaseViewHolder>(R.layout.item_choose_dev) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, DeviceBean item) {
                holder.setText(R.id.name, item.getDevice_name());
                // Only the row whose id equals selectedId gets the active icon. Every other row is
                // set back to the normal icon, which matters because recycled views keep their old
                // image.
                holder.setImageResource(R.id.btn_choose, TextUtils.equals(item.getDevice_id(), selectedId)
                        ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
            }
        };
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                Intent data = new Intent();
                // The tapped bean goes back without updating selectedId, since the screen finishes
                // right away.
                data.putExtra("dev_bean", adapter.getItem(position));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        loadDevices();
    }

    private void loadDevices() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).getAllDevices(param).subscribe(new Action1<ResponseData<AllDeviceBean>>() {
            @Override
            public void call(ResponseData<AllDeviceBean> response) {
                // Any code but 1000 counts as a failure. A toast appears only for codes ErrorUtil
                // marks as shown, and the list stays as it was.
                if (response.getCode() != 1000) {
                    if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                    }
                    return;
                }
                List<DeviceBean> nvrs = new ArrayList<>();
                for (DeviceBean device : response.getData().getDevice_list()) {
                    // Devices of other types are dropped, so an account without NVRs shows an
                    // empty list.
                    if (DeviceType.isNvr(device.getDevice_type())) {
                        nvrs.add(device);
                    }
                }
                // setList replaces the whole list, so reloading does not duplicate rows.
                adapter.setList(nvrs);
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
