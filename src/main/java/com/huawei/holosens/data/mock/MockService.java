/*
 * Builds ResponseData results with code 1000 from the local AppDatabase instead of a network call.
 * emitDevices and emitChannels first refresh chat unread state, then read every device or channel
 * and push one result into the caller's ReplaySubject. resetMockData prunes old messages,
 * operations and chats, rebuilds chat state through seedDatabase, then pushes a bare success
 * result. resetMockDataAsync runs that reset on the ThreadPoolManager pool and hands back the
 * subject, so the database work happens off the calling thread. The subject-based methods only
 * call onNext and never onCompleted, so subscribers get one value and no completion signal.
 */
package com.huawei.holosens.data.mock;

import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.versioninfo.data.model.VersionInfoBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.VersionInfoUtil;

import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

/**
 * mock数据服务
 */
public final class MockService {

    /**
     * 初始化会话项状态
     */
    public static void seedDatabase() {
        AppDatabase appDatabase = AppDatabase.getInstance();
        appDatabase.chatDao().updateTimeFromMessages(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        appDatabase.chatDao().updateTopFromChannel();
        appDatabase.chatDao().updateUpgradeTime(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        // The stored preference defaults to false, so the upgrade chat is not pinned until that
        // flag has been saved.
        appDatabase.chatDao().setUpgradeTop(LocalStore.INSTANCE.getBoolean("device_upgrade_message_top", false));
    }

    /**
     * 重置mock数据
     *
     * @param subject subject
     */
    public static void resetMockData(ReplaySubject<ResponseData> subject) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(1000);
        AppDatabase appDatabase = AppDatabase.getInstance();
        // The cutoff is computed once, so messages, operations and chats are all pruned against
        // the same boundary.
        String time = DateUtil.getThreeDaysAgoIso();
        appDatabase.messageDao().deleteBefore(time);
        appDatabase.operationDao().deleteBefore(time);
        // seedDatabase runs after the message and operation deletes and before the chat deletes,
        // so chat state is rebuilt from the rows that survive the prune.
        seedDatabase();
        appDatabase.chatDao().deleteStaleChats();
        appDatabase.chatDao().deleteBefore(time);
        appDatabase.chatDao().updateUnreadForSystemAlarms(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        // Emitted only after every database step; if a DAO call throws, no value is pushed and the
        // exception leaves the method.
        subject.onNext(responseData);
    }

    /**
     * 构建版本信息结果
     *
     * @return Observable<ResponseData < List < VersionInfoBean>>>
     */
    public static Observable<ResponseData<List<VersionInfoBean>>> buildVersionInfoResponse() {
        ResponseData<List<VersionInfoBean>> responseData = new ResponseData<>();
        responseData.setCode(1000);
        responseData.setData(VersionInfoUtil.readVersionInfoList());
        return Observable.just(responseData);
    }

    /**
     * 发射设备
     *
     * @param subject subject
     */
    public static void emitDevices(ReplaySubject<ResponseData<List<Device>>> subject) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        // Unread counts are refreshed before the list is read, so a subscriber reacting to this
        // result sees updated chat state.
        appDatabase.chatDao().updateUnreadForDevices();
        List<Device> devices = appDatabase.deviceDao().getAllDevices();
        ResponseData<List<Device>> responseData = new ResponseData<>();
        responseData.setCode(1000);
        responseData.setData(devices);
        subject.onNext(responseData);
    }

    /**
     * 发射通道
     *
     * @param subject subject
     */
    public static void emitChannels(ReplaySubject<ResponseData<List<Channel>>> subject) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        appDatabase.chatDao().updateUnreadForDevices();
        List<Channel> channels = appDatabase.channelDao().getAllChannels();
        ResponseData<List<Channel>> responseData = new ResponseData<>();
        responseData.setCode(1000);
        responseData.setData(channels);
        subject.onNext(responseData);
    }

    /**
     * 重置模拟数据异步
     */
    public static Observable<ResponseData> resetMockDataAsync() {
        // A ReplaySubject keeps the value, so a caller that subscribes after the pool has finished
        // the reset still receives it.
        final ReplaySubject<ResponseData> subject = ReplaySubject.create();
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                resetMockData(subject);
            }
        });
        // asObservable hides the subject, so callers can subscribe but cannot push values of their
        // own.
        return subject.asObservable();
    }

}
