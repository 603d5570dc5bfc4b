/*
 * Shows a device model's characteristics. onCreate sets up the views and a
 * DeviceBasicInfoViewModel, observes its characteristic LiveData and asks it to fetch by the
 * "model" extra. showCharacteristic fills the name, description lines, icon and key specification
 * list from each reply. It returns early on a failed or empty reply, and when there are no key
 * specs.
 */
package com.huawei.holosens.ui.devices.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.adapter.KeySpecificationListAdapter;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;

import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 设备特征页面: the name, picture, description and key specifications of a device model.
 */
public class DeviceCharacteristicActivity extends BaseActivity {
    public ImageView iconImage;
    public TextView nameText;
    public TextView descText;
    public KeySpecificationListAdapter adapter;
    public DeviceBasicInfoViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_characteristic);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.device_characteristics, this);
        iconImage = findViewById(R.id.iv_device_icon);
        nameText = findViewById(R.id.tv_device_name);
        descText = findViewById(R.id.tv_device_desc);
        RecyclerView specsView = findViewById(R.id.rv_key_specifications);
        specsView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KeySpecificationListAdapter();
        specsView.setAdapter(adapter);

        viewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory())
                .get(DeviceBasicInfoViewModel.class);
        viewModel.getCharacteristicLive().observe(this, this::showCharacteristic);
        // A missing extra is fetched as an empty model string rather than null.
        CharSequence model = getIntent().getCharSequenceExtra("model");
        viewModel.fetchCharacteristic(model == null ? "" : model.toString());
    }

    public void showCharacteristic(ResponseData<DeviceCharacteristic> data) {
        DeviceCharacteristic characteristic = data.getData();
        // A failed or empty reply leaves the screen as it was, with no message shown.
        if (!data.isSuccess() || characteristic == null) {
            return;
        }
        nameText.setText(characteristic.getDeviceName());
        if (characteristic.getDeviceDesc() != null) {
            // Description entries are shown one per line, e.g. two entries become two lines.
            descText.setText(TextUtils.join("\n", characteristic.getDeviceDesc()));
        }
        if (!TextUtils.isEmpty(characteristic.getIconUrl())) {
            Glide.with(iconImage).load(characteristic.getIconUrl()).into(iconImage);
        }
        // Name, description and icon are already set by now, so missing key specs only leave the
        // list as it was.
        if (TextUtils.isEmpty(characteristic.getKeySpecs())) {
            return;
        }
        try {
            // keySpecs must be a JSON object string; LinkedHashMap keeps its key order in the
            // list. Gson turns JSON numbers in the Object values into Double, so 4 arrives as 4.0.
            Map<String, Object> specs = new Gson().fromJson(characteristic.getKeySpecs(),
                    new TypeToken<LinkedHashMap<String, Object>>() {
                    }.getType());
            adapter.setSpecifications(specs);
        } catch (JsonSyntaxException e) {
            Timber.d("key specs not a map");
        }
    }
}
