/*
 * Holds the organization-tree state behind the tree screen: LiveData results from repository
 * requests, and the head list of organizations with the page index derived from it. Network calls
 * subscribe to repository observables and publish the responses unchanged, except for whole-path
 * responses, which convertWholePath first turns into DevOrgBean lists. replaceHeadList,
 * appendHeadOrg and truncateHeadList are the only methods in the class that change the head list,
 * and each recomputes currentIndex through updateNavigationState before posting, so currentIndex
 * always matches the length of the latest list handed to postValue. The first two edit the stored
 * list in place; truncation posts a new list.
 */
package com.huawei.holosens.ui.devices.organization;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.OrganizationTreeRepository;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.ui.home.add.data.model.EnterpriseAddedDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class OrganizationTreeViewModel extends BaseViewModel {
    // 请求的设备组织
    public MutableLiveData<ResponseData<DevOrgs>> devOrgsResult = new MutableLiveData<>();

    // 自定义新建设备组织
    public MutableLiveData<ResponseData<AddDeviceOrgBean>> addDeviceOrgResult = new MutableLiveData<>();

    // 完整路径转换得到的组织列表
    public MutableLiveData<List<DevOrgBean>> orgListUpdates = new MutableLiveData<>();

    // 设备组织列表请求结果
    public MutableLiveData<ResponseData<List<DevOrgBean>>> orgListResult = new MutableLiveData<>();

    /**
     * Supplied by the factory through the constructor; it is the source of every request in this
     * class.
     */
    public OrganizationTreeRepository repository;

    // 附带完整组织路径的已添加设备信息
    public MutableLiveData<EnterpriseAddedDeviceInfo> addedDeviceInfo = new MutableLiveData<>();

    // 选中的设备组织
    public MutableLiveData<DevOrgBean> selectedOrg = new MutableLiveData<>();

    // 当前的head组织列表
    public MutableLiveData<List<DevOrgBean>> headList = new MutableLiveData<>();

    // 页码
    public MutableLiveData<Integer> pageIndex = new MutableLiveData<>();

    // 当前列表模式
    public int displayMode;

    // 当前索引
    public int currentIndex = 0;

    // 用True标记此时列表有所后退
    public boolean movedBack = false;
    /**
     * Set together with movedBack in updateNavigationState; both compare the new index against the
     * previous one.
     */
    public boolean movedForward = false;

    public OrganizationTreeViewModel(OrganizationTreeRepository repository) {
        this.repository = repository;
        // Starting with an empty, non-null list lets replaceHeadList and appendHeadOrg edit the
        // list in place, and lets the activity's first observer fire right away.
        headList.setValue(new ArrayList<>());
    }

    /**
     * 重新发布当前页码，为空时发布0
     */
    public void refreshPageIndex() {
        // Posting the same value again makes observers of pageIndex run again even though the page
        // did not change.
        Integer pageIndexTemp = pageIndex.getValue();
        if (pageIndexTemp == null) {
            pageIndex.postValue(0);
        } else {
            pageIndex.postValue(pageIndexTemp);
        }
    }

    /**
     * Splits the name path and the id path on "/" and pairs them by position; for example, "A/B/C"
     * with "1/2/3" gives levels 1 to 3 with parent ids none, "1" and "2". Extra segments in the
     * longer path are dropped, and null or empty input gives null.
     */
    public final List<DevOrgBean> convertWholePath(WholePathBean targetWholePathBean) {
        if (targetWholePathBean == null) {
            return null;
        }
        String targetAllPath = targetWholePathBean.getAllPath();
        String targetAllPathOrgId = targetWholePathBean.getAllPathOrgId();
        if (TextUtils.isEmpty(targetAllPath) || TextUtils.isEmpty(targetAllPathOrgId)) {
            return null;
        }
        String[] deviceOrgPathNames = targetAllPath.split("/");
        String[] deviceOrgPathIds = targetAllPathOrgId.split("/");
        List<DevOrgBean> result = new ArrayList<>();
        for (int i = 0; i < deviceOrgPathNames.length && i < deviceOrgPathIds.length; i++) {
            DevOrgBean targetDevOrgBean = new DevOrgBean();
            targetDevOrgBean.setDeviceOrgId(deviceOrgPathIds[i]);
            targetDevOrgBean.setDeviceOrgName(deviceOrgPathNames[i]);
            targetDevOrgBean.setDeviceOrgLevel(i + 1);
            if (i > 0) {
                // The first segment is the top of the path, so it gets no parent id.
                targetDevOrgBean.setDeviceOrgParentId(deviceOrgPathIds[i - 1]);
            }
            result.add(targetDevOrgBean);
        }
        return result;
    }

    public final void updateChannelCounts(DevOrgs devOrgs) {
        // 将每个设备的通道数设为设备列表的长度
        List<DevBean> orgDevices = devOrgs.getDeviceList();
        if (orgDevices == null) {
            return;
        }
        for (int i = 0; i < orgDevices.size(); i++) {
            DevBean orgDevice = orgDevices.get(i);
            if (orgDevice != null) {
                orgDevice.setChannelCount(orgDevices.size());
            }
        }
    }

    /**
     * 添加设备组织
     *
     * @param orgName            设备组织名字
     * @param targetDevOrgId     设备组织名字对应的id
     */
    public void addDeviceOrg(String targetDevOrgId, String orgName) {
        // Both this and loadDevOrgs read the current enterprise id from LocalStore at call time,
        // not when the view model is created.
        String enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        repository.addDeviceOrg(targetDevOrgId, orgName, enterPriseId)
                .subscribe(new Action1<ResponseData<AddDeviceOrgBean>>() {
                    @Override
                    public void call(ResponseData<AddDeviceOrgBean> addDeviceOrgBeanResponseData) {
                        addDeviceOrgResult.setValue(addDeviceOrgBeanResponseData);
                    }
                });
    }

    /**
     * 请求一个组织的完整路径
     *
     * @param targetDevOrgBean 给定的组织
     */
    public void loadWholePath(DevOrgBean targetDevOrgBean) {
        repository.fetchWholePath(targetDevOrgBean.getDeviceOrgId()).subscribe(new Action1<ResponseData<WholePathBean>>() {
            @Override
            public void call(ResponseData<WholePathBean> wholePathBeanResponseData) {
                // A missing or unconvertible path is published as null, and observers treat that
                // as a signal to fall back to a default list.
                orgListUpdates.setValue(convertWholePath(wholePathBeanResponseData.getData()));
            }
        });
    }

    /**
     * 请求设备的完整组织路径并记录到其路径属性中
     *
     * @param targetEnterpriseAddedDeviceInfo 给定的设备信息
     */
    public void attachWholePath(EnterpriseAddedDeviceInfo targetEnterpriseAddedDeviceInfo) {
        // Returns quietly without a device organization id, so addedDeviceInfo is not posted.
        if (targetEnterpriseAddedDeviceInfo == null || targetEnterpriseAddedDeviceInfo.getDeviceOrg() == null) {
            return;
        }
        repository.fetchWholePath(targetEnterpriseAddedDeviceInfo.getDeviceOrg().getDeviceOrgId()).subscribe(new Action1<ResponseData<WholePathBean>>() {
            @Override
            public void call(ResponseData<WholePathBean> wholePathBeanResponseData) {
                // 获取该设备组织对应的完整路径
                targetEnterpriseAddedDeviceInfo.setWholePath(convertWholePath(wholePathBeanResponseData.getData()));
                // wholePath may be null here when conversion fails; the device info is posted
                // either way.
                addedDeviceInfo.postValue(targetEnterpriseAddedDeviceInfo);
            }
        });
    }

    /**
     * 获取当前企业及给定组织下的所有组织和设备
     *
     * @param targetDevOrgId     目标组织id
     */
    public void loadDevOrgs(String targetDevOrgId) {
        String enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        repository.fetchDevOrgsByIds(enterPriseId, targetDevOrgId).subscribe(new Action1<ResponseData<DevOrgs>>() {
            @Override
            public void call(ResponseData<DevOrgs> devOrgsResponseData) {
                // Channel counts are filled in before observers see the response.
                DevOrgs devOrgs = devOrgsResponseData.getData();
                if (devOrgs != null) {
                    updateChannelCounts(devOrgs);
                }
                devOrgsResult.setValue(devOrgsResponseData);
            }
        });
    }

    /**
     * 获取设备组织列表
     *
     * @param targetDevOrgId 目标组织id
     */
    public void loadOrgList(String targetDevOrgId) {
        repository.fetchDevOrgList(targetDevOrgId).subscribe(new Action1<ResponseData<List<DevOrgBean>>>() {
            @Override
            public void call(ResponseData<List<DevOrgBean>> listResponseData) {
                orgListResult.setValue(listResponseData);
            }
        });
    }

    /**
     * 通知外部某个设备组织被选中了
     *
     * @param targetDevOrgBean 目标设备组织
     */
    public void selectOrg(DevOrgBean targetDevOrgBean) {
        // postValue delivers on the main thread later, so observers do not see the selection
        // during the caller's current step.
        selectedOrg.postValue(targetDevOrgBean);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    // 用给定列表替换head列表
    public void replaceHeadList(@NonNull List<DevOrgBean> targetHeadList) {
        // 获取已存在的列表
        List<DevOrgBean> previousHeadList = this.headList.getValue();
        // Only reachable if something set the list to null, since the constructor installs an
        // empty list.
        if (previousHeadList == null) {
            return;
        }

        // 同一数据源不进行复制和赋值动作
        if (targetHeadList != previousHeadList) {
            // Skipped when the caller passes the stored list itself, because clear() would empty
            // the source before addAll copied it.
            previousHeadList.clear();
            previousHeadList.addAll(targetHeadList);
        }

        // Because the stored list is changed in place, getValue() already shows the new contents
        // before postValue delivers.
        updateNavigationState(previousHeadList.size());
        headList.postValue(previousHeadList);
    }

    // 添加单个列表
    public void appendHeadOrg(DevOrgBean targetHeadBean) {
        // 获取已存在的列表
        List<DevOrgBean> previousHeadList = this.headList.getValue();
        if (previousHeadList == null) {
            return;
        }

        // Appends one level in place; currentIndex moves forward by one once the list holds more
        // than one entry in mode 0, or any entry in other modes.
        previousHeadList.add(targetHeadBean);

        updateNavigationState(previousHeadList.size());
        headList.postValue(previousHeadList);
    }

    // 根据列表长度计算当前索引，并记录前进或后退
    public final void updateNavigationState(int newPageIndex) {
        // Takes the list size, not a page number, and turns it into the last page index: mode 0
        // skips head entry 0 (size 3 gives 1, sizes 0 to 2 give 0); other modes use size - 1 (size
        // 3 gives 2).
        int targetIndex;
        if (displayMode == 0) {
            targetIndex = Math.max(newPageIndex - 2, 0);
        } else {
            targetIndex = newPageIndex - 1;
        }
        // Compared against the old index before it is overwritten; an unchanged length sets
        // neither flag.
        movedBack = targetIndex < currentIndex;
        movedForward = targetIndex > currentIndex;
        currentIndex = targetIndex;
    }

    // 要移除index之后的所有列表项
    public void truncateHeadList(int targetHeadListIndex) {
        List<DevOrgBean> updateHeadList = headList.getValue();
        if (updateHeadList == null) {
            return;
        }

        // Keeps entries 0 to the given index in a new list; an index past the end keeps them all,
        // and a negative one keeps none.
        List<DevOrgBean> newHeadList = new ArrayList<>();
        for (int i = 0; i < updateHeadList.size(); i++) {
            if (i <= targetHeadListIndex) {
                newHeadList.add(updateHeadList.get(i));
            }
        }

        updateNavigationState(newHeadList.size());
        // Until LiveData delivers this post, getValue() still returns the old, longer list, while
        // currentIndex already reflects the new length.
        headList.postValue(newHeadList);
    }

    public boolean isMovedBack() {
        return movedBack;
    }

    /**
     * 获取创建组织结果
     *
     * @return 创建组织结果
     */
    public MutableLiveData<ResponseData<AddDeviceOrgBean>> getAddDeviceOrgResult() {
        return addDeviceOrgResult;
    }

    /**
     * 获取设备信息
     *
     * @return 设备信息
     */
    public MutableLiveData<EnterpriseAddedDeviceInfo> getAddedDeviceInfo() {
        return addedDeviceInfo;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 获取设备组织请求的返回数据
     *
     * @return 设备组织请求的返回数据
     */
    public MutableLiveData<ResponseData<DevOrgs>> getDevOrgsResult() {
        return devOrgsResult;
    }

    /**
     * 获取列表模式
     *
     * @return 列表模式
     */
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * 获取head组织列表
     *
     * @return 组织列表
     */
    public MutableLiveData<List<DevOrgBean>> getHeadList() {
        return headList;
    }

    public MutableLiveData<List<DevOrgBean>> getOrgListUpdates() {
        return orgListUpdates;
    }

    /**
     * 获取页码
     *
     * @return 页码
     */
    public MutableLiveData<Integer> getPageIndex() {
        return pageIndex;
    }

    /**
     * 获取组织列表请求的返回数据
     *
     * @return 组织列表请求的返回数据
     */
    public MutableLiveData<ResponseData<List<DevOrgBean>>> getOrgListResult() {
        return orgListResult;
    }
}
