/*
 * Gathers the values reported after a payment into one mutable bean of independent fields. Each
 * field is read by a getter and written by a setter, with no checks, conversion or copying.
 * Callers set whatever values they have. Any field never set reads as null, or as 0 for the long
 * and int fields.
 */
package com.huawei.hms.iapfull.network.model;

public class ReportPayResultParams {
    /**
     * amount and microAmount are separate Strings. Nothing here derives one from the other or
     * parses either as a number.
     */
    private String amount;
    private String appPid;
    private String applicationID;
    private String at;
    private String country;
    private String currency;
    private String data;
    private String errMsg;
    /**
     * Primitive long, so an unset value reads as 0, not null, and cannot be told apart from a real
     * zero.
     */
    private long inGftAmt;
    private String merchantID;
    private String microAmount;
    private String orderID;
    private String orderNo;
    private String payType;
    private String pkgName;
    private String productNo;
    /**
     * Separate from requestId below. The two are set and read independently, so setting one leaves
     * the other unchanged.
     */
    private String reportPayResultParamsRequestID;
    private String requestId;
    /**
     * returnCode and errMsg are plain strings, and no link between them is enforced here.
     */
    private String returnCode;
    private String scene;
    /**
     * Primitive int that defaults to 0 until setSdkPayVersion is called.
     */
    private int sdkPayVersion;
    /**
     * sign and signType are held as given. This class neither computes nor verifies a signature
     * over the other fields.
     */
    private String sign;
    private String signType;
    /**
     * Kept as a String, so its format is whatever the caller supplies, and nothing here parses it.
     */
    private String tradeTime;
    private String userName;
    /**
     * Reached only through getParamsWithHoldID and setParamsWithHoldID, whose names differ from
     * the field name. Search for those names when tracing this value.
     */
    private String withHoldID;

    public String getAmount() {
        return this.amount;
    }

    public String getAppPid() {
        return this.appPid;
    }

    public String getApplicationID() {
        return this.applicationID;
    }

    public String getAt() {
        return this.at;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getData() {
        return this.data;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public long getInGftAmt() {
        return this.inGftAmt;
    }

    public String getMerchantID() {
        return this.merchantID;
    }

    public String getMicroAmount() {
        return this.microAmount;
    }

    public String getOrderID() {
        return this.orderID;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    /**
     * Returns the withHoldID field, despite the Params prefix in the accessor name.
     */
    public String getParamsWithHoldID() {
        return this.withHoldID;
    }

    public String getPayType() {
        return this.payType;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getProductNo() {
        return this.productNo;
    }

    public String getReportPayResultParamsRequestID() {
        return this.reportPayResultParamsRequestID;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getReturnCode() {
        return this.returnCode;
    }

    public String getScene() {
        return this.scene;
    }

    public int getSdkPayVersion() {
        return this.sdkPayVersion;
    }

    public String getSign() {
        return this.sign;
    }

    public String getSignType() {
        return this.signType;
    }

    public String getTradeTime() {
        return this.tradeTime;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppPid(String appPid) {
        this.appPid = appPid;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Accepts any long, including negative values, since no range check is made.
     */
    public void setInGftAmt(long inGftAmt) {
        this.inGftAmt = inGftAmt;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setMicroAmount(String microAmount) {
        this.microAmount = microAmount;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Writes withHoldID. Its matching reader is getParamsWithHoldID.
     */
    public void setParamsWithHoldID(String withHoldID) {
        this.withHoldID = withHoldID;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setReportPayResultParamsRequestID(String reportPayResultParamsRequestID) {
        this.reportPayResultParamsRequestID = reportPayResultParamsRequestID;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Accepts any int, with no range check, and overwrites the default of 0.
     */
    public void setSdkPayVersion(int sdkPayVersion) {
        this.sdkPayVersion = sdkPayVersion;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
