/*
 * Adds one captured face to a face group on a device. Launch extras name the device and group and
 * carry the face as an alarm face, a stored target or a frequency record; readFace takes the
 * picture and a starting name from the first one present. Save builds a request with one target
 * (the edited name and the Base64 picture) and sends it through the view model. The observer set
 * up in onCreate closes the screen with RESULT_OK when that target's result code is "IVM.0" and
 * otherwise shows the matching error message. The picture is kept in a field between readFace and
 * addFace.
 */
package com.huawei.holosens.ui.mine.peoplemg.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceBean;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModel;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Adds a captured face (from an alarm or from a frequency record) to the face group "face_id" on
 * device "device_id": shows the picture and a name field; Save sends it and closes with RESULT_OK.
 */
public class FaceImageAddOrDetailActivity extends BaseActivity {
    private ImageView faceImage;
    private ClearEditText nameInput;
    private PeopleMgViewModel viewModel;
    private String deviceId;
    /**
     * Read from the "face_id" extra, which every launcher fills with the group id; it is 0 when
     * the extra is missing.
     */
    private long groupId;
    /**
     * Base64 JPEG taken from whichever source readFace found; it stays null when no source extra
     * was given and is sent as is.
     */
    private String jpegBase64;

    /**
     * For a face from an alarm; the caller gets RESULT_OK in onActivityResult once the face is
     * added.
     */
    public static void startForAlarmFace(Activity activity, String deviceId, String deviceType,
            long faceId, AlarmBean.FaceBean alarmFaceBean, int requestCode) {
        Intent intent = new Intent(activity, FaceImageAddOrDetailActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("face_id", faceId);
        intent.putExtra("alarm_face_bean", alarmFaceBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * For a face from a frequency record; readFace uses the target's picture and name before the
     * record's if both are passed.
     */
    public static void startForFrequencyFace(Activity activity, String deviceId, String deviceType,
            long faceId, Target target, FrequencyFaceBean frequencyFaceBean, int requestCode) {
        Intent intent = new Intent(activity, FaceImageAddOrDetailActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("face_id", faceId);
        intent.putExtra("target", target);
        intent.putExtra("frequency_face_bean", frequencyFaceBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the target of face group groupId (a number) with its picture and name.
     */
    public static void startAction(Activity activity, String deviceId, int channelId, String deviceType,
            String groupId, Target target, FrequencyFaceBean frequencyFaceBean) {
        Intent intent = new Intent(activity, FaceImageAddOrDetailActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("face_id", Long.parseLong(groupId));
        intent.putExtra("target", target);
        intent.putExtra("frequency_face_bean", frequencyFaceBean);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_image_add_or_detail);
        getTopBarLayout().setTitleBar(R.drawable.selector_back_icon, -1, R.string.add_to_group, this);
        getTopBarLayout().setRightTextWithColor(R.string.save, getResources().getColor(R.color.blue_minor_btn));
        faceImage = findViewById(R.id.iv_face);
        nameInput = findViewById(R.id.input_name);
        viewModel = new ViewModelProvider(this, new PeopleMgViewModelFactory()).get(PeopleMgViewModel.class);
        // readFace must run before Save can be tapped, since addFace sends the deviceId, groupId
        // and jpegBase64 that it fills in.
        readFace();
        observeAddResult();
    }

    /**
     * The picture and name come from the alarm face when given, else from the stored target, else
     * from the frequency record's last snapshot. All pictures are Base64 JPEGs.
     */
    private void readFace() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");
        groupId = intent.getLongExtra("face_id", 0L);
        AlarmBean.FaceBean alarmFace = (AlarmBean.FaceBean) intent.getSerializableExtra("alarm_face_bean");
        Target target = (Target) intent.getSerializableExtra("target");
        FrequencyFaceBean frequencyFace = (FrequencyFaceBean) intent.getSerializableExtra("frequency_face_bean");
        String name = null;
        // The checks run in a fixed order, so an alarm face wins over a target, and a target wins
        // over a frequency record.
        if (alarmFace != null) {
            jpegBase64 = alarmFace.getJpg();
            name = alarmFace.getName();
        } else if (target != null) {
            jpegBase64 = target.getJpg();
            name = target.getName();
        } else if (frequencyFace != null) {
            jpegBase64 = frequencyFace.getLastPic();
            name = frequencyFace.getCustomerName();
        }
        // An empty or null picture leaves the image view as the layout has it; an empty name
        // leaves the input blank.
        if (!TextUtils.isEmpty(jpegBase64)) {
            faceImage.setImageBitmap(BitmapUtil.decodeBase64Bitmap(jpegBase64));
        }
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
        }
    }

    private void observeAddResult() {
        viewModel.getFaceAddResult().observe(this, new Observer<ResponseData<FaceAddResult>>() {
            @Override
            public void onChanged(ResponseData<FaceAddResult> data) {
                // The loading dialog shown in addFace is closed for every response, whether it
                // succeeded or not.
                dismissLoading();
                // Only the first per-target result is read, which matches addFace sending a single
                // target.
                if (data.isDataNotNull() && AppUtils.isListNotEmpty(data.getData().getAddTargetResults())) {
                    String code = data.getData().getAddTargetResults().get(0).getResult().getCode();
                    // "IVM.0" is the only code treated as success; any other per-target code maps
                    // to a message through the IVM table and the screen stays open.
                    if ("IVM.0".equals(code)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(code));
                    }
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                }
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.event_track_fl_right:
                addFace();
                break;
            default:
                Timber.e("unknown view id");
                break;
        }
    }

    private void addFace() {
        showLoading(false);
        Target target = new Target();
        // The name is trimmed before sending, so "  Ann " is sent as "Ann" and an all-space entry
        // is sent as an empty name.
        target.setName(nameInput.getText().toString().trim());
        target.setJpegBase64(jpegBase64);
        List<Target> targets = new ArrayList<>(1);
        targets.add(target);
        // A LinkedHashMap keeps the parameters in the order they are put here when they are copied
        // into the request.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);
        params.put("group_id", groupId);
        // enterprise_id is added only outside the personal version, read from the stored
        // "current_enterprirse" value under that exact key.
        if (!AppUtils.isPersonalVersion()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        params.put("targets", targets);
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(params);
        param.putAllHeader(HeaderUtil.getFullHeaders());
        // The view model sends the request for the current user id; its answer reaches the
        // observer set up in observeAddResult.
        viewModel.addFace(AppUtils.getUserId(), param);
    }
}
