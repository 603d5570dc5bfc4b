/*
 * Drives the firmware section of a device or channel info screen by showing the current version,
 * the upgrade state and a progress bar, and starts the upgrade flow on taps. Taps on the firmware
 * row and the failed-upgrade row enter through onFirmwareLayoutClick and onUpgradeFailedClick.
 * Each builds an AspectJ join point and hands it to an around method, which drops fast repeats
 * before running the matching handle method. The firmware tap leads to checkAndUpgrade, whose
 * checks read the upgrading, canUpgrade and latestCheckBean fields. Dialogs are built on first use
 * and reused through fields.
 */
package com.huawei.holosens.ui.devices.list;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoActivity;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.home.download.DownloadProgressBar;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.ui.widget.UpdateDeviceDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class DeviceInfoBaseActivity extends BaseActivity {

    /**
     * Fraction of the upgrade done: applyProgress scales it by 100 and truncates, so 0.456 shows
     * as 45 and the text "45%".
     */
    public double curProgress;
    public double nextProgress;
    public DeviceBasicInfoViewModel viewModel;
    /**
     * Gates progress display: when false, updateProgress hides the bar and text and keeps the old
     * values, and state 2 in updateFirmwareState shows the bar only if it is true.
     */
    public boolean progressVisible;
    /**
     * Version text for state -1, state 1 and the up-to-date state; it starts empty, and the
     * up-to-date state replaces it with latestCheckBean's version when that is set.
     */
    public String currentVersion = "";
    /**
     * Result of the latest update check. checkAndUpgrade stops at an up-to-date toast while it is
     * null, and showUpdateDialog reads its version and vendor with no null check, so it must be
     * set before that dialog opens.
     */
    public UpdateCheckBean.CheckBean latestCheckBean;
    public ImageView arrowImage;
    public DownloadProgressBar progressBar;
    public TextView progressText;
    /**
     * The three dialog fields start null, are built on first use by their show methods, and are
     * reused for later calls.
     */
    public UpdateDeviceDialog updateDialog;
    public TipDialog tipDialog;
    public NewTipDialog newTipDialog;
    public RelativeLayout firmwareLayout;
    /**
     * Its visibility also works as a state flag: while it is visible, handleFirmwareLayoutClick
     * ignores firmware row taps.
     */
    public LinearLayout failedLayout;
    public TextView statusLabel;
    public TextView statusText;
    public RelativeLayout statusLayout;

    public RelativeLayout progressLayout;
    public TextView upgradingText;
    public TextView progressLabel;

    public TextView versionLabel;
    public TextView versionText;
    public RelativeLayout versionLayout;

    public RelativeLayout arrowLayout;
    public RelativeLayout upgradeLayout;
    public TextView upgradeLabel;
    public TextView upgradeValueText;

    public TextView firmwareLabel;

    public RelativeLayout deviceInfoLayout;
    public TextView deviceInfoText;
    /**
     * While true, checkAndUpgrade shows a firmware-updating toast instead of going on.
     */
    public boolean upgrading;
    public boolean firmwareChecked;
    /**
     * Together with a non-null latestCheckBean, this decides whether checkAndUpgrade gets past the
     * up-to-date toast.
     */
    public boolean canUpgrade;
    /**
     * Blocks checkAndUpgrade silently, but only when AppUtils.isUpgradeLimited() also returns
     * true.
     */
    public boolean upgradeDisabled;
    public String deviceId;
    public String deviceModel;
    public TextView currentVersionLabel;
    public UpgradeStatus upgradeStatus;

    /**
     * Static descriptions of the two click methods, built once from the static initializer and
     * shared by every join point the click methods create.
     */
    public static JoinPoint.StaticPart firmwareLayoutClickPoint;
    public static JoinPoint.StaticPart upgradeFailedClickPoint;

    static {
        createPointcuts();
    }

    /**
     * Each part describes the execution of a public void method of this class that takes one View
     * named view. The around methods read the SingleClick and IgnoreClick annotations from the
     * method this signature names, so the name strings must match the click methods.
     */
    public static void createPointcuts() {
        Factory factory = new Factory("DeviceInfoBaseActivity.java", DeviceInfoBaseActivity.class);
        firmwareLayoutClickPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onFirmwareLayoutClick",
                        "com.huawei.holosens.ui.devices.list.DeviceInfoBaseActivity",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                335);
        upgradeFailedClickPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onUpgradeFailedClick",
                        "com.huawei.holosens.ui.devices.list.DeviceInfoBaseActivity",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                347);
    }

    /**
     * Runs after the fast-click filter and does not use the join point. While the failed-upgrade
     * row is showing, a tap does nothing; otherwise it goes to checkAndUpgrade.
     */
    public static final void handleFirmwareLayoutClick(DeviceInfoBaseActivity activity, View view, JoinPoint joinPoint) {
        if (activity.failedLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        activity.checkAndUpgrade();
    }

    // Drops repeated clicks that come too fast, unless the method is marked with IgnoreClick.
    public static final void aroundFirmwareLayoutClick(DeviceInfoBaseActivity activity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the join point arguments; with no View, the click is dropped
        // without calling the handler.
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // With no SingleClick annotation, the interval is 1000 and the class is null. The
        // annotation's value replaces the interval, and the declaring class is passed to the check
        // only when forwarding is allowed.
        long interval = 1000;
        Class<?> cls = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    cls = method.getDeclaringClass();
                }
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        // Any Throwable from the handler is rethrown as an IllegalStateException whose message is
        // the full stack trace text, so checked exceptions need no declaring; the original is not
        // attached as the cause.
        try {
            handleFirmwareLayoutClick(activity, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    /**
     * Retry path for the failed-upgrade row. When upgrades are supported it calls startUpgrade
     * with true, while the confirm dialog in showUpdateDialog passes false; otherwise it shows the
     * offline dialog.
     */
    public static final void handleUpgradeFailedClick(DeviceInfoBaseActivity activity, View view, JoinPoint joinPoint) {
        if (activity.isUpgradeSupported()) {
            Timber.d("device upgrade retry start");
            activity.startUpgrade(true);
        } else {
            activity.showDeviceOfflineDialog();
        }
    }

    // Drops repeated clicks that come too fast, unless the method is marked with IgnoreClick.
    public static final void aroundUpgradeFailedClick(DeviceInfoBaseActivity activity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000;
        Class<?> cls = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    cls = method.getDeclaringClass();
                }
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            handleUpgradeFailedClick(activity, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    public void setFirmwareChecked(boolean firmwareChecked) {
        this.firmwareChecked = firmwareChecked;
    }

    /**
     * Values are stored and drawn only while progressVisible is true; otherwise the bar and text
     * are hidden and both progress fields keep their previous values.
     */
    public void updateProgress(double curProgress, double nextProgress) {
        if (!this.progressVisible) {
            this.progressBar.setVisibility(View.GONE);
            this.progressText.setVisibility(View.GONE);
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressText.setVisibility(View.VISIBLE);
        this.curProgress = curProgress;
        this.nextProgress = nextProgress;
        applyProgress();
    }

    public final void applyProgress() {
        // The cast truncates toward zero, so 0.999 gives 99, and a value above 1.0 such as 1.2
        // gives 120.
        int i = (int) (this.curProgress * 100.0d);
        this.progressBar.setProgress(i);
        // Locale.ROOT keeps plain ASCII digits whatever the device locale is.
        this.progressText.setText(String.format(Locale.ROOT, "%d%%", Integer.valueOf(i)));
        Timber.d("curProgress = %.6f, nextProgress = %.2f", Double.valueOf(this.curProgress), Double.valueOf(this.nextProgress));
    }

    /**
     * Picks the title by runtime type: the basic-info and channel-info activities each get their
     * own string with a back icon, and any other subclass only logs and leaves the bar unset.
     */
    public void initTopBar() {
        TopBarLayout titleBar = getTopBarLayout();
        if (this instanceof DeviceBasicInfoActivity) {
            titleBar.setTopBar(com.huawei.holosens.R.drawable.ic_login_back_normal, -1, com.huawei.holosens.R.string.device_basic_info, this);
        } else if ((Object) this instanceof ChannelBaseInfoActivity) {
            titleBar.setTopBar(com.huawei.holosens.R.drawable.ic_login_back_normal, -1, com.huawei.holosens.R.string.channel_point_info, this);
        } else {
            Timber.d("set top bar error");
        }
    }

    /**
     * Returns without effect before the views are bound. Hiding also resets the bar to 0 and the
     * text to "0%", so the next time it is shown it starts from zero rather than from the last
     * value.
     */
    public void setProgressVisible(boolean visible) {
        if (this.progressBar == null || this.progressText == null) {
            return;
        }
        if (!visible) {
            this.progressBar.setProgress(0);
            this.progressText.setText("0%");
        }
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.progressText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * States: -1 shows only the version, 1 marks an update available, 2 is upgrading, 3 is failed,
     * and any other value means up to date. Only 2 sets upgrading to true. Only 3 shows
     * failedLayout; every other state hides it.
     */
    public void updateFirmwareState(int i) {
        if (i == -1) {
            this.upgrading = false;
            this.failedLayout.setVisibility(View.GONE);
            this.upgradingText.setVisibility(View.GONE);
            this.statusText.setVisibility(View.GONE);
            this.versionText.setText(this.currentVersion);
            this.versionText.setVisibility(View.VISIBLE);
            this.arrowImage.setVisibility(View.GONE);
            setProgressVisible(false);
        } else if (i == 1) {
            this.upgrading = false;
            this.failedLayout.setVisibility(View.GONE);
            // Only state 1 shows the arrow, and it gives the status label a white-on-background
            // style; the up-to-date state later clears that style with a null background.
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText(com.huawei.holosens.R.string.device_firmware_new_version);
            this.statusText.setTextColor(getColor(com.huawei.holosens.R.color.white));
            this.statusText.setBackgroundResource(com.huawei.holosens.R.drawable.bg_firmware_update_available);
            this.upgradingText.setVisibility(View.GONE);
            this.versionText.setText(this.currentVersion);
            this.versionText.setVisibility(View.VISIBLE);
            this.arrowImage.setVisibility(View.VISIBLE);
            setProgressVisible(false);
        } else if (i == 2) {
            this.upgrading = true;
            this.upgradingText.setVisibility(View.VISIBLE);
            this.versionText.setVisibility(View.GONE);
            this.failedLayout.setVisibility(View.GONE);
            this.statusText.setVisibility(View.GONE);
            this.arrowImage.setVisibility(View.GONE);
            // Progress appears only if progressVisible is already true.
            setProgressVisible(this.progressVisible);
        } else if (i == 3) {
            this.upgrading = false;
            // State 3 leaves statusText untouched, so it keeps whatever text and visibility the
            // previous state gave it.
            this.failedLayout.setVisibility(View.VISIBLE);
            this.upgradingText.setVisibility(View.GONE);
            this.versionText.setVisibility(View.GONE);
            this.arrowImage.setVisibility(View.GONE);
            setProgressVisible(false);
        } else {
            this.upgrading = false;
            this.failedLayout.setVisibility(View.GONE);
            this.statusText.setText(com.huawei.holosens.R.string.device_firmware_newest);
            this.statusText.setBackground(null);
            this.upgradingText.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
            // When a check result exists, its version becomes currentVersion, which states -1 and
            // 1 also display later; with no result, the previous text stays.
            if (this.latestCheckBean != null) {
                this.currentVersion = this.latestCheckBean.getVersion();
            }
            this.versionText.setText(this.currentVersion);
            this.versionText.setVisibility(View.VISIBLE);
            this.statusText.setTextColor(getColor(com.huawei.holosens.R.color.gray_1));
            this.arrowImage.setVisibility(View.GONE);
            setProgressVisible(false);
        }
    }

    /**
     * Returns false in this class, so checkAndUpgrade and the retry handler both take the
     * offline-dialog path unless a subclass overrides it.
     */
    public boolean isUpgradeSupported() {
        return false;
    }

    public void showDeviceOfflineDialog() {
        String title = getString(com.huawei.holosens.R.string.dialog_device_offline_title);
        String content = getString(com.huawei.holosens.R.string.dialog_device_offline_content);
        String positiveText = getString(com.huawei.holosens.R.string.connect_code_know);
        showTipDialog(title, content, positiveText, true, new TipDialog.OnClickBottomListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                DeviceInfoBaseActivity.this.tipDialog.dismiss();
            }
        });
    }

    /**
     * One tipDialog serves every caller. Each call resets the title, message, buttons and
     * listener, so the latest caller's listener replaces any earlier one.
     */
    public void showTipDialog(String title, String content, String positiveText, boolean hideButtons, TipDialog.OnClickBottomListener onClickBottomListener) {
        if (this.tipDialog == null) {
            this.tipDialog = new TipDialog(this.currentActivity);
        }
        this.tipDialog.setTitle(title).setMessage(content).setHideButtons(hideButtons).setPositiveText(positiveText).setOnClickBottomListener(onClickBottomListener).show();
    }

    /**
     * Requires latestCheckBean to be set. The listener is attached after show() on every call,
     * replacing the previous one.
     */
    public void showUpdateDialog(String content) {
        if (this.updateDialog == null) {
            this.updateDialog = new UpdateDeviceDialog(this.currentActivity, com.huawei.holosens.R.layout.dialog_device_update);
        }
        this.updateDialog.setMessageText(content).setVersionText(this.latestCheckBean.getVersion()).setVendorText(this.latestCheckBean.getVendor()).setHideButtons(false).show();
        this.updateDialog.setClickListener(new UpdateDeviceDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                DeviceInfoBaseActivity.this.updateDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                DeviceInfoBaseActivity.this.updateDialog.dismiss();
                // The negative button is the path that goes on: it closes this dialog and opens
                // the shared tip dialog as a confirmation.
                DeviceInfoBaseActivity.this.showTipDialog(DeviceInfoBaseActivity.this.getString(com.huawei.holosens.R.string.cloudsee_dialog_kindly_tip_1), DeviceInfoBaseActivity.this.getString(com.huawei.holosens.R.string.device_upgrade_tips), DeviceInfoBaseActivity.this.getString(com.huawei.holosens.R.string.start_upgrade), false, new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        DeviceInfoBaseActivity.this.tipDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        // Confirming shows a loading indicator and calls startUpgrade with
                        // needPrepare false.
                        DeviceInfoBaseActivity.this.tipDialog.dismiss();
                        DeviceInfoBaseActivity.this.showLoading(false);
                        DeviceInfoBaseActivity.this.startUpgrade(false);
                    }
                });
            }
        });
    }

    /**
     * Empty in this class; it is called with true from the failed-row retry and with false after
     * the confirm dialog.
     */
    public void startUpgrade(boolean needPrepare) {

    }

    /**
     * The listener is set only when the dialog is first built, and both buttons just dismiss it;
     * later calls only refresh the title, message and styling.
     */
    public void showNewTipDialog(String title, String content) {
        if (this.newTipDialog == null) {
            this.newTipDialog = new NewTipDialog(this.currentActivity);
            this.newTipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    DeviceInfoBaseActivity.this.newTipDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    DeviceInfoBaseActivity.this.newTipDialog.dismiss();
                }
            });
        }
        this.newTipDialog.setTitle(title).setTypeface(Typeface.DEFAULT_BOLD).setMessage(content).setPositiveText(getString(com.huawei.holosens.R.string.connect_code_know)).setPositiveColor(com.huawei.holosens.R.color.black_0F1015).setHideButtons(true).show();
    }

    /**
     * The checks run in order. An upgrade limit or a missing operate permission ends the call
     * silently. Next, an ongoing upgrade, no available update, or no upgrade support each produce
     * a message. Only when all checks pass is the view model asked for upgrade content for
     * deviceModel and the latest version.
     */
    public void checkAndUpgrade() {
        if ((AppUtils.isUpgradeLimited() && this.upgradeDisabled) || (AppUtils.isPermissionCheckRequired() && !AppUtils.hasOperatePermission())) {
            return;
        }
        if (this.upgrading) {
            ToastUtils.showToastRes(this.currentActivity, com.huawei.holosens.R.string.firmware_updating);
        } else if (!this.canUpgrade || this.latestCheckBean == null) {
            ToastUtils.showToastRes(this.currentActivity, com.huawei.holosens.R.string.current_version_is_up_to_date);
        } else if (!isUpgradeSupported()) {
            showDeviceOfflineDialog();
        } else {
            Timber.d("device upgrade start");
            this.viewModel.fetchUpgradeContent(this.deviceModel, this.latestCheckBean.getVersion());
        }
    }

    public boolean getFirmwareChecked() {
        return this.firmwareChecked;
    }

    /**
     * Builds a join point with this activity as both this and target and view as its only
     * argument, then runs the fast-click filter, which ends in handleFirmwareLayoutClick.
     */
    public void onFirmwareLayoutClick(View view) {
        JoinPoint makeJP = Factory.makeJP(firmwareLayoutClickPoint, this, this, view);
        SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
        aroundFirmwareLayoutClick(this, view, makeJP, aspectOf, (ProceedingJoinPoint) makeJP);
    }

    public void onUpgradeFailedClick(View view) {
        JoinPoint makeJP = Factory.makeJP(upgradeFailedClickPoint, this, this, view);
        SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
        aroundUpgradeFailedClick(this, view, makeJP, aspectOf, (ProceedingJoinPoint) makeJP);
    }
}
