/*
 * Shows the details of one alarm and opens the picture viewer, live view or playback for it.
 * newInstance stores the owning list activity, alarm id, alarm type and device/channel in fields;
 * onCreateView inflates the layout once, and initViews wires the views and starts requestAlarmInfo
 * when both id and type are non-empty. A successful info response is stored in `alarm`, shown by
 * showAlarmDetail (which also marks unread alarms read and may start loadFaceImage), and then
 * requestAlarmPic loads the picture, either decrypting a downloaded ".jav" file to a local jpeg or
 * loading the URL directly. The fields `alarm` and `mImageUrl` are shared with onClick, and the
 * previous/next alarm ids are passed back through listActivity.setTimeRange; reload clears the
 * views and repeats the cycle for another alarm.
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

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holobase.bean.AlarmInfoBean;
import com.huawei.holobase.bean.AlarmPicBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.FaceDataBean;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * Every view field is null until initViews runs, so resetViews, showAlarmDetail and the image
 * callbacks may only run after onCreateView has inflated the layout.
 */
public class AlarmDetailFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public ImageView pictureImage;
    public ImageView snapImage;
    public ImageView nameList;
    public TextView similarity;
    public TextView group;
    public TextView gender;
    public TextView name;
    public TextView age;
    public TextView deviceName;
    public TextView time;
    public TextView type;
    /**
     * Owning activity: it supplies the context for most requests, receives setTimeRange with the
     * neighbouring alarm ids, and has its loading dialog hidden before each info request.
     */
    public AlarmDetailListActivity listActivity;
    public String alarmUUID;
    /**
     * Selects the request endpoints and the layout: "face_alarm", "blacklist_alarm" and
     * "stranger_alarm" use the face layout, "thirdparty_alarm" takes its type text from the
     * server, and "system_msg_v2" changes the key used when marking alarms read.
     */
    public String alarmType;
    /**
     * Sent with the info request only when non-empty, and then together with channel_id and
     * read=0.
     */
    public String device_id;
    public int channel_id;
    /**
     * Null until requestAlarmInfo succeeds; the live and playback buttons show an error toast
     * while it is null.
     */
    public AlarmBean alarm;
    /**
     * Set only when the picture is served as a plain URL and not as ".jav"; while empty, image
     * clicks fall back to the alarm's local thumbnail path.
     */
    public String mImageUrl = "";

    /**
     * Assigns the arguments directly to fields; nothing is placed in the fragment's arguments
     * Bundle, so these values exist only on this object.
     */
    public static AlarmDetailFragment newInstance(AlarmDetailListActivity listActivity, String alarmUUID, String alarmType, String device_id, int channel_id) {
        AlarmDetailFragment fragment = new AlarmDetailFragment();
        fragment.listActivity = listActivity;
        fragment.alarmUUID = alarmUUID;
        fragment.alarmType = alarmType;
        fragment.device_id = device_id;
        fragment.channel_id = channel_id;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView returns the same hierarchy without
        // calling initViews or repeating the info request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_alarm_detail, null);

            initViews();
        }
        return rootView;
    }

    /**
     * Marks the given alarms read on the server with read=1 and their ids in list order; on
     * success it posts an event so that other screens can refresh the item. The list must not be
     * empty, because the success path reads alarms.get(0).
     */
    public final void markAlarmsRead(final ArrayList<AlarmBean> alarms) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        ArrayList<String> alarmUUIDList = new ArrayList<>();
        for (AlarmBean alarm : alarms) {
            alarmUUIDList.add(alarm.getAlarm_uuid());
        }
        // System messages send their ids under "id_list"; every other type uses "alarm_uuid_list".
        if (TextUtils.equals(alarmType, "system_msg_v2")) {
            params.put("id_list", alarmUUIDList.toArray(new String[alarmUUIDList.size()]));
        } else {
            params.put("alarm_uuid_list", alarmUUIDList.toArray(new String[alarmUUIDList.size()]));
        }
        params.put("read", 1);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(listActivity).modifyAlarmStatus(requestParam, alarmType).subscribe(new rx.functions.Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> response) {
                // 1000 is the success code checked by every response handler in this class; other
                // codes raise a toast only when ErrorUtil says the code should be shown.
                if (response.getCode() == 1000) {
                    MsgEvent msgEvent = new MsgEvent();
                    msgEvent.setMsgTag(12);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("updateItem", true);
                        // Only the first alarm's id is attached to the event, under tag 12, along
                        // with "updateItem" set to true.
                        jsonObject.put("alarm_id", alarms.get(0).getAlarm_uuid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msgEvent.setAttachment(jsonObject.toString());
                    EventBus.getDefault().post(msgEvent);
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                        ToastUtils.showToastIfNotEmpty(listActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Changes the fragment to a different alarm while keeping its views; device_id and channel_id
     * keep the values from newInstance.
     */
    public void reload(String alarmUUID, String alarmType) {
        this.alarmUUID = alarmUUID;
        this.alarmType = alarmType;

        // The views are cleared first so that data from the previous alarm does not remain while
        // the new request runs.
        resetViews();
        // If either value is empty, the views stay cleared and neither a request nor setTimeRange
        // is made.
        if (!TextUtils.isEmpty(this.alarmUUID) && !TextUtils.isEmpty(this.alarmType)) {
            listActivity.hideLoadingDialog();
            requestAlarmInfo();
        }
    }

    /**
     * Restores the default placeholders and empties the texts. Clearing the tag on nameList makes
     * its click do nothing until a new face image arrives, and clearing mImageUrl sends image
     * clicks to the local thumbnail fallback; the `alarm` field is left unchanged until
     * requestAlarmInfo replaces it.
     */
    public final void resetViews() {
        deviceName.setText("");
        time.setText("");
        type.setText("");
        pictureImage.setImageResource(R.mipmap.ic_intelligence_alarm_default);
        snapImage.setImageResource(R.mipmap.ic_face_alarm_default);
        nameList.setImageResource(R.mipmap.ic_name_list_default);
        nameList.setTag(null);
        similarity.setText("");
        group.setText("");
        gender.setText("");
        name.setText("");
        age.setText("");
        mImageUrl = "";
    }

    /**
     * Fills the views from an alarm. For a null alarm or one with an empty id, it only reports an
     * empty previous/next range.
     */
    public final void showAlarmDetail(AlarmBean alarm) {
        if (alarm != null && !TextUtils.isEmpty(alarm.getAlarm_uuid())) {
            // Any read status other than 1 counts as unread and is marked read straight away.
            if (alarm.getRead_status() != 1) {
                ArrayList<AlarmBean> alarms = new ArrayList<>();
                alarms.add(alarm);
                markAlarmsRead(alarms);
            }

            // Assumes an ISO-style time of at least 19 characters: "YYYY-MM-DDThh:mm:ss..."
            // becomes "YYYY/MM/DD hh:mm:ss", and any zone suffix is cut off.
            String cloudPlayTime = alarm.getAlarm_time().substring(0, 19).replace("T", " ").replace("-", "/");
            time.setText(cloudPlayTime);

            // The channel is shown one-based: device "Gate", channel_id 2 and channel name "East"
            // give "Gate-3(East)". Non-NVR devices, or NVRs without a channel name, show only the
            // device name.
            if (DeviceType.isNvr(alarm.getDevice_type()) && !TextUtils.isEmpty(alarm.getChannel_name())) {
                deviceName.setText(alarm.getDevice_name() + "-" + (alarm.getChannel_id() + 1) + "(" + alarm.getChannel_name() + ")");
            } else {
                deviceName.setText(alarm.getDevice_name());
            }
            // Third-party alarms use the server's type name; others map the type code through
            // AlarmTypeSource.
            if (TextUtils.equals(alarmType, "thirdparty_alarm")) {
                type.setText(alarm.getAlarm_type_name());
            } else {
                type.setText(AlarmTypeSource.INSTANCE.chineseAlarmName(alarm.getAlarm_type()));
            }

            // 报警类型为人脸报警时，显示相似度、分组、性别、名称、年龄
            if (TextUtils.equals(alarmType, "face_alarm") || TextUtils.equals(alarmType, "blacklist_alarm") || TextUtils.equals(alarmType, "stranger_alarm")) {
                if (alarm.getFace() != null) {
                    // Similarity is shown as given with "%" appended, for example "87" becomes
                    // "87%".
                    similarity.setText(alarm.getFace().getSimilarity() + "%");
                    group.setText(alarm.getFace().getOrganization());
                    // Any gender value other than "male", including null, shows the female string.
                    gender.setText(TextUtils.equals(alarm.getFace().getGender(), "male") ? R.string.gender_male : R.string.gender_female);
                    name.setText(alarm.getFace().getName());
                    age.setText(String.valueOf(alarm.getFace().getAge()));

                    // A non-empty face alarm type replaces the type text set above.
                    if (!TextUtils.isEmpty(alarm.getFace().getFace_alarm_type())) {
                        type.setText(alarm.getFace().getFace_alarm_type());
                    }

                    if (!TextUtils.isEmpty(alarm.getFace().getFace_id())) {
                        try {
                            // Similarity must parse as an integer: "87.5" throws, is caught, and
                            // falls through to setTimeRange without a face image. A value of 0 or
                            // below also skips the face image.
                            Integer ssim = Integer.valueOf(Integer.parseInt(alarm.getFace().getSimilarity()));
                            if (ssim > 0) {
                                // Returns before setTimeRange because loadFaceImage reports the
                                // previous/next ids itself once its response arrives.
                                loadFaceImage(alarm);
                                return;
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Gives the list activity the neighbouring alarm ids for navigation.
            listActivity.setTimeRange(alarm.getPrev_alarm_uuid(), alarm.getNext_alarm_uuid());
            return;
        }

        listActivity.setTimeRange("", "");
    }


    @Override
    public void onClick(View v) {
        // Handles clicks on the two alarm images, the face-list image, and the live and playback
        // buttons.
        switch (v.getId()) {
            case R.id.alarm_pic:
            case R.id.iv_snap_image:
                // A plain URL from requestAlarmPic is preferred. Otherwise the local thumbnail
                // path is used, which requestAlarmPic sets to the jpeg path as soon as it sees a
                // ".jav" URL, before the download and decryption finish.
                if (!TextUtils.isEmpty(mImageUrl)) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(mImageUrl);
                    Intent intentImg = new Intent(getContext(), ImageActivity.class);
                    intentImg.putStringArrayListExtra("urls", urls);
                    // The fallback image passed to the viewer matches the clicked view: the face
                    // default for the snap image, the intelligence default for the alarm picture.
                    if (v.getId() == R.id.iv_snap_image) {
                        intentImg.putExtra("defaultImageId", R.mipmap.ic_face_alarm_default);
                    } else {
                        intentImg.putExtra("defaultImageId", R.mipmap.ic_intelligence_alarm_default);
                    }
                    startActivity(intentImg);
                } else if (alarm != null && !TextUtils.isEmpty(alarm.getThumbnailFilePath())) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(alarm.getThumbnailFilePath());
                    Intent intentImg = new Intent(getContext(), ImageActivity.class);
                    intentImg.putStringArrayListExtra("urls", urls);
                    if (v.getId() == R.id.iv_snap_image) {
                        intentImg.putExtra("defaultImageId", R.mipmap.ic_face_alarm_default);
                    } else {
                        intentImg.putExtra("defaultImageId", R.mipmap.ic_intelligence_alarm_default);
                    }
                    startActivity(intentImg);
                }
                break;
            case R.id.iv_name_list_image:
                // The tag holds the base64 jpeg set by loadFaceImage; it is null after resetViews,
                // and then the click is ignored. The person's name text is passed as the single
                // "urls" entry, with the image data under "jpgData".
                if (v.getTag() != null) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(name.getText().toString());
                    Intent intentImg = new Intent(getContext(), ImageActivity.class);
                    intentImg.putStringArrayListExtra("urls", urls);
                    intentImg.putExtra("jpgData", (String) v.getTag());
                    intentImg.putExtra("defaultImageId", R.mipmap.ic_name_list_default);
                    startActivity(intentImg);
                }
                break;
            case R.id.live:
                // Without loaded alarm data there is no device or channel to play, so only an
                // error toast is shown.
                if (alarm == null) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.erro_4000);
                    return;
                }
                BaseRequestParam requestParam = new BaseRequestParam();
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("device_id", alarm.getDevice_id());
                params.put("channel_id", alarm.getChannel_id());
                requestParam.putAll(params);
                requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
                // Fetches channel info first, because the play entry needs the channel's ownership
                // type and abilities.
                AppImpl.getInstance(listActivity).getChannelInfo(requestParam).subscribe(new rx.functions.Action1<ResponseData<ChannelInfo>>() {
                    @Override
                    public void call(ResponseData<ChannelInfo> response) {
                        if (response.getCode() == 1000) {
                            // The first argument is 0 for NVR devices and 1 otherwise; the last is
                            // true only when own_type equals 2.
                            PlayBean playBean = new PlayBean(DeviceType.isNvr(alarm.getDevice_type()) ? 0 : 1,  alarm.getDevice_id(), alarm.getChannel_id(), alarm.getChannel_name(), response.getData().getOwn_type()==2);
                            playBean.setAbility(response.getData().getChannel_ability());
                            List<PlayBean> list = new ArrayList<>();
                            list.add(playBean);
                            // Any open multi-play screen is closed before a new one starts, and an
                            // open device edit screen is closed only in that case.
                            if (ActivityManager.getInstance().getActivity(JVMultiPlayActivity.class) != null) {
                                ActivityManager.getInstance().finishActivity(JVMultiPlayActivity.class);
                                if (ActivityManager.getInstance().getActivity(DevEditActivity.class) != null) {
                                    ActivityManager.getInstance().finishActivity(DevEditActivity.class);
                                }
                            }
                            Intent intent = new Intent(listActivity, JVMultiPlayActivity.class);
                            // The one-entry play list is passed as a Gson JSON string under
                            // "PLAY_BEAN_LIST".
                            intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(list));
                            startActivity(intent);
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                                ToastUtils.showToastIfNotEmpty(listActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                            }
                        }
                    }
                });

                break;
            case R.id.playback:
                if (alarm == null) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.erro_4000);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), JVBaseRemoteLinePlayActivity.class);
                intent.putExtra("device_id", alarm.getDevice_id());
                intent.putExtra("channel_id", alarm.getChannel_id());
                intent.putExtra("nick_name", alarm.getChannel_name());
                // A stored counter gives each playback launch the next window index: a stored 3 is
                // sent as window_index 3, and 4 is saved for the next launch.
                int index = LocalStore.INSTANCE.getInt("playback_index", 0);
                intent.putExtra("window_index", index);
                LocalStore.INSTANCE.putInt("playback_index", index + 1);
                // Unlike the displayed time, this keeps the "T" and dashes, for example
                // "YYYY-MM-DDThh:mm:ss".
                intent.putExtra("alarm_time", alarm.getAlarm_time().substring(0, 19));
                startActivity(intent);
                break;
        }
    }

    /**
     * Loads the full alarm by id; on success it shows the alarm and then requests its picture. An
     * empty id only reports an empty previous/next range.
     */
    public final void requestAlarmInfo() {
        if (TextUtils.isEmpty(alarmUUID)) {
            listActivity.setTimeRange("", "");
            return;
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("alarm_uuid", alarmUUID);
        // Device, channel and read=0 are added only when a device id was given to newInstance.
        if (!TextUtils.isEmpty(device_id)) {
            params.put("device_id", device_id);
            params.put("channel_id", channel_id);
            params.put("read", 0);
        }
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(getActivity()).getAlarmInfo(requestParam, alarmType).subscribe(new rx.functions.Action1<ResponseData<AlarmInfoBean>>() {
            @Override
            public void call(ResponseData<AlarmInfoBean> response) {
                if (response.getCode() == 1000) {
                    // The alarm must be stored before requestAlarmPic, because the picture
                    // callback writes thumbnail paths into this object.
                    alarm = response.getData().getAlarm();
                    showAlarmDetail(alarm);
                    requestAlarmPic();
                } else {
                    // The range is cleared only together with a toast; for codes ErrorUtil chooses
                    // not to show, the list activity is not told anything.
                    if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                        listActivity.setTimeRange("", "");
                        ToastUtils.showToastIfNotEmpty(getActivity(), ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Requests the raw alarm picture. A ".jav" file is downloaded and decrypted with the alarm's
     * key and IV into a local jpeg; any other URL is loaded directly. Face alarm types draw into
     * snapImage, and all other types into pictureImage, which is the one initViews leaves visible.
     */
    public final void requestAlarmPic() {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("alarm_uuid", alarmUUID);
        params.put("type", "raw");
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(getActivity()).getAlarmPic(requestParam, alarmType).subscribe(new rx.functions.Action1<ResponseData<AlarmPicBean>>() {
            @Override
            public void call(ResponseData<AlarmPicBean> response) {
                if (response.getCode() == 1000) {
                    try {
                        String localDir = AppConsts.ALARM_IMG_PATH_DETAIL;
                        // Removes the query string before taking the last path segment. For
                        // ".../a/b/pic.jav?x=1" this gives fileName "pic.jav". A URL without "?" is
                        // used whole.
                        String s = response.getData().getUrl().indexOf("?") < 0 ? response.getData().getUrl() : response.getData().getUrl().substring(0, response.getData().getUrl().indexOf("?"));
                        String fileName = s.substring(s.lastIndexOf("/") + 1);
                        // Both paths share the alarm image directory: "pic.jav" gives an encrypted
                        // path of dir+"pic.jav" and a jpeg path of dir+"pic.jpeg".
                        if (fileName.endsWith(".jav")) {
                            alarm.setThumbnailFilePathE(localDir + fileName);
                            alarm.setThumbnailFilePath(localDir + fileName.replace(".jav", ".jpeg"));
                            // A jpeg decrypted earlier is reused without downloading; memory and
                            // disk caches are off, so Glide reads the file as it is now.
                            if (new File(alarm.getThumbnailFilePath()).exists()) {
                                if (getContext() != null) {
                                    Glide.with(getContext())
                                            .load(new File(alarm.getThumbnailFilePath()))
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .into(TextUtils.equals(alarmType, "face_alarm") || TextUtils.equals(alarmType, "blacklist_alarm") || TextUtils.equals(alarmType, "stranger_alarm") ? snapImage : pictureImage);
                                }
                            } else {
                                // Downloads the encrypted file to its ".jav" path; the callback
                                // receives whether the download succeeded.
                                AppImpl.getInstance(getContext()).downFileNoSsl(alarm.getThumbnailFilePathE(), response.getData().getUrl()).subscribe(new rx.functions.Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        // Rechecks the alarm and both paths, because the fragment
                                        // may have moved on while the download ran.
                                        if (aBoolean && alarm != null && !TextUtils.isEmpty(alarm.getThumbnailFilePathE()) && !TextUtils.isEmpty(alarm.getThumbnailFilePath())) {
                                            boolean b = false;
                                            String fileE = alarm.getThumbnailFilePathE(), file = alarm.getThumbnailFilePath();
                                            File jpgFile = new File(file);
                                            // Creates the jpeg's parent directory before the file
                                            // itself is created.
                                            FileUtil.ensureDirExists(alarm.getThumbnailFilePath().substring(0, alarm.getThumbnailFilePath().lastIndexOf(File.separator)));
                                            // b becomes true only when the jpeg did not exist and
                                            // createNewFile succeeded; if the jpeg already exists,
                                            // nothing is decrypted or shown here.
                                            if (!jpgFile.exists()) {
                                                try {
                                                    b = (jpgFile.createNewFile());
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (b) {
                                                // When decryption fails, the empty jpeg is deleted
                                                // so that the exists() check above does not later
                                                // skip the download and show a blank file.
                                                b = Jni.decodeJavToJpeg(fileE, file, alarm.getEncrypt_key(), alarm.getEncrypt_iv());
                                                if (!b) {
                                                    FileUtil.deleteFileByPath(file);
                                                }
                                                if (b) {
                                                    // After a successful decryption, only the jpeg is
                                                    // kept.
                                                    FileUtil.deleteFileByPath(fileE);
                                                    //更新告警图片路径为解码后图片的路径
                                                    alarm.setThumbnailFilePath(file);

                                                    // getContext() is null once the fragment is
                                                    // detached; the image is then not drawn.
                                                    if (getContext() != null) {
                                                        Glide.with(getContext())
                                                                .load(jpgFile)
                                                                .skipMemoryCache(true)
                                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                                .into(TextUtils.equals(alarmType, "face_alarm") || TextUtils.equals(alarmType, "blacklist_alarm") || TextUtils.equals(alarmType, "stranger_alarm") ? snapImage : pictureImage);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });

                            }
                        } else {
                            // Non-".jav" pictures are loaded straight from the URL, which is kept
                            // in mImageUrl for the image viewer.
                            mImageUrl = response.getData().getUrl();
                            Glide.with(getContext())
                                    .load(response.getData().getUrl())
                                    .placeholder(R.mipmap.ic_intelligence_alarm_default)
                                    .error(R.mipmap.ic_intelligence_alarm_default)
                                    .fitCenter()
                                    .into(TextUtils.equals(alarmType, "face_alarm") || TextUtils.equals(alarmType, "blacklist_alarm") || TextUtils.equals(alarmType, "stranger_alarm") ? snapImage : pictureImage);
                        }
                    } catch (Exception e) {
                        // Any exception in handling the picture, for example a null URL, is only
                        // logged, and the placeholder images stay in place.
                        e.printStackTrace();
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                        ToastUtils.showToastIfNotEmpty(getActivity(), ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Looks up the views, shows the face or the normal layout for the current type, wires the
     * click handlers and starts the first info request.
     */
    public final void initViews() {
        ImageView head = rootView.findViewById(R.id.img_alarm_head);
        deviceName = rootView.findViewById(R.id.alarm_device_name);
        time = rootView.findViewById(R.id.alarm_time);
        type = rootView.findViewById(R.id.alarm_type);
        pictureImage = rootView.findViewById(R.id.alarm_pic);
        snapImage = rootView.findViewById(R.id.iv_snap_image);
        nameList = rootView.findViewById(R.id.iv_name_list_image);
        similarity = rootView.findViewById(R.id.tv_ssim);
        group = rootView.findViewById(R.id.tv_group);
        gender = rootView.findViewById(R.id.tv_gender);
        name = rootView.findViewById(R.id.tv_name);
        age = rootView.findViewById(R.id.tv_age);

        // Face alarm types show the face panel and hide the main picture, so their picture goes
        // into snapImage.
        if (TextUtils.equals(alarmType, "face_alarm") || TextUtils.equals(alarmType, "blacklist_alarm") || TextUtils.equals(alarmType, "stranger_alarm")) {
            rootView.findViewById(R.id.layout_face_alarm).setVisibility(View.VISIBLE);
            pictureImage.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layout_face_alarm).setVisibility(View.GONE);
            pictureImage.setVisibility(View.VISIBLE);
        }

        pictureImage.setOnClickListener(this);
        snapImage.setOnClickListener(this);
        nameList.setOnClickListener(this);
        rootView.findViewById(R.id.playback).setOnClickListener(this);
        rootView.findViewById(R.id.live).setOnClickListener(this);

        // Both the id and the type must be non-empty before anything is requested; otherwise the
        // views keep their placeholders.
        if (!TextUtils.isEmpty(alarmUUID) && !TextUtils.isEmpty(alarmType)) {
            listActivity.hideLoadingDialog();
            requestAlarmInfo();
        }
    }

    /**
     * Asks the alarm's device/channel for its stored face entry through a "faceDatabase_read"
     * command with a one-element "face_ids" array, then shows the first returned jpeg in nameList.
     * The result's base64 text is stored as the view's tag so that onClick can open it in the
     * viewer.
     */
    public final void loadFaceImage(AlarmBean alarm) {
        JSONObject param = new JSONObject();
        try {
            param.put("face_ids", new String[]{alarm.getFace().getFace_id()});
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("method", "faceDatabase_read");
        params.put("param", param);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(getActivity()).sendCmd(requestParam, alarm.getDevice_id(), String.valueOf(alarm.getChannel_id())).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> resoutResponseData) {

                if (resoutResponseData.getCode() == 1000) {
                    if (resoutResponseData.getData() != null) {
                        Gson gson = new Gson();
                        // The generic command result is serialised back to JSON and parsed again
                        // so that it can be read as a FaceDataBean.
                        FaceDataBean faceDataBean = gson.fromJson(gson.toJson(resoutResponseData.getData().getResult()), FaceDataBean.class);

                        // Only the first face is used, and only when its jpg field is non-empty.
                        if (faceDataBean != null && faceDataBean.getFaces() != null && faceDataBean.getFaces().size() > 0 && !TextUtils.isEmpty(faceDataBean.getFaces().get(0).getJpg())) {

                            byte[] data = Base64.decode(faceDataBean.getFaces().get(0).getJpg(), Base64.DEFAULT);
                            for (int i = 0; i < data.length; ++i) {
                                if (data[i] < 0) {
                                    //调整异常数据
                                    data[i] += 256;
                                }
                            }

                            // BitmapFactory returns null for data it cannot decode, and the image
                            // view is then cleared; the tag is still set.
                            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                            nameList.setImageBitmap(bm);
                            nameList.setTag(faceDataBean.getFaces().get(0).getJpg());
                        }
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(resoutResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(getActivity(), ErrorUtil.INSTANCE.getErrorMessage(resoutResponseData.getCode()));
                    }
                }
                // Runs after every response, success or error, because showAlarmDetail returned
                // before reporting the previous/next ids.
                listActivity.setTimeRange(alarm.getPrev_alarm_uuid(), alarm.getNext_alarm_uuid());
            }
        });

    }
}
