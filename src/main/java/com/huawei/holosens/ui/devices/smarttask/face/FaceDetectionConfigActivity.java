/*
 * Lets the user draw the face-detection region for one camera channel over a live snapshot and
 * write it back to the device. onCreate binds views and listeners, then requests a 352x288 base64
 * snapshot. Whatever that reply is, its callback then loads the current face-detection config,
 * which applyParamJson turns into scaled areas on the drawing view. Buttons, the action ball, the
 * options panel and the tab strip all call the same add, reset, delete and select helpers, which
 * keep the drawing view, tab adapter and options panel in step. Saving validates the areas,
 * converts them back to device coordinates and sends face_detection_param_set.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter2;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParamBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterConfigBaseActivity;
import com.huawei.holosens.ui.devices.smarttask.view.ActionBallView;
import com.huawei.holosens.ui.devices.smarttask.view.AreasOptionsView;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 功能描述:人脸检测配置
 */
public class FaceDetectionConfigActivity extends PerimeterConfigBaseActivity {
    /** 人脸检测参数 */
    private FaceDetParamBean faceDetParamBean;
    /** 区域绘制视图 */
    private InvadeAreaView invadeAreaView;
    /** 区域选项视图 */
    private AreasOptionsView areasOptionsView;
    /** 圆形操作按钮 */
    private ActionBallView actionBallView;
    /** 区域标签适配器 */
    private RegionTabAdapter2 regionTabAdapter;
    /**
     * Horizontal strip of area-name tabs; addArea scrolls it so the newest tab is visible.
     */
    private RecyclerView regionRecyclerView;

    /** 初始化区域限制条件 设置最大区域数为1，每个区域最多10个区域点，然后开始区域创建 */
    private void initAreaLimits() {
        // Every load path in applyParamJson sets these same limits of one region with at most 10
        // points, either here or inline.
        invadeAreaView.setMaxRegionCount(1);
        invadeAreaView.setMaxPointCount(10);
        invadeAreaView.startCreatingArea();
    }

    /** 删除选中的区域，并于列表中去除， 且更新索引 前提是区域数量需要大于0 */
    private void deleteCheckedArea() {
        // -1 means no area is checked, so there is nothing to remove.
        if (invadeAreaView.getCheckedIndex() == -1) {
            return;
        }

        invadeAreaView.removeCheckedArea();

        // The checked index is read again after removal, so the tab selection and the panel follow
        // whichever area the view now marks; with no areas left, the tabs are emptied and the
        // panel is hidden.
        if (invadeAreaView.getAreas().size() > 0) {
            regionTabAdapter.setSelectedPosition(invadeAreaView.getCheckedIndex());
            areasOptionsView.setSelectedArea(invadeAreaView.getCurrentAreaName());
        } else {
            regionTabAdapter.setNewData(new ArrayList<>());
            areasOptionsView.setVisibility(View.GONE);
        }
    }

    private void showSnapshot(CmdResult<Object> cmdResult) {
        // A null drawable leaves the default background set in initViews in place.
        BitmapDrawable bitmapBackground = SmartTaskUtils.resultToDrawable(cmdResult);
        if (bitmapBackground != null) {
            invadeAreaView.setBackground(bitmapBackground);
        }
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        // The portrait and landscape layouts have separate buttons for the same action, so each
        // pair shares a case.
        switch (v.getId()) {
            case R.id.tv_portrait_add:
            case R.id.tv_land_add:
                addArea();
                break;
            case R.id.tv_portrait_reset:
            case R.id.tv_land_reset:
                resetAreas();
                break;
            case R.id.iv_portrait_delete:
            case R.id.iv_land_delete:
                deleteCheckedArea();
                break;
            case R.id.tv_land_title:
            case R.id.rl_land_back:
                // In landscape, the title and back return to portrait; in portrait, the
                // full-screen icon switches to landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_portrait_full_screen:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.tv_land_save:
            case R.id.event_track_fl_right:
                saveIfValid();
                break;
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void resetAreas() {
        // Clears every area, then rebuilds the tabs and panel from the now-empty list, which also
        // hides the panel.
        invadeAreaView.clearAreas();
        refreshAreaOptions();
    }

    /** 向相机发送人脸检测区域 */
    private void saveIfValid() {
        // Invalid areas stop the save, and nothing is sent.
        if (!invadeAreaView.validateAreas()) {
            return;
        }
        // 设置区域参数
        buildFaceDetParam();
    }

    /** 设置人脸检测参数 */
    private void buildFaceDetParam() {
        // The bean is null if the config load failed or never ran, so each level is created on
        // demand before the regions are rebuilt.
        if (faceDetParamBean == null) {
            faceDetParamBean = new FaceDetParamBean();
        }

        if (faceDetParamBean.getResult() == null) {
            faceDetParamBean.setResult(new FaceDetParam());
        }

        if (faceDetParamBean.getResult().getRegion() == null) {
            faceDetParamBean.getResult().setRegion(new ArrayList<>());
        }

        // Built fresh and then used to replace the whole region list, so areas deleted in the view
        // drop out of what is sent.
        List<FaceRegion> regionList = new ArrayList<>();
        FaceRegion regionParam;    // 相机反显区域原有数据
        FaceRegion region;          // 生成区域
        List<Point> points;
        for (int i = 0; i < invadeAreaView.getAreas().size(); i++) {
            InvadeArea area = invadeAreaView.getAreas().get(i);
            regionParam = null;
            // 按索引复用上次获取的相机区域参数
            if (area.getIndex() != -1) {
                for (int j = 0; j < faceDetParamBean.getResult().getRegion().size(); j++) {
                    if (area.getIndex() == faceDetParamBean.getResult().getRegion().get(j).getIndex()) {
                        regionParam = faceDetParamBean.getResult().getRegion().get(j);
                        break;
                    }
                }
            }

            if (regionParam == null) {
                region = new FaceRegion();
            } else {
                region = regionParam;
            }

            points = new ArrayList<>();
            for (Point point : area.getPoints()) {
                Point samplePoint = new Point();
                // Converts view coordinates to device coordinates by dividing by the load-time
                // scale; with scaleX 2.0, a view x of 201 becomes 100 because the cast truncates.
                samplePoint.x = (int) (point.x / scaleX);
                samplePoint.y = (int) (point.y / scaleY);
                points.add(samplePoint);
            }
            region.setDetect(true);
            region.setPoints(points);
            region.setPoint_cnt(points.size());
            // Stores -1 for a newly drawn area.
            region.setIndex(area.getIndex());
            region.setAreaName(area.getName());
            regionList.add(region);
        }

        faceDetParamBean.getResult().setRegion(regionList);
        // Detection is enabled only when at least one region remains; an empty list sends a
        // disabled config.
        faceDetParamBean.getResult().setEnable(faceDetParamBean.getResult().getRegion().size() > 0);
        faceDetParamBean.getResult().setChannel_id(channelId);
        sendParamToDevice();
    }

    private void selectArea(Integer position) {
        // Tapping the tab or option that is already selected does nothing.
        if (regionTabAdapter.getSelectedPosition() == position) {
            return;
        }
        regionTabAdapter.setSelectedPosition(position);
        // The view must be updated before the panel, because the panel reads the view's current
        // area name.
        invadeAreaView.selectArea(position);
        areasOptionsView.setSelectedArea(invadeAreaView.getCurrentAreaName());
    }

    /** 加载人脸检测配置 */
    private void requestFaceDetectionParam() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);
        JSONObject azParamJson = new JSONObject();
        try {
            // If this throws, the failure is only logged and the request goes out without
            // channel_id.
            azParamJson.put("channel_id", channelId);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        AbstractMap<String, Object> cmdMap = new LinkedHashMap<>();
        cmdMap.put("method", "face_detection_param_get");
        cmdMap.put("param", azParamJson);
        SendCmdInterfaceUtils.getInstance()
                             .sendParamMap(cmdMap, deviceId, String.valueOf(channelId))
                             .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                                 @Override public void call(ResponseData<CmdResult<Object>> data) {
                                     dismissLoading();
                                     // A success with no data or no result leaves the drawing view
                                     // unchanged.
                                     if (data.getCode() == ResponseData.SUCCESS_CODE) {
                                         if (data.getData() != null && data.getData().getResult() != null) {
                                             Gson gson = new Gson();
                                             // The reply is serialized back to JSON so
                                             // applyParamJson can parse it as a FaceDetParamBean,
                                             // whatever type the generic result was deserialized
                                             // into.
                                             applyParamJson(gson.toJson(data.getData()));
                                         }
                                     } else {
                                         // Error codes that ErrorUtil does not mark as showable
                                         // fail silently.
                                         if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                             ToastUtils.showToastIfNotEmpty(currentActivity,
                                                 ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                                         }
                                     }
                                 }
                             });
    }

    private void requestSnapshot() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Not dismissed in this callback; the config request that follows dismisses loading in its
        // own callback.
        showLoading(false);
        CMDHeatMapBgParam heatMapBgParam = new CMDHeatMapBgParam();
        heatMapBgParam.setChannel_id(channelId);
        // The snapshot is always requested at a fixed 352x288.
        heatMapBgParam.setWidth(352);
        heatMapBgParam.setHeight(288);
        AbstractMap<String, Object> cmdMap = new LinkedHashMap<>();
        cmdMap.put("method", "snapshot_get_base64");
        cmdMap.put("param", JSON.toJSON(heatMapBgParam));
        SendCmdInterfaceUtils.getInstance()
                             .sendParamMap(cmdMap, deviceId, String.valueOf(channelId))
                             .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                                 @Override public void call(ResponseData<CmdResult<Object>> data) {
                                     // Called first and on every reply, so the config loads even
                                     // when the snapshot fails.
                                     requestFaceDetectionParam();
                                     if (data.isSuccess()) {
                                         showSnapshot(data.getData());
                                     } else {
                                         if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                             ToastUtils.showToastIfNotEmpty(currentActivity,
                                                 ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                                         }
                                     }
                                 }
                             });
    }

    private void refreshAreaOptions() {
        // Tabs are rebuilt from scratch so there is exactly one per area, in the view's order.
        List<InvadeArea> areas = invadeAreaView.getAreas();
        regionTabAdapter.setNewInstance(new ArrayList<>());
        for (InvadeArea area : areas) {
            regionTabAdapter.addData(area.getName());
        }
        if (!areas.isEmpty()) {
            regionTabAdapter.setSelectedPosition(invadeAreaView.getCheckedIndex());
            areasOptionsView.setAreas(invadeAreaView);
        }
        // Hidden when there are no areas, even in landscape with the ball expanded.
        if (isAreasOptionsVisible()) {
            areasOptionsView.setVisibility(View.VISIBLE);
        } else {
            areasOptionsView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        bindViews();
        areasOptionsView = findViewById(R.id.tv_area_options);
        actionBallView = findViewById(R.id.ab_action_options);
        setupToolbar();
        invadeAreaView = findViewById(R.id.invade_area_view);
        // Placeholder background until showSnapshot replaces it.
        invadeAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);

        regionRecyclerView = findViewById(R.id.rv_region_list);
        regionRecyclerView.setHasFixedSize(true);
        regionRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        regionTabAdapter = new RegionTabAdapter2();
        regionRecyclerView.setAdapter(regionTabAdapter);

        previewContainer = findViewById(R.id.fl_area_region);
        // setupListeners uses the action ball, options panel, drawing view and tab adapter, so it
        // runs only after all of them are assigned.
        setupListeners();
        adjustLayoutSize(true);
    }

    private void initListeners() {
        setClickListeners();
    }

    private void setupListeners() {
        actionBallView.setOnItemClickListener(new Action1<Integer>() {
            @Override public void call(Integer id) {
                switch (id) {
                    case R.id.iv_action_options:
                        if (areasOptionsView == null) {
                            return;
                        }
                        // Each tap on the ball's options item collapses the panel, which is then
                        // shown only when isAreasOptionsVisible holds.
                        areasOptionsView.setAreasExpend(false);
                        if (isAreasOptionsVisible()) {
                            areasOptionsView.setAreas(invadeAreaView);
                            areasOptionsView.setVisibility(View.VISIBLE);
                        } else {
                            areasOptionsView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.tv_add:
                        addArea();
                        break;
                    case R.id.tv_reset:
                        resetAreas();
                        break;
                    case R.id.tv_delete:
                        deleteCheckedArea();
                        break;
                    case R.id.tv_back:
                        onBackPressed();
                        break;
                    case R.id.tv_save:
                        saveIfValid();
                        break;
                    default:
                        Timber.d("unknown condition");
                }
            }
        });

        areasOptionsView.setOnItemClickListener(new Action1<Integer>() {
            @Override public void call(Integer position) {
                selectArea(position);
            }
        });

        invadeAreaView.setOnAreaChangeListener(new Action1<String>() {
            @Override public void call(String areaName) {
                if (areasOptionsView == null) {
                    return;
                }
                // The panel is refreshed on every area add or removal that the view reports.
                areasOptionsView.setAreas(invadeAreaView);
                if (isAreasOptionsVisible()) {
                    areasOptionsView.setVisibility(View.VISIBLE);
                } else {
                    areasOptionsView.setVisibility(View.GONE);
                }

                // A known name is an area removed, so its tab goes; an unknown name is appended as a new tab.
                if (regionTabAdapter.getData().contains(areaName)) {
                    regionTabAdapter.remove(areaName);
                } else {
                    regionTabAdapter.addData(areaName);
                }
            }
        });

        regionTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(@androidx.annotation.NonNull BaseQuickAdapter adapter, @androidx.annotation.NonNull View view, int position) {
                selectArea(position);
            }
        });
    }

    private void setupToolbar() {
        String title = getIntent().getStringExtra("title");
        // The bar title comes from the launching intent's "title" extra.
        getTopBarLayout().setTopBar(com.huawei.holosens.R.drawable.selector_back_icon, -1, title, this);
        getTopBarLayout().setRightTextRes(R.string.save);
    }

    /** jsonObject应用到界面反显 */
    private void applyParamJson(String jsonObject) {
        Gson gson = new Gson();
        // Replaces any bean held before, so later saves reuse the region objects from this reply.
        faceDetParamBean = gson.fromJson(jsonObject, FaceDetParamBean.class);
        if (faceDetParamBean == null || faceDetParamBean.getResult() == null
                || faceDetParamBean.getResult().getRegion() == null) {
            // A missing bean, result or region list each falls back to an empty view in which the
            // user starts drawing.
            if (faceDetParamBean == null || faceDetParamBean.getResult() == null) {
                initAreaLimits();
            } else {
                invadeAreaView.setMaxRegionCount(1);
                invadeAreaView.setMaxPointCount(10);
                invadeAreaView.startCreatingArea();
            }
        } else {
            List<String> defaultAreaNames = new ArrayList<>();
            List<InvadeArea> defaultAreas = new ArrayList<>();
            for (int j = 0; j < faceDetParamBean.getResult().getRegion().size(); j++) {
                FaceRegion region = faceDetParamBean.getResult().getRegion().get(j);
                // Regions without points are never shown, and since buildFaceDetParam replaces the
                // whole list, they are not resent on save.
                if (region.getPoints() == null) {
                    continue;
                }
                InvadeArea area = new InvadeArea();
                area.setIndex(region.getIndex());
                List<Point> samplePoints = new ArrayList<>();
                for (Point point : region.getPoints()) {
                    // Converts device coordinates to view coordinates, the inverse of
                    // buildFaceDetParam; with scaleX 2.0, a device x of 100 is drawn at 200.
                    samplePoints.add(new Point((int) (point.x * scaleX), (int) (point.y * scaleY)));
                }
                area.setPoints(samplePoints);
                // Only the first region kept is marked current.
                area.setCurrent(defaultAreas.size() == 0);
                area.setName(region.getAreaName());
                defaultAreas.add(area);
                defaultAreaNames.add(region.getAreaName());
            }
            invadeAreaView.setMaxRegionCount(1);
            invadeAreaView.setMaxPointCount(10);

            // If every region lacked points, the user starts drawing as if there were none.
            if (defaultAreas.isEmpty()) {
                invadeAreaView.startCreatingArea();
            } else {
                regionTabAdapter.setNewInstance(defaultAreaNames);
                invadeAreaView.setRegionData(defaultAreas);
            }
        }
        // Runs on every path, so the panel reflects either the loaded areas or the empty state.
        areasOptionsView.setAreas(invadeAreaView);
    }

    private boolean isAreasOptionsVisible() {
        // All three must hold: landscape orientation, the action ball expanded, and at least one
        // area.
        return orientation == Configuration.ORIENTATION_LANDSCAPE && actionBallView.isExpanded() && !invadeAreaView.getAreas()
                                                                                                    .isEmpty();
    }

    private void addArea() {
        // -1 means the view added nothing, so the tabs and panel are left unchanged.
        if (invadeAreaView.addAreaAtCenter() == -1) {
            return;
        }
        areasOptionsView.setAreas(invadeAreaView);
        // 刚添加的区域是 选中的
        regionTabAdapter.setSelectedPosition(invadeAreaView.getAreas().size() - 1);
        // 滑动到最后一个标签
        regionRecyclerView.scrollToPosition(regionTabAdapter.getItemCount() - 1);
        // 更新区域选项面板可见性
        if (isAreasOptionsVisible()) {
            areasOptionsView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_statistics_config2);
        initViews();
        initListeners();
        // Runs last because its callbacks use the views and adapter that initViews sets up.
        requestSnapshot();
    }

    private void sendParamToDevice() {
        showLoading(false);
        AbstractMap<String, Object> cmdMap = new LinkedHashMap<>();
        cmdMap.put("method", "face_detection_param_set");
        // Sends only the result part of the bean, which buildFaceDetParam has just filled.
        cmdMap.put("param", JSON.toJSON(faceDetParamBean.getResult()));
        SendCmdInterfaceUtils.getInstance()
            .sendParamMap(cmdMap, deviceId, String.valueOf(channelId))
            .subscribe(
                new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        // The result is handled only after the loading indicator is dismissed.
                        dismissLoadingWithListener(() -> handleResult(data));
                    }

                    private void handleResult(ResponseData data) {
                        SmartTaskUtils.handleOperationResult(FaceDetectionConfigActivity.this, data);
                    }
                });
    }

    @Override public void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Landscape shows the action ball, and shows the panel only if isAreasOptionsVisible
        // holds; portrait hides both.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBallView.setVisibility(View.VISIBLE);
            if (isAreasOptionsVisible()) {
                areasOptionsView.setVisibility(View.VISIBLE);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            actionBallView.setVisibility(View.GONE);
            areasOptionsView.setVisibility(View.GONE);
        }
    }
}
