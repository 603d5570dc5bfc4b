/*
 * Shows a spatial heat map for one device channel: a snapshot of the channel as a background
 * image, with a bitmap built from raw heat values shown over it. refreshData resolves the channel
 * from the stored "device/channel" string and the local channel cache. It then starts two view
 * model requests: fetchStatus for the snapshot and a heatmap_space command for the heat data.
 * Replies arrive on the view model's tertiary and secondary LiveData, which bindView subscribes to
 * through initObservers. The snapshot reply decides whether the image container or the empty
 * layout is shown. The heat reply is parsed into heatMapResult and drawn by renderHeatMap.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapParam;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapRes;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.SnapshotData;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.HeatMapUtils;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

/**
 * 空间
 */
public class SpaceHeatMapContentFragment extends BaseHeatMapContentFragment {
    /**
     * Holds the decoded snapshot; loadBackgroundImage clears it before every reload, so a failed
     * fetch leaves it blank rather than showing an old frame.
     */
    public ImageView bgImageView;

    /**
     * Receives the bitmap built from the raw heat values; requestHeatMapData clears it first for
     * the same reason.
     */
    public ImageView heatImageView;

    /**
     * Shown and hidden in opposition to emptyLayout; the snapshot observer and refreshData keep
     * exactly one of the two visible.
     */
    public FrameLayout imageContainer;

    public RelativeLayout emptyLayout;

    /**
     * Written by the heat observer just before renderHeatMap reads it, so renderHeatMap is only
     * meaningful after a successful reply.
     */
    public CMDHeatMapRes heatMapResult;

    public SpaceHeatMapContentFragment(int idx) {
        super(idx);
    }

    public SpaceHeatMapContentFragment() {
    }

    public final void loadBackgroundImage() {
        bgImageView.setImageBitmap(null);
        viewModel.fetchStatus(deviceId, channelId);
    }

    /**
     * Builds a heatmap_space command from the channel id, the type label for the current
     * dateDimension and dateString as the start time. It wraps these with the method name and
     * token headers. Integer.parseInt throws NumberFormatException if channelId is not a plain
     * integer.
     */
    public final void requestHeatMapData() {
        heatImageView.setImageBitmap(null);
        CMDHeatMapParam param = new CMDHeatMapParam();
        param.setChannelId(Integer.parseInt(channelId));
        param.setType(dimensionLabels.get(dateDimension));
        param.setStartTime(dateString);
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> extraParams = new LinkedHashMap<>();
        extraParams.put("method", "heatmap_space");
        // toJsonTree embeds the parameters as a nested JSON object rather than as an escaped
        // string.
        extraParams.put("param", new Gson().toJsonTree(param));
        requestParam.putAll(extraParams);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        viewModel.fetchChannelData(requestParam, deviceId, channelId);
    }

    /**
     * Called from the end of bindView, after the base binding, so both streams are observed for
     * the whole view lifetime.
     */
    public final void initObservers() {
        observeHeatMapData();
        observeSnapshotData();
    }

    public final void observeSnapshotData() {
        viewModel.getTertiaryLiveData().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> data) {
                hideLoading();
                // Every reply starts from the empty state; only showSnapshot with a decodable
                // bitmap switches the container back on, so each failure path ends on the empty
                // layout.
                imageContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);

                if (data.getCode() != ResponseData.SUCCESS_CODE) {
                    // Code 22001 returns quietly: no toast, but the empty layout stays shown.
                    if (data.getCode() == 22001) {
                        return;
                    }
                    ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                } else {
                    if (data.getData() == null) {
                        ToastUtils.showToastRes(context, R.string.snap_pic_data_empty);
                        return;
                    }
                    // A successful transport reply can still carry a device-side error code inside
                    // CmdResult, which gets its own message.
                    if (DevErrorUtil.INSTANCE.hasErrorCode(data.getData().getCode())) {
                        ToastUtils.showToastIfNotEmpty(activity, DevErrorUtil.INSTANCE.getErrorMessage(data.getData().getCode()));
                        return;
                    }
                    if (data.getData().getResult() == null) {
                        ToastUtils.showToastRes(context, R.string.snap_pic_data_empty);
                    } else {
                        // The untyped result is turned back into JSON text because SnapshotData
                        // decodes the bitmap from a JSON string.
                        String result = JsonUtil.toJson(data.getData().getResult());
                        showSnapshot(result);
                    }
                }
            }
        });
    }

    public final void observeHeatMapData() {
        viewModel.getSecondaryLiveData().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> data) {
                // Unlike the snapshot observer, this one neither hides the loading indicator nor
                // changes visibility; failures only toast.
                if (data.getCode() != ResponseData.SUCCESS_CODE) {
                    if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                        if (data.getCode() == 22001) {
                            return;
                        }
                        ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                    } else {
                        ToastUtils.showToastRes(activity, R.string.unknown_error);
                    }
                } else {
                    // When an error object is present, a nonzero code is reported and zero means
                    // the result is used. Without an error object, the outer CmdResult code
                    // decides the message.
                    if (data.getData() != null && data.getData().getError() != null) {
                        if (data.getData().getError().getErrorCode() != 0) {
                            if (DevErrorUtil.INSTANCE.hasErrorCode(data.getData().getError().getErrorCode())) {
                                ToastUtils.showToastIfNotEmpty(activity, DevErrorUtil.INSTANCE.getErrorMessage(data.getData().getError().getErrorCode()));
                            } else {
                                ToastUtils.showToastRes(activity, R.string.heat_data_not_obtained);
                            }
                        } else {
                            if (data.getData().getResult() == null) {
                                ToastUtils.showToastRes(activity, R.string.heat_data_not_obtained);
                            } else {
                                // A JSON round trip turns the generic result object into a typed
                                // CMDHeatMapRes.
                                Gson gson = new Gson();
                                String dataJson = gson.toJson(data.getData().getResult());
                                heatMapResult = gson.fromJson(dataJson, CMDHeatMapRes.class);
                                renderHeatMap();
                            }
                        }
                    } else {
                        if (data.getData() == null) {
                            ToastUtils.showToastRes(activity, R.string.heat_data_not_obtained);
                        } else {
                            if (DevErrorUtil.INSTANCE.hasErrorCode(data.getData().getCode())) {
                                ToastUtils.showToastIfNotEmpty(activity, DevErrorUtil.INSTANCE.getErrorMessage(data.getData().getCode()));
                            } else {
                                ToastUtils.showToastRes(activity, R.string.heat_data_not_obtained);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Gives both image views the screen width and a 16:9 height so the overlay lines up with the
     * background. For example, 1080 wide gives 1080 * 9 / 16 = 607, since integer division drops
     * the .5.
     */
    public final void adjustImageSize() {
        ViewGroup.LayoutParams layoutParams = bgImageView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth();
        layoutParams.width = screenWidth;
        layoutParams.height = layoutParams.width * 9 / 16;
        bgImageView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = heatImageView.getLayoutParams();
        layoutParams1.width = screenWidth;
        layoutParams1.height = layoutParams.width * 9 / 16;
        heatImageView.setLayoutParams(layoutParams1);
    }

    /**
     * Decodes the base64 heat values, then has HeatMapUtils build a bitmap of the reported width
     * and height. An empty string or a null bitmap toasts and returns with the overlay left blank.
     * initialized becomes true only after a bitmap is shown.
     */
    public final void renderHeatMap() {
        if (TextUtils.isEmpty(heatMapResult.getRawBase64())) {
            ToastUtils.showToastRes(context, R.string.heat_data_not_obtained);
            return;
        }
        byte[] heatMapRawData = Base64.decode(heatMapResult.getRawBase64(), Base64.DEFAULT);
        if (heatMapRawData == null) {
            ToastUtils.showToastRes(context, R.string.heat_data_not_obtained);
            return;
        }
        Bitmap realHeatImg = HeatMapUtils.createHeatMapBitmap(heatMapRawData, heatMapResult.getWidth(), heatMapResult.getHeight());
        if (realHeatImg == null) {
            ToastUtils.showToastRes(context, R.string.heat_data_not_obtained);
            return;
        }
        heatImageView.setImageBitmap(realHeatImg);
        initialized = true;
        bgImageView.setVisibility(View.VISIBLE);
    }

    /**
     * An empty string or undecodable data returns silently, leaving the empty layout that the
     * observer already showed.
     */
    public final void showSnapshot(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        Bitmap screenshot = SnapshotData.decodeBitmapFromJson(data);
        if (screenshot == null) {
            return;
        }

        bgImageView.setImageBitmap(screenshot);
        imageContainer.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void refreshData() {
        // For example, "dev/1" sets deviceName "dev" and channelName "1"; a value without a slash
        // keeps the previous names, and parts after the second are ignored.
        String device = LocalStore.INSTANCE.getString("heat_map_device");
        // 如果存在，则更新设备名和通道名
        if (!TextUtils.isEmpty(device)) {
            String[] deviceArr = device.split("/");
            if (deviceArr.length > 1) {
                deviceName = deviceArr[0];
                channelName = deviceArr[1];
            }
        }

        channel = channelDao.getByParentAndChannelId(deviceName, channelName);
        // No cached channel means no requests are sent and only the empty layout is shown.
        if (channel == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
        } else {
            // The snapshot observer hides this loading indicator; the heat observer does not.
            showLoading(false);
            emptyLayout.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
            loadBackgroundImage();
            requestHeatMapData();
        }
    }

    @Override
    public void bindView(View rootView) {
        bgImageView = rootView.findViewById(R.id.iv_heat_img_bg);
        heatImageView = rootView.findViewById(R.id.iv_heat_img);
        imageContainer = rootView.findViewById(R.id.fl_image_container);
        emptyLayout = rootView.findViewById(R.id.rl_empty);
        // Shows the empty layout immediately when there is no cached device, before any data
        // arrives.
        if (isNoCachedDevice()) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Views are sized before the base binding and observer registration.
        adjustImageSize();
        super.bindView(rootView);
        initObservers();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_space_heat_map_content;
    }
}
