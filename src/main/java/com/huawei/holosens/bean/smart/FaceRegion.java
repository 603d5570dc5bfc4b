/*
 * Describes one detection area: a detect flag, an index, a stated vertex count, the vertex list
 * and a name.
 */
package com.huawei.holosens.bean.smart;

import android.graphics.Point;

import java.util.List;

public class FaceRegion
{
    /**
     * 使能
     */
    private boolean detect;
    
    /**
     * 区域索引
     */
    private int index;
    
    /**
     * 区域顶点个数
     */
    private int point_cnt;
    
    /**
     * 区域顶点
     */
    private List<Point> points;

    /**
     * The field name starts with an upper-case letter while its accessors are getAreaName and
     * setAreaName, so the property seen through the accessors is areaName.
     */
    private String AreaName;
    
    public boolean isDetect()
    {
        return this.detect;
    }
    
    public int getIndex()
    {
        return this.index;
    }
    
    public int getPoint_cnt()
    {
        return this.point_cnt;
    }
    
    public List<Point> getPoints()
    {
        return this.points;
    }
    
    public void setDetect(boolean detect)
    {
        this.detect = detect;
    }
    
    public void setIndex(int index)
    {
        this.index = index;
    }
    
    /**
     * point_cnt is stored separately from points, and nothing here keeps it equal to
     * points.size(), so code that reads both must not assume they match.
     */
    public void setPoint_cnt(int point_cnt)
    {
        this.point_cnt = point_cnt;
    }
    
    public void setPoints(List<Point> points)
    {
        this.points = points;
    }
    
    public String getAreaName()
    {
        return this.AreaName;
    }
    
    public void setAreaName(String areaName)
    {
        this.AreaName = areaName;
    }

}
