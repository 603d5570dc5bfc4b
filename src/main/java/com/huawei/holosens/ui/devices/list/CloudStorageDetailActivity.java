/*
 * Shows the cloud storage plan for one device channel, along with a tip that depends on the device
 * model. On creation it reads the device and channel ids from the intent and stops if either is
 * empty. It then requests the resource details and fills the plan views from the first resource.
 * The model tip comes either from a "device_type" extra or, when that extra is absent, from a
 * separate channel-info request. The two startAction overloads build these intents. A row in the
 * layout opens an explanatory dialog.
 */
package com.huawei.holosens.ui.devices.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 云存储详情页，显示服务套餐数据
 * 
 */
public class CloudStorageDetailActivity extends BaseActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cloud_storage_detail);
    getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.cloud_move_title, this);
    String deviceId = getIntent().getStringExtra("device_id");
    String channelId = getIntent().getStringExtra("channel_id");
    // Both ids are needed by both network calls, so the screen finishes and returns before any
    // request is sent.
    if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
      ToastUtils.showToastIfNotEmpty(this, getString(R.string.param_error));
      finish();
      return;
    }
    // The resource request and the model lookup below run independently, and their results fill
    // different views in whichever order they arrive.
    getDeviceCloudInfo(deviceId, channelId);

    String type = getIntent().getStringExtra("device_type");
    // Null only when the extra was never put, as with the three-argument startAction. An empty
    // string still goes to setChannelInfo.
    if (type == null) {
      getChannelInfo(deviceId, channelId);
    } else {
      setChannelInfo(type);
    }

    // The activity itself is the listener, and onClick filters on this view id.
    findViewById(R.id.ll_about_detail).setOnClickListener(this);
  }

  private void getDeviceCloudInfo(String deviceId, String channelId) {
    Api.Imp.getResourceDetails(deviceId, channelId).subscribe(new Action1<ResponseData<AddDeviceBean>>() {
      @Override
      public void call(ResponseData<AddDeviceBean> responseData) {
        // Only code 1000 fills the views. Any other code goes to the error branch.
        if (responseData.getCode() == 1000) {
          List<ResourcesBean> list = responseData.getData().getResources();
          // A null or empty resource list leaves the views with their layout contents. When there
          // are several resources, only the first is shown.
          if (list != null && list.size() > 0) {
            // The total days are written as "/%d" with Locale.ROOT, giving ASCII digits. For
            // example, 12 used and 30 total show as "12" next to "/30".
            ResourcesBean bean = list.get(0);
            ((TextView) findViewById(R.id.tv_cloud_info)).setText(bean.getResourceZhName());
            ((TextView) findViewById(R.id.tv_cloud_start_date)).setText(bean.getEffectTime());
            ((TextView) findViewById(R.id.tv_expire_date)).setText(bean.getExpireTime());
            ((TextView) findViewById(R.id.tv_cloud_days)).setText(String.valueOf(bean.getUsedDay()));
            ((TextView) findViewById(R.id.tv_total_days)).setText(String.format(Locale.ROOT, "/%d", bean.totalDays()));
          }
        } else {
          // ErrorUtil decides whether a failing code shows a toast. Otherwise the failure is
          // silent.
          if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
          }
        }
      }
    });
  }

  @Override
  public void onClick(View view) {
    // The base class handles the click first. Only the about row is handled here.
    super.onClick(view);
    if (view.getId() == R.id.ll_about_detail) {
      // A new dialog is built on every tap. Buttons are hidden and cancel is disabled, and both
      // button callbacks simply dismiss it.
      TipDialog dialog = new TipDialog(this);
      dialog.setTitle(getResources().getString(R.string.about_cloud_storage_set))
          .setMessage(getResources().getString(R.string.about_active_cloud_storage))
          .setHideButtons(true)
          .setUseHtml(true)
          .setMessageAlpha(0.65f)
          .setMessageTextSize(14)
          .setMessageGravity(Gravity.LEFT)
          .setPositiveText(getString(R.string.acknowledge))
          .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
              dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
              dialog.dismiss();
            }
          });
      dialog.setCancelable(false);
      dialog.show();
    }
  }

  /**
   * Omits "device_type", so onCreate fetches the model through getChannelInfo.
   */
  public static void startAction(Context context, String deviceId, String channelId) {
    Intent intent = new Intent(context, CloudStorageDetailActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channelId);
    context.startActivity(intent);
  }

  /**
   * Passes the model directly, so no channel-info request is made.
   */
  public static void startAction(Context context, String deviceId, String channelId, String deviceModel) {
    Intent intent = new Intent(context, CloudStorageDetailActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("channel_id", channelId);
    intent.putExtra("device_type", deviceModel);
    context.startActivity(intent);
  }

  public void getChannelInfo(String deviceId, String channelId) {
    Api.Imp.getHoloChannelInfo(deviceId, channelId).subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
      @Override
      public void call(ResponseData<HoloChannelInfo> responseData) {
        if (responseData.getCode() == 1000) {
          // The model from the response goes straight to setChannelInfo, the same path as the
          // intent extra.
          setChannelInfo(responseData.getData().getModel());
        } else {
          if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
          } else {
            // Failure codes that ErrorUtil chooses not to show are only logged, and the tip view
            // is left unchanged.
            Timber.d("unknown condition");
          }
        }
      }
    });
  }

  /**
   * Any model that matches neither check gets the generic unknown text, including an empty string.
   */
  private void setChannelInfo(String deviceModel) {
    TextView textView = findViewById(R.id.tv_cloud_device_info);
    if (DeviceType.isIpcE20W(deviceModel)) {
      textView.setText(R.string.e20w_tip);
    } else if (DeviceType.isIpcE51W(deviceModel)) {
      textView.setText(R.string.e51w_tip);
    } else {
      textView.setText(R.string.unknown);
    }
  }
}
