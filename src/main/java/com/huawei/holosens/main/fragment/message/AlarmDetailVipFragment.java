/*
 * Shows the detail of one alarm and lets the user open its pictures, live view or playback.
 * onCreateView inflates the layout once and calls initViews, which starts loadAlarmInfo. A
 * successful fetch stores the record in alarmBean and calls bindAlarm, then loadAlarmPic.
 * bindAlarm marks an unread alarm as read and, for "vip_alarm" alarms with a face, starts
 * loadVisitRecords and possibly loadFaceImage. Each path ends by passing the previous and next
 * alarm uuids to the host activity through setTimeRange. alarmBean, picUrl and the tag on
 * nameListImage are filled by these callbacks and read by onClick; reload clears them and runs the
 * same chain for another alarm.
 */
package com.huawei.holosens.main.fragment.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.FaceDataBean;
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
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.dratelor.Jni;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * Handles every click itself, because initViews registers this fragment as the listener on all
 * clickable views.
 */
public class AlarmDetailVipFragment extends Fragment implements View.OnClickListener {
    /**
     * Host screen, assigned by newInstance rather than through an arguments Bundle. It receives
     * setTimeRange and hideLoadingDialog, and serves as the context for several requests.
     */
    public AlarmDetailListActivity activity;
    /**
     * Inflated once in onCreateView and reused on every later call, so the views are bound only
     * the first time.
     */
    public View rootView;
    public TextView deviceNameText;
    public TextView timeText;
    public TextView typeText;
    public ImageView picImage;
    public ImageView snapImage;
    public ImageView nameListImage;
    public TextView ssimText;
    public TextView visitCountText;
    public TextView recentVisitText;
    public TextView groupText;
    public TextView genderText;
    public TextView nameText;
    public TextView ageText;
    /**
     * Remote URL of a picture that needed no decoding. It stays empty for ".jav" pictures and
     * after resetViews, and onClick checks it before the local thumbnail path.
     */
    public String picUrl = "";

    public VipVisitRecordAdapter adapter;
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;
    /**
     * Together with alarmType, this must be non-empty before anything is requested. A blank value
     * leads to the empty state with no prev/next navigation.
     */
    public String alarmUuid;
    /**
     * Chooses the server endpoint for info, picture and read-status calls. "vip_alarm" switches on
     * the face section, "thirdparty_alarm" uses the server's type name, and "system_msg_v2"
     * changes the read-status key.
     */
    public String alarmType;

    /**
     * Used in the info request only when non-empty, and always as the device in the visit-record
     * URL. reload never changes it or channelId.
     */
    public String deviceId;
    public int channelId;

    /**
     * Stays null until the info request succeeds. onClick checks for null before live view or
     * playback, and the picture callbacks write thumbnail paths into it.
     */
    public AlarmBean alarmBean;

    /**
     * Stores the arguments directly in fields, so the fragment depends on this factory rather than
     * on a Bundle.
     */
    public static AlarmDetailVipFragment newInstance(AlarmDetailListActivity activity, String alarmUuid, String alarmType, String deviceId, int channelId) {
        AlarmDetailVipFragment fragment = new AlarmDetailVipFragment();
        fragment.activity = activity;
        fragment.alarmUuid = alarmUuid;
        fragment.alarmType = alarmType;
        fragment.deviceId = deviceId;
        fragment.channelId = channelId;
        return fragment;
    }

    /**
     * With isEmpty, the info block gets EXIT_UNTIL_COLLAPSED without SCROLL_FLAG_SCROLL, so it
     * stays fixed and the list hides. Otherwise it scrolls away with the list and re-enters only
     * in its collapsed form.
     */
    public final void setEmptyState(boolean isEmpty) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) rootView.findViewById(R.id.layout_alarm_info).getLayoutParams();
        if (isEmpty) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            rootView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
            rootView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void loadAlarmInfo() {
        // No uuid means nothing to fetch, so the empty state is shown and blank uuids disable
        // prev/next navigation in the host.
        if (TextUtils.isEmpty(alarmUuid)) {
            setEmptyState(true);
            activity.setTimeRange("", "");
            return;
        }
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("alarm_uuid", alarmUuid);
        // The device fields are sent only when a device is known. "read" is 0 here, whereas
        // markAsRead sends 1.
        if (!TextUtils.isEmpty(deviceId)) {
            data.put("device_id", deviceId);
            data.put("channel_id", channelId);
            data.put("read", 0);
        }
        param.putAll(data);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(getActivity()).getAlarmInfo(param, alarmType).subscribe(new Action1<ResponseData<AlarmInfoBean>>() {
            @Override
            public void call(ResponseData<AlarmInfoBean> response) {
                if (response.getCode() == 1000) {
                    alarmBean = response.getData().getAlarm();
                    bindAlarm(alarmBean);
                    // Runs after bindAlarm because the picture callback writes thumbnail paths
                    // into the alarmBean just stored.
                    loadAlarmPic();
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    setEmptyState(true);
                    activity.setTimeRange("", "");
                    ToastUtils.showToastIfNotEmpty(getActivity(), ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    /**
     * Requests the "raw" picture of the current alarm. Its callback uses alarmBean, so it must run
     * after loadAlarmInfo has set it.
     */
    public final void loadAlarmPic() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("alarm_uuid", alarmUuid);
        data.put("type", "raw");
        param.putAll(data);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(getActivity()).getAlarmPic(param, alarmType).subscribe(new Action1<ResponseData<AlarmPicBean>>() {
            @Override
            public void call(ResponseData<AlarmPicBean> response) {
                if (response.getCode() == 1000) {
                    try {
                        String alarmImgDir = AppConsts.ALARM_IMG_PATH_DETAIL;
                        // Removes the query string before taking the file name. For example,
                        // ".../a/123.jav?sig=x" gives "123.jav", while the full URL, query
                        // included, is still used for downloading.
                        String encodeImgUrl = response.getData().getUrl().indexOf("?") < 0 ? response.getData().getUrl() : response.getData().getUrl().substring(0,response.getData().getUrl().indexOf("?"));
                        String splitStr = "/";
                        String imgName = encodeImgUrl.substring(encodeImgUrl.lastIndexOf(splitStr) + 1);
                        // .jav images are encrypted: downloaded first, then decoded to a local jpeg
                        if (imgName.endsWith(".jav")) {
                            // The downloaded file and the decoded file share a name in the same
                            // folder: "123.jav" is stored as given and decoded to "123.jpeg".
                            alarmBean.setThumbnailFilePathE(alarmImgDir + imgName);
                            alarmBean.setThumbnailFilePath(alarmImgDir + imgName.replace(".jav", ".jpeg"));
                            File f = new File(alarmBean.getThumbnailFilePath());
                            // A jpeg decoded earlier is shown directly, with no download.
                            if (f.exists()) {
                                // getContext() is null once the fragment is detached, so the image
                                // is then left alone.
                                if (getContext() != null) {
                                    // Skipping Glide's memory and disk caches makes it read the
                                    // file on disk each time. The target is snapImage for
                                    // "vip_alarm" and picImage otherwise, matching which of the
                                    // two initViews made visible.
                                    Glide.with(getContext()).load(new File(alarmBean.getThumbnailFilePath())).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .into(TextUtils.equals(alarmType, "vip_alarm") ? snapImage : picImage);
                                }
                            } else {
                                // Downloads into the ".jav" path and reports true once the file is
                                // complete.
                                AppImpl.getInstance(getContext()).downFileNoSsl(alarmBean.getThumbnailFilePathE(), response.getData().getUrl()).subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean isDownloadFinish) {
                                        if (isDownloadFinish) {
                                            // Reads the alarmBean field when the download
                                            // finishes, so it uses the alarm current at that
                                            // moment and skips the step when the paths are
                                            // missing.
                                            if (alarmBean != null && !TextUtils.isEmpty(alarmBean.getThumbnailFilePathE()) && !TextUtils.isEmpty(alarmBean.getThumbnailFilePath())) {
                                                String encodedPath = alarmBean.getThumbnailFilePathE();
                                                String decodedPath = alarmBean.getThumbnailFilePath();
                                                File f = new File(decodedPath);
                                                //创建父目录和文件
                                                FileUtil.ensureDirExists(alarmBean.getThumbnailFilePath().substring(0, alarmBean.getThumbnailFilePath().lastIndexOf(File.separator)));
                                                // If another load already produced the jpeg, nothing
                                                // is decoded again.
                                                if (!f.exists()) {
                                                    try {
                                                        // Creates the empty target file first; a failed
                                                        // decode removes it again so the exists check above
                                                        // does not later mistake an empty file for a
                                                        // finished one.
                                                        if (f.createNewFile()) {
                                                            // Decodes with the key and IV carried by the alarm
                                                            // record, writing from the ".jav" path into the jpeg
                                                            // path.
                                                            boolean result = Jni.decodeJavToJpeg(encodedPath, decodedPath, alarmBean.getEncrypt_key(), alarmBean.getEncrypt_iv());
                                                            if (result) {
                                                                // After a successful decode only the jpeg is kept;
                                                                // the downloaded file is removed.
                                                                FileUtil.deleteFileByPath(encodedPath);
                                                                alarmBean.setThumbnailFilePath(decodedPath);
                                                                if (getContext() != null) {
                                                                    Glide.with(getContext()).load(new File(decodedPath)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                                                                            .into(TextUtils.equals(alarmType, "vip_alarm") ? snapImage : picImage);
                                                                }
                                                            } else {
                                                                // Deletes the empty file so the next load downloads
                                                                // and decodes again.
                                                                f.delete();
                                                            }
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            // Only pictures that need no decoding set picUrl, which is what the
                            // picture clicks open first.
                            picUrl = response.getData().getUrl();
                            // The default picture is shown while loading and again if loading
                            // fails.
                            Glide.with(getContext())
                                    .load(response.getData().getUrl())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.mipmap.ic_intelligence_alarm_default)
                                    .error(R.mipmap.ic_intelligence_alarm_default)
                                    .fitCenter()
                                    .into(TextUtils.equals(alarmType, "vip_alarm") ? snapImage : picImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(getActivity(), ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    /**
     * Reads the matched face from the device's face database through a generic command. It sends
     * "faceDatabase_read" with a one-element face_ids array, addressed by the alarm's own device
     * and channel.
     */
    public final void loadFaceImage(AlarmBean alarmBean) {
        JSONObject jsonParam1 = new JSONObject();
        try {
            jsonParam1.put("face_ids", new String[]{alarmBean.getFace().getFace_id()});
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("method", "faceDatabase_read");
        data.put("param", jsonParam1);
        param.putAll(data);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(getActivity()).sendCmd(param, alarmBean.getDevice_id(), String.valueOf(alarmBean.getChannel_id())).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> response) {
                if (response.getCode() == 1000) {
                    if (response.getData() != null) {
                        Gson gson = new Gson();
                        // The command result arrives untyped, so it is written back to JSON and
                        // parsed as FaceDataBean.
                        FaceDataBean faceDataBean = gson.fromJson(gson.toJson(response.getData().getResult()), FaceDataBean.class);
                        // Only the first returned face is used, and only when it carries Base64
                        // jpg text.
                        if (faceDataBean != null && faceDataBean.getFaces() != null && faceDataBean.getFaces().size() > 0 && !TextUtils.isEmpty(faceDataBean.getFaces().get(0).getJpg())) {
                            byte[] bs = Base64.decode(faceDataBean.getFaces().get(0).getJpg(), Base64.DEFAULT);
                            for (int i = 0; i < bs.length; i = i + 1) {
                                if (bs[i] < 0) {
                                    bs[i] += 256;
                                }
                            }
                            // decodeByteArray returns null for bytes it cannot decode, in which
                            // case the image view is cleared.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                            nameListImage.setImageBitmap(bitmap);
                            // The Base64 text kept in the tag is what makes the name-list image
                            // clickable in onClick.
                            nameListImage.setTag(faceDataBean.getFaces().get(0).getJpg());
                        }
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(getActivity(), ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
                // Runs whatever the result, because this is the last step of the face path and
                // bindAlarm returned without calling setTimeRange.
                activity.setTimeRange(alarmBean.getPrev_alarm_uuid(), alarmBean.getNext_alarm_uuid());
            }
        });
    }

    /**
     * Fetches the visit history of the matched person. The body is empty and all parameters are in
     * the URL.
     */
    public final void loadVisitRecords(AlarmBean alarmBean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AccountInfoBean accountInfoBean = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        // For example, user "u1", device "d1" and frequency id "f9" give
        // "/v1/udms/u1/customer/vip-visit?device_id=d1&customer_id=f9". The user id is empty when
        // no account info is stored.
        String url = "/v1/udms/{user_id}/customer/vip-visit".replace("{user_id}", accountInfoBean != null ? accountInfoBean.getUser_id() : "") + "?device_id=" + deviceId + "&customer_id=" + alarmBean.getFace().getFrequency_id();
        AppImpl.getInstance(activity).getFrequencyDetail(url, baseRequestParam).subscribe(new Action1<ResponseData<FrequencyDetailBean>>() {
            @Override
            public void call(ResponseData<FrequencyDetailBean> response) {
                if (response.getCode() == 1000) {
                    if (response.getData() != null) {
                        if (response.getData().getVisit_records() != null && response.getData().getVisit_records().size() > 0) {
                            // The list is reversed in place before display, so the recent-visit
                            // time comes from the server's last record.
                            Collections.reverse(response.getData().getVisit_records());
                            adapter.setNewData(response.getData().getVisit_records());
                            recentVisitText.setText(response.getData().getVisit_records().get(0).getSnap_time());
                        }
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(getActivity(), ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
                // Runs after success or failure alike, so the empty state follows whatever the
                // adapter holds at that point.
                setEmptyState(adapter.getData().size() == 0);
            }
        });
    }

    /**
     * Binds every view, shows the face section or the plain picture by alarm type, sets up the
     * visit list and starts the first load.
     */
    public final void initViews() {
        ImageView headImageView = rootView.findViewById(R.id.img_alarm_head);
        deviceNameText = rootView.findViewById(R.id.alarm_device_name);
        timeText = rootView.findViewById(R.id.alarm_time);
        typeText = rootView.findViewById(R.id.alarm_type);
        picImage = rootView.findViewById(R.id.alarm_pic);
        snapImage = rootView.findViewById(R.id.iv_snap_image);
        nameListImage = rootView.findViewById(R.id.iv_name_list_image);
        ssimText = rootView.findViewById(R.id.tv_ssim);
        visitCountText = rootView.findViewById(R.id.tv_visit_count);
        recentVisitText = rootView.findViewById(R.id.tv_recent_visit);
        groupText = rootView.findViewById(R.id.tv_group);
        genderText = rootView.findViewById(R.id.tv_gender);
        nameText = rootView.findViewById(R.id.tv_name);
        ageText = rootView.findViewById(R.id.tv_age);

        // For "vip_alarm" the alarm picture is shown in snapImage inside the face section, so
        // picImage is hidden.
        if (TextUtils.equals(alarmType, "vip_alarm")) {
            rootView.findViewById(R.id.layout_face_alarm).setVisibility(View.VISIBLE);
            picImage.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layout_face_alarm).setVisibility(View.GONE);
            picImage.setVisibility(View.VISIBLE);
        }
        picImage.setOnClickListener(this);
        snapImage.setOnClickListener(this);
        nameListImage.setOnClickListener(this);
        rootView.findViewById(R.id.playback).setOnClickListener(this);
        rootView.findViewById(R.id.live).setOnClickListener(this);



        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        adapter = new VipVisitRecordAdapter();
        recyclerView.setAdapter(adapter);

        // Loads only when both uuid and type are present. The host's loading dialog is closed
        // before the request, not after it.
        if (!TextUtils.isEmpty(alarmUuid) && !TextUtils.isEmpty(alarmType)) {
            activity.hideLoadingDialog();

            loadAlarmInfo();
        }
    }

    /**
     * Reports the given alarms as read and then notifies other screens through EventBus. bindAlarm
     * always passes one alarm, and the callback reads the first element, so the list must not be
     * empty.
     */
    public final void markAsRead(ArrayList<AlarmBean> unreadAlarms) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();

        List<String> alarmUuidlist = new ArrayList<>();

        for (AlarmBean alarm: unreadAlarms) {
            alarmUuidlist.add(alarm.getAlarm_uuid());
        }

        // System messages take their ids under "id_list"; every other type uses "alarm_uuid_list".
        if (TextUtils.equals(alarmType, "system_msg_v2")) {
            linkedHashMap.put("id_list", alarmUuidlist.toArray(new String[alarmUuidlist.size()]));
        } else {
            linkedHashMap.put("alarm_uuid_list", alarmUuidlist.toArray(new String[alarmUuidlist.size()]));
        }
        linkedHashMap.put("read", 1);
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(activity)
                .modifyAlarmStatus(baseRequestParam, alarmType)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        // On success, posts a MsgEvent tagged 12 whose attachment is
                        // {"updateItem":true,"alarm_id":...} with the first alarm's uuid.
                        if (responseData.getCode() == 1000) {
                            MsgEvent event = new MsgEvent();
                            event.setMsgTag(12);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("updateItem", true);
                                jsonObject.put("alarm_id", unreadAlarms.get(0).getAlarm_uuid());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            event.setAttachment(jsonObject.toString());
                            EventBus.getDefault().post(event);
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Reuses the fragment for another alarm: new uuid and type, cleared views, then the same load
     * as initViews. deviceId and channelId keep their old values.
     */
    public void reload(String alarmUuid, String alarmType) {
        this.alarmUuid = alarmUuid;
        this.alarmType = alarmType;
        resetViews();
        if (!TextUtils.isEmpty(this.alarmUuid) && !TextUtils.isEmpty(this.alarmType)) {
            activity.hideLoadingDialog();

            loadAlarmInfo();
        }
    }

    /**
     * Returns every view to its default. It clears the name-list tag and picUrl so clicks do
     * nothing until new data arrives.
     */
    public final void resetViews() {
        deviceNameText.setText("");
        timeText.setText("");
        typeText.setText("");
        picImage.setImageResource(R.mipmap.ic_intelligence_alarm_default);
        snapImage.setImageResource(R.mipmap.ic_face_alarm_default);
        nameListImage.setImageResource(R.mipmap.ic_name_list_default);
        nameListImage.setTag(null);
        picUrl = "";

        adapter.setNewData(new ArrayList<>());
        // Expands the app bar without animation so a new alarm starts at the top.
        appBarLayout.setExpanded(true, false);
        // setEmptyState(true) fixes the scroll flags and hides the list. The line after it then
        // hides the empty message, so neither is visible while loading.
        setEmptyState(true);

        rootView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
    }

    /**
     * Fills the header from the record. Every path ends with setTimeRange, either here or in
     * loadFaceImage when a face image is requested.
     */
    public final void bindAlarm(AlarmBean alarmBean) {
        if (alarmBean == null || TextUtils.isEmpty(alarmBean.getAlarm_uuid())) {
            setEmptyState(true);
            activity.setTimeRange("", "");
            return;
        }
        // Any read status other than 1 is sent as read at once.
        if (alarmBean.getRead_status() != 1) {
            ArrayList<AlarmBean> unreadList = new ArrayList<>();
            unreadList.add(alarmBean);
            markAsRead(unreadList);
        }
        // Needs at least 19 characters. A value shaped "yyyy-MM-ddTHH:mm:ss..." becomes
        // "yyyy/MM/dd HH:mm:ss".
        String time = alarmBean.getAlarm_time().substring(0, 19).replace("T", " ").replace("-", "/");
        timeText.setText(time);
        // NVR channels show a one-based number: device "Dev", channel_id 0, name "Door" gives
        // "Dev-1(Door)".
        if (DeviceType.isNvr(alarmBean.getDevice_type()) && !TextUtils.isEmpty(alarmBean.getChannel_name())) {
            deviceNameText.setText(alarmBean.getDevice_name() + "-" + (alarmBean.getChannel_id() + 1) + "(" + alarmBean.getChannel_name() + ")");
        } else {
            deviceNameText.setText(alarmBean.getDevice_name());
        }
        if (TextUtils.equals(alarmType, "thirdparty_alarm")) {
            typeText.setText(alarmBean.getAlarm_type_name());
        } else {
            // Non-third-party alarms get their label from AlarmTypeSource using the type code.
            typeText.setText(AlarmTypeSource.INSTANCE.chineseAlarmName(alarmBean.getAlarm_type()));
        }

        if (TextUtils.equals(alarmType, "vip_alarm") && alarmBean.getFace() != null) {
            ssimText.setText(alarmBean.getFace().getSimilarity() + "%");
            visitCountText.setText(getString(R.string.visit_count_format, alarmBean.getFace().getAppear_cnt()));
            groupText.setText(alarmBean.getFace().getOrganization());
            // Any gender value other than "male", including null, is shown as female.
            genderText.setText(TextUtils.equals(alarmBean.getFace().getGender(), "male") ? R.string.gender_male : R.string.gender_female);
            nameText.setText(SpanStringUtil.getColoredSpan(alarmBean.getFace().getName(), getString(R.string.vip_name, alarmBean.getFace().getName()), getResources().getColor(R.color.main2)));
            ageText.setText(alarmBean.getFace().getAge() + "");
            // A non-empty face alarm type replaces the type text set above.
            if (!TextUtils.isEmpty(alarmBean.getFace().getFace_alarm_type())) {
                typeText.setText(alarmBean.getFace().getFace_alarm_type());
            }
            // Similarity must parse as an integer. "87" loads visit records and the face image,
            // then returns. "0" loads only visit records and falls through. "87.5" throws, so
            // neither loads.
            if (!TextUtils.isEmpty(alarmBean.getFace().getFace_id())) {
                try{
                    Integer ssim = Integer.parseInt(alarmBean.getFace().getSimilarity());
                    loadVisitRecords(alarmBean);
                    if (ssim > 0) {
                        loadFaceImage(alarmBean);
                        return;
                    }
                } catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
        // Reached for non-VIP alarms and for faces without a positive similarity. If visit records
        // were requested, their callback may later replace this empty state.
        setEmptyState(true);
        activity.setTimeRange(alarmBean.getPrev_alarm_uuid(), alarmBean.getNext_alarm_uuid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_pic:
            case R.id.iv_snap_image:
                // The remote URL takes priority; otherwise the decoded local jpeg path is opened.
                // With neither, the click does nothing.
                if (!TextUtils.isEmpty(picUrl)) {
                    ArrayList<String> picUrls = new ArrayList<String>();
                    picUrls.add(picUrl);
                    Intent intent = new Intent(getContext(), ImageActivity.class);
                    intent.putStringArrayListExtra("urls", picUrls);
                    // The viewer's fallback image matches the view that was tapped.
                    if (v.getId() == R.id.iv_snap_image) {
                        intent.putExtra("defaultImageId", R.mipmap.ic_face_alarm_default);
                    } else {
                        intent.putExtra("defaultImageId", R.mipmap.ic_intelligence_alarm_default);
                    }
                    startActivity(intent);
                } else if (alarmBean != null && !TextUtils.isEmpty(alarmBean.getThumbnailFilePath())) {
                    ArrayList<String> picUrls = new ArrayList<String>();
                    picUrls.add(alarmBean.getThumbnailFilePath());
                    Intent intent = new Intent(getContext(), ImageActivity.class);
                    intent.putStringArrayListExtra("urls", picUrls);
                    if (v.getId() == R.id.iv_snap_image) {
                        intent.putExtra("defaultImageId", R.mipmap.ic_face_alarm_default);
                    } else {
                        intent.putExtra("defaultImageId", R.mipmap.ic_intelligence_alarm_default);
                    }
                    startActivity(intent);
                }
                break;

            case R.id.iv_name_list_image:
                // The tag is set only after loadFaceImage decoded a picture. The viewer gets the
                // Base64 data as "jpgData", with the name text as the single "urls" entry.
                if (v.getTag() != null) {
                    ArrayList<String> picUrls = new ArrayList<String>();
                    picUrls.add(nameText.getText().toString());
                    Intent intent = new Intent(getContext(), ImageActivity.class);
                    intent.putStringArrayListExtra("urls", picUrls);
                    intent.putExtra("jpgData", (String)v.getTag());
                    intent.putExtra("defaultImageId", R.mipmap.ic_name_list_default);
                    startActivity(intent);
                }
                break;

            // Fetches channel details before opening live view, because ownership and channel
            // ability come from that response.
            case R.id.live:
                if (alarmBean == null) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.erro_4000);
                    return;
                }
                BaseRequestParam param = new BaseRequestParam();
                LinkedHashMap<String, Object> data = new LinkedHashMap<>();
                data.put("device_id", alarmBean.getDevice_id());
                data.put("channel_id", alarmBean.getChannel_id());
                param.putAll(data);
                param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
                AppImpl.getInstance(activity).getChannelInfo(param).subscribe(new Action1<ResponseData<ChannelInfo>>() {
                    @Override
                    public void call(ResponseData<ChannelInfo> response) {
                        if (response.getCode() == 1000) {
                            // The first argument is 1 for devices that are not NVRs and 0 for
                            // NVRs. The last is true when own_type is 2.
                            PlayBean playBean = new PlayBean(!DeviceType.isNvr(alarmBean.getDevice_type()) ? 1 : 0,
                                    alarmBean.getDevice_id(), alarmBean.getChannel_id(), alarmBean.getChannel_name(), response.getData().getOwn_type() == 2);
                            playBean.setAbility(response.getData().getChannel_ability());
                            List<PlayBean> playBeans = new ArrayList<>();
                            playBeans.add(playBean);
                            // An open multi-play screen is closed first, together with an open
                            // device-edit screen, so live view starts fresh.
                            if(ActivityManager.getInstance().getActivity(JVMultiPlayActivity.class) != null){
                                ActivityManager.getInstance().finishActivity(JVMultiPlayActivity.class);
                                if(ActivityManager.getInstance().getActivity(DevEditActivity.class) != null){
                                    ActivityManager.getInstance().finishActivity(DevEditActivity.class);
                                }
                            }
                            Intent intent = new Intent(activity, JVMultiPlayActivity.class);
                            intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeans));
                            startActivity(intent);
                        } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                            ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                    }
                });
                break;

            case R.id.playback:
                if (alarmBean == null) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.erro_4000);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), JVBaseRemoteLinePlayActivity.class);
                intent.putExtra("device_id", alarmBean.getDevice_id());
                intent.putExtra("channel_id", alarmBean.getChannel_id());
                intent.putExtra("nick_name", alarmBean.getChannel_name());
                // Each playback gets the stored counter as its window index and then increments
                // it. A stored 3 opens window 3 and leaves 4.
                int curPlaybackIndex = LocalStore.INSTANCE.getInt("playback_index", 0);
                intent.putExtra("window_index", curPlaybackIndex);
                LocalStore.INSTANCE.putInt("playback_index", curPlaybackIndex + 1);
                // Passes the alarm time cut to its first 19 characters, so the same length rule as
                // in bindAlarm applies.
                intent.putExtra("alarm_time", alarmBean.getAlarm_time().substring(0, 19));
                startActivity(intent);
                break;
        }

    }

    /**
     * Inflates without a parent and initialises only on the first call. Later calls return the
     * same view without loading again.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_alarm_detail_vip, null);

            initViews();
        }
        return rootView;
    }
}
