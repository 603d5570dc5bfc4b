/*
 * Wraps a response in three parts: an ErrorBean, a method name string and a FaceAttrParam result.
 * Any part left unset reads as null, so callers that read result must handle null.
 */
package com.huawei.holosens.bean.smart;

public class FaceAttrParamBean
{
    private ErrorBean error;
    
    private String method;
    
    private FaceAttrParam result;
    
    
    public ErrorBean getError()
    {
        return this.error;
    }
    
    public String getMethod()
    {
        return this.method;
    }
    
    public FaceAttrParam getResult()
    {
        return this.result;
    }
    
    public void setError(ErrorBean error)
    {
        this.error = error;
    }
    
    public void setMethod(String method)
    {
        this.method = method;
    }
    
    public void setResult(FaceAttrParam result)
    {
        this.result = result;
    }
}
