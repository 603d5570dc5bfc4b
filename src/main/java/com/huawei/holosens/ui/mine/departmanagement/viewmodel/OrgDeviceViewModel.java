/*
 * Turns organization and user requests from OrgDeviceRepository into LiveData results a screen can
 * observe. Each action method subscribes to one repository Observable and stores the ResponseData
 * it emits in its own MutableLiveData. The fields are public and the getters return those same
 * objects. loadUserOrgs combines two requests into one UserOrgs result.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

public class OrgDeviceViewModel extends BaseViewModel {

    /**
     * Set once by the constructor; every request in this class goes through it.
     */
    public OrgDeviceRepository repository;

    /**
     * Holds the merged result from loadUserOrgs; it is the only field written with postValue.
     */
    public MutableLiveData<ResponseData<UserOrgs>> userOrgsLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> addOrgResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> updateOrgResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> deleteOrgResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> deleteUsersResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> moveUsersResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> bindResult = new MutableLiveData<>();

    public OrgDeviceViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    /**
     * Each action subscribes immediately and stores the response with setValue, which LiveData
     * accepts only on the main thread, so the repository Observable must emit there. Only onNext
     * is handled, so an error reaches no LiveData.
     */
    public void renameOrg(String newName, String orgId) {
        repository.updateUserOrg(newName, orgId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                getUpdateOrgLiveData().setValue(data);
            }
        });
    }

    /**
     * Same pattern as renameOrg; the response lands in moveUsersResult.
     */
    public void moveUsers(List<String> users, String targetOrg) {
        repository.moveUsersToOrg(users, targetOrg).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                getMoveUsersLiveData().setValue(data);
            }
        });
    }

    /**
     * Same pattern; the response of the single user-device binding lands in bindResult.
     */
    public void bindDevice(String userId, String deviceId) {
        repository.bindUserDevice(userId, deviceId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                getBindLiveData().setValue(data);
            }
        });
    }

    public void addOrg(String orgName, String parentId) {
        repository.addUserOrg(orgName, parentId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                getAddOrgLiveData().setValue(data);
            }
        });
    }

    public void deleteUsers(List<String> users) {
        repository.deleteUsers(users).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                getDeleteUsersLiveData().setValue(data);
            }
        });
    }

    public void deleteOrg(String orgId) {
        repository.deleteUserOrg(orgId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                getDeleteOrgLiveData().setValue(data);
            }
        });
    }


    public MutableLiveData<ResponseData<Object>> getBindLiveData() {
        return bindResult;
    }

    //获取添加组织结果
    public MutableLiveData<ResponseData<Object>> getAddOrgLiveData() {
        return addOrgResult;
    }

    //获取删除组织结果
    public MutableLiveData<ResponseData<Object>> getDeleteOrgLiveData() {
        return deleteOrgResult;
    }


    //获取删除用户结果
    public MutableLiveData<ResponseData<Object>> getDeleteUsersLiveData() {
        return deleteUsersResult;
    }


    //获取修改组织名称结果
    public MutableLiveData<ResponseData<Object>> getUpdateOrgLiveData() {
        return updateOrgResult;
    }

    //获取转移用户结果
    public MutableLiveData<ResponseData<Object>> getMoveUsersLiveData() {
        return moveUsersResult;
    }


    /**
     * zip waits until both requests have emitted and pairs their first results, so nothing is
     * posted if either one never emits. Failures are passed on by code with no data. On success,
     * null or empty lists become empty ArrayLists, so observers of a code 1000 result never see
     * null lists. Example: users data null and 3 org items gives a UserOrgs with 3 orgs, 0 users,
     * code 1000.
     */
    public void loadUserOrgs(String orgId) {
        Observable.zip(repository.getUserAndOrgs(orgId), repository.getOrgItems(orgId), new Func2<ResponseData<UserOrgs>, ResponseData<List<OrgItemBean>>, ResponseData<UserOrgs>>() {
            @Override
            public ResponseData<UserOrgs> call(ResponseData<UserOrgs> users, ResponseData<List<OrgItemBean>> orgItemBeanList) {
                ResponseData<UserOrgs> data = new ResponseData<>();
                // The users response is checked first, so when both fail its code is the one
                // reported.
                if (users.isFailed()) {
                    data.setCode(users.getCode());
                    return data;
                }
                if (orgItemBeanList.isFailed()) {
                    data.setCode(orgItemBeanList.getCode());
                    return data;
                }
                UserOrgs userOrgs = new UserOrgs();
                // A null or empty org list becomes a fresh empty ArrayList.
                if (ArrayUtil.isCollectionEmpty(orgItemBeanList.getData())) {
                    userOrgs.setOrgs(new ArrayList<OrgItemBean>());
                } else {
                    userOrgs.setOrgs(orgItemBeanList.getData());
                }
                // Data is checked for null before getUsers is called on it.
                if (users.isDataNotNull()) {
                    if (ArrayUtil.isCollectionEmpty(users.getData().getUsers())) {
                        userOrgs.setUsers(new ArrayList<>());
                    } else {
                        userOrgs.setUsers(users.getData().getUsers());
                    }
                } else {
                    userOrgs.setUsers(new ArrayList<>());
                }
                data.setData(userOrgs);
                data.setCode(1000);
                return data;
            }
        }).subscribe(new Action1<ResponseData<UserOrgs>>() {
            @Override
            public void call(ResponseData<UserOrgs> data) {
                // postValue, unlike the setValue used by the other actions, may be called from any
                // thread, so the thread zip emits on does not matter here.
                getUserOrgsLiveData().postValue(data);
            }
        });
    }

    public MutableLiveData<ResponseData<UserOrgs>> getUserOrgsLiveData() {
        return userOrgsLiveData;
    }

}
