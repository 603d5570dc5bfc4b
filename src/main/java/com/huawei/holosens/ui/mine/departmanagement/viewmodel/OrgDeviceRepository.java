/*
 * Wraps the back-end requests for users, user organizations, device organizations, devices and
 * channels in one enum singleton, INSTANCE. Most methods follow the same steps. They fill a
 * LinkedHashMap with body fields, usually adding the enterprise id stored in LocalStore under
 * "current_enterprirse". They merge that map into a BaseRequestParam, add token headers built from
 * the stored "token", and hand back the Observable that Api.Imp returns. getChannelList instead
 * merges a read of the local channel table, done by buildChannelList, with a network fetch into
 * one replaying stream.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.DevOrgInfoResp;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.mine.departmanagement.data.AccountStatusBean;
import com.huawei.holosens.ui.mine.departmanagement.data.CaptchaCodeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.QueryUserAndOrg;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserInfo;
import com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

/**
 * A single constant and no fields, so every call reads the enterprise id and token from LocalStore
 * again instead of caching them.
 */
public enum OrgDeviceRepository {
    INSTANCE;

    public Observable<ResponseData<UserInfo>> getUserInfo(String userId) {
        BaseRequestParam param = new BaseRequestParam();
        // LinkedHashMap keeps the body fields in the order they are put, and that order carries
        // into the request when merged.
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_id", userId);
        // The enterprise comes from local storage, not from the caller, so switching the stored
        // enterprise changes every later request built this way.
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(p);
        // Headers are rebuilt on each call, so a token replaced in LocalStore is used from the
        // next request on.
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.getUserInfo(param);
    }

    public Observable<ResponseData<QueryUserAndOrg>> searchUsers(String nickname) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("nickname", nickname);
        // Only page 1 with size 10 is requested, and there is no parameter for asking for later
        // pages.
        p.put("page", 1);
        p.put("size", 10);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.queryUserOrgs(param);
    }

    /**
     * Sends the account and verification code, together with the current enterprise, to
     * Api.Imp.reinviteUser.
     */
    public Observable<ResponseData<Object>> verifyAccountCode(String account, String verificationCode) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("account", account);
        p.put("verification_code", verificationCode);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.reinviteUser(param);
    }

    /**
     * Unlike most methods here, the enterprise id comes from the argument rather than LocalStore,
     * and the request goes to Api.Imp.rejectEnterprise.
     */
    public Observable<ResponseData<Object>> getEnterpriseDetail(String enterpriseId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", enterpriseId);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.rejectEnterprise(param);
    }

    /**
     * No BaseRequestParam or token header is built here; only the stored enterprise id and the
     * parent id are passed to Api.Imp.getOrgByParentId.
     */
    public Observable<ResponseData<DevOrgs>> getDevOrgs(String parent) {
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        return Api.Imp.getOrgByParentId(enterpriseId, parent);
    }

    /**
     * Same inputs as getDevOrgs, but the ResponseData itself is returned instead of an Observable.
     */
    public ResponseData<DevOrgs> getDevOrgsSync(String parent) {
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        return Api.Imp.getOrgByParentIdSync(enterpriseId, parent);
    }

    public Observable<ResponseData<List<DevBean>>> getUserDevices(String userId, boolean containRoleDevice) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("user_id", userId);
        // containRoleDevice is passed through unchanged as need_org_power_devices.
        p.put("need_org_power_devices", containRoleDevice);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.getUserDeviceList(param);
    }

    public Observable<ResponseData<List<DevOrgBean>>> getUserDevOrgs(String userId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("user_id", userId);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.getUserDeviceOrgList(param);
    }

    /**
     * Returns a stream that can emit up to two results, one built from the local channel table and
     * one from the network. Online, table not empty, getLocal false: both are emitted. Online with
     * an empty table: only the network result. Offline: only the local result, even when the table
     * is empty, which then yields an empty list with total 0. With getLocal true and the network
     * available, the local read is skipped.
     */
    public Observable<ResponseData<ChannelListResult>> getChannelList(
            boolean getLocal,
            Map<String, Object> param,
            boolean containPublicChannel,
            boolean onlineFirst) {
        // ReplaySubject keeps every emitted value, so a subscriber that attaches after a result
        // arrived still receives it; toSerialized makes onNext safe when the pool thread and the
        // network callback emit at the same time.
        Subject<ResponseData<ChannelListResult>, ResponseData<ChannelListResult>> replay =
                ReplaySubject.<ResponseData<ChannelListResult>>create().toSerialized();
        //if network unavailable get local data
        boolean networkAvailable = AppUtils.isNetworkAvailable();
        // The emptiness check runs on the calling thread; only the full read and filtering in
        // buildChannelList is moved to the thread pool.
        ChannelDao dao = AppDatabase.getInstance().channelDao();
        // read the local table when it has data and getLocal is false, or when offline
        if ((!dao.isChannelTableEmpty() && !getLocal) || !networkAvailable) {
            // The runnable reads param later on a pool thread, and the same map also goes to the
            // network call below, so the caller should not change the map after this call.
            ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                @Override
                public void run() {
                    ResponseData<ChannelListResult> data = buildChannelList(dao, param, containPublicChannel);
                    replay.onNext(data);
                }
            });
        }

        if (networkAvailable) {
            if (onlineFirst) {
                // Results from the cached call are forwarded as received, with no null check.
                Api.Imp.getChannelListCached(param, containPublicChannel)
                        .subscribe(new Action1<ResponseData<ChannelListResult>>() {
                            @Override
                            public void call(ResponseData<ChannelListResult> result) {
                                replay.onNext(result);
                            }
                        });
            } else {
                // When onlineFirst is false the plain getChannelList call is used instead of the
                // cached one.
                Api.Imp.getChannelList(param, containPublicChannel)
                        .subscribe(new Action1<ResponseData<ChannelListResult>>() {
                            @Override
                            public void call(ResponseData<ChannelListResult> result) {
                                // A null network result is dropped, so in that case subscribers
                                // see only the local result, if one was read.
                                if (result != null) {
                                    replay.onNext(result);
                                }
                            }
                        });
            }
        }
        // asObservable hides the Subject, so callers can subscribe but cannot push values into it.
        return replay.asObservable();
    }

    /**
     * Takes only a device id and returns the ResponseData from Api.Imp.getDeviceChannels2
     * directly, with no local-table fallback.
     */
    public ResponseData<ChannelListResult> getChannelListSync(String deviceId) {
        return Api.Imp.getDeviceChannels2(deviceId);
    }

    public Observable<ResponseData<Object>> bindUserDevice(String userId, String deviceId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_id", userId);
        p.put("device_id", deviceId);
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.addSingleOperator(param);
    }

    /**
     * auth is sent as the int user_role; all fields, including userOrgId and the verification
     * code, go in one body to Api.Imp.inputUserInfo.
     */
    public Observable<ResponseData<Object>> addUser(String userOrgId, String username, String account, String jobTitle, String department, int auth, String verificationCode) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_org_id", userOrgId);
        p.put("nickname", username);
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("account", account);
        p.put("user_position", jobTitle);
        p.put("user_department", department);
        p.put("user_role", auth);
        p.put("verification_code", verificationCode);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.inputUserInfo(param);
    }

    public Observable<ResponseData<Object>> addUserOrg(String newOrg, String parentOrg) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("user_org_name", newOrg);
        p.put("parent_user_org_id", parentOrg);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.addUserOrg(param);
    }

    public Observable<ResponseData<Object>> assignDevices(String operator, List<String> deviceIds) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("operator", operator);
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // fastjson's JSON.toJSON turns the id list into a JSONArray before it is put into the
        // body; bindDevicesToOrg, deleteUsers and moveUsersToOrg do the same with their lists.
        p.put("device_ids", JSON.toJSON(deviceIds));
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.addUserDevices(param);
    }

    public Observable<ResponseData<Object>> bindDevicesToOrg(String userId, List<String> devOrgIds) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_id", userId);
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("device_org_ids", JSON.toJSON(devOrgIds));
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.batchModifyDeviceOrg(param);
    }

    public Observable<ResponseData<Object>> unbindUserOrg(String userId, String deviceOrgId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_id", userId);
        p.put("device_org_id", deviceOrgId);
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.deleteDeviceOrg(param);
    }

    public Observable<ResponseData<Object>> unbindUserDevice(String userId, String deviceId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_id", userId);
        p.put("device_id", deviceId);
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.deleteOperator(param);
    }

    public Observable<ResponseData<Object>> deleteUsers(List<String> userIds) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("user_ids", JSON.toJSON(userIds));
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.deleteEnterpriseUser(param);
    }

    public Observable<ResponseData<Object>> deleteUserOrg(String orgId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("user_org_id", orgId);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.deleteUserOrg(param);
    }

    /**
     * No body or headers are built; the Api.Imp call is returned as is.
     */
    public Observable<ResponseData<CaptchaCodeBean>> getCaptcha() {
        return Api.Imp.getCaptchaCode();
    }

    /**
     * The enterprise here comes from AppUtils.getCurrentEnterprise() rather than the LocalStore
     * key, and the userId argument is sent under user_org_id.
     */
    public Observable<ResponseData<List<OrgItemBean>>> getOrgItems(String userId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", AppUtils.getCurrentEnterprise());
        p.put("user_org_id", userId);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.selectUserOrg(param);
    }

    public Observable<ResponseData<EnterpriseInfo>> getEnterpriseInfo(String enterpriseId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", enterpriseId);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.getInviteEnterpriseInfo(param);
    }

    /**
     * Like getCaptcha, passes no parameters or headers.
     */
    public Observable<ResponseData<RoleUsersBean>> getRoleUsers() {
        return Api.Imp.queryRoleUsers();
    }

    public Observable<ResponseData<OrgItemBean>> getCurrentOrgItem() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.getTopUserOrg(param);
    }

    public Observable<ResponseData<UserOrgs>> getUserAndOrgs(String userOrgId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("user_org_id", userOrgId);
        // device_org_id is always the fixed string "0" in this request.
        p.put("device_org_id", "0");
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.getUserOrgs(param);
    }

    /**
     * The caller's enterprise id is sent to Api.Imp.joinEnterprise2.
     */
    public Observable<ResponseData<Object>> queryEnterpriseOrgs(String enterpriseId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", enterpriseId);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.joinEnterprise2(param);
    }


    /**
     * Builds a response from the local channel table with the same ChannelListResult type the
     * network calls give. If queryParam holds "device_id", only that device's channels are read;
     * otherwise all channels are read. States equal to ONLINE, ignoring case, are counted. When
     * containPublicChannel is false, UNALLOCATED channels are removed. Example: states ONLINE,
     * UNALLOCATED, OFFLINE with containPublicChannel false give a list of 2, total 2, onlineTotal
     * 1.
     */
    public final ResponseData<ChannelListResult> buildChannelList(
            ChannelDao dao,
            Map<String, Object> queryParam,
            boolean containPublicChannel) {
        List<Channel> channels;
        if (queryParam != null && queryParam.containsKey("device_id")) {
            // The cast requires the value under device_id to be a String; any other type throws
            // ClassCastException here, on the pool thread.
            String deviceId = (String) queryParam.get("device_id");
            channels = dao.getByParentDeviceId(deviceId);
        } else {
            channels = dao.getAllChannels();
        }
        int onlineTotal = 0;
        // size() is read again on each pass because entries are removed inside the loop.
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            String chanelState = channel.getChannelState();
            // A state cannot be both ONLINE and UNALLOCATED, so removals never lower onlineTotal;
            // a null state matches neither check and the channel is kept.
            if ("ONLINE".equalsIgnoreCase(chanelState)) {
                onlineTotal++;
            }
            if (!containPublicChannel && "UNALLOCATED".equalsIgnoreCase(chanelState)) {
                // Removing an entry shifts the next one into index i, and i-- makes the loop visit
                // that index again so it is not skipped; the list returned by the dao is changed
                // in place.
                channels.remove(i);
                i--;
            }
        }

        ChannelListResult result = new ChannelListResult();
        result.setChannels(channels);
        // total is taken after filtering, so it matches the size of the list set just above.
        result.setTotal(channels.size());
        result.setOnlineTotal(onlineTotal);

        ResponseData<ChannelListResult> data = new ResponseData<>();
        // 1000 is the same code loadUserOrgs in OrgDeviceViewModel sets on its merged result.
        data.setCode(1000);
        data.setData(result);
        return data;
    }

    public Observable<ResponseData<Object>> updateUser(String userId, String nickName, int auth) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_id", userId);
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("nickname", nickName);
        // auth goes out as user_role, the same field addUser uses.
        p.put("user_role", auth);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.modifyUserInfo(param);
    }

    public Observable<ResponseData<Object>> updateUserOrg(String orgName, String userOrgId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("user_org_name", orgName);
        p.put("user_org_id", userOrgId);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.modifyUserOrg(param);
    }

    public Observable<ResponseData<Object>> moveUsersToOrg(List<String> userIds, String targetOrgId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_ids", JSON.toJSON(userIds));
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        p.put("target_user_org_id", targetOrgId);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.moveUserOrg(param);
    }

    public Observable<ResponseData<List<AccountStatusBean>>> getAccountStatus(List<String> strings) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // Unlike the other list fields in this class, user_accounts is put in as the raw List,
        // without JSON.toJSON.
        p.put("user_accounts", strings);
        param.putAll(p);
        Map<String, Object> h = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(h);
        return Api.Imp.queryAccountStatus(param);
    }

    public Observable<ResponseData<DevOrgInfoResp>> getDevOrgInfo(List<String> parents) {
        // A null list is treated as empty, so Api.Imp.getDeviceOrgs receives an empty String array
        // rather than null.
        if (parents == null) {
            parents = new ArrayList<>();
        }
        return Api.Imp.getDeviceOrgs(parents.toArray(new String[]{}));
    }
}
