/*
 * Backs the cloud-storage purchase screens: it loads the product catalogue from the server,
 * re-sends owned in-app purchases to the backend, binds cameras to packages and summarises the
 * cloud-storage state of the user's own channels from the local database. Results reach the UI
 * through the public MutableLiveData fields, with loading raised and cleared around the product
 * and add-device calls. Purchase recovery runs queryPurchases, then queryOwnedPurchases, then
 * uploadOwnedPurchase for each purchase, and fetches a server access token first when the Huawei
 * ID app is absent. Channel lists are ordered by channelComparator for the summary and by
 * ChannelComparator for keyword search.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.login.HwATBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForCloudStorage;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CSPackageSummaryBean;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProductList;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.channel.data.model.CloudStorageState;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

public class CloudStorageViewModel extends BaseViewModel {
    /**
     * Holds the catalogue response whether or not it succeeded, so observers must check its status
     * themselves.
     */
    public MutableLiveData<ResponseData<CloudStorageProductList>> productListData = new MutableLiveData<>();
    /**
     * Counts of expired, not-granted and granted own channels; it is set only when at least one
     * own channel exists.
     */
    public MutableLiveData<CSPackageSummaryBean> packageSummary = new MutableLiveData<>();
    /**
     * At most ten own channels, sorted by channelComparator; it is an empty list when the database
     * holds no own channels.
     */
    public MutableLiveData<ArrayList<Channel>> cloudChannels = new MutableLiveData<>();
    public MutableLiveData<ResponseData<AddDeviceBean>> addDeviceResult = new MutableLiveData<>();
    /**
     * True while loadProducts or addDevice waits for its response.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Keyword search results, posted from a pool thread.
     */
    public MutableLiveData<List<Channel>> groupChannels = new MutableLiveData<>();

    /**
     * Orders channels for the summary. Null channels and channels without a state go last.
     * Otherwise expired channels come before not-granted ones, not-granted before granted, and
     * granted before any other state. Ties inside a group are broken by add time, so an expired
     * channel added later still comes before a granted channel added earlier.
     */
    public final Comparator<Channel> channelComparator = new Comparator<Channel>() {
        @Override
        public int compare(Channel o1, Channel o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }

            if (o1 == null) {
                return 1;
            }

            if (o2 == null) {
                return -1;
            }

            CloudStorageState state1 = o1.getCloudStorageState();
            CloudStorageState state2 = o2.getCloudStorageState();
            if (state1 == null && state2 == null) {
                return 0;
            }

            if (state1 == null) {
                return 1;
            }

            if (state2 == null) {
                return -1;
            }

            return compareByExpired(state1, state2, o1, o2);
        }

        // Each stage first checks whether both channels carry its flag, which ends the chain with
        // an add-time comparison. If exactly one carries the flag, that one wins. If neither does,
        // the next stage decides.
        public final int compareByExpired(CloudStorageState state1, CloudStorageState state2, Channel o1, Channel o2) {
            if (state1.isCloudStorageExpired() && state2.isCloudStorageExpired()) {
                return compareByAddTime(o1, o2);
            }

            if (state1.isCloudStorageExpired() && !state2.isCloudStorageExpired()) {
                return -1;
            }

            if (!state1.isCloudStorageExpired() && state2.isCloudStorageExpired()) {
                return 1;
            }

            return compareByNotGranted(state1, state2, o1, o2);
        }

        public final int compareByNotGranted(CloudStorageState state1, CloudStorageState state2, Channel o1, Channel o2) {
            if (state1.isCloudStorageNotGranted() && state2.isCloudStorageNotGranted()) {
                return compareByAddTime(o1, o2);
            }

            if (state1.isCloudStorageNotGranted() && !state2.isCloudStorageNotGranted()) {
                return -1;
            }

            if (!state1.isCloudStorageNotGranted() && state2.isCloudStorageNotGranted()) {
                return 1;
            }

            return compareByGranted(state1, state2, o1, o2);
        }

        public final int compareByGranted(CloudStorageState state1, CloudStorageState state2, Channel o1, Channel o2) {
            if (state1.isCloudStorageGranted() && state2.isCloudStorageGranted()) {
                return compareByAddTime(o1, o2);
            }

            if (state1.isCloudStorageGranted() && !state2.isCloudStorageGranted()) {
                return -1;
            }

            if (!state1.isCloudStorageGranted() && state2.isCloudStorageGranted()) {
                return 1;
            }

            return compareByAddTime(o1, o2);
        }

        // Compares add times as plain strings in ascending order, so the result is chronological
        // only when the strings share a fixed-width, most-significant-first format; for example
        // "0105" precedes "0301". Empty add times sort last.
        public final int compareByAddTime(Channel o1, Channel o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }

            if (o1 == null) {
                return 1;
            }

            if (o2 == null) {
                return -1;
            }

            String o1AddTime = o1.getChannelAddTime();
            String o2AddTime = o2.getChannelAddTime();
            if (TextUtils.isEmpty(o1AddTime) && TextUtils.isEmpty(o2AddTime)) {
                return 0;
            }

            if (TextUtils.isEmpty(o1AddTime)) {
                return 1;
            }

            if (TextUtils.isEmpty(o2AddTime)) {
                return -1;
            }

            return o1AddTime.compareTo(o2AddTime);
        }
    };

    /**
     * Shows the spinner until the response arrives, then posts the list whatever its success flag,
     * so failures also reach observers.
     */
    public void loadProducts(String lang) {
        loading.setValue(true);
        ApiForCloudStorage.INSTANCE.getProducts(lang).subscribe(new Action1<ResponseData<CloudStorageProductList>>() {
            @Override
            public void call(ResponseData<CloudStorageProductList> responseData) {
                loading.setValue(false);
                productListData.postValue(responseData);
            }
        });
    }

    /**
     * When the Huawei ID app is installed, the IAP client queries without a token. Otherwise an
     * access token is fetched from the server first, and if that request fails nothing is queried.
     */
    public void queryPurchases(Activity activity) {
        if (AppUtils.isHuaweiIdInstalled()) {
            queryOwnedPurchases(activity, null);
        } else {
            ApiForSetting.INSTANCE.getRenewalAt().subscribe(new Action1<ResponseData<HwATBean>>() {
                @Override
                public void call(ResponseData<HwATBean> hwATBeanResponseData) {
                    if (hwATBeanResponseData.isSuccess()) {
                        queryOwnedPurchases(activity, hwATBeanResponseData.getData().getAt());
                    }
                }
            });
        }
    }

    /**
     * Sends one purchase and its signature to the backend and only logs the outcome. A known error
     * code adds its message to the log; an unknown one is logged without detail.
     */
    public final void uploadOwnedPurchase(String inAppPurchaseData, String inAppDataSignature) {
        requestUploadPurchase(inAppPurchaseData, inAppDataSignature).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                if (objectResponseData.hasIVMSuccess()) {
                    Timber.i("补单成功");
                } else {
                    if (!ErrorUtil.INSTANCE.isKnownErrorCode(objectResponseData.getErrorCode())) {
                        Timber.i("补单失败");
                        return;
                    }

                    Timber.i("补单失败：%s", ErrorUtil.INSTANCE.getIvmErrorMessage(objectResponseData.getErrorCode()));
                }
            }
        });
    }

    public Observable<ResponseData<Object>> requestUploadPurchase(String inAppPurchaseData, String inAppDataSignature) {
        return ApiForCloudStorage.INSTANCE.confirmPurchase(inAppPurchaseData, inAppDataSignature);
    }

    /**
     * at is used only when the Huawei ID app is missing, where generateAT wraps it into the
     * request's reserved info; otherwise it may be null.
     */
    public final void queryOwnedPurchases(Activity activity, String at) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        if (!AppUtils.isHuaweiIdInstalled()) {
            ownedPurchasesReq.setReservedInfor(generateAT("", at));
        }

        ownedPurchasesReq.setPriceType(0);
        Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq)
                .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // A missing data list or signature list ends the handler without uploading
                // anything.
                if (result == null || result.getInAppPurchaseDataList() == null || result.getInAppSignature() == null) {
                    return;
                }

                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    // Signatures are read at the same index as the purchase data, so the two lists
                    // are paired by position.
                    String inAppSignature = result.getInAppSignature().get(i);
                    try {
                        InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
                        // Only entries whose purchase state is 0 are uploaded. Other entries are
                        // just logged, unparsable JSON is logged as an error, and the loop goes on
                        // with the next item.
                        if (purchaseData.getPurchaseState() == 0) {
                            Timber.i("will uploadOwnedPurchaseData");
                            uploadOwnedPurchase(inAppPurchaseData, inAppSignature);
                        } else {
                            Timber.i("purchaseState not 0");
                        }
                    } catch (JSONException e) {
                        Timber.e(e);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures are only logged. An IapApiException adds its status text and code, with
                // an empty string when the status is null.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Timber.i("obtainOwnedPurchases failed, status error string: %s, returnCode: %d", status == null ? "" : status.getErrorString(), returnCode);
                } else {
                    Timber.i("obtainOwnedPurchases failed, and not IapApiException.");
                }
            }
        });
    }

    /**
     * Builds the reserved-info JSON. accessToken, countryCode and applicationID go into an inner
     * object, and the string form of that object, not the object itself, is stored under
     * accountInfo in the payload. An empty json starts a fresh payload; otherwise its keys are
     * kept. For example, generateAT("", "t") yields an object whose accountInfo is the escaped
     * text of the inner object holding accessToken "t". Malformed json is logged and gives an
     * empty string.
     */
    public static String generateAT(String json, String at) {
        String result = "";
        try {
            JSONObject jsonObject =
                    (new JSONObject()).put("accessToken", at).put("countryCode", "CN").put("applicationID", AppUtils.getHmsAppId());
            String accountFlag = jsonObject.toString();
            JSONObject payload;
            if (TextUtils.isEmpty(json)) {
                payload = new JSONObject();
            } else {
                payload = new JSONObject(json);
            }
            result = payload.put("accountInfo", accountFlag).toString();
        } catch (JSONException e) {
            Timber.e("generateAT failed, error info: %s", e.toString());
        }
        return result;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<ResponseData<CloudStorageProductList>> getProductListData() {
        return productListData;
    }

    public MutableLiveData<List<Channel>> getGroupChannels() {
        return groupChannels;
    }

    public LiveData<ResponseData<AddDeviceBean>> getAddDeviceResult() {
        return addDeviceResult;
    }

    public LiveData<CSPackageSummaryBean> getPackageSummary() {
        return packageSummary;
    }

    /**
     * Builds a user query that asks for real-name data, authenticates it with the stored token
     * header and addresses it by the stored user id.
     */
    public Observable<ResponseData<AccountInfoBean>> getAccountInfo() {
        BaseRequestParam params = new BaseRequestParam();

        AbstractMap<String, Object> extraParams = new LinkedHashMap<>();
        extraParams.put("real_name", true);
        params.putAll(extraParams);

        LocalStore store = LocalStore.INSTANCE;
        params.putAllHeader(HeaderUtil.getHeadersWithToken(store.getString("token")));
        String userId = store.getString("user_id");
        return Api.Imp.getUsers(params, userId);
    }

    // More packages may be added only without an active subscription and with fewer than 5 open or pending ones.
    public static boolean canAddResources(ArrayList<ResourcesBean> resources) {
        if (!AppUtils.isDisabledFeature()) {
            return false;
        }

        // No resources at all means a package can be added.
        if (ArrayUtil.isCollectionEmpty(resources)) {
            return true;
        }

        // A subscription product that is in use or waiting to take effect blocks at once; other
        // open or waiting packages are counted. For example, three open plus two waiting
        // non-subscription packages give 5, so the result is false, while four give true.
        int openCount = 0;
        for (ResourcesBean res : resources) {
            if (res.isSubscriptionTypeProduct() && (res.isInUse() || res.isWaitEffect())) {
                return false;
            }

            if (res.isOpen() || res.isWaitEffect()) {
                openCount++;
            }
        }

        return openCount < 5;
    }

    public LiveData<ArrayList<Channel>> getCloudChannels() {
        return cloudChannels;
    }

    /**
     * The local channel row is updated from the returned resources before addDeviceResult is set,
     * so observers that read the database after the result see the new state.
     */
    public void addDevice(String rootDeviceId, String childDeviceId) {
        loading.setValue(true);
        ApiForCloudStorage.INSTANCE.addDevice(rootDeviceId, childDeviceId).subscribe(new Action1<ResponseData<AddDeviceBean>>() {
            @Override
            public void call(ResponseData<AddDeviceBean> responseData) {
                loading.setValue(false);
                // Failed or empty responses skip the database update but are still published.
                if (responseData != null && responseData.isSuccess() && responseData.getData() != null) {
                    updateCloudStorageState(rootDeviceId, childDeviceId, responseData.getData().getResources());
                }

                addDeviceResult.setValue(responseData);
            }
        });
    }

    /**
     * Maps the packages bound to one channel onto its stored state. Resources are scanned in list
     * order and the first one that is EXPIRED, OPEN or STOP decides. For example, [WAIT, STOP]
     * gives OPEN, [OPEN, EXPIRED] gives OPEN and [WAIT] gives CLOSE. Channels missing from the
     * database or without a state are left untouched.
     */
    public final void updateCloudStorageState(String parentDeviceId, String channelId, ArrayList<ResourcesBean> resources) {
        ChannelDao dao = AppDatabase.getInstance().channelDao();
        Channel channel = dao.getByParentAndChannelId(parentDeviceId, channelId);
        if (channel == null || channel.getCloudStorageState() == null) {
            return;
        }

        CloudStorageState state = channel.getCloudStorageState();
        // No resources means the channel has no package, so its state becomes CLOSE.
        if (ArrayUtil.isCollectionEmpty(resources)) {
            state.setResourceState("CLOSE");
            dao.updateChannel(channel);
            return;
        }

        for (int i = 0; i < resources.size(); i++) {
            ResourcesBean resourcesBean = resources.get(i);
            if ("EXPIRED".equals(resourcesBean.getResourceState())) {
                state.setResourceState("EXPIRED");
                break;
            }

            if ("OPEN".equals(resourcesBean.getResourceState()) || "STOP".equals(resourcesBean.getResourceState())) {
                state.setResourceState("OPEN");
                break;
            }

            // Reached only when no earlier entry broke out of the loop, so CLOSE is set after the
            // whole list is scanned without a match.
            if (i == resources.size() - 1) {
                state.setResourceState("CLOSE");
            }
        }

        dao.updateChannel(channel);
    }

    /**
     * Reads the database on the caller's thread and publishes with setValue, so it must be called
     * on the main thread.
     */
    public void loadCloudChannelSummary() {
        List<Channel> all = AppDatabase.getInstance().channelDao().getAllChannels();
        // An empty database, or one holding only shared channels, publishes an empty list and
        // leaves packageSummary unchanged.
        if (ArrayUtil.isCollectionEmpty(all)) {
            cloudChannels.setValue(new ArrayList<>());
            return;
        }

        List<Channel> ownChannels = new ArrayList<>();
        for (Channel value : all) {
            if (value.isSharedChannel()) {
                continue;
            }

            ownChannels.add(value);
        }

        if (ArrayUtil.isCollectionEmpty(ownChannels)) {
            cloudChannels.setValue(new ArrayList<>());
            return;
        }

        // Sorting before counting and trimming means the ten kept channels are the first ten by
        // channelComparator, with expired ones first.
        Collections.sort(ownChannels, channelComparator);

        int expiredCount = 0;
        int notGrantedCount = 0;
        int grantedCount = 0;
        // A channel is counted once for each of the three flags it reports, so a channel that
        // matches none is left out of all counts.
        for (Channel channel : ownChannels) {
            if (channel.isCloudStorageExpired()) {
                expiredCount++;
            }

            if (channel.isCloudStorageNotGranted()) {
                notGrantedCount++;
            }

            if (channel.isCloudStorageGranted()) {
                grantedCount++;
            }
        }

        packageSummary.setValue(CSPackageSummaryBean.of(expiredCount, notGrantedCount, grantedCount));

        StringBuilder log = new StringBuilder();
        // Logs the sorted states joined by " > " to show the resulting order; channels without a
        // state appear as null.
        for (Channel value : ownChannels) {
            log.append(value.getCloudStorageState() == null ? "null" : value.getCloudStorageState().getResourceState()).append(" > ");
        }

        Timber.d(log.toString());

        List<Channel> result;
        // subList is only a view of ownChannels; copying it into a new ArrayList gives observers
        // an independent list of at most ten items.
        if (ownChannels.size() > 10) {
            result = ownChannels.subList(0, 10);
        } else {
            result = ownChannels;
        }

        cloudChannels.setValue(new ArrayList<>(result));
    }

    public void loadChannelsByScene(String searchKeyword) {
        //根据关键字搜索通道
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                List<Channel> channels = AppDatabase.getInstance().channelDao().searchOwnChannels(searchKeyword);
                Collections.sort(channels, new ChannelComparator(searchKeyword));
                groupChannels.postValue(channels);
            }
        });
    }

    /**
     * Ranks search hits by channel name first, then parent device name, then parent device id;
     * each later key is compared only when the earlier one ties.
     */
    public static class ChannelComparator implements Comparator<Channel> {
        public final String searchKeyword;

        public ChannelComparator(String searchKeyword) {
            this.searchKeyword = searchKeyword;
        }

        @Override
        public int compare(Channel o1, Channel o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }

            if (o1 == null) {
                return 1;
            }

            if (o2 == null) {
                return -1;
            }

            int result = compareByKeyword(o1.getChannelName(), o2.getChannelName());
            if (result != 0) {
                return result;
            }

            result = compareByKeyword(o1.getParentDeviceName(), o2.getParentDeviceName());
            if (result != 0) {
                return result;
            }

            return compareByKeyword(o1.getParentDeviceId(), o2.getParentDeviceId());
        }

        /**
         * Empty values go last, and a value that contains the keyword beats one that does not. Two
         * hits rank by where the keyword starts, earlier first: with keyword "cam", "cam1" (index
         * 0) comes before "frontcam" (index 5), giving -5. Two misses tie, which passes the
         * decision to the next key.
         */
        public final int compareByKeyword(String first, String second) {
            if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
                return 0;
            }

            if (TextUtils.isEmpty(first)) {
                return 1;
            }

            if (TextUtils.isEmpty(second)) {
                return -1;
            }

            if (first.contains(searchKeyword) && second.contains(searchKeyword)) {
                return first.indexOf(searchKeyword) - second.indexOf(searchKeyword);
            }

            if (!first.contains(searchKeyword) && !second.contains(searchKeyword)) {
                return 0;
            }

            if (!first.contains(searchKeyword) && second.contains(searchKeyword)) {
                return 1;
            }

            if (first.contains(searchKeyword) && !second.contains(searchKeyword)) {
                return -1;
            }

            return 0;
        }
    }
}
