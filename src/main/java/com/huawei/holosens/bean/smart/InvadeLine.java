/*
 * Models one virtual alert line being edited: start, end and center points, a check mode, a
 * current-selection flag and an attached AlarmRegion. The center point is stored on its own and
 * not derived from the start and end points, so moving an end leaves the center unchanged unless
 * the caller also updates it.
 */
package com.huawei.holosens.bean.smart;

import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import android.graphics.Point;

public class InvadeLine
{
    /**
     * 虚拟警戒线的中心点
     */
    private Point centerPoint;
    
    /**
     * 虚拟警戒线的起始点
     */
    private Point startPoint;
    
    /**
     * 虚拟警戒线的结束点
     */
    private Point endPoint;
    
    /**
     * 虚拟警戒线的检测模式
     */
    private int checkMode;
    
    /**
     * 虚拟警戒线是否是当前选择的线
     */
    private boolean current;
    
    /**
     * Left out of toString, so text built by that method shows the points, the mode and the flag
     * but never the region.
     */
    private AlarmRegion region;
    
    
    public Point getCenterPoint()
    {
        return this.centerPoint;
    }
    
    public int getCheckMode()
    {
        return this.checkMode;
    }
    
    public Point getEndPoint()
    {
        return this.endPoint;
    }
    
    public Point getStartPoint()
    {
        return this.startPoint;
    }
    
    public boolean isCurrent()
    {
        return this.current;
    }
    
    public void setCenterPoint(Point centerPoint)
    {
        this.centerPoint = centerPoint;
    }
    
    public void setCheckMode(int checkMode)
    {
        this.checkMode = checkMode;
    }
    
    public void setCurrent(boolean current)
    {
        this.current = current;
    }
    
    public void setEndPoint(Point endPoint)
    {
        this.endPoint = endPoint;
    }
    
    public void setStartPoint(Point startPoint)
    {
        this.startPoint = startPoint;
    }
    
    @Override
    public String toString()
    {
        // Appending a null Point adds the text null, so a line with nothing set prints
        // InvadeLine{centerPoint=null, startPoint=null, endPoint=null, checkMode=0,
        // current=false}.
        StringBuilder sb = new StringBuilder();
        
        sb.append("InvadeLine{");
        sb.append("centerPoint=");
        sb.append(this.centerPoint);
        sb.append(", startPoint=");
        sb.append(this.startPoint);
        sb.append(", endPoint=");
        sb.append(this.endPoint);
        sb.append(", checkMode=");
        sb.append(this.checkMode);
        sb.append(", current=");
        sb.append(this.current);
        sb.append("}");
        return sb.toString();
    }
    
    public AlarmRegion getRegion()
    {
        return this.region;
    }
    
    public void setRegion(AlarmRegion region)
    {
        this.region = region;
    }
}
