/*
 * Runs keyword searches over an enterprise's devices and organization tree and turns each result
 * into a flat list of tree Nodes. Each list is published through one of two LiveData fields,
 * paired with the keyword that produced it. Callers set the filters (protocol, device types,
 * search fields, hide-unregistered, keyword) before calling searchDevices or searchOrgs. Those
 * filters shape both the request sent to SearchRepository and the local matching that decides
 * which devices and channels become nodes. Device search pages by a cursor of last backend id and
 * type. Each search kind captures a request id and keyword at start, and every callback drops its
 * result when they no longer match the current fields.
 */
package com.huawei.holosens.ui.home.search;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.DMSDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.home.search.data.SearchRepository;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

import timber.log.Timber;

public class EnterpriseSearchViewModel extends BaseViewModel {
    public final SearchRepository repository;
    /**
     * Each value's Pair holds the keyword the search ran with and the nodes built for it, so
     * observers can tell which query a list belongs to; orgResults below uses the same shape.
     */
    public final MutableLiveData<ResponseData<Pair<String, List<Node>>>> deviceResults = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<Pair<String, List<Node>>>> orgResults = new MutableLiveData<>();

    /**
     * Comma-separated or single protocol string; isProtocolExcluded tests device protocols against
     * it by substring, and an empty value disables protocol filtering.
     */
    public String accessProtocol;
    public String deviceTypeFilter = "";
    /**
     * Comma-joined list built by setSearchFields; the isSearch* checks below test it by substring.
     */
    public String searchFields = "";
    public boolean hideUnregistered;
    /**
     * Always stored lowercased (see setKeyword); empty or null means searches return without
     * requesting anything.
     */
    public String keyword;

    public Subscription channelSubscription;
    public Subscription deviceSubscription;
    public Subscription orgSubscription;
    /**
     * -1 means no page has been loaded yet, so buildDeviceQuery sends no cursor; after each page
     * it holds the backend id of that page's last device.
     */
    public long lastDeviceId = -1;
    public String lastDeviceType = "";
    /**
     * totalDevices is replaced by each response's device total while loadedCount accumulates
     * across pages; together they drive hasMoreDevices and automatic paging.
     */
    public long totalDevices = 0;
    public long loadedCount = 0;

    /**
     * 设备分页查询是否为最新请求, 根据请求ID、查询的关键字判断是否为脏数据，避免并发多次请求产生的数据结果错乱
     */
    public int deviceRequestId = -1;
    /**
     * 组织分页查询是否为最新请求, 根据请求ID、查询的关键字判断是否为脏数据，避免并发多次请求产生的数据结果错乱
     */
    public int orgRequestId = -1;

    public EnterpriseSearchViewModel(SearchRepository repository) {
        this.repository = repository;
    }

    public void setAccessProtocol(String accessProtocol) {
        this.accessProtocol = accessProtocol;
    }

    /**
     * If all three flags are false the method returns early and the previous filter is kept, not
     * cleared. Otherwise each chosen token is appended with a trailing comma, and the final comma
     * is removed. Example: NVR and MEdge only gives "NVR,MEdge". IPC appends every name from
     * DeviceType.getIpcTypeList rather than a single token.
     */
    public void setDeviceTypeFilter(boolean isSearchNVR, boolean isSearchMEdge, boolean isSearchIPC) {
        if (!isSearchNVR && !isSearchMEdge && !isSearchIPC) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (isSearchNVR) {
            sb.append("NVR");
            sb.append(",");
        }
        if (isSearchMEdge) {
            sb.append("MEdge");
            sb.append(",");
        }
        if (isSearchIPC) {
            List<String> ipcTypes = DeviceType.getIpcTypeList();
            for (String item : ipcTypes) {
                sb.append(item);
                sb.append(",");
            }
        }
        // Guards the trailing-comma removal because choosing only IPC with an empty type list
        // leaves the builder empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        this.deviceTypeFilter = sb.toString();
    }

    /**
     * Commas are placed only between entries, so all three true gives
     * "DEVICE_ID,DEVICE_NAME,CHANNEL_NAME". All false gives an empty string, which is still sent
     * as query_type.
     */
    public void setSearchFields(boolean isSearchDeviceId, boolean isSearchDeviceName, boolean isSearchChannelName) {
        StringBuilder sb = new StringBuilder();
        if (isSearchDeviceId) {
            sb.append("DEVICE_ID");
        }
        if (isSearchDeviceName) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append("DEVICE_NAME");
        }
        if (isSearchChannelName) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append("CHANNEL_NAME");
        }
        this.searchFields = sb.toString();
    }

    public void setHideUnregistered(boolean hideUnregistered) {
        this.hideUnregistered = hideUnregistered;
    }

    public void setKeyword(String keyword) {
        // Lowercasing with Locale.ROOT matches the lowercasing in matchesKeyword, so comparisons
        // stay case-insensitive whatever the device locale; null becomes an empty keyword.
        this.keyword = (keyword == null ? "" : keyword).toLowerCase(Locale.ROOT);
    }

    public LiveData<ResponseData<Pair<String, List<Node>>>> getDeviceResults() {
        return deviceResults;
    }

    public LiveData<ResponseData<Pair<String, List<Node>>>> getOrgResults() {
        return orgResults;
    }

    public final boolean isSearchDeviceId() {
        return searchFields.contains("DEVICE_ID");
    }

    public final boolean isSearchDeviceName() {
        return searchFields.contains("DEVICE_NAME");
    }

    public final boolean isSearchChannelName() {
        return searchFields.contains("CHANNEL_NAME");
    }

    /**
     * Case-insensitive substring test. It is false for null text and also for an empty keyword, so
     * nothing ever matches before a keyword is set.
     */
    public final boolean matchesKeyword(String text) {
        if (text != null && !TextUtils.isEmpty(keyword)) {
            return text.toLowerCase(Locale.ROOT).contains(keyword);
        }
        return false;
    }

    /**
     * Builds one page request of up to 100 devices. The cursor pair is added only once a previous
     * page has set lastDeviceId. Example: after a page ending at backend id 42, the map carries
     * last_id 42 and that device's type. need_all_channels follows whether channel names are
     * searched, and query_name uses the argument rather than the field.
     */
    public final Map<String, Object> buildDeviceQuery(String keyword) {
        Map<String, Object> queryOptions = new HashMap<>();
        queryOptions.put("limit", 100);

        if (lastDeviceId > -1) {
            queryOptions.put("last_id", lastDeviceId);
            queryOptions.put("last_device_type", lastDeviceType);
        }
        if (!TextUtils.isEmpty(accessProtocol)) {
            // 设备接入协议
            queryOptions.put("access_protocol", accessProtocol);
        }
        queryOptions.put("need_all_channels", isSearchChannelName());
        // 查询字段
        queryOptions.put("query_type", searchFields);
        if (!TextUtils.isEmpty(deviceTypeFilter)) {
            // 设备类型过滤
            queryOptions.put("device_type", deviceTypeFilter);
        }
        // 设备类型排序
        queryOptions.put("device_type_order", "NVR,MEdge,IPC");
        queryOptions.put("need_channel_details", true);
        queryOptions.put("query_name", keyword);
        return queryOptions;
    }

    /**
     * Unregistered devices are skipped when hideUnregistered is set. IPC types take the first
     * branch and become a single node, added only when their name or id matches an active search
     * field. Every other type is handed to appendChannelNodes and locked.
     */
    public final List<Node> convertDevices(@NonNull List<Device> devices) {
        List<Node> deviceNodes = new ArrayList<>();
        for (Device device : devices) {
            if (hideUnregistered && device.isUnregistered()) {
                continue;
            }
            // 准备-> 设备节点
            final Node deviceNode = new Node(
                device.getDeviceId(), getDeviceNodeType(device), device.getDeviceName(), false, "-1"
            );

            // The expanded flag is true exactly for IPC types, and the following branch keys off
            // it.
            deviceNode.setExpanded(DeviceType.isIpc(device.getDeviceType()));
            deviceNode.setEntity(device);
            if (deviceNode.isExpanded()) {
                String channelId = "";
                // For a non-HoLo IPC, the first channel's device channel id becomes the display
                // path and its channel id is stored on the device. With no channels the display
                // path is set to an empty string.
                if (!device.isHoLoProtocol()) {
                    if (!ArrayUtil.isCollectionEmpty(device.getChannels())) {
                        // 非HoLo协议的IPC取第一个通道
                        Channel channel = device.getChannels().get(0);
                        channelId = channel.getDeviceChannelId();
                        device.setIpcGbChannelId(channel.getChannelId());
                    }
                    deviceNode.setDisplayPath(channelId);
                }
                if ((isSearchDeviceName() && matchesKeyword(device.getDeviceName())) ||
                    (isSearchDeviceId() && matchesKeyword(device.getDeviceId()))) {
                    deviceNodes.add(deviceNode);
                }
            } else {
                // With channel-name search the device starts unselectable; appendChannelNodes
                // turns it selectable again only if it keeps at least one channel.
                if (isSearchChannelName()) {
                    deviceNode.setSelectable(false);
                }
                appendChannelNodes(deviceNodes, deviceNode, device.getChannels());
                deviceNode.setLocked(true);
            }
        }
        return deviceNodes;
    }

    /**
     * Adds the device node followed by its channel nodes. When the device itself matches by name
     * or id, every allocated channel is kept. Otherwise only channels whose names contain the
     * keyword are kept, and this check does not consult isSearchChannelName. Example: keyword
     * "lobby" with channels "Lobby 1" and "Yard" on an unmatched device keeps just "Lobby 1".
     */
    public final void appendChannelNodes(List<Node> nodes, Node deviceNode, List<Channel> channelList) {
        if (nodes == null || deviceNode == null) {
            return;
        }
        // Returns only when there are no channels to scan and the device name does not match; a
        // matching name still goes on so the device can be added alone.
        if (!matchesKeyword(deviceNode.getName()) && channelList == null) {
            return;
        }
        boolean isSearchByDeviceName = isSearchDeviceName() && matchesKeyword(deviceNode.getName());
        boolean isSearchByDeviceId = isSearchDeviceId() && matchesKeyword(deviceNode.getId());
        boolean isMatchDevice = isSearchByDeviceName || isSearchByDeviceId;
        boolean isExpanded = false;
        List<Node> channelNodes = new ArrayList<>();
        if (channelList != null) {
            for (Channel channel : channelList) {
                if (channel.isUnAllocated()) {
                    continue;
                }
                String channelName = channel.getChannelName() != null ? channel.getChannelName() : "";
                boolean isChannelMatch = matchesKeyword(channelName);
                // Latches to true at the first channel whose name matches, so the device is shown
                // opened when any channel name hit, even if the device itself also matched.
                if (!isExpanded) {
                    isExpanded = isChannelMatch;
                }
                if (!isMatchDevice && !isChannelMatch) {
                    continue;
                }
                // Channel nodes sit at level 1 under the device via the device id as parent id.
                final Node channelNode = new Node(
                    channel.getDeviceChannelId(),
                    1,
                    channelName,
                    false,
                    deviceNode.getId()
                );
                channelNode.setExpanded(true);
                channelNode.setCheckable(true);
                channelNode.setEntity(channel);
                channelNodes.add(channelNode);
            }
        }

        // The device is emitted only if it matched itself or kept a channel. Its check state is
        // derived from the kept channels before the channels are appended after it.
        if (isMatchDevice || !channelNodes.isEmpty()) {
            deviceNode.setCheckState(deviceNode.calcChildrenState(channelNodes));
            deviceNode.setOpened(isExpanded);
            nodes.add(deviceNode);
            nodes.addAll(channelNodes);
            if (!channelNodes.isEmpty()) {
                // 只有包含有通道，才将设备切换为可点击状态
                deviceNode.setSelectable(true);
            }
        }
    }

    /**
     * Level 1 for IPC and 0 for all others; convertDevices and buildOrgNodes both use this for
     * device node types.
     */
    public final int getDeviceNodeType(Device device) {
        return DeviceType.isIpc(device.getDeviceType()) ? 1 : 0;
    }

    /**
     * The field is cleared only when an active subscription was unsubscribed; an already finished
     * one stays referenced until replaced. The two cancel methods below follow the same rule.
     */
    public final void cancelChannelSubscription() {
        if (channelSubscription != null && !channelSubscription.isUnsubscribed()) {
            channelSubscription.unsubscribe();
            channelSubscription = null;
        }
    }

    public final void cancelDeviceSubscription() {
        if (deviceSubscription != null && !deviceSubscription.isUnsubscribed()) {
            deviceSubscription.unsubscribe();
            deviceSubscription = null;
        }
    }

    public final void cancelOrgSubscription() {
        if (orgSubscription != null && !orgSubscription.isUnsubscribed()) {
            orgSubscription.unsubscribe();
            orgSubscription = null;
        }
    }

    /**
     * False before the first page arrives because totalDevices is still 0.
     */
    public boolean hasMoreDevices() {
        return totalDevices != 0 && loadedCount < totalDevices;
    }

    /**
     * Clears the paging cursor and counters and cancels all three subscriptions, so starting
     * either search kind also stops an in-flight search of the other kind.
     */
    public final void resetSearchState() {
        lastDeviceId = -1;
        lastDeviceType = "";
        totalDevices = 0;
        loadedCount = 0;
        cancelAllSubscriptions();
    }

    /**
     * A clearing search restarts paging and bumps deviceRequestId, which makes any pending
     * callback of the earlier search stale. Without clearing, it reuses the current cursor and id
     * to load the next page. isMore asks for remaining pages to be fetched automatically.
     */
    public void searchDevices(boolean isClearSearch, boolean isMore) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (isClearSearch) {
            resetSearchState();
            deviceRequestId++;
        }
        fetchDevicePage(isMore, keyword, deviceRequestId);
    }

    /**
     * Pages arrive through the repository subscription, are converted on a ThreadPoolManager
     * thread, and are posted to deviceResults. Staleness is checked before sending, on arrival and
     * again on the worker, because a new search can start at any of these points.
     */
    public final void fetchDevicePage(boolean isMore, final String keyword, final int id) {
        if (isDeviceStale(keyword, id)) {
            return;
        }
        deviceSubscription = repository.queryDeviceList(buildDeviceQuery(keyword))
            .subscribe(deviceInfoResponse -> {
                if (checkDeviceStale(this, keyword, id)) {
                    return;
                }
                ResponseData<Pair<String, List<Node>>> responseData = new ResponseData<>();
                responseData.copyAllErrorInfo(deviceInfoResponse);
                List<Node> deviceNodes = new ArrayList<>();
                // The posted Pair holds this list, which the worker fills before posting; error
                // paths post it empty.
                responseData.setData(new Pair<>(keyword, deviceNodes));
                if (deviceInfoResponse.hasError()) {
                    getDeviceResultLiveData(this).postValue(responseData);
                    return;
                }
                if (deviceInfoResponse.getData() == null || deviceInfoResponse.getData().getDevices() == null) {
                    // When the response has no device list, the error code is set to an empty
                    // string and the empty list is posted.
                    responseData.setErrorCode("");
                    getDeviceResultLiveData(this).postValue(responseData);
                    return;
                }
                // Conversion and cursor updates run off the callback thread, which is why results
                // go out through postValue.
                ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Timber.i(
                            "[search] thread: %s is starting to handle device search data",
                            Thread.currentThread().getName()
                        );
                        if (checkDeviceStale(EnterpriseSearchViewModel.this, keyword, id)) {
                            return;
                        }
                        deviceNodes.addAll(convertDeviceList(
                            EnterpriseSearchViewModel.this,
                            deviceInfoResponse.getData().getDevices())
                        );

                        // The cursor comes from the last device of the raw response, so devices
                        // dropped by hideUnregistered still advance paging.
                        if (!deviceInfoResponse.getData().getDevices().isEmpty()) {
                            Device lastDevice = deviceInfoResponse.getData().getDevices()
                                .get(deviceInfoResponse.getData().getDevices().size() - 1);
                            setLastDeviceId(EnterpriseSearchViewModel.this, lastDevice.getBackendId());
                            setLastDeviceType(EnterpriseSearchViewModel.this, lastDevice.getDeviceType());
                        }
                        setTotalDevices(
                            EnterpriseSearchViewModel.this,
                            deviceInfoResponse.getData().getDeviceTotal()
                        );
                        // The response's total field is a string added to loadedCount; a
                        // non-numeric value makes Long.parseLong throw before this page is posted.
                        addLoadedCount(
                            EnterpriseSearchViewModel.this,
                            Long.parseLong(deviceInfoResponse.getData().getTotal())
                        );
                        getDeviceResultLiveData(EnterpriseSearchViewModel.this).postValue(responseData);
                        // Each page is posted on its own, then the next is requested with the same
                        // id, so the chain stops once a newer search changes the id or keyword.
                        // Example: a device total of 250 with pages reporting 100, 100 and 50
                        // sends three requests.
                        if (isMore && getLoadedCount(EnterpriseSearchViewModel.this) < getTotalDevices(
                            EnterpriseSearchViewModel.this)) {
                            startDeviceSearch(EnterpriseSearchViewModel.this, true, keyword, id);
                        }
                    }
                });
            });
    }

    /**
     * 获取组织下的通道列表
     */
    public Observable<ResponseData<ChannelListResult>> fetchChannels(String deviceOrgId) {
        // Requests only the first 100 online or offline channels (offset 0) belonging directly to
        // the given organization.
        Map<String, Object> queryOptions = new HashMap<>();
        queryOptions.put("limit", 100);
        queryOptions.put("offset", 0);
        queryOptions.put("channel_state", "ONLINE,OFFLINE");
        queryOptions.put("is_current_org", 1);
        queryOptions.put("device_org_id", deviceOrgId);
        return repository.queryChannels(queryOptions);
    }

    /**
     * 获取设备的信息
     */
    public Observable<ResponseData<Map<String, DeviceBean>>> fetchDeviceInfoMap(@NonNull Set<String> deviceIds) {
        // Turns the device info response into a map keyed by device id, skipping null entries; a
        // repeated id keeps the later entry. On error or missing data, only the error info is
        // copied and the data is left unset.
        return repository.queryDeviceInfo(deviceIds)
            .flatMap(new Func1<ResponseData<DMSDeviceInfo>, Observable<? extends ResponseData<Map<String, DeviceBean>>>>() {
                @Override
                public Observable<? extends ResponseData<Map<String, DeviceBean>>> call(
                    ResponseData<DMSDeviceInfo> data) {
                    ResponseData<Map<String, DeviceBean>> responseData = new ResponseData<>();
                    responseData.copyAllErrorInfo(data);
                    if (!data.hasError() && !data.isDataNull() && data.getData().getDevicesInfo() != null) {
                        Map<String, DeviceBean> deviceBeanMap = new HashMap<>();
                        for (DeviceBean deviceInfo : data.getData().getDevicesInfo()) {
                            if (deviceInfo != null) {
                                deviceBeanMap.put(deviceInfo.getDeviceId(), deviceInfo);
                            }
                        }
                        responseData.setData(deviceBeanMap);
                        return Observable.just(responseData);
                    } else {
                        return Observable.just(responseData);
                    }
                }
            });
    }

    /**
     * Always a fresh search: it resets shared paging state, bumps orgRequestId and captures the
     * keyword in a local that shadows the field, so later keyword changes are detectable in the
     * callbacks.
     */
    public void searchOrgs() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        resetSearchState();
        final String keyword = this.keyword;
        final int id = ++orgRequestId;
        orgSubscription = repository.queryOrgTree(keyword, hideUnregistered)
            .subscribe(orgList -> {
                if (checkOrgStale(EnterpriseSearchViewModel.this, keyword, id)) {
                    return;
                }
                ResponseData<Pair<String, List<Node>>> responseData = new ResponseData<>();
                responseData.copyAllErrorInfo(orgList);
                // Errors are delivered with an empty list using setValue directly from the
                // subscription callback, unlike the success path, which posts from the worker.
                if (responseData.hasError()) {
                    responseData.setData(new Pair<>(keyword, Collections.emptyList()));
                    getOrgResultLiveData(EnterpriseSearchViewModel.this).setValue(responseData);
                    return;
                }
                ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Timber.i(
                            "[search] thread: %s is starting to handle org search data",
                            Thread.currentThread().getName()
                        );
                        if (checkOrgStale(EnterpriseSearchViewModel.this, keyword, id)) {
                            return;
                        }
                        // Starts the flattening at the roots with no parent node, so top-level
                        // organizations get "-1" as parent id.
                        List<Node> orgNodes = buildOrgNodes(orgList.getData(), null);
                        responseData.setData(new Pair<>(keyword, orgNodes));
                        getOrgResultLiveData(EnterpriseSearchViewModel.this).postValue(responseData);
                    }
                });
            });
    }

    /**
     * Flattens the tree depth-first: each organization node, then all its descendants, then its
     * own devices that pass the protocol and type filters. Because recursion runs first, child
     * counts are already rewritten when summed. Example: children with 3 of 5 and 1 of 2 online
     * plus two direct devices, one online, give 5 of 9.
     */
    public List<Node> buildOrgNodes(List<SearchOrgTree> data, Node orgNode) {
        if (ArrayUtil.isCollectionEmpty(data)) {
            return Collections.emptyList();
        }
        List<Node> orgNodes = new ArrayList<>();
        for (SearchOrgTree item : data) {
            int totalCount = 0;
            int onlineCount = 0;
            Node parentNode = new Node(
                item.getDeviceOrgId(), 0, item.getDeviceOrgName(), true,
                orgNode == null ? "-1" : orgNode.getId()
            );
            parentNode.setEntity(item);
            orgNodes.add(parentNode);
            if (!ArrayUtil.isCollectionEmpty(item.getChildren())) {
                List<SearchOrgTree> childOrgs = item.getChildren();
                orgNodes.addAll(buildOrgNodes(childOrgs, parentNode));
                for (SearchOrgTree childOrg : childOrgs) {
                    onlineCount += childOrg.getCameraOnlineCount();
                    totalCount += childOrg.getCameraCount();
                }
            }
            // 组织下直属的设备
            if (!ArrayUtil.isCollectionEmpty(item.getDeviceList())) {
                List<Node> nodeDeviceList = new ArrayList<>();
                for (Device device : item.getDeviceList()) {
                    // Applies the same protocol and type filters as the device query, and excluded
                    // devices are left out of the counts too.
                    if (isProtocolExcluded(device) || isTypeExcluded(device)) {
                        continue;
                    }
                    totalCount++;
                    if (device.isOnline()) {
                        onlineCount++;
                    }
                    // Records the owning organization on the device so later steps can find its
                    // parent organization.
                    device.setDevOrgId(item.getDeviceOrgId());

                    // 设置设备携带的信息
                    final Node deviceNode = new Node(
                        device.getDeviceId(), getDeviceNodeType(device), device.getDeviceName(), false, parentNode.getId()
                    );
                    deviceNode.setExpanded(DeviceType.isIpc(device.getDeviceType()));
                    deviceNode.setEntity(device);
                    // Non-IPC devices are locked. A non-HoLo IPC with a stored channel id shows
                    // "deviceId/channelId" as its display path.
                    if (!deviceNode.isExpanded()) {
                        deviceNode.setLocked(true);
                    } else {// set channelString for display
                        if (!device.isHoLoProtocol() && !TextUtils.isEmpty(device.getIpcGbChannelId())) {
                            deviceNode.setDisplayPath(device.getDeviceId() + "/" + device.getIpcGbChannelId());
                        }
                    }
                    nodeDeviceList.add(deviceNode);
                }
                if (!nodeDeviceList.isEmpty()) {
                    // Set only when at least one direct device passed the filters, not merely when
                    // the organization lists devices.
                    item.setHasDirectDevices(true);
                }
                orgNodes.addAll(nodeDeviceList);
            }
            item.setCameraOnlineCount(onlineCount);
            item.setCameraCount(totalCount);
            // The emptiness test runs after the counts are written back, and an empty
            // organization's node is made unselectable.
            if (item.isEmpty()) {
                parentNode.setSelectable(false);
            }
        }
        return orgNodes;
    }

    /**
     * An empty filter excludes nothing. Otherwise a device is excluded when its category token is
     * absent from the filter by substring test.
     */
    public final boolean isTypeExcluded(Device device) {
        if (TextUtils.isEmpty(deviceTypeFilter)) {
            return false;
        }

        boolean forbiddenNvr = !deviceTypeFilter.contains("NVR") && DeviceType.isNvr(device.getDeviceType());
        boolean forbiddenMedge = !deviceTypeFilter.contains("MEdge") && DeviceType.isIvs(device.getDeviceType());
        boolean forbiddenIpc = !deviceTypeFilter.contains("IPC") && DeviceType.isIpc(device.getDeviceType());
        return forbiddenNvr || forbiddenMedge || forbiddenIpc;
    }

    public final boolean isProtocolExcluded(Device device) {
        // Excludes a device when a protocol filter is set and the device's protocol does not
        // appear as a substring of it.
        return !TextUtils.isEmpty(accessProtocol) && !accessProtocol.contains(device.getAccessProtocol());
    }

    /**
     * A result is stale if a newer org search changed the id, the keyword has been cleared, or the
     * keyword differs ignoring case; isDeviceStale applies the same rule to device requests.
     */
    public final boolean isOrgStale(String keyword, int id) {
        return id != orgRequestId || TextUtils.isEmpty(this.keyword) || !this.keyword.equalsIgnoreCase(keyword);
    }

    public final boolean isDeviceStale(String keyword, int id) {
        return id != deviceRequestId || TextUtils.isEmpty(this.keyword) || !this.keyword.equalsIgnoreCase(keyword);
    }

    /**
     * Also true for an empty argument, so a blank keyword always counts as changed.
     */
    public boolean isKeywordChanged(String keyword) {
        return TextUtils.isEmpty(keyword) || !keyword.equalsIgnoreCase(this.keyword);
    }

    public void cancelAllSubscriptions() {
        cancelChannelSubscription();
        cancelDeviceSubscription();
        cancelOrgSubscription();
    }

    /**
     * Collects the distinct non-empty parent device ids of the channels. The set has the form
     * fetchDeviceInfoMap takes, and an empty input returns an immutable empty set.
     */
    public Set<String> collectParentDeviceIds(@NonNull Collection<Channel> channels) {
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return Collections.emptySet();
        }
        Set<String> deviceIds = new HashSet<>();
        for (Channel channel : channels) {
            if (!TextUtils.isEmpty(channel.getParentDeviceId())) {
                deviceIds.add(channel.getParentDeviceId());
            }
        }
        return deviceIds;
    }

    /**
     * The private helpers from here to the end each take the view model explicitly and only read,
     * assign or delegate; the setters return the value just stored.
     */
    private MutableLiveData<ResponseData<Pair<String, List<Node>>>> getDeviceResultLiveData(
        EnterpriseSearchViewModel enterpriseSearchViewModel) {
        return enterpriseSearchViewModel.deviceResults;
    }

    private boolean checkDeviceStale(
        EnterpriseSearchViewModel enterpriseSearchViewModel, String keyword, int id) {
        return enterpriseSearchViewModel.isDeviceStale(keyword, id);
    }

    private List<Node> convertDeviceList(
        EnterpriseSearchViewModel enterpriseSearchViewModel, @NonNull List<Device> devices) {
        return enterpriseSearchViewModel.convertDevices(devices);
    }

    private long setLastDeviceId(EnterpriseSearchViewModel enterpriseSearchViewModel, long deviceId) {
        enterpriseSearchViewModel.lastDeviceId = deviceId;
        return enterpriseSearchViewModel.lastDeviceId;
    }

    private String setLastDeviceType(
        EnterpriseSearchViewModel enterpriseSearchViewModel, String deviceType) {
        enterpriseSearchViewModel.lastDeviceType = deviceType;
        return enterpriseSearchViewModel.lastDeviceType;
    }

    private long getTotalDevices(EnterpriseSearchViewModel enterpriseSearchViewModel) {
        return enterpriseSearchViewModel.totalDevices;
    }

    private long setTotalDevices(
        EnterpriseSearchViewModel enterpriseSearchViewModel, long totalCount) {
        enterpriseSearchViewModel.totalDevices = totalCount;
        return enterpriseSearchViewModel.totalDevices;
    }

    private long getLoadedCount(EnterpriseSearchViewModel enterpriseSearchViewModel) {
        return enterpriseSearchViewModel.loadedCount;
    }

    /**
     * Adds to the running count rather than replacing it, unlike setTotalDevices.
     */
    private long addLoadedCount(EnterpriseSearchViewModel enterpriseSearchViewModel, long loadedCount) {
        enterpriseSearchViewModel.loadedCount += loadedCount;
        return enterpriseSearchViewModel.loadedCount;
    }

    /**
     * Re-enters fetchDevicePage with the original id and keyword so each chained page passes the
     * same staleness checks.
     */
    private void startDeviceSearch(
        EnterpriseSearchViewModel enterpriseSearchViewModel, boolean isMore, String keyword, int id) {
        enterpriseSearchViewModel.fetchDevicePage(isMore, keyword, id);
    }

    private boolean checkOrgStale(EnterpriseSearchViewModel enterpriseSearchViewModel, String keyword, int id) {
        return enterpriseSearchViewModel.isOrgStale(keyword, id);
    }

    private MutableLiveData<ResponseData<Pair<String, List<Node>>>> getOrgResultLiveData(EnterpriseSearchViewModel enterpriseSearchViewModel) {
        return enterpriseSearchViewModel.orgResults;
    }
}
