/*
 * Collects UI tracking events into an in-memory list, which is reloaded from the database at
 * start. Lifecycle callbacks count started activities, and when the count falls to zero
 * uploadInBackground either uploads the events, stores them in the database, or waits. Uploads are
 * a JSON-like array that is gzipped and Base64-encoded. Per-user upload counts and times are kept
 * in userInfoList and saved as JSON in LocalStore. Every static collection is null until
 * initTracking runs, so it must be called before any other method that uses them.
 */
package com.huawei.holosens.track.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.App;
import com.huawei.holosens.data.local.db.dao.EventTrack;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.data.TrackUserInfo;
import com.huawei.holosens.track.data.UserInfoList;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.zip.GZIPOutputStream;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

public class AspectUtils {
    /**
     * 3145728 is 3 * 1024 * 1024 bytes; it caps the raw array in getTrackDataStr, and uploadEvents
     * caps the compressed text at a thirty-second of it, 98304 bytes.
     */
    private static final long OVERSIZE = 3145728L;
    /**
     * Minimum number of buffered events for a second or later upload on the same day.
     */
    private static final long THRESHOLD = 500L;
    public static List<EventTrack> trackEvents;
    /**
     * Started activities minus stopped activities, changed only by the lifecycle callbacks.
     */
    public static int activeCount;
    public static Set<String> trackablePages;
    public static Stack<TrackTimeInfo> activityTimeStack;
    public static Stack<TrackTimeInfo> fragmentTimeStack;
    public static List<TrackUserInfo> userInfoList;

    /**
     * Empty device id, app version, OS version or brand are sent as "unknown"; user_id and
     * enterprise_id are passed through as stored. The token from LocalStore goes into the headers.
     */
    public static Observable<ResponseData<Object>> uploadTrackInfos(String infos) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("user_id", LocalStore.INSTANCE.getString("user_id"));
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        params.put("enterprise_id", enterpriseId);
        String deviceId = LocalStore.INSTANCE.getString("event_track_device_id");
        params.put("device_id", TextUtils.isEmpty(deviceId) ? "unknown" : deviceId);
        String appVersion = AppUtils.getAppVersionName();
        params.put("app_ver", TextUtils.isEmpty(appVersion) ? "unknown" : appVersion);
        String osVersion = Build.VERSION.RELEASE;
        params.put("os_ver", TextUtils.isEmpty(osVersion) ? "unknown" : osVersion);
        String brand = Build.MANUFACTURER;
        params.put("brand", TextUtils.isEmpty(brand) ? "unknown" : brand);
        params.put("infos", infos);
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return Api.Imp.postTracingPoints(baseRequestParam,
            new TypeToken<CmdResult<Object>>() {
            }.getType());
    }

    public static int getUserInfoIndex(TrackUserInfo trackUserInfo) {
        return indexOfUserInfo(trackUserInfo);
    }

    /**
     * Returns the live list with a raw type, so callers such as uploadEvents can replace entries
     * in place.
     */
    public static List getUserInfoList() {
        return userInfoList;
    }

    public static void persistUserInfos() {
        saveUserInfoList();
    }

    public static int getActiveCount() {
        return activeCount;
    }

    /**
     * Pre-increment, so the returned value is the new count.
     */
    public static int incrementActiveCount() {
        return ++activeCount;
    }

    public static int decrementActiveCount() {
        return --activeCount;
    }

    public static void pushFragmentTime(TrackTimeInfo timeInfo) {
        fragmentTimeStack.push(timeInfo);
    }

    public static void pushActivityTime(TrackTimeInfo timeInfo) {
        activityTimeStack.push(timeInfo);
    }

    /**
     * Events are tagged "Raw" or "Visitor" depending on AppUtils.isLoggedIn(); an empty customName
     * falls back to action.
     */
    public static void collectTrackEvent(String clsName, String action,
        String method, String label, String extra, String customName) {
        EventTrack eventTrack = new EventTrack();
        if (AppUtils.isLoggedIn()) {
            eventTrack.setTrackType("Raw");
        } else {
            eventTrack.setTrackType("Visitor");
        }
        eventTrack.setTrackPage(clsName);
        eventTrack.setTrackView(action);
        eventTrack.setTrackMethod(method);
        eventTrack.setTrackEvent(label);
        eventTrack.setTrackKey(extra);
        eventTrack.setTrackValue(TextUtils.isEmpty(customName) ? action : customName);
        eventTrack.setTrackTime(DateUtil.getCurrentTime());
        // The event is kept only in memory here; it reaches the database only through insertAll in
        // uploadInBackground.
        trackEvents.add(eventTrack);
        Timber.d("=====TRACK==DATA==COLLECTED=====: class: %s", eventTrack);
    }

    /**
     * Writes into the caller's builder and returns "" when there are no events or the raw text
     * exceeds OVERSIZE. Each EventTrack's toString is followed by a comma, and the last comma is
     * then replaced by "]", so two events a and b give "[a,b]". Otherwise it returns the
     * compressed form.
     */
    public static String getTrackDataStr(StringBuilder trackDataStr) {
        if (trackEvents.size() == 0) {
            return "";
        }

        trackDataStr.append("[");
        for (EventTrack eventTrack : trackEvents) {
            trackDataStr.append(eventTrack);
            trackDataStr.append(",");
        }

        trackDataStr.deleteCharAt(trackDataStr.length() - 1);
        trackDataStr.append("]");

        // The size is measured in bytes, not characters.
        if (trackDataStr.toString().getBytes().length > OVERSIZE) {
            Timber.d("Upload data oversize");
            return "";
        }

        return compressToBase64(trackDataStr.toString());
    }

    /**
     * Returns null for null or empty input, which getTrackDataStr never passes because its text is
     * at least "[x]". The bytes are read only after the inner try closes the gzip stream, so the
     * gzip trailer is included. If the outer block fails, the empty array encodes to "".
     */
    public static String compressToBase64(String string) {
        if (string == null || string.length() == 0) {
            return null;
        }

        byte[] compressed = new byte[0];
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(string.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                Timber.e("exception happened: %s", e.getMessage());
            }
            compressed = out.toByteArray();
            out.flush();
        } catch (Exception e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        // Base64.DEFAULT inserts line breaks, which uploadEvents strips before sending.
        return Base64.encodeToString(compressed, Base64.DEFAULT);
    }

    /**
     * The view's grandparent must be a RelativeLayout, or the cast throws ClassCastException.
     */
    public static String getTextInGrandparent(View view, int layoutId) {
        return getTextById((RelativeLayout) view.getParent().getParent(), layoutId);
    }

    /**
     * Takes the text after the last dot and cuts it at the first "$", so "a.b.HomeFragment$1"
     * gives "HomeFragment"; null gives "".
     */
    public static String getClassSimpleName(Object obj) {
        String fullClassName;
        String simpleClassName = "";
        if (obj != null) {
            fullClassName = obj.getClass().getName();
            String[] strList = fullClassName.split("\\.");
            simpleClassName = ArrayUtil.getOrDefault(strList, strList.length - 1, "");
        }
        int subIndex = simpleClassName.indexOf("$");
        if (subIndex != -1) {
            return simpleClassName.substring(0, subIndex);
        }
        return simpleClassName;
    }

    public static Stack<TrackTimeInfo> getFragmentTimeStack() {
        return fragmentTimeStack;
    }

    public static Stack<TrackTimeInfo> getActivityTimeStack() {
        return activityTimeStack;
    }

    /**
     * Exact, case-sensitive match against the names added in initTrackablePages.
     */
    public static boolean isTrackablePage(String pageName) {
        return trackablePages.contains(pageName);
    }

    public static String getTextInRootView(View view, int textViewId) {
        return getTextById(view.getRootView(), textViewId);
    }

    /**
     * get text by view id
     *
     * @param view view
     * @param textViewId textViewId
     * @return TextView's text
     */
    public static String getTextById(View view, int textViewId) {
        if (view == null) {
            return "";
        }

        TextView tv;
        tv = view.findViewById(textViewId);
        // findViewById returns null when no view in the tree has the id; that case gives "".
        if (tv == null) {
            return "";
        }
        return tv.getText().toString();
    }

    /**
     * Builds a lookup key from the stored user and enterprise ids; + "" turns a null user id into
     * the text "null". It returns the stored instance when one matches, so callers change the list
     * entry directly. A new entry starts at count 0 and time 0 and is added to the list but not
     * saved here.
     */
    public static TrackUserInfo getOrCreateCurrentUserInfo() {
        TrackUserInfo trackUserInfo = new TrackUserInfo();
        trackUserInfo.setUserId(LocalStore.INSTANCE.getString("user_id") + "");
        trackUserInfo.setEnterpriseId(LocalStore.INSTANCE.getString("current_enterprirse"));
        for (TrackUserInfo userInfo : userInfoList) {
            if (userInfo.equals(trackUserInfo)) {
                return userInfo;
            }
        }
        trackUserInfo.setLastUploadTime(0);
        trackUserInfo.setUploadCount(0);
        userInfoList.add(trackUserInfo);
        return trackUserInfo;
    }

    /**
     * Matches by the userId and enterpriseId pair; -1 when absent.
     */
    public static int indexOfUserInfo(TrackUserInfo userInfo) {
        for (int i = 0; i < userInfoList.size(); ++i) {
            if (userInfoList.get(i).equals(userInfo)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The steps run in order: the stacks, then events from the database, then the page set, which
     * must exist before initTrackablePages fills it. Callbacks are registered last, so stopping an
     * activity never sees null state.
     */
    public static void initTracking() {
        activityTimeStack = new Stack<>();
        fragmentTimeStack = new Stack<>();
        trackEvents = AppDatabase.getInstance().eventTrackDao().getAll();
        if (trackEvents.isEmpty()) {
            // An empty database result is replaced by a fresh ArrayList with initial capacity 100.
            trackEvents = new ArrayList<>(100);
        }
        trackablePages = new HashSet<>();
        String dataStr = LocalStore.INSTANCE.getString("event_track_upload_data");
        Gson gson = new Gson();
        // Gson returns null for null or empty text, which becomes an empty list on the next line.
        UserInfoList userInfoList1 = gson.fromJson(dataStr, UserInfoList.class);
        userInfoList = userInfoList1 == null ? new ArrayList<>() : userInfoList1.getUserInfos();
        initTrackablePages();
        registerLifecycleCallbacks();
    }

    /**
     * Fills the set of page names whose events are tracked.
     */
    public static void initTrackablePages() {
        trackablePages.add("HomeFragment");
        trackablePages.add("ChatActivity");
        trackablePages.add("AlarmDetailActivity");
        trackablePages.add("ContactActivity");
        trackablePages.add("AddContactActivity");
        trackablePages.add("TaskHandleActivity");
        trackablePages.add("VideoSpotMsgSettingActivity");
        trackablePages.add("DiscoveryFragment");
        trackablePages.add("HoloProduceActivity");
        trackablePages.add("HoloSeeWorldActivity");
        trackablePages.add("WebViewActivity");
        trackablePages.add("MediaVideoActivity");
        trackablePages.add("QuestionnaireDescriptionActivity");
        trackablePages.add("DeviceDetailActivity");
        trackablePages.add("SendVoiceActivity");
        trackablePages.add("DeviceBasicInfoActivity");
        trackablePages.add("AlarmVoiceSetActivity");
        trackablePages.add("SmartTaskActivity");
        trackablePages.add("AlarmVoiceListActivity");
        trackablePages.add("AlarmVoiceAddActivity");
        trackablePages.add("LiveBroadActivity");
        trackablePages.add("AlarmVoiceLightActivity");
        trackablePages.add("AlarmVoiceEConfigActivity");
        trackablePages.add("AlarmLightEConfigActivity");
        trackablePages.add("EventFilterDialog");
    }

    /**
     * Counts started activities and handles the collected data
     * once the app goes to the background.
     */
    public static void registerLifecycleCallbacks() {
        Application app = App.getInstance();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Paired with the decrement in onActivityStopped.
                incrementActiveCount();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                decrementActiveCount();
                // Zero means no activity of the app is started, so the app has gone to the
                // background.
                if (getActiveCount() == 0) {
                    uploadInBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Uploads the collected events or stores them in the database,
     * depending on the last upload time and the upload count.
     */
    public static void uploadInBackground() {
        // Only the "Raw" case of AppUtils.isLoggedIn() uploads; otherwise events just stay in memory.
        if (trackEvents.isEmpty() || !AppUtils.isLoggedIn()) {
            return;
        }
        Timber.d("=====TRACK==BACKGROUND=====");

        // Any new record is created here, before the checks; the count and time read here are the
        // values before any reset below.
        TrackUserInfo trackUserInfo = getOrCreateCurrentUserInfo();
        final int uploadCount = trackUserInfo.getUploadCount();
        long lastTime = trackUserInfo.getLastUploadTime();
        // Compared below against 5 * 60 * 1000 = 300000.
        long diffTime = DateUtil.getTimeDifference(lastTime, System.currentTimeMillis());

        // When DateUtil.isToday is false for the last upload time, for instance a first upload at
        // time 0, upload right away.
        if (!DateUtil.isToday(lastTime)) {
            // A new day resets the count to 0 and saves it before uploading.
            trackUserInfo.setUploadCount(0);
            saveUserInfoList();
            uploadEvents(trackUserInfo);
        } else {
            // On the same day with 600 buffered events, a count of 0, 1 or 2 uploads; with a count
            // of 3 it falls through to the time check.
            if (uploadCount <= 2 && trackEvents.size() >= THRESHOLD) {
                uploadEvents(trackUserInfo);
            } else if (diffTime > 5 * 60 * 1000) {
                // Events are copied to the database but also stay in memory.
                AppDatabase.getInstance().eventTrackDao().insertAll(trackEvents);
            } else {
                Timber.d("Not satisfy the condition of uploading data.");
            }
        }
    }

    /**
     * Saves the whole list under the key that initTracking reads back.
     */
    public static void saveUserInfoList() {
        UserInfoList userInfoList1 = new UserInfoList();
        userInfoList1.setUserInfos(userInfoList);
        String dataStr = new Gson().toJson(userInfoList1);
        LocalStore.INSTANCE.putString("event_track_upload_data", dataStr);
    }

    /**
     * Drops the buffered events without sending them when getTrackDataStr returns "" or the
     * compressed text is over 98304 bytes.
     */
    public static void uploadEvents(TrackUserInfo trackUserInfo) {
        StringBuilder allData = new StringBuilder();
        String compressedData = getTrackDataStr(allData);

        if (compressedData.equals("")) {
            trackEvents.clear();
            AppDatabase.getInstance().eventTrackDao().deleteAll();
            return;
        }
        if (compressedData.getBytes().length > OVERSIZE / 32) {
            Timber.d("Upload data oversize");
            trackEvents.clear();
            AppDatabase.getInstance().eventTrackDao().deleteAll();
            return;
        }

        // Newlines from Base64.DEFAULT are removed before sending.
        uploadTrackInfos(compressedData.replaceAll("\n", "")).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    Timber.d("=====TRACK==UPLOADED=====");
                    int index = getUserInfoIndex(trackUserInfo);
                    // When the record is no longer in the list, the success is not recorded.
                    if (index != -1) {
                        // The instance is the one from getOrCreateCurrentUserInfo, so this changes
                        // the list entry; it is written back and persisted.
                        trackUserInfo.setUploadCount(trackUserInfo.getUploadCount() + 1);
                        trackUserInfo.setLastUploadTime(System.currentTimeMillis());
                        getUserInfoList().set(index, trackUserInfo);
                        persistUserInfos();
                    }
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                    Timber.d(ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                } else {
                    // Logs a fixed message for error codes that ErrorUtil does not recognize.
                    Timber.d("未知错误");
                }
            }
        });

        // clear up
        trackEvents.clear();
        AppDatabase.getInstance().eventTrackDao().deleteAll();
    }
}
