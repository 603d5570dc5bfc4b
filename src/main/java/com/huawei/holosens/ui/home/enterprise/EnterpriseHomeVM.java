/*
 * Holds one LiveData per enterprise-home request and fills it from RxJava observables: each load,
 * edit, move or delete method subscribes to a request observable and publishes the ResponseData it
 * emits into the matching field, which screens observe through the getters. Every request goes
 * through EnterpriseHomeRepository except the favorite list, which calls Api.Imp directly. No
 * method depends on another having run first, and the fields keep nothing between calls beyond the
 * last value published. Some callbacks use postValue and others setValue; under LiveData rules
 * setValue must run on the main thread, while postValue may be called from any thread.
 */
package com.huawei.holosens.ui.home.enterprise;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.home.enterprise.data.EnterpriseHomeRepository;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;
import com.huawei.holosens.ui.home.enterprise.data.model.OrgDevicePageBean;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

public class EnterpriseHomeVM extends BaseViewModel {

    /**
     * Supplied by the constructor; every request method except loadFavoriteList goes through it.
     */
    public EnterpriseHomeRepository repository;
    public MutableLiveData<ResponseData<FavoriteListBean>> favoriteList = new MutableLiveData<>();
    /**
     * rootOrgs receives the plain detail of org code "0" from loadRootOrgs, while orgTree receives
     * loadOrgTree's merged result of org detail plus the first device page.
     */
    public MutableLiveData<ResponseData<DevOrgs>> rootOrgs = new MutableLiveData<>(),
            orgTree = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> editResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<EnterpriseInfo>> enterpriseInfo = new MutableLiveData<>();
    public MutableLiveData<ResponseData<AddDeviceOrgBean>> addDeviceOrgResult = new MutableLiveData<>();
    /**
     * deviceSetResult is filled by setDevices and deleteResult by deleteOrg.
     */
    public MutableLiveData<ResponseData<Object>> deviceSetResult = new MutableLiveData<>(),
            deleteResult = new MutableLiveData<>();
    /**
     * Filled by loadOrgDevicePage with a bean built from the org code, the zero-based page index
     * and the device list.
     */
    public MutableLiveData<ResponseData<OrgDevicePageBean>> orgDevicePage = new MutableLiveData<>();
    public MutableLiveData<ResponseData<EnterpriseBean>> enterpriseBean = new MutableLiveData<>();
    public MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> enterpriseList = new MutableLiveData<>();

    public EnterpriseHomeVM(EnterpriseHomeRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<AddDeviceOrgBean>> getAddDeviceOrgResult() {
        return addDeviceOrgResult;
    }

    public MutableLiveData<ResponseData<FavoriteListBean>> getFavoriteList() {
        return favoriteList;
    }

    public MutableLiveData<ResponseData<Object>> getDeleteResult() {
        return deleteResult;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getRootOrgs() {
        return rootOrgs;
    }

    public MutableLiveData<ResponseData<DevOrgs>> getOrgTree() {
        return orgTree;
    }

    public MutableLiveData<ResponseData<Object>> getEditResult() {
        return editResult;
    }

    public MutableLiveData<ResponseData<EnterpriseInfo>> getEnterpriseInfo() {
        return enterpriseInfo;
    }

    public MutableLiveData<ResponseData<Object>> getDeviceSetResult() {
        return deviceSetResult;
    }

    public MutableLiveData<ResponseData<OrgDevicePageBean>> getOrgDevicePage() {
        return orgDevicePage;
    }

    public MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> getEnterpriseList() {
        return enterpriseList;
    }

    public MutableLiveData<ResponseData<EnterpriseBean>> getEnterpriseBean() {
        return enterpriseBean;
    }

    /**
     * Renames the org through renameDeviceOrg and posts the unmodified response to editResult.
     */
    public void editOrg(String orgCode, String name) {
        repository.renameDeviceOrg(orgCode, name).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                editResult.postValue(responseData);
            }
        });
    }

    /**
     * devIds is a single string passed straight to addDeviceOrg, and the response goes to
     * addDeviceOrgResult unchanged.
     */
    public void addDeviceToOrg(String orgCode, String devIds) {
        repository.addDeviceOrg(orgCode, devIds).subscribe(new Action1<ResponseData<AddDeviceOrgBean>>() {
            @Override
            public void call(ResponseData<AddDeviceOrgBean> responseData) {
                addDeviceOrgResult.setValue(responseData);
            }
        });
    }

    /**
     * Requests the org's detail and its first device page (index 0, no filter params) together;
     * zip waits until both observables emit and merges the pair into one ResponseData for orgTree.
     */
    public void loadOrgTree(String orgCode) {
        Observable.zip(repository.getDeviceOrgDetail(orgCode), repository.getOrgDevicePage(orgCode, 0, null), new Func2<ResponseData<DevOrgs>, ResponseData<DeviceListBean>, ResponseData<DevOrgs>>() {
            @Override
            public ResponseData<DevOrgs> call(ResponseData<DevOrgs> devOrgsData, ResponseData<DeviceListBean> devicePageData) {
                int code = devOrgsData.getCode();
                // 22150 counts as success unless the user role is 1
                if (code == 1000 || (AppUtils.getUserRole() != 1 && code == 22150)) {

                    // The device-page code only matters once the org code is accepted; a failed
                    // page puts its own code on the org response in the else branch, so observers
                    // see one failure code that covers either request.
                    if (devicePageData.getCode() == ResponseData.SUCCESS_CODE) {

                        if (devOrgsData.isDataNull()) {
                            // Guarantees that getData() below is non-null before the device list
                            // is attached.
                            devOrgsData.setData(new DevOrgs());
                        }

                        if (devicePageData.isDataNotNull()) {
                            DeviceListBean deviceListBean = devicePageData.getData();
                            deviceListBean.setCurrentPage(1);
                            // The page count assumes 100 devices per page and rounds up: 250
                            // devices give 2.5, so 3 pages; 100 give exactly 1; 0 give 0 pages.
                            float pageCount = ((float) deviceListBean.getDeviceTotal()) / 100.0F;
                            deviceListBean.setPageCount((int) Math.ceil(pageCount));

                            devOrgsData.getData().setHomeDeviceList(deviceListBean);
                        }

                        // Rewrites the tolerated 22150 to 1000, the same code a plain success has
                        // here, so observers handle both cases alike.
                        if (code == 22150) {
                            devOrgsData.setCode(1000);
                        }
                        return devOrgsData;
                    } else {
                        devOrgsData.setCode(devicePageData.getCode());
                        return devOrgsData;
                    }
                } else {
                    // An org code that is not accepted is passed on unchanged, and the device page
                    // is discarded.
                    return devOrgsData;
                }
            }
        }).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> result) {
                orgTree.postValue(result);
            }
        });
    }

    /**
     * Fetches one device page for an org, with pageIndex zero-based; the result is always posted,
     * even on failure, with the response code copied and data set only when the response carries
     * data.
     */
    public void loadOrgDevicePage(final String orgCode, final int pageIndex, Map<String, Object> params) {
        repository.getOrgDevicePage(orgCode, pageIndex, params).subscribe(new Action1<ResponseData<DeviceListBean>>() {
            @Override
            public void call(ResponseData<DeviceListBean> responseData) {

                ResponseData<OrgDevicePageBean> resp = new ResponseData<>();
                resp.setCode(responseData.getCode());
                if (responseData.isDataNotNull()) {
                    DeviceListBean deviceListBean = responseData.getData();
                    // The stored page number is one-based: pageIndex 2 becomes current page 3.
                    deviceListBean.setCurrentPage(pageIndex + 1);
                    // Uses the same rounding as loadOrgTree: 101 devices give 1.01, so 2 pages.
                    float pageCount = ((float) deviceListBean.getDeviceTotal()) / 100.0F;
                    deviceListBean.setPageCount((int) Math.ceil(pageCount));
                    resp.setData(new OrgDevicePageBean(orgCode, pageIndex, deviceListBean));
                }
                orgDevicePage.postValue(resp);
            }
        });
    }

    public void loadEnterpriseInfo() {
        repository.getEnterpriseInfo().subscribe(new Action1<ResponseData<EnterpriseInfo>>() {
            @Override
            public void call(ResponseData<EnterpriseInfo> responseData) {
                // Only successful responses are published; on any other code, enterpriseInfo keeps
                // its previous value and observers get no notice of the failure.
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    enterpriseInfo.setValue(responseData);
                }
            }
        });
    }

    public void loadEnterpriseBean() {
        repository.getEnterprises().subscribe(new Action1<ResponseData<EnterpriseBean>>() {
            @Override
            public void call(ResponseData<EnterpriseBean> responseData) {
                enterpriseBean.setValue(responseData);
            }
        });
    }

    public void loadFavoriteList(){
        Api.Imp.getFavoriteList().subscribe(new Action1<ResponseData<FavoriteListBean>>() {
            @Override
            public void call(ResponseData<FavoriteListBean> favoriteListBeanResponseData) {
                favoriteList.postValue(favoriteListBeanResponseData);
            }
        });
    }

    public void loadEnterpriseList() {
        repository.getEnterpriseListItems().subscribe(new Action1<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>() {
            @Override
            public void call(ResponseData<List<EnterpriseBean.EnterpriseListBean>> listResponseData) {
                enterpriseList.setValue(listResponseData);
            }
        });
    }

    public void loadRootOrgs() {
        // Requests org code "0" and sends the detail to rootOrgs without the device-page merge
        // that loadOrgTree performs.
        repository.getDeviceOrgDetail("0").subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> responseData) {
                rootOrgs.postValue(responseData);
            }
        });
    }

    /**
     * Moves the given device ids into orgCode through the repository and publishes the raw
     * response in deviceSetResult.
     */
    public void setDevices(Set<String> deviceIds, String orgCode) {
        repository.moveDevicesToOrg(deviceIds, orgCode).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                deviceSetResult.setValue(responseData);
            }
        });
    }

    public void deleteOrg(String orgCode) {
        // Publishes the response of queryOrgDevices for this org code into deleteResult unchanged.
        repository.queryOrgDevices(orgCode).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                deleteResult.postValue(responseData);
            }
        });
    }
}
