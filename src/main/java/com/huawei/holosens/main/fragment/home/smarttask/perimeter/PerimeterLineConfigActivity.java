/*
 * Lets the user draw, edit and save perimeter line-crossing rules for one device channel on top of
 * a camera snapshot. Setup reads the device, channel and detect-mode extras, sizes the drawing
 * view to 16:9, and starts a chain: the snapshot request's callback starts the region fetch, and
 * that result fills both the line view and the region tabs. Device coordinates use a 0–65535 range
 * that is turned into view pixels by multiplying by scaleX/scaleY on load and dividing on save.
 * Tab positions in tabAdapter are kept parallel to the index of each line in lineView, so add,
 * delete and select update both together. Saving first checks that every line has a direction,
 * then rebuilds the device regions from the drawn lines and sends them back, closing the screen on
 * success.
 */
package com.huawei.holosens.main.fragment.home.smarttask.perimeter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CMDHeatMapBgParam;
import com.huawei.holobase.bean.CMDHeatMapBgRes;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.bean.smart.InvadeLine;
import com.huawei.holosens.bean.smart.PerimeterLineBean;
import com.huawei.holosens.bean.smart.PerimeterLineResult;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter2;
import com.huawei.holosens.view.InvadeLineView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;

public class PerimeterLineConfigActivity extends BaseActivity {
    public TextView direction1;
    public TextView direction2;
    public TextView direction3;
    public RecyclerView regionList;
    public TextView hideButton;
    public View divider;
    public InvadeLineView lineView;

    /**
     * Holds one tab name per line, in the same order as lineView's line list; click, add and
     * delete all rely on position i in both referring to the same line.
     */
    public RegionTabAdapter2 tabAdapter;

    public String title;
    /**
     * Pixel height of the drawing view, set once in onCreate to 9/16 of the screen width; for
     * example, a width of 1080 gives 607 after integer division.
     */
    public int viewHeight;
    /**
     * Pixels per device unit. Both scales start at 1 but are replaced in onCreate before any
     * coordinate is converted, so points must not be converted before that.
     */
    public float scaleX = 1;
    public float scaleY = 1;
    /**
     * Last region set parsed from the device. submitRegions replaces its region list with the
     * edited lines, and saveRegions sends its result object.
     */
    public PerimeterLineBean lineBean;
    /**
     * Stays at 1 until loadRegions reads the device's limit, so before the fetch returns only one
     * line can be added.
     */
    public int maxRegionCount = 1;
    /**
     * True when the device reported no regions at load time. Only in that case does
     * updateRightButton enable or disable the finish button.
     */
    public boolean noRegion;
    public String deviceId;
    public int channelId;
    public String detectMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perimeter_line_config);

        title = getIntent().getStringExtra("title");
        getTitleBar().initTitle(R.drawable.selector_back_icon, -1, title, this);
        getTitleBar().setRightTextRes(R.string.finish);

        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        detectMode = getIntent().getStringExtra("detect_mode");

        // A 16:9 box as wide as the screen. Its height is also the vertical extent that scaleY
        // maps the device range onto.
        viewHeight = ScreenUtils.getScreenWidth() * 9 / 16;
        // Device coordinates span 0–65535, so multiplying by these scales gives view pixels; for
        // example, with a width of 1080, device x 32767 becomes about 540 px.
        scaleX = this.screenWidth / 65535f;
        scaleY = viewHeight / 65535f;
        lineView = findViewById(R.id.invade_line_view);

        lineView.setHiddenArea(true);
        lineView.getLayoutParams().height = viewHeight;
        lineView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);

        regionList = findViewById(R.id.rv_region_list);
        regionList.setHasFixedSize(true);
        regionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new RegionTabAdapter2();
        regionList.setAdapter(tabAdapter);
        // Selecting a tab makes the line at the same index current in the view, then refreshes the
        // direction buttons from the checked line. Clicking the tab that is already selected does
        // nothing.
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (tabAdapter.getSelectedPosition() == position) {
                return;
            }
            //点选区域tab
            tabAdapter.setSelectedPosition(position);
            lineView.setCurrentIndex(position);
            updateDirectionTabs(lineView.getLines().get(lineView.getCheckedIndex()).getCheckMode());
        });

        direction1 = findViewById(R.id.tv_direction_1);
        direction2 = findViewById(R.id.tv_direction_2);
        direction3 = findViewById(R.id.tv_direction_3);
        hideButton = findViewById(R.id.tv_hide);
        divider = findViewById(R.id.v_divider);

        findViewById(R.id.btn_add).setOnClickListener(this);
        direction1.setOnClickListener(this);
        direction2.setOnClickListener(this);
        direction3.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // The region editing panel stays hidden until a line exists, either loaded in loadRegions
        // or added through btn_add.
        findViewById(R.id.layout_region).setVisibility(View.GONE);

        // Starts the load chain. fetchDetectMode runs only from the snapshot callback, so with an
        // empty deviceId neither request is sent.
        loadBackground();
    }

    /**
     * Asks the device for a 352×288 base64 snapshot of the channel and, when one is returned, uses
     * it as the drawing view's background in place of the default image.
     */
    public final void loadBackground() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        showLoading(false);

        CMDHeatMapBgParam cmdHeatMapBgParam = new CMDHeatMapBgParam();
        cmdHeatMapBgParam.setChannel_id(channelId);
        cmdHeatMapBgParam.setWidth(352);
        cmdHeatMapBgParam.setHeight(288);

        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("method", "snapshot_get_base64");
        linkedHashMap.put("param", JSON.toJSON(cmdHeatMapBgParam));
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId,
                        String.valueOf(channelId)).
                subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        // The region fetch is started before the response is checked, so regions
                        // still load when the snapshot fails or comes back empty.
                        fetchDetectMode();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getResult() != null) {
                                Gson gson = new Gson();
                                // The generic result is turned back into JSON and then parsed as
                                // CMDHeatMapBgRes to get a typed view of the payload.
                                CMDHeatMapBgRes cmdHeatMapBgRes = gson.fromJson(gson.toJson(responseData.getData().getResult()), CMDHeatMapBgRes.class);
                                // With no image data the default background stays in place; the
                                // region fetch has already been started above.
                                if (TextUtils.isEmpty(cmdHeatMapBgRes.getData())) { //base64解析数据为空
                                    return;
                                }
                                byte[] bytes = Base64.decode(cmdHeatMapBgRes.getData(), Base64.DEFAULT);
                                Bitmap img = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(img);
                                lineView.setBackground(bitmapDrawable);
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                                ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                            }
                        }
                    }

                });
    }

    /**
     * Reads the current perimeter rules for this channel and detect mode from the device and hands
     * them to loadRegions. Nothing is sent unless both detectMode and deviceId are set.
     */
    public final void fetchDetectMode() {
        if (TextUtils.isEmpty(detectMode) || TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("channel_id", channelId);
            jsonObject.put("detect_mode", detectMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("method", "perimeter_detect_get");
        linkedHashMap.put("param", jsonObject);
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId,
                        String.valueOf(channelId)).
                subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getResult() != null) {
                                // The whole data wrapper, not just its result, is serialized,
                                // because PerimeterLineBean is parsed from that shape and reads
                                // its own result field.
                                loadRegions(new Gson().toJson(responseData.getData()));
                                // Runs after loadRegions so that noRegion and the line list
                                // reflect the device response.
                                updateRightButton();
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                                ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                            }
                        }
                    }

                });
    }

    /**
     * Only for a channel that started with no regions, the finish button is greyed out and loses
     * its listener while no line is drawn, and is re-enabled once a line exists.
     */
    public final void updateRightButton() {
        if (!noRegion) { // 原来已有区域，不用管右按钮
            return;
        }
        if (isLineListEmpty()) { //判断完成按钮是否禁用
            getTitleBar().setRightTextColor(R.color.text_gray);
            getTitleBar().setRightListener(null);
        } else {
            getTitleBar().setRightTextColor(R.color.main2);
            getTitleBar().setRightListener(this);
        }
    }

    /**
     * Rebuilds the device region list from the lines in the view, converting pixels back to device
     * units and line directions back to detect_dir codes. It then saves, or asks for confirmation
     * first when the list is empty.
     */
    public final void submitRegions() {
        if (lineBean == null) {
            lineBean = new PerimeterLineBean();
        }

        if (lineBean.getResult() == null) {
            lineBean.setResult(new PerimeterLineResult());
        }

        if (lineBean.getResult().getRegion() == null) {
            lineBean.getResult().setRegion(new ArrayList<>());
        }

        if (lineBean.getResult().getRegion() == null) {
            lineBean.getResult().setRegion(new ArrayList<>());
        }

        // Highest index among the regions the device had, read before the list is replaced; new
        // lines without an index are numbered after it.
        int index = 0;

        for (AlarmRegion region : lineBean.getResult().getRegion()) {
            if (region.getIndex() > index) {
                index = region.getIndex();
            }
        }
        List<AlarmRegion> lineBeans = new ArrayList<>();
        InvadeLine line;
        for (int i = 0; i < lineView.getLines().size(); i++) {
            line = lineView.getLines().get(i);
            AlarmRegion region = line.getRegion();
            AlarmRegion newRegion = new AlarmRegion();

            // A line keeps the index, name and enable flag of the region it came from. Lines
            // without a region start from a blank AlarmRegion.
            if (region != null) {
                newRegion.setIndex(region.getIndex());
                newRegion.setName(region.getName());
                newRegion.setPoints(region.getPoints());
                newRegion.setEnable(region.isEnable());
            }

            // Undoes the multiply-by-scale that loadRegions applied to the region's points. The
            // result is overwritten just below by the line's own two endpoints.
            List<Point> points = new ArrayList<>();
            for (Point p : newRegion.getPoints()) {
                points.add(new Point((int) (p.x / scaleX), (int) (p.y / scaleY)));
            }
            newRegion.setEnable(true);
            newRegion.setPoints(points);

            points = new ArrayList<>();
            points.add(new Point((int) (line.getStartPoint().x / scaleX), (int) (line.getStartPoint().y / scaleY)));
            points.add(new Point((int) (line.getEndPoint().x / scaleX), (int) (line.getEndPoint().y / scaleY)));
            newRegion.setPoints(points);

            // 线从上到下
            boolean isLineHdirection = points.get(1).y > points.get(0).y;
            // Mode 0 (A->B) becomes detect_dir 2 for a downward line and 1 otherwise, mode 1
            // (B->A) is the reverse, and mode 2 (both ways) becomes 0. Any other mode leaves
            // detect_dir unset, which the right_btn check prevents.
            if (line.getCheckMode() == 0) {
                if (isLineHdirection) {
                    newRegion.setDetect_dir(2);
                } else {
                    newRegion.setDetect_dir(1);
                }
            } else if (line.getCheckMode() == 1) {
                if (isLineHdirection) {
                    newRegion.setDetect_dir(1);
                } else {
                    newRegion.setDetect_dir(2);
                }
            } else if (line.getCheckMode() == 2) {
                newRegion.setDetect_dir(0);
            }

            // A line with no index gets one from its position; for example, with a highest device
            // index of 3, the line at position 1 becomes index 5. Its name then defaults to "区域"
            // followed by that index.
            if (newRegion.getIndex() <= 0) {
                newRegion.setIndex(index + i + 1);
            }
            if (TextUtils.isEmpty(newRegion.getName())) {
                newRegion.setName("区域" + newRegion.getIndex());
            }
            lineBeans.add(newRegion);
        }

        lineBean.getResult().setRegion(lineBeans);
        lineBean.getResult().setChannel_id(channelId);
        lineBean.getResult().setDetect_mode(detectMode);
        // An empty list is still sent, but only after the user confirms in the dialog that
        // clearing all regions turns off this smart feature.
        if (lineBean.getResult().getRegion().size() > 0) {
            saveRegions();
        } else {
            TipDialog dialog = new TipDialog(this);
            dialog.setCancelable(false);
            dialog.setMessage(String.format("清空区域将关闭%s", getIntent().getStringExtra("title"))).setTitle("关闭智能应用")
                    .setPositiveColor(R.color.text_gray_5)
                    .setPositiveText("确定")
                    .setNegativeColor(R.color.text_blue)
                    .setNegativeText("取消")
                    .setHideButtons(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            saveRegions();
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Closes this screen when another screen started with request code 1212 reports success.
        if (requestCode == 1212 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Applies a direction mode to the checked line and redraws it by passing the list back to the
     * view. It does nothing when no line is checked.
     */
    public final void setLineDirection(int mode) {
        if (lineView.getCheckedIndex() == -1) {
            return;
        }
        List<InvadeLine> lines = lineView.getLines();
        lines.get(lineView.getCheckedIndex()).setCheckMode(mode);
        lineView.setLines(lines);
        updateDirectionTabs(mode);
    }

    /**
     * Sends lineBean's result as the new perimeter config. Callers must have filled it through
     * submitRegions first.
     */
    public final void saveRegions() {
        showLoading(false);

        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("method", "perimeter_detect_set");
        linkedHashMap.put("param", lineBean.getResult());
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId,
                        String.valueOf(channelId)).
                subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            // Success requires response code 1000 and an error object with
                            // errorcode 0; a reply without an error object counts as a failure.
                            if (responseData.getData() != null && responseData.getData().getError() != null) {
                                if (responseData.getData().getError().getErrorcode() == 0) {
                                    finish();
                                } else {
                                    ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                                }
                            } else {
                                ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                                ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                            }
                        }
                    }

                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;

            case R.id.btn_add: {
                // Refuses to add a line once the device limit is reached; the add button is hidden
                // at that point as well.
                if (lineView.getLines().size() >= maxRegionCount) {
                    return;
                }

                findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
                List<InvadeLine> lines = lineView.getLines();
                boolean isLineError = false;
                for (InvadeLine line : lines) {
                    // A negative mode marks a line whose direction was never chosen, and new lines
                    // start at -1. A new line can therefore only be added after every existing
                    // line has a direction.
                    if (line.getCheckMode() < 0) {
                        isLineError = true;
                        break;
                    }
                }
                if (isLineError) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.line_error);
                    return;
                } else {
                    for (InvadeLine line : lines) {
                        line.setCurrent(false);
                    }
                }

                // The next region index is one past the highest index among the current lines, so
                // gaps left by deletions are not reused; for example, lines with indexes 1 and 3
                // make the new one 4.
                int index = 0;
                for (InvadeLine line : lineView.getLines()) {
                    if (line.getRegion() != null && line.getRegion().getIndex() > index) {
                        index = line.getRegion().getIndex();
                    }
                }

                InvadeLine addline = new InvadeLine();
                addline.setCurrent(true);
                addline.setCheckMode(-1);
                AlarmRegion region = new AlarmRegion();
                region.setIndex(index + 1);
                addline.setRegion(region);

                lines.add(addline);
                lineView.setLines(lines);

                tabAdapter.addData("区域" + (index + 1));
                tabAdapter.setSelectedPosition(lines.size() - 1);

                // The new line is the checked one with mode -1, so this clears all three direction
                // buttons until the user picks one.
                updateDirectionTabs(lineView.getLines().get(lineView.getCheckedIndex()).getCheckMode());
                if (lineView.getLines().size() >= maxRegionCount) {
                    findViewById(R.id.btn_add).setVisibility(View.GONE);
                }

                // Hiding the other regions only makes sense with two or more lines, so the toggle
                // and its divider are shown only then.
                if (lineView.getLines().size() <= 1) {
                    hideButton.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    hideButton.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
                updateRightButton(); // 有区域时，可以保存
                break;
            }

            case R.id.tv_direction_1:
                setLineDirection(0);
                break;

            case R.id.tv_direction_2:
                setLineDirection(1);
                break;

            case R.id.tv_direction_3:
                setLineDirection(2);
                break;

            case R.id.tv_hide:
                // When selected, the view draws only the current line; the button text switches to
                // offer the opposite action.
                hideButton.setSelected(!hideButton.isSelected());
                if (hideButton.isSelected()) {
                    hideButton.setText(R.string.show_other_alarm_area);
                } else {
                    hideButton.setText(R.string.hide_other_alarm_area);
                }
                lineView.setOnlyShowCurrent(hideButton.isSelected());
                break;

            case R.id.right_btn: {
                boolean isLineError = false;
                List<InvadeLine> list = lineView.getLines();
                // Saving is blocked while any line has no direction, which keeps every line passed
                // to submitRegions at mode 0, 1 or 2.
                for (InvadeLine line : list) {
                    if (line.getCheckMode() < 0) {
                        isLineError = true;
                        break;
                    }
                }
                if (isLineError) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.line_error);
                    return;
                }

                submitRegions();
                break;
            }

            case R.id.btn_delete:
                if (lineView.getCheckedIndex() == -1) {
                    return;
                }
                // The tab is removed at the checked index before the view drops the line, because
                // the checked index changes once the line is gone.
                tabAdapter.removeAt(lineView.getCheckedIndex());
                lineView.removeCurrentLine();
                if (lineView.getLines().size() > 0) {
                    // After removal the view decides which line is checked, and the tab selection
                    // and direction buttons follow it.
                    tabAdapter.setSelectedPosition(lineView.getCheckedIndex());
                    updateDirectionTabs(lineView.getLines().get(lineView.getCheckedIndex()).getCheckMode());

                    // One line fewer is now below the limit, so the add button is shown again in
                    // both branches.
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                } else {
                    tabAdapter.setList(new ArrayList<>());
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_region).setVisibility(View.GONE);
                }

                if (lineView.getLines().size() <= 1) {
                    hideButton.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    hideButton.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
                updateRightButton();
                break;
        }
    }

    /**
     * Highlights the button for modes 0, 1 or 2; any other value, including -1 for a new line,
     * leaves all three unselected.
     */
    public final void updateDirectionTabs(int mode) {
        switch (mode) {
            case 0: // A->B
                direction1.setSelected(true);
                direction1.setTextColor(getResources().getColor(R.color.white));
                direction2.setSelected(false);
                direction2.setTextColor(getResources().getColor(R.color.scene_keywords));
                direction3.setSelected(false);
                direction3.setTextColor(getResources().getColor(R.color.scene_keywords));
                break;
            case 1: // B->A
                direction1.setSelected(false);
                direction1.setTextColor(getResources().getColor(R.color.scene_keywords));
                direction2.setSelected(true);
                direction2.setTextColor(getResources().getColor(R.color.white));
                direction3.setSelected(false);
                direction3.setTextColor(getResources().getColor(R.color.scene_keywords));
                break;
            case 2: // A<->B
                direction1.setSelected(false);
                direction1.setTextColor(getResources().getColor(R.color.scene_keywords));
                direction2.setSelected(false);
                direction2.setTextColor(getResources().getColor(R.color.scene_keywords));
                direction3.setSelected(true);
                direction3.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                direction1.setSelected(false);
                direction1.setTextColor(getResources().getColor(R.color.scene_keywords));
                direction2.setSelected(false);
                direction2.setTextColor(getResources().getColor(R.color.scene_keywords));
                direction3.setSelected(false);
                direction3.setTextColor(getResources().getColor(R.color.scene_keywords));
                break;
        }
    }

    /**
     * Parses the device reply and builds one view line per region that has exactly two points,
     * scaling device units to pixels. It also sets the region tabs, the add limit and the
     * visibility of the controls.
     */
    public final void loadRegions(String result) {
        lineBean = new Gson().fromJson(result, PerimeterLineBean.class);
        // Computed before the null checks so that updateRightButton knows about an empty or
        // missing region list even when this method returns early.
        noRegion = isRegionEmpty();
        if (lineBean == null || lineBean.getResult() == null || lineBean.getResult().getRegion() == null) {
            if (lineBean != null && lineBean.getResult() != null) {
                // With no region list only the limit is taken, and it is not clamped here.
                maxRegionCount = lineBean.getResult().getMax_region_cnt();
            }
            return;
        }
        InvadeLine line;
        List<String> regionNames = new ArrayList<>();
        List<InvadeLine> lines = new ArrayList<>();
        for (int i = 0; i < lineBean.getResult().getRegion().size(); i++) {
            AlarmRegion mAlarmRegion = lineBean.getResult().getRegion().get(i);

            // Regions that are not a two-point line are skipped entirely, adding neither a line
            // nor a tab, so the two lists stay aligned.
            if (mAlarmRegion.getPoints() == null || mAlarmRegion.getPoints().size() != 2) {
                continue;
            }

            line = new InvadeLine();
            line.setStartPoint(new Point((int) (mAlarmRegion.getPoints().get(0).x * scaleX), (int) (mAlarmRegion.getPoints().get(0).y * scaleY)));
            line.setEndPoint(new Point((int) (mAlarmRegion.getPoints().get(1).x * scaleX), (int) (mAlarmRegion.getPoints().get(1).y * scaleY)));
            line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2, (line.getStartPoint().y + line.getEndPoint().y) / 2));

            // detect_dir is turned back into a mode with the same downward check used in
            // submitRegions, so the round trip is stable; for example, mode 0 on a downward line
            // saves as 2 and reloads as 0. An unknown detect_dir leaves the line's mode as it was
            // created.
            boolean isLineHdirection = line.getEndPoint().y > line.getStartPoint().y;

            switch (mAlarmRegion.getDetect_dir()) {
                case 1:
                    if (isLineHdirection) {
                        line.setCheckMode(1);
                    } else {
                        line.setCheckMode(0);
                    }
                    break;

                case 2:
                    if (isLineHdirection) {
                        line.setCheckMode(0);
                    } else {
                        line.setCheckMode(1);
                    }
                    break;

                case 0:
                    line.setCheckMode(2);
                    break;

                default:
                    break;
            }

            // The first line kept becomes the current one, and the direction buttons show its
            // mode.
            line.setCurrent(lines.size() == 0);
            if (line.isCurrent()) {
                updateDirectionTabs(line.getCheckMode());
            }
            if (lineBean.getResult().getRegion() == null || lineBean.getResult().getRegion().get(i) == null) {
                regionNames.add("区域" + (i + 1));
            } else {
                AlarmRegion region = lineBean.getResult().getRegion().get(i);

                // Scales the region's own points in place, changing the objects inside lineBean;
                // submitRegions divides them back before replacing them.
                for (Point p : region.getPoints()) {
                    p.x = (int) (p.x * scaleX);
                    p.y = (int) (p.y * scaleY);
                }
                line.setRegion(region);
                regionNames.add(region.getName());
            }
            lines.add(line);
        }

        tabAdapter.setList(regionNames);

        maxRegionCount = lineBean.getResult().getMax_region_cnt();
        // A negative limit is treated as 0, which hides the add button just below.
        if (maxRegionCount < 0) {
            maxRegionCount = 0;
        }
        if (maxRegionCount == 0 || lines.size() >= maxRegionCount) {
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }
        if (lines.size() <= 1) {
            hideButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            hideButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        // The lines are handed to the view only after the tabs are set, keeping the two lists the
        // same length.
        lineView.setLines(lines);

        if (lines.size() > 0) {
            findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the parsed reply has no result, no region list, or an empty one.
     */
    public final boolean isRegionEmpty() {
        return lineBean == null || lineBean.getResult() == null || lineBean.getResult().getRegion() == null
                || lineBean.getResult().getRegion().size() == 0;
    }

    /**
     * Counts the lines currently in the view, including ones added in this session that have not
     * been saved yet.
     */
    public final boolean isLineListEmpty() {
        return lineView.getLines().size() == 0;
    }
}
