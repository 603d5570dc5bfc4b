/*
 * Wraps a response as an ErrorBean, a method string and a LineStatisticsResult. An unset part
 * reads as null, so getResult needs a null check before its line or region lists are read.
 */
package com.huawei.holosens.bean.smart;

public class LineStatisticsBean
{
    private ErrorBean error;
    
    private String method;
    
    private LineStatisticsResult result;
    
    public ErrorBean getError()
    {
        return this.error;
    }
    
    public String getMethod()
    {
        return this.method;
    }
    
    public LineStatisticsResult getResult()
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
    
    public void setResult(LineStatisticsResult result)
    {
        this.result = result;
    }
}
