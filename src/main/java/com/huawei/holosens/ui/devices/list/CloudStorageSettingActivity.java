/*
 * Shows and changes the cloud-storage settings of one device channel: a switch that suspends or
 * resumes the resource, and an auto-renew row that either opens the purchase screen or stops the
 * subscription after a confirm dialog. The package detail arrives serialized in the launch extras,
 * or, when only device and channel ids are given, is fetched with getResourceDetails and the first
 * resource is used. Click handlers and network callbacks read and update the shared packageDetail
 * field in place. Leaving by back reports the open state, and closing auto-pay reports an action
 * flag, both through setResult with RESULT_OK.
 */
package com.huawei.holosens.ui.devices.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

import rx.functions.Action1;

public class CloudStorageSettingActivity extends BaseActivity {

    private OptionItemView cloudSwitch;
    /**
     * Resource record behind both rows; null until taken from the extras or loaded, and updated
     * locally after successful server calls instead of being fetched again.
     */
    private ResourcesBean packageDetail;
    private String channelId;
    private OptionItemView cloudAutoPay;
    /**
     * Only launchWithPackage supplies this; it fills the close-auto-pay dialog message.
     */
    private String channelName;
    /**
     * Passed on to the purchase screen; turning auto-pay on is refused with a toast when it is
     * empty.
     */
    private String model;
    private String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_setting);
        getTopBarLayout().initTopBar(R.drawable.selector_back_icon, -1, R.string.cloud_storage_setting, this);

        // initViews must run first because readIntentExtras sets the checked state and visibility
        // of the views it finds.
        initViews();
        readIntentExtras();
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK even when nothing changed; the open flag is added only once a
        // detail is known.
        Intent intent = new Intent();
        if (packageDetail != null) {
            intent.putExtra("is_cloud_storage_open", packageDetail.isCloudStorageOpen());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code onClick gives BuyActivity.startForResult, and 1002 is the
        // result code taken here as a successful renewal.
        if (requestCode == 1001 && resultCode == 1002) {
            // 续费成功
            packageDetail.setResourceState("OPEN");
            cloudAutoPay.setChecked(!packageDetail.isCancelAutoPay());// 这里要判断一下是否开启了续费功能
        }
    }

    private void initViews() {
        cloudSwitch = (OptionItemView) findViewById(R.id.oiv_cloud_switch);
        cloudAutoPay = (OptionItemView) findViewById(R.id.oiv_cloud_auto_pay);

        cloudSwitch.setOnClickListener(this);
        cloudAutoPay.setOnClickListener(this);

    }

    private void readIntentExtras() {
        if (getIntent() == null) {
            finish();
            return;
        }

        // launchWithPackage puts the full detail in the extras; launchForResult sends only ids and
        // model, so package_detail and channel_name are absent.
        Bundle bundle = getIntent().getExtras();
        packageDetail = (ResourcesBean) bundle.getSerializable("package_detail");
        deviceId = bundle.getString("device_id");
        channelId = bundle.getString("channel_id");
        channelName = bundle.getString("channel_name");
        model = bundle.getString("model");
        // Three cases: no detail but both ids present loads it, a given detail renders at once,
        // and anything else has nothing to show and closes.
        if (packageDetail == null && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(channelId)) {
            showLoading(false);
            loadPackageDetail(deviceId, channelId);
        } else if (packageDetail != null) {
            cloudSwitch.setChecked(packageDetail.isCloudStorageOpen());
            // The auto-pay row appears only when payment is supported and the package is an in-use
            // subscription product; checked means renewal was not cancelled.
            if (AppUtils.isPaymentSupported() && packageDetail.isSubscriptionTypeProduct() && packageDetail.isInUse()) {
                cloudAutoPay.setVisibility(View.VISIBLE);
                cloudAutoPay.setChecked(!packageDetail.isCancelAutoPay());// 这里要判断一下是否开启了续费功能
            } else {
                cloudAutoPay.setVisibility(View.GONE);
            }
        } else {
            finish();
        }
    }

    private void loadPackageDetail(String deviceId, String channelId) {
        // Only an onNext action is subscribed; the spinner started in readIntentExtras is
        // dismissed at the start of the callback.
        Api.Imp.getResourceDetails(deviceId, channelId)
                .subscribe(new Action1<ResponseData<AddDeviceBean>>() {
                    @Override
                    public void call(ResponseData<AddDeviceBean> addDeviceBeanResponseData) {
                        dismissLoading();
                        // 1000 is the code every call in this screen treats as success.
                        if (addDeviceBeanResponseData.getCode() == 1000) {
                            List<ResourcesBean> resources = addDeviceBeanResponseData.getData().getResources();
                            // An empty or null list leaves the rows in their layout state and the
                            // screen open.
                            if (resources != null && resources.size() > 0) {
                                packageDetail = resources.get(0);
                                cloudSwitch.setChecked(packageDetail.isCloudStorageOpen());
                                if (AppUtils.isPaymentSupported() && packageDetail.isSubscriptionTypeProduct() && packageDetail.isInUse()) {
                                    cloudAutoPay.setVisibility(View.VISIBLE);
                                    cloudAutoPay.setChecked(!packageDetail.isCancelAutoPay());// 这里要判断一下是否开启了续费功能
                                } else {
                                    cloudAutoPay.setVisibility(View.GONE);
                                }

                            }


                        } else {
                            // A failed load closes the screen, since there is no detail to edit.
                            showErrorToastIfNeed(addDeviceBeanResponseData);
                            finish();
                        }
                    }
                });
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        int id = v.getId();
        // Handled like the system back button so the caller still gets the result extras.
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.oiv_cloud_switch) {
            // Ignored until a detail is loaded; the auto-pay branch has no such check.
            if (packageDetail == null) {
                return;
            }
            showLoading(false);
            // Requests the opposite of the shown state; the switch only changes after the server
            // accepts, so a failure leaves it as it was.
            switchCloudStorage(!cloudSwitch.isChecked());
        } else if (id == R.id.oiv_cloud_auto_pay) {
            // Cancelled renewal means this tap turns it on through the purchase screen with "NEXT"
            // and "SUBSCRIPTION"; its result returns to onActivityResult under 1001.
            if (packageDetail.isCancelAutoPay()) {//开启自动续费
                if (TextUtils.isEmpty(model)) {
                    ToastUtils.showToastRes(currentActivity, R.string.model_empty);
                    return;
                }
                BuyActivity.startForResult(currentActivity, deviceId, channelId, "NEXT",
                        packageDetail.getProductId(), "", "SUBSCRIPTION",
                        1001, model);
            } else {// 关闭自动续费
                // Stopping renewal needs confirmation in a dialog first.
                showCloseAutoPayDialog();
            }

        }
    }

    private void showCloseAutoPayDialog() {
        // 关闭自动续费提醒框
        String typeText = "MOTION".equals(packageDetail.getTypeCode()) ? getString(R.string.motion_record) : getString(R.string.normal_record);
        TipDialog dialog = new TipDialog(currentActivity);
        dialog.setImageRes(R.drawable.icon_close_auto_pay)
                .setMessage(StringUtils.getString(R.string.package_close_auto_pay, channelName, typeText))
                .setNegativeText(ResUtils.getString(R.string.let_me_think)).setNegativeColor(R.color.blue_minor_btn)
                .setPositiveText(ResUtils.getString(R.string.close_auto_pay)).setPositiveColor(R.color.text_gray_888787)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // The dialog is dismissed before the request so the loading view is not
                        // behind it.
                        requestCloseAutoPay();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void requestCloseAutoPay() {
        showLoading(false);
        // Stops the subscription for this product on this device and channel.
        Api.Imp.stopPurchase(packageDetail.getProductId(), deviceId, channelId)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> ob) {
                        dismissLoading();
                        // On success the screen closes at once with action_close_auto_pay set,
                        // leaving the caller to refresh; a failure keeps the screen open with an
                        // error toast.
                        if (ob.getCode() == 1000) {
                            Intent intent = new Intent();
                            intent.putExtra("action_close_auto_pay", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showErrorToastIfNeed(ob);
                        }
                    }
                });
    }

    private void switchCloudStorage(boolean onOff) {
        // Example: an unchecked switch gives onOff true, so "RESUME" is sent for the resource id,
        // and on success the motion state becomes "RESUME" and the switch is checked.
        Api.Imp.operateChannelResource(packageDetail.getResourceId(), toMotionState(onOff))
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> ob) {
                        dismissLoading();
                        if (ob.getCode() == 1000) {
                            ToastUtils.showToastRes(CloudStorageSettingActivity.this, R.string.opration_success);
                            // Keeps the local record in step with the server, so a later back
                            // press reports the new state.
                            packageDetail.setMotionState(toMotionState(onOff));
                            cloudSwitch.setChecked(onOff);
                        } else {
                            showErrorToastIfNeed(ob);
                        }
                    }
                });
    }

    /**
     * Maps the requested switch position to the server's resource operation value.
     */
    private String toMotionState(boolean onOff) {
        return onOff ? "RESUME" : "SUSPEND";
    }

    /**
     * Caller already has the package detail, so no load is needed and the channel name is
     * available for the dialog.
     */
    public static void launchWithPackage(Activity activity, String deviceId, String channelId, String channelName, ResourcesBean packageDetail, int requestCode, String model) {
        Intent intent = new Intent(activity, CloudStorageSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("package_detail", packageDetail);
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        bundle.putString("channel_name", channelName);
        bundle.putString("model", model);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Caller has only ids; the screen fetches the detail itself and has no channel name.
     */
    public static void launchForResult(Activity activity, String deviceId, String channelId, int requestCode, String model) {
        Intent intent = new Intent(activity, CloudStorageSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        bundle.putString("model", model);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
