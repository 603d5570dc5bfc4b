/*
 * Lets the user draw the face detection region for one device channel on top of a camera snapshot,
 * and writes that region back to the device. On create, the views are wired first and then a
 * base64 snapshot is requested. That request's callback starts the face detection parameter
 * request, whose result is parsed into mData and turned into polygons scaled into view pixels.
 * Edits from the portrait buttons, the landscape buttons and the floating action ball all go
 * through the same add, delete, reset, select and save methods, which keep the polygon view, the
 * horizontal tab list and the area options panel in step. Saving checks the polygons, scales the
 * points back into device coordinates, merges them into mData's regions and sends the set command,
 * closing the screen on success.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter2;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgRes;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParamBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterConfigBaseActivity;
import com.huawei.holosens.ui.devices.smarttask.view.ActionBallView;
import com.huawei.holosens.ui.devices.smarttask.view.AreasOptionsView;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView2;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 人脸检测新版
 */
public class FacedetectionConfigActivity2 extends PerimeterConfigBaseActivity {
    /**
     * Limits handed to the area view: at most 10 points per polygon and a single region. Every
     * setView path and initAreaView apply this same pair before the view builds its areas.
     */
    private final int DEFAULT_MAX_POINT_COUNT = 10;
    private final int DEFAULT_MAX_REGION_COUNT = 1;
    private RecyclerView mRecyclerView;
    private RegionTabAdapter2 mAdapter;
    /**
     * Holds the last parameter bean read from the device, and stays null until loadData's response
     * is parsed. saveData edits its result in place and sends it back, so fields this screen does
     * not touch keep the values the device returned.
     */
    private FaceDetParamBean mData;
    private InvadeAreaView2 mAreaView;
    /**
     * List of area names shown beside the action ball in landscape. It is re-synced with mAreaView
     * after each add, delete, reset and selection.
     */
    private AreasOptionsView mAreaOptions;
    /**
     * Floating control used in landscape; its item ids lead to the same handlers as the on-screen
     * buttons.
     */
    private ActionBallView mActionOptions;

    /**
     * Order matters here: the views and listeners must exist before getBackgroundPic runs, because
     * its callback goes on to loadData, which then fills mAreaView, mAdapter and mAreaOptions.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_statistics_config2);
        initView();
        setOnClickListener();
        getBackgroundPic();
    }

    /**
     * Landscape shows the action ball, and shows the area list only when showAreaOptions allows
     * it. Portrait hides both, so returning to portrait clears the landscape controls. Any other
     * orientation value changes nothing.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActionOptions.setVisibility(View.VISIBLE);
            if (showAreaOptions()) {
                mAreaOptions.setVisibility(View.VISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mActionOptions.setVisibility(View.GONE);
            mAreaOptions.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the inherited orientation is landscape, the action ball is expanded and at
     * least one area exists, so the area list is not shown empty or over a collapsed ball.
     */
    private boolean showAreaOptions() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                && mActionOptions.isExpanded() && !mAreaView.getAreas().isEmpty();
    }

    private void initView() {
        bindViews();
        mAreaOptions = findViewById(R.id.tv_area_options);
        mActionOptions = findViewById(R.id.ab_action_options);
        // Ids from the action ball map to the same actions as onClick's buttons. The ball's own
        // toggle first collapses the area list, then shows or hides it according to
        // showAreaOptions.
        mActionOptions.setOnItemClickListener((id) -> {
            switch (id) {
                case R.id.tv_back:
                    onBackPressed();
                    break;
                case R.id.tv_save:
                    saveAreas();
                    break;
                case R.id.tv_reset:
                    resetArea();
                    break;
                case R.id.tv_add:
                    addArea();
                    break;
                case R.id.tv_delete:
                    deleteArea();
                    break;
                case R.id.iv_action_options:
                    mAreaOptions.setAreasExpend(false);
                    if (showAreaOptions()) {
                        mAreaOptions.setVisibility(View.VISIBLE);
                    } else {
                        mAreaOptions.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        });
        mAreaOptions.setOnItemClickListener(this::selectArea);
        String title = getIntent().getStringExtra("title");
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, title, this);
        getTopBarView().setRightTextRes(R.string.save);

        // 区域显示
        mAreaView = (InvadeAreaView2) findViewById(R.id.invade_area_view);
        // Placeholder background, shown until getBackgroundPic decodes a snapshot and replaces it.
        mAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);
        // Called by the area view when an area changes. The options panel gets the fresh area list
        // and selection. The value passed in is removed from the tab list if it is already there
        // and appended otherwise.
        mAreaView.setOnAreaChangeListener(area -> {
            if (mAreaOptions != null) {
                mAreaOptions.setAreas(mAreaView.getAreas());
            }
            mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
            if (mAdapter.getData().contains(area)) {
                mAdapter.remove(area);
            } else {
                mAdapter.addData(area);
            }
        });

        mRecyclerView = findViewById(R.id.rv_region_list);
        mRecyclerView.setHasFixedSize(true);
        // Tabs scroll horizontally. A tab click goes through selectArea, the same path as a pick
        // in the area options panel.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RegionTabAdapter2();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> selectArea(position));
        previewContainer = findViewById(R.id.fl_area_region);

        adjustLayoutSize(true);
    }

    /**
     * Applies the default limits, then has the view build its initial areas through initAreas.
     * Used when the device returned no parameter result.
     */
    private void initAreaView() {
        mAreaView.setMaxRegionCount(DEFAULT_MAX_REGION_COUNT);
        mAreaView.setMaxPointCount(DEFAULT_MAX_POINT_COUNT);
        mAreaView.initAreas();
    }

    private void setOnClickListener() {
        setClickListeners();
    }

    /**
     * The portrait and landscape layouts have separate buttons for the same action, so paired ids
     * share a case. The full-screen icon requests landscape, and the landscape back button or
     * title requests portrait.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.rl_land_back:
            case R.id.tv_land_title:
                exitFullScreen();
                break;
            case R.id.event_track_fl_right:
            case R.id.tv_land_save:
                saveAreas();
                break;
            case R.id.tv_land_reset:
            case R.id.tv_portrait_reset:
                resetArea();
                break;
            case R.id.tv_land_add:
            case R.id.tv_portrait_add:
                addArea();
                break;
            case R.id.iv_land_delete:
            case R.id.iv_portrait_delete:
                deleteArea();
                break;
            case R.id.iv_portrait_full_screen:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    private void exitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Clears the drawn areas, then rebuilds the tab titles from whatever areas the view still
     * reports, naming each one as the area string plus its index. The selection is restored only
     * when areas remain, since an empty list has no position to select.
     */
    private void resetArea() {
        mAreaView.resetView();
        List<InvadeArea> list = mAreaView.getAreas();
        mAdapter.setNewInstance(new ArrayList<>());
        for (InvadeArea inv : list) {
            mAdapter.addData(getString(R.string.area) + inv.getIndex());
        }
        if (!list.isEmpty()) {
            mAdapter.setSelectedPosition(mAreaView.getCheckedIndex());
            mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
        }
    }

    /**
     * A result of -1 from the view stops the method before anything is synced. Otherwise the new
     * area is treated as the last one in the list, hence selecting size - 1 and scrolling the tabs
     * to the end.
     */
    private void addArea() {
        if (mAreaView.addArea() == -1) {
            return;
        }
        mAreaOptions.setAreas(mAreaView.getAreas());
        mAdapter.setSelectedPosition(mAreaView.getAreas().size() - 1);
        mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        if (showAreaOptions()) {
            mAreaOptions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A checked index of -1 means nothing is selected, so there is nothing to delete. After
     * removal, the view's new checked index is mirrored to the tabs and the options panel. If no
     * areas are left, the tabs are cleared and the panel is hidden.
     */
    private void deleteArea() {
        if (mAreaView.getCheckedIndex() == -1) {
            return;
        }
        mAreaView.removeCurrentArea();
        if (mAreaView.getAreas().size() > 0) {
            mAdapter.setSelectedPosition(mAreaView.getCheckedIndex());
            mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
        } else {
            mAdapter.setNewData(new ArrayList<>());
            mAreaOptions.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when the position is already selected. Otherwise it updates the tabs, then the
     * polygon view, then the options panel, which reads the current name back from the view.
     */
    private void selectArea(Integer position) {
        if (mAdapter.getSelectedPosition() == position) {
            return;
        }
        mAdapter.setSelectedPosition(position);
        mAreaView.selectArea(position);
        mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
    }

    /**
     * When checkAreasPoints returns false, nothing is sent and the screen stays open.
     */
    private void saveAreas() {
        // 规则是所有多边形必须完整，部分多边形不完整提示下无法保存
        boolean isSuccess = mAreaView.checkAreasPoints();
        if (!isSuccess) {
            return;
        }
        saveData();
    }

    /**
     * With no device id, neither this request nor loadData runs, so the area view is not set up
     * from device data. The snapshot is requested as base64 at width 352 and height 288.
     */
    private void getBackgroundPic() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // The loading indicator started here is dismissed only in loadData's callback, which this
        // request's callback leads to.
        loading(false);
        CMDHeatMapBgParam heatMapBgParam = new CMDHeatMapBgParam();
        heatMapBgParam.setChannel_id(channelId);
        heatMapBgParam.setWidth(352);
        heatMapBgParam.setHeight(288);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> itemParam = new LinkedHashMap<>();
        itemParam.put("method", "snapshot_get_base64");
        itemParam.put("param", JSON.toJSON(heatMapBgParam));
        SendCmdInterfaceUtils.getInstance().sendParamMap(itemParam, deviceId,
                String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> resultData) {
                // loadData is called first and whatever the result, so the parameters still load
                // when the snapshot fails or comes back empty.
                loadData();
                if (resultData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (resultData.getData() != null && resultData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        // The untyped result is written back to JSON and read as CMDHeatMapBgRes
                        // to get typed fields. An empty data string keeps the placeholder
                        // background.
                        String strResult = gson.toJson(resultData.getData().getResult());
                        CMDHeatMapBgRes bgResRes = gson.fromJson(strResult, CMDHeatMapBgRes.class);
                        if (TextUtils.isEmpty(bgResRes.getData())) {
                            return;
                        }
                        // The base64 text is decoded to image bytes, and the bitmap becomes the
                        // area view's background behind the polygons.
                        byte[] bitmapArray = Base64.decode(bgResRes.getData(), Base64.DEFAULT);
                        Bitmap decodedImage = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(decodedImage);
                        mAreaView.setBackground(bitmapDrawable);
                    }
                } else {
                    // A non-success code shows a toast only when ErrorUtil says that code should
                    // be shown.
                    if (ErrorUtil.INSTANCE.shouldShowError(resultData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(resultData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Requests the channel's face detection parameters. Only a success code with a non-null result
     * reaches setView.
     */
    private void loadData() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        loading(false);
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> itemParam = new LinkedHashMap<>();
        itemParam.put("method", "face_detection_param_get");
        itemParam.put("param", param);
        SendCmdInterfaceUtils.getInstance().sendParamMap(itemParam, deviceId,
                String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> resultData) {
                dismissLoading();
                if (resultData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (resultData.getData() != null && resultData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        // The whole command result is serialized, not just its result field,
                        // because FaceDetParamBean is read from that wrapper and exposes the
                        // parameters through getResult.
                        String strResult = gson.toJson(resultData.getData());
                        setView(strResult);
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(resultData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(resultData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * When the bean, its result or its region list is missing, both inner branches apply the same
     * 10-point, one-region limits and the view builds its own initial areas. Otherwise each region
     * that has points becomes an InvadeArea, and its name becomes a tab title. Regions without
     * points are skipped for both, so titles and areas stay aligned.
     */
    private void setView(String result) {
        Gson gson = new Gson();
        mData = gson.fromJson(result, FaceDetParamBean.class);
        if (mData == null || mData.getResult() == null || mData.getResult().getRegion() == null) {
            if (mData != null && mData.getResult() != null) {
                mAreaView.setMaxRegionCount(DEFAULT_MAX_REGION_COUNT);
                mAreaView.setMaxPointCount(DEFAULT_MAX_POINT_COUNT);
                mAreaView.initAreas();
            } else {
                initAreaView();
            }
        } else {
            List<String> titles = new ArrayList<>();
            List<InvadeArea> areas = new ArrayList<>();
            for (int i = 0; i < mData.getResult().getRegion().size(); i++) {
                FaceRegion region = mData.getResult().getRegion().get(i);
                if (region.getPoints() != null) {
                    InvadeArea area = new InvadeArea();
                    area.setIndex(region.getIndex());
                    List<Point> points = new ArrayList<>();
                    // Example: with scaleX 2.0 and scaleY 1.5, device point (100, 50) becomes
                    // (200, 75). The int cast drops any fraction.
                    for (Point p : region.getPoints()) {
                        // Device coordinates are multiplied into view pixels by scaleX and
                        // scaleY. saveData reverses this by dividing.
                        points.add(new Point((int) (p.x * scaleX), (int) (p.y * scaleY)));
                    }
                    area.setPoints(points);
                    // Only the first kept area is marked current, so the view starts with that one
                    // selected.
                    area.setCurrent(areas.size() == 0);
                    areas.add(area);
                    titles.add(region.getAreaName());
                }
            }
            mAreaView.setMaxRegionCount(DEFAULT_MAX_REGION_COUNT);
            mAreaView.setMaxPointCount(DEFAULT_MAX_POINT_COUNT);
            // If every region lacked points, the view falls back to its own initial areas and the
            // tab list is left unchanged.
            if (areas.isEmpty()) {
                mAreaView.initAreas();
            } else {
                mAdapter.setNewInstance(titles);
                mAreaView.setRegionData(areas);
            }
        }
        // Runs after every branch, so the options panel shows whichever areas and selection the
        // view ended with.
        mAreaOptions.setAreas(mAreaView.getAreas());
        mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
    }

    /**
     * Any null part of mData is created first, so a save works even when nothing was loaded. max
     * starts as the highest index among the loaded regions.
     */
    private void saveData() {
        if (mData == null) {
            mData = new FaceDetParamBean();
        }
        if (mData.getResult() == null) {
            mData.setResult(new FaceDetParam());
        }
        if (mData.getResult().getRegion() == null) {
            mData.getResult().setRegion(new ArrayList<>());
        }
        int max = 0;
        for (FaceRegion region : mData.getResult().getRegion()) {
            if (region.getIndex() > max) {
                max = region.getIndex();
            }
        }
        // Each area, in view order, maps to one region. An area whose index matches a loaded
        // region reuses that region object, and each match lowers max by one. Loaded regions with
        // no matching area are left out of the new list, so deleting an area drops its region on
        // save.
        List<FaceRegion> list = new ArrayList<>();
        for (int i = 0; i < mAreaView.getAreas().size(); i++) {
            FaceRegion region = null;
            InvadeArea area = mAreaView.getAreas().get(i);
            if (area.getIndex() != -1) {
                for (int j = 0; j < mData.getResult().getRegion().size(); j++) {
                    if (area.getIndex() == mData.getResult().getRegion().get(j).getIndex()) {
                        region = mData.getResult().getRegion().get(j);
                        max--;
                    }
                }
            }
            if (region == null) {
                region = new FaceRegion();
            }

            // Reverses setView's scaling by dividing by scaleX and scaleY; for example, (200, 75)
            // at 2.0 and 1.5 goes back to (100, 50). point_cnt is kept equal to the size of the
            // point list.
            List<Point> devicePoints = new ArrayList<>();
            for (Point point : area.getPoints()) {
                devicePoints.add(new Point((int) (point.x / scaleX), (int) (point.y / scaleY)));
            }
            region.setDetect(true);
            region.setPoints(devicePoints);
            region.setPoint_cnt(devicePoints.size());
            // Example: loaded indices 1 and 2 give max 2. Area 0 with index 1 matches and lowers
            // max to 1. Area 1 with index -1 gets a new region, and if that region's index is not
            // positive it becomes 1 + 1 + 1 = 3.
            if (region.getIndex() <= 0) {
                region.setIndex(max + i + 1);
            }
            // A reused region keeps its loaded name; a new or unnamed region is named the area
            // string plus its index.
            if (TextUtils.isEmpty(region.getAreaName())) {
                region.setAreaName(getString(R.string.area) + region.getIndex());
            }
            list.add(region);
        }
        mData.getResult().setRegion(list);
        // Detection is enabled exactly when at least one region is sent, so saving with every area
        // deleted turns it off.
        mData.getResult().setEnable(mData.getResult().getRegion().size() > 0);
        mData.getResult().setChannel_id(channelId);
        setData();
    }

    /**
     * Sends mData's result as the face detection set command. The screen closes only when the
     * reply succeeds and carries an error object with code 0. A success reply with any other or
     * missing error shows an operation-failed toast and leaves the screen open.
     */
    private void setData() {
        loading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> itemParam = new LinkedHashMap<>();
        itemParam.put("method", "face_detection_param_set");
        itemParam.put("param", JSON.toJSON(mData.getResult()));
        SendCmdInterfaceUtils.getInstance().sendParamMap(itemParam, deviceId,
                String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> resultData) {
                dismissLoading();
                if (resultData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (resultData.getData() != null && resultData.getData().getError() != null
                            && resultData.getData().getError().getErrorCode() == 0) {
                        finish();
                    } else {
                        ToastUtilsB.show(R.string.opration_fail);
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(resultData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(resultData.getCode()));
                    }
                }
            }
        });
    }
}
