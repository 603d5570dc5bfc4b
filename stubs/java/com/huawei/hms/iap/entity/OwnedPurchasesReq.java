package com.huawei.hms.iap.entity;

/**
 * Stand-in for the maker's in-app purchase query request (com.huawei.hms.iap.entity).
 */
public class OwnedPurchasesReq {
    private int priceType;
    private String continuationToken;
    private String reservedInfor;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }

    public String getReservedInfor() {
        return reservedInfor;
    }

    public void setReservedInfor(String reservedInfor) {
        this.reservedInfor = reservedInfor;
    }
}
