/*
 * Lets the user choose face groups for a device and save them either as VIP groups or as blacklist
 * groups, depending on the is_vip_config extra. In VIP mode it first reads the device's static
 * type with the regular_customer_param_get command, and the user can change it in
 * VipStaticTypeDialog. On save it sends regular_customer_param_set only when the type differs from
 * the value read, then calls saveVipGroups. Selected groups return from PeopleGroupActivity
 * through onActivityResult, which fills faceIds and enables the finish button. Clicks pass a
 * fast-double-click check before the view-id switch runs, and the view model's two result streams
 * close the page on success.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.search.data.model.DevBean;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupActivity;
import com.huawei.holosens.ui.widget.VipStaticTypeDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 人脸组的 VIP / 黑名单配置页面
 */
public class VipConfigActivity extends BaseActivity implements VipStaticTypeDialog.OnStaticTypeChangedListener {
    /**
     * Set once in onCreate. It picks the title, whether the static-type row is shown, and which
     * save call the finish button makes.
     */
    private boolean isVipConfig = false;

    private TextView groupNameView;
    private TextView staticTypeValueView;

    private FaceGroupVipConfigViewModel viewModel;

    /**
     * Value from array_vip_static_type_value, not a display name. It stays null until loaded from
     * the device or picked in the dialog, and a VIP save does nothing while it is empty.
     */
    private String staticType;
    /**
     * Groups from the last picker result; used only to rebuild faceIds and the group name text.
     */
    private List<FaceGroup> faceGroups;
    /**
     * Ids of the selected groups, seeded from the face_id_list extra and replaced by each picker
     * result. The finish button does nothing while this is null or empty.
     */
    private long[] faceIds;
    /**
     * Device and channel every command targets. If the extra is absent, the static type is not
     * requested and the group row does nothing.
     */
    private DevBean devBean;

    /**
     * Created only in VIP mode; the row that opens it is hidden otherwise.
     */
    private VipStaticTypeDialog staticTypeDialog;
    /**
     * Static type as read from the device, compared with staticType at save time to decide whether
     * a set command must be sent first.
     */
    private String originalStaticType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_config);
        // A missing extra means blacklist mode.
        isVipConfig = getIntent().getBooleanExtra("is_vip_config", false);
        getTopBarLayout()
                .setTopBar(R.drawable.selector_back_icon, -1, isVipConfig ? R.string.vip_config : R.string.blacklist_config,
                        this);
        getTopBarLayout().setRightText(R.string.finish, getResources().getColor(R.color.heatmap_dev_color));
        // The finish button starts without a listener; onActivityResult attaches one once a
        // non-empty group selection arrives.
        getTopBarLayout().setRightListener(null);
        devBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
        faceIds = getIntent().getLongArrayExtra("face_id_list");
        initViews();
        // The static type is requested only in VIP mode and only when there is a device to
        // address.
        if (isVipConfig) {
            staticTypeDialog = new VipStaticTypeDialog(this, this);
            if (devBean != null) {
                requestStaticType();
            }
        } else {
            findViewById(R.id.static_type_layout_main).setVisibility(View.GONE);
        }
        // Observers are attached right after the view model is created, so results of later save
        // calls reach the handlers in observeViewModel.
        this.viewModel = new ViewModelProvider(this, new FaceGroupVipConfigViewModelFactory()).get(
                FaceGroupVipConfigViewModel.class);
        observeViewModel();
    }

    /**
     * Shows loading and asks the device for its current static type; onStaticTypeLoaded handles
     * the reply and dismisses loading.
     */
    private void requestStaticType() {
        showLoading(false);
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", devBean.getChannel_id());
        } catch (JSONException exception) {
            Timber.e(exception);
        }
        // Same method and param shape as the other device commands, with channel_id as the only
        // parameter.
        AbstractMap<String, Object> param = new LinkedHashMap<>();
        param.put("method", "regular_customer_param_get");
        param.put("param", params);
        SendCmdInterfaceUtils.getInstance()
                .sendParamMap(param, devBean.getDevice_id(), String.valueOf(devBean.getChannel_id()))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> commonData) {
                        onStaticTypeLoaded(commonData);
                    }
                });
    }

    /**
     * Checks the reply in layers: transport code, then the command's error object, then the data's
     * own code. Only full success with a static_type key updates the fields and label; an error
     * toasts only when a message mapping exists, and is otherwise silent.
     */
    private void onStaticTypeLoaded(ResponseData<CmdResult<Object>> commonData) {
        dismissLoading();
        if (commonData.getCode() == ResponseData.SUCCESS_CODE) {
            if (commonData.getData() != null && commonData.getData().getError() != null) {
                if (commonData.getData().getError().getErrorCode() == 0) {
                    // The result goes through Gson to a JSON string and back into a fastjson
                    // JSONObject, so static_type can be read by key.
                    String jsonStr = new Gson().toJson(commonData.getData().getResult());
                    com.alibaba.fastjson.JSONObject jsonObject = new Gson().fromJson(jsonStr,
                            com.alibaba.fastjson.JSONObject.class);
                    // Without static_type, both fields stay null, and a VIP save does nothing
                    // until the user picks a type in the dialog.
                    if (!jsonObject.containsKey("static_type")) {
                        return;
                    }
                    // Both fields get the same value, so saving without changing the type skips
                    // the set command.
                    originalStaticType = staticType = jsonObject.getString("static_type");
                    String[] staticTypeNames = getResources().getStringArray(R.array.array_vip_static_type);
                    String[] staticTypeValues = getResources().getStringArray(R.array.array_vip_static_type_value);
                    // Names and values are matched by index; for example, a value at index 2 shows
                    // the name at index 2. A value not in the array leaves the label unchanged.
                    for (int i = 0; i < staticTypeValues.length; i++) {
                        if (TextUtils.equals(staticType, staticTypeValues[i])) {
                            staticTypeValueView.setText(staticTypeNames[i]);
                            staticTypeValueView.setTextColor(getResources().getColor(R.color.black_D9000000));
                            break;
                        }
                    }
                } else if (DevErrorUtil.INSTANCE.hasErrorCode(commonData.getData().getError().getErrorCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity,
                            DevErrorUtil.INSTANCE.getErrorMessage(commonData.getData().getError().getErrorCode()));
                }
            } else if (commonData.getData() != null && DevErrorUtil.INSTANCE.hasErrorCode(commonData.getData().getCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity,
                        DevErrorUtil.INSTANCE.getErrorMessage(commonData.getData().getCode()));
            }
        } else if (ErrorUtil.INSTANCE.shouldShowError(commonData.getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity,
                    ErrorUtil.INSTANCE.getErrorMessage(commonData.getCode()));
        }
    }

    private void initViews() {
        groupNameView = findViewById(R.id.group_name);
        staticTypeValueView = findViewById(R.id.static_type_value);
        // The page is the listener for these rows and for the top bar buttons, so every click
        // lands in onClick.
        findViewById(R.id.group_layout).setOnClickListener(this);
        findViewById(R.id.static_type_layout).setOnClickListener(this);
    }

    private void observeViewModel() {
        // Remove and add results are handled alike. Loading is dismissed first, and success toasts
        // and finishes the page. Other codes toast only when ErrorUtil maps them.
        viewModel.getVipRemoveResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> baseResData) {
                dismissLoading();
                if (baseResData.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(currentActivity, R.string.devset_success);
                    finish();
                } else if (ErrorUtil.INSTANCE.shouldShowError(baseResData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity,
                            ErrorUtil.INSTANCE.getErrorMessage(baseResData.getCode()));
                }
            }
        });
        viewModel.getVipAddResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> baseResData) {
                dismissLoading();
                if (baseResData.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(currentActivity, R.string.devset_success);
                    finish();
                } else if (ErrorUtil.INSTANCE.shouldShowError(baseResData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity,
                            ErrorUtil.INSTANCE.getErrorMessage(baseResData.getCode()));
                }
            }
        });
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the request code passed to PeopleGroupActivity.startForResult from the group row.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // A missing list becomes empty, which makes faceIds a zero-length array and leaves the
            // finish button as it was.
            faceGroups = ArrayUtil.orEmptyList(
                    (List<FaceGroup>) data.getSerializableExtra("face_group_bean"));
            faceIds = new long[faceGroups.size()];
            // A separator is appended after every name, and the last one is cut off below. Two
            // groups A and B give A, then the separator, then B.
            StringBuilder groupNames = new StringBuilder();
            for (int i = 0; i < faceGroups.size(); i++) {
                groupNames.append(faceGroups.get(i).getName());
                groupNames.append("、");
                faceIds[i] = faceGroups.get(i).getId();
            }
            // Only a non-empty selection colours the finish button and makes this page its
            // listener.
            if (groupNames.length() > 0) {
                groupNameView.setText(groupNames.substring(0, groupNames.length() - 1));
                groupNameView.setTextColor(getResources().getColor(R.color.black_D9000000));
                getTopBarLayout().setRightTextColor(R.color.customer_blue_1);
                getTopBarLayout().setRightListener(VipConfigActivity.this);
            }
        }
    }

    /**
     * Static description of onClick, used to build each click's join point; set once by
     * initJoinPoints when the class loads.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * 经 {@link SingleClickAspect} 防重复点击检查后执行点击逻辑
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Wraps this page and the clicked view into a join point, so onClickAround can find the
        // view among its arguments and read onClick's SingleClick settings.
        JoinPoint joinPoint = Factory.makeJP(VipConfigActivity.onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Takes the first View argument and works out the check interval and forwarding class. It
     * drops the click if SingleClickAspect reports a fast double click, and otherwise dispatches
     * on the clicked view's id.
     */
    private static void onClickAround(VipConfigActivity vipConfigActivity, View v,
                                      JoinPoint joinPoint, SingleClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        int i;
        View view = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        for (i = 0; i < length; i++) {
            Object argument = args[i];
            if (argument instanceof View) {
                view = (View) argument;
                break;
            }
        }
        // With no View argument the click is ignored.
        if (view != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Defaults used when onClick has no SingleClick annotation: an interval of 1000 and no
            // forwarding class.
            long interval = 1000L;
            Class super_clazz = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    interval = singleClick.value();
                    // Only when forwarding is allowed is the declaring class passed to the
                    // double-click check.
                    if (singleClick.isForwardAllowed()) {
                        super_clazz = method.getDeclaringClass();
                    }
                }
            }
            // An IgnoreClick annotation skips the double-click check, so the click always runs.
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(view, interval, super_clazz)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    switch (v.getId()) {
                        case R.id.event_track_fl_left:
                            vipConfigActivity.onBackPressed();
                            return;
                        case R.id.event_track_fl_right:
                            // The finish button does nothing until at least one group id is
                            // selected.
                            if (vipConfigActivity.faceIds != null && vipConfigActivity.faceIds.length != 0) {
                                if (vipConfigActivity.isVipConfig) {
                                    // A VIP save needs a static type. If the type is unchanged,
                                    // only the groups are saved; otherwise saveStaticType sends
                                    // the set command and chains the group save on success.
                                    if (TextUtils.isEmpty(vipConfigActivity.staticType)) {
                                        return;
                                    }
                                    if (TextUtils.equals(vipConfigActivity.originalStaticType,
                                            vipConfigActivity.staticType)) {
                                        vipConfigActivity.showLoading(false);
                                        vipConfigActivity.viewModel.saveVipGroups(
                                                vipConfigActivity.devBean.getDevice_id(), true,
                                                vipConfigActivity.faceIds);
                                        return;
                                    }
                                    vipConfigActivity.saveStaticType();
                                    return;
                                }
                                // Blacklist mode saves the groups directly, with no static type
                                // involved.
                                vipConfigActivity.showLoading(false);
                                vipConfigActivity.viewModel.saveBlacklistGroups(
                                        vipConfigActivity.devBean.getDevice_id(), true, vipConfigActivity.faceIds);
                                return;
                            }
                            return;
                        case R.id.group_layout:
                            // The picker needs the device's id and name, so without devBean this
                            // row does nothing.
                            if (vipConfigActivity.devBean == null) {
                                return;
                            }
                            PeopleGroupActivity.startForResult(vipConfigActivity, true, vipConfigActivity.devBean.getDevice_name(),
                                    vipConfigActivity.devBean.getDevice_id(),
                                    vipConfigActivity.faceIds,
                                    200);
                            return;
                        case R.id.static_type_layout:
                            // staticTypeDialog exists only in VIP mode, the only mode where this
                            // row is visible. The current value is set after show so the dialog
                            // marks it.
                            vipConfigActivity.staticTypeDialog.show();
                            vipConfigActivity.staticTypeDialog.setSelectedValue(vipConfigActivity.staticType);
                            return;
                        default:
                            return;
                    }
                } catch (Throwable throwable) {
                    // Any exception from the handlers is rethrown as an unchecked
                    // IllegalStateException carrying the stack trace text.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            }
        }
    }

    /**
     * Sends regular_customer_param_set with static_type as its only parameter; the channel goes
     * only as sendParamMap's argument. On a failed reply originalStaticType is unchanged, so the
     * next save sends the command again.
     */
    private final void saveStaticType() {
        showLoading(false);
        JSONObject params = new JSONObject();
        try {
            params.put("static_type", staticType);
        } catch (JSONException exception) {
            Timber.e(exception);
        }
        AbstractMap<String, Object> param = new LinkedHashMap<>();
        param.put("method", "regular_customer_param_set");
        param.put("param", params);
        SendCmdInterfaceUtils.getInstance()
                .sendParamMap(param, devBean.getDevice_id(), String.valueOf(devBean.getChannel_id()))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> commonData) {
                        dismissLoading();
                        if (commonData.getCode() == ResponseData.SUCCESS_CODE) {
                            if (commonData.getData() != null && commonData.getData().getError() != null) {
                                // Loading is shown again because the group save that follows
                                // reports through the view model observers, which dismiss it.
                                if (commonData.getData().getError().getErrorCode() == 0) {
                                    showLoading(false);
                                    viewModel.saveVipGroups(devBean.getDevice_id(), true, faceIds);
                                } else if (DevErrorUtil.INSTANCE.hasErrorCode(commonData.getData().getError().getErrorCode())) {
                                    ToastUtils.showToastIfNotEmpty(currentActivity,
                                            DevErrorUtil.INSTANCE.getErrorMessage(
                                                    commonData.getData().getError().getErrorCode()));
                                } else {
                                    // An unmapped device error falls back to the generic failure
                                    // toast, unlike onStaticTypeLoaded, which stays silent.
                                    ToastUtils.showToastRes(currentActivity, R.string.opration_fail);
                                }
                            } else if (commonData.getData() != null && DevErrorUtil.INSTANCE.hasErrorCode(commonData.getData().getCode())) {
                                ToastUtils.showToastIfNotEmpty(currentActivity,
                                        DevErrorUtil.INSTANCE.getErrorMessage(commonData.getData().getCode()));
                            } else {
                                // The same generic fallback covers a reply with no data, or with a
                                // data code that has no mapping.
                                ToastUtils.showToastRes(currentActivity, R.string.opration_fail);
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(commonData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(currentActivity,
                                    ErrorUtil.INSTANCE.getErrorMessage(commonData.getCode()));
                        }
                    }
                });
    }

    @Override
    public void onStaticTypeChanged(String staticTypeName, String staticTypeValue) {
        // Dialog callback that only updates the label and the local value. Nothing reaches the
        // device until the finish button is pressed, where the difference from originalStaticType
        // triggers the set command.
        staticTypeValueView.setText(staticTypeName);
        staticTypeValueView.setTextColor(getResources().getColor(R.color.black_D9000000));
        staticType = staticTypeValue;
    }

    /**
     * 初始化 onClick 切点的静态信息
     */
    private static void initJoinPoints() {
        // Builds the static description of the public void onClick(View v) method in this class,
        // which onClick uses for each join point.
        Factory factory = new Factory("VipConfigActivity.java", VipConfigActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.VipConfigActivity", "android.view.View", "v", "", "void"),
                124);
    }

    static {
        // Runs once when the class loads, so onClickStaticPart is set before any click arrives.
        initJoinPoints();
    }
}
