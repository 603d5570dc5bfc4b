/*
 * Describes one line as a direction-mode integer plus a list of android.graphics.Point vertices.
 * The list is held by reference, so changes made to it after setPoints show through getPoints.
 */
package com.huawei.holosens.bean.smart;

import android.graphics.Point;

import java.util.List;

public class AlarmLine
{
    private int dir_mode;

    private List<Point> points;

    public int getDir_mode()
    {
        return this.dir_mode;
    }

    public List<Point> getPoints()
    {
        return this.points;
    }

    public void setDir_mode(int dir_mode)
    {
        this.dir_mode = dir_mode;
    }

    public void setPoints(List<Point> points)
    {
        this.points = points;
    }

}
