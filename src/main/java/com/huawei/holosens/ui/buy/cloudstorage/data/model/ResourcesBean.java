/*
 * Describes one purchased cloud storage resource as Gson reads it from JSON, and answers questions
 * about its state. The boolean checks compare the stored state and product type strings with the
 * ResourceState constants or with literal codes, so each match is exact and case-sensitive.
 * Derived values come from two sources: getStorageDay searches the attribute list, and totalDays
 * parses the effect and expire timestamps. ResourceState also maps each known state to a display
 * text built from string resources.
 */
package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐资源信息
 */
public class ResourcesBean implements Serializable {
    /**
     * 资源时长
     */
    @SerializedName("duration")
    private int mDuration;

    /**
     * 产品编号
     */
    @SerializedName("product_id")
    private String mProductId;

    /**
     * 资源模式
     */
    @SerializedName("mode")
    private String mMode;

    /**
     * 产品属性列表
     */
    @SerializedName("attrs")
    private List<AttrsBean> mAttrs;

    /**
     * 中文资源名称
     */
    @SerializedName("resource_zh_name")
    private String mResourceZhName;

    /**
     * Compared with RESUME by isCloudStorageOpen; empty() presets it to that value.
     */
    @SerializedName("motion_state")
    private String mMotionState;

    /**
     * 资源类型标识
     */
    @SerializedName("type_code")
    private String mTypeCode;

    /**
     * 套餐类型
     * SUBSCRIPTION - 订购型
     * CONSUMABLE - 使用型
     */
    @SerializedName("product_type")
    private String mProductType;

    /**
     * 套餐使用天数
     */
    @SerializedName("used_day")
    private int mUsedDay;

    /**
     * 资源编号
     */
    @SerializedName("resource_id")
    private String mResourceId;

    /**
     * 资源超时时间
     */
    @SerializedName("expire_time")
    private String mExpireTime;

    /**
     * 资源类型描述
     */
    @SerializedName("resource_type_code")
    private String mResourceTypeCode;

    /**
     * 资源状态
     */
    @SerializedName("resource_state")
    private String mResourceState;

    /**
     * 资源生效时间
     */
    @SerializedName("effect_time")
    private String mEffectTime;

    /**
     * 英文资源名称
     */
    @SerializedName("resource_en_name")
    private String mResourceEnName;

    /**
     * Builds a placeholder with state OPEN and motion state RESUME, so isOpen, isInUse and
     * isCloudStorageOpen all return true while ids, dates and attributes stay null and numbers
     * stay zero.
     */
    public static ResourcesBean empty() {
        ResourcesBean resourcesBean = new ResourcesBean();
        resourcesBean.setResourceState(ResourceState.OPEN);
        resourcesBean.setMotionState("RESUME");
        return resourcesBean;
    }

    public List<AttrsBean> getAttrs() {
        return mAttrs;
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * Prefixes the day count from totalDays with a slash; a 30-day span gives "/30".
     */
    public String getDurationInDayStr() {
        return "/" + totalDays();
    }

    public String getEffectTime() {
        return mEffectTime;
    }

    public String getExpireTime() {
        return mExpireTime;
    }

    public String getMode() {
        return mMode;
    }

    public String getMotionState() {
        return mMotionState;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getResourceEnName() {
        return mResourceEnName;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public String getResourceState() {
        return mResourceState;
    }

    public String getResourceTypeCode() {
        return mResourceTypeCode;
    }

    public String getResourceZhName() {
        return mResourceZhName;
    }

    /**
     * Returns the value of the first attribute coded storage_day, truncated toward zero, so 7.9
     * gives 7. It returns -1 when ArrayUtil judges the list empty or no attribute has that code,
     * which separates a missing value from a real 0.
     */
    public int getStorageDay() {
        if (ArrayUtil.isCollectionEmpty(mAttrs)) {
            return -1;
        }

        for (AttrsBean attrsBean : mAttrs) {
            if ("storage_day".equals(attrsBean.getAttrCode())) {
                return (int) attrsBean.getAttrValue();
            }
        }

        return -1;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    public int getUsedDay() {
        return mUsedDay;
    }

    /**
     * 是否是取消自动支付的套餐
     */
    public boolean isCancelAutoPay() {
        // True only for a subscription whose state is STOP. Such a resource still counts as in use
        // in isInUse.
        return isSubscriptionTypeProduct() && ResourceState.STOP.equals(mResourceState);
    }

    public boolean isCloudStorageOpen() {
        return "RESUME".equals(mMotionState);
    }

    /**
     * Uses the same literal code as CloudStorageProduct.PRODUCT_TYPE_CONSUMABLE, matched exactly.
     */
    public boolean isConsumableProduct() {
        return "CONSUMABLE".equals(mProductType);
    }

    /**
     * 是否是使用中的套餐
     */
    public boolean isInUse() {
        // OPEN and STOP both count as in use, so a stopped subscription keeps this status. WAIT,
        // EXPIRED, DELETE, any other value and null do not count.
        return ResourceState.OPEN.equals(mResourceState) || ResourceState.STOP.equals(mResourceState);
    }

    public boolean isOpen() {
        return ResourceState.OPEN.equals(mResourceState);
    }

    /**
     * Uses the same literal code as CloudStorageProduct.PRODUCT_TYPE_SUBSCRIPTION.
     */
    public boolean isSubscriptionTypeProduct() {
        return "SUBSCRIPTION".equals(mProductType);
    }

    public boolean isWaitEffect() {
        return ResourceState.WAIT.equals(mResourceState);
    }

    public void setAttrs(List<AttrsBean> attrs) {
        this.mAttrs = attrs;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setEffectTime(String effectTime) {
        this.mEffectTime = effectTime;
    }

    public void setExpireTime(String expireTime) {
        this.mExpireTime = expireTime;
    }

    public void setMode(String mode) {
        this.mMode = mode;
    }

    public void setMotionState(String motionState) {
        this.mMotionState = motionState;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public void setProductType(String productType) {
        this.mProductType = productType;
    }

    public void setResourceEnName(String resourceEnName) {
        this.mResourceEnName = resourceEnName;
    }

    public void setResourceId(String resourceId) {
        this.mResourceId = resourceId;
    }

    public void setResourceState(String resourceState) {
        this.mResourceState = resourceState;
    }

    public void setResourceTypeCode(String resourceTypeCode) {
        mResourceTypeCode = resourceTypeCode;
    }

    public void setResourceZhName(String resourceZhName) {
        this.mResourceZhName = resourceZhName;
    }

    public void setTypeCode(String typeCode) {
        this.mTypeCode = typeCode;
    }

    public void setUsedDay(int usedDay) {
        this.mUsedDay = usedDay;
    }

    /**
     * Parses both timestamps with the pattern yyyy-MM-dd HH:mm:ss. It adds one second to the span
     * before dividing down to whole days with integer division. For example, an end at 23:59:59 on
     * the same day as a 00:00:00 start gives 86,399,000 + 1,000 = 86,400,000 ms, which is 1 day.
     * Any remainder below a full day is dropped.
     */
    public int totalDays() {
        long effectTime = DateUtil.parseToMillis(mEffectTime, "yyyy-MM-dd HH:mm:ss");
        long expireTime = DateUtil.parseToMillis(mExpireTime, "yyyy-MM-dd HH:mm:ss");
        return (int) ((expireTime - effectTime + 1000L) / 1000 / 60 / 60 / 24);
    }

    /**
     * Holds the resource state codes compared throughout this class, plus their display texts.
     */
    public static class ResourceState {
        /**
         * 资源删除
         */
        public static final String DELETE = "DELETE";
        /**
         * 资源过期
         */
        public static final String EXPIRED = "EXPIRED";
        /**
         * 资源正常
         */
        public static final String OPEN = "OPEN";
        /**
         * 资源停止
         */
        public static final String STOP = "STOP";
        /**
         * 资源未正式开始
         */
        public static final String WAIT = "WAIT";
        /**
         * Filled once, when the class is first initialised, so each text is resolved through
         * ResUtils at that moment and later resource changes do not update it. STOP maps to the
         * same opened text as OPEN.
         */
        private static final Map<String, String> mStrMap = new HashMap<String, String>() {
            {
                put(OPEN, ResUtils.getFormatString(R.string.cloud_storage_service_hint, ResUtils.getString(R.string.opened)));
                put(WAIT, ResUtils.getFormatString(R.string.cloud_storage_service_hint, ResUtils.getString(R.string.package_wait_activate)));
                put(DELETE, ResUtils.getFormatString(R.string.cloud_storage_service_hint, ResUtils.getString(R.string.package_inactivate)));
                put(EXPIRED, ResUtils.getFormatString(R.string.cloud_storage_service_hint, ResUtils.getString(R.string.package_expire)));
                put(STOP, ResUtils.getFormatString(R.string.cloud_storage_service_hint, ResUtils.getString(R.string.opened)));
            }
        };

        /**
         * Returns the preset text for a known state, and the invalid item type string for any
         * other value, including null.
         */
        public static String getStr(@ResourceStateEnum String resourceState) {
            if (mStrMap.containsKey(resourceState)) {
                return mStrMap.get(resourceState);
            }
            return ResUtils.getString(R.string.invalid_item_type);
        }

        /**
         * Source-only marker on the getStr parameter. It declares no allowed values, so by itself
         * it does not limit what callers pass.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ResourceStateEnum {
        }
    }
}
