/*
 * Lets the user draw polygonal regions over a camera snapshot and saves them, either as a
 * region-statistics task (heatmap, queue density or region people count, chosen by the "method"
 * extra) or as a leave-station alarm passed in as JSON. onCreate sizes a 16:9 drawing view and
 * starts loadBackgroundSnapshot, whose callback then runs reloadRegionConfig, so the region data
 * loads only after the snapshot reply. Regions are stored in device coordinates (0..65535) and
 * converted to view pixels with scaleX/scaleY when loaded and back when collected. invadeAreaView
 * and regionTabAdapter are kept in step by position, and the title bar's right button collects the
 * drawn regions and either submits them or opens a parameter screen.
 */
package com.huawei.holosens.main.fragment.home.smarttask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CMDHeatMapBgParam;
import com.huawei.holobase.bean.CMDHeatMapBgRes;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter2;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.bean.smart.CrowdBaseResult;
import com.huawei.holosens.bean.smart.InvadeArea;
import com.huawei.holosens.bean.smart.RegionStatisticsBean;
import com.huawei.holosens.view.InvadeAreaView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.ui.devices.smarttask.QueueParamActivity;

/**
 * Exactly one of regionStatistics and leaveStationAlarm drives the screen: a non-null
 * leaveStationAlarm takes precedence in every branch, otherwise method selects the device command.
 */
public class RegionStatisticsConfigActivity extends BaseActivity {
  public InvadeAreaView invadeAreaView;

  public RegionTabAdapter2 regionTabAdapter;

  public RecyclerView regionListView;

  /**
   * Height of the drawing view in pixels, derived from the screen width at a 9:16 ratio.
   */
  public int screenHeight;

  public String method;
  public String deviceId;
  public int channelId;
  public TextView tvHide; //是否隐藏其他区域
  public View divider;

  /**
   * Last configuration read from the device for the statistics tasks; also rewritten in place by
   * collectRegionStatistics before submit.
   */
  public RegionStatisticsBean regionStatistics;

  public LeaveStationAlarmBean leaveStationAlarm;

  /**
   * True when the configuration loaded at start had no regions; only then does updateRightButton
   * grey out and detach the right button while nothing is drawn.
   */
  public boolean initEmpty;

  private final List<Integer> AREA_COLOR_BEANS = Arrays.asList(1, 2, 3, 4, 5);

  /**
   * Multipliers from device coordinates to view pixels; for example with screenHeight 607, scaleY
   * is about 0.00926, so device y 65535 maps to pixel 607 and pixel 303 maps back to about 32720.
   */
  public float scaleX = 1f, scaleY = 1f;

  /**
   * Upper bound on drawn regions, replaced by the device's max_region_cnt once the configuration
   * loads; btn_add refuses to add past it.
   */
  public int maxRegionCount = 1;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_region_statistics_config);

    getTitleBar().init(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
    method = getIntent().getStringExtra("method");
    deviceId = getIntent().getStringExtra("device_id");
    channelId = getIntent().getIntExtra("channel_id", 0);
    // The leave-station task arrives as fastjson text; when this extra parses to a bean, all later
    // loading and saving goes through the leave-station path instead of a device query.
    leaveStationAlarm = JSON.parseObject(getIntent().getStringExtra("crowd_leave_data"), LeaveStationAlarmBean.class);
    if (leaveStationAlarm != null) {
      leaveStationAlarm.resetRegionIndex();
    }
    // The heatmap task has no separate parameter screen, so its right button finishes by
    // submitting directly, while the other tasks go on to a next step.
    if (TextUtils.equals(method, "heatmap_get")) {
      getTitleBar().setRightTextRes(R.string.finish);
    } else {
      getTitleBar().setRightTextRes(R.string.next_step);
    }
    int width = ScreenUtils.getScreenWidth();
    // Integer division truncates, for example a width of 1080 gives 9720 / 16 = 607.
    screenHeight = width * 9 / 16;
    // device coordinates range over 0..65535
    scaleX = (float) screenWidth / 65535;
    scaleY =(float) screenHeight / 65535;

    invadeAreaView = findViewById(R.id.invade_area_view);
    // The layout height is changed before the view is first laid out, so the 16:9 size applies
    // without an explicit requestLayout.
    ViewGroup.LayoutParams layoutParams = invadeAreaView.getLayoutParams();
    layoutParams.height = screenHeight;
    invadeAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);

    regionListView = findViewById(R.id.rv_region_list);
    regionListView.setHasFixedSize(true);
    regionListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    regionTabAdapter = new RegionTabAdapter2();
    regionListView.setAdapter(regionTabAdapter);
    // Tab taps select the area at the same position in the drawing view; a tap on the tab already
    // selected does nothing.
    regionTabAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
        if (regionTabAdapter.getSelectedPosition() == position)
          return;
        regionTabAdapter.setSelectedPosition(position);
        invadeAreaView.selectArea(position);
      }
    });
    tvHide = findViewById(R.id.tv_hide);
    divider = findViewById(R.id.v_divider);
    findViewById(R.id.btn_add).setOnClickListener(this);
    tvHide.setOnClickListener(this);
    findViewById(R.id.btn_delete).setOnClickListener(this);
    // The region tab strip stays hidden until at least one region is loaded or added.
    findViewById(R.id.layout_region).setVisibility(View.GONE);
    loadBackgroundSnapshot();
  }

  /**
   * 1212 is the request code used for both parameter screens; when one of them reports success
   * this screen closes too.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (requestCode == 1212 && resultCode == RESULT_OK) {
      finish();
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn:
        onBackPressed();
        break;
      case R.id.right_btn:
        // Validation runs only while some area is selected; each drawn area must have at least
        // three points to form a polygon.
        if (invadeAreaView.getCheckedIndex() != -1) {
          for (int i = 0; i < invadeAreaView.getData().size(); i++) {
            if (invadeAreaView.getData().get(i).getPoints().size() < 3) {
              ToastUtils.showToastRes(App.getInstance(), R.string.region_error);
              return;
            }
          }
        }
        if (leaveStationAlarm != null) {
          collectLeaveStationRegions();
          // Leave-station regions are non-empty, so the alarm is switched on before moving to its
          // parameter screen.
          if (leaveStationAlarm.getRegion().size() > 0) {
            leaveStationAlarm.setState(true);
            startLeaveStationParamActivity();
          } else {
            // With all regions cleared the user must confirm; confirming switches the alarm off
            // and still opens the parameter screen so the disabled state can be saved there.
            final TipDialog dialog = new TipDialog(this);
            dialog.setCancelable(false);
            dialog.setMessage(String.format("清空区域将关闭%s", getIntent().getStringExtra("title"))).
                setTitle("关闭智能应用").setPositiveColor(R.color.text_gray_5).setPositiveText("确定").
                setNegativeColor(R.color.text_blue).setNegativeText("取消").setHideButtons(false).
                setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                  @Override public void onPositiveClick() {
                    dialog.dismiss();
                    leaveStationAlarm.setState(false);
                    startLeaveStationParamActivity();
                  }

                  @Override public void onNegativeClick() {
                    dialog.dismiss();
                  }
                }).show();
          }
        } else {
          collectRegionStatistics();
        }
        break;
      case R.id.tv_hide:
        // The selected state of tvHide is the toggle itself: selected means only the current area
        // is drawn, and the label offers the reverse action.
        tvHide.setSelected(!tvHide.isSelected());
        if (tvHide.isSelected()) {
          tvHide.setText(R.string.show_other_alarm_area);
        } else {
          tvHide.setText(R.string.hide_other_alarm_area);
        }
        invadeAreaView.setOnlyShowCurrent(tvHide.isSelected());
        break;
      case R.id.btn_add:
        // Adding stops at maxRegionCount; with the default of 1 and one area already drawn, this
        // returns at once.
        if (invadeAreaView.getData().size() >= maxRegionCount) {
          return;
        }
        // The tab strip is revealed before the point check below, so it stays visible even if that
        // check rejects the add.
        findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
        if (invadeAreaView.getCheckedIndex() != -1) {
          for (int i = 0; i < invadeAreaView.getData().size(); i++) {
            if (invadeAreaView.getData().get(i).getPoints().size() < 3) {
              ToastUtils.showToastRes(App.getInstance(), R.string.region_error);
              return;
            }
          }
        }
        // A new area gets an index one above the highest index in the view; for areas indexed 1
        // and 3 the new one is 4 and its tab reads 区域4.
        int maxIndex = 0;
        for (InvadeArea area : invadeAreaView.getData()) {
          if (area.getIndex() > maxIndex) {
            maxIndex = area.getIndex();
          }
        }
        invadeAreaView.addArea(maxIndex + 1);
        regionTabAdapter.addData("区域" + (maxIndex + 1));
        // The new area is last in the view's list, so its tab is selected at size - 1.
        regionTabAdapter.setSelectedPosition(invadeAreaView.getData().size() - 1);
        if (invadeAreaView.getData().size() >= maxRegionCount) {
          findViewById(R.id.btn_add).setVisibility(View.GONE);
        }
        // The hide-others toggle and its divider only make sense with two or more areas.
        if (invadeAreaView.getData().size() > 1) {
          tvHide.setVisibility(View.VISIBLE);
          divider.setVisibility(View.VISIBLE);
        } else {
          tvHide.setVisibility(View.GONE);
          divider.setVisibility(View.GONE);
        }
        updateRightButton();
        break;
      case R.id.btn_delete:
        // A checked index of -1 means no area is selected, so there is nothing to delete.
        if (invadeAreaView.getCheckedIndex() == -1) {
          return;
        }
        // The tab is removed first because removeCurrentArea changes the checked index; reversing
        // the order would remove the wrong tab.
        regionTabAdapter.removeAt(invadeAreaView.getCheckedIndex());
        invadeAreaView.removeCurrentArea();
        // After a deletion there is room for at least one more area, so the add button is shown
        // again in both branches.
        if (invadeAreaView.getData().size() > 0) {
          regionTabAdapter.setSelectedPosition(invadeAreaView.getCheckedIndex());
          findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        } else {
          regionTabAdapter.setList(new ArrayList<>());
          findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
          findViewById(R.id.layout_region).setVisibility(View.GONE);
        }
        // Re-evaluates the toggle for the new area count, for example dropping from two areas to
        // one hides it.
        if (invadeAreaView.getData().size() > 1) {
          tvHide.setVisibility(View.VISIBLE);
          divider.setVisibility(View.VISIBLE);
        } else {
          tvHide.setVisibility(View.GONE);
          divider.setVisibility(View.GONE);
        }
        updateRightButton();
        break;
      default:
        break;
    }
  }

  /**
   * Requests a base64 JPEG-style snapshot of the channel and uses it as the drawing background,
   * then always continues to reloadRegionConfig from the reply.
   */
  public final void loadBackgroundSnapshot() {
    // && binds tighter than ||, so this returns when there is no device id, or when there is
    // neither a method nor a leave-station bean.
    if (TextUtils.isEmpty(method) && leaveStationAlarm == null || TextUtils.isEmpty(deviceId)) {
      return;
    }
    showLoading(false);
    CMDHeatMapBgParam params = new CMDHeatMapBgParam();
    params.setChannel_id(channelId);
    // The snapshot is requested at 352 by 288; the view stretches it to its own 16:9 size.
    params.setWidth(352);
    params.setHeight(288);
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    map.put("method", "snapshot_get_base64");
    map.put("param", JSON.toJSON(params));
    param.putAll(map);
    param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(context).sendCmd(param, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
      @Override public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
        // Region loading is chained here so it starts whatever the snapshot reply code is, and so
        // it runs after the snapshot loading indicator was shown.
        reloadRegionConfig();
        if (cmdResoutResponseData.getCode() == 1000) {
          if (cmdResoutResponseData.getData() != null &&
              cmdResoutResponseData.getData().getResult() != null) {
            Gson gson = new Gson();
            // The untyped result is round-tripped through Gson to bind it to CMDHeatMapBgRes.
            String json = gson.toJson(cmdResoutResponseData.getData().getResult());
            CMDHeatMapBgRes bgRes = gson.fromJson(json, CMDHeatMapBgRes.class);
            // With an empty image string the default background set in onCreate stays in place.
            if (TextUtils.isEmpty(bgRes.getData())) {
              return;
            }
            byte[] bytes = Base64.decode(bgRes.getData(), Base64.DEFAULT);
            Bitmap originBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            BitmapDrawable drawable = new BitmapDrawable(originBitmap);
            invadeAreaView.setBackground(drawable);
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(cmdResoutResponseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(cmdResoutResponseData.getCode()));
        }
      }
    });
  }

  /**
   * Loads the regions to edit: from the leave-station bean already in memory, or by sending the
   * method command for this channel and applying the reply.
   */
  public final void reloadRegionConfig() {
    if (leaveStationAlarm != null) {
      dismissLoading();
      loadLeaveStationRegions();
      // initEmpty is computed right after loading, before any user edits, so it reflects the
      // stored configuration.
      initEmpty = isRegionEmpty();
      updateRightButton();
    } else if (TextUtils.isEmpty(method) && leaveStationAlarm == null || TextUtils.isEmpty(deviceId)) {
      return;
    } else {
      showLoading(false);
      JSONObject params = new JSONObject();
      try {
        params.put("channel_id", channelId);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      BaseRequestParam param = new BaseRequestParam();
      LinkedHashMap<String, Object> map = new LinkedHashMap<>();
      map.put("method", method);
      map.put("param", params);
      param.putAll(map);
      param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
      AppImpl.getInstance(context).sendCmd(param, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
        @Override public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
          dismissLoading();
          if (cmdResoutResponseData.getCode() == 1000) {
            if (cmdResoutResponseData.getData() != null && cmdResoutResponseData.getData().getResult() != null) {
              Gson gson = new Gson();
              // The whole data object, not just its result, is serialised because
              // applyRegionStatistics parses it as a RegionStatisticsBean with a result field.
              applyRegionStatistics(gson.toJson(cmdResoutResponseData.getData()));
              initEmpty = isRegionEmpty();
              updateRightButton();
            }
          } else if (ErrorUtil.INSTANCE.shouldShowError(cmdResoutResponseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(cmdResoutResponseData.getCode()));
          }
        }
      });
    }
  }

  /**
   * Hands the whole leave-station bean, including the state set by the caller, to the parameter
   * screen; its success result closes this screen through onActivityResult.
   */
  public final void startLeaveStationParamActivity() {
    Intent intent = new Intent(RegionStatisticsConfigActivity.this, LeaveStationParamActivity.class);
    intent.putExtra("smart_param", JSON.toJSONString(leaveStationAlarm));
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channelId);
    intent.putExtra("init_empty", initEmpty);
    startActivityForResult(intent, 1212);
  }

  /**
   * For leave-station the bean's region list decides; otherwise an absent result or region list
   * counts as empty just like an empty list.
   */
  public final boolean isRegionEmpty() {
    boolean empty = false;
    if (leaveStationAlarm != null) {
      empty = leaveStationAlarm.getRegion() == null || leaveStationAlarm.getRegion().size() == 0;
    } else if (regionStatistics == null ||
        regionStatistics.getResult() == null ||
        regionStatistics.getResult().getRegion() == null ||
        regionStatistics.getResult().getRegion().size() == 0) {
      empty = true;
    }
    return empty;
  }

  public final void openParamActivity() {
    // Heatmap is saved from here; the queue and region-count tasks pass the collected result JSON
    // on to their own parameter screens with request code 1212, and any other method does nothing.
    if (TextUtils.equals(method, "heatmap_get")) {
      //热力图设置
      submitRegionStatistics();
    } else if (TextUtils.equals(method, "people_queue_get")) {
      //排队密度
      Intent intent = new Intent(RegionStatisticsConfigActivity.this, QueueParamActivity.class);
      intent.putExtra("smart_param", new Gson().toJson(regionStatistics.getResult()));
      intent.putExtra("device_id", deviceId);
      intent.putExtra("channel_id", channelId);
      startActivityForResult(intent, 1212);
    } else if (TextUtils.equals(method, "people_count_region_get")) {
      //区域人数统计
      Intent intent = new Intent(RegionStatisticsConfigActivity.this, RegionParamActivity.class);
      intent.putExtra("smart_param", new Gson().toJson(regionStatistics.getResult()));
      intent.putExtra("device_id", deviceId);
      intent.putExtra("channel_id", channelId);
      startActivityForResult(intent, 1212);
    }
  }

  /**
   * 收集数据
   */
  public final void collectRegionStatistics() {
    // Missing bean, result or region list are created so the merge below can run on a fresh
    // configuration too.
    if (regionStatistics == null) {
      regionStatistics = new RegionStatisticsBean();
    }
    if (regionStatistics.getResult() == null) {
      regionStatistics.setResult(new CrowdBaseResult());
    }

    if (regionStatistics.getResult().getRegion() == null) {
      regionStatistics.getResult().setRegion(new ArrayList<>());
    }

    //获取原有区域中最大索引
    int maxIndex = 0;
    for (AlarmRegion region : regionStatistics.getResult().getRegion()) {
      if (region.getIndex() > maxIndex) {
        maxIndex = region.getIndex();
      }
    }
    //新建临时列表，原区域中的框要删除
    List<AlarmRegion> tempRegion = new ArrayList<>();
    AlarmRegion newRegion;
    // Each drawn area either reuses the stored region with the same index, which keeps its other
    // settings, or becomes a new AlarmRegion; stored regions with no drawn area are dropped
    // because only tempRegion is written back.
    for (int i = 0; i < invadeAreaView.getData().size(); i++) {
      newRegion = null;
      InvadeArea area = invadeAreaView.getData().get(i);
      if (area.getIndex() != -1) {
        for (int j = 0; j < regionStatistics.getResult().getRegion().size(); j++) {
          if (area.getIndex() == regionStatistics.getResult().getRegion().get(j).getIndex()) {
            newRegion = regionStatistics.getResult().getRegion().get(j);
            maxIndex--;
          }
        }
      }
      if (newRegion == null) {
        newRegion = new AlarmRegion();
      }
      List<Point> newPoints = new ArrayList<>();
      for (Point point : area.getPoints()) {
        // Pixels are divided by the scale to get device coordinates again, truncating toward zero.
        newPoints.add(new Point((int) (point.x / scaleX), (int) (point.y / scaleY)));
      }
      newRegion.setPoints(newPoints);
      //为新添加框赋值
      if (newRegion.getIndex() <= 0) {
        newRegion.setIndex(maxIndex + i + 1);
      }
      if (TextUtils.isEmpty(newRegion.getName())) {
        newRegion.setName("区域" + newRegion.getIndex());
      }
      tempRegion.add(newRegion);
    }
    regionStatistics.getResult().setRegion(tempRegion);
    regionStatistics.getResult().setChannel_id(channelId);
    // The task is enabled exactly when at least one region remains; an empty list is still sent on
    // after confirmation, which saves it disabled.
    regionStatistics.getResult().setEnable(regionStatistics.getResult().getRegion().size() > 0);
    if (regionStatistics.getResult().getRegion().size() > 0) {
      openParamActivity();
    } else {
      TipDialog dialog = new TipDialog(this);
      dialog.setCancelable(false);
      dialog.setMessage(String.format("清空区域将关闭%s", getIntent().getStringExtra("title"))).
          setTitle("关闭智能应用").setPositiveColor(R.color.text_gray_5).setPositiveText("确定").
          setNegativeColor(R.color.text_blue).setNegativeText("取消").setHideButtons(false).
          setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override public void onPositiveClick() {
              dialog.dismiss();
              openParamActivity();
            }

            @Override public void onNegativeClick() {
              dialog.dismiss();
            }
          }).show();
    }
  }

  /**
   * 提交数据
   */
  public final void submitRegionStatistics() {
    // Builds the matching set command from the get method and sends the collected result as its
    // param.
    showLoading(false);
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    switch (method) {
      case "people_queue_get":
        //如果是排队密度，发送排队密度设置方法
        map.put("method", "people_queue_set");
        break;
      case "people_count_region_get":
        //如果是区域人数，发送区域人数设置方法
        map.put("method", "people_count_region_set");
        break;
      case "heatmap_get":
        //如果是热力图，发送热力图设置方法
        map.put("method", "heatmap_set");
        break;
      // An unknown method leaves the "method" key out of the request.
      default:
        break;
    }
    map.put("param", regionStatistics.getResult());
    param.putAll(map);
    param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(context).sendCmd(param, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
      @Override public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
        dismissLoading();
        if (cmdResoutResponseData.getCode() == 1000) {
          // Transport success is not enough: the device's own error code must be 0 before the
          // screen closes.
          if (cmdResoutResponseData.getData() != null &&
              cmdResoutResponseData.getData().getError() != null &&
              cmdResoutResponseData.getData().getError().getErrorcode() == 0) {
            finish();
          } else {
            ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
          }
        } else if (ErrorUtil.INSTANCE.shouldShowError(cmdResoutResponseData.getCode())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(cmdResoutResponseData.getCode()));
        }
      }
    });
  }

  /**
   * 应用区域统计数据
   *
   * @param data JSON 字符串
   */
  public final void applyRegionStatistics(String data) {
    // Parses the command reply, reads the device limits and loads the stored regions into the tabs
    // and the drawing view.
    Gson gson = new Gson();
    regionStatistics = gson.fromJson(data, RegionStatisticsBean.class);
    // Without a region list there is nothing to draw, but the region and point limits are still
    // applied when a result exists.
    if (regionStatistics == null || regionStatistics.getResult() == null ||
        regionStatistics.getResult().getRegion() == null) {
      if (regionStatistics != null && regionStatistics.getResult() != null) {
        maxRegionCount = regionStatistics.getResult().getMax_region_cnt();
        invadeAreaView.setMaxPointCount(regionStatistics.getResult().getMax_point_cnt());
      }
      return;
    }
    List<String> regionList = new ArrayList<>();
    List<InvadeArea> areaList = new ArrayList<>();
    for (int j = 0; j < regionStatistics.getResult().getRegion().size(); j++) {
      AlarmRegion alarmRegion = regionStatistics.getResult().getRegion().get(j);
      // Regions without points are skipped for both lists, so tab positions stay aligned with area
      // positions.
      if (alarmRegion.getPoints() != null) {
        InvadeArea area = new InvadeArea();
        area.setIndex(alarmRegion.getIndex());
        List<Point> points = new ArrayList<>();
        for (Point point : alarmRegion.getPoints()) {
          // Device coordinates are multiplied by the scale to get view pixels; for example y 32768
          // with scaleY 0.00926 becomes pixel 303.
          points.add(new Point((int) (point.x * scaleX), (int) (point.y * scaleY)));
        }
        area.setPoints(points);
        // Only the first loaded area is marked current, so the view opens with it selected.
        area.setCurrent(areaList.size() == 0);
        areaList.add(area);
        regionList.add(alarmRegion.getName());
      }
    }
    regionTabAdapter.setList(regionList);
    maxRegionCount = regionStatistics.getResult().getMax_region_cnt();
    // A negative limit is clamped to 0, which hides the add button below just as a full list does.
    if (maxRegionCount < 0) {
      maxRegionCount = 0;
    }
    if (maxRegionCount == 0 || areaList.size() >= maxRegionCount) {
      findViewById(R.id.btn_add).setVisibility(View.GONE);
    }
    invadeAreaView.setMaxPointCount(regionStatistics.getResult().getMax_point_cnt());
    invadeAreaView.setData(areaList);
    if (invadeAreaView.getData().size() > 1) {
      tvHide.setVisibility(View.VISIBLE);
      divider.setVisibility(View.VISIBLE);
    } else {
      tvHide.setVisibility(View.GONE);
      divider.setVisibility(View.GONE);
    }
    if (areaList.size() > 0) {
      findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Mirrors applyRegionStatistics for the leave-station bean: limits come from the bean, regions
   * become view areas and tab names.
   */
  public final void loadLeaveStationRegions() {
    if (leaveStationAlarm == null || leaveStationAlarm.getRegion() == null) {
      if (leaveStationAlarm != null) {
        maxRegionCount = leaveStationAlarm.getMax_region_cnt();
        invadeAreaView.setMaxPointCount(leaveStationAlarm.getMax_point_cnt());
      }
      return;
    }
    List<String> regionList = new ArrayList<>();
    List<InvadeArea> areaList = new ArrayList<>();
    for (int j = 0; j < leaveStationAlarm.getRegion().size(); j++) {
      RegionBean alarmRegion = leaveStationAlarm.getRegion().get(j);
      // Skipping point-less regions here keeps tabs and areas in the same order.
      if (alarmRegion.getPoints() != null) {
        InvadeArea area = new InvadeArea();
        area.setIndex(alarmRegion.getIndex());
        List<Point> points = new ArrayList<>();
        for (Point point : alarmRegion.getPoints()) {
          points.add(new Point((int) (point.x * scaleX), (int) (point.y * scaleY)));
        }
        area.setPoints(points);
        area.setCurrent(areaList.size() == 0);
        areaList.add(area);
        regionList.add(alarmRegion.getName());
      }
    }
    regionTabAdapter.setList(regionList);
    // Same clamping as for the statistics tasks: a limit of 0 or below hides the add button.
    maxRegionCount = leaveStationAlarm.getMax_region_cnt();
    if (maxRegionCount < 0) {
      maxRegionCount = 0;
    }
    if (maxRegionCount == 0 || areaList.size() >= maxRegionCount) {
      findViewById(R.id.btn_add).setVisibility(View.GONE);
    }
    invadeAreaView.setMaxPointCount(leaveStationAlarm.getMax_point_cnt());
    invadeAreaView.setData(areaList);
    if (invadeAreaView.getData().size() > 1) {
      tvHide.setVisibility(View.VISIBLE);
      divider.setVisibility(View.VISIBLE);
    } else {
      tvHide.setVisibility(View.GONE);
      divider.setVisibility(View.GONE);
    }
    if (areaList.size() > 0) {
      findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
    }
  }

  /**
   * 收集数据
   */
  public final void collectLeaveStationRegions() {
    if (leaveStationAlarm == null) {
      leaveStationAlarm = new LeaveStationAlarmBean();
    }
    if (leaveStationAlarm.getRegion() == null) {
      leaveStationAlarm.setRegion(new ArrayList<>());
    }

    //获取原有区域中最大索引
    int maxIndex = 0;
    for (RegionBean region : leaveStationAlarm.getRegion()) {
      if (region.getIndex() > maxIndex) {
        maxIndex = region.getIndex();
      }
    }
    //新建临时列表，原区域中的框要删除
    List<RegionBean> tempRegion = new ArrayList<>();

    // Each area reuses the first stored region with the same index, so its other fields survive;
    // unmatched areas get a new enabled RegionBean.
    for (int i = 0; i < invadeAreaView.getData().size(); i++) {
      RegionBean newRegion = null;
      InvadeArea area = invadeAreaView.getData().get(i);
      if (area.getIndex() != -1) {
        for (int j = 0; j < leaveStationAlarm.getRegion().size(); j++) {
          if (area.getIndex() == leaveStationAlarm.getRegion().get(j).getIndex()) {
            newRegion = leaveStationAlarm.getRegion().get(j);
            break;
          }
        }
      }
      if (newRegion == null) {
        newRegion = new RegionBean().toEnable();
      }
      List<Point> newPoints = new ArrayList<>();
      for (Point point : area.getPoints()) {
        newPoints.add(new Point((int) (point.x / scaleX), (int) (point.y / scaleY)));
      }
      newRegion.setPoints(newPoints);
      //为新添加框赋值
      newRegion.setIndex(area.getIndex());
      if (TextUtils.isEmpty(newRegion.getName())) {
        newRegion.setName("区域" + newRegion.getIndex());
      }
      // toEnable is applied again so reused regions go out enabled as well.
      tempRegion.add(newRegion.toEnable());
    }
    leaveStationAlarm.setRegion(tempRegion);
  }

  public final boolean isViewEmpty() {
    return invadeAreaView.getData().size() == 0;
  }

  /**
   * Only when the stored configuration started empty: the right button is greyed and detached
   * while nothing is drawn, and re-enabled with this as listener once an area exists.
   */
  public final void updateRightButton() {
    if (!initEmpty) {
      return;
    }
    if (isViewEmpty()) {
      getTitleBar().setRightTextColor(R.color.text_gray);
      getTitleBar().setRightListener(null);
    } else {
      getTitleBar().setRightTextColor(R.color.main2);
      getTitleBar().setRightListener(this);
    }
  }

}
