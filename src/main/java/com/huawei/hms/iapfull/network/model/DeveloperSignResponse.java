/*
 * Extends the shared return code and description with a list of name/value dictionary entries, an
 * SDK key string and a list of pay types. All three stay null until their setters run.
 */
package com.huawei.hms.iapfull.network.model;

import java.util.List;

public class DeveloperSignResponse extends BaseResponse {
    private List<MyDics> dics;
    private String huaweiSDKKey;
    private List<MyPayType> payTypeList;

    public DeveloperSignResponse() {
    }

    public List<MyDics> getDics() {
        return this.dics;
    }

    public String getHuaweiSDKKey() {
        return this.huaweiSDKKey;
    }

    public List<MyPayType> getPayTypeList() {
        return this.payTypeList;
    }

    public void setDics(List<MyDics> dics) {
        this.dics = dics;
    }

    public void setHuaweiSDKKey(String huaweiSDKKey) {
        this.huaweiSDKKey = huaweiSDKKey;
    }

    public void setPayTypeList(List<MyPayType> payTypeList) {
        this.payTypeList = payTypeList;
    }

    /**
     * One name/value pair in the dics list.
     */
    public static class MyDics {
        String name;
        String value;

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Inside this class, the List<MyPayType> field and accessors resolve to this nested type,
     * which holds only payType. The top-level MyPayType in the same package also carries a mode.
     */
    public static class MyPayType {
        int payType;

        public int getPayType() {
            return this.payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }
    }
}
