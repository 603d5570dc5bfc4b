/*
 * onCreate picks the page mode once, from the device id extra. An empty id sets up the channel
 * list and summary text; otherwise it sets up the package list and buy button. Each mode hides the
 * other mode's button and observes its own view model data. onResume reloads that data every time
 * the screen returns, so results from the purchase screen or the channel picker appear without
 * result handling. The loading indicator follows the view model's loading flag, and queryPurchases
 * runs once per creation in both modes.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;

/**
 * The cloud storage page, opened from the home advert or for one device's channel. Without a
 * channel it sums up the own channels by cloud storage state and lists the first ten, with an
 * entry to pick a channel to enable cloud storage for; with a channel it lists that channel's
 * packages and buys another one. Owned purchases the server has not confirmed yet are re-submitted
 * on opening.
 */
public class CloudStorageSummaryActivity extends BaseActivity {
    /**
     * Intent keys written by start; onCreate reads back the device and channel ids.
     */
    public static final String EXTRA_FROM_HOME = "from_home";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    /**
     * Request code for the purchase screen that buyPackage starts.
     */
    public static final int REQUEST_BUY = 100;

    public CloudStorageViewModel viewModel;
    public String deviceId;
    public String channelId;
    /**
     * The last package list received for the channel. buyPackage scans it to see whether a package
     * is in use; it stays null until the first successful answer.
     */
    public ArrayList<ResourcesBean> resources;
    public PackageListAdapter packageAdapter;
    public CloudStorageSelectDeviceAdapter channelAdapter;

    /**
     * Opens the summary mode, which onCreate chooses because the device id is null.
     */
    public static void startSummaryPage(Context context, boolean fromHome) {
        start(context, fromHome, null, null);
    }

    /**
     * Opens the channel mode; an empty device id would open the summary mode instead.
     */
    public static void startChannelPage(Context context, boolean fromHome, String deviceId, String channelId) {
        start(context, fromHome, deviceId, channelId);
    }

    public static void start(Context context, boolean fromHome, String deviceId, String channelId) {
        Intent intent = new Intent(context, CloudStorageSummaryActivity.class);
        intent.putExtra(EXTRA_FROM_HOME, fromHome);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_summary);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.cloud_storage, this);
        deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        viewModel = new ViewModelProvider(this, new CloudStorageViewModelFactory()).get(CloudStorageViewModel.class);
        // Any value other than TRUE, including null, hides the indicator.
        viewModel.getLoading().observe(this, loading -> {
            if (Boolean.TRUE.equals(loading)) {
                showLoading(false);
            } else {
                dismissLoading();
            }
        });
        RecyclerView list = findViewById(R.id.rv_cloud_storage);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Mode rule: a null or empty device id means the summary page, whatever the channel id is.
        if (TextUtils.isEmpty(deviceId)) {
            initSummaryPage(list);
        } else {
            initChannelPage(list);
        }
        // Runs in both modes, once per creation rather than on every resume.
        viewModel.queryPurchases(this);
    }

    public final void initSummaryPage(RecyclerView list) {
        // The buy button belongs to the channel mode, so here it is hidden and gets no listener.
        findViewById(R.id.tv_buy_pay).setVisibility(View.GONE);
        TextView enable = findViewById(R.id.tv_enable_cloud_storage);
        enable.setOnClickListener(this);
        channelAdapter = new CloudStorageSelectDeviceAdapter();
        // A tap opens this same activity in channel mode for the tapped channel, with fromHome
        // false.
        channelAdapter.setOnItemClickListener((adapter, view, position) -> {
            Channel channel = channelAdapter.getItem(position);
            startChannelPage(this, false, channel.getParentDeviceId(), channel.getChannelId());
        });
        list.setAdapter(channelAdapter);
        TextView summary = findViewById(R.id.tv_summary);
        // Counts are passed in the order expired, not opened, in use.
        viewModel.getPackageSummary().observe(this, bean -> summary.setText(getString(
                R.string.cloud_storage_summary_count, bean.getExpireCount(), bean.getNotOpenCount(), bean.getUsingCount())));
        // Each emission replaces all rows.
        viewModel.getCloudChannels().observe(this, channels -> channelAdapter.setNewInstance(channels));
    }

    public final void initChannelPage(RecyclerView list) {
        // The enable entry belongs to the summary mode, so here it is hidden.
        findViewById(R.id.tv_enable_cloud_storage).setVisibility(View.GONE);
        findViewById(R.id.tv_buy_pay).setOnClickListener(this);
        packageAdapter = new PackageListAdapter(new ArrayList<>());
        list.setAdapter(packageAdapter);
        viewModel.getAddDeviceResult().observe(this, responseData -> {
            // On failure resources keeps its previous value, so buyPackage still judges by the
            // last good list.
            if (responseData != null && responseData.isSuccess() && responseData.getData() != null) {
                resources = responseData.getData().getResources();
                // The adapter gets its own copy, so changes the adapter makes to its list do not
                // reach resources.
                packageAdapter.setNewInstance(resources == null ? new ArrayList<>() : new ArrayList<>(resources));
            } else {
                showErrorToastIfNeed(responseData);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the purchase screen or the channel picker
        // refreshes the page. addDevice is the call whose answer fills the package list.
        if (TextUtils.isEmpty(deviceId)) {
            viewModel.loadCloudChannelSummary();
        } else {
            viewModel.addDevice(deviceId, channelId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_enable_cloud_storage) {
            // Started without a result request, so a purchase confirmed there reaches this page
            // only through the reload in onResume.
            startActivity(new Intent(this, SelectDeviceForCloudStorageActivity.class));
        } else if (v.getId() == R.id.tv_buy_pay) {
            buyPackage();
        }
    }

    /**
     * With a package in use the user picks whether the new one takes effect now or when the
     * current one ends.
     */
    public final void buyPackage() {
        // The channel is read synchronously from the local database. A missing row leaves model
        // null, and the check below refuses it.
        Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(deviceId, channelId);
        String model = channel == null ? null
                : TextUtils.isEmpty(channel.getChannelModel()) ? channel.getParentDeviceModel() : channel.getChannelModel();
        if (TextUtils.isEmpty(model)) {
            ToastUtils.showToastRes(this, R.string.model_empty);
            return;
        }
        // True if any package in the last list is in use. With no list yet it stays false and the
        // purchase starts at once.
        boolean inUse = false;
        if (resources != null) {
            for (ResourcesBean res : resources) {
                inUse |= res.isInUse();
            }
        }
        if (!inUse) {
            // With no package in use, the new one takes effect now ("NOW").
            BuyActivity.startForResult(this, deviceId, channelId, "NOW", "", "", "", REQUEST_BUY, model);
            return;
        }
        // channel is non-null here, because a null channel leaves model empty and has already
        // returned.
        String name = channel.getChannelName() == null ? "" : channel.getChannelName();
        SelectTakeEffectTimeDialog dialog = new SelectTakeEffectTimeDialog(this, name, 0);
        // waitTakeEffect true maps to "NEXT", which BuyActivity answers with RESULT_RENEWED; false
        // maps to "NOW".
        dialog.setResultListener(waitTakeEffect -> BuyActivity.startForResult(this, deviceId, channelId,
                waitTakeEffect ? "NEXT" : "NOW", "", "", "", REQUEST_BUY, model));
        dialog.show();
    }
}
