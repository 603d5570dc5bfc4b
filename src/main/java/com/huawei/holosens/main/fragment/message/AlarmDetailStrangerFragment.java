/*
 * Shows the detail of one stranger face alarm inside AlarmDetailListActivity: the alarm record,
 * its snapshot image and, when the face was seen at least twice, a list of earlier visits. Loading
 * runs as a chain. initViews or reload calls loadAlarmInfo, and its success handler calls
 * showAlarm, which may mark the alarm read and call loadFrequencyDetail, and then
 * loadAlarmPicture. Each request sends the stored token header and is handled in an RxJava Action1
 * callback that checks the response code. The alarm, device id and snapshot URL are fields shared
 * by these callbacks and by onClick, which opens the image viewer, playback or live view. The
 * previous and next alarm ids go back to the activity through setTimeRange once loading ends.
 */
package com.huawei.holosens.main.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holobase.bean.AlarmInfoBean;
import com.huawei.holobase.bean.AlarmPicBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.FrequencyDetailBean;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.main.fragment.device.DevEditActivity;
import com.huawei.holosens.main.fragment.home.file.photo.ImageActivity;
import com.huawei.holosens.main.fragment.smart.FrequencyDetailAdapter;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.dratelor.Jni;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * Fragment that gets its inputs as public fields set by newInstance rather than from an arguments
 * Bundle, and acts as the click listener for the snapshot, playback and live views.
 */
public class AlarmDetailStrangerFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    /**
     * Owning activity: gives the context for most requests and receives setTimeRange and
     * hideLoadingDialog calls, so it must be set before the view is created.
     */
    public AlarmDetailListActivity listActivity;
    public String alarmUuid;
    public String deviceId;
    public String source;
    /**
     * When true and deviceId is non-empty, loadAlarmInfo adds device, channel and read filters to
     * its request.
     */
    public boolean withDevice;
    public int channelId;

    public AlarmBean alarm;
    /**
     * Remote URL of a snapshot shown directly from the network; it stays empty for ".jav"
     * snapshots, so a click on the image then falls back to the local decoded thumbnail path.
     */
    public String snapUrl = "";
    public FrequencyDetailAdapter adapter;
    /**
     * Set once deviceId has been taken from a loaded alarm, so later loads keep replacing it with
     * each new alarm's device id instead of keeping the first one.
     */
    private boolean deviceIdFromAlarm;

    public TextView deviceNameView;
    public TextView timeView;
    public TextView typeView;
    public ImageView snapImage;
    public TextView genderView;
    public TextView ageView;
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;

    /**
     * Creates the fragment and copies the arguments into fields; nothing is saved to a Bundle, so
     * these values exist only on this instance.
     */
    public static AlarmDetailStrangerFragment newInstance(AlarmDetailListActivity listActivity, String alarmUuid, String source,
                                                          String deviceId, boolean withDevice, int channelId) {
        AlarmDetailStrangerFragment fragment = new AlarmDetailStrangerFragment();
        fragment.listActivity = listActivity;
        fragment.alarmUuid = alarmUuid;
        fragment.source = source;
        fragment.deviceId = deviceId;
        fragment.withDevice = withDevice;
        fragment.channelId = channelId;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the layout only once; if the fragment's view is created again, the
        // cached rootView is returned and initViews does not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_alarm_detail_stranger, null);

            initViews();
        }
        return rootView;
    }

    /**
     * 是否显示空结果
     *
     * @param empty true 显示空结果
     */
    public final void updateEmptyState(boolean empty) {
        // The alarm info header is a child of the AppBarLayout, so its params can be cast to
        // AppBarLayout.LayoutParams to change how it scrolls.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) rootView.findViewById(R.id.layout_alarm_info).getLayoutParams();
        if (empty) {
            // In the empty state the header collapses only as far as its minimum height and the
            // empty text replaces the visit list.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            rootView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // With data the header scrolls away with the list and re-enters collapsed first when
            // scrolling back.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
            rootView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载报警信息
     */
    public final void loadAlarmInfo() {
        // Without an alarm id there is nothing to request, so the view goes empty and the activity
        // gets blank previous and next ids.
        if (TextUtils.isEmpty(alarmUuid)) {
            updateEmptyState(true);
            listActivity.setTimeRange("", "");
            return;
        }

        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("alarm_uuid", alarmUuid);
        // The device, channel and read filters are sent only together, and only when a device id
        // is known.
        if (withDevice && !TextUtils.isEmpty(deviceId)) {
            paramMap.put("device_id", deviceId);
            paramMap.put("channel_id", channelId);
            paramMap.put("read", 0);
        }
        param.putAll(paramMap);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(getActivity()).getAlarmInfo(param, source).subscribe(new Action1<ResponseData<AlarmInfoBean>>() {
            @Override
            public void call(ResponseData<AlarmInfoBean> responseData) {
                if (responseData.getCode() == 1000) {
                    alarm = responseData.getData().getAlarm();
                    // Adopts the alarm's device id when none was given, or when the current one
                    // came from an earlier alarm; a non-empty id passed to newInstance is kept.
                    if (alarm != null && (deviceIdFromAlarm || TextUtils.isEmpty(deviceId))) {
                        deviceId = alarm.getDevice_id();
                        deviceIdFromAlarm = true;
                    }
                    // showAlarm runs before the picture load, and loadAlarmPicture later writes
                    // thumbnail paths into the same alarm object.
                    showAlarm(alarm);
                    loadAlarmPicture();
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    updateEmptyState(true);
                    listActivity.setTimeRange("", "");
                    ToastUtils.showToastIfNotEmpty(getActivity(), ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * 加载抓拍图片
     */
    public final void loadAlarmPicture() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("alarm_uuid", alarmUuid);
        // Requests the snapshot with type "raw"; the response holds a URL that is either a plain
        // image or a ".jav" file.
        paramMap.put("type", "raw");
        param.putAll(paramMap);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(getActivity()).getAlarmPic(param, source).subscribe(new Action1<ResponseData<AlarmPicBean>>() {
            @Override
            public void call(ResponseData<AlarmPicBean> responseData) {
                if (responseData.getCode() == 1000) {
                    try {
                        String fileDir = AppConsts.ALARM_IMG_PATH_DETAIL;
                        // Removes the query string and keeps the last path segment as the local
                        // file name, e.g. ".../a/b/snap.jav?x=1" gives "snap.jav".
                        int queryIndex = responseData.getData().getUrl().indexOf("?");
                        String fileName = queryIndex >= 0 ? responseData.getData().getUrl().substring(0, queryIndex) : responseData.getData().getUrl();
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                        // A ".jav" snapshot is downloaded and then decoded into a JPEG next to it;
                        // any other URL is shown straight from the network.
                        if (fileName.endsWith(".jav")) {
                            alarm.setThumbnailFilePathE(fileDir + fileName);
                            // The ".jav" path (E) is the download target and the ".jpeg" path is
                            // the decoded output, e.g. dir + "snap.jav" and dir + "snap.jpeg".
                            alarm.setThumbnailFilePath(fileDir + fileName.replace(".jav", ".jpeg"));
                            File file = new File(alarm.getThumbnailFilePath());
                            // A JPEG decoded on an earlier visit is reused, with no download.
                            if (file.exists()) {
                                if (getContext() != null) {
                                    // Memory and disk caches are skipped because the same file
                                    // path can hold a different image later.
                                    Glide.with(getContext())
                                            .load(new File(alarm.getThumbnailFilePath()))
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .into(snapImage);
                                }
                            } else {
                                // Downloads the ".jav" file to the E path without SSL checks; the
                                // callback gets true on success.
                                AppImpl.getInstance(getContext())
                                        .downFileNoSsl(alarm.getThumbnailFilePathE(), responseData.getData().getUrl())
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                // The paths are checked again because the alarm
                                                // fields may have changed while the download ran.
                                                if (aBoolean && alarm != null
                                                        && !TextUtils.isEmpty(alarm.getThumbnailFilePathE())
                                                        && !TextUtils.isEmpty(alarm.getThumbnailFilePath())) {
                                                    String downlaodPath = alarm.getThumbnailFilePathE();
                                                    String outputPath = alarm.getThumbnailFilePath();

                                                    final File outputFile = new File(outputPath);
                                                    // Creates the parent folder of the JPEG path, i.e.
                                                    // everything before the last separator.
                                                    FileUtil.ensureDirExists(alarm.getThumbnailFilePath().substring(0, alarm.getThumbnailFilePath().lastIndexOf(File.separator)));
                                                    // 然后解码
                                                    if (!outputFile.exists()) {
                                                        try {
                                                            // An empty output file is created first; decoding
                                                            // runs only if creation succeeded.
                                                            boolean ret = outputFile.createNewFile();

                                                            // Decodes the downloaded file into the JPEG using
                                                            // the alarm's encrypt key and IV; it returns true on
                                                            // success.
                                                            if (ret && Jni.decodeJavToJpeg(downlaodPath,
                                                                    outputPath,
                                                                    alarm.getEncrypt_key(),
                                                                    alarm.getEncrypt_iv())) {
                                                                // On success the downloaded ".jav" file is deleted,
                                                                // so only the JPEG stays on disk.
                                                                FileUtil.deleteFileByPath(downlaodPath);
                                                                alarm.setThumbnailFilePath(outputPath);
                                                                if (getContext() != null) {
                                                                    Glide.with(getContext())
                                                                            .load(new File(outputPath))
                                                                            .skipMemoryCache(true)
                                                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                                            .into(snapImage);
                                                                }
                                                            } else {
                                                                // If creation or decoding fails, the output file is
                                                                // deleted so a later load does not reuse it as if it
                                                                // were valid.
                                                                FileUtil.deleteFileByPath(outputPath);
                                                            }
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                            }
                        } else {
                            // The network URL is kept so that tapping the image can open it in the
                            // image viewer.
                            snapUrl = responseData.getData().getUrl();
                            // The alarm placeholder shows while loading and also if the load
                            // fails; the image is fitted inside the view.
                            Glide.with(getContext())
                                    .load(responseData.getData().getUrl())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.mipmap.ic_intelligence_alarm_default)
                                    .error(R.mipmap.ic_intelligence_alarm_default)
                                    .fitCenter()
                                    .into(snapImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    // Picture errors only show a toast; the alarm text already shown stays on
                    // screen.
                    ToastUtils.showToastIfNotEmpty(getActivity(), ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Gives callers the current device id, which may have been taken from the loaded alarm.
     */
    public String getDeviceIdValue() {
        return deviceId;
    }

    /**
     * 获取人脸信息
     *
     * @return 人脸信息
     */
    public AlarmBean.FaceBean getFaceData() {
        // Returns null when no alarm or face data has been loaded yet.
        if (alarm != null && alarm.getFace() != null) {
            // If the face has no JPEG data, the image now in snapImage is turned into base64
            // through the view's drawing cache and saved on the face, so later calls reuse it.
            if (TextUtils.isEmpty(alarm.getFace().getJpegBase64())) {
                snapImage.setDrawingCacheEnabled(true);
                String base64 = BitmapUtil.bitmapToBase64(snapImage.getDrawingCache());
                alarm.getFace().setJpegBase64(base64);
                snapImage.setDrawingCacheEnabled(false);
            }
            return alarm.getFace();
        } else {
            return null;
        }
    }

    /**
     * 加载到访频次记录
     *
     * @param alarm alarm
     */
    public final void loadFrequencyDetail(final AlarmBean alarm) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> paramMap = new LinkedHashMap<>();
        // The request body has no parameters; the device and customer filters go in the query
        // string built below.
        param.putAll(paramMap);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // The user id comes from the account info JSON stored locally; if none is stored, the path
        // segment is left empty.
        final AccountInfoBean accountInfo = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        // The customer id is the face's frequency id and the device id is the current field, which
        // may have been taken from the alarm.
        String url = "/v1/udms/{user_id}/customer/visit-date".replace("{user_id}", accountInfo != null ? accountInfo.getUser_id() : "") + "?device_id=" + deviceId + "&customer_id=" + alarm.getFace().getFrequency_id();
        AppImpl.getInstance(listActivity).getFrequencyDetail(url, param)
                .subscribe(new Action1<ResponseData<FrequencyDetailBean>>() {
                    @Override
                    public void call(ResponseData<FrequencyDetailBean> responseData) {
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getVisit_date() != null) {
                                // Shows the visit record tip when at least 20 dates come back,
                                // e.g. 20 or 25, but not 19.
                                if (responseData.getData().getVisit_date().size() >= 20) {
                                    rootView.findViewById(R.id.visit_record_tip).setVisibility(View.VISIBLE);
                                }
                                // At most the first 20 dates are shown: 25 dates show 20, and 20
                                // or fewer show all of them.
                                if (responseData.getData().getVisit_date().size() > 20) {
                                    adapter.setNewData(responseData.getData().getVisit_date().subList(0, 20));
                                } else {
                                    adapter.setNewData(responseData.getData().getVisit_date());
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getError_code())) {
                            if (!TextUtils.equals(responseData.getError_code(), "IVM.10000008")) {
                                ToastUtils.showToastIfNotEmpty(listActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getError_code()));
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(listActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                        // Runs on success and on every error path, so the empty state follows the
                        // list contents and the activity always gets the previous and next ids.
                        updateEmptyState(adapter.getData().size() == 0);
                        listActivity.setTimeRange(alarm.getPrev_alarm_uuid(), alarm.getNext_alarm_uuid());
                    }
                });
    }

    /**
     * 初始化视图和数据
     */
    public final void initViews() {
        ImageView headImage = rootView.findViewById(R.id.img_alarm_head);

        deviceNameView = rootView.findViewById(R.id.alarm_device_name);
        timeView = rootView.findViewById(R.id.alarm_time);
        typeView = rootView.findViewById(R.id.alarm_type);
        snapImage = rootView.findViewById(R.id.iv_snap_image);
        genderView = rootView.findViewById(R.id.tv_gender);
        ageView = rootView.findViewById(R.id.tv_age);
        snapImage.setOnClickListener(this);
        rootView.findViewById(R.id.playback).setOnClickListener(this);
        rootView.findViewById(R.id.live).setOnClickListener(this);

        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The list uses the activity as its context because the fragment may not be attached yet.
        recyclerView.setLayoutManager(new LinearLayoutManager(listActivity));
        recyclerView.setHasFixedSize(true);

        adapter = new FrequencyDetailAdapter();
        recyclerView.setAdapter(adapter);

        // Without both an alarm id and a source, only the views are set up; reload can start
        // loading later.
        if (TextUtils.isEmpty(alarmUuid) || TextUtils.isEmpty(source)) {
            return;
        }

        // The activity's loading dialog is closed before the request starts, and no other progress
        // indicator is shown here.
        listActivity.hideLoadingDialog();
        loadAlarmInfo();
    }

    /**
     * 将某些报警信息设置为已读
     *
     * @param list 要设置为已读的报警列表
     */
    public final void markAlarmsRead(final ArrayList<AlarmBean> list) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> paramMap = new LinkedHashMap<>();
        List<String> alarmUuidList = new ArrayList<>();
        // Collects the id of each alarm in the list; in this file the list always holds one alarm,
        // from showAlarm.
        for (AlarmBean item : list) {
            alarmUuidList.add(item.getAlarm_uuid());
        }
        // The "system_msg_v2" source expects the ids under "id_list"; every other source uses
        // "alarm_uuid_list".
        if (TextUtils.equals(source, "system_msg_v2")) {
            paramMap.put("id_list", alarmUuidList.toArray(new String[alarmUuidList.size()]));
        } else {
            paramMap.put("alarm_uuid_list", alarmUuidList.toArray(new String[alarmUuidList.size()]));
        }
        paramMap.put("read", 1);

        param.putAll(paramMap);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(listActivity).modifyAlarmStatus(param, source).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                // On success an EventBus MsgEvent with tag 12 is posted, with a JSON attachment
                // that names the first alarm so subscribers can update that item.
                if (responseData.getCode() == 1000) {
                    MsgEvent event = new MsgEvent();
                    event.setMsgTag(12);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("updateItem", true);
                        obj.put("alarm_id", list.get(0).getAlarm_uuid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    event.setAttachment(obj.toString());
                    EventBus.getDefault().post(event);
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(listActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * 重新加载
     *
     * @param alarmUuid 报警id
     * @param source 消息中心来源
     */
    public void reload(String alarmUuid, String source) {
        // Replaces the current alarm and source, then clears the screen before the new load so old
        // data does not stay visible.
        this.alarmUuid = alarmUuid;
        this.source = source;

        resetViews();

        // As in initViews, nothing is requested unless both values are present.
        if (TextUtils.isEmpty(this.alarmUuid) || TextUtils.isEmpty(this.source)) {
            return;
        }

        listActivity.hideLoadingDialog();
        loadAlarmInfo();
    }

    public final void resetViews() {
        // Clears the text fields and puts the face placeholder back in the snapshot view.
        deviceNameView.setText("");
        timeView.setText("");
        typeView.setText("");
        snapImage.setImageResource(R.mipmap.ic_face_alarm_default);
        snapUrl = "";

        // Empties the visit list, expands the header at once and hides the 20-visit tip.
        adapter.setNewData(new ArrayList<>());
        appBarLayout.setExpanded(true, false);
        rootView.findViewById(R.id.visit_record_tip).setVisibility(View.GONE);
        // updateEmptyState(true) sets the collapsed scroll flags and hides the list; the next line
        // hides the empty text again, so a blank screen shows while loading rather than "no
        // results".
        updateEmptyState(true);
        rootView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
    }

    /**
     * 显示报警基本信息
     *
     * @param alarm alarm
     */
    public final void showAlarm(AlarmBean alarm) {
        // A missing alarm, or one without an id, is treated as an empty result.
        if (alarm == null || TextUtils.isEmpty(alarm.getAlarm_uuid())) {
            updateEmptyState(true);
            listActivity.setTimeRange("", "");
            return;
        }
        // Any read status other than 1 makes the app send a request to mark this alarm read.
        if (alarm.getRead_status() != 1) {
            ArrayList<AlarmBean> alarms = new ArrayList<>();
            alarms.add(alarm);
            markAlarmsRead(alarms);
        }

        // Keeps the first 19 characters of an ISO-style time, "yyyy-MM-ddTHH:mm:ss", and shows it
        // as "yyyy/MM/dd HH:mm:ss".
        String alarmTime = alarm.getAlarm_time().substring(0, 19).replace("T", " ").replace("-", "/");
        timeView.setText(alarmTime);

        // NVR alarms with a channel name show a 1-based channel number, e.g. device "Cam", channel
        // id 0 named "Door" gives "Cam-1(Door)".
        if (DeviceType.isNvr(alarm.getDevice_type())
                && !TextUtils.isEmpty(alarm.getChannel_name())) {
            deviceNameView.setText(alarm.getDevice_name() + "-" + (alarm.getChannel_id() + 1) + "(" + alarm.getChannel_name() + ")");
        } else {
            deviceNameView.setText(alarm.getDevice_name());
        }
        // Third-party alarms use the server's type name; other sources map the type code to a
        // display name through AlarmTypeSource.
        if (TextUtils.equals(source, "thirdparty_alarm")) {
            typeView.setText(alarm.getAlarm_type_name());
        } else {
            typeView.setText(AlarmTypeSource.INSTANCE.chineseAlarmName(alarm.getAlarm_type()));
        }

        if (alarm.getFace() != null) {
            // Any gender value other than "male" shows the female text.
            genderView.setText(TextUtils.equals(alarm.getFace().getGender(), "male") ? R.string.gender_male : R.string.gender_female);
            ageView.setText(String.valueOf(alarm.getFace().getAge()));
            // A face alarm type, if present, replaces the type text set above.
            if (!TextUtils.isEmpty(alarm.getFace().getFace_alarm_type())) {
                typeView.setText(alarm.getFace().getFace_alarm_type());
            }
            // Faces seen two or more times load their visit history; loadFrequencyDetail then sets
            // the empty state and time range itself, hence the early return.
            if (alarm.getFace().getAppear_cnt() >= 2) {
                loadFrequencyDetail(alarm);
                return;
            }
        }
        // For a face seen once, or no face, there is no visit list, so the view goes to the empty
        // state and the activity gets the ids of the next and previous alarms.
        updateEmptyState(true);
        listActivity.setTimeRange(alarm.getPrev_alarm_uuid(), alarm.getNext_alarm_uuid());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The nested checks send each click to one of three actions: the image viewer for the
        // snapshot, playback or live view.
        if (id != R.id.iv_snap_image) {
            if (id != R.id.playback) {
                if (id == R.id.live) {
                    // Live and playback both need a loaded alarm; otherwise a generic error toast
                    // is shown.
                    if (alarm == null) {
                        ToastUtils.showToastRes(App.getInstance(), R.string.erro_4000);
                        return;
                    }
                    // Channel info is fetched first because the live view needs the channel's
                    // ability and ownership.
                    BaseRequestParam param = new BaseRequestParam();
                    Map<String, Object> paramMap = new LinkedHashMap<>();
                    paramMap.put("device_id", alarm.getDevice_id());
                    paramMap.put("channel_id", alarm.getChannel_id());
                    param.putAll(paramMap);
                    param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
                    AppImpl.getInstance(listActivity).getChannelInfo(param).subscribe(new Action1<ResponseData<ChannelInfo>>() {
                        @Override
                        public void call(ResponseData<ChannelInfo> responseData) {
                            if (responseData.getCode() == 1000) {
                                PlayBean playBean = null;
                                // The first argument is 1 for non-NVR devices and 0 for NVRs; the
                                // last is true when the channel's own_type is 2.
                                playBean = new PlayBean(!DeviceType.isNvr(alarm.getDevice_type()) ? 1 : 0, alarm.getDevice_id(), alarm.getChannel_id(), alarm.getChannel_name(),
                                        responseData.getData().getOwn_type() == 2);
                                playBean.setAbility(responseData.getData().getChannel_ability());
                                List<PlayBean> playBeanList = new ArrayList<>();
                                playBeanList.add(playBean);
                                // An open multi-play screen is closed, along with any device edit
                                // screen, before a new one starts.
                                if (ActivityManager.getInstance().getActivity(JVMultiPlayActivity.class) != null) {
                                    ActivityManager.getInstance().finishActivity(JVMultiPlayActivity.class);
                                    if (ActivityManager.getInstance().getActivity(DevEditActivity.class) != null) {
                                        ActivityManager.getInstance().finishActivity(DevEditActivity.class);
                                    }
                                }
                                Intent intent = new Intent(listActivity, JVMultiPlayActivity.class);
                                // The play list is passed as Gson JSON in the "PLAY_BEAN_LIST"
                                // extra.
                                intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeanList));
                                startActivity(intent);
                            } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                                ToastUtils.showToastIfNotEmpty(listActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                            }
                        }
                    });
                }
            } else {
                if (alarm == null) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.erro_4000);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), JVBaseRemoteLinePlayActivity.class);
                intent.putExtra("device_id", alarm.getDevice_id());
                intent.putExtra("channel_id", alarm.getChannel_id());
                intent.putExtra("nick_name", alarm.getChannel_name());
                // Each playback launch uses the stored window index and then stores the next one,
                // e.g. first 0, then 1, then 2.
                int defaultIndex = LocalStore.INSTANCE.getInt("playback_index", 0);
                intent.putExtra("window_index", defaultIndex);
                LocalStore.INSTANCE.putInt("playback_index", defaultIndex + 1);
                // Playback gets the alarm time as its first 19 characters, with the "T" separator
                // kept.
                intent.putExtra("alarm_time", alarm.getAlarm_time().substring(0, 19));
                startActivity(intent);
            }
        } else {
            // Prefers the network snapshot URL; otherwise it opens the local decoded thumbnail;
            // with neither, the tap does nothing.
            if (!TextUtils.isEmpty(snapUrl)) {
                List<String> list = new ArrayList<>();
                list.add(snapUrl);
                Intent intent = new Intent(getContext(), ImageActivity.class);
                intent.putStringArrayListExtra("urls", (ArrayList<String>) list);
                if (v.getId() == R.id.iv_snap_image) {
                    intent.putExtra("defaultImageId", R.mipmap.ic_face_alarm_default);
                } else {
                    intent.putExtra("defaultImageId", R.mipmap.ic_intelligence_alarm_default);
                }
                startActivity(intent);
            } else if (alarm != null && !TextUtils.isEmpty(alarm.getThumbnailFilePath())) {
                List<String> list = new ArrayList<>();
                list.add(alarm.getThumbnailFilePath());
                Intent intent = new Intent(getContext(), ImageActivity.class);
                intent.putStringArrayListExtra("urls", (ArrayList<String>) list);
                if (v.getId() == R.id.iv_snap_image) {
                    intent.putExtra("defaultImageId", R.mipmap.ic_face_alarm_default);
                } else {
                    intent.putExtra("defaultImageId", R.mipmap.ic_intelligence_alarm_default);
                }
                startActivity(intent);
            }
        }
    }
}
