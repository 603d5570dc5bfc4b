/*
 * Shows the details of one channel that arrive in the launching intent's extras. It also lets the
 * user rename the channel, copy its serial number and start a firmware upgrade of its parent
 * device. onCreate binds the views, wires clicks, reads the extras, registers the LiveData
 * observers and the long-press copy bubble, then asks for device characteristics. onResume starts
 * the firmware query, and the replies reaching the observers feed setVersion, which redraws the
 * firmware row and keeps mIsUpdating in step. Upgrade state lives in shared fields (mIsNeedUpdate,
 * mCurrentCheckBean, upgradeStatus, mIsUpdating), and status polling runs every five seconds
 * through the handler until onStop cancels it.
 */
package com.huawei.holosens.ui.devices.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelInfo;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.UpdateDeviceDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

import timber.log.Timber;

/**
 * The activity itself is registered as the click listener for the name row and the firmware views,
 * so those clicks are routed through onClick by view id.
 */
public class ChannelBaseInfoActivity extends BaseActivity {
    /**
     * Device-side code checked when an upgrade command fails; it selects the offline dialog
     * instead of an error toast.
     */
    private static final int DEVICE_ERROR_OFFLINE = 3208;
    /**
     * Status values understood by setVersion; any value other than 1, 2 or 3 falls into the
     * up-to-date branch, so 0 is only its named form.
     */
    private static final int VERSION_STATUS_NEED_UPDATE = 1;
    private static final int VERSION_STATUS_UPDATING = 2;
    private static final int VERSION_STATUS_FAILURE = 3;
    private static final int VERSION_STATUS_NO_UPDATE = 0;
    /**
     * Request code matched in onActivityResult to recognise the result of the rename screen.
     */
    private final int mRequestNameCode = 100;
    private TextView mPointName;
    private TextView mChannelSn;
    private TextView mEquipmentType;
    private TextView mManufacturer;
    private String mChannelName;
    private String mThumbnailUrl;
    private ImageView mCover;
    private String mChannelId;
    /**
     * Online flag read from the extras; only the value 1 counts as online in isDeviceOnline, and a
     * missing extra defaults to 0.
     */
    private int mChannelState;
    private String mParentDeviceId;
    private TextView mEditName;
    private RelativeLayout mRlEditName;
    private ImageView mIvNameRightArrow;
    private TextView mFirmwareStatus;
    private BubblePopupWindow mPopupWindow;
    private BubbleLinearLayout mBllBubbleCopy;
    private TextView mDeviceModel;
    private RelativeLayout mRlDeviceModel;
    private RelativeLayout mRlMacAddress;
    private TextView mMacAddress;
    private RelativeLayout mRlChannelSn;
    private RelativeLayout mRlDeviceId;
    private TextView mDeviceId;
    private DeviceBasicInfoViewModel mViewModel;
    private String mAccessProtocol;
    private RelativeLayout mRlManufacture;
    /**
     * Shared channels cannot be renamed, and getUpdateInfo sends no firmware query for them.
     */
    private boolean mIsShared;
    /**
     * Set by the update-check observer; true only when a package of file type 0 reports that it
     * needs an update.
     */
    private boolean mIsNeedUpdate;
    private UpdateDeviceDialog mDeviceDialog;
    private String mParentDeviceType;
    private RelativeLayout mFirmwareLayout;
    private TextView mFirmware;
    /**
     * Guards against starting a second upgrade; set before the command is sent, cleared when the
     * command fails, and rewritten by every setVersion call.
     */
    private boolean mIsUpdating = false;
    /**
     * Read only for HOLO channels; when true, the upgrade status is fetched and polled before
     * falling back to the plain update check.
     */
    private boolean isSupportReportUpgrade = false;
    private RelativeLayout mRlChannelCharacteristics;
    private DeviceBasicInfoViewModel mBasicInfoViewModel;
    /**
     * The package picked by isNeedUpdate; its version is offered in the upgrade dialog and shown
     * after success. getUpdateInfo clears it on each resume.
     */
    private UpdateCheckBean.CheckBean mCurrentCheckBean;
    private TipDialog mTipDialog;
    private NewTipDialog mNewTipDialog;
    private NewTipDialog mExitShareConfirmDialog;
    private ChannelInfo mChannelInfo;
    private TextView mTvFirmwareUpdating;
    /**
     * 升级失败布局
     */
    private LinearLayout mLlUpgradeFailed;
    private ImageView mIvFirmwareRight;
    /**
     * Latest non-empty status report; isMainVersionSuccess reads it, so a report must have arrived
     * before that method runs.
     */
    private UpgradeStatus upgradeStatus;
    /**
     * Posted with a five-second delay after a command is accepted or while a status report still
     * says upgrading. Each such report posts it again, forming a polling loop that ends when the
     * status leaves upgrading or onStop removes the callback.
     */
    private final Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mViewModel.fetchUpgradeStatus(mParentDeviceId, mChannelId);
        }
    };

    /**
     * 检查设备特征
     */
    private void checkDeviceCharacteristic() {
        // Only HOLO channels with a non-empty model are queried; only a successful result with
        // data makes the characteristics row visible.
        if ("HOLO".equals(mAccessProtocol) && !TextUtils.isEmpty(mDeviceModel.getText().toString())) {
            mBasicInfoViewModel.fetchCharacteristic(mDeviceModel.getText().toString());
        }
    }

    /**
     * Copies the serial text shown in the row to the system clipboard, confirms with a toast and
     * closes the bubble; the dismiss listener set in initBubbleWindow then restores the row
     * background.
     */
    final void copyDeviceSn() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", mChannelSn.getText().toString()));
        ToastUtils.showToastIfNotEmpty(this, getString(R.string.copy_success));
        mPopupWindow.dismiss();
    }

    /**
     * Maps the boolean from the last update check onto the two setVersion states, new version or
     * newest.
     */
    private void displayVersionUpdateInfo() {
        if (mIsNeedUpdate) {
            setVersion(VERSION_STATUS_NEED_UPDATE);
        } else {
            setVersion(VERSION_STATUS_NO_UPDATE);
        }
    }

    /**
     * 执行升级
     */
    private void doUpdate(boolean isMajorVersion) {
        // Set before the request, so further taps are refused while the command is in flight; the
        // command observer clears it again on any failure path.
        mIsUpdating = true;
        //执行NVR升级
        DevInfoBean bean = new DevInfoBean();
        bean.setDeviceId(mParentDeviceId);
        // The upgrade targets the parent device, scoped by this channel id; the flag chooses
        // between the start and the restart form of the command.
        mViewModel.startOrRestartUpdate(mChannelId, bean.getDeviceId(), isMajorVersion);
    }

    private void explainDialog(String title, String content) {
        // The dialog is built once and reused; later calls only swap the title and message.
        if (mNewTipDialog == null) {
            mNewTipDialog = new NewTipDialog(mActivity);
            mNewTipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    mNewTipDialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    mNewTipDialog.dismiss();
                }
            });
        }
        mNewTipDialog.setTitle(title)
                .setMessage(content)
                .setPositiveText(getString(R.string.connect_code_know))
                .setPositiveColor(R.color.black_1)
                .setHideButtons(true)
                .show();
    }

    private void getUpdateInfo() {
        // 初始化当前升级的信息
        mCurrentCheckBean = null;
        // Shared or offline channels get no query, so the firmware row keeps whatever state it was
        // last drawn with.
        if (mIsShared || !isDeviceOnline()) {
            return;
        }
        // Only HOLO channels under an NVR parent take part in firmware checks here; the protocol
        // comparison ignores case.
        if ("HOLO".equalsIgnoreCase(mAccessProtocol) && DeviceType.isNvr(mParentDeviceType)) {
            // Starts the loading state; each reply path through the check, status or command
            // observers ends by dismissing it, directly or via a follow-up update check.
            loading(false);
            //holo 设备，如果是nvr
            if (isSupportReportUpgrade) {
                // The status is asked for first; its observer falls back to the plain update check
                // whenever no upgrade is running or failed after the main package.
                mViewModel.fetchUpgradeStatus(mParentDeviceId, mChannelId);
            } else {
                mViewModel.fetchUpdateCheck(mParentDeviceId, mChannelId);
            }
        } else {
            // For other channels the listeners set in initEvent are removed, so tapping the
            // firmware row does nothing.
            mFirmwareStatus.setOnClickListener(null);
            mFirmwareLayout.setOnClickListener(null);
        }
    }

    /**
     * Checks run in order: online, not shared, permitted user, no upgrade running, then an
     * available package. Only the last step sends a request, whose answer reaches
     * observeUpgradeDetailStr and then tryUpdate.
     */
    private void handleFirmwareClick() {
        // 当前设备是否在线
        if (!isDeviceOnline()) {
            showDeviceOfflineDialog();
            return;
        }
        // 共享设备提示
        if (mIsShared) {
            explainDialog(getString(R.string.shared_device_upgrade_tip_title),
                    getString(R.string.shared_device_upgrade_tip_content));
            return;
        }
        // 企业用户非管理员不弹升级窗口
        if (LocalStore.INSTANCE.getInt("user_type") == 1 && !LocalStore.INSTANCE.getBoolean("enterprise_role_manager")) {
            return;
        }
        // 是否升级中
        if (mIsUpdating) {
            ToastUtils.showToastRes(mActivity, R.string.firmware_updating);
            return;
        }
        // mIsNeedUpdate survives a resume while mCurrentCheckBean is cleared, so both are tested
        // before asking for release notes.
        if (mIsNeedUpdate && mCurrentCheckBean != null) {
            Timber.d("device upgrade start");
            //查询固件升级详情
            mViewModel.fetchUpgradeContent(
                    String.valueOf(getIntent().getExtras().get("model")),
                    mCurrentCheckBean.getVersion());
        } else {
            ToastUtils.showToastRes(mActivity, R.string.current_version_is_up_to_date);
        }
    }

    /**
     * 设备特征详情
     */
    final void handlerDeviceCharacteristics() {
        // The model is passed as the CharSequence held by the text view, so the receiver reads it
        // under that type, not as a String.
        Intent intent = new Intent(this, DeviceCharacteristicActivity.class);
        //存储父设备类型
        intent.putExtra("parent_device_type", mParentDeviceType);
        intent.putExtra("model", mDeviceModel.getText());
        startActivity(intent);
    }

    private void initBubbleWindow() {
        // Builds the copy bubble once; long-pressing the serial row shows it.
        BubbleLinearLayout contentView = (BubbleLinearLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.bubble_device_detail_copy, null);
        contentView.setMinimumHeight(ScreenUtils.dip2px(57));
        contentView.setMinimumWidth(ScreenUtils.dip2px(120));
        contentView.setBackgroundResource(R.color.black_363636);
        mBllBubbleCopy = contentView.findViewById(R.id.bll_bubble_copy);
        mPopupWindow = new BubblePopupWindow(contentView, contentView);
        mPopupWindow.setCancelOnTouchOutside(true);
        // With clipping disabled the popup may extend past the screen edge when its anchor is near
        // it.
        mPopupWindow.setClippingEnabled(false);

        mRlChannelSn.setOnLongClickListener(v -> {
            mPopupWindow.showArrowTo(v, BubbleStyle.ArrowDirection.Down);
            // The serial text stays highlighted while the bubble is open; the dismiss listener set
            // below turns it back to white.
            mChannelSn.setBackgroundColor(getColor(R.color.transparent_blue_4));
            // Returning true consumes the long press, so no click follows it.
            return true;
        });

        mBllBubbleCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyDeviceSn();
            }
        });

        mPopupWindow.setOnDismissListener(() -> mChannelSn.setBackgroundColor(getColor(R.color.white)));
    }

    private void initEvent() {
        // All four views route to this activity's onClick; getUpdateInfo may later remove the
        // listeners from the firmware status and firmware row.
        mRlEditName.setOnClickListener(this);
        mFirmwareStatus.setOnClickListener(this);
        mFirmwareLayout.setOnClickListener(this);
        mLlUpgradeFailed.setOnClickListener(this);
    }

    private void initUpdateDialog() {
        // Created lazily from tryUpdate the first time a version dialog is needed.
        mDeviceDialog = new UpdateDeviceDialog(mActivity, R.layout.dialog_device_update);

        mDeviceDialog.setClickListener(new UpdateDeviceDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Confirming the version dialog leads to a second confirmation dialog before any
                // command is sent.
                mDeviceDialog.dismiss();
                // NVR 升级
                showTipDialog(getString(R.string.cloudsee_dialog_kindly_tip_1),
                        getString(R.string.device_upgrade_tips), getString(R.string.start_upgrade), false,
                        new TipDialog.OnClickBottomListener() {

                            @Override
                            public void onPositiveClick() {
                                mTipDialog.dismiss();
                                loading(false);
                                // The first start always passes false; only the retry from the
                                // failure row can pass true.
                                doUpdate(false);
                            }

                            @Override
                            public void onNegativeClick() {
                                mTipDialog.dismiss();
                            }
                        });
            }

            @Override
            public void onNegativeClick() {
                mDeviceDialog.dismiss();
            }
        });
    }

    /**
     * Must run before parseIntent, which sets text and visibility on these views.
     */
    private void initView() {
        mCover = $(R.id.iv_cover);
        mPointName = $(R.id.tv_point_name);
        mEditName = $(R.id.tv_edit_name);
        mEquipmentType = $(R.id.tv_equipment_type);
        mDeviceModel = $(R.id.tv_device_model);
        mChannelSn = $(R.id.tv_channel_sn);
        mFirmware = $(R.id.tv_firmware);
        mManufacturer = $(R.id.tv_manufacturer);
        mMacAddress = $(R.id.tv_mac_address);
        mFirmwareStatus = $(R.id.tv_firmware_status);
        mDeviceId = $(R.id.tv_device_id);

        mRlEditName = $(R.id.rl_edit_name);
        mRlDeviceModel = $(R.id.rl_device_model);
        mRlMacAddress = $(R.id.rl_mac_address);
        mFirmwareLayout = $(R.id.rl_firmware);
        mRlChannelSn = $(R.id.rl_channel_sn);
        mRlDeviceId = $(R.id.rl_device_id);
        mRlManufacture = $(R.id.rl_manufacture);
        mRlChannelCharacteristics = $(R.id.rl_channel_characteristics);
        mIvFirmwareRight = $(R.id.iv_firmware_right);
        mTvFirmwareUpdating = $(R.id.tv_firmware_updating);
        mLlUpgradeFailed = $(R.id.ll_upgrade_failed);
        mIvNameRightArrow = $(R.id.iv_right_arrow2);
    }

    /**
     * Returns true when any entry of the last status report has file type 0 and status "success".
     * For example, entries (type 1, failed) and (type 0, success) give true. It dereferences
     * upgradeStatus, which only a non-empty status report sets.
     */
    private boolean isMainVersionSuccess() {
        List<UpgradeStatus.Status> statusList = upgradeStatus.getStatusList();
        for (int i = 0; i < statusList.size(); i++) {
            if ("success".equals(statusList.get(i).getStatus()) &&
                    statusList.get(i).getFileType() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans in order and stops at the first file type 0 package that needs an update, storing it
     * in mCurrentCheckBean; packages of other types never count. For [type 1 needs update, type 0
     * needs update] it returns true with the second package stored. For [type 0 up to date] it
     * returns false and leaves the bean unchanged.
     */
    private boolean isNeedUpdate(List<UpdateCheckBean.CheckBean> packages) {
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getFileType() == 0 && packages.get(i).isNeedUpdate()) {
                mCurrentCheckBean = packages.get(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the rename screen with the current name and disallows an empty one; its result comes
     * back through onActivityResult under mRequestNameCode.
     */
    private void jumpModifyChannelNameActivity() {
        Intent intent = new Intent(this, ModifyPointNameActivity.class);
        intent.putExtra("content_text", mChannelName);
        intent.putExtra("is_allow_empty", false);
        intent.putExtra("channel_id", mChannelId);
        intent.putExtra("parent_device_type", mParentDeviceType);
        intent.putExtra("parent_device_id", mParentDeviceId);
        intent.putExtra("access_protocol", mAccessProtocol);
        intent.putExtra("is_shared", mIsShared);
        startActivityForResult(intent, mRequestNameCode);
    }

    private void observeData() {
        // ViewModelProvider keeps one instance per owner and class, so this field and
        // mBasicInfoViewModel refer to the same view model.
        mViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory())
                .get(DeviceBasicInfoViewModel.class);

        mBasicInfoViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory())
                .get(DeviceBasicInfoViewModel.class);

        // 监听设备特征详情
        mBasicInfoViewModel.getCharacteristicLive().observe(this, data -> {
            //如果code等于1000
            if (data != null && data.getCode() == ResponseData.SUCCESS_CODE) {
                //如果data等于data。getData（）
                DeviceCharacteristic deviceCharacteristic = data.getData();
                //如果设备feature不为null
                if (deviceCharacteristic != null) {
                    //mRlChannelCharacteristics为可见
                    mRlChannelCharacteristics.setVisibility(View.VISIBLE);
                }
            } else if (data != null) {
                // A failed characteristics request only shows a toast; the row's visibility is
                // left as it was.
                ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
            }
        });

        // Observers are registered in onCreate, before onResume sends the first firmware request,
        // so no reply is missed.
        observeUpgradeDetailStr();

        observeUpdateCheckResult();

        observeUpdateResult();

        observeUpdateStatus();
    }

    private void observeUpdateCheckResult() {
        //设备固件查询结果
        mViewModel.getUpdateCheckLive().observe(this, new Observer<ResponseData<CmdResult<UpdateCheckBean>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<UpdateCheckBean>> responseData) {
                // A success code with no data or an empty package list means no update; otherwise
                // the first type 0 package that needs an update decides.
                if (responseData != null && responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (responseData.getData() == null) {
                        mIsNeedUpdate = false;
                    } else {
                        List<UpdateCheckBean.CheckBean> packages = responseData.getData().getResult().getPackages();
                        if (packages == null || packages.size() == 0) {
                            mIsNeedUpdate = false;
                        } else {
                            mIsNeedUpdate = isNeedUpdate(packages);
                        }
                    }
                    displayVersionUpdateInfo();
                } else {
                    processRequestError(responseData);
                }
                // Dismissed on both success and error, ending the loading begun in getUpdateInfo
                // or continued through the status observer.
                dismissLoading();
            }
        });
    }

    /**
     * Handles the reply to the start or restart command sent by doUpdate.
     */
    private void observeUpdateResult() {
        // 监听设备更新结果
        mViewModel.getCommandResultLive().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                // Dismissed first, ending the loading shown before doUpdate was called.
                dismissLoading();
                if (responseData != null && responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    //任务下发是否成功
                    if (responseData.getData() == null) {
                        // A success code without a body counts as a failed dispatch.
                        mIsUpdating = false;
                        ToastUtils.showToastRes(mActivity, R.string.opration_fail);
                    } else if (responseData.getData().getError() != null && responseData.getData().getError().getErrorCode() == 0) {
                        //执行结果
                        ToastUtils.showToastRes(mActivity, R.string.opration_success);
                        // An error object with code 0 means the device accepted the command;
                        // setVersion then keeps mIsUpdating true.
                        setVersion(VERSION_STATUS_UPDATING);
                        //如果支持状态主动上报
                        if (isSupportReportUpgrade) {
                            // Without status reporting, the row stays in the updating state until
                            // a later resume runs a fresh update check.
                            handler.postDelayed(mUpdateProgressRunnable, 5000);
                        }
                    } else {
                        //执行结果
                        Object resultError = responseData.getData().getError();
                        // An absent or unknown device error falls back to the command's own code:
                        // a mapped message, the offline dialog for the offline code, or a generic
                        // failure toast.
                        if (resultError == null || !DevErrorUtil.INSTANCE.isKnownErrorCode(responseData.getData().getError().getErrorCode())) {
                            if (DevErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                                mIsUpdating = false;
                                if (responseData.getData().getCode() == DEVICE_ERROR_OFFLINE) {
                                    showDeviceOfflineDialog();
                                } else {
                                    ToastUtils.showToastIfNotEmpty(mActivity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getCode()));
                                }
                            } else {
                                mIsUpdating = false;
                                ToastUtils.showToastRes(mActivity, R.string.opration_fail);
                            }
                        } else {
                            // Known device error codes are shown with their own message, and the
                            // guard is released.
                            mIsUpdating = false;
                            ToastUtils.showToastIfNotEmpty(mActivity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getError().getErrorCode()));
                        }
                    }
                } else {
                    // Request-level failures also release the guard so the user can try again.
                    mIsUpdating = false;
                    processRequestError(responseData);
                }
            }
        });
    }

    /**
     * Reply to a status fetch. Anything other than a running upgrade, or a failure after the main
     * package succeeded, ends in a fresh update check, which redraws the row and dismisses
     * loading.
     */
    private void observeUpdateStatus() {
        //主动上报固件状态返回值
        mViewModel.getUpgradeStatusLive().observe(this, new Observer<ResponseData<UpgradeStatus>>() {
            @Override
            public void onChanged(ResponseData<UpgradeStatus> upgradeDetailBeanResponseData) {
                //如果state不为null且overallUpgradeStatus不为空
                if (upgradeDetailBeanResponseData != null && upgradeDetailBeanResponseData.getData() != null &&
                        !TextUtils.isEmpty(upgradeDetailBeanResponseData.getData().getOverallUpgradeStatus())) {
                    // Kept so that isMainVersionSuccess and a later retry from the failure row can
                    // read the entries.
                    upgradeStatus = upgradeDetailBeanResponseData.getData();
                    //如果升级状态正在升级中
                    if (UpgradeStatus.isUpgrading(upgradeStatus.getOverallUpgradeStatus())) {
                        setVersion(VERSION_STATUS_UPDATING);
                        dismissLoading();
                        // Reposting here keeps the five-second polling going for as long as the
                        // device reports upgrading.
                        handler.postDelayed(mUpdateProgressRunnable, 5000);
                    } else if (UpgradeStatus.isFailure(upgradeStatus.getOverallUpgradeStatus()) && isMainVersionSuccess()) {
                        //升级失败，主版本升级成功
                        setVersion(VERSION_STATUS_FAILURE);
                        dismissLoading();
                    } else if (UpgradeStatus.isSuccess(upgradeStatus.getOverallUpgradeStatus())) {
                        //升级成功
                        setVersion(VERSION_STATUS_NO_UPDATE);
                        // After success the check is repeated so the new version, and any further
                        // package, are picked up.
                        mViewModel.fetchUpdateCheck(mParentDeviceId, mChannelId);
                    } else {
                        //异常情况下，正常获取升级状态
                        mViewModel.fetchUpdateCheck(mParentDeviceId, mChannelId);
                    }
                } else {
                    //返回值为null,正常获取信息
                    mViewModel.fetchUpdateCheck(mParentDeviceId, mChannelId);
                }
            }
        });
    }

    /**
     * Receives the release notes requested in handleFirmwareClick and passes them to tryUpdate
     * together with the checked version.
     */
    private void observeUpgradeDetailStr() {
        //NVR升级
        mViewModel.getUpgradeContentLive().observe(this, new Observer<ResponseData<DeviceUpgradeContentBean>>() {
            @Override
            public void onChanged(ResponseData<DeviceUpgradeContentBean> data) {
                if (data != null && data.getCode() == ResponseData.SUCCESS_CODE) {
                    // This relies on data.getData() being non-null when the code is 1000, and is
                    // skipped while mCurrentCheckBean is unset. The detail request is only sent from
                    // handleFirmwareClick after checking that the bean is non-null, but
                    // getUpdateInfo clears the bean on every resume.
                    if (mCurrentCheckBean != null) {
                        tryUpdate(mCurrentCheckBean.getVersion(), data.getData().getUpgradeContent());
                    }
                } else {
                    // Non-success codes and null replies go through the shared error toast.
                    processRequestError(data);
                }
                dismissLoading();
            }
        });
    }

    /**
     * Must run after initView. HOLO channels show the serial, model, firmware and MAC rows and
     * label the name row as the device name. Other protocols show only the device id row and label
     * the name row as the spot name.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras is dereferenced directly, so the launching intent must carry extras.
        mChannelName = (String) bundle.get("channel_name");
        mThumbnailUrl = (String) bundle.get("thumbnail_Url");
        mChannelId = (String) bundle.get("channel_id");
        mParentDeviceId = (String) bundle.get("parent_device_id");
        //获取接入协议
        mAccessProtocol = (String) bundle.get("access_protocol");
        //获取父设备类型
        mParentDeviceType = (String) bundle.get("parent_device_type");
        //获取设备id
        String deviceId = bundle.getString("channel_device_id");
        //获取厂商名称
        String manufacture = bundle.getString("manufacture");
        mChannelState = bundle.getInt("channel_state", 0);

        // 共享用户不显示编辑名字的箭头
        mIsShared = bundle.getBoolean("is_shared", false);
        if (mIsShared) {
            mIvNameRightArrow.setVisibility(View.GONE);
        }

        if ("HOLO".equals(mAccessProtocol)) {
            // Only HOLO channels read the status-reporting flag; for others it keeps its false
            // default.
            isSupportReportUpgrade = intent.getBooleanExtra("support_report_upgrade", false);

            //通道信息
            mChannelInfo = (ChannelInfo) bundle.get("channel_info");

            // For HOLO the channel_device_id extra fills the serial row, which is hidden when the
            // value is empty.
            mRlChannelSn.setVisibility(TextUtils.isEmpty(deviceId) ? View.GONE : View.VISIBLE);
            mRlDeviceId.setVisibility(View.GONE);
            mRlDeviceModel.setVisibility(View.VISIBLE);
            mFirmwareLayout.setVisibility(View.VISIBLE);
            // mac地址
            String mac = bundle.getString("mac");
            mRlMacAddress.setVisibility(TextUtils.isEmpty(mac) ? View.GONE : View.VISIBLE);

            //固件
            mFirmwareLayout.setVisibility(View.VISIBLE);

            mEditName.setText(getString(R.string.device_name));
            mChannelSn.setText(deviceId);
            mDeviceModel.setText((String) bundle.get("model"));
            mFirmware.setText((String) bundle.get("firmware"));
            mMacAddress.setText(mac);
        } else {
            mRlChannelSn.setVisibility(View.GONE);
            // For other protocols the same extra fills the device id row instead.
            mRlDeviceId.setVisibility(TextUtils.isEmpty(deviceId) ? View.GONE : View.VISIBLE);
            mRlDeviceModel.setVisibility(View.GONE);
            mFirmwareLayout.setVisibility(View.GONE);
            mRlMacAddress.setVisibility(View.GONE);

            mFirmwareLayout.setVisibility(View.GONE);

            mEditName.setText(getString(R.string.spot_name));
            mDeviceId.setText(deviceId);
        }

        // The cover shows the cached scene image keyed by the parent and channel ids.
        AppUtils.showCachedSceneImage(mParentDeviceId, mChannelId, mCover);
        mPointName.setText(mChannelName);
        mEquipmentType.setText(bundle.getString("device_type"));

        // The manufacturer row appears only when a non-empty name was passed.
        if (TextUtils.isEmpty(manufacture)) {
            mRlManufacture.setVisibility(View.GONE);
        } else {
            mRlManufacture.setVisibility(View.VISIBLE);
            mManufacturer.setText(manufacture);
        }
    }

    /**
     * Null responses, and codes that ErrorUtil does not want shown, both end as the generic
     * unknown-error toast.
     */
    private void processRequestError(ResponseData responseData) {
        if (responseData != null && ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        } else {
            ToastUtils.showToastRes(mActivity, R.string.unknown_error);
        }
    }

    private void setTopBarView() {
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.channel_point_info, this);
    }

    /**
     * Redraws the firmware row and resets mIsUpdating to match it: true only for the updating
     * state.
     */
    private void setVersion(int status) {
        //固件升级信息
        // 0 - 没有版本更新
        // 1 - 新版本
        // 2 - 更新中
        // 3 - 升级失败
        if (status == VERSION_STATUS_NEED_UPDATE) {
            // The right arrow marks the row as tappable to start the upgrade.
            mIsUpdating = false;
            mFirmwareStatus.setVisibility(View.VISIBLE);
            mFirmwareStatus.setText(R.string.device_firmware_new_version);
            mFirmwareStatus.setTextColor(getColor(R.color.white));
            mFirmwareStatus.setBackgroundResource(R.drawable.bg_firmware_update_available);
            mTvFirmwareUpdating.setVisibility(View.GONE);
            mIvFirmwareRight.setVisibility(View.VISIBLE);
        } else if (status == VERSION_STATUS_UPDATING) {
            // Hides the version, status, failure and arrow views so only the updating label
            // remains.
            mIsUpdating = true;
            //状态为升级中
            mTvFirmwareUpdating.setVisibility(View.VISIBLE);
            mFirmware.setVisibility(View.GONE);
            mLlUpgradeFailed.setVisibility(View.GONE);
            mFirmwareStatus.setVisibility(View.GONE);
            mIvFirmwareRight.setVisibility(View.GONE);
        } else if (status == VERSION_STATUS_FAILURE) {
            mIsUpdating = false;
            //升级失败状态
            mLlUpgradeFailed.setVisibility(View.VISIBLE);
            mTvFirmwareUpdating.setVisibility(View.GONE);
            mFirmware.setVisibility(View.GONE);
            mIvFirmwareRight.setVisibility(View.GONE);
        } else {
            mIsUpdating = false;
            mFirmwareStatus.setText(R.string.device_firmware_newest);;
            mFirmwareStatus.setBackground(null);
            mTvFirmwareUpdating.setVisibility(View.GONE);
            mFirmwareStatus.setVisibility(View.VISIBLE);
            // mCurrentCheckBean is null after each resume, so the launch version is shown until a
            // check stores a package.
            if (mCurrentCheckBean != null) {
                //如果当前检查Bean不为空，则刷新固件版本号
                mFirmware.setText(mCurrentCheckBean.getVersion());
            } else {
                //如果当前检查Bean为空，则显示传入的固件版本号
                mFirmware.setText((String) getIntent().getExtras().get("firmware"));
            }
            mFirmware.setVisibility(View.VISIBLE);
            mFirmwareStatus.setTextColor(getColor(R.color.gray_1));
            mIvFirmwareRight.setVisibility(View.GONE);
        }
    }

    /**
     * Single-button notice; its negative callback does nothing.
     */
    private void showDeviceOfflineDialog() {
        showTipDialog(getString(R.string.dialog_device_offline_title), getString(R.string.dialog_device_offline_content),
                getString(R.string.connect_code_know), true, new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        mTipDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    /**
     * One TipDialog serves both the offline notice and the upgrade confirmation; the listener is
     * replaced on each call, so only the latest caller receives clicks.
     */
    private void showTipDialog(String title, String content, String positive, boolean isSingle,
                               TipDialog.OnClickBottomListener onClickBottomListener) {
        if (mTipDialog == null) {
            mTipDialog = new TipDialog(mActivity);
        }
        mTipDialog.setTitle(title)
                .setMessage(content)
                .setHideButtons(isSingle)
                .setPositiveText(positive)
                .setOnClickBottomListener(onClickBottomListener)
                .show();
    }

    /**
     * HOLO channels can be renamed only while online. For other protocols both branches open the
     * editor whatever the parent type is.
     */
    private void tryModifyChannelName() {
        // 共享设备用户，不能编辑名字
        if (mIsShared) {
            return;
        }
        if ("HOLO".equalsIgnoreCase(mAccessProtocol)) {
            if (mChannelState == 1) {
                jumpModifyChannelNameActivity();
            } else {
                ToastUtils.showToastRes(mActivity, R.string.channel_offline);
            }
        } else if (!DeviceType.isNvr(mParentDeviceType) && !DeviceType.isDvr(mParentDeviceType)) {
            jumpModifyChannelNameActivity();
        } else {
            jumpModifyChannelNameActivity();
        }
    }

    /**
     * Last gate before the version dialog: it refuses while updating, requires the stored package
     * to still need an update, and shows the offline notice if the channel is not online.
     */
    private void tryUpdate(String upgradeVersion, String content) {
        // 判断是否开始升级过，如果是返回
        if (mIsUpdating) {
            ToastUtils.showToastRes(mActivity, R.string.firmware_updating);
            return;
        }
        // 判断是否要升级，假如是，弹框
        if (mCurrentCheckBean != null && mCurrentCheckBean.isNeedUpdate()) {
            if (isDeviceOnline()) {
                if (mDeviceDialog == null) {
                    initUpdateDialog();
                }
                mDeviceDialog.setMessageText(content)
                        .setVersionText(upgradeVersion)
                        .setHideButtons(false)
                        .show();
            } else {
                showDeviceOfflineDialog();
            }
        } else {
            ToastUtils.showToastRes(mActivity, R.string.current_is_new_version);
        }
    }

    /**
     * Updates the title and the local database copy; for an IPC parent the device name is kept in
     * step too. A channel missing from the database skips both writes.
     */
    private void updateChannelName() {
        mPointName.setText(mChannelName);
        // 同步通道
        ChannelDao channelDao = AppDatabase.getInstance().getChannelDao();
        Channel channel = channelDao.getByParentAndChannelId(mParentDeviceId, mChannelId);
        if (channel == null) {
            return;
        }
        channel.setChannelName(mChannelName);
        // The fetched entity is written back with only the name changed, so its other columns keep
        // their stored values.
        channelDao.insertChannel(channel);
        // 是ipc，同步设备表
        if (DeviceType.isIpc(mParentDeviceType)) {
            DeviceDao deviceDao = AppDatabase.getInstance().getDeviceDao();
            Device device = deviceDao.getDeviceById(mParentDeviceId);
            if (device == null) {
                return;
            }
            device.setDeviceName(mChannelName);
            deviceDao.insertDevice(device);
        }
    }

    /**
     * 判断通道是否在线
     *
     * @return 结果
     */
    public boolean isDeviceOnline() {
        // Online means a channel state of exactly 1 from the launch extras; the value is not
        // refreshed while the screen is open.
        return mChannelState == 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an intent are ignored before the request code is checked.
        if (data == null) {
            return;
        }
        // 修改通道名字
        if (requestCode == mRequestNameCode && resultCode == RESULT_OK) {
            // The new name is read from the content_text extra, the same key used to pass the old
            // name out.
            mChannelName = data.getStringExtra("content_text");
            updateChannelName();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_edit_name:
                tryModifyChannelName();
                break;
            case R.id.tv_firmware_status:
            case R.id.rl_firmware:
                handleFirmwareClick();
                break;
            case R.id.ll_upgrade_failed:
                // A retry from the failure row skips both confirmation dialogs and passes whether
                // the main package already succeeded.
                if (isDeviceOnline()) {
                    Timber.d("device upgrade retry start");
                    doUpdate(isMainVersionSuccess());
                } else {
                    showDeviceOfflineDialog();
                }
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: views are bound before parseIntent fills them, and observers are
        // registered before checkDeviceCharacteristic and onResume send requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_baseinfo);

        setTopBarView();

        initView();

        initEvent();

        parseIntent();

        observeData();

        initBubbleWindow();

        mRlChannelCharacteristics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerDeviceCharacteristics();
            }
        });
        checkDeviceCharacteristic();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the firmware state is queried again, for example
        // after the rename screen closes.
        getUpdateInfo();
    }

    @Override
    public void onStop() {
        // Removing the pending poll stops the status loop while the screen is hidden; onResume
        // restarts it through getUpdateInfo when status reporting is on.
        handler.removeCallbacks(mUpdateProgressRunnable);
        super.onStop();
    }
}
