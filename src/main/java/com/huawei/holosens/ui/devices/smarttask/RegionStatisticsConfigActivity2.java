/*
 * Lets the user draw polygon regions over a camera snapshot and save them either as
 * region-statistics settings for a device channel (heat map, queue or region people count) or as
 * the region part of leave-station alarm parameters. onCreate reads the intent extras and builds
 * the views, then requests a snapshot. The snapshot callback loads the regions, either from the
 * leave-station bean passed in or by sending the method command to the device, and multiplies
 * device points by scaleX/scaleY for display. InvadeAreaView2 holds the drawn areas, while the
 * horizontal tab list and the landscape AreasOptionsView mirror its names and selection. Saving
 * divides points back, then either sends the matching set command or opens a parameter page whose
 * OK result also closes this one.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.content.Intent;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.main.fragment.home.smarttask.LeaveStationParamActivity;
import com.huawei.holosens.main.fragment.home.smarttask.RegionParamActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgRes;
import com.huawei.holosens.ui.devices.smarttask.data.model.CrowdBaseResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.RegionStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterConfigBaseActivity;
import com.huawei.holosens.ui.devices.smarttask.view.ActionBallView;
import com.huawei.holosens.ui.devices.smarttask.view.AreasOptionsView;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView2;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class RegionStatisticsConfigActivity2 extends PerimeterConfigBaseActivity {
    /**
     * Shared by both next-page launches (gotoNextPage and next); onActivityResult only reacts to
     * this code.
     */
    private final int REQUEST_CODE = 1212;
    /**
     * Limits applied by initAreaView, which runs only when neither the leave-station bean nor the
     * device reply supplies its own region and point limits.
     */
    private final int DEFAULT_MAX_POINT_COUNT = 10;
    private final int DEFAULT_MAX_REGION_COUNT = 4;
    private InvadeAreaView2 mAreaView;

    private RegionTabAdapter2 mAdapter;
    private RecyclerView mRecyclerView; //区域选择入口
    private AreasOptionsView mAreaOptions; //区域选择弹框，横屏显示区域选择按钮
    private ActionBallView mActionOptions; //横屏显示的操作按钮
    /**
     * A non-null value selects the leave-station flow: loadData builds areas from it without a
     * network call, and saveAreas writes the regions back into it instead of into mData.
     */
    private LeaveStationAlarmBean mLeaveBean; //离岗告警参数
    /**
     * Computed once in extractConfigData, before mData is loaded, so without a leave-station bean
     * it is true.
     */
    private boolean mInitDataEmpty;

    private String mDeviceId;
    /**
     * Device "get" command name; it chooses the top bar button text, the request in loadData, the
     * page opened by next and the set command in setData.
     */
    private String mMethod;
    private int mChannelId;
    private int userType;
    private String enterPriseId;

    /**
     * Also created empty by saveData when nothing came back, so next and setData can always read
     * its result.
     */
    private RegionStatisticsBean mData; //from net

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // extractConfigData must run before initView, which reads mMethod for the top bar.
        // getBackgroundPic runs last because its callback writes into mAreaView and mAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_statistics_config2);
        extractConfigData();
        initView();
        setOnClickListener();
        getBackgroundPic();
    }

    private void addArea() {
        // A return of -1 means no area was added, so the tab list and popup are left untouched.
        if (mAreaView.addArea() == -1) return;
        mAreaOptions.setAreas(mAreaView.getAreas());
        // The new area is taken to be the last one. Tab names are added and removed by the
        // area-change listener in initView; here only the selection and scroll position change.
        mAdapter.setSelectedPosition(mAreaView.getAreas().size() - 1);
        mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

        // The popup is only shown when showAreaOptions allows it, that is, in landscape with the
        // action ball expanded.
        if (showAreaOptions()) mAreaOptions.setVisibility(View.VISIBLE);
    }

    private void deleteArea() {
        // -1 means no area is checked, so there is nothing to remove.
        if (mAreaView.getCheckedIndex() == -1) return;
        mAreaView.removeCurrentArea();
        // After removal the area view picks the new checked area, and the tabs and popup follow
        // its index and name.
        if (mAreaView.getAreas().size() > 0) {
            mAdapter.setSelectedPosition(mAreaView.getCheckedIndex());
            mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
        } else {
            // With no areas left the tab list is emptied and the popup is hidden, since
            // showAreaOptions would be false anyway.
            mAdapter.setNewData(new ArrayList<>());
            mAreaOptions.setVisibility(View.GONE);
        }
    }

    /**
     * 读取页面入参及本地用户信息
     */
    private void extractConfigData() {
        mMethod = getIntent().getStringExtra("method");
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        // The leave-station parameters arrive as a fastjson string; their presence switches this
        // page into the leave-station flow.
        mLeaveBean = JSON.parseObject(getIntent().getStringExtra("crowd_leave_data"), LeaveStationAlarmBean.class);
        userType = LocalStore.INSTANCE.getInt("user_type", 0);
        enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        if (mLeaveBean != null) mLeaveBean.resetRegionIndex();

        mInitDataEmpty = isInitDataEmpty();
    }

    /**
     * 下载抓图作为区域背景图
     */
    private void getBackgroundPic() {
        // Returns when there is neither a method nor a leave-station bean, or when there is no
        // device id. In that case neither the snapshot nor loadData runs from here.
        if ((TextUtils.isEmpty(mMethod) && mLeaveBean == null) || TextUtils.isEmpty(mDeviceId)) return;
        loading(false);
        ApiForDevice.INSTANCE.getSnapshot(mDeviceId, mChannelId).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> stringResponseData) {
                // loadData runs before the response code is checked, so the regions load even when
                // the snapshot fails.
                loadData();
                if (stringResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (stringResponseData.getData() != null && stringResponseData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        // The generic result is written to JSON and read back with Gson to map it
                        // onto CMDHeatMapBgRes.
                        CMDHeatMapBgRes bgRes = gson.fromJson(gson.toJson(stringResponseData.getData().getResult()), CMDHeatMapBgRes.class);
                        if (TextUtils.isEmpty(bgRes.getData())) return;
                        // The snapshot is a Base64 image. BitmapFactory.decodeByteArray returns
                        // null when the bytes are not a decodable image.
                        byte[] bytes = Base64.decode(bgRes.getData(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        BitmapDrawable background = new BitmapDrawable(bitmap);
                        mAreaView.setBackground(background);
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(stringResponseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(stringResponseData.getCode()));
                }
            }
        });
    }

    private void gotoNextPage() {
        Intent intent = new Intent(this, LeaveStationParamActivity.class);
        // Passes the updated bean, including its enabled state set in saveAreas, to the parameter
        // page.
        intent.putExtra("smart_param", JSON.toJSONString(mLeaveBean));
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("channel_id", mChannelId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void initAreaView() {
        mAreaView.setMaxRegionCount(DEFAULT_MAX_REGION_COUNT);
        mAreaView.setMaxPointCount(DEFAULT_MAX_POINT_COUNT);
        mAreaView.initAreas();
    }

    private void initView() {
        bindViews();
        mAreaOptions = findViewById(R.id.tv_area_options);
        mActionOptions = findViewById(R.id.ab_action_options);
        // The landscape action ball uses the same ids as the portrait buttons and routes them to
        // the same methods as onClick.
        mActionOptions.setOnItemClickListener(integer -> {
            switch (integer) {
                case R.id.tv_back:
                    onBackPressed();
                    break;
                case R.id.tv_save:
                    saveAreas();
                    break;
                case R.id.tv_add:
                    addArea();
                    break;
                case R.id.tv_delete:
                    deleteArea();
                    break;
                case R.id.tv_reset:
                    resetArea();
                    break;
                case R.id.iv_action_options:
                    // Collapses the popup's list and shows or hides the popup to match the action
                    // ball state.
                    mAreaOptions.setAreasExpend(false);
                    if (showAreaOptions()) mAreaOptions.setVisibility(View.VISIBLE);
                    else mAreaOptions.setVisibility(View.GONE);
                    break;
            }
        });

        mAreaOptions.setOnItemClickListener(this::selectArea);

        String title = getIntent().getStringExtra("title");
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, title, this);
        // The heat map flow has no parameter page, so its right button saves directly; the other
        // flows show "next step".
        if (TextUtils.equals(mMethod, "heatmap_get")) {
            getTopBarView().setRightTextRes(R.string.save);
        } else {
            getTopBarView().setRightTextRes(R.string.next_step);
        }


        mAreaView = findViewById(R.id.invade_area_view);
        // Placeholder background that stays until getBackgroundPic sets the snapshot.
        mAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);
        // The listener toggles by name: a name already in the tab list is removed, otherwise it is
        // appended. Two areas with equal names would therefore clash.
        mAreaView.setOnAreaChangeListener(areaName -> {
            if (mAreaOptions != null) {
                mAreaOptions.setAreas(mAreaView.getAreas());
            }
            mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
            if (mAdapter.getData().contains(areaName)) mAdapter.remove(areaName);
            else mAdapter.addData(areaName);
        });

        mRecyclerView = findViewById(R.id.rv_region_list);
        mRecyclerView.setHasFixedSize(true);
        // Horizontal tab strip with one tab per area name, kept in the same order as
        // mAreaView.getAreas() so positions match.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mAdapter = new RegionTabAdapter2();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Both the tab list and the popup go through selectArea, so the tab, area view and
                // popup selections stay in step.
                selectArea(position);
            }
        });
        previewContainer = findViewById(R.id.fl_area_region);
        // Called once the region frame is found. scaleX/scaleY must be set before any points are
        // converted.
        adjustLayoutSize(true);
    }

    private boolean isInitDataEmpty() {
        if (mLeaveBean != null)
            return mLeaveBean.getRegion() == null || mLeaveBean.getRegion().size() == 0;
        return mData == null || mData.getResult() == null
                || mData.getResult().getRegion() == null
                || mData.getResult().getRegion().size() == 0;
    }

    private void loadData() {
        if (mLeaveBean != null) {
            dismissLoading();
            setNewConfigView();
        } else {
            // mLeaveBean is always null in this branch, so this returns when either the method or
            // the device id is empty.
            if ((TextUtils.isEmpty(mMethod) && mLeaveBean == null) || TextUtils.isEmpty(mDeviceId))
                return;
            loading(false);
            // The request is {"method": mMethod, "param": {"channel_id": mChannelId}}, sent to the
            // device and channel.
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("channel_id", mChannelId);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }

            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("method", mMethod);
            map.put("param", jsonParam);
            SendCmdInterfaceUtils.getInstance().sendParamMap(
                    map,
                    mDeviceId,
                    String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> resultResponseData) {
                    dismissLoading();
                    if (resultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                        if (resultResponseData.getData() != null && resultResponseData.getData().getResult() != null) {
                            Gson gson = new Gson();
                            // The whole CmdResult, not just its result, is serialized, because
                            // setView parses it as a RegionStatisticsBean whose result field holds
                            // the regions.
                            setView(gson.toJson(resultResponseData.getData()));
                        }
                    } else if (ErrorUtil.INSTANCE.shouldShowError(resultResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(resultResponseData.getCode()));
                    }
                }
            });
        }
    }

    private void next() {
        // Chooses the follow-up by method. Any other method value does nothing here, so saving has
        // no visible effect.
        if (TextUtils.equals(mMethod, "heatmap_get")) {
            setData(); //基础设置页面没有下一步
        } else if (TextUtils.equals(mMethod, "people_queue_get")) {
            Intent intent = new Intent(this, QueueParamActivity.class);
            // mData is never null here because saveData creates it before calling next.
            intent.putExtra("smart_param", new Gson().toJson(mData.getResult()));
            intent.putExtra("device_id", mDeviceId);
            intent.putExtra("channel_id", mChannelId);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (TextUtils.equals(mMethod, "people_count_region_get")) {
            Intent intent = new Intent(this, RegionParamActivity.class);
            intent.putExtra("smart_param", new Gson().toJson(mData.getResult()));
            intent.putExtra("device_id", mDeviceId);
            intent.putExtra("channel_id", mChannelId);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    private void resetArea() {
        // After resetView the tab list is rebuilt from the remaining areas' indexes, e.g. index 2
        // gives the localized word for area followed by 2, rather than from stored region names.
        mAreaView.resetView();
        List<InvadeArea> areas = mAreaView.getAreas();
        mAdapter.setNewInstance(new ArrayList<>());
        for (InvadeArea area : areas) mAdapter.addData(getString(R.string.area) + area.getIndex());
        if (!areas.isEmpty()) {
            mAdapter.setSelectedPosition(mAreaView.getCheckedIndex());
            mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
        }
    }

    private void saveAreas() {
        // Nothing is saved or opened unless every area passes the view's point check.
        if (!mAreaView.checkAreasPoints()) return;

        if (mLeaveBean != null) {
            updateDataFromView();
            // An empty region list is still passed on, but with the alarm state set to false; one
            // or more regions sets it to true.
            if (mLeaveBean.getRegion().size() > 0) {
                mLeaveBean.setState(true);
                gotoNextPage();
            } else {
                mLeaveBean.setState(false);
                gotoNextPage();
            }
        } else {
            saveData();
        }
    }

    /**
     * Builds mData's region list from the areas currently drawn. Existing regions are matched by
     * index so their other fields are kept. Points are divided by scaleX/scaleY, which turns
     * view coordinates back into device coordinates.
     */
    private void saveData() {
        if (mData == null) mData = new RegionStatisticsBean();
        if (mData.getResult() == null) mData.setResult(new CrowdBaseResult());
        if (mData.getResult().getRegion() == null) mData.getResult().setRegion(new ArrayList<>());

        // sinceId starts at the highest stored index and drops by one for each drawn area matched
        // to a stored region, leaving room to number the new ones.
        int sinceId = 0;
        for (AlarmRegion alarmRegion : mData.getResult().getRegion()) {
            if (alarmRegion.getIndex() > sinceId) sinceId = alarmRegion.getIndex();
        }

        List<AlarmRegion> regions = new ArrayList<>();
        for (int i = 0; i < mAreaView.getAreas().size(); i++) {
            InvadeArea area = mAreaView.getAreas().get(i);
            AlarmRegion holdRegion = null;
            // Areas with index -1 are never matched. The inner loop does not stop at the first
            // match, so each stored region with the same index lowers sinceId and the last one is
            // kept.
            if (area.getIndex() != -1) {
                for (int j = 0; j < mData.getResult().getRegion().size(); j++) {
                    if (area.getIndex() == mData.getResult().getRegion().get(j).getIndex()) {
                        holdRegion = mData.getResult().getRegion().get(j);
                        sinceId--;
                    }
                }
            }

            AlarmRegion alarmRegion = holdRegion;
            if (alarmRegion == null) alarmRegion = new AlarmRegion();
            List<Point> points = new ArrayList<>();
            for (Point point : area.getPoints()) {
                points.add(new Point((int) (point.x / scaleX), (int) (point.y / scaleY)));
            }

            alarmRegion.setPoints(points);
            // Example: stored indexes 1 and 2 give sinceId 2. Drawn areas with indexes 1 and 2
            // match and bring it to 0. A third, new area at i = 2 with index 0 or less then gets 2
            // + 0 + 1 = 3.
            if (alarmRegion.getIndex() <= 0) alarmRegion.setIndex(i + sinceId + 1);
            if (TextUtils.isEmpty(alarmRegion.getName()))
                alarmRegion.setName(getString(R.string.area) + alarmRegion.getIndex());
            regions.add(alarmRegion);
        }
        // Stored regions with no drawn area are dropped here, and the feature is enabled only when
        // at least one region remains.
        mData.getResult().setRegion(regions);
        mData.getResult().setChannel_id(mChannelId);
        mData.getResult().setEnable(mData.getResult().getRegion().size() > 0);
        next();
    }

    private void selectArea(Integer position) {
        // Reselecting the current tab returns early. Otherwise the tab, area view and popup are
        // updated, in that order.
        if (mAdapter.getSelectedPosition() == position) return;
        mAdapter.setSelectedPosition(position);
        mAreaView.selectArea(position);
        mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
    }

    private void setData() {
        loading(false);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Each "_get" method maps to its "_set" counterpart. Any other method leaves the "method"
        // key out of the request.
        switch (mMethod) {
            case "heatmap_get":
                map.put("method", "heatmap_set");
                break;
            case "people_queue_get":
                map.put("method", "people_queue_set");
                break;
            case "people_count_region_get":
                map.put("method", "people_count_region_set");
                break;
        }

        // The whole result, with the regions, channel id and enable flag set by saveData, is sent
        // as the command parameter.
        map.put("param", mData.getResult());

        SendCmdInterfaceUtils.getInstance().sendParamMap(
                map,
                mDeviceId,
                String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> resultResponseData) {
                dismissLoading();
                if (resultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    // A transport success is not enough: the page closes only when the reply
                    // carries an error object whose code is 0, and shows a failure toast
                    // otherwise.
                    if (resultResponseData.getData() != null && resultResponseData.getData().getError() != null
                            && resultResponseData.getData().getError().getErrorCode() == 0) {
                        finish();
                    } else {
                        ToastUtilsB.show(R.string.opration_fail);
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(resultResponseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(resultResponseData.getCode()));
                }
            }
        });

    }

    private void setNewConfigView() {
        // Builds the same area list as setView, but from the leave-station bean's RegionBean list
        // and its own region and point limits.
        if (mLeaveBean != null && mLeaveBean.getRegion() != null) {
            List<String> areaNames = new ArrayList<>();
            List<InvadeArea> data = new ArrayList<>();
            for (int i = 0; i < mLeaveBean.getRegion().size(); i++) {
                RegionBean region = mLeaveBean.getRegion().get(i);
                // Regions without points are skipped for both lists, so tab names and areas keep
                // the same order and positions.
                if (region.getPoints() == null) continue;
                InvadeArea area = new InvadeArea();
                area.setIndex(region.getIndex());
                List<Point> points = new ArrayList<>();
                for (Point point : region.getPoints()) {
                    points.add(new Point((int) (point.x * scaleX), (int) (point.y * scaleY)));
                }
                area.setPoints(points);
                // Only the first region kept is marked current.
                area.setCurrent(data.size() == 0);
                data.add(area);
                areaNames.add(region.getName());
            }
            // The limits are set before the areas are created or restored so they apply to them.
            mAreaView.setMaxRegionCount(mLeaveBean.getMax_region_cnt());
            mAreaView.setMaxPointCount(mLeaveBean.getMax_point_cnt());
            if (data.isEmpty()) {
                mAreaView.initAreas();
            } else {
                // The tab list is only replaced when at least one region has points; otherwise the
                // area view starts from initAreas.
                mAdapter.setNewInstance(areaNames);
                mAreaView.setRegionData(data);
            }
        } else if (mLeaveBean != null) {
            mAreaView.setMaxRegionCount(mLeaveBean.getMax_region_cnt());
            mAreaView.setMaxPointCount(mLeaveBean.getMax_point_cnt());
            mAreaView.initAreas();
        } else {
            initAreaView();
        }
        // The popup is refreshed in every branch so it matches whatever the area view now holds.
        mAreaOptions.setAreas(mAreaView.getAreas());
        mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
    }

    private void setOnClickListener() {
        // Only calls the inherited setClickListeners; clicks on this page arrive in onClick.
        setClickListeners();
    }

    /**
     * Device coordinates are multiplied by scaleX/scaleY to get view coordinates, the reverse of
     * saveData. Regions without points are skipped, and the first region kept becomes the current
     * one. Region and point limits come from the device. When no region data comes back, the
     * defaults set in initAreaView are used (4 regions, 10 points).
     */
    private void setView(String s) {
        Gson gson = new Gson();
        mData = gson.fromJson(s, RegionStatisticsBean.class);
        if (mData != null && mData.getResult() != null && mData.getResult().getRegion() != null) {
            List<String> areaNames = new ArrayList<>();
            List<InvadeArea> data = new ArrayList<>();
            for (int i = 0; i < mData.getResult().getRegion().size(); i++) {
                AlarmRegion region = mData.getResult().getRegion().get(i);
                if (region.getPoints() == null) continue;
                InvadeArea area = new InvadeArea();
                area.setIndex(region.getIndex());
                List<Point> points = new ArrayList<>();
                for (Point point : region.getPoints()) {
                    points.add(new Point((int) (point.x * scaleX), (int) (point.y * scaleY)));
                }
                area.setPoints(points);
                area.setCurrent(data.size() == 0);
                data.add(area);
                areaNames.add(region.getName());
            }
            mAreaView.setMaxRegionCount(mData.getResult().getMax_region_cnt());
            mAreaView.setMaxPointCount(mData.getResult().getMax_point_cnt());
            if (data.isEmpty()) {
                mAreaView.initAreas();
            } else {
                mAdapter.setNewInstance(areaNames);
                mAreaView.setRegionData(data);
            }
        } else if (mData != null && mData.getResult() != null) {
            mAreaView.setMaxRegionCount(mData.getResult().getMax_region_cnt());
            mAreaView.setMaxPointCount(mData.getResult().getMax_point_cnt());
            mAreaView.initAreas();
        } else {
            initAreaView();
        }
        mAreaOptions.setAreas(mAreaView.getAreas());
        mAreaOptions.setSelectedArea(mAreaView.getCurrentAreaName());
    }

    private boolean showAreaOptions() {
        // The popup is only for landscape, needs the action ball expanded, and is pointless with
        // no areas.
        return orientation == Configuration.ORIENTATION_LANDSCAPE &&
                mActionOptions.isExpanded() && !mAreaView.getAreas().isEmpty();
    }

    private void updateDataFromView() {
        // Ensures a bean and region list exist, so saveAreas can read getRegion().size()
        // afterwards.
        if (mLeaveBean == null) mLeaveBean = new LeaveStationAlarmBean();
        if (mLeaveBean.getRegion() == null) mLeaveBean.setRegion(new ArrayList<>());

        int sinceId = 0;
        for (RegionBean regionBean : mLeaveBean.getRegion()) {
            if (regionBean.getIndex() > sinceId) sinceId = regionBean.getIndex();
        }

        List<RegionBean> regions = new ArrayList<>();
        for (int i = 0; i < mAreaView.getAreas().size(); i++) {
            RegionBean findBean = null;
            InvadeArea area = mAreaView.getAreas().get(i);
            // Areas with index -1 have no stored counterpart. Otherwise the first stored bean with
            // the same index is reused, keeping its other fields.
            if (area.getIndex() != -1) {
                for (int j = 0; j < mLeaveBean.getRegion().size(); j++) {
                    if (area.getIndex() == mLeaveBean.getRegion().get(j).getIndex()) {
                        findBean = mLeaveBean.getRegion().get(j);
                        break;
                    }
                }
            }

            RegionBean regionBean = findBean;
            // New beans are created through toEnable(), and every bean goes through toEnable()
            // again before it is added.
            if (regionBean == null) regionBean = new RegionBean().toEnable();
            List<Point> points = new ArrayList<>();
            for (Point point : area.getPoints()) {
                points.add(new Point((int) (point.x / scaleX), (int) (point.y / scaleY)));
            }

            regionBean.setPoints(points);
            // The index always comes from the drawn area, replacing whatever the reused bean held.
            regionBean.setIndex(area.getIndex());
            if (TextUtils.isEmpty(regionBean.getName()))
                regionBean.setName(getString(R.string.area) + regionBean.getIndex());
            regions.add(regionBean.toEnable());
        }
        // Stored regions with no matching drawn area are not carried over.
        mLeaveBean.setRegion(regions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the parameter page reports OK this page closes too, so the user returns past it.
        // Any other result keeps the editor open with its areas.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Portrait and landscape controls share the same actions, so the two layouts behave alike.
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            // In landscape the back button and title switch to portrait rather than leaving the
            // page.
            case R.id.rl_land_back:
            case R.id.tv_land_title:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_portrait_full_screen:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            // The right top bar button saves whether its text reads save or next step; saveAreas
            // decides what follows.
            case R.id.event_track_fl_right:
            case R.id.tv_land_save:
                saveAreas();
                break;
            case R.id.tv_portrait_add:
            case R.id.tv_land_add:
                addArea();
                break;
            case R.id.iv_portrait_delete:
            case R.id.iv_land_delete:
                deleteArea();
                break;
            case R.id.tv_portrait_reset:
            case R.id.tv_land_reset:
                resetArea();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The action ball exists only in landscape. The area popup is shown only if
        // showAreaOptions allows it, and both are hidden in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActionOptions.setVisibility(View.VISIBLE);
            if (showAreaOptions()) mAreaOptions.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mActionOptions.setVisibility(View.GONE);
            mAreaOptions.setVisibility(View.GONE);
        }
    }
}
