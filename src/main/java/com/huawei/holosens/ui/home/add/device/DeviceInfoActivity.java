package com.huawei.holosens.ui.home.add.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.heatmap.data.DevChannelBean;
import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.add.data.model.EnterpriseAddedDeviceInfo;
import com.huawei.holosens.ui.home.data.SwitchPlayRepository;
import com.huawei.holosens.ui.home.live.MultiViewViewModel;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import rx.Observable;

/**
 * Shown once an enterprise device has been added: it names the device and, with the organization
 * it went to, and on confirm reads the device as the server knows it (its detail and its channels,
 * as the multi-view reads one device), tells the enterprise home list (event "device_added") so
 * that the list shows the device in its organization, then closes with OK.
 */
public class DeviceInfoActivity extends BaseActivity {
    private String deviceId;
    private DevOrgBean devOrgBean;

    public static void startDeviceInfo(Activity activity, String deviceId, String addMode, DevOrgBean devOrgBean,
        int requestCode) {
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("add_mode", addMode);
        intent.putExtra("dev_org_bean", devOrgBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_added);
        deviceId = getIntent().getStringExtra("device_id");
        devOrgBean = (DevOrgBean) getIntent().getSerializableExtra("dev_org_bean");
        TextView deviceIdText = findViewById(R.id.tv_device_id);
        deviceIdText.setText(getString(R.string.device_sn_number, deviceId));
        findViewById(R.id.btn_device_added_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_device_added_done) {
            Observable.zip(DeviceDetailRepository.INSTANCE.fetchDeviceInfo(deviceId, false),
                    SwitchPlayRepository.INSTANCE.fetchChannelsByDevice(deviceId), MultiViewViewModel::mergeDevChannel)
                    .subscribe(this::postAddedDevice);
            setResult(RESULT_OK);
            finish();
        } else {
            super.onClick(v);
        }
    }

    /**
     * The home builds the device's row and its org's counts from this device: its name, type,
     * state and channels as read (counted as SwitchPlayViewActivity counts them), or its id alone
     * when the read failed.
     */
    private void postAddedDevice(ResponseData<DevChannelBean> devChannel) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        if (devChannel.isDataNotNull()) {
            List<Channel> channels = devChannel.getData().getChannelListResult().getChannels();
            int onlineCount = 0;
            int ownType = 0;
            for (Channel channel : channels) {
                if ("ONLINE".equals(channel.getChannelState())) {
                    onlineCount += 1;
                }
                ownType = channel.getOwnType();
            }
            device = BeanTransformUtil.devInfoBeanToDevice(devChannel.getData().getDevInfo(), ownType, onlineCount,
                    channels.size());
            device.setChannels(channels);
        }
        LiveEventBus.get("device_added").post(new EnterpriseAddedDeviceInfo(device, devOrgBean));
    }
}
