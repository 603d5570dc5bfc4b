/*
 * Pairs an agree-or-refuse string with a fastjson JSONObject of version values. The setter stores
 * the given object reference, so later edits by the caller show through the getter.
 */
package com.huawei.holosens.bean;

import com.alibaba.fastjson.JSONObject;

public class UploadPrivacyValue
{
    private String agree_or_refuse;
    
    private JSONObject version_value;
    
    public String getAgree_or_refuse()
    {
        return this.agree_or_refuse;
    }
    
    public JSONObject getVersion_value()
    {
        return this.version_value;
    }
    
    public void setAgree_or_refuse(String agree_or_refuse)
    {
        this.agree_or_refuse = agree_or_refuse;
    }
    
    public void setVersion_value(JSONObject version_value)
    {
        this.version_value = version_value;
    }
    
}
