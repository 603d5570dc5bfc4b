/*
 * Shows one alarm whose id and kind arrive as intent extras, filling the screen from independent
 * network requests. The alarm record and its picture are requested together. When the record
 * arrives, setData fills the text fields and, for face alarms with a face id, starts a third
 * request for the enrolled face image. Clicks rely on state those callbacks leave behind: mBean
 * gates live view and playback, mImageUrl gates opening the picture, and the face view's tag gates
 * opening the enrolled face. The kind "face_alarm" switches between the face layout and a single
 * picture.
 */
package com.huawei.holosens.main.fragment.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holobase.bean.AlarmInfoBean;
import com.huawei.holobase.bean.AlarmPicBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.FaceDataBean;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.main.fragment.home.file.photo.ImageActivity;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Alarm detail screen that is its own click listener, so one onClick switch serves the top bar's
 * back button and every tappable view.
 */
@Deprecated
public class AlarmDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as alarm_uuid in both the info and the picture requests.
     */
    private String mAlarmId;
    /**
     * Passed to the info and picture calls and compared with "face_alarm" to choose the layout,
     * the picture target and whether face fields are filled.
     */
    private String mAlarmType;
    /**
     * Null until the info request succeeds; live and playback clicks return early while it is
     * null.
     */
    private AlarmBean mBean;
    private ImageView mIvDevType;
    private TextView mTvDevName;
    private TextView mTvTime;
    private TextView mTvAlarmType;
    private ImageView mIvImage;
    private ImageView mIvSnap;
    private ImageView mIvFace;
    private TextView mTvGroup;
    private TextView mTvGender;
    private TextView mTvName;
    private TextView mTvAge;
    private TextView mTvSSIM;
    /**
     * Empty until the picture request succeeds; the picture click opens the viewer only when this
     * is non-empty.
     */
    private String mImageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);
        mAlarmType = getIntent().getStringExtra("alarm_type");
        mAlarmId = getIntent().getStringExtra("alarm_id");
        // Registers this activity as the top bar listener, which is how the left_btn case in
        // onClick receives the back tap.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_detail, this);
        initView();
    }

    private void initView() {
        mIvDevType = findViewById(R.id.img_alarm_head);
        mTvDevName = findViewById(R.id.alarm_device_name);
        mTvTime = findViewById(R.id.alarm_time);
        mTvAlarmType = findViewById(R.id.alarm_type);
        mIvImage = findViewById(R.id.alarm_pic);
        mIvSnap = findViewById(R.id.iv_snap_image);
        mIvFace = findViewById(R.id.iv_name_list_image);
        mTvSSIM = findViewById(R.id.tv_ssim);
        mTvGroup = findViewById(R.id.tv_group);
        mTvGender = findViewById(R.id.tv_gender);
        mTvName = findViewById(R.id.tv_name);
        mTvAge = findViewById(R.id.tv_age);

        // Face alarms show the snapshot/face block and hide the single picture, while other kinds
        // do the opposite; getAlarmPic picks its target view by the same test.
        if (TextUtils.equals(mAlarmType, "face_alarm")) {
            findViewById(R.id.layout_face_alarm).setVisibility(View.VISIBLE);
            mIvImage.setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_face_alarm).setVisibility(View.GONE);
            mIvImage.setVisibility(View.VISIBLE);
        }

        mIvImage.setOnClickListener(this);
        mIvSnap.setOnClickListener(this);
        mIvFace.setOnClickListener(this);
        findViewById(R.id.playback).setOnClickListener(this);
        findViewById(R.id.live).setOnClickListener(this);
        // Both requests start together and may complete in either order; they write separate
        // fields, so neither waits for the other.
        getAlarmInfo();
        getAlarmPic();
    }

    /**
     * Fetches the alarm record. On code 1000 it stores the record and renders it; for any other
     * code, a mapped message is shown only when ErrorUtil says that code should be shown.
     */
    private void getAlarmInfo() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("alarm_uuid", mAlarmId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).getAlarmInfo(param, mAlarmType)
                .subscribe(new Action1<ResponseData<AlarmInfoBean>>() {
                    @Override
                    public void call(ResponseData<AlarmInfoBean> response) {
                        if (response.getCode() == 1000) {
                            // mBean is written here, and it is what the live and playback clicks
                            // read later.
                            mBean = response.getData().getAlarm();
                            setData(mBean);
                        } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                    }
                });
    }

    private void setData(AlarmBean bean) {
        if (bean == null) {
            return;
        }

        // Keeps the first 19 characters, the yyyy-MM-ddTHH:mm:ss part, and turns them into
        // yyyy/MM/dd HH:mm:ss; substring requires the server string to be at least that long.
        String alarmTime = bean.getAlarm_time().substring(0, 19).replace("T", " ").replace("-", "/");
        mTvTime.setText(alarmTime);
        // For an NVR (matched in any case, since the type is upper-cased) with a channel name, the
        // channel is shown one-based. For example, device D with channel_id 0 and name C gives
        // "D-1(C)". Otherwise only the device name appears.
        if (TextUtils.equals(bean.getDevice_type().toUpperCase(), "NVR") && !TextUtils.isEmpty(bean.getChannel_name())) {
            mTvDevName.setText(bean.getDevice_name() + "-" + (bean.getChannel_id() + 1) + "(" + bean.getChannel_name() + ")");
        } else {
            mTvDevName.setText(bean.getDevice_name());
        }
        // Default label derived from the general alarm type; for face alarms it may be replaced
        // below.
        mTvAlarmType.setText(AlarmTypeSource.INSTANCE.chineseAlarmName(bean.getAlarm_type()));

        // Face fields are filled only for face alarms that carry face data; their layout was made
        // visible in initView.
        if (TextUtils.equals(mAlarmType, "face_alarm") && bean.getFace() != null) {
            mTvSSIM.setText(bean.getFace().getSimilarity() + "%");
            mTvGroup.setText(bean.getFace().getOrganization());
            // Any gender value other than "male", including null, shows the female label.
            mTvGender.setText(TextUtils.equals(bean.getFace().getGender(), "male") ? R.string.gender_male : R.string.gender_female);
            mTvName.setText(bean.getFace().getName());
            mTvAge.setText(String.valueOf(bean.getFace().getAge()));
            if (!TextUtils.isEmpty(bean.getFace().getFace_alarm_type())) {
                // A non-empty face alarm type overrides the label set from the general alarm type.
                mTvAlarmType.setText(bean.getFace().getFace_alarm_type());
            }
            // The enrolled face image is requested from the alarm's device and channel only when a
            // face id is present.
            if (!TextUtils.isEmpty(bean.getFace().getFace_id())) {
                getFaceData(bean.getDevice_id(), bean.getChannel_id(), bean.getFace().getFace_id());
            }
        }
    }

    /**
     * Requests the raw picture for the alarm. On success the URL is kept for the viewer and loaded
     * by Glide, with the default alarm image used both as placeholder and on load error.
     */
    private void getAlarmPic() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("alarm_uuid", mAlarmId);
        map.put("type", "raw");
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).getAlarmPic(param, mAlarmType)
                .subscribe(new Action1<ResponseData<AlarmPicBean>>() {
                    @Override
                    public void call(ResponseData<AlarmPicBean> response) {
                        if (response.getCode() == 1000) {
                            mImageUrl = response.getData().getUrl();
                            Glide.with(AlarmDetailActivity.this)
                                    .load(response.getData().getUrl())
                                    .placeholder(R.mipmap.ic_intelligence_alarm_default)
                                    .error(R.mipmap.ic_intelligence_alarm_default)
                                    .fitCenter()
                                    .into(TextUtils.equals(mAlarmType, "face_alarm") ? mIvSnap : mIvImage);
                        } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                    }
                });
    }

    /**
     * Asks the device channel for face records through a generic command, faceDatabase_read with a
     * one-element face_ids array, and shows the first returned face as a bitmap.
     */
    private void getFaceData(final String deviceId, final int channelId, String faceId) {
        JSONObject json = new JSONObject();
        try {
            // If put throws, the exception is only printed and the command is still sent with
            // whatever the object holds.
            json.put("face_ids", new String[]{faceId});
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "faceDatabase_read");
        map.put("param", json);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(param, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> response) {
                        if (response.getCode() == 1000) {
                            if (response.getData() != null) {
                                // The command result arrives as an untyped object, so it is
                                // serialized back to JSON and parsed again into FaceDataBean.
                                Gson gson = new Gson();
                                String resultJson = gson.toJson(response.getData().getResult());
                                FaceDataBean bean = gson.fromJson(resultJson, FaceDataBean.class);
                                // Only the first face is used; a null bean, a null list or an
                                // empty list leaves the face view and its tag untouched.
                                if (bean != null && bean.getFaces() != null && bean.getFaces().size() > 0) {
                                    // The face picture arrives as Base64 text and is decoded to
                                    // bytes before being turned into a bitmap.
                                    byte[] jpeg = Base64.decode(bean.getFaces().get(0).getJpg(), Base64.DEFAULT);
                                    for (int i = 0; i < jpeg.length; i++) {
                                        if (jpeg[i] < 0) {
                                            jpeg[i] += 256;
                                        }
                                    }
                                    // If the bytes are not a decodable image, decodeByteArray
                                    // returns null and the view shows no bitmap.
                                    Bitmap bmpFace = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                                    mIvFace.setImageBitmap(bmpFace);
                                    // The Base64 text itself is kept as the view's tag; the face
                                    // click opens the viewer only once this tag is set, and passes
                                    // it on as jpgData.
                                    mIvFace.setTag(bean.getFaces().get(0).getJpg());
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The live and playback cases need mBean and simply return until the alarm record has
        // loaded.
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.alarm_pic:
            case R.id.iv_snap_image:
                // Both picture views open the same URL, since only one of them is visible for a
                // given alarm kind.
                if (!TextUtils.isEmpty(mImageUrl)) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(mImageUrl);
                    Intent intent = new Intent(this, ImageActivity.class);
                    intent.putStringArrayListExtra("urls", imageUrls);
                    startActivity(intent);
                }
                break;
            case R.id.iv_name_list_image:
                if (view.getTag() != null) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    // For the enrolled face, the urls list carries the displayed name, while the
                    // image travels in the jpgData extra.
                    imageUrls.add(mTvName.getText().toString());
                    Intent intent = new Intent(this, ImageActivity.class);
                    intent.putStringArrayListExtra("urls", imageUrls);
                    intent.putExtra("jpgData", (String) view.getTag());
                    startActivity(intent);
                }
                break;
            case R.id.live:
                if (mBean == null) {
                    return;
                }
                // Live view first fetches channel info so the play entry can carry the channel
                // ability and whether own_type is 2.
                BaseRequestParam param = new BaseRequestParam();
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("device_id", mBean.getDevice_id());
                map.put("channel_id", mBean.getChannel_id());
                param.putAll(map);
                param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
                AppImpl.getInstance(mActivity).getChannelInfo(param)
                        .subscribe(new Action1<ResponseData<ChannelInfo>>() {
                            @Override
                            public void call(ResponseData<ChannelInfo> response) {
                                if (response.getCode() == 1000) {
                                    // The player reads a JSON list of PlayBean under
                                    // PLAY_BEAN_LIST; here the list holds a single entry built
                                    // from the alarm's device and channel.
                                    PlayBean bean = new PlayBean(0, mBean.getDevice_id(), mBean.getChannel_id(),
                                            mBean.getChannel_name(), response.getData().getOwn_type() == 2);
                                    bean.setAbility(response.getData().getChannel_ability());
                                    List<PlayBean> list = new ArrayList<>();
                                    list.add(bean);
                                    Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                                    intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(list));
                                    startActivity(intent);
                                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                                }
                            }
                        });
                break;
            case R.id.playback:
                if (mBean == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, JVBaseRemoteLinePlayActivity.class);
                intent.putExtra("device_id", mBean.getDevice_id());
                intent.putExtra("channel_id", mBean.getChannel_id());
                // Playback receives the alarm time cut to its first 19 characters but left in the
                // server format, with 'T' and dashes, unlike the on-screen text.
                intent.putExtra("alarm_time", mBean.getAlarm_time().substring(0, 19));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
