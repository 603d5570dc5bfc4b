/*
 * Feeds device lists from two sources into one stream. loadDevices returns a serialized
 * ReplaySubject. It may receive a list read from the local DeviceDao on a ThreadPoolManager
 * worker, and the platform list from Api.Imp, and neither emission waits for the other. The
 * subject is not completed here, so subscribers receive only onNext values. queryDeviceList builds
 * the local response by counting online devices and setting code 1000.
 */
package com.huawei.holosens.ui.devices.list.data;

import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

import timber.log.Timber;

/**
 * 获取设备列表
 *
 */
public enum DeviceListRepository {
    INSTANCE;

    /**
     * 获取设备列表：本地数据库数据与平台数据依次推送到返回的 Observable
     *
     * @param body    平台查询参数
     * @param refresh 为 true 时，即使网络可用也读取本地数据库
     */
    public Observable<ResponseData<DeviceListBean>> loadDevices(Map<String, Object> body, boolean refresh) {
        // ReplaySubject replays earlier values to late subscribers, so a caller subscribing after
        // this method returns still gets both lists. toSerialized is needed because onNext is
        // called from the worker thread and from the network callback.
        Subject<ResponseData<DeviceListBean>, ResponseData<DeviceListBean>> subject =
                ReplaySubject.<ResponseData<DeviceListBean>>create().toSerialized();

        boolean isNetAvailable = AppUtils.isNetworkAvailable();

        // Network availability is sampled once, so both the database task and the network request
        // decide on the same value.
        if (!isNetAvailable || refresh) {
            ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                @Override
                public void run() {
                    DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();

                    Timber.i("load device from db - start");

                    // The task runs only when offline or when refresh is true. Offline, it always
                    // emits the database list. With refresh true while online, it emits only if
                    // the table is not empty. For example, an online refresh with an empty table
                    // emits nothing here, so subscribers receive only the platform list.
                    if (!refresh || !deviceDao.isEmpty() || !isNetAvailable) {
                        ResponseData<DeviceListBean> responseData = queryDeviceList(deviceDao);
                        Timber.i("load device from db - finish, device total: %d", responseData.getData().getDevices().size());
                        subject.onNext(responseData);
                    }
                }
            });
        }

        if (isNetAvailable) {
            Observable<ResponseData<DeviceListBean>> observable;
            // user_type 0, which is also the default when nothing is stored, fetches all devices.
            // Any other value asks for the current enterprise's list, with enterprise type "0" and
            // the caller's body.
            int userType = LocalStore.INSTANCE.getInt("user_type", 0);
            if (userType == 0) {
                observable = Api.Imp.getAllDevices();
            } else {
                String enterpriseType = "0";
                String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
                observable = Api.Imp.getDeviceListByOrg(enterpriseId, enterpriseType, body);
            }
            observable.subscribe(new Action1<ResponseData<DeviceListBean>>() {
                @Override
                public void call(ResponseData<DeviceListBean> result) {
                    subject.onNext(result);
                }
            });
        }

        return subject.asObservable();
    }

    /**
     * Reads every stored device and counts states equal to "ONLINE" ignoring case. For example,
     * ONLINE, online and OFFLINE give a total of 3 and an online count of 2. The response always
     * carries code 1000, since the local read has no failure code.
     */
    public final ResponseData<DeviceListBean> queryDeviceList(DeviceDao deviceDao) {
        List<Device> devices = deviceDao.getAllDevices();

        DeviceListBean deviceListBean = new DeviceListBean();
        deviceListBean.setDevices(devices);
        deviceListBean.setDeviceTotal(devices.size());

        int online = 0;
        for (int i = 0; i < devices.size(); i++) {
            if ("ONLINE".equalsIgnoreCase(devices.get(i).getDeviceState())) {
                online++;
            }
        }
        deviceListBean.setOnlineTotal(online);

        ResponseData<DeviceListBean> responseData = new ResponseData<>();
        responseData.setCode(1000);
        responseData.setData(deviceListBean);
        return responseData;
    }
}
