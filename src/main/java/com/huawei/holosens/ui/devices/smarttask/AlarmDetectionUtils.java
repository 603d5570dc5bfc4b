/*
 * Converts detection regions between the drawing view and the device's alarm models in both
 * directions. bindDetectionConfig loads a DetectionConfig's regions into an InvadeAreaView,
 * scaling device coordinates to view coordinates. toDetectionConfig and toAlarmPara read the
 * regions the user drew back out, scale them to device coordinates, and rebuild the model's region
 * list. Matching by region index lets existing region objects keep their other settings, while
 * regions no longer in the view are dropped.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.graphics.Point;

import com.huawei.holosens.ui.devices.smarttask.data.model.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetectionUtils {
    /**
     * Rebuilds the area list from the view's areas and scales each point by width0/width and
     * height0/height, multiplying before dividing in integer math; for example x = 100, width0 =
     * 1920, width = 960 gives 100 * 1920 / 960 = 200.
     */
    public static CommonAlarmPara toAlarmPara(CommonAlarmPara commonAlarmPara, InvadeAreaView invadeAreaView, int width0, int height0, int width, int height) {
        // Null inputs and missing nested containers are replaced with empty ones so the matching
        // loop below can run without null checks.
        if (commonAlarmPara == null) {
            commonAlarmPara = new CommonAlarmPara();
        }
        if (commonAlarmPara.getAreas() == null) {
            commonAlarmPara.setAreas(new CommonAlarmPara.Areas(0, new ArrayList<>()));
        }
        if (commonAlarmPara.getAreas().getArea() == null) {
            commonAlarmPara.getAreas().setArea(new ArrayList<>());
        }
        List<CommonAlarmPara.Areas.Area> areas = new ArrayList<>();
        for (int i = 0; i < invadeAreaView.getAreas().size(); i++) {
            InvadeArea invadeArea = invadeAreaView.getAreas().get(i);
            CommonAlarmPara.Areas.Area area = null;
            // An index of -1 marks an area drawn in the view that is not yet on the device, so it
            // is never matched and always gets a fresh enabled Area.
            if (invadeArea.getIndex() != -1) {
                for (int j = 0; j < commonAlarmPara.getAreas().getArea().size(); j++) {
                    if (invadeArea.getIndex() == commonAlarmPara.getAreas().getArea().get(j).getIndex()) {
                        area = commonAlarmPara.getAreas().getArea().get(j);
                        break;
                    }
                }
            }
            if (area == null) {
                area = new CommonAlarmPara.Areas.Area().toEnable();
            }
            List<Point> points = new ArrayList<>();
            for (Point point : invadeArea.getPoints()) {
                points.add(new Point(point.x * width0 / width, point.y * height0 / height));
            }
            area.setPoint(points);
            area.setIndex(invadeArea.getIndex());
            area.setAreaName(invadeArea.getName());
            areas.add(area.toEnable());
        }
        // Replacing the whole list drops any stored area that no longer appears in the view, and
        // areaNum is kept equal to the new list's size.
        commonAlarmPara.getAreas().setArea(areas);
        commonAlarmPara.getAreas().setAreaNum(areas.size());
        return commonAlarmPara;
    }

    /**
     * Returns false only when detectionConfig is null; otherwise it sets the view's region and
     * point limits and either shows the existing regions or puts the view straight into
     * area-creation mode.
     */
    public static boolean bindDetectionConfig(DetectionConfig detectionConfig, InvadeAreaView invadeAreaView, float widthScale, float heightScale, RegionTabAdapter2 regionTabAdapter) {
        if (detectionConfig != null && detectionConfig.getRegion() != null) {
            List<String> regionNames = new ArrayList<>();
            List<InvadeArea> invadeAreas = new ArrayList<>();
            for (int i = 0; i < detectionConfig.getRegion().size(); i++) {
                RegionBean regionBean = detectionConfig.getRegion().get(i);
                // Regions without points are skipped, so they appear neither as tabs nor as drawn
                // areas.
                if (regionBean.getPoints() != null) {
                    InvadeArea invadeArea = new InvadeArea();
                    invadeArea.setIndex(regionBean.getIndex());
                    List<Point> points = new ArrayList<>();
                    for (Point point : regionBean.getPoints()) {
                        // Device coordinates are multiplied by the scale and truncated toward
                        // zero, so with widthScale 0.5 a device x of 301 becomes 150.
                        points.add(new Point((int) (point.x * widthScale), (int) (point.y * heightScale)));
                    }
                    invadeArea.setPoints(points);
                    // Only the first region that is added is marked current, so the view starts
                    // with the first tab selected.
                    invadeArea.setCurrent(invadeAreas.size() == 0);
                    invadeArea.setName(regionBean.getName());
                    invadeAreas.add(invadeArea);
                    regionNames.add(regionBean.getName());
                }
            }
            invadeAreaView.setMaxRegionCount(detectionConfig.getMaxRegionCnt());
            invadeAreaView.setMaxPointCount(detectionConfig.getMaxPointCnt());
            // If every region lacked points, the view starts area creation instead of showing an
            // empty tab list.
            if (invadeAreas.isEmpty()) {
                invadeAreaView.startCreatingArea();
            } else {
                regionTabAdapter.setNewInstance(regionNames);
                invadeAreaView.setRegionData(invadeAreas);
            }
        } else if (detectionConfig != null) {
            invadeAreaView.setMaxRegionCount(detectionConfig.getMaxRegionCnt());
            invadeAreaView.setMaxPointCount(detectionConfig.getMaxPointCnt());
            invadeAreaView.startCreatingArea();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Inverse of bindDetectionConfig: view points are divided by the same scales, so with
     * widthScale 0.5 a view x of 150 becomes 300; truncation on both sides means a round trip can
     * lose a unit, as 301 comes back as 300.
     */
    public static DetectionConfig toDetectionConfig(DetectionConfig detectionConfig, InvadeAreaView invadeAreaView, float widthScale, float heightScale) {
        if (detectionConfig == null) {
            detectionConfig = new DetectionConfig();
        }
        // A null or empty region list is replaced with a fresh empty list, leaving nothing to
        // match, so every area in the view becomes a new RegionBean.
        if (detectionConfig.getRegion() == null || detectionConfig.getRegion().isEmpty()) {
            detectionConfig.setRegion(new ArrayList<>());
        }
        List<RegionBean> regions = new ArrayList<>();
        for (int i = 0; i < invadeAreaView.getAreas().size(); i++) {
            InvadeArea invadeArea = invadeAreaView.getAreas().get(i);
            RegionBean regionBean = null;
            if (invadeArea.getIndex() != -1) {
                for (int j = 0; j < detectionConfig.getRegion().size(); j++) {
                    if (invadeArea.getIndex() == detectionConfig.getRegion().get(j).getIndex()) {
                        regionBean = detectionConfig.getRegion().get(j);
                        break;
                    }
                }
            }
            if (regionBean == null) {
                regionBean = new RegionBean().toEnable();
            }
            List<Point> points = new ArrayList<>();
            for (Point point : invadeArea.getPoints()) {
                points.add(new Point((int) (point.x / widthScale), (int) (point.y / heightScale)));
            }
            regionBean.setPoints(points);
            regionBean.setIndex(invadeArea.getIndex());
            regionBean.setName(invadeArea.getName());
            regions.add(regionBean.toEnable());
        }
        detectionConfig.setRegion(regions);
        return detectionConfig;
    }
}
