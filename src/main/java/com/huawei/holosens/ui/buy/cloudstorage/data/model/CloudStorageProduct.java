/*
 * Describes one purchasable cloud storage package. Gson fills it from JSON through the
 * SerializedName keys, and Android components pass it between them as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same thirteen fields in the same order, or values
 * shift when unparcelled. Identity rests only on the product id, so sets and maps treat two
 * entries with the same id as one even if their price or selection differ. The type and unit
 * constants drive the derived checks getPeriodDay, getPriceType, isSubscriptionProduct,
 * isMotionStorage and isNormalStorage.
 */
package com.huawei.holosens.ui.buy.cloudstorage.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 云存储套餐条目信息
 */
public class CloudStorageProduct implements Parcelable {
    /**
     * Type codes compared by isMotionStorage and isNormalStorage; any other code, or null, makes
     * both return false.
     */
    public static final String TYPE_CODE_MOTION = "MOTION";
    public static final String TYPE_CODE_RECORD = "RECORD";

    /**
     * Units understood by getPeriodDay; the match is case-sensitive, so a lowercase unit yields 0
     * days.
     */
    public static final String PERIOD_UNIT_MONTH = "MONTH";
    public static final String PERIOD_UNIT_YEAR = "YEAR";

    /**
     * Only SUBSCRIPTION is tested inside this class. CONSUMABLE is not referenced here, so every
     * non-subscription type is handled the same way.
     */
    public static final String PRODUCT_TYPE_SUBSCRIPTION = "SUBSCRIPTION";
    public static final String PRODUCT_TYPE_CONSUMABLE = "CONSUMABLE";
    /**
     * Rebuilds instances through the Parcel constructor, the counterpart of writeToParcel.
     */
    public static final Parcelable.Creator<CloudStorageProduct> CREATOR = new Creator<CloudStorageProduct>() {
        @Override
        public CloudStorageProduct createFromParcel(Parcel source) {
            return new CloudStorageProduct(source);
        }

        @Override
        public CloudStorageProduct[] newArray(int size) {
            return new CloudStorageProduct[size];
        }
    };

    /**
     * 套餐编号
     */
    @SerializedName("product_id")
    private String mProductId;

    /**
     * 套餐名称
     */
    @SerializedName("product_name")
    private String mProductName;

    /**
     * 套餐描述
     */
    @SerializedName("product_desc")
    private String mProductDesc;

    /**
     * 套餐类型
     * SUBSCRIPTION - 订购型
     * CONSUMABLE - 使用型
     */
    @SerializedName("product_type")
    private String mProductType;

    /**
     * 资源周期单位
     */
    @SerializedName("period_unit")
    private String mPeriodUnit;

    /**
     * 套餐周期
     */
    @SerializedName("period_num")
    private int mPeriodNum;

    /**
     * 云存储套餐类型
     * RECORD - 常规录像存储套餐
     * MOTION - 移动侦测录像存储套餐
     */
    @SerializedName("type_code")
    private String mTypeCode;

    /**
     * 商品价格。
     */
    @SerializedName("price")
    private String mPrice;

    /**
     * String 原始商品价格。
     */
    @SerializedName("original_price")
    private String mOriginalPrice;

    /**
     * String 优惠码。
     */
    @SerializedName("discount_code")
    private String mDiscountCode;

    /**
     * 是否选中标志
     */
    private boolean mIsSelected;

    /**
     * 存储周期
     */
    @SerializedName("storage_day")
    private int mStorageDay;

    /**
     * 优惠活动名称
     */
    @SerializedName("discount_name")
    private String mDiscountName;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both methods in step.
     */
    public CloudStorageProduct(Parcel source) {
        mProductId = source.readString();
        mProductName = source.readString();
        mProductDesc = source.readString();
        mProductType = source.readString();
        mPeriodUnit = source.readString();
        mPeriodNum = source.readInt();
        mTypeCode = source.readString();
        mPrice = source.readString();
        mOriginalPrice = source.readString();
        mDiscountCode = source.readString();
        // The selection flag travels as a single byte written as 1 or 0, and any nonzero byte
        // reads back as true.
        mIsSelected = source.readByte() != 0;
        mStorageDay = source.readInt();
        mDiscountName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CloudStorageProduct that = (CloudStorageProduct) o;
        // Only the product id decides equality, and two products with null ids compare equal
        // through Objects.equals.
        return Objects.equals(mProductId, that.mProductId);
    }

    public String getDiscountCode() {
        return mDiscountCode;
    }

    public String getDiscountName() {
        return mDiscountName;
    }

    public String getOriginalPrice() {
        return mOriginalPrice;
    }

    /**
     * Converts the period to an approximate day count, using fixed 30-day months and 365-day
     * years. MONTH with period 3 gives 90, YEAR with period 2 gives 730, and a null or unknown
     * unit gives 0.
     */
    public int getPeriodDay() {
        if (PERIOD_UNIT_MONTH.equals(mPeriodUnit)) {
            return mPeriodNum * 30;
        }

        if (PERIOD_UNIT_YEAR.equals(mPeriodUnit)) {
            return mPeriodNum * 365;
        }

        return 0;
    }

    public int getPeriodNum() {
        return mPeriodNum;
    }

    public String getPeriodUnit() {
        return mPeriodUnit;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * Returns 2 for subscription packages and 0 for every other product type, including a null
     * type.
     */
    public int getPriceType() {
        return isSubscriptionProduct() ? 2 : 0;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getProductType() {
        return mProductType;
    }

    public int getStorageDay() {
        return mStorageDay;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    @Override
    public int hashCode() {
        // Hashes the product id alone, matching equals; a null id hashes to 0.
        return mProductId != null ? mProductId.hashCode() : 0;
    }

    public boolean isMotionStorage() {
        return TYPE_CODE_MOTION.equals(mTypeCode);
    }

    public boolean isNormalStorage() {
        return TYPE_CODE_RECORD.equals(mTypeCode);
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * 是否订购型套餐
     */
    public boolean isSubscriptionProduct() {
        return PRODUCT_TYPE_SUBSCRIPTION.equals(mProductType);
    }

    /**
     * The selection flag has no SerializedName key, yet it is still carried through parcelling.
     */
    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only the product name, so prices and discount codes do not appear in this text.
        return "CloudStorageProduct{"
                + "mProductName='" + mProductName + '\''
                + '}';
    }

    /**
     * Writes the thirteen fields in the order the Parcel constructor reads them, with the boolean
     * written as a byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductId);
        dest.writeString(mProductName);
        dest.writeString(mProductDesc);
        dest.writeString(mProductType);
        dest.writeString(mPeriodUnit);
        dest.writeInt(mPeriodNum);
        dest.writeString(mTypeCode);
        dest.writeString(mPrice);
        dest.writeString(mOriginalPrice);
        dest.writeString(mDiscountCode);
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
        dest.writeInt(mStorageDay);
        dest.writeString(mDiscountName);
    }
}
