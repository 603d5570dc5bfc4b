/*
 * Models one intrusion area for editing: an index, a polygon of Android Points, a display name, a
 * selected flag and a default-area flag. Several constructors chain into the four-argument one, so
 * every path sets the fields the same way.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import java.util.List;

/**
 * 区域入侵算法配置实体类
 */
public class InvadeArea {

	/**
	 * 区域索引
	 */
	private int index;

	/**
	 * 区域点列表
	 */
	private List<Point> points;

	/**
	 * 区域名称
	 */
	private String name;


	/**
	 * 是否选中
	 */
	private boolean current = false;

	/**
	 * Whether the area was made as the default area of a view.
	 */
	private boolean defaultArea;

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public List<Point> getPoints() {
		return points;
	}
	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPoints(List<Point> points) {
		this.points = points;
	}



	/**
	 * Leaves index at 0, points and name null, and current false.
	 */
	public InvadeArea() {
	}

	/**
	 * Passes an empty name, so name is "" rather than null on this path.
	 */
	public InvadeArea(int index, List<Point> points, boolean current) {
		this(index, points, current, "");
	}

	public InvadeArea(int index, List<Point> points, boolean current, String name) {
		this.index = index;
		this.points = points;
		this.current = current;
		this.name = name;
	}

	/**
	 * Runs the four-argument constructor first and then sets defaultArea, which the shorter
	 * constructors leave false.
	 */
	public InvadeArea(int index, List<Point> points, boolean current, boolean defaultArea, String name) {
		this(index, points, current, name);
		this.defaultArea = defaultArea;
	}

}
