/*
 * Loads organization trees, devices and channels for the member and device screens and pushes each
 * result into a LiveData field the screen observes; fetchChannels and fetchOrgs instead return
 * their data directly to the caller. The asynchronous methods chain or combine repository
 * observables: loadRootOrgs turns the top-level list into the contents of its first entry, and
 * loadOrgQuery zips a user's organizations with their devices into one DevOrgQuery. Methods that
 * use postValue can be fed from any thread, while those using setValue need their observable to
 * emit on the main thread. orgInfoResult starts out null, so ensureOrgInfoResult must create it
 * before loadOrgInfo runs or its getter is observed.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.live.DevOrgInfoResp;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 组织成员/设备 VM
 *
 */
public class DepMemDeviceViewModel extends BaseViewModel {
    public MutableLiveData<ResponseData<DevOrgs>> orgsResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> addMemberResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> removeMemberResult = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<ChannelListResult>> channelListResult = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<List<Node>>> nodeListResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DevOrgQuery>> orgQueryResult = new MutableLiveData<>();
    /**
     * Left null at construction; ensureOrgInfoResult creates it once, and repeat calls keep the
     * same instance so existing observers stay attached.
     */
    public MutableLiveData<ResponseData<DevOrgInfoResp>> orgInfoResult;
    public OrgDeviceRepository repository;

    public DepMemDeviceViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    public void loadOrgInfo(List<String> orgs) {
        // The method reference reads orgInfoResult when this line runs, so ensureOrgInfoResult
        // must come first; if the field is null, Java throws NullPointerException here and the
        // observable is never subscribed.
        repository.getDevOrgInfo(orgs).subscribe(orgInfoResult::postValue);
    }

    /**
     * All four arguments go unchanged to getChannelList; the reply is sent with postValue, so it
     * may arrive on a background thread.
     */
    public void loadChannels(boolean isShared, Map<String, Object> params, boolean isOrgGroup, boolean isFetchDevices) {
        repository
                .getChannelList(isShared, params, isOrgGroup, isFetchDevices)
                .subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override
                    public void call(ResponseData<ChannelListResult> responseData) {
                        channelListResult.postValue(responseData);
                    }
                });
    }

    /**
     * Returns the channel list only when the response exists and isSuccess holds; a null response
     * and a failed one both give null, so the caller cannot tell them apart.
     */
    public ChannelListResult fetchChannels(String deviceId) {
        ResponseData<ChannelListResult> responseData = repository.getChannelListSync(deviceId);
        if (responseData == null) {
            return null;
        }
        return responseData.isSuccess() ? responseData.getData() : null;
    }

    public void loadRootOrgs() {
        // Loads the top-level list, then the orgs under its first entry; code 501 when that list is empty
        repository
                .getDevOrgs("0")
                .flatMap(new Func1<ResponseData<DevOrgs>, Observable<ResponseData<DevOrgs>>>() {
                    @Override
                    public Observable<ResponseData<DevOrgs>> call(ResponseData<DevOrgs> responseData) {
                        // Only a success code leads to the second request; any other code passes
                        // the first response through unchanged, so a failed top-level query still
                        // reaches orgsResult with its own code.
                        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                            List<DevOrgBean> devOrgBeans = responseData.getData() == null ? null : responseData.getData().getOrgList();
                            // Example: a top-level list [A, B] triggers getDevOrgs with A's
                            // deviceOrgId, and only that reply is published; B is ignored. A null
                            // data object, a null or empty list, or a null first entry all go to
                            // the 501 branch.
                            if (devOrgBeans != null && devOrgBeans.size() > 0 && devOrgBeans.get(0) != null) {
                                DevOrgBean orgBean = devOrgBeans.get(0);
                                return repository.getDevOrgs(orgBean.getDeviceOrgId());
                            } else {
                                ResponseData<DevOrgs> responseData1 = new ResponseData<>();
                                responseData1.setCode(501);
                                // An empty DevOrgs is attached instead of null, so observers can
                                // read the data of this 501 reply directly.
                                responseData1.setData(new DevOrgs());
                                return Observable.just(responseData1);
                            }
                        }
                        return Observable.just(responseData);
                    }
                })
                .subscribe(new Action1<ResponseData<DevOrgs>>() {
                    @Override
                    public void call(ResponseData<DevOrgs> responseData) {
                        orgsResult.setValue(responseData);
                    }
                });
    }

    /**
     * Same contract as fetchChannels: null for a missing or unsuccessful response, otherwise the
     * DevOrgs payload.
     */
    public DevOrgs fetchOrgs(String orgCode) {
        ResponseData<DevOrgs> orgsResponseData = repository.getDevOrgsSync(orgCode);
        if (orgsResponseData == null) {
            return null;
        }
        return orgsResponseData.isSuccess() ? orgsResponseData.getData() : null;
    }

    /**
     * Loads one organization's contents by code into orgsResult, the same LiveData that
     * loadRootOrgs fills, so whichever reply arrives last is the one observers see.
     */
    public void loadOrgs(String orgCode) {
        repository.getDevOrgs(orgCode).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> responseData) {
                orgsResult.setValue(responseData);
            }
        });
    }

    public void loadOrgQuery(String userId) {
        // zip emits once both observables have emitted and pairs their values; userId is passed to
        // both calls, with true as the second argument of getUserDevices.
        Observable.zip(repository.getUserDevOrgs(userId), repository.getUserDevices(userId, true),
                       new Func2<ResponseData<List<DevOrgBean>>, ResponseData<List<DevBean>>, ResponseData<DevOrgQuery>>() {
                           @Override
                           public ResponseData<DevOrgQuery> call(ResponseData<List<DevOrgBean>> devOrgBeans, ResponseData<List<DevBean>> devBeans) {
                               ResponseData<DevOrgQuery> result = new ResponseData<>();
                               // The organization check runs first, so when both calls fail the
                               // result carries the organization call's code; a failed result gets
                               // no data.
                               if (devOrgBeans.isFailed()) {
                                   result.setCode(devOrgBeans.getCode());
                                   return result;
                               }
                               if (devBeans.isFailed()) {
                                   result.setCode(devBeans.getCode());
                                   return result;
                               }
                               DevOrgQuery devOrgQuery = new DevOrgQuery();
                               // When isDataNotNull is false for either part, an empty list is put
                               // in its place, so the combined query gets a list for both
                               // organizations and devices.
                               if (devOrgBeans.isDataNotNull()) {
                                   devOrgQuery.setDeviceOrgs(devOrgBeans.getData());
                               } else {
                                   devOrgQuery.setDeviceOrgs(new ArrayList<DevOrgBean>());
                               }
                               if (devBeans.isDataNotNull()) {
                                   devOrgQuery.setDevices(devBeans.getData());
                               } else {
                                   devOrgQuery.setDevices(new ArrayList<DevBean>());
                               }
                               result.setData(devOrgQuery);
                               // Code 1000 is set only on this combined success path; the failure
                               // paths copy the code from the source response instead.
                               result.setCode(1000);
                               return result;
                           }
                       }).subscribe(new Action1<ResponseData<DevOrgQuery>>() {
            @Override
            public void call(ResponseData<DevOrgQuery> devOrgQueryResponseData) {
                orgQueryResult.postValue(devOrgQueryResponseData);
            }
        });
    }

    /**
     * Passes the org code and user ids to the repository's assignDevices and stores the reply in
     * addMemberResult.
     */
    public void addMembers(String orgCode, List<String> userIds) {
        repository.assignDevices(orgCode, userIds).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                addMemberResult.setValue(responseData);
            }
        });
    }

    /**
     * Passes the same two arguments to bindDevicesToOrg and stores the reply in
     * removeMemberResult.
     */
    public void removeMembers(String orgCode, List<String> userIds) {
        repository.bindDevicesToOrg(orgCode, userIds).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                removeMemberResult.setValue(responseData);
            }
        });
    }

    public MutableLiveData<ResponseData<DevOrgQuery>> getOrgQueryResult() {
        return orgQueryResult;
    }

    public void ensureOrgInfoResult() {
        if (orgInfoResult == null) {
            orgInfoResult = new MutableLiveData<>();
        }
    }

    public MutableLiveData<ResponseData<DevOrgs>> getOrgsResult() {
        return orgsResult;
    }

    public LiveData<ResponseData<ChannelListResult>> getChannelListResult() {
        return channelListResult;
    }

    /**
     * Returns null until ensureOrgInfoResult has run.
     */
    public MutableLiveData<ResponseData<DevOrgInfoResp>> getOrgInfoResult() {
        return orgInfoResult;
    }

    public MutableLiveData<ResponseData<Object>> getAddMemberResult() {
        return addMemberResult;
    }

    public MutableLiveData<ResponseData<Object>> getRemoveMemberResult() {
        return removeMemberResult;
    }
}
