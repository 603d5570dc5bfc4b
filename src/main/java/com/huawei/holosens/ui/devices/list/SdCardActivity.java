/*
 * Shows the storage-card state of one device channel and drives formatting it. start passes a
 * device id, a channel id and a status code, and onCreate picks the first view from that code. Two
 * view models send results back through observers, which are registered before any request goes
 * out. Pressing format fetches card info again, and that result leads to a no-card dialog, a
 * formatting dialog or a confirmation. Confirming sends a request whose success opens a progress
 * dialog and starts polling. Polling is a delayed handler message that reloads channel info; the
 * channel observer posts it again while the card reports status 3, and otherwise ends with a
 * toast, a reload or a dialog.
 */
package com.huawei.holosens.ui.devices.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModelFactory;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.widget.PaiBarCircle;
import com.huawei.holosens.ui.widget.ProgressTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.Locale;

import timber.log.Timber;

public class SdCardActivity extends BaseActivity {
    private Button formatButton;
    /**
     * Status code from the "sd_card_info" extra. getIntExtra yields 0 when the extra is absent,
     * and onCreate treats that like status 0, so it only loads card info.
     */
    private int sdCardStatus;
    private LinearLayout errorLayout;
    private TextView errorText;
    private ImageView errorCloseImage;
    private PaiBarCircle progressView;
    private TextView usedSpaceText;
    private TextView usedPercentText;
    private TextView latestFormatTimeText;
    private LinearLayout useSpaceLayout;
    private TextView readFailedText;
    private String userId = "";
    private String deviceId;
    private String channelId;
    private LinearLayout formatRecordLayout;
    private LinearLayout formatFailLayout;
    private LinearLayout formatSuccessLayout;
    /**
     * Progress dialog for a running format. The channel observer dismisses and clears it whenever
     * polling stops, so each path that posts the first poll message also shows this dialog.
     */
    private ProgressTipDialog progressDialog;
    private ChannelBaseInfoViewModel channelBaseInfoViewModel;
    private DeviceBasicInfoViewModel deviceBasicInfoViewModel;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it: they are attached
     * before create() assigns it, but they only run on a later click.
     */
    private AlertDialog formatTipDialog;

    /**
     * These extra keys must match the ones onCreate reads.
     */
    public static void start(Activity activity, String deviceId, String channelId, int sdCardInfo) {
        Intent intent = new Intent(activity, SdCardActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("sd_card_info", sdCardInfo);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd_card);
        userId = LocalStore.INSTANCE.getString("user_id");

        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        sdCardStatus = getIntent().getIntExtra("sd_card_info", 0);

        // The activity is passed as the top-bar click listener, so the back control's click
        // reaches onClick under its own view id.
        getTopBarLayout().initTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_sd_card, this);

        progressView = findViewById(R.id.progress_view);
        usedSpaceText = findViewById(R.id.tv_used);
        usedPercentText = findViewById(R.id.tv_used_memory_percentage);
        useSpaceLayout = findViewById(R.id.ll_use_space);

        readFailedText = findViewById(R.id.tv_read_failed);
        latestFormatTimeText = findViewById(R.id.latest_formatting_time);
        formatRecordLayout = findViewById(R.id.ll_format_record);
        formatFailLayout = findViewById(R.id.ll_format_fail);
        formatSuccessLayout = findViewById(R.id.ll_format_success);
        formatButton = findViewById(R.id.btn_format);
        errorLayout = findViewById(R.id.ll_error);
        errorText = findViewById(R.id.tv_error);
        errorCloseImage = findViewById(R.id.iv_error_close);
        errorCloseImage.setOnClickListener(this);
        formatButton.setOnClickListener(this);

        // Observers must be registered before the branches below, because requestFormat and the
        // poll both call into the view models created in this step.
        observeViewModels();

        // Status 3 starts polling 3 seconds later and shows the progress dialog. Status 1 shows
        // the need-format banner and loads card info. Status 4 shows the read-failed layout
        // without any request. Status 0 only loads card info. Any other code only logs and shows a
        // toast.
        if (sdCardStatus == 3) {
            // 当前正在格式化
            handler.sendEmptyMessageDelayed(20210826, 3000L);
            showSdCardFormattingDialog();
        } else if (sdCardStatus == 1) {
            showNeedFormatState();
            requestFormat();
        } else if (sdCardStatus == 4) {
            showReadFailedState();
        } else if (sdCardStatus == 0) {
            requestFormat();
        } else {
            Timber.e("unknown SDCardStatus %s", sdCardStatus);
            ToastUtils.showToastRes(this, R.string.sd_card_abnormal);
        }
    }

    @Override
    public void onHandler(int msgId, int wp, int lp, Object obj) {
        // This message id is posted in four places as the poll tick. Each arrival reloads channel
        // info once, and the channel observer decides whether to post it again.
        if (msgId == 20210826) {
            requestChannelInfo();
        }
    }

    private void showNeedFormatState() {
        errorText.setText(R.string.sdcard_need_format);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void styleFormatButton() {
        formatButton.setBackgroundResource(R.drawable.bg_search_view);
        formatButton.setTextColor(getResources().getColor(R.color.black_25));
    }

    private void showReadFailedState() {
        styleFormatButton();
        errorText.setText(R.string.sdcard_error);
        errorLayout.setVisibility(View.VISIBLE);
        readFailedText.setVisibility(View.VISIBLE);
        useSpaceLayout.setVisibility(View.GONE);
    }

    /**
     * Converts bytes to gigabytes with two decimals by dividing by 1024 three times, so 1073741824
     * becomes "1.00". Locale.ROOT keeps a dot as the decimal separator in any device language. A
     * null value gives "-".
     */
    private String formatBytesToGb(Long space) {
        if (space == null) {
            return "-";
        }
        return String.format(Locale.ROOT, "%.2f", space * 1.0 / 1024 / 1024 / 1024);
    }

    /**
     * Gives the used share as text, and a zero total gives "0". floorPercent and ceilPercent both
     * come from the same truncating integer division. Below 10 percent the value is recomputed in
     * floating point with two decimals: 3 of 64 units gives 4, then "4.69". At 10 percent or more
     * the whole number is shown, so 37 of 100 gives "37".
     */
    private String formatUsedPercent(ResponseData<SdCardInfoBean> data) {
        if (data.getData().getAllSpace() == 0) {
            return "0";
        }
        long floorPercent = data.getData().getUsedSpace() * 100 / data.getData().getAllSpace();
        String ceilPercent = String.format(Locale.ROOT, "%d", data.getData().getUsedSpace() * 100 / data.getData().getAllSpace());

        if (floorPercent <= 9L) {
            return String.format(Locale.ROOT, "%.2f", data.getData().getUsedSpace() * 1.0 * 100 / data.getData().getAllSpace());
        } else {
            return ceilPercent;
        }
    }

    private void showSdCardFormattingDialog() {
        // Only its positive button is shown. This instance goes into progressDialog, so poll
        // results can close it.
        progressDialog = new ProgressTipDialog(currentActivity, true);
        progressDialog.setTitleText(getResources().getString(R.string.formatting_sd_card))
                .setMessage(getResources().getString(R.string.formatting_sd_card_tip))
                .setPositiveText(getResources().getString(R.string.background_work))
                .setShowProgress(true)
                .setHideNegative(true)
                .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        progressDialog.dismiss();
                        progressDialog = null;
                        ActivityManager.getInstance().finishActivity(DeviceBasicInfoActivity.class);
                        ActivityManager.getInstance().finishActivity(DeviceDetailActivity.class);
                        ActivityManager.getInstance().finishActivity(LiveBroadActivity.class);
                        ActivityManager.getInstance().finishActivity(ChannelDetailActivity.class);
                        Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(deviceId, channelId);
                        if (channel != null) {
                            channel.setStorageCardStatus(3);
                            AppDatabase.getInstance().channelDao().updateChannel(channel);
                        }
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                });
        progressDialog.show();
    }

    /**
     * Unlike showSdCardFormattingDialog, this dialog has no progress bar and is not stored in
     * progressDialog, and no poll is posted. Its background button closes the same screens and
     * records status 3 in the same way.
     */
    private void showDeviceFormattingDialog() {
        ProgressTipDialog dialog = new ProgressTipDialog(currentActivity, false);
        dialog.setTitleText(getResources().getString(R.string.device_formatting))
                .setMessage(getResources().getString(R.string.device_formatting_prompt))
                .setPositiveText(getResources().getString(R.string.background_work))
                .setPositiveTextColorRes(R.color.black)
                .setShowProgress(false)
                .setHideNegative(true)
                .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        ActivityManager.getInstance().finishActivity(DeviceBasicInfoActivity.class);
                        ActivityManager.getInstance().finishActivity(DeviceDetailActivity.class);
                        ActivityManager.getInstance().finishActivity(ChannelDetailActivity.class);
                        ActivityManager.getInstance().finishActivity(LiveBroadActivity.class);
                        Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(deviceId, channelId);
                        if (channel != null) {
                            channel.setStorageCardStatus(3);
                            AppDatabase.getInstance().channelDao().updateChannel(channel);
                        }
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        } else if (v.getId() == R.id.btn_format) {
            // Loading is shown with the largest int as its duration; the alt-info observer then
            // calls dismissLoadingAfter when the result arrives.
            showLoadingForDuration(false, false, Integer.MAX_VALUE);
            // The fresh card info fetched here decides which dialog the format button leads to,
            // not the status taken from the intent.
            deviceBasicInfoViewModel.fetchSdCardInfoAlt(deviceId, channelId);
        } else if (v.getId() == R.id.iv_error_close) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void updateFormatRecord(ResponseData<SdCardInfoBean> data) {
        // With no recorded reset time, the whole format-record section is hidden.
        if (data.getData().getLatestStorageCardResetTime() == null) {
            formatRecordLayout.setVisibility(View.GONE);
            return;
        }

        formatRecordLayout.setVisibility(View.VISIBLE);
        // 格式化记录只展示“格式化”操作的上一次记录
        String formatInfoTime = data.getData().getLatestStorageCardResetTime();
        latestFormatTimeText.setText(currentActivity.getResources().getString(R.string.latest_format_time, formatInfoTime));
        // Result 2 shows the failure row; any other value shows the success row.
        if (data.getData().getLatestFormatResult() == 2) {
            formatFailLayout.setVisibility(View.VISIBLE);
            formatSuccessLayout.setVisibility(View.GONE);
        } else {
            formatFailLayout.setVisibility(View.GONE);
            formatSuccessLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateUsedSpace(ResponseData<SdCardInfoBean> data) {
        // Both sizes are formatted before the null check, so a missing value shows as "-" in the
        // text even when the read-failed label replaces the usage view.
        String totalSpace = formatBytesToGb(data.getData().getAllSpace());
        String usedSpace = formatBytesToGb(data.getData().getUsedSpace());
        usedSpaceText.setText(currentActivity.getResources().getString(R.string.used_storage_memory, usedSpace, totalSpace));
        if (data.getData().getUsedSpace() == null) {
            readFailedText.setVisibility(View.VISIBLE);
            useSpaceLayout.setVisibility(View.GONE);
        } else {
            readFailedText.setVisibility(View.GONE);
            useSpaceLayout.setVisibility(View.VISIBLE);
            // The ring's angle is the used share of 360 degrees, so 16 of 64 gives 90. A zero
            // total gives an empty ring instead of dividing by zero.
            progressView.setSweepAngle(data.getData().getAllSpace() == 0 ? 0f : 360f * data.getData().getUsedSpace() / data.getData().getAllSpace());
            usedPercentText.setText(formatUsedPercent(data));
        }
    }

    /**
     * Dialog for a missing card. Acknowledging it also closes this screen, since there is nothing
     * to show or format.
     */
    private void showNoSdCardDialog() {
        ProgressTipDialog dialog = new ProgressTipDialog(currentActivity, false);
        dialog.setTitleText(getResources().getString(R.string.no_sd_card))
                .setMessage(getResources().getString(R.string.no_sd_card_tip))
                .setPositiveText(getResources().getString(R.string.I_know))
                .setHideNegative(true)
                .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Offers a retry: confirming reopens the format confirmation, so a failed format leads back
     * into the same flow.
     */
    private void showFormatFailedDialog() {
        TipDialog dialog = new TipDialog(currentActivity, false);
        dialog.setMessage(getResources().getString(R.string.format_sd_card_failed))
                .setPositiveText(getResources().getString(R.string.sure))
                .setNegativeText(getResources().getString(R.string.cancel))
                .setPositiveColor(R.color.blue_minor_btn)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        showConfirmFormatDialog();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Loads card info for the usage and record views. Its observer starts polling itself if the
     * card reports disk state 3.
     */
    private void requestFormat() {
        showLoading(false);
        deviceBasicInfoViewModel.fetchSdCardInfo(deviceId, channelId);
    }

    /**
     * One poll step; the result arrives at the channel-info observer.
     */
    private void requestChannelInfo() {
        channelBaseInfoViewModel.loadHoloChannelInfo(deviceId, String.valueOf(channelId));
    }

    private void observeChannelInfo() {
        channelBaseInfoViewModel = new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory()).get(ChannelBaseInfoViewModel.class);
        channelBaseInfoViewModel.getHoloChannelInfo().observe(this, new Observer<ResponseData<HoloChannelInfo>>() {
            @Override
            public void onChanged(ResponseData<HoloChannelInfo> data) {
                if (isFinishing() || isDestroyed()) {
                    // 如果当前activity不存在了，直接返回
                    return;
                }

                // A failed poll stops polling: the dialog is closed and no new tick is posted.
                if (data.getCode() != ResponseData.SUCCESS_CODE) {
                    showErrorToastIfNeed(data);
                    progressDialog.dismiss();
                    progressDialog = null;
                    return;
                }

                // Status 3 means still formatting, so the next tick is posted. Status 0 means
                // success: a toast is shown, card info is reloaded and the banner is hidden.
                // Status 2 opens the no-card dialog. Any other status opens the failure dialog,
                // which offers a retry.
                if (data.getData().getStorageCardStatus() == 3) {
                    handler.sendEmptyMessageDelayed(20210826, 3000L);
                } else if (data.getData().getStorageCardStatus() == 0) {
                    progressDialog.dismiss();
                    ToastUtils.showToastRes(currentActivity, R.string.format_success);
                    progressDialog = null;
                    requestFormat();
                    errorLayout.setVisibility(View.GONE);
                } else if (data.getData().getStorageCardStatus() == 2) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    showNoSdCardDialog();
                } else {
                    progressDialog.dismiss();
                    progressDialog = null;
                    showFormatFailedDialog();
                }

            }
        });
    }

    private void observeViewModels() {
        observeDeviceBasicInfo();
        observeChannelInfo();
    }

    private void observeDeviceBasicInfo() {
        deviceBasicInfoViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        deviceBasicInfoViewModel.getSdCardInfoLive().observe(this, new Observer<ResponseData<SdCardInfoBean>>() {
            @Override
            public void onChanged(ResponseData<SdCardInfoBean> data) {
                // On error the loading view is removed before the toast, because the success path
                // below dismisses it only at its end.
                if (data.getCode() != ResponseData.SUCCESS_CODE) {
                    dismissLoading();
                    showErrorToastIfNeed(data);
                    return;
                }

                updateUsedSpace(data);
                updateFormatRecord(data);
                // Disk state 3 means formatting is already under way, so the same poll-and-dialog
                // pair used for status 3 in onCreate starts here.
                if (data.getData().getDiskState() == 3) {
                    handler.sendEmptyMessageDelayed(20210826, 3000L);
                    showSdCardFormattingDialog();
                }
                dismissLoading();
            }
        });
        deviceBasicInfoViewModel.getOperationLive().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                // Success of the request from requestStorageCardStatus opens the formatting
                // dialog, and the first poll comes after 5 seconds rather than 3.
                if (data.getCode() == ResponseData.SUCCESS_CODE) {
                    handler.sendEmptyMessageDelayed(20210826, 5000L);
                    showSdCardFormattingDialog();
                    dismissLoading();
                } else {
                    dismissLoading();
                    // An error code known to ErrorUtil gets its specific message. Otherwise the
                    // general code's message is shown only if ErrorUtil says it should be.
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                    }
                }
            }
        });
        deviceBasicInfoViewModel.getSdCardInfoAltLive().observe(this, new Observer<ResponseData<SdCardInfoBean>>() {
            @Override
            public void onChanged(ResponseData<SdCardInfoBean> data) {
                // The decision runs in the callback passed to dismissLoadingAfter with 600 ms, so
                // it comes after the loading view is dismissed.
                dismissLoadingAfter(600, () -> {
                    if (data.getCode() != ResponseData.SUCCESS_CODE) {
                        showErrorToastIfNeed(data);
                        return;
                    }

                    // Disk state 3 opens the informational formatting dialog, and state 2 opens
                    // the no-card dialog. Any other state asks for confirmation before formatting.
                    if (data.getData().getDiskState() == 3) {
                        showDeviceFormattingDialog();
                    } else if (data.getData().getDiskState() == 2) {
                        showNoSdCardDialog();
                    } else {
                        showConfirmFormatDialog();
                    }
                });
            }
        });
    }

    private void showConfirmFormatDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.sdcard_format_tip_dialog, null);
        builder.setView(view);
        // Not cancelable, so only the two buttons close it, and only the positive one sends the
        // format request.
        builder.setCancelable(false);
        view.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                formatTipDialog.dismiss();
            }
        });
        view.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                formatTipDialog.dismiss();
                requestStorageCardStatus();
            }
        });
        formatTipDialog = builder.create();
        formatTipDialog.show();
    }

    /**
     * Shows loading and sends the device config request for this channel. The result arrives at
     * the operation observer, which on success opens the formatting dialog and begins polling.
     */
    private void requestStorageCardStatus() {
        showLoading(false);
        deviceBasicInfoViewModel.setDeviceConfig(deviceId, channelId);
    }
}
