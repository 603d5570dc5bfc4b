/*
 * Runs the feedback screen: the user types a description and optional contact, attaches up to
 * three photos from the camera or gallery, and may turn on device log collection. onCreate reads
 * the launching device and channel from the intent, and that data decides which log-collection
 * control is shown. The photo list always ends with one empty placeholder slot, which opens the
 * photo picker, so counts and indexes subtract or skip it. Submitting sends a FeedbackInfo through
 * FeedbackModel. If collection is on, the returned collect id is sent in a second submit, and the
 * screen closes only when the last response succeeds.
 */
package com.huawei.holosens.ui.mine.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackInfo;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackResult;
import com.huawei.holosens.ui.mine.feedback.data.model.PhotoStatus;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.SelectPhotoDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.PhotoUtil;
import com.huawei.holosens.utils.ProviderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class FeedBackActivity extends BaseActivity {
    public String deviceId;
    public String channelId;
    public TextView collectSwitchText;
    public EditText contactEdit;
    public EditText contentEdit;
    public TextView inputLengthView;
    public RecyclerView photoRecycler;
    public FeedbackAdapter photoAdapter;
    public FeedbackModel feedbackModel;
    public SelectPhotoDialog photoDialog;
    public int connectType;
    public String deviceModel;
    public int channelState;
    /**
     * Together with lastClickTime, remembers the last tapped view id for isDoubleClick.
     */
    public int lastClickId;
    public long lastClickTime;
    /**
     * Adapter position of the placeholder the picker was opened from; the camera path is built
     * from it both before and after capture.
     */
    public int currentPhotoIndex = 0;
    public List<String> devAbility;
    public String title;
    public boolean sharedChannel;
    public String deviceType;
    public TextView submitView;
    public OptionItemView collectSwitchItem;
    public RelativeLayout collectDeviceLogLayout;

    /**
     * start
     *
     * @param context context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    /**
     * Handles the second, log-collection submit: success shows a toast and closes the screen,
     * failure shows an error dialog and re-enables submit so the user can retry.
     */
    private void onFeedbackResponse(ResponseData response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastRes(currentActivity, R.string.feedback_success);
            finish();
        } else {
            showErrorDialog(ErrorUtil.INSTANCE.getResponseErrorMessage(response));
            submitView.setEnabled(true);
        }
    }

    public final void initAdapter() {
        photoAdapter = new FeedbackAdapter();
    }

    public final void bindClickListeners() {
        collectDeviceLogLayout.setOnClickListener(this);
        collectSwitchItem.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // Must run after initViews, because the watcher writes to submitView and inputLengthView
        // found there.
        bindContentWatcher();
    }

    /**
     * initPhotoListeners
     */
    public final void initPhotoListeners() {
        // The directory is created before any photo is taken so the camera has somewhere to write
        // its output.
        File currentPath = new File(AppConsts.FEEDBACK_PATH);
        if (!currentPath.exists()) {
            boolean result = currentPath.mkdirs();
            Timber.d("make dir %s", result ? "success" : "fail");
        }
        // Seeds the list with the empty placeholder that every later add and remove keeps at the
        // end.
        PhotoStatus photoStatus = new PhotoStatus();
        photoStatus.setEmpty(true);
        photoAdapter.addData(photoStatus);
        photoAdapter.addChildClickViewIds(R.id.iv_add, R.id.iv_clear);
        photoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_add:
                        Timber.d("iv_add");
                        // Opens the picker only when the tapped slot is the placeholder; filled
                        // slots are ignored there.
                        showPhotoPickerDialog(position);
                        break;
                    case R.id.iv_clear:
                        Timber.d("iv_clear");
                        // Removing a photo when three are held leaves no placeholder, so one is
                        // added back. For example, three photos and a clear leave two photos plus
                        // a new empty slot.
                        photoAdapter.removeAt(position);
                        if (!isLastPhotoEmpty()) {
                            photoAdapter.addData(new PhotoStatus(true));
                        }
                        updatePhotoCountText();
                        break;
                    default:
                        Timber.d("unknown condition");
                        break;
                }
            }
        });
    }

    public final void initPhotoRecycler() {
        photoRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(linearLayoutManager);
        photoRecycler.setAdapter(photoAdapter);
    }

    public final void initTopBar() {
        TopBarLayout topBarLayout = getTopBarLayout();
        topBarLayout.setTopBarBackgroundResource(R.color.white);
        topBarLayout.setLeftButtonAndTitle(R.drawable.selector_back_icon, -1, R.string.feedback, this);
        // A title passed in the intent replaces the default string set on the line above.
        if (!TextUtils.isEmpty(title)) {
            topBarLayout.setTitle(title);
        }
    }

    public final void initViews() {
        TextView contentTitle = findViewById(R.id.tv_content_title);
        String starContent = getResources().getString(R.string.problem_des);
        if (!TextUtils.isEmpty(starContent)) {
            // Colours the trailing mark of the title
            contentTitle.setText(SpanStringUtil.highlight(starContent.substring(starContent.length() - 1), starContent,
                    getResources().getColor(R.color.delete_color)));
        }
        contactEdit = findView(R.id.contact_info);
        photoRecycler = findView(R.id.rv_photo);
        contentEdit = findView(R.id.content);
        inputLengthView = findView(R.id.input_length);
        collectDeviceLogLayout = findViewById(R.id.rl_collecting_device_log);
        collectSwitchItem = findViewById(R.id.oiv_collect_switch);

        // Restricted cases hide both log controls. NVRs and IPC-E models get a row that opens
        // CollectDeviceLogActivity. Every other device gets an inline switch.
        if (isCollectLogRestricted()) {
            collectDeviceLogLayout.setVisibility(View.GONE);
            collectSwitchItem.setVisibility(View.GONE);
        } else {
            if (deviceType != null && DeviceType.isNvr(deviceType)) {
                collectSwitchItem.setVisibility(View.GONE);
                collectDeviceLogLayout.setVisibility(View.VISIBLE);
            } else if (deviceModel != null && DeviceType.isIpcE(deviceModel)) {
                collectSwitchItem.setVisibility(View.GONE);
                collectDeviceLogLayout.setVisibility(View.VISIBLE);
            } else {
                // The switch path stores a start and end time for the collection window, with the
                // end set to now and the start derived by formatTimeBefore.
                String nowTime = DateUtil.getCurrentDateTime();
                UtilForEndTime utilForEndTime = new UtilForEndTime();
                String startTime = utilForEndTime.formatTimeBefore(nowTime, "10分钟");
                LocalStore.INSTANCE.putString("collect_device_log_start_time", startTime);
                LocalStore.INSTANCE.putString("collect_device_log_end_time", nowTime);
                collectSwitchItem.setVisibility(View.VISIBLE);
                collectDeviceLogLayout.setVisibility(View.GONE);
            }
        }

        // onCreate clears this preference just before initViews runs, so the switch always starts
        // unchecked.
        if (LocalStore.INSTANCE.getBoolean("collect_device_log_switch", false)) {
            collectSwitchItem.setChecked(true);
        } else {
            collectSwitchItem.setChecked(false);
        }

        collectSwitchText = findViewById(R.id.tv_collect_switch);
        submitView = findViewById(R.id.event_track_submit);
    }

    /**
     * Returns false only when the channel state is non-zero, the connect type is 1, the channel is
     * not shared, and the stored user type is 1 with role 2. Every other combination counts as
     * restricted. With the intent defaults (state 0, connect type 2) it returns true.
     */
    public final boolean isCollectLogRestricted() {
        if (channelState != 0 && connectType == 1 && !sharedChannel) {
            return LocalStore.INSTANCE.getIntValue("user_type") == 1
                    && LocalStore.INSTANCE.getIntValue("user_role") == 2;
        }
        return true;
    }

    public final void initViewModel() {
        feedbackModel = new ViewModelProvider(this, new FeedbackModelFactory()).get(FeedbackModel.class);
        feedbackModel.getFeedbackResult().observe(this, new Observer<ResponseData<FeedbackResult>>() {
            @Override
            public void onChanged(ResponseData<FeedbackResult> feedbackResultResponseData) {
                // On success, the collect id from this response is needed only when collection is
                // on; in that case a second request is sent and its result arrives through
                // getSubmitResult.
                if (feedbackResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (LocalStore.INSTANCE.getBoolean("collect_device_log_switch", false)) {
                        if (channelId == null) {// Devices without channel
                            // A device without a channel is sent with "-1" as its channel id.
                            feedbackModel.submitFeedback(deviceId, "-1", feedbackResultResponseData.getData().getCollectId());
                        } else {// Channel of device
                            feedbackModel.submitFeedback(deviceId, channelId, feedbackResultResponseData.getData().getCollectId());
                        }
                    } else {
                        ToastUtils.showToastRes(currentActivity, R.string.feedback_success);
                        finish();
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(feedbackResultResponseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(feedbackResultResponseData.getCode()));
                    submitView.setEnabled(true);
                }
            }
        });

        feedbackModel.getSubmitResult().observe(this, this::onFeedbackResponse);
    }

    /**
     * A second tap on the same id within 1000 ms counts as a double click. Each such tap also
     * refreshes the timestamp, so taps at 0, 800 and 1600 ms are all rejected, because each is
     * measured from the one before.
     */
    public final boolean isDoubleClick(int id) {
        long lastSelectTime = System.currentTimeMillis();
        if (lastClickTime != 0 && lastClickId == id && lastSelectTime - lastClickTime < 1000) {
            lastClickTime = lastSelectTime;
            return true;
        }
        lastClickId = id;
        lastClickTime = lastSelectTime;
        return false;
    }

    /**
     * Assumes the list is never empty, which holds because initPhotoListeners seeds the
     * placeholder before any tap can reach here.
     */
    public final boolean isLastPhotoEmpty() {
        int lastIndex = photoAdapter.getItemCount() - 1;
        PhotoStatus last = photoAdapter.getItem(lastIndex);
        return last.isEmpty();
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        deviceModel = intent.getStringExtra("device_model");
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getStringExtra("channel_id");
        channelState = intent.getIntExtra("channel_state", 0);
        // When extras are missing, these defaults make isCollectLogRestricted return true.
        connectType = intent.getIntExtra("connect_type", 2);
        devAbility = (List<String>) intent.getSerializableExtra("dev_ability");
        title = intent.getStringExtra("title");
        deviceType = intent.getStringExtra("device_type");
        // Shared status comes from the stored channel when one matches the device and channel ids;
        // otherwise it comes from the device row, and it stays false when neither row exists.
        Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(deviceId, channelId);
        if (channel != null) {
            sharedChannel = channel.isSharedChannel();
        } else {
            Device device = AppDatabase.getInstance().deviceDao().getDeviceById(deviceId);
            if (device != null) {
                sharedChannel = device.isSharedDevice();
            }
        }
    }

    /**
     * Shows photos held out of three, leaving out the placeholder. For example, two photos plus
     * the empty slot give three items and "2/3", while three photos with no slot give "3/3".
     */
    public final void updatePhotoCountText() {
        TextView imageCount = findViewById(R.id.image_count);
        int photoCount = photoAdapter.getItemCount();
        if (isLastPhotoEmpty()) {
            photoCount = photoCount - 1;
        }
        imageCount.setText(photoCount + "/3");
    }

    public final void bindContentWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit stays enabled only while the description has text; the counter shows the
                // current length against 200.
                submitView.setEnabled(s.length() > 0);

                inputLengthView.setText(s.length() + "/200");
            }
        });
    }

    public final void showErrorDialog(String errorCode) {
        NewTipDialog tipDialog = new NewTipDialog(currentActivity);
        tipDialog.setTitle(getResources().getString(R.string.feedback_success)).setMessage(getResources().getString(R.string.error_collecting_device_logs) + errorCode).
                setPositiveText(getString(R.string.connect_code_know)).setPositiveColor(R.color.black).setHideButtons(true).show();


        // The dialog's own positive button is rebound here so that a tap only dismisses it.
        View submitView1 = tipDialog.findViewById(R.id.event_track_positive);
        submitView1.setOnClickListener(view -> tipDialog.dismiss());
    }

    public final void showPhotoPickerDialog(int index) {
        // Filled slots return here, so the picker opens only from the placeholder.
        if (!photoAdapter.getItem(index).isEmpty()) {
            return;
        }
        currentPhotoIndex = index;

        // The dialog and its listener are created on first use and reused for later picks.
        if (photoDialog == null) {
            photoDialog = new SelectPhotoDialog(this);
            photoDialog.setOnClickBottomListener(new SelectPhotoDialog.OnClickBottomListener() {
                @Override
                public void onCaptureClick() {
                    checkCameraPermission();
                    photoDialog.dismiss();
                }

                @Override
                public void onAlbumClick() {
                    checkStoragePermission();
                    photoDialog.dismiss();
                }
            });
        }
        photoDialog.show();
    }

    public final void checkCameraPermission() {
        String[] permissionCode = new String[]{Manifest.permission.CAMERA};
        if (!hasPermissions(permissionCode)) {
            // 2060 is shared with openCamera's activity request, so both the permission grant and
            // the capture result are routed to the camera branch.
            requestPermissionsSafely(permissionCode, 2060);
        } else {
            openCamera();
        }
    }

    public final void checkStoragePermission() {
        String[] permissionCode = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(permissionCode)) {
            // 2061 links the storage grant and the gallery result in the same way.
            requestPermissionsSafely(permissionCode, 2061);
        } else {
            openGalleryPicker();
        }
    }

    public final void openCamera() {
        File currentPath = new File(AppConsts.FEEDBACK_PATH);
        if (!currentPath.exists()) {
            boolean result = currentPath.mkdirs();
            Timber.d("make dir %s", result ? "success" : "fail");
        }
        // The file is named after the slot index, for example photo1.jpeg for the second slot, and
        // onActivityResult rebuilds the same name from currentPhotoIndex.
        File pictureFile = new File(currentPath, "photo" + currentPhotoIndex + ".jpeg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes full-size output to this FileProvider URI, so no image data comes back
        // in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, ProviderUtil.getFileProviderAuthority(), pictureFile));
        startActivityForResult(intent, 2060);
    }

    public final void openGalleryPicker() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(photoPickerIntent, 2061);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the list and count unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 2061) {
            // Select from gallery
            if (data == null) {
                return;
            }
            Uri photoUri = data.getData();
            // A URI that resolves to no file path is dropped without a message.
            String photoPath = FileUtil.getPathFromUri(this, photoUri);
            if (!TextUtils.isEmpty(photoPath)) {
                PhotoStatus info = new PhotoStatus();
                info.setPath(photoPath);
                String outPath = PhotoUtil.compressFromUri(this, photoUri, 337920);
                info.setOutpath(outPath);
                // New photos go in just before the placeholder so that it stays last.
                photoAdapter.addData(photoAdapter.getItemCount() - 1, info);
            }
        }

        if (requestCode == 2060) {
            // Camera
            PhotoStatus info = new PhotoStatus(false);
            File currentPath = new File(AppConsts.FEEDBACK_PATH);
            if (!currentPath.exists()) {
                boolean result = currentPath.mkdirs();
                Timber.d("make dir %s", result ? "success" : "fail");
            }
            File camera = new File(currentPath, "photo" + currentPhotoIndex + ".jpeg");
            // The photo is read back from the file requested in openCamera, so currentPhotoIndex
            // must not have changed between launch and result.
            info.setPath(FileUtil.getCanonicalPathOrThrow(camera));
            String outPath = PhotoUtil.compressFromPath(info.getPath(), 337920);
            info.setOutpath(outPath);
            photoAdapter.addData(photoAdapter.getItemCount() - 1, info);
        }

        // Four items means three photos plus the placeholder. Removing position 3 drops the
        // placeholder, which caps the list at three and removes the add slot. For example, two
        // photos + slot, then one added, gives four items, then three.
        if (photoAdapter.getItemCount() == 4) {
            photoAdapter.removeAt(3);
        }
        updatePhotoCountText();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.event_track_submit:
                if (!isDoubleClick(R.id.event_track_submit)) {
                    // An empty contact is accepted. A non-empty one must parse as a phone number
                    // or an email address, or a toast is shown and nothing is sent.
                    if (!TextUtils.isEmpty(contactEdit.getText())
                            && !RegularUtil.isPhoneNumber(contactEdit.getText().toString())
                            && !RegularUtil.isEmailAddress(contactEdit.getText().toString())) {
                        ToastUtils.showToastRes(this, R.string.error_1007);
                        return;
                    }
                    // Submit is disabled while the request is in flight; the observers re-enable
                    // it only on the error paths they handle.
                    submitView.setEnabled(false);
                    submitFeedback();
                }
                break;
            case R.id.oiv_collect_switch:
                // The new state is saved to LocalStore so that submitFeedback, the result observer
                // and onResume all read the same value.
                boolean checked = !collectSwitchItem.isChecked();
                collectSwitchItem.setChecked(checked);
                LocalStore.INSTANCE.putBoolean("collect_device_log_switch", checked);
                break;
            case R.id.rl_collecting_device_log:
                Intent intent = new Intent(getBaseContext(), CollectDeviceLogActivity.class);
                // The model is forwarded only when a device type is present.
                if (deviceType != null) {
                    intent.putExtra("device_type", deviceType);
                    intent.putExtra("device_model", deviceModel);
                }
                startActivity(intent);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    public final void submitFeedback() {
        List<PhotoStatus> photos = photoAdapter.getData();
        String content = contentEdit.getText().toString();
        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.contact = contactEdit.getText().toString();
        feedbackInfo.content = content;
        // Empty or missing slots become "", so one photo fills pictureOne and leaves the other two
        // "".
        feedbackInfo.pictureOne = getPhotoOutPath(photos, 0);
        feedbackInfo.pictureTwo = getPhotoOutPath(photos, 1);
        feedbackInfo.pictureThree = getPhotoOutPath(photos, 2);
        feedbackInfo.deviceId = deviceId;
        feedbackInfo.channelId = channelId;
        feedbackInfo.model = deviceModel;
        // Collection is requested if either the row label reads the launch string or the inline
        // switch is checked, covering both the row and the switch controls.
        if (getResources().getString(R.string.launch).equals(collectSwitchText.getText().toString()) || collectSwitchItem.isChecked()) {
            feedbackInfo.collect = 1;
        } else {
            feedbackInfo.collect = 0;
        }
        feedbackModel.sendFeedback(feedbackInfo);
    }

    public final String getPhotoOutPath(List<PhotoStatus> photos, int index) {
        // Guards against indexes past the list and against the placeholder slot.
        if (index < 0 || index >= photos.size() || photos.get(index).isEmpty()) {
            return "";
        }
        return photos.get(index).getOutpath();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        switch (requestCode) {
            case 2060:
                openCamera();
                break;
            case 2061:
                openGalleryPicker();
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Intent data must be read first, because initTopBar uses title and initViews uses the
        // device fields to choose the log controls.
        readIntentExtras();
        initTopBar();
        LocalStore.INSTANCE.putBoolean("collect_device_log_switch", false);
        initViews();
        // The adapter must exist before initPhotoRecycler attaches it and before
        // initPhotoListeners adds the placeholder.
        initAdapter();
        initPhotoRecycler();
        bindClickListeners();
        initViewModel();
        initPhotoListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the feedback photo directory and its contents when the screen is destroyed.
        FileUtil.deleteRecursivelyByPath(AppConsts.FEEDBACK_PATH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every return to the foreground so that the row label reflects the stored
        // switch state.
        if (LocalStore.INSTANCE.getBoolean("collect_device_log_switch", false)) {
            collectSwitchText.setText(R.string.launch);
        } else {
            collectSwitchText.setText(R.string.close);
        }
    }
}
