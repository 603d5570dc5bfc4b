/*
 * Runs local searches by name for channels and NVR devices and publishes them as one map keyed by
 * category through resultLiveData. searchWithFilter resets every category to null, fills the ones
 * filterType allows and publishes at once. Device results that need a network fetch first arrive
 * later by postValue on the same shared map. Organization query responses go out separately
 * through orgQueryLiveData, while setOrganizationResults merges organization hits into the map.
 */
package com.huawei.holosens.ui.home.search;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.home.search.data.SearchRepository;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NameComparator;
import com.huawei.holosens.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 搜索页面视图模型
 */
public class SearchViewModel extends BaseViewModel implements Serializable {
  /**
   * Empty means search every category; a category name used as a map key narrows the search to
   * that category.
   */
  public String filterType;
  public final SearchRepository repository;

  public final MutableLiveData<Map<String, List<Object>>> resultLiveData = new MutableLiveData<>();

  /**
   * Shared and reused across searches: every publish sends this same instance. Null under a key
   * means no hits, and as a LinkedHashMap it keeps categories in insertion order.
   */
  public final Map<String, List<Object>> results = new LinkedHashMap<>();

  public final MutableLiveData<ResponseData<DevOrgQuery>> orgQueryLiveData = new MutableLiveData<>();

  public SearchViewModel(SearchRepository repository) {
    this.repository = repository;
  }

  public MutableLiveData<ResponseData<DevOrgQuery>> getOrgQueryLiveData() {
    return orgQueryLiveData;
  }

  public MutableLiveData<Map<String, List<Object>>> getResultLiveData() {
    return resultLiveData;
  }

  public void setFilterType(String filterType) {
    this.filterType = filterType;
  }

  public void queryOrgs(String lastId) {
    repository.queryDeviceOrgs(lastId).subscribe(new Action1<ResponseData<DevOrgQuery>>() {
      @Override
      public void call(ResponseData<DevOrgQuery> data) {
        orgQueryLiveData.setValue(data);
      }
    });
  }

  public void search(String devName, String orgCode) {
    searchWithFilter(devName, orgCode, false);
  }

  public void searchWithFilter(String devName, String orgCode, boolean filterOnlyNvr) {
    // Seeding null entries clears hits from the previous query while keeping the category order
    // fixed; the organization entry exists only outside the Holosens app.
    results.put("视频", null);
    results.put("摄像机", null);
    results.put("智能设备", null);
    if (AppUtils.isNotHolosensApp()) {
      results.put("组织", null);
    }

    if (TextUtils.isEmpty(devName)) {
      resultLiveData.setValue(results);
      return;
    }
    // Only the unfiltered search honours orgCode, while the filtered branches search everywhere. A
    // filterType matching none of these names publishes only the cleared map.
    if (TextUtils.isEmpty(filterType)) {
      searchChannelList(devName, orgCode, filterOnlyNvr);
      searchDeviceList(devName, orgCode);
    } else if (filterType.equals("视频") || filterType.equals("摄像机")) {
      searchChannelList(devName, null, filterOnlyNvr);
    } else if (filterType.equals("智能设备")) {
      searchDeviceList(devName, null);
    }
    // Synchronous results are already in the map at this point; an asynchronous device fetch posts
    // again when it completes.
    resultLiveData.setValue(results);
  }

  public final void searchChannelList(String devName, String orgCode, boolean filterOnlyNvr) {
    if (TextUtils.isEmpty(devName)) {
      return;
    }
    // The keyword is normalised once and also drives the name sort below.
    devName = StringUtils.toSearchKeyword(devName);

    List<Channel> channels;
    if (TextUtils.isEmpty(orgCode)) {
      channels = AppDatabase.getInstance().channelDao().searchChannels(devName);
    } else {
      channels = (AppDatabase.getInstance().channelDao()).searchInScene(devName, orgCode);
    }

    if (filterOnlyNvr && !ArrayUtil.isCollectionEmpty(channels)) {
      // 移除父设备为NVR的通道
      Iterator<Channel> iterator = channels.iterator();
      while (iterator.hasNext()) {
        Channel channel = iterator.next();
        if (channel != null && !DeviceType.isNvr(channel.getParentDeviceType())) {
          continue;
        }
        // 通道为null, 或者其父设备是NVR
        iterator.remove();
      }
    }
    Collections.sort(channels, new NameComparator(devName));

    // With no hits the entry stays null from the seeding. Hits from an NVR-only search go under
    // the camera key, otherwise under the video key.
    if (!channels.isEmpty()) {
      List<Object> channelList = new ArrayList<>(channels);
      if (filterOnlyNvr) {
        results.put("摄像机", channelList);
      } else {
        results.put("视频", channelList);
      }
    }
  }

  public final void searchDeviceList(String devName, String orgCode) {
    DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
    // An empty local table triggers a fetch first. Only the Holosens branch saves the response
    // into the table before filtering, and both branches then post the result themselves because
    // they finish on a callback.
    if (deviceDao.isEmpty()) {
      if (AppUtils.isNotHolosensApp()) {
        Api.Imp.getDeviceListByOrg(LocalStore.INSTANCE.getString("current_enterprirse"), "0", null)
            .subscribe(new Action1<ResponseData<DeviceListBean>>() {
          @Override
          public void call(ResponseData<DeviceListBean> deviceListBeanResponseData) {
            filterNvrDevices(devName, deviceDao, orgCode, true);
          }
        });
      } else {
        repository.queryAllDevices().subscribe(new Action1<ResponseData<AllDeviceBean>>() {
          @Override
          public void call(ResponseData<AllDeviceBean> allDeviceBeanResponseData) {
            saveDeviceList(allDeviceBeanResponseData.getData(), deviceDao);
            filterNvrDevices(devName, deviceDao, orgCode, true);
          }
        });
      }
    } else {
      // Devices are already stored, so filtering runs synchronously and the caller publishes.
      filterNvrDevices(devName, deviceDao, orgCode, false);
    }
  }

  /**
   * Keeps only devices whose type is NVR, sorted by name against the keyword, and stores null when
   * none remain. isNeedPost is true only on the callback paths, which must post the map
   * themselves.
   */
  public final void filterNvrDevices(String devName, DeviceDao deviceDao, String sceneId, boolean isNeedPost) {
    devName = StringUtils.toSearchKeyword(devName);

    List<Device> deviceList;
    if (TextUtils.isEmpty(sceneId)) {
      deviceList = deviceDao.searchDevices(devName);
    } else {
      deviceList = deviceDao.searchDevicesInScene(devName, sceneId);
    }

    List<Object> datas = null;
    if (!ArrayUtil.isCollectionEmpty(deviceList)) {
      Collections.sort(deviceList, new NameComparator(devName));
      datas = new ArrayList<>();
      for (int i = 0; i < deviceList.size(); i++) {
        Device device = deviceList.get(i);
        if (DeviceType.isNvr(device.getDeviceType())) {
          datas.add(device);
        }
      }
    }
    if (!ArrayUtil.isCollectionEmpty(datas)) {
      results.put("智能设备", datas);
    } else {
      results.put("智能设备", null);
    }
    if (isNeedPost) {
      resultLiveData.postValue(results);
    }
  }

  /**
   * Null and empty lists both become a null entry, so the category reads as no hits; postValue
   * lets this be called from a background thread.
   */
  public void setOrganizationResults(List<Object> ret) {
    if (ret == null || ret.size() == 0) {
      results.put("组织", null);
    } else {
      results.put("组织", ret);
    }
    resultLiveData.postValue(results);
  }

  public final void saveDeviceList(AllDeviceBean allDeviceBean, DeviceDao deviceDao) {
    // A missing or empty response leaves the existing table untouched.
    if (allDeviceBean == null || allDeviceBean.getDeviceList() == null || allDeviceBean.getDeviceList().size() == 0) {
      return;
    }

    List<Device> deviceList = new ArrayList<>();
    for (int i = 0; i < allDeviceBean.getDeviceList().size(); i++) {
      if (null != allDeviceBean.getDeviceList().get(i)) {
        deviceList.add(BeanTransformUtil.deviceBeanToDevice(allDeviceBean.getDeviceList().get(i)));
      }
    }
    // Replaces the whole table with this response, minus null entries, so later searches see only
    // these devices.
    deviceDao.deleteAll();
    deviceDao.insertDevices(deviceList);
  }

}
