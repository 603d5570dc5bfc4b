/*
 * Wraps a response as an ErrorBean, a method string and a FaceDetParam result. It has the same
 * shape as FaceAttrParamBean with a different result type, and any unset part reads as null.
 */
package com.huawei.holosens.bean.smart;

public class FaceDetParamBean
{
    private ErrorBean error;
    
    private String method;
    
    private FaceDetParam result;
    
    public ErrorBean getError()
    {
        return this.error;
    }
    
    public String getMethod()
    {
        return this.method;
    }
    
    public FaceDetParam getResult()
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
    
    public void setResult(FaceDetParam result)
    {
        this.result = result;
    }
}
