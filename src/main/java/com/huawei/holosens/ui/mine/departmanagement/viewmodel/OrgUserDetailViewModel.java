/*
 * Loads a user's details, the role list, and the user's departments and devices, and sends status
 * changes, unbinding and deletion requests through OrgDeviceRepository. Each result goes to its
 * own MutableLiveData, which the screen observes. Most methods subscribe to one repository
 * Observable and store the ResponseData unchanged. loadUserDetail and loadDevicesAndOrgs instead
 * zip two requests into one ResponseData, whose code is the first failing code, or 1000 with
 * merged data. Nothing is cached here; calling a method again subscribes anew and overwrites the
 * held value.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserInfo;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 用户详情 ViewModel，提供用户详情、角色列表、用户设备组织数据加载能力.
 */
public class OrgUserDetailViewModel extends BaseViewModel {
    /**
     * Supplied by the factory; every load and action method subscribes to an Observable obtained
     * from it.
     */
    public OrgDeviceRepository repository;
    /**
     * Filled only by loadOrgList; loadDevicesAndOrgs delivers its departments through devOrgs
     * instead.
     */
    public MutableLiveData<ResponseData<List<DevOrgBean>>> orgList = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DevOrgs>> devOrgs = new MutableLiveData<>();
    public MutableLiveData<ResponseData<UserInfo>> userInfo = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> batchResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> updateResult = new MutableLiveData<>();
    /**
     * Set by resetUserPassword, whose request unbinds the user from a device.
     */
    public MutableLiveData<ResponseData<Object>> modifyResult = new MutableLiveData<>();
    /**
     * Set by modifyUserInfo, whose request unbinds the user from a department.
     */
    public MutableLiveData<ResponseData<Object>> assignResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<RoleUsersBean>> roleUsers = new MutableLiveData<>();

    public OrgUserDetailViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    /**
     * 获取解除用户部门关联的结果.
     *
     * @return MutableLiveData<ResponseData<Object>>
     */
    public MutableLiveData<ResponseData<Object>> getAssignResult() {
        return assignResult;
    }

    /**
     * 获取解除用户设备关联的结果.
     *
     * @return MutableLiveData<ResponseData<Object>>
     */
    public MutableLiveData<ResponseData<Object>> getModifyResult() {
        return modifyResult;
    }

    /**
     * 获取移除用户结果.
     *
     * @return MutableLiveData<ResponseData<Object>>
     */
    public MutableLiveData<ResponseData<Object>> getBatchResult() {
        return batchResult;
    }

    /**
     * 获取修改用户状态结果.
     *
     * @return MutableLiveData<ResponseData<Object>>
     */
    public MutableLiveData<ResponseData<Object>> getUpdateResult() {
        return updateResult;
    }

    /**
     * 获取用户的部门和设备数据.
     *
     * @return MutableLiveData<ResponseData<DevOrgs>>
     */
    public MutableLiveData<ResponseData<DevOrgs>> getDevOrgs() {
        return devOrgs;
    }

    /**
     * 获取用户所在的部门数据.
     *
     * @return MutableLiveData<ResponseData<List<DevOrgBean>>>
     */
    public MutableLiveData<ResponseData<List<DevOrgBean>>> getOrgList() {
        return orgList;
    }

    /**
     * 获取用户详情数据.
     *
     * @return MutableLiveData<ResponseData<UserInfo>>
     */
    public MutableLiveData<ResponseData<UserInfo>> getUserInfo() {
        return userInfo;
    }

    /**
     * 获取角色列表.
     *
     * @return MutableLiveData<ResponseData<RoleUsersBean>>
     */
    public MutableLiveData<ResponseData<RoleUsersBean>> getRoleUsers() {
        return roleUsers;
    }

    /**
     * 查询角色列表.
     */
    public void loadRoleUsers() {
        // The result is stored with setValue, which LiveData only allows on the main thread, so
        // this depends on the repository Observable emitting there.
        repository.getRoleUsers().subscribe(new Action1<ResponseData<RoleUsersBean>>() {
            @Override
            public void call(ResponseData<RoleUsersBean> result) {
                roleUsers.setValue(result);
            }
        });
    }

    /**
     * 查询用户详情.
     *
     * @param uid 用户id
     */
    public void loadUserDetail(String uid) {
        // zip waits until the user request and the current department request have each emitted,
        // then combines that pair once into a single ResponseData.
        Observable.zip(repository.getUserInfo(uid), repository.getCurrentOrgItem(),
                new Func2<ResponseData<UserInfo>, ResponseData<OrgItemBean>, ResponseData<UserInfo>>() {
                    @Override
                    public ResponseData<UserInfo> call(ResponseData<UserInfo> userInfoResponse,
                            ResponseData<OrgItemBean> orgItemResponse) {
                        ResponseData<UserInfo> responseData = new ResponseData<>();
                        // The user response is checked first, so when both fail its code is the
                        // one reported. Either failure yields a response carrying only a code and
                        // no data.
                        if (userInfoResponse.getCode() != ResponseData.SUCCESS_CODE) {
                            responseData.setCode(userInfoResponse.getCode());
                            return responseData;
                        }
                        if (orgItemResponse.getCode() != ResponseData.SUCCESS_CODE) {
                            responseData.setCode(orgItemResponse.getCode());
                            return responseData;
                        }
                        // When the user response has no data, a blank UserInfo stands in, so the
                        // department name can still be attached and observers receive non-null
                        // data.
                        UserInfo userInfo = new UserInfo();
                        if (userInfoResponse.isDataNotNull()) {
                            userInfo = userInfoResponse.getData();
                        }
                        if (orgItemResponse.isDataNotNull()) {
                            userInfo.setCurrentOrgName(orgItemResponse.getData().getOrgName());
                        }
                        responseData.setData(userInfo);
                        // The merged response gets code 1000 only after both inputs passed their
                        // SUCCESS_CODE checks.
                        responseData.setCode(1000);
                        return responseData;
                    }
                }).subscribe(new Action1<ResponseData<UserInfo>>() {
            @Override
            public void call(ResponseData<UserInfo> result) {
                // postValue may be called from any thread and hands the value to the main thread.
                // If several posts happen before it runs, only the last is delivered.
                userInfo.postValue(result);
            }
        });
    }

    /**
     * 查询用户组织列表.
     *
     * @param uid 用户id
     */
    public void loadOrgList(String uid) {
        // Feeds orgList directly from getUserDevOrgs, without the count copying that
        // loadDevicesAndOrgs applies.
        repository.getUserDevOrgs(uid).subscribe(new Action1<ResponseData<List<DevOrgBean>>>() {
            @Override
            public void call(ResponseData<List<DevOrgBean>> orgResult) {
                orgList.setValue(orgResult);
            }
        });
    }

    /**
     * 加载用户设备和部门列表.
     *
     * @param uid 用户id
     */
    public void loadDevicesAndOrgs(String uid) {
        // The false argument is passed unchanged to getUserDevices. The two requests are zipped so
        // that observers of devOrgs get departments and devices together.
        Observable.zip(repository.getUserDevOrgs(uid), repository.getUserDevices(uid, false),
                new Func2<ResponseData<List<DevOrgBean>>, ResponseData<List<DevBean>>, ResponseData<DevOrgs>>() {
                    @Override
                    public ResponseData<DevOrgs> call(ResponseData<List<DevOrgBean>> orgBeanList,
                            ResponseData<List<DevBean>> devBeanList) {
                        ResponseData<DevOrgs> devOrgs = new ResponseData<>();
                        // As in loadUserDetail, the department code is checked before the device
                        // code, and a failure returns a response with only a code.
                        if (orgBeanList.getCode() != ResponseData.SUCCESS_CODE) {
                            devOrgs.setCode(orgBeanList.getCode());
                            return devOrgs;
                        }
                        if (devBeanList.getCode() != ResponseData.SUCCESS_CODE) {
                            devOrgs.setCode(devBeanList.getCode());
                            return devOrgs;
                        }
                        DevOrgs devOrgsData = new DevOrgs();
                        if (orgBeanList.isDataNotNull()) {
                            // Departments have their camera counts filled from the totals before
                            // being stored. Absent data leaves the DevOrgs department list unset.
                            devOrgsData.setOrgList(fillCameraCounts(orgBeanList.getData()));
                        }
                        if (devBeanList.isDataNotNull()) {
                            devOrgsData.setDeviceList(devBeanList.getData());
                        }
                        devOrgs.setData(devOrgsData);
                        devOrgs.setCode(1000);
                        return devOrgs;
                    }
                }).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> devOrgsResponseData) {
                devOrgs.postValue(devOrgsResponseData);
            }
        });
    }

    /**
     * 用部门的摄像机总数和在线总数填充摄像机计数.
     *
     * @param orgBeans 部门列表
     * @return 填充后的部门列表，列表为空时返回新的空列表
     */
    public final List<DevOrgBean> fillCameraCounts(List<DevOrgBean> orgBeans) {
        // An input that ArrayUtil reports as empty is answered with a new list rather than the
        // argument itself.
        if (ArrayUtil.isCollectionEmpty(orgBeans)) {
            return new ArrayList<>();
        }

        // Beans are changed in place and the same list is returned, so the caller's list sees the
        // new counts. For example, a bean with totals 12 and 9 ends with camera count 12 and
        // online count 9.
        for (DevOrgBean bean : orgBeans) {
            bean.setCameraCount(bean.getCameraTotalCount());
            bean.setCameraOnlineCount(bean.getCameraOnlineTotalCount());
        }
        return orgBeans;
    }

    /**
     * 修改用户状态.
     *
     * @param uid      用户id
     * @param username 用户名
     * @param status   状态
     */
    public void updateUserStatus(String uid, String username, int status) {
        // status is passed unchanged to updateUser, and updateResult receives the response exactly
        // as returned.
        repository.updateUser(uid, username, status).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> result) {
                updateResult.setValue(result);
            }
        });
    }

    /**
     * 解除用户与部门的关联.
     *
     * @param uid   用户id
     * @param orgId 用户部门ID
     */
    public void modifyUserInfo(String uid, String orgId) {
        // Unbinds uid from orgId and publishes the response to assignResult.
        repository.unbindUserOrg(uid, orgId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> result) {
                assignResult.setValue(result);
            }
        });
    }

    /**
     * 解除用户与设备的关联.
     *
     * @param uid      用户id
     * @param deviceId 设备id
     */
    public void resetUserPassword(String uid, String deviceId) {
        // Unbinds uid from deviceId and publishes the response to modifyResult.
        repository.unbindUserDevice(uid, deviceId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> result) {
                modifyResult.setValue(result);
            }
        });
    }

    /**
     * 删除用户.
     *
     * @param uidList 用户id列表
     */
    public void deleteUsers(List<String> uidList) {
        // The whole uid list goes out in one deleteUsers request, so batchResult receives a single
        // response for all of them.
        repository.deleteUsers(uidList).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> result) {
                batchResult.setValue(result);
            }
        });
    }
}
