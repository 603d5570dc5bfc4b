/*
 * Models an area being edited: its index, a list of points, a current-selection flag and a flag
 * for whether more points may be added.
 */
package com.huawei.holosens.bean.smart;

import android.graphics.Point;

import java.util.List;

public class InvadeArea
{
    private int index;
    
    /**
     * 当前选择的
     */
    private boolean current;
    
    /**
     * 是否还可以新增点
     */
    private boolean canAddNewPoint;
    
    private List<Point> points;
    
    
    public int getIndex()
    {
        return this.index;
    }
    
    public List<Point> getPoints()
    {
        return this.points;
    }
    
    public boolean isCanAddNewPoint()
    {
        return this.canAddNewPoint;
    }
    
    public boolean isCurrent()
    {
        return this.current;
    }
    
    /**
     * The class only stores this flag and never compares it with the size of points, so it changes
     * only when a caller sets it.
     */
    public void setCanAddNewPoint(boolean canAddNewPoint)
    {
        this.canAddNewPoint = canAddNewPoint;
    }
    
    public void setCurrent(boolean current)
    {
        this.current = current;
    }
    
    public void setIndex(int index)
    {
        this.index = index;
    }
    
    public void setPoints(List<Point> points)
    {
        this.points = points;
    }
    
}
