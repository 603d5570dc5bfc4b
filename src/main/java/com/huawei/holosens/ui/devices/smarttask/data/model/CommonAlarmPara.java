/*
 * Gson model of a common alarm configuration: int alarm settings plus nested Areas, where each
 * Area holds a name, an index, an enable value, a camera Location and a list of points. Each field
 * is bound to a JSON key through @SerializedName, so the m-prefixed Java names never appear in
 * JSON. toPerimeterBean walks the areas and copies their points into AlarmRegion objects, wrapped
 * in a PerimeterBaseResult inside a PerimeterStatisticsBean.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBaseResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;

import java.util.ArrayList;
import java.util.List;

public class CommonAlarmPara {

    /**
     * The key strings, not the field names, decide binding. Renaming a Java field is harmless, but
     * changing a key means Gson skips that JSON entry and the field keeps its default.
     */
    @SerializedName("alarmTime")
    private int mAlarmTime;
    @SerializedName("alarmType")
    private int mAlarmType;
    @SerializedName("areas")
    private Areas mAreas;
    /**
     * enable is an int, not a boolean, so a JSON true or false cannot be read into it.
     * Area.toEnable writes 1 for the enabled state.
     */
    @SerializedName("enable")
    private int mEnable;
    @SerializedName("objFilterFlag")
    private int mObjFilterFlag;
    @SerializedName("sensitivity")
    private int mSensitivity;
    @SerializedName("targetRecMode")
    private int mTargetRecMode;
    @SerializedName("ulRemainTime")
    private int mUlRemainTime;

    public int getAlarmTime() {
        return mAlarmTime;
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public Areas getAreas() {
        return mAreas;
    }

    public int getEnable() {
        return mEnable;
    }

    public int getObjFilterFlag() {
        return mObjFilterFlag;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public int getTargetRecMode() {
        return mTargetRecMode;
    }

    public int getUlRemainTime() {
        return mUlRemainTime;
    }

    public void setAlarmTime(int alarmTime) {
        mAlarmTime = alarmTime;
    }

    public void setAlarmType(int alarmType) {
        mAlarmType = alarmType;
    }

    public void setAreas(Areas areas) {
        mAreas = areas;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setObjFilterFlag(int objFilterFlag) {
        mObjFilterFlag = objFilterFlag;
    }

    public void setSensitivity(int sensitivity) {
        mSensitivity = sensitivity;
    }

    public void setTargetRecMode(int targetRecMode) {
        mTargetRecMode = targetRecMode;
    }

    public void setUlRemainTime(int ulRemainTime) {
        mUlRemainTime = ulRemainTime;
    }

    /**
     * Builds a new PerimeterStatisticsBean whose result holds one AlarmRegion per area, in area
     * order. mAreas, its area list and every area's point list must be non-null, because they are
     * iterated directly. Each Point is copied with new Point(p), so later edits to the returned
     * regions do not move this object's points. Only points are carried over: index, name, enable
     * and detect_dir keep their defaults. mAreaNum is not read, so two areas give two regions
     * whatever areaNum says.
     */
    public PerimeterStatisticsBean toPerimeterBean() {
        PerimeterStatisticsBean perimeterStatisticsBean = new PerimeterStatisticsBean();
        PerimeterBaseResult perimeterBaseResult = new PerimeterBaseResult();
        List<AlarmRegion> list = new ArrayList<>();
        for (Areas.Area area : mAreas.mArea) {
            AlarmRegion alarmRegion = new AlarmRegion();
            List<Point> points = new ArrayList<>();
            for (Point p : area.getPoint()) {
                points.add(new Point(p));
            }
            alarmRegion.setPoints(points);
            list.add(alarmRegion);
        }
        perimeterBaseResult.setRegion(list);
        perimeterStatisticsBean.setResult(perimeterBaseResult);
        return perimeterStatisticsBean;
    }

    /**
     * Area container as read from JSON. areaNum is stored next to the list and is never checked
     * against the list's size.
     */
    public static class Areas {

        @SerializedName("areaNum")
        private int mAreaNum;
        @SerializedName("area")
        private List<Area> mArea;

        public List<Area> getArea() {
            return mArea;
        }

        public int getAreaNum() {
            return mAreaNum;
        }

        public void setArea(List<Area> area) {
            mArea = area;
        }

        public void setAreaNum(int areaNum) {
            mAreaNum = areaNum;
        }


        /**
         * Keeps the given list by reference, without copying it, and accepts null.
         */
        public Areas(int areaNum, List<Area> area) {
            this.mAreaNum = areaNum;
            this.mArea = area;
        }

        public Areas() {
        }

        /**
         * One alarm area. pointNum, like areaNum, is a separate value that nothing here keeps in
         * step with the point list.
         */
        public static class Area {

            @SerializedName("areaName")
            private String mAreaName;
            @SerializedName("enable")
            private int mEnable;
            @SerializedName("index")
            private int mIndex;
            @SerializedName("location")
            private Location mLocation;
            @SerializedName("point")
            private List<Point> mPoint;
            @SerializedName("pointNum")
            private int mPointNum;

            public String getAreaName() {
                return mAreaName;
            }

            public int getEnable() {
                return mEnable;
            }

            public int getIndex() {
                return mIndex;
            }

            public Location getLocation() {
                return mLocation;
            }

            public List<Point> getPoint() {
                return mPoint;
            }

            public int getPointNum() {
                return mPointNum;
            }

            public void setAreaName(String areaName) {
                mAreaName = areaName;
            }

            public void setEnable(int enable) {
                mEnable = enable;
            }

            public void setIndex(int index) {
                mIndex = index;
            }

            public void setLocation(Location location) {
                mLocation = location;
            }

            public void setPoint(List<Point> point) {
                mPoint = point;
            }

            public void setPointNum(int pointNum) {
                mPointNum = pointNum;
            }

            /**
             * Sets enable to 1 on this same Area and returns it rather than a copy, so a chained
             * call still changes the original object.
             */
            public Area toEnable() {
                this.mEnable = 1;
                return this;
            }

            /**
             * Camera position values stored with the area; they are only carried through, with no
             * range checks or conversions.
             */
            public static class Location {

                @SerializedName("dZoomRatio")
                private double mDZoomRatio;
                @SerializedName("pos")
                private int mPos;
                @SerializedName("videoRotation")
                private int mVideoRotation;
                @SerializedName("xDegree")
                private double mXDegree;
                @SerializedName("yDegree")
                private double mYDegree;
                @SerializedName("zoomRatio")
                private double mZoomRatio;

                public double getDZoomRatio() {
                    return mDZoomRatio;
                }

                public int getPos() {
                    return mPos;
                }

                public int getVideoRotation() {
                    return mVideoRotation;
                }

                public double getXDegree() {
                    return mXDegree;
                }

                public double getYDegree() {
                    return mYDegree;
                }

                public double getZoomRatio() {
                    return mZoomRatio;
                }

                public void setDZoomRatio(double dZoomRatio) {
                    mDZoomRatio = dZoomRatio;
                }

                public void setPos(int pos) {
                    mPos = pos;
                }

                public void setVideoRotation(int videoRotation) {
                    mVideoRotation = videoRotation;
                }

                public void setXDegree(double xDegree) {
                    mXDegree = xDegree;
                }

                public void setYDegree(double yDegree) {
                    mYDegree = yDegree;
                }

                public void setZoomRatio(double zoomRatio) {
                    mZoomRatio = zoomRatio;
                }

            }
        }
    }
}
