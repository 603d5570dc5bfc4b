package com.huawei.hms.iap.entity;

/**
 * Stand-in for the maker's in-app purchase request (com.huawei.hms.iap.entity): the product to buy,
 * its price type and the order's reserved information.
 */
public class PurchaseIntentReq {
    private String productId;
    private int priceType;
    private String reservedInfor;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getReservedInfor() {
        return reservedInfor;
    }

    public void setReservedInfor(String reservedInfor) {
        this.reservedInfor = reservedInfor;
    }
}
