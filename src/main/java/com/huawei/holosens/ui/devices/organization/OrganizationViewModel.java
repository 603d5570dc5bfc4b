/*
 * Holds the organization screen's LiveData and fills it from OrganizationRepository observables.
 * Each load method subscribes once and publishes the response into one LiveData. The two
 * enterprise loaders publish only successful responses, while the list and request results are
 * published whatever their code. The two org loaders chain two requests: a first fetch for the
 * enterprise id read from LocalStore, then a fetch of the first returned org, posting that org's
 * name along the way. Before device-org results are published, setChannelCounts stamps each device
 * with the device list's size.
 */
package com.huawei.holosens.ui.devices.organization;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.OrganizationRepository;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 文件说明: 组织管理用户模型层.
 */
public class OrganizationViewModel extends BaseViewModel {
    private final MutableLiveData<ResponseData<Object>> operationResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<EnterpriseInfo>> enterpriseInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<EnterpriseBean>> enterpriseLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> enterpriseListLiveData =
            new MutableLiveData<>();
    private final MutableLiveData<ResponseData<DevOrgs>> devOrgsLiveData = new MutableLiveData<>();
    /**
     * Package-private rather than private so DevOrgQueryCallback in the same package can publish
     * into it; no getter exposes it.
     */
    final MutableLiveData<ResponseData<DevOrgQuery>> devOrgQueryLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> orgNameLiveData = new MutableLiveData<>();
    private OrganizationRepository repository;

    public OrganizationViewModel(OrganizationRepository repository) {
        this.repository = repository;
    }

    /**
     * Each getter hands out the MutableLiveData itself, so callers share the same instance that
     * the loaders write to.
     */
    public MutableLiveData<ResponseData<Object>> getOperationResult() {
        return operationResultLiveData;
    }

    public MutableLiveData<ResponseData<EnterpriseInfo>> getEnterpriseInfo() {
        return enterpriseInfoLiveData;
    }

    public MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> getEnterpriseList() {
        return enterpriseListLiveData;
    }

    public MutableLiveData<ResponseData<EnterpriseBean>> getEnterprise() {
        return enterpriseLiveData;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getDevOrgs() {
        return devOrgsLiveData;
    }

    public MutableLiveData<String> getOrgName() {
        return orgNameLiveData;
    }

    public void loadEnterpriseInfo(String enterpriseId) {
        repository.fetchEnterpriseInfo(enterpriseId)
                .subscribe(new Action1<ResponseData<EnterpriseInfo>>() {
                    @Override
                    public void call(ResponseData<EnterpriseInfo> enterpriseInfoResponseData) {
                        // Non-success responses are dropped, so observers keep the last good
                        // enterprise info and receive no error signal.
                        if (enterpriseInfoResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                            enterpriseInfoLiveData.setValue(enterpriseInfoResponseData);
                        }
                    }
                });
    }

    public void loadEnterprise() {
        repository.fetchEnterprise().subscribe(new Action1<ResponseData<EnterpriseBean>>() {
            @Override
            public void call(ResponseData<EnterpriseBean> enterpriseBeanResponseData) {
                if (enterpriseBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    enterpriseLiveData.setValue(enterpriseBeanResponseData);
                }
            }
        });
    }

    public void loadEnterpriseList() {
        repository.fetchEnterpriseList().subscribe(new Action1<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>() {
            @Override
            public void call(ResponseData<List<EnterpriseBean.EnterpriseListBean>> response) {
                // Unlike the two enterprise loaders, every response is published, so observers
                // must check the code themselves.
                enterpriseListLiveData.setValue(response);
            }
        });
    }

    /**
     * Gives every device in a successful response a channel count equal to the size of the device
     * list; for example, three devices each get 3. Failed responses, missing data or an empty list
     * change nothing.
     */
    private void setChannelCounts(ResponseData<DevOrgs> response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE && response.getData() != null) {
            List<DevBean> deviceList = response.getData().getDeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    DevBean devBean = deviceList.get(i);
                    devBean.setChannelCount(deviceList.size());
                }
            }
        }
    }

    /**
     * 获取根组织信息,并且获取根组织下的设备和子组织集合.
     */
    public void loadDevOrgs() {
        LocalStore localStore = LocalStore.INSTANCE;
        // The lookup key must match the one used when the current enterprise is stored, or the
        // requests go out with whatever getString returns for a missing key.
        String organizationId = localStore.getString("current_enterprirse");
        // The result of this first request decides which org is fetched next.
        repository.fetchDevOrgs(organizationId, "0")
                .flatMap(new Func1<ResponseData<DevOrgs>, Observable<ResponseData<DevOrgs>>>() {
                    @Override
                    public Observable<ResponseData<DevOrgs>> call(ResponseData<DevOrgs> response) {
                        // Failed first responses pass straight through to the subscriber
                        // unchanged.
                        if (response.getCode() != ResponseData.SUCCESS_CODE) {
                            return Observable.just(response);
                        }
                        DevOrgs devOrgs = response.getData();
                        if (devOrgs == null
                                || devOrgs.getOrgList() == null
                                || devOrgs.getOrgList().size() == 0) {
                            // An empty or missing org list is reported by rewriting this same
                            // response's code to 501 while keeping its data, so observers see a
                            // failure instead of an empty tree.
                            response.setCode(501);
                            return Observable.just(response);
                        }
                        DevOrgBean orgBean = devOrgs.getOrgList().get(0);
                        if (orgBean == null) {
                            response.setCode(501);
                            return Observable.just(response);
                        }
                        // postValue queues the name for the main thread, so it works from whatever
                        // thread this operator runs on.
                        orgNameLiveData.postValue(orgBean.getDeviceOrgName());
                        // The second request uses the first org's id, and its response replaces
                        // the first one downstream.
                        return repository.fetchDevOrgsByIds(organizationId, orgBean.getDeviceOrgId());
                    }
                })
                .subscribe(new Action1<ResponseData<DevOrgs>>() {
                    @Override
                    public void call(ResponseData<DevOrgs> response) {
                        // Channel counts are set before publishing so the adapter's label reads
                        // the finished values.
                        setChannelCounts(response);
                        devOrgsLiveData.setValue(response);
                    }
                });
    }

    /**
     * 加载组织树下的一级子目录.
     */
    public void loadDevOrgTree() {
        LocalStore localStore = LocalStore.INSTANCE;
        String organizationId = localStore.getString("current_enterprirse");
        // Unlike loadDevOrgs, both requests go through fetchDevOrgsByIds, the first with "0".
        repository.fetchDevOrgsByIds(organizationId, "0")
                .flatMap(new Func1<ResponseData<DevOrgs>, Observable<ResponseData<DevOrgs>>>() {
                    @Override
                    public Observable<ResponseData<DevOrgs>> call(ResponseData<DevOrgs> response) {
                        if (response.getCode() != ResponseData.SUCCESS_CODE) {
                            return Observable.just(response);
                        }
                        // A missing payload is handled like an empty first level.
                        List<DevOrgBean> nodeList = response.getData() == null ? null : response.getData().getOrgList();
                        // A null first entry is treated the same as an empty list.
                        if (nodeList == null || nodeList.size() <= 0 || nodeList.get(0) == null) {
                            // A fresh response with code 1000 and no data replaces the original,
                            // so setChannelCounts finds no data and observers get no payload.
                            response = new ResponseData<>();
                            response.setCode(1000);
                            return Observable.just(response);
                        }
                        DevOrgBean orgBean = nodeList.get(0);
                        orgNameLiveData.postValue(orgBean.getDeviceOrgName());
                        return repository.fetchDevOrgsByIds(organizationId, orgBean.getDeviceOrgId());
                    }
                })
                .subscribe(new Action1<ResponseData<DevOrgs>>() {
                    @Override
                    public void call(ResponseData<DevOrgs> devOrgsResponseData) {
                        setChannelCounts(devOrgsResponseData);
                        devOrgsLiveData.setValue(devOrgsResponseData);
                    }
                });
    }

    /**
     * 请求
     */
    public void submitRequest(String request) {
        repository.fetchOrganizationHeads(request)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> deviceData) {
                        // Every result, success or not, goes to operationResultLiveData for the
                        // caller to inspect.
                        operationResultLiveData.setValue(deviceData);
                    }
                });
    }
}
