/*
 * Lets the user draw, select and delete polygon detection areas over a snapshot of one device
 * channel, then writes them back to the device or the server. onCreate reads the passed
 * configuration, builds the views and ViewModels, registers observers and requests a snapshot. The
 * snapshot callback then loads the area configuration by mode: electric-bicycle and parking modes
 * through AlarmConfigViewModel LiveData, stored configurations straight from the intent, and
 * otherwise a perimeter_detect_get device command. Each loader converts device coordinates into
 * view pixels and hands the areas to invadeAreaView, whose area list drives the region tabs and
 * the landscape options list. Saving reverses the conversion, then either opens a follow-up screen
 * or sends a set command or a server request.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.AlarmDetectionUtils;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter2;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.batterycar.EleBicycleConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterConfigRequest;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBaseResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;
import com.huawei.holosens.ui.devices.smarttask.parking.ParkingConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.view.ActionBallView;
import com.huawei.holosens.ui.devices.smarttask.view.AreasOptionsView;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * State is held in public fields shared by all callbacks. The drawn areas live in invadeAreaView,
 * while the device-side model lives in perimeterConfig, detectionConfig, statisticsBean,
 * commonAlarmPara or eleBicycleInvade depending on the mode. That model is rewritten from the view
 * on save.
 */
public class PerimeterAreaConfigActivity extends PerimeterConfigBaseActivity {
  /**
   * 检测类型
   */
  public PerimeterType perimeterType;
  /**
   * Filled from the perimeter_data extra only in official builds; detectionConfig is filled from
   * the same extra otherwise, so at most one of the two is set after parseIntentExtras.
   */
  public PerimeterConfigBean perimeterConfig;
  public DetectionConfig detectionConfig;
  public PerimeterConfigViewModel perimeterConfigViewModel;
  public AlarmConfigViewModel alarmConfigViewModel;
  public EleBicycleInvade eleBicycleInvade;
  public CommonAlarmPara commonAlarmPara;
  /**
   * Built from commonAlarmPara's area indexes in parking mode and forwarded to
   * ParkingConfigActivity; it is an empty string when the parameters carry no area list.
   */
  public String areasIndexJson;
  /**
   * Parsed from the perimeter_detect_get reply. saveStatisticsConfig rewrites its result's region
   * list, and sendPerimeterConfigCmd sends that result when perimeterType is null.
   */
  public PerimeterStatisticsBean statisticsBean;
  public InvadeAreaView invadeAreaView;
  public RecyclerView regionListView;
  public RegionTabAdapter2 regionTabAdapter;
  public AreasOptionsView areasOptionsView;
  public ActionBallView actionBallView;
  /**
   * Snapshot result serialized as JSON, together with the time it arrived; only the
   * electric-bicycle save path attaches these to eleBicycleInvade.
   */
  public String snapPicJson;
  public long snapPicTime;

  /**
   * 启动围界配置
   */
  public static void startPerimeterAreaConfig(Context ctx, String title, String detectMode, String deviceId, int channelId) {
    // Only title, mode, device and channel are passed, with no perimeter_type, so perimeterType
    // stays null for screens started this way and sendPerimeterConfigCmd takes its generic
    // perimeter_detect_set branch.
    Intent intent = new Intent(ctx, PerimeterAreaConfigActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("detect_mode", detectMode);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channelId);
    ctx.startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    // Portrait and landscape buttons share handlers: both save ids call saveConfig, both delete
    // icons call deleteSelectedArea, and likewise for add and reset. Ids not listed are ignored
    // here once the base class has seen them.
    switch (v.getId()) {
      case R.id.event_track_fl_left:
        onBackPressed();
        break;
      case R.id.event_track_fl_right:
      case R.id.tv_land_save:
        saveConfig();
        break;
      case R.id.iv_land_delete:
      case R.id.iv_portrait_delete:
        deleteSelectedArea();
        break;
      case R.id.iv_portrait_full_screen:
        // The resulting rotation is handled in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        break;
      case R.id.rl_land_back:
      case R.id.tv_land_title:
        // Returns to portrait, after which onConfigurationChanged hides the floating action ball
        // and the options list.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        break;
      case R.id.tv_land_add:
      case R.id.tv_portrait_add:
        addArea();
        break;
      case R.id.tv_land_reset:
      case R.id.tv_portrait_reset:
        resetAreas();
        break;
      default:
        break;
    }
  }

  public final void addArea() {
    // addAreaAtCenter returns the new area's index, or -1 when no area was added; in that case the
    // tabs and options stay untouched.
    int selectedIndex = invadeAreaView.addAreaAtCenter();
    if (selectedIndex == -1) {
      return;
    }
    areasOptionsView.setAreas(invadeAreaView);
    // The new area is taken to be appended at the end, so the last tab is selected and scrolled
    // into view.
    regionTabAdapter.setSelectedPosition(invadeAreaView.getAreas().size() - 1);
    regionListView.scrollToPosition(regionTabAdapter.getItemCount() - 1);
    // The options list appears only in landscape with the action ball expanded and at least one
    // area present.
    if (canShowAreasOptions()) {
      areasOptionsView.setVisibility(View.VISIBLE);
    }
  }

  public final void deleteSelectedArea() {
    // -1 means no area is checked, so there is nothing to delete.
    if (invadeAreaView.getCheckedIndex() == -1) {
      return;
    }
    invadeAreaView.removeCheckedArea();
    // After removal the view reports which area is now checked, and the tabs and options follow
    // it. When the last area is gone, the tab list is emptied and the options list hidden.
    if (invadeAreaView.getAreas().size() > 0) {
      regionTabAdapter.setSelectedPosition(invadeAreaView.getCheckedIndex());
      areasOptionsView.setSelectedArea(invadeAreaView.getCurrentAreaName());
    } else {
      regionTabAdapter.setNewData(new ArrayList<>());
      areasOptionsView.setVisibility(View.GONE);
    }
  }

  public final void parseIntentExtras() {
    // perimeterType may be absent, which leaves it null; a null type later selects the generic
    // perimeter command.
    perimeterType = (PerimeterType) getIntent().getSerializableExtra("perimeter_type");

    // The same JSON extra is read as PerimeterConfigBean in official builds and as DetectionConfig
    // otherwise, and saveConfig later writes back to whichever one was filled.
    if (AppUtils.isOfficialBuild()) {
      perimeterConfig = JSON.parseObject(getIntent().getStringExtra("perimeter_data"), PerimeterConfigBean.class);
    } else {
      detectionConfig = JSON.parseObject(getIntent().getStringExtra("perimeter_data"), DetectionConfig.class);
    }
  }

  public final String buildAreasIndexJson() {
    // Produces a JSON array holding only each area's index; for example, areas with indexes 0 and
    // 2 give [{"index":0},{"index":2}]. Areas without points are included here, though
    // applyCommonAlarm skips them when drawing. commonAlarmPara must already be set.
    JsonArray jsonArray = new JsonArray();
    if (commonAlarmPara.getAreas() == null || commonAlarmPara.getAreas().getArea() == null) {
      // Missing area data yields an empty string rather than an empty array.
      return "";
    }
    for (int i = 0; i < commonAlarmPara.getAreas().getArea().size(); i++) {
      CommonAlarmPara.Areas.Area area = commonAlarmPara.getAreas().getArea().get(i);
      JsonObject object = new JsonObject();
      object.addProperty("index", area.getIndex());
      jsonArray.add(object);
    }
    return new Gson().toJson(jsonArray);
  }

  public final void fetchDeviceInfo() {
    // With neither a mode nor a type, or with no device id, nothing is requested and no area
    // configuration is applied.
    if ((TextUtils.isEmpty(detectMode) && perimeterType == null) || TextUtils.isEmpty(deviceId)) {
      return;
    }
    showLoading(false);
    // The snapshot request comes first. Its callback starts requestDetectConfig whatever the
    // outcome, so a failed snapshot still loads the areas over the placeholder background.
    ApiForDevice.INSTANCE.getSnapshot(deviceId, channelId).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
      @Override
      public void call(ResponseData<CmdResult<Object>> resp) {
        requestDetectConfig();

        // A failure is shown as a toast only when ErrorUtil says the code should be shown;
        // otherwise it passes silently.
        if (resp.isSuccess()) {
          handleCmdResult(resp.getData());
        } else if (ErrorUtil.INSTANCE.shouldShowError(resp.getCode())) {
          ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(resp.getCode()));
        }
      }
    });
  }

  /**
   * Fallback limits of four areas with up to ten points each, used when no config supplies its own
   * counts; the view then starts drawing a new area.
   */
  public final void initDefaultLimits() {
    invadeAreaView.setMaxRegionCount(4);
    invadeAreaView.setMaxPointCount(10);
    invadeAreaView.startCreatingArea();
  }

  public final void observeViewModels() {
    // Both observers are tied to this activity's lifecycle and close the loading indicator first.
    // A success that carries null data applies nothing.
    alarmConfigViewModel.getEleBicycleInvadeLiveData().observe(this, new Observer<ResponseData<EleBicycleInvade>>() {
      @Override
      public void onChanged(ResponseData<EleBicycleInvade> responseData) {
        dismissLoading();
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
          if (responseData.getData() != null) {
            applyEleBicycleGuardArea(responseData.getData());
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
      }
    });

    // Parking parameters arrive here after requestDetectConfig asks for them.
    alarmConfigViewModel.getCommonAlarmParaLiveData().observe(this, new Observer<ResponseData<CommonAlarmPara>>() {
      @Override
      public void onChanged(ResponseData<CommonAlarmPara> responseData) {
        dismissLoading();
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
          if (responseData.getData() != null) {
            applyCommonAlarm(responseData.getData());
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
      }
    });
  }

  public final void initViews() {
    // These two views are looked up before bindViews, because the override of bindViews calls
    // actionBallView.setResetEnable in direction mode.
    areasOptionsView = findViewById(R.id.tv_area_options);
    actionBallView = findViewById(R.id.ab_action_options);

    bindViews();

    // Both ViewModels must exist before observeViewModels and requestDetectConfig run; onCreate
    // ensures this by calling initViews first.
    perimeterConfigViewModel = new ViewModelProvider(this, new PerimeterConfigViewModelFactory()).get(PerimeterConfigViewModel.class);
    alarmConfigViewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);
    setupTitleBar();

    invadeAreaView = findViewById(R.id.invade_area_view);
    // Placeholder background, kept until handleCmdResult replaces it with a decoded snapshot.
    invadeAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);

    regionListView = findViewById(R.id.rv_region_list);
    regionListView.setHasFixedSize(true);
    // Horizontal tab strip with one tab per area name, kept in the same order as invadeAreaView's
    // areas so a tab position equals an area index.
    regionListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    regionTabAdapter = new RegionTabAdapter2();
    regionListView.setAdapter(regionTabAdapter);
    previewContainer = findViewById(R.id.fl_area_region);

    // Listeners are attached last because they reference actionBallView, areasOptionsView,
    // invadeAreaView and regionTabAdapter, all of which must already be set.
    bindListeners();
    adjustLayoutSize(true);
  }

  public final void refreshAreaList() {
    List<InvadeArea> areas = invadeAreaView.getAreas();
    // The tabs are rebuilt from scratch from the view's current area names, so they match the
    // view's order even right after clearAreas.
    regionTabAdapter.setNewInstance(new ArrayList<>());
    for (InvadeArea area : areas) {
      regionTabAdapter.addData(area.getName());
    }
    if (!areas.isEmpty()) {
      regionTabAdapter.setSelectedPosition(invadeAreaView.getCheckedIndex());
      areasOptionsView.setAreas(invadeAreaView);
    }

    if (canShowAreasOptions()) {
      areasOptionsView.setVisibility(View.VISIBLE);
    } else {
      areasOptionsView.setVisibility(View.GONE);
    }
  }

  public final boolean isDirectionMode() {
    // The in and out modes hide the reset controls and do not start drawing automatically when the
    // device reports no regions.
    return "in".equals(detectMode) || "out".equals(detectMode);
  }

  public final boolean hasStoredConfig() {
    // True when the intent carried perimeter_data that parsed to a non-null model for the current
    // build.
    return perimeterConfig != null || detectionConfig != null;
  }

  public final void requestDetectConfig() {
    // Chooses where the areas come from. Electric-bicycle and parking modes load through
    // AlarmConfigViewModel and finish in the observers. A stored config is applied at once.
    // Otherwise, given a mode and a device id, the device is queried with perimeter_detect_get.
    // With none of these, the default limits apply.
    if (TextUtils.equals(detectMode, "ele_mobile_invade_elevator")) {
      alarmConfigViewModel.loadEleBicycleInvade(deviceId, String.valueOf(channelId));
    } else if (TextUtils.equals(detectMode, "parking")) {
      alarmConfigViewModel.loadCommonAlarmPara(deviceId, String.valueOf(channelId), 9);
    } else if (hasStoredConfig()) {//如果之前的已经存在配置了，刷新
      // Loading was shown by fetchDeviceInfo and nothing further is awaited on this path, so the
      // indicator closes now.
      dismissLoading();
      if (AppUtils.isOfficialBuild()) {
        applyRegionConfig();
      } else if (!AlarmDetectionUtils.bindDetectionConfig(detectionConfig, invadeAreaView, scaleX, scaleY, regionTabAdapter)) {
        initDefaultLimits();
      }
    } else if (!TextUtils.isEmpty(detectMode) && !TextUtils.isEmpty(deviceId)) {
      showLoading(false);
      // The command is a method name plus a param object holding channel_id and detect_mode, sent
      // for this device and channel.
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("channel_id", channelId);
        jsonObject.put("detect_mode", detectMode);
      } catch (JSONException e) {
        Timber.e(e);
      }
      Map<String, Object> param = new LinkedHashMap<>();
      param.put("method", "perimeter_detect_get");
      param.put("param", jsonObject);
      SendCmdInterfaceUtils.getInstance()
          .sendParamMap(param, deviceId, String.valueOf(channelId))
          .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> resp) {
              dismissLoading();
              if (resp.getCode() == ResponseData.SUCCESS_CODE) {
                if (resp.getData() != null && resp.getData().getResult() != null) {
                  // The whole CmdResult is re-serialized with Gson and read back as
                  // PerimeterStatisticsBean. A reply without a result is ignored.
                  applyStatistics(new Gson().toJson(resp.getData()));
                }
              } else if (ErrorUtil.INSTANCE.shouldShowError(resp.getCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(resp.getCode()));
              }
            }
          });
    } else {
      dismissLoading();
      initDefaultLimits();
    }
  }

  public final void openNextStep() {
    // linger mode continues in LingerParamActivity, passing the region result as JSON under
    // request code 1212; onActivityResult closes this screen when that activity returns RESULT_OK.
    // Every other mode sends the config directly.
    if (TextUtils.equals(detectMode, "linger")) {
      Intent intent = new Intent(this, LingerParamActivity.class);
      intent.putExtra("smart_param", new Gson().toJson(statisticsBean.getResult()));
      intent.putExtra("device_id", deviceId);
      intent.putExtra("channel_id", channelId);
      startActivityForResult(intent, 1212);
    } else {
      sendPerimeterConfigCmd();
    }
  }

  public final void handleCmdResult(CmdResult<Object> cmdResult) {
    // A null or empty result leaves the current background in place.
    if (cmdResult == null || cmdResult.isResultNull()) {
      return;
    }
    // The serialized result is kept so that a later electric-bicycle save can store it with the
    // time it was received.
    snapPicJson = JsonUtil.toJson(cmdResult.getResult());
    snapPicTime = System.currentTimeMillis();
    // decodeSnapshotDrawable may return null, in which case the placeholder stays.
    BitmapDrawable drawable = SmartTaskUtils.decodeSnapshotDrawable(snapPicJson);
    if (drawable != null) {
      invadeAreaView.setBackground(drawable);
    }
  }

  public final void resetAreas() {
    // The drawing is emptied, then refreshAreaList rebuilds the tabs and hides the options list
    // because no area remains.
    invadeAreaView.clearAreas();
    refreshAreaList();
  }

  public final void saveConfig() {
    // Nothing is saved while the drawn areas fail validateAreas.
    if (!invadeAreaView.validateAreas()) {
      return;
    }
    // Parking and electric-bicycle modes convert the areas to the device's 352x288 grid and hand
    // off to another screen. Other modes write back to whichever model was loaded.
    if (TextUtils.equals(detectMode, "parking")) {
      if (commonAlarmPara == null) {
        ToastUtils.showToastIfNotEmpty(this, getString(R.string.not_get_params));
        return;
      }
      // toAlarmPara receives commonAlarmPara, the view, and the sizes of both the grid and the
      // screen; that same object is then passed on with the area index JSON.
      AlarmDetectionUtils.toAlarmPara(commonAlarmPara, invadeAreaView, 352, 288, screenWidth, screenHeight);
      ParkingConfigActivity.startParkingConfig(this, deviceId, channelId, commonAlarmPara, areasIndexJson);
    } else if (TextUtils.equals(detectMode, "ele_mobile_invade_elevator")) {
      if (eleBicycleInvade == null) {
        ToastUtils.showToastIfNotEmpty(this, getString(R.string.not_get_params));
        return;
      }
      // A missing guard area is created so that the points and the name have somewhere to go.
      if (eleBicycleInvade.getGuardArea() == null) {
        eleBicycleInvade.setGuardArea(new EleBicycleInvade.GuardArea());
      }
      // With no area drawn, the existing guard points are cleared rather than kept.
      if (invadeAreaView.getAreas().isEmpty()) {
        if (eleBicycleInvade.getGuardArea() != null && eleBicycleInvade.getGuardArea().getPoint() != null) {
          eleBicycleInvade.getGuardArea().getPoint().clear();
        }
      } else {
        // Only the first area is used, matching the single-region limit set for this mode.
        InvadeArea invade = invadeAreaView.getAreas().get(0);
        List<Point> points = new ArrayList<>();
        for (Point point : invade.getPoints()) {
          // Example: a view point (540, 360) on a 1080x720 view becomes (540*352/1080,
          // 360*288/720) = (176, 144). Integer division truncates any remainder.
          int x = point.x * 352 / screenWidth;
          int y = point.y * 288 / screenHeight;
          points.add(new Point(x, y));
        }
        eleBicycleInvade.getGuardArea().setPoint(points);
        eleBicycleInvade.getGuardArea().setAreaName(invade.getName());
      }
      // The snapshot is attached only when one was actually received.
      if (!TextUtils.isEmpty(snapPicJson)) {
        eleBicycleInvade.saveSnapPicJson(snapPicJson, snapPicTime);
      }
      EleBicycleConfigActivity.launch(this, deviceId, channelId, eleBicycleInvade);
    } else {
      // In official builds a stored config is synced into perimeterConfig and sent to the server.
      // A stored non-official config is written into detectionConfig and sent as a device command.
      // With no stored config, the statistics read from the device are rebuilt.
      if (hasStoredConfig()) {
        if (AppUtils.isOfficialBuild()) {
          syncRegionBeans();
          sendConfigRequest();
        } else {
          AlarmDetectionUtils.toDetectionConfig(detectionConfig, invadeAreaView, scaleX, scaleY);
          sendPerimeterConfigCmd();
        }
      } else {
        saveStatisticsConfig();
      }
    }
  }

  public final void saveStatisticsConfig() {
    // Each level is created if missing, so the lookup loop below always has a list to search.
    if (statisticsBean == null) {
      statisticsBean = new PerimeterStatisticsBean();
    }
    if (statisticsBean.getResult() == null) {
      statisticsBean.setResult(new PerimeterBaseResult());
    }
    if (statisticsBean.getResult().getRegion() == null) {
      statisticsBean.getResult().setRegion(new ArrayList<>());
    }

    List<AlarmRegion> regionBeans = new ArrayList<>();
    for (int i = 0; i < invadeAreaView.getAreas().size(); i++) {
      AlarmRegion bean = null;
      InvadeArea invade = invadeAreaView.getAreas().get(i);
      // Areas loaded from the device carry their region index, so the matching AlarmRegion is
      // reused and its other fields survive. Areas with index -1 skip the lookup and get a fresh
      // AlarmRegion.
      if (invade.getIndex() != -1) {
        for (int j = 0; j < statisticsBean.getResult().getRegion().size(); j++) {
          if (invade.getIndex() == statisticsBean.getResult().getRegion().get(j).getIndex()) {
            bean = statisticsBean.getResult().getRegion().get(j);
            break;
          }
        }
      }
      if (bean == null) {
        bean = new AlarmRegion();
      }
      List<Point> points = new ArrayList<>();
      for (Point point : invade.getPoints()) {
        // Points return to device coordinates by dividing by the scale used when loading. Example:
        // with scaleX 1.5 a view x of 300 becomes 200, and because the cast truncates, 301 also
        // gives 200.
        points.add(new Point((int) (point.x / scaleX), (int) (point.y / scaleY)));
      }
      bean.setPoints(points);
      bean.setIndex(invade.getIndex());
      bean.setName(invade.getName());
      // Every saved region is marked enabled. Regions no longer drawn are dropped, because the
      // whole list is replaced below.
      bean.setEnable(true);
      regionBeans.add(bean);
    }
    statisticsBean.getResult().setRegion(regionBeans);
    statisticsBean.getResult().setChannel_id(channelId);
    statisticsBean.getResult().setDetect_mode(detectMode);
    openNextStep();
  }

  public final void selectArea(Integer index) {
    // Choosing the tab that is already selected does nothing.
    if (regionTabAdapter.getSelectedPosition() == index) {
      return;
    }
    // The tabs, the drawing and the options list move together so that all three show the same
    // area.
    regionTabAdapter.setSelectedPosition(index);
    invadeAreaView.selectArea(index);
    areasOptionsView.setSelectedArea(invadeAreaView.getCurrentAreaName());
  }

  public final void sendPerimeterConfigCmd() {
    // Loading closes in the response callback, which then hands the outcome to
    // SmartTaskUtils.handleOperationResult.
    showLoading(false);
    Map<String, Object> param = new LinkedHashMap<>();
    String method;
    // A null perimeterType sends statisticsBean's result as perimeter_detect_set. The three typed
    // modes send detectionConfig under their own method names. Any other type throws before the
    // request is made.
    if (perimeterType == null) {
      method = "perimeter_detect_set";
      param.put("param", JSON.toJSON(statisticsBean.getResult()));
    } else {
      switch (perimeterType) {
        case ITEM_LEFT:
          method = "items_left_detection_set";
          param.put("param", JSON.toJSON(detectionConfig));
          break;
        case ITEM_REMOVE:
          method = "items_removed_detection_set";
          param.put("param", JSON.toJSON(detectionConfig));
          break;
        case ELE_BICYCLE:
          method = "electric_bicycle_detection_set";
          param.put("param", JSON.toJSON(detectionConfig));
          break;
        default:
          throw new IllegalArgumentException("invalid perimeter type");
      }
    }
    param.put("method", method);
    SendCmdInterfaceUtils.getInstance()
        .sendParamMap(param, deviceId, String.valueOf(channelId))
        .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
          @Override
          public void call(ResponseData<CmdResult<Object>> resp) {
            // The result handling runs only after the loading indicator has closed.
            dismissLoadingWithListener(() -> SmartTaskUtils.handleOperationResult(PerimeterAreaConfigActivity.this, resp));
          }
        });
  }

  public final void applyRegionConfig() {
    // Stored regions become view areas. Regions without points are skipped, and points are
    // multiplied by the scales; for example, a device x of 200 with scaleX 1.5 gives 300. The
    // first kept region is made current, and names are collected in the same order so that tab i
    // matches area i.
    if (perimeterConfig != null && perimeterConfig.getRegion() != null) {
      List<String> names = new ArrayList<>();
      List<InvadeArea> areas = new ArrayList<>();
      for (int i = 0; i < perimeterConfig.getRegion().size(); i++) {
        RegionBean regionBean = perimeterConfig.getRegion().get(i);
        if (regionBean.getPoints() == null) {
          continue;
        }
        InvadeArea invadeArea = new InvadeArea();
        invadeArea.setIndex(regionBean.getIndex());
        List<Point> points = new ArrayList<>();
        for (Point point : regionBean.getPoints()) {
          points.add(new Point((int) (point.x * scaleX), (int) (point.y * scaleY)));
        }
        invadeArea.setPoints(points);
        invadeArea.setCurrent(areas.size() == 0);
        invadeArea.setName(regionBean.getName());

        areas.add(invadeArea);
        names.add(regionBean.getName());
      }
      // Limits come from the config's own maximum counts and are set before the areas are loaded
      // or drawing starts.
      invadeAreaView.setMaxRegionCount(perimeterConfig.getMax_region_cnt());
      invadeAreaView.setMaxPointCount(perimeterConfig.getMax_point_cnt());
      if (areas.isEmpty()) {
        invadeAreaView.startCreatingArea();
      } else {
        regionTabAdapter.setNewInstance(names);
        invadeAreaView.setRegionData(areas);
      }
    } else if (perimeterConfig != null) {
      invadeAreaView.setMaxRegionCount(perimeterConfig.getMax_region_cnt());
      invadeAreaView.setMaxPointCount(perimeterConfig.getMax_point_cnt());
      invadeAreaView.startCreatingArea();
    } else {
      // Without any config, the defaults of four areas and ten points apply.
      initDefaultLimits();
    }
  }

  public final void loadInitialArea() {
    // Only registers the base class click listeners; no area data is loaded here.
    setClickListeners();
  }

  public final void bindListeners() {
    // The floating action ball offers the same actions as the buttons handled in onClick.
    actionBallView.setOnItemClickListener(new Action1<Integer>() {
      @Override
      public void call(Integer resId) {
        switch (resId) {
          case R.id.tv_reset:
            resetAreas();
            break;
          case R.id.tv_delete:
            deleteSelectedArea();
            break;
          case R.id.tv_add:
            addArea();
            break;
          case R.id.tv_save:
            saveConfig();
            break;
          case R.id.tv_back:
            onBackPressed();
            break;
          // Tapping the ball collapses the options list. The list is then refreshed from the view
          // and shown again only if canShowAreasOptions now holds.
          case R.id.iv_action_options:
            areasOptionsView.setAreasExpend(false);
            if (canShowAreasOptions()) {
              areasOptionsView.setAreas(invadeAreaView);
              areasOptionsView.setVisibility(View.VISIBLE);
            } else {
              areasOptionsView.setVisibility(View.GONE);
            }
            break;
          default:
            break;
        }
      }
    });

    // An option tap carries the area index and goes through selectArea, just like a tab tap.
    areasOptionsView.setOnItemClickListener(new Action1<Integer>() {
      @Override
      public void call(Integer index) {
        selectArea(index);
      }
    });

    invadeAreaView.setOnAreaChangeListener(new Action1<String>() {
      @Override
      public void call(String selectedArea) {
        if (areasOptionsView == null) {
          return;
        }
        areasOptionsView.setAreas(invadeAreaView);
        if (canShowAreasOptions()) {
          areasOptionsView.setVisibility(View.VISIBLE);
        } else {
          areasOptionsView.setVisibility(View.GONE);
        }

        // A known name is an area removed, so its tab goes; an unknown name is appended as a new tab.
        if (regionTabAdapter.getData().contains(selectedArea)) {
          regionTabAdapter.remove(selectedArea);
        } else {
          regionTabAdapter.addData(selectedArea);
        }
      }
    });

    // The tab position is used as the area index because the tabs are built in area order.
    regionTabAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        selectArea(position);
      }
    });
  }

  /**
   * Sends perimeterConfig through PerimeterConfigViewModel, with headers carrying the stored
   * token. On success a toast is shown and the screen closes. Success requires response data that
   * matches this device and channel through its equals(deviceId, channel). Anything else,
   * including a null response, shows the error or the generic failure text and keeps the screen
   * open.
   */
  public void putConfigToServer(PerimeterType type) {
    // With no device id, nothing is sent.
    if (TextUtils.isEmpty(deviceId)) {
      return;
    }

    BaseRequestParam reqParam = new BaseRequestParam();
    PerimeterConfigRequest request = PerimeterConfigRequest.from(deviceId, channelId, perimeterConfig);
    reqParam.putAll(request.toParam());
    reqParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    perimeterConfigViewModel.putPerimeterConfig(type, reqParam).subscribe(new Action1<ResponseData<PutConfigResponse>>() {
      @Override
      public void call(ResponseData<PutConfigResponse> resp) {
        dismissLoadingWithListener(() -> {
          if (resp == null || resp.getData() == null || !resp.getData().equals(deviceId, String.valueOf(channelId))) {
            showErrorWithFallback(resp, getString(R.string.opration_fail));
            return;
          }
          ToastUtils.showToastRes(currentActivity, R.string.opration_success);
          finish();
        });
      }
    });
  }

  public final void setupTitleBar() {
    // The right-hand action reads "next step" for the modes that continue on another screen
    // (linger, electric bicycle and parking) and "save" otherwise; both labels call saveConfig
    // through onClick.
    String title = getIntent().getStringExtra("title");
    getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, title, this);

    if (TextUtils.equals(detectMode, "linger")
        || TextUtils.equals(detectMode, "ele_mobile_invade_elevator")
        || TextUtils.equals(detectMode, "parking")) {
      getTopBarLayout().setRightTextRes(R.string.next_step);
    } else {
      getTopBarLayout().setRightTextRes(R.string.save);
    }
  }

  public final void applyCommonAlarm(CommonAlarmPara data) {
    // The parameters are kept for saving, and the index JSON is built before the null check, from
    // every area including those skipped below for lacking points.
    commonAlarmPara = data;
    areasIndexJson = buildAreasIndexJson();

    if (commonAlarmPara == null || commonAlarmPara.getAreas() == null || commonAlarmPara.getAreas().getArea() == null) {
      // No area list means default limits and a fresh drawing.
      initDefaultLimits();
    } else {
      List<String> names = new ArrayList<>();
      List<InvadeArea> areas = new ArrayList<>();
      for (int i = 0; i < commonAlarmPara.getAreas().getArea().size(); i++) {
        CommonAlarmPara.Areas.Area area = commonAlarmPara.getAreas().getArea().get(i);
        if (area.getPoint() == null) {
          continue;
        }

        InvadeArea invadeArea = new InvadeArea();
        invadeArea.setIndex(area.getIndex());
        List<Point> points = new ArrayList<>();
        for (Point point : area.getPoint()) {
          // Device coordinates on the 352x288 grid are scaled up to view pixels, the inverse of
          // the save path. Example: x=176 with screenWidth 1080 gives 176*1080/352 = 540. Saving
          // back can lose a pixel or so to integer truncation.
          points.add(new Point(point.x * screenWidth / 352, point.y * screenHeight / 288));
        }
        invadeArea.setPoints(points);
        invadeArea.setCurrent(areas.size() == 0);
        invadeArea.setName(area.getAreaName());

        areas.add(invadeArea);
        names.add(area.getAreaName());
      }
      // Parking uses the fixed defaults of four areas and ten points rather than counts from the
      // device.
      invadeAreaView.setMaxRegionCount(4);
      invadeAreaView.setMaxPointCount(10);
      if (areas.isEmpty()) {
        invadeAreaView.startCreatingArea();
      } else {
        regionTabAdapter.setNewInstance(names);
        invadeAreaView.setRegionData(areas);
      }
    }

    // The options list is refreshed in every outcome so that it reflects what the view now holds.
    areasOptionsView.setAreas(invadeAreaView);
  }

  public final void applyEleBicycleGuardArea(EleBicycleInvade data) {
    // Follows the same pattern as parking, but this mode allows one region of up to ten points and
    // converts only the single guard area.
    eleBicycleInvade = data;

    if (eleBicycleInvade == null || eleBicycleInvade.getGuardArea() == null) {
      invadeAreaView.setMaxRegionCount(1);
      invadeAreaView.setMaxPointCount(10);
      invadeAreaView.startCreatingArea();
    } else {
      List<String> names = new ArrayList<>();
      List<InvadeArea> areas = new ArrayList<>();

      if (eleBicycleInvade.getGuardArea().getPoint() != null) {
        InvadeArea invadeArea = new InvadeArea();
        invadeArea.setIndex(eleBicycleInvade.getGuardArea().getIndex());
        List<Point> points = new ArrayList<>();
        for (Point point : eleBicycleInvade.getGuardArea().getPoint()) {
          // Example: a device point (176, 144) on a 1080x720 view becomes (176*1080/352,
          // 144*720/288) = (540, 360).
          points.add(new Point(point.x * screenWidth / 352, point.y * screenHeight / 288));
        }
        invadeArea.setPoints(points);
        invadeArea.setCurrent(true);
        invadeArea.setName(eleBicycleInvade.getGuardArea().getAreaName());

        areas.add(invadeArea);
        names.add(eleBicycleInvade.getGuardArea().getAreaName());
      }
      invadeAreaView.setMaxRegionCount(1);
      invadeAreaView.setMaxPointCount(10);
      if (areas.isEmpty()) {
        invadeAreaView.startCreatingArea();
      } else {
        regionTabAdapter.setNewInstance(names);
        invadeAreaView.setRegionData(areas);
      }
    }

    areasOptionsView.setAreas(invadeAreaView);
  }

  public final void applyStatistics(String statisticsResultJson) {
    // A null bean or a null result still sets limits of four areas and ten points.
    statisticsBean = new Gson().fromJson(statisticsResultJson, PerimeterStatisticsBean.class);
    if (statisticsBean == null || statisticsBean.getResult() == null) {
      invadeAreaView.setMaxRegionCount(4);
      invadeAreaView.setMaxPointCount(10);
      // Direction modes never start drawing automatically.
      if (!isDirectionMode()) {
        invadeAreaView.startCreatingArea();
      }
    } else {
      List<AlarmRegion> snapshotRegions = statisticsBean.getResult().getRegion();
      List<String> names = new ArrayList<>();
      List<InvadeArea> areas = new ArrayList<>();
      // Regions go through the same scale conversion as in applyRegionConfig, skipping those
      // without points, with the first kept region made current.
      if (!ArrayUtil.isCollectionEmpty(snapshotRegions)) {
        for (int i = 0; i < snapshotRegions.size(); i++) {
          AlarmRegion region = snapshotRegions.get(i);
          if (region.getPoints() == null) {
            continue;
          }
          InvadeArea invadeArea = new InvadeArea();
          invadeArea.setIndex(region.getIndex());
          List<Point> points = new ArrayList<>();
          for (Point point : region.getPoints()) {
            points.add(new Point((int) (point.x * scaleX), (int) (point.y * scaleY)));
          }
          invadeArea.setPoints(points);
          invadeArea.setCurrent(areas.size() == 0);
          invadeArea.setName(region.getName());

          areas.add(invadeArea);
          names.add(region.getName());
        }
      }

      // The device-reported maximum counts replace the defaults.
      invadeAreaView.setMaxRegionCount(statisticsBean.getResult().getMax_region_cnt());
      invadeAreaView.setMaxPointCount(statisticsBean.getResult().getMax_point_cnt());
      if (areas.isEmpty()) {
        if (!isDirectionMode()) {
          invadeAreaView.startCreatingArea();
        }
      } else {
        regionTabAdapter.setNewInstance(names);
        invadeAreaView.setRegionData(areas);
      }
    }

    areasOptionsView.setAreas(invadeAreaView);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1212 is the request code openNextStep uses for LingerParamActivity; only a RESULT_OK return
    // closes this screen as well.
    if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // In landscape the action ball is shown, and the options list only when canShowAreasOptions
    // holds. Portrait hides both and leaves the portrait buttons in use.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      actionBallView.setVisibility(View.VISIBLE);
      if (canShowAreasOptions()) {
        areasOptionsView.setVisibility(View.VISIBLE);
      }
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      actionBallView.setVisibility(View.GONE);
      areasOptionsView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Order matters. Extras are read before anything uses them, views and ViewModels exist before
    // observers are attached, and the observers are in place before fetchDeviceInfo can start a
    // load whose result they receive.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_region_statistics_config2);
    parseIntentExtras();
    initViews();
    loadInitialArea();
    observeViewModels();
    fetchDeviceInfo();
  }

  public final boolean canShowAreasOptions() {
    // All three conditions must hold: landscape orientation, an expanded action ball, and at least
    // one area. Every place that makes the options list visible checks this first.
    return orientation == Configuration.ORIENTATION_LANDSCAPE
        && actionBallView.isExpanded()
        && !invadeAreaView.getAreas().isEmpty();
  }

  @Override
  public void bindViews() {
    super.bindViews();
    // Direction modes hide the portrait reset text, switch the two tip texts and disable reset on
    // the action ball.
    if (isDirectionMode()) {
      portraitResetText.setVisibility(View.GONE);
      TextView tipTitle = findViewById(R.id.tv_tip_title);
      TextView tipContent = findViewById(R.id.tv_tip_content);
      tipTitle.setText(R.string.config_tips3_not_full);
      tipContent.setText(R.string.config_tips4_not_full);
      actionBallView.setResetEnable(false);
    }
  }

  public final void syncRegionBeans() {
    // Matches areas to regions as saveStatisticsConfig does, but for RegionBean. Existing beans
    // are found by index and reused, areas with index -1 get a new bean, points are divided by
    // scaleX and scaleY, and the bean returned by toEnable goes into the list. In official builds,
    // hasStoredConfig being true means perimeterConfig is set.
    if (perimeterConfig.getRegion() == null) {
      perimeterConfig.setRegion(new ArrayList<>());
    }
    List<RegionBean> regionBeans = new ArrayList<>();
    for (int i = 0; i < invadeAreaView.getAreas().size(); i++) {
      RegionBean bean = null;
      InvadeArea invade = invadeAreaView.getAreas().get(i);
      if (invade.getIndex() != -1) {
        for (int j = 0; j < perimeterConfig.getRegion().size(); j++) {
          if (invade.getIndex() == perimeterConfig.getRegion().get(j).getIndex()) {
            bean = perimeterConfig.getRegion().get(j);
            break;
          }
        }
      }
      if (bean == null) {
        bean = new RegionBean();
      }
      List<Point> points = new ArrayList<>();
      for (Point point : invade.getPoints()) {
        points.add(new Point((int) (point.x / scaleX), (int) (point.y / scaleY)));
      }
      bean.setPoints(points);
      bean.setIndex(invade.getIndex());
      bean.setName(invade.getName());
      regionBeans.add(bean.toEnable());
    }
    perimeterConfig.setRegion(regionBeans);
  }

  public final void sendConfigRequest() {
    // Loading is shown here and closed in putConfigToServer's callback. Only the three listed
    // types are accepted; any other type throws.
    showLoading(false);
    BaseRequestParam reqParam = new BaseRequestParam();
    PerimeterConfigRequest request = PerimeterConfigRequest.from(deviceId, channelId, perimeterConfig);
    reqParam.putAll(request.toParam());
    reqParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    switch (perimeterType) {
      case ITEM_LEFT:
        putConfigToServer(PerimeterType.ITEM_LEFT);
        break;
      case ITEM_REMOVE:
        putConfigToServer(PerimeterType.ITEM_REMOVE);
        break;
      case ELE_BICYCLE:
        putConfigToServer(PerimeterType.ELE_BICYCLE);
        break;
      default:
        throw new IllegalArgumentException("invalid perimeter type");
    }
  }
}
