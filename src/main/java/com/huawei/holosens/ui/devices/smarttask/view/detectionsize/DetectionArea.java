/*
 * Holds one detection box as a list of corner points, a text label and a selected flag. The list
 * reference is final, but the view edits its contents in place.
 */
package com.huawei.holosens.ui.devices.smarttask.view.detectionsize;

import java.util.List;

public class DetectionArea {
	public final List<Point> points;
	public String label;
	public boolean selected; // 是否聚焦

	public DetectionArea(List<Point> points, String label) {
		this.points = points;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public List<Point> getPoints() {
		return points;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
