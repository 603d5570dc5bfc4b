/*
 * Builds authenticated requests for the alarm history, calendar and read-status endpoints, and
 * syncs alarm history into the local database. syncMessages starts one paged fetch per
 * classification. fetchAlarmPage requests pages of 1000 and recurses, merging every page into one
 * shared ResponseData. It then hands the merged list to a worker thread, which keys each message,
 * inserts messages and chats in one transaction and emits on a ReplaySubject. zipAlarmRequests
 * waits for every classification and reduces the results to one code, while the fetching flag and
 * a database key captured at the start keep full syncs from overlapping and drop results when the
 * active database changes.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.db.dao.model.DeviceIntChannelIdBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.AlarmReadStatusBean;
import com.huawei.holosens.ui.message.data.ClassificationBean;
import com.huawei.holosens.ui.message.data.MonthSpec;
import com.huawei.holosens.ui.message.data.MsgMonthCalendar;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.DeviceTypeUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.MessageUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.subjects.ReplaySubject;

/**
 * A single-instance enum, so the two public fields below are shared by every caller.
 */
public enum ApiForMessage {
    INSTANCE;

    /**
     * syncMessages issues one history request per entry, so its zipped result waits on all nine
     * classifications.
     */
    public final String[] classifications = {
            "INTELLIGENT", "DEVICE", "TARGET", "CROWD", "THIRDPARTY_INTELLIGENT", "SYS_MESSAGE",
            "TARGET_DET", "BLACKLIST", "STRANGER"
    };
    /**
     * True while a full sync (null channelId) runs, and syncMessages returns null rather than
     * start another. It is cleared by combineResults, by the sync subscriber, or by the save
     * methods when the database key no longer matches.
     */
    public AtomicBoolean fetching = new AtomicBoolean(false);

    /**
     * 移除NVR、MEdge设备的掉线消息
     */
    public void removeOfflineNvrMessages(String classification, List<Message> messages) {
        // Only the "DEVICE" and "device_exception" classifications are filtered; other lists are
        // left untouched. The list must be non-null and support Iterator.remove, and null entries
        // stay in it.
        if ("DEVICE".equals(classification)
                || "device_exception".equals(classification)) {
            Iterator<Message> iterator = messages.iterator();
            while (iterator.hasNext()) {
                Message message = iterator.next();
                if (message != null && "device_offline".equals(message.getEventType())) {
                    // NVR或MEdge设备的掉线消息直接移除
                    if ("NVR".equals(message.getDeviceType()) || "MEdge".equals(message.getDeviceType())) {
                        // Removing through the iterator lets the loop delete while walking the
                        // list without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Does the same NVR/MEdge offline removal, but only for the "device_alarm" classification that
     * fetchAlarmList passes. A null list is skipped, but classification must be non-null.
     */
    public final void filterDeviceAlarms(String classification, List<Message> messages) {
        if (classification.equals("device_alarm") && messages != null) {
            Iterator<Message> iterator = messages.iterator();
            while (iterator.hasNext()) {
                Message message = iterator.next();
                if (message != null && "device_offline".equals(message.getEventType())) {
                    // NVR,Medge设备掉线的话，就不要了
                    if ("NVR".equals(message.getDeviceType()) || "MEdge".equals(message.getDeviceType())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    // 升级消息或者云存消息特殊处理
    public final void processSystemAlarms(String classification, List<Message> messages) {
        // 系统消息
        if ("system_alarm".equals(classification) && messages != null) {
            // Keeps only upgrade, cloud-storage and one-touch-call messages and gives each kept
            // one a device key; every other entry, null ones included, is removed. The checks run
            // in that order, so a message flagged as both upgrade and cloud-storage is handled as
            // an upgrade.
            Iterator<Message> iterator = messages.iterator();
            StringBuilder stringBuilder = new StringBuilder();
            while (iterator.hasNext()) {
                Message message = iterator.next();
                if (message != null
                        && (message.isUpgradeMsg() || message.isCloudStorageMsg() || message.isOneTouchCallMsg())) {
                    // One builder serves every message and is cleared here, so each key starts
                    // empty.
                    stringBuilder.delete(0, stringBuilder.length());
                    // msgId为空的升级消息直接移除
                    if (message.isUpgradeMsg()) {
                        if (TextUtils.isEmpty(message.getMsgId())) {
                            iterator.remove();
                            continue;
                        }
                        // Expects msgId to hold at least two "_"-separated parts; "A_B_C" gives
                        // the key "A/B" and the rest is ignored.
                        String[] message1 = message.getMsgId().split("_");
                        stringBuilder.append(message1[0]);
                        stringBuilder.append("/");
                        stringBuilder.append(message1[1]);
                    } else if (message.isOneTouchCallMsg()) {
                        if (!TextUtils.isEmpty(message.getSender())) {
                            // 一键通仅仅显示已读
                            message.setReadStatus(1);
                            // Every "-" becomes "/", so sender "A-B-C" gives the key "A/B/C".
                            stringBuilder.append(message.getSender().replace("-", "/"));
                        } else {
                            // With an empty sender the message stays in the list, but its key
                            // setup and read flag are skipped.
                            continue;
                        }
                    } else {// 云存
                        if (TextUtils.isEmpty(message.getSender())) {
                            iterator.remove();
                            continue;
                        }
                        // Missing parts default to empty here, unlike upgrade keys: sender "A"
                        // gives "A/".
                        String[] sender = message.getSender().split("-");
                        stringBuilder.append(ArrayUtil.getOrDefault(sender, 0, ""));
                        stringBuilder.append("/");
                        stringBuilder.append(ArrayUtil.getOrDefault(sender, 1, ""));
                    }
                    // 云存和升级一键通单独处理,使用独立的key
                    message.initDeviceUpgradeMsg(stringBuilder.toString(), false);
                } else {
                    // 其他情况移除一下
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Requests the month calendar for one classification under the given filter. condition must be
     * non-null, and enterprise users also send their current enterprise id.
     */
    public Observable<ResponseData<MsgMonthCalendar>> getMonthCalendar(MonthSpec month, String classification, FilterCondition condition) {
        String url = "/v1/{user_id}/alarms/calendar".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> queryParam = new HashMap<>();
        if (AppUtils.isEnterpriseUser()) {
            queryParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        // getMonth() is shifted by one and zero-padded, so getMonth() 8 in year Y sends "Y-09" and
        // getMonth() 10 sends "Y-11".
        int currentMonth = month.getMonth() + 1;
        String strMonth = currentMonth < 10 ? "0" + currentMonth : String.valueOf(currentMonth);
        queryParam.put("date", month.getYear() + "-" + strMonth);

        // 根据分类获取对应的事件类型列表
        queryParam.put("alarm_types", MessageUtil.getClassifications(classification, condition.getAlarmTypes()));
        // Channels are sent only when the device string parses to at least one channel; otherwise
        // the query has no channels key.
        if (!TextUtils.isEmpty(condition.getDevices())) {
            List<DeviceChannelIdBean> channelList = DeviceTypeUtil.parseChannelIds(condition.getDevices());
            if (!channelList.isEmpty()) {
                queryParam.put("channels", channelList);
            }
        }
        param.putAll(queryParam);
        return HttpApig.ops.requestWithParam(url, param, new TypeToken<MsgMonthCalendar>() {
        }.getType());
    }


    /**
     * Starts paging at offset and returns the subject at once. responseData is the accumulator
     * shared by every page of this fetch. The ReplaySubject holds the merged result for
     * subscribers that attach after it is emitted, such as Observable.zip in syncMessages.
     */
    public Observable<ResponseData<AlarmListBean>> fetchAlarmsObservable(String type, String from, String to, @Nullable String channelId,
                                                                         String dbKey, int offset, final boolean offLine) {
        final ResponseData<AlarmListBean> responseData = new ResponseData<>();
        final ReplaySubject<ResponseData<AlarmListBean>> subject = ReplaySubject.create();
        fetchAlarmPage(offset, type, responseData, subject, from, to, channelId, dbKey, offLine);
        return subject.asObservable();
    }

    /**
     * Posts the classification and the uuid list to the read-status endpoint; the list is sent as
     * given.
     */
    public Observable<ResponseData<Object>> markAlarmsReadStatus(String classification, List<String> alarmUuid) {
        String url = "/v2/{user_id}/alarms/history/read-status".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> queryParam = new HashMap<>();
        if (AppUtils.isEnterpriseUser()) {
            queryParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        queryParam.put("classification", classification);
        queryParam.put("alarm_uuids", alarmUuid);
        param.putAll(queryParam);
        return HttpApig.ops.requestWithTypeParam(url, param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Looks up specific alarms by uuid on the v2 history path and leaves the response untyped as
     * Object.
     */
    public Observable<ResponseData<Object>> getAlarmsByUuids(String classification, List<String> uuids) {
        String url = "/v2/{user_id}/alarms/history".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> queryParam = new HashMap<>();
        if (AppUtils.isEnterpriseUser()) {
            queryParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        queryParam.put("classification", classification);
        queryParam.put("alarm_uuids", uuids);
        param.putAll(queryParam);
        return HttpApig.ops.request(url, param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Clears the message's pictures, body and task state, and recomputes its title. The matching
     * Chat is keyed "upgrade" with type 2 for upgrade events, and by device channel id with type 0
     * otherwise. Both are written back only when m is true; with m false only the in-memory
     * message changes. getEventType must be non-null.
     */
    public void resetDeviceMessage(Message message, boolean m) {
        message.setThumbnailUrl(null);
        message.setPicUrlLarge(null);
        message.setState(0);
        message.setTitle(message.computeTitle());
        message.setBody("");
        message.setTask(false);
        message.setTaskState(0);
        Chat chat;
        if (message.getEventType().contains("upgrade")) {
            chat = new Chat("upgrade", 2);
        } else {
            chat = new Chat(message.getDeviceChannelId(), 0);
        }
        if (m) {
            AppDatabase database = AppDatabase.getInstance();
            database.messageDao().update(message);
            database.chatDao().update(chat);
        }
    }

    /**
     * 将通道ID字符串解析后放入channels参数
     */
    public final void putChannels(HashMap<String, Object> queryParam, @NotNull String ids) {
        // Uses the integer channel-id parser, unlike fetchAlarmList and getMonthCalendar; channels
        // is left out when nothing parses.
        if (!TextUtils.isEmpty(ids)) {
            List<DeviceIntChannelIdBean> channelList = DeviceTypeUtil.parseIntChannelIds(ids);
            if (!channelList.isEmpty()) {
                queryParam.put("channels", channelList);
            }
        }
    }

    /**
     * An empty key always counts as a mismatch, so work tagged with no key is discarded. Otherwise
     * this is true when the active database key differs from the one captured when the sync
     * started.
     */
    public final boolean isDbKeyMismatch(String dbKey) {
        if (TextUtils.isEmpty(dbKey)) {
            return true;
        }
        return !dbKey.equals(AppDatabase.getDbKey());
    }

    /**
     * Fetches one page of up to 1000 alarms at offset and merges it into responseData. A full page
     * starts the next page by recursion, and the last call persists the merged list and emits once
     * on subject. Every page of one fetch shares the same responseData and subject.
     */
    public final void fetchAlarmPage(final int offset, final String type, final ResponseData<AlarmListBean> responseData, final ReplaySubject<ResponseData<AlarmListBean>> subject,
                                final String from, final String to, @Nullable final String channelId, final String dbKey, final boolean offLine) {
        queryAlarmHistory(from, to, channelId, type, null, 1000, offset)
                .subscribe(new Action1<ResponseData<AlarmListBean>>() {
                    @Override
                    public void call(ResponseData<AlarmListBean> response) {
                        // 上一次的告警
                        AlarmListBean alarmBean = responseData.getData();
                        // 去掉NVR、MEdge设备的掉线消息
                        AlarmListBean lastAlarmBean = response.getData();
                        // Offline NVR and MEdge messages are stripped from each page before
                        // merging; the 1000 check below uses the page size as received.
                        int pageSize = -1;
                        // pageSize is taken before filtering, so a page of 1000 still counts as
                        // full after its NVR/MEdge offline alarms are removed; -1 marks a missing
                        // page body.
                        if (lastAlarmBean != null && lastAlarmBean.getAlarms() != null) {
                            pageSize = lastAlarmBean.getAlarms().size();
                            removeOfflineNvrMessages(type, lastAlarmBean.getAlarms());
                        }
                        if (response.isSuccess()) {
                            // The first successful page becomes the accumulator, and later pages
                            // are appended to its alarm list object.
                            if (alarmBean == null) {
                                responseData.setData(lastAlarmBean);
                            } else {
                                List<Message> messages = alarmBean.getAlarms();
                                if (messages != null && lastAlarmBean != null && lastAlarmBean.getAlarms() != null) {
                                    messages.addAll(lastAlarmBean.getAlarms());
                                }
                            }
                            // 本页拉满时继续拉取下一页
                            if (pageSize == 1000) {
                                // Offsets advance 0, 1000, ... 9000, so at most ten pages (10000
                                // alarms) are fetched; a full page at offset 9000 still ends
                                // paging.
                                if (offset < 9000) {
                                    // Returning here leaves saving and emitting to the callback of
                                    // the last page only.
                                    fetchAlarmPage(offset + 1000, type, responseData, subject, from, to, channelId, dbKey, offLine);
                                    return;
                                }
                            }
                            // The merged result is marked with code 1000 before saving, whatever
                            // code the last page carried.
                            responseData.setCode(1000);
                            if (responseData.getData() != null && responseData.getData().getAlarms() != null) {
                                // Database work runs on the thread pool. The subject is signalled
                                // only after the insert transaction, or not at all if the database
                                // key has changed.
                                ThreadPoolManager.getInstance().submitRunnable(() -> dispatchMessages(responseData.getData().getAlarms(), responseData, subject, dbKey, type, offLine));
                            } else {
                                // With nothing to store, the result is emitted at once on the
                                // callback thread.
                                subject.onNext(responseData);
                            }
                        } else {
                            // The "UAC.10020007" error code gets the same code 1000 that the
                            // success path sets; any other failure keeps the server's code.
                            if (!TextUtils.isEmpty(response.getErrorCode()) && response.getErrorCode().equals("UAC.10020007")) {
                                responseData.setCode(1000);
                            } else {
                                responseData.setCode(response.getCode());
                            }

                            // Alarms gathered from earlier pages are still saved on failure, and
                            // the subject receives the failure code after the save.
                            if (alarmBean != null && alarmBean.getAlarms() != null) {
                                ThreadPoolManager.getInstance().submitRunnable(() -> dispatchMessages(alarmBean.getAlarms(), responseData, subject, dbKey, type, offLine));
                            } else {
                                subject.onNext(responseData);
                            }
                        }
                    }
                });
    }

    /**
     * SYS_MESSAGE results need keys and chats that depend on their type, so they take the system
     * path; every other classification is stored as device alarms.
     */
    public final void dispatchMessages(List<Message> messages, ResponseData<AlarmListBean> responseData, ReplaySubject<ResponseData<AlarmListBean>> subject, String dbKey, String type, boolean offLine) {
        if (type.equals("SYS_MESSAGE")) {
            saveSystemMessages(messages, responseData, subject, dbKey, type, offLine);
        } else {
            saveAlarmMessages(messages, responseData, subject, dbKey, type, offLine);
        }
    }

    /**
     * Gives each message the key deviceId/channelId, so device "D1" on channel 3 becomes "D1/3",
     * and adds one type-0 Chat per message before inserting both. A stale database key at entry
     * clears fetching and drops the batch without emitting.
     */
    public final void saveAlarmMessages(List<Message> messages, final ResponseData<AlarmListBean> responseData, final ReplaySubject<ResponseData<AlarmListBean>> subject,
                                   String dbKey, String type, boolean offLine) {
        if (isDbKeyMismatch(dbKey)) {
            if (fetching.get()) {
                fetching.set(false);
            }
            return;
        }
        final AppDatabase database = AppDatabase.getInstance();
        final List<Chat> chats = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (Message message : messages) {
            // The builder is reused and cleared before each message so keys do not run together.
            stringBuilder.delete(0, stringBuilder.length());
            stringBuilder.append(message.getDeviceId());
            stringBuilder.append("/");

            int channelId = message.findChannelId();
            stringBuilder.append(channelId);
            message.initMessage(stringBuilder.toString(), message.getThumbnailUrl(), offLine);
            chats.add(new Chat(stringBuilder.toString(), 0));
        }

        // 再次校验当前数据库是否已切换
        if (!isDbKeyMismatch(dbKey)) {
            // Both inserts and the emission run in one transaction callback, so subscribers are
            // signalled only after the inserts, on this worker thread.
            AppDatabase.getInstance().runInTransaction(() -> {
                database.messageDao().insertAll(messages);
                database.chatDao().insertChats(chats);
                if (subject != null) {
                    subject.onNext(responseData);
                }
            });
        }
    }

    /**
     * Stores only upgrade, cloud-storage package and one-touch-call messages. Any other event type
     * leaves chat null and is dropped, so it is neither inserted nor given a chat. The
     * database-key checks and the transaction work as in saveAlarmMessages.
     */
    public final void saveSystemMessages(List<Message> messages, final ResponseData<AlarmListBean> responseData, final ReplaySubject<ResponseData<AlarmListBean>> subject,
                                    String dbKey, String type, boolean offLine) {
        if (isDbKeyMismatch(dbKey)) {
            if (fetching.get()) {
                fetching.set(false);
            }
            return;
        }
        final AppDatabase database = AppDatabase.getInstance();
        final List<Chat> chats = new ArrayList<>();
        final List<Message> messageList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (Message message : messages) {
            stringBuilder.delete(0, stringBuilder.length());
            Chat chat = null;
            // This uses contains, not equals, so upgrade_succeed and upgrade_failed both match,
            // and it is tested before the other types.
            if (message.getEventType().contains("upgrade")) {
                // msgId为空则跳过
                if (TextUtils.isEmpty(message.getMsgId())) {
                    continue;
                }
                // Needs at least two "_"-separated parts, so "A_B_C" yields the key "A/B". Every
                // upgrade message adds a Chat with the same key, "upgrade".
                String[] ids = message.getMsgId().split("_");
                stringBuilder.append(ids[0]);
                stringBuilder.append("/");
                stringBuilder.append(ids[1]);
                message.initDeviceUpgradeMsg(stringBuilder.toString(), offLine);
                chat = new Chat("upgrade", 2);
            } else if (message.getEventType().contains("cloud_storage_package_")) {
                if (!TextUtils.isEmpty(message.getSender())) {
                    // "A-B" gives the key "A/B"; a sender with no "-" gives "A/".
                    String[] sender = message.getSender().split("-");
                    stringBuilder.append(ArrayUtil.getOrDefault(sender, 0, ""));
                    stringBuilder.append("/");
                    stringBuilder.append(ArrayUtil.getOrDefault(sender, 1, ""));
                    message.initDeviceUpgradeMsg(stringBuilder.toString(), offLine);
                    // Every cloud-storage message adds a type-2 Chat with the same key,
                    // "cloud_storage".
                    chat = new Chat("cloud_storage", 2);
                } else {// sender为空则跳过
                    continue;
                }
            } else if (message.getEventType().equals("one_touch_call")) {
                // Every "-" in sender becomes "/", so "A-B" gives the key "A/B". Unlike the two
                // types above, each key here gets its own type-0 Chat.
                stringBuilder.append(message.getSender().replace("-", "/"));
                message.initOneTouchCallMsg(stringBuilder.toString(), offLine);
                chat = new Chat(stringBuilder.toString(), 0);
            }
            // One chat is added per kept message, so upgrade and cloud-storage chats repeat the
            // same key in the batch.
            if (chat != null) {
                chats.add(chat);
                messageList.add(message);
            }
        }
        // 再次校验当前数据库是否已切换
        if (!isDbKeyMismatch(dbKey)) {
            AppDatabase.getInstance().runInTransaction(() -> {
                database.messageDao().insertAll(messageList);
                database.chatDao().insertChats(chats);
                if (subject != null) {
                    subject.onNext(responseData);
                }
            });
        }
    }

    // startTime为空时取上次同步的时间
    // channelId不为空时不做并发拦截，直接返回合并后的请求
    public Observable<ResponseData> syncMessages(String startTime, final String endTime, @Nullable final String channelId) {
        // Only a full sync (null channelId) takes the fetching guard. A second full sync while one
        // runs returns null at once, while channel-scoped syncs are never blocked.
        if (channelId == null) {
            if (fetching.get()) {
                return null;
            }
            fetching.set(true);
        }

        // A null startTime resumes from the stored sync start time. If none is stored, the flag is
        // released and nothing is fetched.
        final String from = startTime == null ? DateUtil.getMsgFetchStartTime() : startTime;
        if (startTime == null && TextUtils.isEmpty(from)) {
            fetching.set(false);
            return null;
        }
        // A null endTime means the current time.
        final String to = endTime == null ? DateUtil.getCurrentTime() : endTime;
        List<Observable<ResponseData<AlarmListBean>>> observables = new ArrayList<>();
        // The key is captured once, so each page's save can tell whether the database changed
        // during the sync.
        final String dbKey = AppDatabase.getDbKey();
        for (String classification : classifications) {
            observables.add(fetchAlarmsObservable(classification, from, to, channelId, dbKey, 0, false));
        }

        // Channel-scoped syncs hand the zipped result to the caller and leave fetching alone (m
        // false); full syncs subscribe here and return null.
        if (channelId != null) {
            return zipAlarmRequests(observables, false);
        } else {
            zipAlarmRequests(observables, true).subscribe(new Action1<ResponseData>() {
                @Override
                public void call(ResponseData responseData) {
                    PreferenceDao dao = AppDatabase.getInstance().preferenceDao();
                    int retry = dao.getInt("msg_fetch_retry_count");
                    // On failure the stored start time is kept, so the next sync retries the same
                    // range, but only while retry is at most 1 and from is a valid timestamp.
                    // Trace: failures that read retry 0 and then 1 store 1 and 2; a third failure
                    // reads 2, saves to as the new start and resets retry to 0.
                    if (responseData.getCode() != ResponseData.SUCCESS_CODE && retry <= 1 && DateUtil.isDateValid(from, "yyyy-MM-dd HH:mm:ss")) {
                        retry++;
                    } else {
                        // 保存本次同步的结束时间
                        dao.insert(new Preference("msg_fetch_time", to));
                        retry = 0;
                    }
                    dao.insert(new Preference("msg_fetch_retry_count", retry));
                    // Listeners on "message_fetch_finish" receive the combined code. fetching was
                    // already cleared in combineResults and is cleared again here.
                    LiveEventBus.get("message_fetch_finish").post(responseData);
                    fetching.set(false);
                }
            });
        }

        // Full syncs return null, and callers learn the outcome from the event bus.
        return null;
    }

    /**
     * Posts to the v1 history path, which queryAlarmHistory and sync paging use.
     */
    public final Observable<ResponseData<AlarmListBean>> requestAlarmHistory(BaseRequestParam param, String userId) {
        String url = "/v1/{user_id}/alarms/history".replace("{user_id}", userId);
        return HttpApig.ops.requestWithParam(url, param, new TypeToken<AlarmListBean>() {
        }.getType());
    }

    /**
     * Sends the same request on the v2 history path, used by fetchAlarmList.
     */
    public final Observable<ResponseData<AlarmListBean>> requestAlarmHistoryV2(BaseRequestParam param, String userId) {
        String url = "/v2/{user_id}/alarms/history".replace("{user_id}", userId);
        return HttpApig.ops.requestWithParam(url, param, new TypeToken<AlarmListBean>() {
        }.getType());
    }

    /**
     * Builds a v1 history query. Channels, times and alarm_type are added only when non-empty,
     * pictures are never requested, and enterprise_id is added when user_type is 1.
     */
    public Observable<ResponseData<AlarmListBean>> queryAlarmHistory(String from, String to, String channelId, String classification,
                                                                    String alarmType, int limit, int offset) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        HashMap<String, Object> query = new HashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        String userId = store.getString("user_id");
        if (!TextUtils.isEmpty(channelId)) {
            putChannels(query, channelId);
        }
        if (!TextUtils.isEmpty(from)) {
            query.put("start_time", from);
        }
        if (!TextUtils.isEmpty(to)) {
            query.put("end_time", to);
        }
        if (!TextUtils.isEmpty(alarmType)) {
            query.put("alarm_type", alarmType);
        }
        if (store.getInt("user_type") == 1) {
            query.put("enterprise_id", store.getString("current_enterprirse"));
        }
        query.put("classification", classification);
        query.put("limit", limit);
        query.put("offset", offset);
        query.put("not_need_picture", Boolean.TRUE);
        param.putAll(query);
        return requestAlarmHistory(param, userId);
    }

    /**
     * Fetches read-status tags from the v2 endpoint; apart from auth headers, only enterprise_id
     * is sent, and only for enterprise users.
     */
    public Observable<ResponseData<AlarmReadStatusBean>> getAlarmReadStatus() {
        String url = "/v2/{user_id}/alarms/history/tag-read-status".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> queryParam = new HashMap<>();
        if (AppUtils.isEnterpriseUser()) {
            queryParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(queryParam);
        return HttpApig.ops.requestByParam(url, param, new TypeToken<AlarmReadStatusBean>() {
        }.getType());
    }

    /**
     * Builds a new mutable list of the seven system types on every call, so a bean that receives
     * it shares nothing with other calls.
     */
    @NonNull
    public final ArrayList<String> getSystemAlarmTypes() {
        ArrayList<String> alarmTypes = new ArrayList<>();
        alarmTypes.add("upgrade_failed");
        alarmTypes.add("upgrade_succeed");
        alarmTypes.add("one_touch_call");
        alarmTypes.add("cloud_storage_package_opening");
        alarmTypes.add("cloud_storage_package_automatic_renewal");
        alarmTypes.add("cloud_storage_package_due_soon");
        alarmTypes.add("cloud_storage_package_due");
        return alarmTypes;
    }

    /**
     * Queries v2 history with optional filters, then trims the page for display: "device_alarm"
     * loses NVR/MEdge offline alarms, and "system_alarm" keeps only upgrade, cloud-storage and
     * one-touch-call messages. A negative offset leaves the offset parameter out.
     */
    public Observable<ResponseData<AlarmListBean>> fetchAlarmList(String classification, String from, String to, String channelId, List<ClassificationBean> types, String alarmId, String minAlarmTime, int limit, int offset) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        HashMap<String, Object> query = new HashMap<>();
        String userId = LocalStore.INSTANCE.getString("user_id");
        if (!TextUtils.isEmpty(channelId)) {
            List<DeviceChannelIdBean> channelList = DeviceTypeUtil.parseChannelIds(channelId);
            if (!channelList.isEmpty()) {
                query.put("channels", channelList);
            }
        }
        if (!TextUtils.isEmpty(alarmId)) {
            query.put("id", alarmId);
        }
        if (!TextUtils.isEmpty(minAlarmTime)) {
            query.put("min_alarm_time", minAlarmTime);
        }
        if (!TextUtils.isEmpty(from)) {
            query.put("start_time", from);
        }
        if (!TextUtils.isEmpty(to)) {
            query.put("end_time", to);
        }
        if (!ArrayUtil.isEmpty(types)) {
            // When the filter feature is on, each bean's alarm-type list is expanded in place, so
            // the caller's ClassificationBean objects change.
            if (AppUtils.isAlarmTypeFilterEnabled()) {
                // 补全关联的告警类型
                for (ClassificationBean type : types) {
                    // An empty SYS_MSG list is replaced by all seven system types; an empty list
                    // in any other classification stays empty and is sent as it is.
                    if (ArrayUtil.isEmpty(type.getAlarmTypes())) {
                        if ("SYS_MSG".equals(type.getClassification())) {
                            type.setAlarmTypes(getSystemAlarmTypes());
                        }
                        continue;
                    }
                    List<String> alarmType = type.getAlarmTypes();
                    // device_offline also requests channel_offline, upgrade_succeed pulls in
                    // upgrade_failed, and cloud_storage_package_opening pulls in the renewal,
                    // due-soon and due types.
                    if ("DEVICE".equals(type.getClassification()) && alarmType.contains("device_offline")) {
                        alarmType.add("channel_offline");
                    } else if ("SYS_MSG".equals(type.getClassification())) {
                        if (alarmType.contains("upgrade_succeed")) {
                            alarmType.add("upgrade_failed");
                        }
                        if (alarmType.contains("cloud_storage_package_opening")) {
                            alarmType.add("cloud_storage_package_automatic_renewal");
                            alarmType.add("cloud_storage_package_due_soon");
                            alarmType.add("cloud_storage_package_due");
                        }
                    }
                }
            }
            query.put("alarm_types", types);
        }
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            query.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        if (offset >= 0) {
            query.put("offset", offset);
        }
        query.put("limit", limit);
        query.put("not_need_picture", true);
        param.putAll(query);
        // flatMap with Observable.just only filters the page in place, and a response without data
        // passes through unchanged.
        return requestAlarmHistoryV2(param, userId).flatMap(new Func1<ResponseData<AlarmListBean>, Observable<ResponseData<AlarmListBean>>>() {
            @Override
            public Observable<ResponseData<AlarmListBean>> call(ResponseData<AlarmListBean> response) {
                if (response.isDataNotNull()) {
                    filterDeviceAlarms(classification, response.getData().getAlarms());
                    processSystemAlarms(classification, response.getData().getAlarms());
                }
                return Observable.just(response);
            }
        });
    }

    /**
     * Observable.zip emits only after every source has emitted, pairing their nth items. Each
     * fetch subject emits at most once, so this gives at most one combined result.
     */
    @NotNull
    public final Observable<ResponseData> zipAlarmRequests(List<Observable<ResponseData<AlarmListBean>>> observables, boolean m) {
        return Observable.zip(observables, new FuncN<ResponseData>() {
            @Override
            public ResponseData call(final Object... args) {
                return combineResults(m, args);
            }
        });
    }

    /**
     * With m true, fetching is released as soon as all results arrive. The code starts at 1000 and
     * becomes 4000 at the first source whose code is not SUCCESS_CODE, which also sets the v1
     * history template as request URL; an empty args array keeps 1000.
     */
    private ResponseData combineResults(boolean m, Object[] args) {
        if (m) {
            fetching.set(false);
        }
        // 任一请求失败则整体标记为失败
        ResponseData responseData = new ResponseData();
        responseData.setCode(1000);
        for (Object arg : args) {
            ResponseData r = (ResponseData<AlarmListBean>) arg;
            if (r.getCode() != ResponseData.SUCCESS_CODE) {
                responseData.setCode(4000);
                responseData.setRequestUrl("/v1/{user_id}/alarms/history");
                break;
            }
        }
        return responseData;
    }
}
