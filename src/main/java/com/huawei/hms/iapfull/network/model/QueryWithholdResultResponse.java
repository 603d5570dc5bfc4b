/*
 * Carries a result list and two string fields on top of what BaseResponse supplies. Every accessor
 * here is a plain read or write.
 */
package com.huawei.hms.iapfull.network.model;

import java.util.List;

public class QueryWithholdResultResponse extends BaseResponse {
    private List<WithholdQueryResultData> data;
    private String enReturnDesc;
    private String offsetHour;

    public List<WithholdQueryResultData> getData() {
        return this.data;
    }

    public String getEnReturnDesc() {
        return this.enReturnDesc;
    }

    public String getOffsetHour() {
        return this.offsetHour;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getData, and a null list stays null.
     */
    public void setData(List<WithholdQueryResultData> data) {
        this.data = data;
    }

    public void setEnReturnDesc(String enReturnDesc) {
        this.enReturnDesc = enReturnDesc;
    }

    public void setOffsetHour(String offsetHour) {
        this.offsetHour = offsetHour;
    }
}
