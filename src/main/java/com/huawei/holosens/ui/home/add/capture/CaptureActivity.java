/*
 * Drives a full-screen scanning page that reads QR or DataMatrix codes from the camera or from a
 * picked gallery image, and turns the text into device add, device login or verification-code
 * requests. Both sources feed processScanResults, which lets one result through per session, plays
 * feedback and parses the text into a device id and a second value, sometimes with SSID and PASSWD
 * tokens. Parsed values go to view models, and their LiveData results come back through observers
 * registered in onCreate. Each outcome either starts a follow-up activity or swaps in a failure
 * layout that pauses the camera. For non-personal users the camera stays paused on resume until an
 * organisation is loaded, and an empty organisation list stores a "-1" sentinel that blocks
 * adding.
 */
package com.huawei.holosens.ui.home.add.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.ap.DeviceInitActivity;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.SetDevicePasswordActivity;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.organization.OrgTreeViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.add.AddDeviceViewModel;
import com.huawei.holosens.ui.home.add.AddDeviceViewModelFactory;
import com.huawei.holosens.ui.home.add.JumpAddDeviceUtil;
import com.huawei.holosens.ui.home.add.ResetDevicePasswordViewModel;
import com.huawei.holosens.ui.home.add.ResetDevicePasswordViewModelFactory;
import com.huawei.holosens.ui.home.add.data.model.QRCodeListBean;
import com.huawei.holosens.ui.home.add.data.model.VerificationCodeListBean;
import com.huawei.holosens.ui.home.add.device.DeviceInfoActivity;
import com.huawei.holosens.ui.home.add.deviceInfo.ShowVerificationCodeActivity;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class CaptureActivity extends BaseActivity {
    /**
     * Server error string that opens the device login page instead of a failure layout, reusing
     * the scanned second value.
     */
    private static final String IVM_20000057 = "IVM.20000057";
    /**
     * Scan modes read from the "scan_mode" extra. 300 is also the default when the extra is absent
     * and enables both parsing and the ForgetPWD flow, while 301 enables parsing but rejects
     * ForgetPWD codes.
     */
    private static final int SCAN_MODE_DEFAULT = 300;
    private static final int SCAN_MODE_DEFAULT_FORBIDDEN_PASSWORD = 301;
    /**
     * Sentinel org id stored when the user has no organisation; comparing orgId against it blocks
     * both scan and manual adds for non-personal users with failure -6.
     */
    private String defaultOrgId = "-1";
    private RelativeLayout scanNormalLayout = null;
    private TextView scanTipText = null;
    private TextView manualAddButton = null;
    private RelativeLayout scanFailLayout = null;
    private ImageView failIcon = null;
    private TextView failTipText1 = null;
    private TextView failTipText2 = null;
    private RemoteView remoteView = null;
    private FrameLayout rimLayout = null;
    private String deviceId = null;
    /**
     * Tokens of the last parsed code: two entries for the structured form, otherwise the
     * space-split text, where indexes 2 and 3 hold the SSID and PASSWD tokens of the E-series
     * form.
     */
    private String[] scanParts = null;
    /**
     * Null until an organisation response arrives; while it is null, onResume keeps the camera
     * paused for non-personal users and asks for org data again.
     */
    private String orgId = null;
    private TextView flashButton = null;
    private Drawable lightIcon = null;
    /**
     * Guard that lets only one scan result through; cleared on resume, when the failure page is
     * closed, and after some verification-code outcomes.
     */
    private boolean scanHandled = false;
    /**
     * Set by the SSID check of a plain scan with more than three tokens; it unlocks the device
     * init and login-state branches in onAddDeviceResult and is cleared on pause.
     */
    private boolean hwSsidMatched = false;
    private boolean scanEnabled = false;
    private boolean forgetPwdAllowed = false;
    private AddDeviceViewModel addDeviceViewModel = null;
    private OrganizationTreeViewModel orgTreeViewModel = null;
    private DeviceDetailViewModel deviceDetailViewModel = null;
    private ResetDevicePasswordViewModel resetPasswordViewModel = null;
    private ScanAnimation scanAnimation = null;
    private DevOrgBean devOrg = null;
    private SensorManager sensorManager = null;
    private SensorEventListener lightSensorListener = null;
    private SoundPool soundPool = null;
    private int scanSoundId = 0;
    /**
     * Failure code shown when the device detail query finds the device online;
     * queryDeviceLoginState sets it to 22008 just before each query.
     */
    private int pendingErrorCode = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clears the translucent bar flags and lays the content behind transparent status and
        // navigation bars, so the camera preview can fill the whole screen.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        getTopBarLayout().setVisibility(View.GONE);
        setContentView(R.layout.activity_capture);
        // Order matters here: views are bound before remoteView exists, remoteView is built before
        // the result callback is attached to it, and view models exist before their LiveData is
        // observed.
        bindViews();
        createRemoteView();
        initViewModels();
        initScanCallbacks();
        observeViewModels();
        readScanMode();
        // remoteView gets its onCreate before it is attached to rimLayout, and each later
        // lifecycle event is forwarded from the matching activity callback.
        remoteView.onCreate(bundle);
        this.rimLayout.addView(this.remoteView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setupFlashToggle();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.remoteView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-personal users need an organisation before adding, so the camera stays paused while
        // orgId is null; handleOrgResponse or handleOrgListResponse resume it once the request
        // returns.
        if (!AppUtils.isPersonalUser()) {
            if (this.orgId != null) {
                this.remoteView.onResume();
            } else {
                this.remoteView.onPause();
            }
        } else {
            this.remoteView.onResume();
        }
        // Light readings drive the flash button only while the screen is in the foreground;
        // onPause unregisters the same listener.
        LightSensorUtil.registerListener(this.sensorManager, this.lightSensorListener);
        // Org data is fetched on each resume until orgId is set. Role 1 loads the org tree for
        // "0", and other roles load the org list for the current user id.
        if (this.orgId == null && AppUtils.isLoggedIn()) {
            if (AppUtils.getUserRole() == 1) {
                this.orgTreeViewModel.loadDevOrgs("0");
            } else {
                this.orgTreeViewModel.loadOrgList(AppUtils.getUserId());
            }
        }
        // Returning from a follow-up page or the gallery re-arms the guard so a new scan is
        // accepted.
        this.scanHandled = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.remoteView.onPause();
        // Cleared so the E-series result branches only follow an SSID check made after the next
        // resume.
        this.hwSsidMatched = false;
        LightSensorUtil.unregisterListener(this.sensorManager, this.lightSensorListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.remoteView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // remoteView is destroyed and the sound pool released, so playScanSound must not run after
        // this.
        this.remoteView.onDestroy();
        this.soundPool.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed child results are ignored, leaving the scan screen as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 101 is the gallery pick request. The add request codes mean a follow-up page finished
        // the add, so this screen reports RESULT_OK to its caller and closes.
        if (requestCode == 101) {
            decodeImageFromIntent(intent);
        } else if (isAddRequestCode(requestCode)) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Timber.d("Resume CaptureActivity");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.scan_qr_back) {
            finish();
        } else if (view.getId() == R.id.camera_scan_picture_add) {
            // Storage permission is requested with the same code 101, and onPermissionsGranted
            // opens the gallery once it is granted.
            if (!hasPermissions("android.permission.READ_EXTERNAL_STORAGE")) {
                requestPermissionsSafely(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
            } else {
                pickImageFromGallery();
            }
        } else if (view.getId() == R.id.camera_scan_manual_add || view.getId() == R.id.scan_manual_add_btn) {
            // Non-personal users whose org list came back empty hold the "-1" sentinel and get
            // failure -6. A null orgId does not match, so the manual page can still open with a
            // null org id.
            if (!AppUtils.isPersonalUser() && this.defaultOrgId.equals(this.orgId)) {
                showScanFailure(-6);
            } else {
                // Request 103 belongs to the add request codes, so a RESULT_OK from the manual
                // page also closes this screen.
                startActivityForResult(new Intent(this, ManualAddDeviceActivity.class).putExtra("device_org_id", this.orgId)
                    .putExtra("dev_org_bean", this.devOrg), 103);
            }
        } else if (view.getId() == R.id.close_camera_scan_page) {
            // Closing the failure page restores the scanning layout, resumes the camera that
            // showScanFailure paused and re-arms the scan guard.
            this.scanNormalLayout.setVisibility(View.VISIBLE);
            this.scanAnimation.setVisibility(View.VISIBLE);
            this.scanFailLayout.setVisibility(View.GONE);
            this.remoteView.onResume();
            this.scanHandled = false;
        }
    }

    private void setupFlashToggle() {
        this.flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"UseCompatLoadingForDrawables"})
            public void onClick(View view) {
                // The status is read before switching, so the icon picked matches the new state: a
                // lit flash gets the normal icon because switchLight then turns it off.
                if (CaptureActivity.this.remoteView.getLightStatus()) {
                    CaptureActivity.this.lightIcon = CaptureActivity.this.getDrawable(R.drawable._32px_shebei_icon_light_normal);
                } else {
                    CaptureActivity.this.lightIcon = CaptureActivity.this.getDrawable(R.drawable._32px_shebei_icon_light_active);
                }
                CaptureActivity.this.remoteView.switchLight();
                CaptureActivity.this.flashButton.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, CaptureActivity.this.lightIcon, (Drawable) null, (Drawable) null);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        super.onPermissionsGranted(i, list);
        // Only the storage request for the gallery pick leads on to the picker.
        if (i == 101) {
            pickImageFromGallery();
        }
    }

    /**
     * Starts without a scan_mode extra, so readScanMode falls back to mode 300.
     */
    public static void start(@NonNull Activity activity, int i) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), i);
    }

    /**
     * The extra is read by readScanMode in the started activity; values other than 300 or 301
     * leave parsing and ForgetPWD disabled.
     */
    public static void startWithMode(@NonNull Activity activity, int scanMode, int requestCode) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("scan_mode", scanMode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Vibrates for 50 ms as scan feedback.
     */
    private void vibrateOnScan() {
        ((Vibrator) getSystemService("vibrator")).vibrate(50L);
    }

    private void playScanSound() {
        // Plays the loaded beep once at left volume 0.1 and right volume 0.5, priority 0, no loop,
        // normal rate.
        this.soundPool.play(this.scanSoundId, 0.1f, 0.5f, 0, 0, 1.0f);
    }

    private void handleScanValue(String scanText) {
        // Sound and vibration fire before any check, so rejected codes also give feedback.
        playScanSound();
        vibrateOnScan();
        if (TextUtils.isEmpty(scanText)) {
            showScanFailure(-1);
        } else if (!isAppAvailable(this)) {
            // When isAppAvailable reports false, the -2 page shows the network error texts.
            showScanFailure(-2);
        } else if (scanText.equals("")) {
            showScanFailure(-1);
        } else if (scanText.startsWith("ForgetPWD:")) {
            requestForgetPassword(scanText);
        } else {
            parseScannedText(scanText);
        }
    }

    private void requestForgetPassword(String scanText) {
        // Needs mode 300, since in mode 301 ForgetPWD codes fail with -1. The whole scanned text,
        // prefix included, is sent as the only QR entry, and handleVerificationCodeResponse
        // handles the answer.
        if (!this.forgetPwdAllowed) {
            showScanFailure(-1);
            return;
        }
        QRCodeListBean qRCodeListBean = new QRCodeListBean();
        ArrayList arrayList = new ArrayList();
        arrayList.add(scanText);
        qRCodeListBean.setQrCodeList(arrayList);
        this.resetPasswordViewModel.requestVerificationCode(qRCodeListBean);
    }

    private void parseScannedText(String scanText) {
        // scanEnabled is false only when scan_mode was neither 300 nor 301, so every device code
        // then fails with -1.
        if (!this.scanEnabled) {
            showScanFailure(-1);
        } else if (scanText.startsWith("[)>")) {
            // Structured code: the device id follows "06S" up to "1P", the second value follows "2P" up to "$"
            String[] payload = scanText.replace("\u001e", "").replace("\u001d", "").replace(" ", "").split("\\[\\)>06S");
            // Example: "[)>" + RS + "06SABC1PXYZ2PK123$" loses RS, GS and spaces and splits on
            // "[)>06S" into "ABC1PXYZ2PK123$". Then "1P" gives id "ABC", "2P" leaves "K123$"
            // (dropping "XYZ"), and "$" gives the second value "K123". Each missing marker fails
            // with -1.
            if (payload.length < 2) {
                showScanFailure(-1);
                return;
            }
            String[] split = payload[1].split("1P");
            if (split.length < 2) {
                showScanFailure(-1);
                return;
            }
            this.deviceId = split[0];
            String[] secondPart = split[1].split("2P");
            if (secondPart.length < 2) {
                showScanFailure(-1);
                return;
            }
            String[] valueParts = secondPart[1].split("\\$");
            // A remainder of only "$" splits into an empty array, because String.split drops
            // trailing empty strings, and so it fails here.
            if (valueParts.length == 0) {
                showScanFailure(-1);
                return;
            }
            String secondValue = valueParts[0];
            // scanParts holds just two entries for this form, which is enough for the login page's
            // use of index 1.
            String[] structuredParts = {this.deviceId, secondValue};
            this.scanParts = structuredParts;
            submitDevice(structuredParts[0], structuredParts[1]);
        } else {
            // Plain codes are split on runs of spaces. "SN1 K123" has two tokens and is submitted
            // directly, and three tokens submit the first two and ignore the third. "SN1 K123
            // SSID:HW_E1 PASSWD:p" has four tokens and goes through the SSID check, while a single
            // token fails with -1.
            String[] tokens = scanText.split(" +");
            this.scanParts = tokens;
            String scannedId = tokens[0];
            this.deviceId = scannedId;
            if (tokens.length == 2 || tokens.length == 3) {
                submitDevice(scannedId, tokens[1]);
            } else if (tokens.length > 3) {
                handleEseriesSsid();
            } else {
                showScanFailure(-1);
            }
        }
    }

    private void submitDevice(String serialNum, String secondValue) {
        // Personal users add without an org. Other users send orgId, which is blocked with -6 when
        // it is the sentinel. Results come back through getAddDeviceLiveData to onAddDeviceResult.
        if (AppUtils.isPersonalUser()) {
            this.addDeviceViewModel.requestAddDeviceByCode(serialNum, secondValue, null);
        } else if (this.defaultOrgId.equals(this.orgId)) {
            showScanFailure(-6);
        } else {
            this.addDeviceViewModel.requestAddDevice(serialNum, secondValue, this.orgId, null);
        }
    }

    private void handleEseriesSsid() {
        // The SSID token is compared in upper case, so "ssid:hw_e..." also matches; the flag is
        // kept for the result branches in onAddDeviceResult.
        boolean startsWith = this.scanParts[2].toUpperCase(Locale.ROOT).startsWith("SSID:HW_E");
        this.hwSsidMatched = startsWith;
        if (!startsWith) {
            showScanFailure(-1);
        } else if (LocalStore.INSTANCE.getIntValue("user_type") == 0) {
            String[] strArr = this.scanParts;
            submitDevice(strArr[0], strArr[1]);
        } else {
            showScanFailure(-3);
        }
    }

    private int parseRemainingSeconds(String message) {
        // Deletes every non-digit and parses the rest, so "wait 125 s" becomes 125. Text without
        // digits, or digits too long for an int, throws NumberFormatException and yields 0.
        Matcher matcher = Pattern.compile("[^0-9]").matcher(message);
        try {
            return Integer.parseInt(matcher.replaceAll("").trim());
        } catch (NumberFormatException unused) {
            return 0;
        }
    }

    public void onAddDeviceSuccess(ResponseData<AddDeviceBean> responseData) {
        // securityKeyState 2 leads to setting a device password with request 110. Otherwise
        // personal users go to device settings and others to the device info page, both with
        // request 102, so a successful add closes this screen on RESULT_OK.
        if (responseData.getData().getSecurityKeyState() == 2) {
            SetDevicePasswordActivity.startWithOrgBean(this, this.deviceId, "add_mode_scan", this.devOrg, 110);
        } else if (AppUtils.isPersonalUser()) {
            new JumpAddDeviceUtil(this, this.deviceId, "").jumpToDeviceSetting(102);
        } else {
            openDeviceInfo();
        }
    }

    private void pickImageFromGallery() {
        // The pick result returns with request 101 and is decoded in onActivityResult.
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 101);
    }

    /**
     * Decoding runs as a posted task after the loading dialog is shown. If the bitmap cannot be
     * read, the IOException is logged, the loading dialog is dismissed and the -1 failure is shown.
     */
    private void decodeImageFromIntent(Intent intent) {
        showLoading(false);
        try {
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData());
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Photo mode is set because the input is a picked still image rather than a
                    // live camera frame.
                    MLFrame create = new MLFrame.Creator().setBitmap(bitmap).create();
                    HmsScan[] detectForHmsDector = ScanUtil.detectForHmsDector(CaptureActivity.this, create, new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
                    // Same acceptance test as the live camera callback, and results still pass the
                    // scanHandled guard in processScanResults.
                    if (detectForHmsDector != null && detectForHmsDector.length > 0 && detectForHmsDector[0] != null && !TextUtils.isEmpty(detectForHmsDector[0].getOriginalValue())) {
                        CaptureActivity.this.processScanResults(detectForHmsDector);
                    } else {
                        CaptureActivity.this.showScanFailure(-1);
                    }
                    // The loading dialog is dismissed in both branches, after the result has been
                    // handled.
                    CaptureActivity.this.dismissLoading();
                }
            }, 0L);
        } catch (IOException e) {
            Timber.e(e);
            dismissLoading();
            showScanFailure(-1);
        }
    }

    private void initScanCallbacks() {
        this.lightSensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Type 5 is Sensor.TYPE_LIGHT; events from any other sensor are ignored.
                if (sensorEvent.sensor.getType() != 5) {
                    return;
                }
                // Below 50 lux the tip text is swapped for the flash button; at 50 lux or more the
                // flash button is hidden and the tip returns.
                if (sensorEvent.values[0] < 50.0f) {
                    CaptureActivity.this.scanTipText.setVisibility(View.GONE);
                    CaptureActivity.this.flashButton.setVisibility(View.VISIBLE);
                    return;
                }
                CaptureActivity.this.scanTipText.setVisibility(View.VISIBLE);
                CaptureActivity.this.flashButton.setVisibility(View.GONE);
            }
        };
        this.remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] hmsScanArr) {
                // An empty or missing result shows failure -1, which pauses the camera until the
                // user closes the failure page.
                if (hmsScanArr != null && hmsScanArr.length > 0 && hmsScanArr[0] != null && !TextUtils.isEmpty(hmsScanArr[0].getOriginalValue())) {
                    CaptureActivity.this.processScanResults(hmsScanArr);
                } else {
                    CaptureActivity.this.showScanFailure(-1);
                }
            }
        });
    }

    void processScanResults(HmsScan[] hmsScanArr) {
        // The flag is set before handling, so results that arrive while a request is pending are
        // dropped until one of the resets clears it.
        if (this.scanHandled) {
            return;
        }
        this.scanHandled = true;
        handleScanValue(hmsScanArr[0].getOriginalValue());
    }

    private void initViewModels() {
        // Five streams on stream type 3. The beep is loaded once and its id kept for
        // playScanSound, and the pool is released in onDestroy.
        SoundPool soundPool = new SoundPool(5, 3, 0);
        this.soundPool = soundPool;
        this.scanSoundId = soundPool.load(this, R.raw.scan_di, 1);
        this.addDeviceViewModel = new ViewModelProvider(this, new AddDeviceViewModelFactory()).get(AddDeviceViewModel.class);
        this.orgTreeViewModel = new ViewModelProvider(this, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        this.resetPasswordViewModel = new ViewModelProvider(this, new ResetDevicePasswordViewModelFactory()).get(ResetDevicePasswordViewModel.class);
    }

    private void observeDeviceDetail() {
        // Created lazily by queryDeviceLoginState, which checks for null first, so this observer
        // is registered once per activity instance.
        DeviceDetailViewModel deviceDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
        this.deviceDetailViewModel = deviceDetailViewModel;
        deviceDetailViewModel.getDevInfoBean().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBean> responseData) {
                // Offline devices open DeviceInitActivity with the SSID and PASSWD prefixes
                // stripped and the last flag true. Online devices show pendingErrorCode, and a
                // failed or empty query shows -4. These indexes expect the four-token E-series
                // scanParts.
                if (responseData.getCode() == ResponseData.SUCCESS_CODE && responseData.getData() != null) {
                    if (responseData.getData().isOffline()) {
                        DeviceInitActivity.start(CaptureActivity.this, CaptureActivity.this.scanParts[0], CaptureActivity.this.scanParts[1], CaptureActivity.this.scanParts[2].replace("SSID:", ""), CaptureActivity.this.scanParts[3].replace("PASSWD:", ""), true);
                        return;
                    } else {
                        CaptureActivity.this.showScanFailure(CaptureActivity.this.pendingErrorCode);
                        return;
                    }
                }
                CaptureActivity.this.showScanFailure(-4);
            }
        });
    }

    private void queryDeviceLoginState() {
        // Set before the query so an online device reports 22008, the code that led here.
        this.pendingErrorCode = 22008;
        if (this.deviceDetailViewModel == null) {
            observeDeviceDetail();
        }
        this.deviceDetailViewModel.updateDevInfo(this.scanParts[0], false);
    }

    private void observeViewModels() {
        // Each LiveData result is routed to its handler, and the observers are bound to this
        // activity's lifecycle.
        this.addDeviceViewModel.getAddDeviceLiveData().observe(this, new Observer<ResponseData<AddDeviceBean>>() {
            @Override
            public void onChanged(ResponseData<AddDeviceBean> responseData) {
                CaptureActivity.this.onAddDeviceResult(responseData);
            }
        });
        this.orgTreeViewModel.getDevOrgsResult().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> responseData) {
                CaptureActivity.this.handleOrgResponse(responseData);
            }
        });
        this.orgTreeViewModel.getOrgListResult().observe(this, new Observer<ResponseData<List<DevOrgBean>>>() {
            @Override
            public void onChanged(ResponseData<List<DevOrgBean>> responseData) {
                CaptureActivity.this.handleOrgListResponse(responseData);
            }
        });
        this.resetPasswordViewModel.getVerificationCodeLiveData().observe(this, new Observer<ResponseData<VerificationCodeListBean>>() {
            @Override
            public void onChanged(ResponseData<VerificationCodeListBean> responseData) {
                CaptureActivity.this.handleVerificationCodeResponse(responseData);
            }
        });
    }

    private void createRemoteView() {
        // The bounding box covers the full screen, so codes anywhere in the preview are read; only
        // QR and DataMatrix formats are requested.
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = ScreenUtils.getScreenWidth(this);
        rect.top = 0;
        rect.bottom = ScreenUtils.getScreenHeight(this);
        this.remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE).build();
    }

    private void readScanMode() {
        // An absent extra counts as 300; any other value leaves both flags false.
        int intExtra = getIntent().getIntExtra("scan_mode", SCAN_MODE_DEFAULT);
        if (intExtra == SCAN_MODE_DEFAULT) {
            this.scanEnabled = true;
            this.forgetPwdAllowed = true;
        } else if (intExtra == SCAN_MODE_DEFAULT_FORBIDDEN_PASSWORD) {
            this.scanEnabled = true;
            this.forgetPwdAllowed = false;
        }
    }

    private void bindViews() {
        this.scanFailLayout = (RelativeLayout) findViewById(R.id.camera_scan_fail_element);
        this.manualAddButton = (TextView) findViewById(R.id.scan_manual_add_btn);
        this.scanAnimation = (ScanAnimation) findViewById(R.id.scan_animation);
        this.scanNormalLayout = (RelativeLayout) findViewById(R.id.camera_scan_not_show_element);
        this.scanTipText = (TextView) findViewById(R.id.scan_qr_tip);
        this.flashButton = (TextView) findViewById(R.id.flash_btn);
        this.failIcon = (ImageView) findViewById(R.id.camera_scan_fail_icon);
        this.failTipText1 = (TextView) findViewById(R.id.camera_scan_fail_tip1);
        this.failTipText2 = (TextView) findViewById(R.id.camera_scan_fail_tip2);
        this.rimLayout = (FrameLayout) findViewById(R.id.fl_rim);
        // The sensor manager is obtained here because onResume registers the light listener with
        // it.
        this.sensorManager = LightSensorUtil.getSensorManager(this);
        findViewById(R.id.close_camera_scan_page).setOnClickListener(this);
        findViewById(R.id.scan_qr_back).setOnClickListener(this);
        findViewById(R.id.camera_scan_picture_add).setOnClickListener(this);
        findViewById(R.id.camera_scan_manual_add).setOnClickListener(this);
        findViewById(R.id.scan_manual_add_btn).setOnClickListener(this);
    }

    /**
     * Order matters. Success wins first. The SSID-specific codes are only honoured when the
     * scanned text carried a matching "SSID:HW_E" token. Any non-empty error-code string takes its
     * branch even when it is not "IVM.20000057", and then the failure page mapped from that string
     * is shown. Numeric code 22015 is
     * only checked after that.
     */
    void onAddDeviceResult(ResponseData<AddDeviceBean> responseData) {
        if (responseData.isSuccess()) {
            onAddDeviceSuccess(responseData);
        } else if (this.hwSsidMatched && (responseData.getCode() == 22016 || responseData.getCode() == 22026)) {
            openDeviceInit();
        } else if (this.hwSsidMatched && responseData.getCode() == 22008) {
            queryDeviceLoginState();
        } else if (!TextUtils.isEmpty(responseData.getErrorCode())) {
            if (IVM_20000057.equals(responseData.getErrorCode())) {
                // The login page gets scanParts[1] as its second value and request 111, one of the
                // codes that close this screen on RESULT_OK.
                DeviceLoginActivity.startForResultWithBean(this.currentActivity, this.deviceId, this.scanParts[1], this.orgId, "add_mode_scan", this.devOrg, 111);
            } else {
                showScanFailure(mapErrorCode(responseData.getErrorCode()));
            }
        } else if (responseData.getCode() == 22015) {
            showLockedTip(responseData);
        } else {
            showScanFailure(responseData.getCode());
        }
    }

    private void openDeviceInit() {
        String[] strArr = this.scanParts;
        // Returns without changing the screen when scanParts lacks the SSID and PASSWD tokens.
        if (strArr == null || strArr.length < 4) {
            return;
        }
        DeviceInitActivity.start(this, strArr[0], strArr[1], strArr[2].replace("SSID:", ""), this.scanParts[3].replace("PASSWD:", ""), false);
    }

    @SuppressLint({"UseCompatLoadingForDrawables"})
    void showScanFailure(int i) {
        // Every failure pauses the camera and swaps the scan layout for the failure layout;
        // scanHandled stays set until the close button re-arms it.
        this.remoteView.onPause();
        this.scanNormalLayout.setVisibility(View.GONE);
        this.scanAnimation.setVisibility(View.GONE);
        this.scanFailLayout.setVisibility(View.VISIBLE);
        Drawable drawable = getDrawable(R.mipmap.icon_56px_add_device_icon_errortips);
        Drawable drawable2 = getDrawable(R.drawable.ico_56px_errortips2);
        // Only -1 keeps the manual add button visible; -1, -2, -4 and -6 show a second tip, and
        // -1, -2 and -5 use the second icon.
        if (i == -1) {
            updateFailureView(drawable2, View.VISIBLE, getString(R.string.scan_camera_fail_tip1), getString(R.string.scan_camera_fail_tip2), View.VISIBLE);
        } else if (i == -2) {
            updateFailureView(drawable2, View.GONE, getString(R.string.network_error), getString(R.string.scan_network_error), View.VISIBLE);
        } else if (i == -3) {
            updateFailureView(drawable, View.GONE, getString(R.string.scan_result_enterprise_not_support_e_series), "", View.GONE);
        } else if (i == -4) {
            updateFailureView(drawable, View.GONE, getString(R.string.query_device_state_failed), getString(R.string.please_try_later), View.VISIBLE);
        } else if (i == 20003) {
            updateFailureView(drawable, View.GONE, getString(R.string.error_501), "", View.GONE);
        } else if (i == -5) {
            updateFailureView(drawable2, View.GONE, getString(R.string.not_the_device_administrator), "", View.GONE);
        } else if (i == -6) {
            updateFailureView(drawable, View.GONE, getString(R.string.no_device_org), getString(R.string.contact_company_manager_for_device_org), View.VISIBLE);
            // The camera-page manual add entry is only dimmed, so its clicks still reach onClick
            // and are blocked there.
            findViewById(R.id.camera_scan_manual_add).setAlpha(0.4f);
        } else {
            // Any other code, including server codes such as 22008, shows the ErrorUtil message
            // for that number.
            updateFailureView(drawable, View.GONE, ErrorUtil.INSTANCE.getErrorMessage(i), "", View.GONE);
        }
    }

    private void updateFailureView(Drawable drawable, int manualAddVisibility, String firstTip, String secondTip, int secondTipVisibility) {
        // Fills the shared failure layout; the visibility arguments take View visibility
        // constants.
        this.failIcon.setImageDrawable(drawable);
        this.manualAddButton.setVisibility(manualAddVisibility);
        this.failTipText1.setText(firstTip);
        this.failTipText2.setText(secondTip);
        this.failTipText2.setVisibility(secondTipVisibility);
    }

    @SuppressLint({"UseCompatLoadingForDrawables"})
    private void showLockedTip(ResponseData<AddDeviceBean> responseData) {
        // Same layout switch as showScanFailure, but the tip is built from the remaining lock time
        // in the message.
        this.remoteView.onPause();
        this.scanNormalLayout.setVisibility(View.GONE);
        this.scanAnimation.setVisibility(View.GONE);
        this.scanFailLayout.setVisibility(View.VISIBLE);
        this.failIcon.setImageDrawable(getDrawable(R.mipmap.icon_56px_add_device_icon_errortips));
        this.manualAddButton.setVisibility(View.GONE);
        int parseRemainingSeconds = parseRemainingSeconds(responseData.getMsg());
        // Rounds seconds up to whole minutes: 125 s gives 2 with remainder 5, so 3, and 120 s
        // gives exactly 2. A message without digits gives 0.
        int i = parseRemainingSeconds / 60;
        if (parseRemainingSeconds % 60 > 0) {
            i++;
        }
        this.failTipText1.setText(String.format(Locale.ROOT, getResources().getString(R.string.lock_tip_again), Integer.valueOf(i)));
        this.failTipText2.setVisibility(View.GONE);
    }

    private boolean isAddRequestCode(int requestCode) {
        // The codes are 102, 103, 109, 110 and 111; a RESULT_OK under any of them closes this
        // screen.
        return requestCode == 103 || requestCode == 102 || requestCode == 109 || requestCode == 110 || requestCode == 111;
    }

    private int mapErrorCode(String errorCode) {
        // Two server codes map to local pages: -5 for not being the administrator and -1 for the
        // generic scan failure. Every other string maps to 20003, which is shown with the
        // error_501 text.
        switch (errorCode) {
            case "IVM.10020055":
                return -5;
            case "IVM.10020058":
                return -1;
            default:
                return 20003;
        }
    }

    private void handleOrgResponse(ResponseData<DevOrgs> responseData) {
        // An org is taken only when the list is present, and a failure may show a toast. The
        // camera resumes in every case, undoing the pause from onResume.
        if (responseData.isSuccess()) {
            if (responseData.isDataNotNull() && responseData.getData().getOrgList() != null) {
                setOrgFromList(responseData.getData().getOrgList());
            }
        } else {
            showErrorToastIfNeed(responseData);
        }
        this.remoteView.onResume();
    }

    private void handleOrgListResponse(ResponseData<List<DevOrgBean>> responseData) {
        if (responseData.isSuccess()) {
            // getData may be null here; setOrgFromList treats null like an empty list.
            setOrgFromList(responseData.getData());
        } else {
            showErrorToastIfNeed(responseData);
        }
        this.remoteView.onResume();
    }

    private void setOrgFromList(List<DevOrgBean> list) {
        // The first org becomes the target. An empty or null list stores the "-1" sentinel, which
        // stops onResume from refetching and makes adds fail with -6.
        if (list != null && list.size() > 0) {
            DevOrgBean devOrgBean = list.get(0);
            this.orgId = devOrgBean.getDeviceOrgId();
            this.devOrg = devOrgBean;
            return;
        }
        this.orgId = this.defaultOrgId;
        findViewById(R.id.camera_scan_manual_add).setAlpha(0.4f);
    }

    private void handleVerificationCodeResponse(ResponseData<VerificationCodeListBean> responseData) {
        if (responseData.isSuccess()) {
            // Only the first entry is read, and it must be exactly 8 characters. Otherwise a toast
            // shows and scanHandled is cleared while the camera keeps running, so the next code is
            // accepted.
            String code = responseData.getData().getVerificationCodeList().get(0).getVerificationCode();
            if (code == null || code.length() != 8) {
                Timber.e("the verification code is empty or the length is incorrect!");
                ToastUtils.showToastIfNotEmpty(this.currentActivity, getString(R.string.verification_code_parse_error));
                this.scanHandled = false;
                return;
            }
            Timber.d("success to obtain the verification code");
            // The code page is started without a result, so this screen stays below it and re-arms
            // on resume.
            showVerificationCode(code);
        } else if (!"IVM.90000007".equals(responseData.getErrorCode())) {
            Timber.d("fail to obtain the verification code!");
            if (responseData.getErrorCode() == null) {
                showScanFailure(responseData.getCode());
            } else {
                showScanFailure(mapErrorCode(responseData.getErrorCode()));
            }
        } else {
            // IVM.90000007 gives a toast instead of a page. The camera pauses and, 2000 ms later,
            // resumes with scanHandled cleared.
            Timber.d("fail to obtain the verification code!");
            ToastUtils.showToastIfNotEmpty(this.currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
            this.remoteView.onPause();
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CaptureActivity.this.scanHandled = false;
                    CaptureActivity.this.remoteView.onResume();
                }
            }, 2000L);
        }
    }

    private void openDeviceInfo() {
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        intent.putExtra("add_mode", "add_mode_scan");
        intent.putExtra("device_id", this.deviceId);
        intent.putExtra("choose_license", getString(R.string.holo_license));
        intent.putExtra("dev_org_bean", this.devOrg);
        // Request 102 is one of the add request codes, so a RESULT_OK from the device info page
        // closes this screen.
        startActivityForResult(intent, 102);
    }

    private void showVerificationCode(String verificationCode) {
        Intent intent = new Intent(this, ShowVerificationCodeActivity.class);
        intent.putExtra("verification_code", verificationCode);
        startActivity(intent);
    }
}
