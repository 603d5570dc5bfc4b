/*
 * Models one channel of a parent device in three roles: Gson fills it from server JSON through the
 * @SerializedName keys, Room stores the @ColumnInfo fields in a table where device_channel_id is
 * unique, and UI code reads the status predicates built on its string fields. Fields marked
 * @Ignore, such as the algorithm, update and install statuses, exist only in memory and come back
 * empty after a database round trip. Identity in equals and hashCode rests on the parent device id
 * and the channel id. getDeviceChannelId derives the combined key from those two ids when the key
 * is missing.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.model.live.DeviceOrgInfo;
import com.huawei.holosens.ui.devices.channel.data.model.CloudStorageState;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.mine.share.data.model.SharedPower;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NameComparator;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 通道信息
 */
@Entity(indices = {
        @Index(value = {"device_channel_id"}, unique = true)
})
@TypeConverters({StringListConverter.class, CloudStorageStateConverter.class})
public class Channel extends VersionUpdateInfo implements Serializable, NameComparator.NameComparatorKey {
    // Fixed so that serialized instances stay readable across builds, as long as the field layout
    // keeps compatible.
    private static final long serialVersionUID = 2957441867008187050L;
    // isHoloProtocol and isGB28181 compare this value without regard to case; the ViewChannelBean
    // constructor copies it from the parent device.
    @SerializedName("access_protocol")
    @ColumnInfo(name = "access_protocol")
    private String accessProtocol;
    // The algorithm list, start error code and start status are @Ignore, so they are set only from
    // JSON or setters; a channel read back from the table has them null, and isOperating then
    // returns false.
    @SerializedName("algorithm_list")
    @Ignore
    private List<Algorithm> mAlgorithmList;
    @SerializedName("algorithm_start_error_code")
    @Ignore
    private String mAlgorithmStartErrorCode;
    @SerializedName("algorithm_start_status")
    @Ignore
    private String mAlgorithmStartStatus;
    // Kept as text; the ViewChannelBean constructor stores the string form of the bean's ability
    // object.
    @SerializedName("channel_ability")
    @ColumnInfo(name = "channel_ability")
    private String channelAbility;
    @SerializedName("channel_add_time")
    @ColumnInfo(name = "channel_add_time")
    private String mChannelAddTime;
    // This value is separate from deviceChannelId; getSn returns this one, not the composed key.
    @SerializedName("channel_device_id")
    @ColumnInfo(name = "channel_device_id")
    private String channelDeviceId;
    // Together with parentDeviceId, this is the whole identity used by equals and hashCode, and
    // the second half of a derived deviceChannelId.
    @SerializedName("channel_id")
    @ColumnInfo(name = "channel_id")
    private String channelId;
    // Stays 0 when the JSON omits the key, because it is a primitive.
    @SerializedName("channel_index")
    @ColumnInfo(name = "channel_index")
    private int channelIndex;
    @SerializedName("channel_model")
    @ColumnInfo(name = "channel_model")
    private String channelModel;
    @SerializedName("channel_name")
    @ColumnInfo(name = "channel_name")
    private String channelName;
    // Holds resource tokens that isManagementOpened and isFullRecordOpened scan; null and empty
    // both read as no resources.
    @SerializedName("channel_resource_state")
    private String[] channelResourceState;
    // Only "ONLINE" counts for isOnline and getChannelStateInt, and "UNALLOCATED" for
    // isUnAllocated; the ViewChannelBean constructor writes only ONLINE or OFFLINE.
    @SerializedName("channel_state")
    @ColumnInfo(name = "channel_state")
    private String channelState;
    @SerializedName("channel_type")
    @Ignore
    private String channelType;
    // Converted for storage by the class-level CloudStorageStateConverter; when null, every
    // isCloudStorage predicate returns false.
    @SerializedName("cloud_storage_state")
    @ColumnInfo(name = "cloud_storage_state")
    private CloudStorageState mCloudStorageState;
    // Like isTop, isTlvSwitchOn and isDisplayAlarm, these columns carry no @SerializedName key and
    // are set through the constructors and setters.
    @ColumnInfo(name = "do_not_disturb")
    private boolean doNotDisturb;
    @ColumnInfo(name = "do_not_disturb_expiration")
    private String doNotDisturbExpiration;
    // The unique index rejects a second row with the same value, so each composed parent/channel
    // key may be stored only once.
    @ColumnInfo(name = "device_channel_id")
    @SerializedName("device_channel_id")
    private String deviceChannelId;
    @SerializedName("parent_device_id")
    @ColumnInfo(name = "parent_device_id")
    private String parentDeviceId;
    @SerializedName("parent_device_name")
    @ColumnInfo(name = "parent_device_name")
    private String parentDeviceName;
    @SerializedName("parent_device_model")
    @Ignore
    private String parentDeviceModel;
    @SerializedName("parent_device_type")
    @ColumnInfo(name = "parent_device_type")
    private String parentDeviceType;
    // Room assigns the key on insert when it is 0, which is the value on every object built
    // outside the Room constructor unless setId changes it.
    @PrimaryKey(autoGenerate = true)
    private int id;
    // isSharedChannel treats the value 2 as shared; every other value, including the default 0, is
    // not shared.
    @SerializedName("own_type")
    @ColumnInfo(name = "own_type")
    private int ownType;
    @SerializedName("share_num")
    @ColumnInfo(name = "share_num")
    private int shareNum;
    // Not stored in the table; null unless the JSON supplied it.
    @SerializedName("shared_powers")
    @Ignore
    private List<SharedPower> mSharedPowers;
    @SerializedName("mask_mode")
    @ColumnInfo(name = "mask_mode")
    private String mMaskMode;
    @SerializedName("group_id")
    @ColumnInfo(name = "scene_id")
    private String mSceneId;
    @SerializedName("scene_id")
    @ColumnInfo(name = "group_id")
    private String mGroupId;

    // Memory-only; setOrgList replaces the list reference rather than merging into it.
    @SerializedName("orgList")
    @Ignore
    private List<DeviceOrgInfo> mOrgList;

    @ColumnInfo(name = "stream_type")
    @SerializedName("stream_type")
    private String streamType;
    // Both selection flags are UI state marked @Ignore; each new instance, including one loaded by
    // Room, starts with them false.
    @Ignore
    private boolean isDefaultSelected = false;
    @Ignore
    private boolean isSelected = false;

    //是否置顶
    @ColumnInfo(name = "is_top")
    private boolean isTop;

    // The -1 default is applied by SQL; an object built in Java starts at 0 until a constructor or
    // setStorageCardStatus sets it. isFormatting checks for 3.
    @SerializedName("storage_card_status")
    @ColumnInfo(name = "storage_card_status", defaultValue = "-1")
    private int mStorageCardStatus; //-1：未获取   3：格式化中

    @SerializedName("thumbnail_url")
    @ColumnInfo(name = "thumbnail_url")
    private String thumbnailUrl;
    // Local-only columns with no JSON key, copied by the Room and Builder constructors.
    @ColumnInfo(name = "is_tlv_switch_on")
    private boolean isTlvSwitchOn;
    @ColumnInfo(name = "is_display_alarm")
    private boolean isDisplayAlarm;
    // The update status feeds isUpdating, isUpdateFailed and isUpdateSuccess; the install status
    // feeds algoIsProcessing. Neither is stored in the table.
    @SerializedName("update_status")
    @Ignore
    private String mUpdateStatus;
    @SerializedName("install_status")
    @Ignore
    private String mInstallStatus;
    // Set only through setters; hasPerimeterAbility searches the intelligent ability text.
    @Ignore
    private String mIntelligentAbility;
    @Ignore
    private String mFirmware;

    // The @Ignore mark keeps Room from choosing this constructor; callers get every field at its
    // default value.
    @Ignore
    public Channel() {
    }

    // ===================================================数据库字段开始================================================
    public Channel(int id, String deviceChannelId, String channelName, String thumbnailUrl, boolean isTop, boolean doNotDisturb, String doNotDisturbExpiration, String parentDeviceId,
                   String parentDeviceType, boolean isTlvSwitchOn, boolean isDisplayAlarm, String channelAbility, int channelIndex, String streamType, String maskMode,
                   int storageCardStatus) {
        // Room rebuilds rows through this constructor, the only public one without @Ignore;
        // columns missing from its parameters, such as accessProtocol, channelState or ownType,
        // are then filled through their setters.
        this.id = id;
        this.deviceChannelId = deviceChannelId;
        this.channelName = channelName;
        this.thumbnailUrl = thumbnailUrl;
        this.isTop = isTop;
        this.doNotDisturb = doNotDisturb;
        this.doNotDisturbExpiration = doNotDisturbExpiration;
        this.parentDeviceId = parentDeviceId;
        this.parentDeviceType = parentDeviceType;
        this.isTlvSwitchOn = isTlvSwitchOn;
        this.isDisplayAlarm = isDisplayAlarm;
        this.channelAbility = channelAbility;
        this.channelIndex = channelIndex;
        this.streamType = streamType;
        this.mMaskMode = maskMode;
        this.mStorageCardStatus = storageCardStatus;
    }

    // ===================================================数据库字段结束================================================

    public boolean algoIsProcessing() {
        // A null or empty install status means no algorithm work is in progress.
        if (TextUtils.isEmpty(mInstallStatus)) {
            return false;
        }
        // The status is matched as a substring of this list: for example, "INSTALLING" is found
        // and gives true, while "INSTALL_SUCCESS" is not found and gives false.
        return "BEGIN, APPLYING, GENERATING, PUBLISH_ALGORITHM, DOWNLOADING, INSTALLING, UNINSTALLING".contains(mInstallStatus);
    }

    public boolean canNotOperate() {
        // True if any one of three states holds: for example, an update status of UPDATE_FAILED,
        // an empty install status and a start status of OPERATING together give true.
        return algoIsProcessing() || isUpdating() || isOperating();
    }

    private Channel(Builder builder) {
        // Only the Builder's eleven values are copied; the primary key, the channel state, the
        // statuses and every other field stay at their defaults.
        deviceChannelId = builder.deviceChannelId;
        channelId         = builder.channelId;
        channelName       = builder.channelName;
        thumbnailUrl      = builder.thumbnailUrl;
        isTop             = builder.isTop;
        doNotDisturb      = builder.doNotDisturb;
        doNotDisturbExpiration  = builder.doNotDisturbExpiration;
        parentDeviceId    = builder.parentDeviceId;
        parentDeviceType  = builder.parentDeviceType;
        isTlvSwitchOn     = builder.isTlvSwitchOn;
        isDisplayAlarm    = builder.isDisplayAlarm;
    }

    @Ignore
    public Channel(String deviceId, String channelName, String parentDeviceId, String channelId) {
        // The deviceId argument goes into deviceChannelId, not into channelDeviceId.
        this.deviceChannelId = deviceId;
        this.channelName = channelName;
        this.parentDeviceId = parentDeviceId;
        this.channelId = channelId;
    }

    @Ignore
    public Channel(String parentDeviceId, String channelId) {
        // deviceChannelId stays null here, so getDeviceChannelId composes it later from these two
        // values.
        this.parentDeviceId = parentDeviceId;
        this.channelId = channelId;
    }

    @Ignore
    public Channel(String parentDeviceId, String channelId, String channelModel) {
        this.parentDeviceId = parentDeviceId;
        this.channelId = channelId;
        this.channelModel = channelModel;
    }

    @Ignore
    public Channel(ViewChannelBean bean, Device device) {
        // Merges a list bean with its parent device. Both must be non-null, and so must the bean's
        // channel ability, because its toString is called below.
        this.deviceChannelId = bean.getDeviceChannelId();
        this.channelId = bean.getChannelId();
        this.channelName = bean.getChannelName();
        this.thumbnailUrl = bean.getThumbnailUrl();
        this.parentDeviceId = device.getDeviceId();
        this.parentDeviceType = device.getDeviceType();
        this.parentDeviceName = device.getDeviceName();
        this.parentDeviceModel = device.getModel();
        this.channelAbility = bean.getChannelAbility().toString();
        this.channelIndex = bean.getChannelIndex();
        this.channelModel = bean.getModel();
        this.channelDeviceId = bean.getDeviceId();
        this.accessProtocol = device.getAccessProtocol();
        // Maps the bean's integer state: 1 becomes ONLINE and any other value becomes OFFLINE, the
        // inverse of getChannelStateInt.
        this.channelState = (bean.getChannelState() == 1) ? "ONLINE" : "OFFLINE";
        this.mMaskMode = bean.getMaskMode();
        this.mStorageCardStatus = bean.getStorageCardStatus();
        this.channelType = bean.getDeviceType();
        this.mSceneId = bean.getSceneId();
        this.mGroupId = bean.getGroupId();
    }

    public String getDeviceChannelId() {
        // A stored non-empty key wins. Otherwise, when both ids are present, the key is composed
        // and cached: parent "D1" and channel "3" give "D1/3". A later setParentDeviceId does not
        // refresh a cached key. If either id is missing, the stored null or empty value is
        // returned.
        if (!TextUtils.isEmpty(deviceChannelId)) {
            return deviceChannelId;
        }
        if (!TextUtils.isEmpty(parentDeviceId) && !TextUtils.isEmpty(channelId)) {
            deviceChannelId = parentDeviceId + "/" + channelId;
        }
        return deviceChannelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean isDoNotDisturb() {
        return doNotDisturb;
    }

    public String getDoNotDisturbExpiration() {
        return doNotDisturbExpiration;
    }

    public String getParentDeviceId() {
        return parentDeviceId;
    }

    public String getParentDeviceType() {
        return parentDeviceType;
    }

    public boolean isTlvSwitchOn() {
        return isTlvSwitchOn;
    }

    public boolean isDisplayAlarm() {
        return isDisplayAlarm;
    }

    public int getOwnType() {
        return ownType;
    }

    public boolean isSharedChannel() {
        // Only ownType 2 counts as shared.
        return ownType == 2;
    }

    public String getAccessProtocol() {
        return accessProtocol;
    }

    public void setAccessProtocol(String accessProtocol) {
        this.accessProtocol = accessProtocol;
    }

    public String getStreamType() {
        return streamType;
    }

    public boolean isDefaultSelected() {
        return isDefaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        isDefaultSelected = defaultSelected;
    }

    public String getParentDeviceName() {
        return parentDeviceName;
    }

    public void setParentDeviceName(String parentDeviceName) {
        this.parentDeviceName = parentDeviceName;
    }

    public List<SharedPower> getSharedPowers() {
        return mSharedPowers;
    }

    public List<DeviceOrgInfo> getOrgList() {
        return mOrgList;
    }

    public void setOrgList(List<DeviceOrgInfo> orgList) {
        this.mOrgList = orgList;
    }

    /**
     * 获取用于排序的字段
     *
     * @return 用于排序的字段
     */
    @Override
    public String getFieldForSort() {
        // NameComparator sorts on the channel name, which may be null for channels built from ids
        // alone.
        return this.channelName;
    }

    public void setStorageCardStatus(int storageCardStatus) {
        mStorageCardStatus = storageCardStatus;
    }

    /**
     * 额外操作算法
     *
     * @return true：开始额外操作 false：结束额外操作
     */
    public boolean isOperating() {
        // An exact, null-safe match, so a null start status gives false.
        return "OPERATING".equals(mAlgorithmStartStatus);
    }

    /**
     * 额外操作失败
     *
     * @return true：额外操作失败
     */
    public boolean isOperateFailed() {
        return "OPERATE_FAILED".equals(mAlgorithmStartStatus);
    }

    public List<Algorithm> getAlgorithmList() {
        return mAlgorithmList;
    }

    public int getChannelStateInt() {
        // Any state other than ONLINE, including UNALLOCATED or null, gives 0.
        return "ONLINE".equals(this.channelState) ? 1 : 0;
    }

    /**
     * 三方算法更新中
     *
     * @return true：正在更新中
     */

    public boolean isUpdating() {
        // The three update predicates each test for one exact value, so at most one of them is
        // true at a time.
        return "UPDATING".equals(mUpdateStatus);
    }

    /**
     * 三方算法更新失败
     *
     * @return true：更新失败
     */

    public boolean isUpdateFailed() {
        return "UPDATE_FAILED".equals(mUpdateStatus);
    }

    /**
     * 三方算法更新成功
     *
     * @return true：更新成功
     */
    public boolean isUpdateSuccess() {
        return "UPDATE_SUCCESS".equals(mUpdateStatus);
    }

    public String getMaskMode() {
        return mMaskMode;
    }

    public void setMaskMode(String maskMode) {
        mMaskMode = maskMode;
    }

    public boolean hasPerimeterAbility() {
        // Looks for the word perimeter inside double quotes, as in JSON text; the bare word
        // without quotes does not match.
        return !TextUtils.isEmpty(mIntelligentAbility) && mIntelligentAbility.contains("\"perimeter\"");
    }

    public void setSceneId(String sceneId) {
        this.mSceneId = sceneId;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getSceneId() {
        return mSceneId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected (boolean selected) { isSelected = selected; }

    public boolean isManagementOpened() {
        // An official build skips the resource check and always reports management as open.
        if (AppUtils.isOfficialBuild()) {
            return true;
        }
        // A null or empty resource array means management is not open.
        if (ArrayUtil.isArrayEmpty(channelResourceState)) {
            return false;
        }
        for (String resource : channelResourceState) {
            // Either the granted or the arrear token is enough.
            if ("MANAGEMENT_GRANT".equals(resource) || "MANAGEMENT_ARREAR".equals(resource)) {
                return true;
            }
        }
        return false;
    }

    public boolean isFullRecordOpened() {
        if (ArrayUtil.isArrayEmpty(channelResourceState)) {
            return false;
        }
        for (String resource : channelResourceState) {
            // Both bare and double-quoted tokens are accepted, so the element
            // "\"FULL_RECORD_GRANT\"" also counts.
            if ("FULL_RECORD_GRANT".equals(resource) || "FULL_RECORD_ARREAR".equals(resource)
                    || "\"FULL_RECORD_GRANT\"".equals(resource) || "\"FULL_RECORD_ARREAR\"".equals(resource)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCloudStorageGranted() {
        // With no cloud state, both the granted and the not-granted check return false, so a false
        // result from one does not imply the other.
        if (mCloudStorageState == null) {
            return false;
        }
        return "OPEN".equals(mCloudStorageState.getResourceState());
    }

    public boolean isCloudStorageNotGranted() {
        if (mCloudStorageState == null) {
            return false;
        }
        return "CLOSE".equals(mCloudStorageState.getResourceState());
    }

    public boolean isCloudStorageExpired() {
        if (mCloudStorageState == null) {
            return false;
        }
        return "EXPIRED".equals(mCloudStorageState.getResourceState());
    }

    public boolean isCloudStorageOpen() {
        if (mCloudStorageState == null) {
            return false;
        }
        // Requires resource state OPEN and switch state RESUME. For example, OPEN with SUSPEND
        // makes isCloudStorageClose true and this check false.
        return isCloudStorageGranted() && "RESUME".equals(mCloudStorageState.getResourceSwitchState());
    }

    public boolean isCloudStorageClose() {
        if (mCloudStorageState == null) {
            return false;
        }
        return isCloudStorageGranted() && "SUSPEND".equals(mCloudStorageState.getResourceSwitchState());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceChannelId(String deviceChannelId) {
        this.deviceChannelId = deviceChannelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getIntelligentAbility() {
        return mIntelligentAbility;
    }

    public void setIntelligentAbility(String intelligentAbility) {
        this.mIntelligentAbility = intelligentAbility;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public void setFirmware(String firmware) {
        this.mFirmware = firmware;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getUpdateStatus() {
        return mUpdateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.mUpdateStatus = updateStatus;
    }


    public String getInstallStatus() {
        return mInstallStatus;
    }

    public void setInstallStatus(String installStatus) {
        this.mInstallStatus = installStatus;
    }

    public CloudStorageState getCloudStorageState() {
        return mCloudStorageState;
    }

    public void setCloudStorageState(CloudStorageState cloudStorageState) {
        this.mCloudStorageState = cloudStorageState;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isHoloProtocol() {
        // Null-safe, because the literal is the receiver; a null protocol is neither HOLO nor
        // GB28181.
        return "HOLO".equalsIgnoreCase(this.accessProtocol);
    }

    public boolean isGB28181() {
        return "GB28181".equalsIgnoreCase(this.accessProtocol);
    }

    public void setParentDeviceId(String parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    public void setParentDeviceType(String parentDeviceType) {
        this.parentDeviceType = parentDeviceType;
    }

    public void setTlvSwitchOn(boolean tlvSwitchOn) {
        isTlvSwitchOn = tlvSwitchOn;
    }

    public void setDisplayAlarm(boolean displayAlarm) {
        isDisplayAlarm = displayAlarm;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public void setDoNotDisturbExpiration(String doNotDisturbExpiration) {
        this.doNotDisturbExpiration = doNotDisturbExpiration;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
    }

    public String getParentDeviceModel() {
        return parentDeviceModel;
    }

    public void setParentDeviceModel(String parentDeviceModel) {
        this.parentDeviceModel = parentDeviceModel;
    }

    public String getChannelModel() {
        return channelModel;
    }

    public void setChannelModel(String channelModel) {
        this.channelModel = channelModel;
    }

    public void setChannelResourceState(String[] channelResourceState) {
        this.channelResourceState = channelResourceState;
    }

    public String getChannelDeviceId() {
        return channelDeviceId;
    }

    public void setChannelDeviceId(String channelDeviceId) {
        this.channelDeviceId = channelDeviceId;
    }

    public String getChannelState() {
        return channelState;
    }

    public void setChannelState(String channelState) {
        this.channelState = channelState;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public String getChannelAbility() {
        return channelAbility;
    }

    public void setChannelAbility(String channelAbility) {
        this.channelAbility = channelAbility;
    }

    public String[] getChannelResourceState() {
        return channelResourceState;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getAlgorithmStartStatus() {
        return mAlgorithmStartStatus;
    }

    public void setAlgorithmStartStatus(String algorithmStartStatus) {
        this.mAlgorithmStartStatus = algorithmStartStatus;
    }

    public String getAlgorithmStartErrorCode() {
        return mAlgorithmStartErrorCode;
    }

    public void setAlgorithmStartErrorCode(String algorithmStartErrorCode) {
        this.mAlgorithmStartErrorCode = algorithmStartErrorCode;
    }

    public void setAlgorithmList(List<Algorithm> algorithmList) {
        this.mAlgorithmList = algorithmList;
    }

    public void setChannelAddTime(String addTime) {
        this.mChannelAddTime = addTime;
    }

    public String getChannelAddTime() {
        return mChannelAddTime;
    }

    public boolean isOnline() {
        return "ONLINE".equals(channelState);
    }

    public boolean isUnAllocated() {
        return "UNALLOCATED".equals(channelState);
    }

    public boolean isFormatting() {
        // Status 3 marks the storage card as formatting; -1 means the status has not been fetched.
        return mStorageCardStatus == 3;
    }

    public int getStorageCardStatus() {
        return mStorageCardStatus;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists a subset of fields for logging; the primary key, thumbnail, selection flags and
        // algorithm statuses are left out.
        return "Channel{" +
                "deviceChannelId='" + deviceChannelId + '\'' +
                ", channelDeviceId='" + channelDeviceId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", parentDeviceId='" + parentDeviceId + '\'' +
                ", parentDeviceType='" + parentDeviceType + '\'' +
                ", channelType='" + channelType + '\'' +
                ", accessProtocol='" + accessProtocol + '\'' +
                ", channelState='" + channelState + '\'' +
                ", parentDeviceName='" + parentDeviceName + '\'' +
                ", parentDeviceModel='" + parentDeviceModel + '\'' +
                ", channelAbility='" + channelAbility + '\'' +
                ", channelIndex=" + channelIndex +
                ", channelModel='" + channelModel + '\'' +
                ", ownType=" + ownType +
                ", shareNum=" + shareNum +
                ", mStorageCardStatus=" + mStorageCardStatus +
                ", mMaskMode='" + mMaskMode + '\'' +
                '}';
    }

    @Override
    public String getSn() {
        // Returns channelDeviceId rather than the composed deviceChannelId.
        return getChannelDeviceId();
    }

    @Override
    public String getName() {
        // Delegates to getChannelName, so it returns null for channels built without a name.
        return getChannelName();
    }

    @Override
    public boolean equals(Object o) {
        // Two channels with the same channel id and parent id are equal even if their primary key,
        // name or state differ.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        if (!Objects.equals(channelId, channel.channelId)) return false;
        return Objects.equals(parentDeviceId, channel.parentDeviceId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null counted as 0, so equal channels always
        // hash the same.
        int result = channelId != null ? channelId.hashCode() : 0;
        result = 31 * result + (parentDeviceId != null ? parentDeviceId.hashCode() : 0);
        return result;
    }

    public String getTitle() {
        // Outside official builds, this returns the channel name.
        if (!AppUtils.isOfficialBuild()) {
            return channelName;
        }
        // In official builds, a missing parent type gives an empty title.
        if (parentDeviceType == null) {
            return "";
        }
        // NVR channels, or channels whose parent name is empty, use their own name; other channels
        // show the parent device name.
        if (DeviceType.isNvr(parentDeviceType) || TextUtils.isEmpty(parentDeviceName)) {
            return channelName;
        }
        return parentDeviceName;
    }

    // The fields are public and mutable, so callers can set the boolean flags and
    // doNotDisturbExpiration between construction and build.
    public static class Builder {
        public String deviceChannelId;
        public String channelId;
        public String channelName;
        public String thumbnailUrl;
        public boolean isTop;
        public boolean doNotDisturb;
        public String doNotDisturbExpiration;
        public String parentDeviceId;
        public String parentDeviceType;
        public boolean isTlvSwitchOn;
        public boolean isDisplayAlarm;

        public Builder(String deviceChannelId, String channelId, String channelName, String thumbnailUrl, String parentDeviceId, String parentDeviceType) {
            this.deviceChannelId = deviceChannelId;
            this.channelId = channelId;
            this.channelName = channelName;
            this.thumbnailUrl = thumbnailUrl;
            this.parentDeviceId = parentDeviceId;
            this.parentDeviceType = parentDeviceType;
        }

        public Channel build() {
            // Each call returns a new Channel holding the Builder's current values.
            return new Channel(this);
        }
    }

}
