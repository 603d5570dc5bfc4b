/*
 * Draws a minimum and a maximum rectangular detection box over a 22 by 15 grid, and lets the user
 * resize a box by dragging a corner or move it by dragging inside it. Sizes are kept in a base
 * unit where the view height equals 1080, and scale and toBaseUnit convert between that unit and
 * pixels. A gesture starts in onTouchDown, which records either a grabbed corner (activeHandle) or
 * a body touch (touchPoint) and selects that box. onTouchMove then drags whichever was recorded,
 * and onTouchUp clears both and deselects. Corner drags are limited by getSizeRange, which ties
 * each box's limits to the other box's stored size, and every applied change is reported to the
 * listener. setSizes must run first, because both point lists start empty and nothing is drawn or
 * resized until they hold four points.
 */
package com.huawei.holosens.ui.devices.smarttask.view.detectionsize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DetectionSizeAreaView extends View {
	// CHECKSTYLE:OFF
	public static final float maxBorderMargin = ScreenUtils.dp2px(16f);
	public static final int handleRadius = ScreenUtils.dp2px(3f); // 顶点半径
	public final Paint paint = new Paint();
	public final Path path = new Path();
	/**
	 * Stored sizes in base units. Corner drags update them through syncSize and setSize updates
	 * them through resizeArea; resetAreas and getSizeRange read them.
	 */
	public final TargetSize minSize = new TargetSize(0, 0);
	public final TargetSize maxSize = new TargetSize(0, 0);
	/**
	 * Each box keeps its corners in the order top-left, top-right, bottom-right, bottom-left, as
	 * laid out by buildRect; getWidth, getHeight, adjustNeighbors and getRange all index by that
	 * order. The label also serves as the min/max tag that isMinArea reads.
	 */
	public final DetectionArea minArea = new DetectionArea(new ArrayList<>(4), ResUtils.getString(R.string.min));
	public final DetectionArea maxArea = new DetectionArea(new ArrayList<>(4), ResUtils.getString(R.string.max));
	/**
	 * Pixel bounds that corners and moved boxes are clamped to, set in onSizeChanged as the view
	 * size minus the border margin on each side.
	 */
	public float maxX, maxY; // 允许拖动区域
	public float minX, minY; // 允许拖动区域
	/**
	 * Non-null only while a gesture has grabbed a corner; it carries the corner index and which
	 * box the corner belongs to.
	 */
	public MovingPoint activeHandle; // 激活拖动点
	/**
	 * Non-null from onTouchDown until onTouchUp. Its min flag stays null unless the touch landed
	 * inside a box, and during a body drag its position advances by each applied delta.
	 */
	public MovingPoint touchPoint; // 点击起始点
	public int viewHeight; // 当前显示高度,根据ViewHeight动态微调框的各个坐标
	public int viewWidth; // 当前显示宽度
	public OnSizeChangeListener sizeChangeListener;

	// CHECKSTYLE:ON
	public DetectionSizeAreaView(Context context) {
		this(context, null);
	}

	public DetectionSizeAreaView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public final void init(Context context) {
	}

	/**
	 * Rebuilds both boxes from the stored sizes. The min box's top-left goes at the bounds'
	 * top-left corner, and the max box's bottom-right goes at the bounds' bottom-right corner.
	 */
	private void resetAreas() {
		buildRect(minArea, new Point(minX, minY), minSize.getWidth(), minSize.getHeight());
		buildRect(maxArea, new Point(maxX - scale(maxSize.getWidth()), maxY - scale(maxSize.getHeight())), maxSize.getWidth(), maxSize.getHeight());
		invalidate();
	}

	/**
	 * Centres a 1002-unit-tall working height in the view, capped at maxBorderMargin. For a 1080
	 * px tall view, scale(1002) is 1002 px and half the remainder is 39 px, so the margin is the
	 * smaller of 39 px and 16dp.
	 */
	private float getBorderMargin() {
		return Math.min((viewHeight - scale(1002)) / 2f, maxBorderMargin);
	}

	/**
	 * Clears both boxes first, so at most the given box is highlighted, or none when it is null.
	 */
	private void setCurrent(DetectionArea area) {
		minArea.setSelected(false);
		maxArea.setSelected(false);
		if (area != null) {
			area.setSelected(true);
		}
		invalidate();
	}

	/**
	 * Returns false when no corner was grabbed, so onTouchMove falls back to moving a whole box. A
	 * handle made by findHandle always has a non-null flag, because isMinArea's boolean is boxed
	 * into it.
	 */
	public final boolean dragActiveHandle(float x, float y) {
		if (activeHandle == null || activeHandle.hasNoFlag()) {
			return false;
		}
		if (activeHandle.isMinFlag()) {
			dragAreaPoint(minArea, x, y);
		} else {
			dragAreaPoint(maxArea, x, y);
		}
		return true;
	}

	/**
	 * Moves the box under the initial touch by the finger's travel since the last applied step.
	 * The delta is clamped so the box's left, right, top and bottom edges stay within the bounds.
	 */
	public final void dragTouchPoint(float x, float y) {
		if (touchPoint == null || touchPoint.hasNoFlag()) {
			return;
		}

		DetectionArea area = touchPoint.isMinFlag() ? minArea : maxArea;
		if (ArrayUtil.getCollectionSize(area.getPoints()) != 4) {
			return;
		}

		// 限制区域 minX, maxX, minY, maxY
		List<Point> points = area.getPoints();
		// Each delta is the furthest allowed move in one direction. For example, with the left
		// edge at 100, the right edge at 300, minX 20 and maxX 500, deltaX is kept between -80 and
		// 200.
		float leftMinDelta = minX - points.get(0).x;
		float leftMaxDelta = maxX - points.get(1).x;
		float topMinDelta = minY - points.get(0).y;
		float topMaxDelta = maxY - points.get(3).y;

		float deltaX = x - touchPoint.x;
		float deltaY = y - touchPoint.y;

		deltaX = Math.min(Math.max(leftMinDelta, deltaX), leftMaxDelta);
		deltaY = Math.min(Math.max(topMinDelta, deltaY), topMaxDelta);

		if (deltaX == 0 && deltaY == 0) {
			return;
		}

		// The reference advances only by the clamped delta, so travel blocked at a bound is
		// discarded. After the finger reverses, the box resumes moving only once the finger passes
		// the point where the box stopped.
		touchPoint.x += deltaX;
		touchPoint.y += deltaY;

		moveArea(area, deltaX, deltaY);
	}

	/**
	 * Average of the vertices, used to place the label; returns null for a null or empty list.
	 */
	public final Point getCenter(List<Point> points) {
		if (points == null || points.isEmpty()) {
			return null;
		}
		float sumX = 0;
		float sumY = 0;
		for (Point point : points) {
			sumX += point.x;
			sumY += point.y;
		}
		return new Point(sumX / points.size(), sumY / points.size());
	}

	/**
	 * Top-right x minus top-left x; returns 0 unless there are exactly four points.
	 */
	public final float getWidth(List<Point> points) {
		if (ArrayUtil.getCollectionSize(points) != 4) {
			return 0;
		}
		Point topLeft = points.get(0);
		Point topRight = points.get(1);
		return topRight.x - topLeft.x;
	}

	/**
	 * Bottom-right y minus top-right y; returns 0 unless there are exactly four points.
	 */
	public final float getHeight(List<Point> points) {
		if (ArrayUtil.getCollectionSize(points) != 4) {
			return 0;
		}
		Point topRight = points.get(1);
		Point bottomRight = points.get(2);
		return bottomRight.y - topRight.y;
	}

	/**
	 * Z component of the 2D cross product of a and b.
	 */
	public final float cross(Point a, Point b) {
		return a.x * b.y - a.y * b.x;
	}

	/**
	 * The product must be strictly positive, so a zero on either side counts as a sign mismatch.
	 */
	public final boolean sameSign(float a, float b) {
		return a * b > 0;
	}

	/**
	 * Returns p minus a, the vector from a to p.
	 */
	public final Point subtract(Point a, Point p) {
		return new Point(p.x - a.x, p.y - a.y);
	}

	// 显示尺寸换算为以1080为基准高度的尺寸
	public final int toBaseUnit(float viewSize) {
		// Truncates to int after adding a small epsilon, so float error does not drop a unit. For
		// a 720 px tall view, 200 px gives 200 / 720 * 1080 = 300, and the epsilon keeps a result
		// like 299.99998 from becoming 299.
		return (int) (viewSize / viewHeight * 1080f + 0.0001f);
	}

	// 以1080为基准高度的尺寸换算为显示尺寸
	public final float scale(int baseSize) {
		// Base size times viewHeight / 1080; for a 720 px tall view, 300 units is 200 px.
		return viewHeight * (baseSize * 1.0f / 1080);
	}

	/**
	 * Replaces the box's points in place with an axis-aligned rectangle, built from leftTop and a
	 * size in base units. leftTop is read after clear, which still works when it is one of the old
	 * points (as resizeArea passes), because the Point object survives its removal from the list.
	 */
	public final void buildRect(DetectionArea area, Point leftTop, int width, int height) {
		List<Point> points = area.getPoints();
		points.clear();
		points.add(new Point(leftTop.x, leftTop.y));
		points.add(new Point(leftTop.x + scale(width), leftTop.y));
		points.add(new Point(leftTop.x + scale(width), leftTop.y + scale(height)));
		points.add(new Point(leftTop.x, leftTop.y + scale(height)));
	}

	/**
	 * Stores all four sizes and then builds both boxes. The build is posted to a later pass of the
	 * main thread's queue because resetAreas needs viewHeight and the bounds, which stay zero
	 * until onSizeChanged.
	 */
	public void setSizes(int minWidth, int minHeight, int maxWidth, int maxHeight) {
		minSize.setWidth(minWidth);
		minSize.setHeight(minHeight);
		maxSize.setWidth(maxWidth);
		maxSize.setHeight(maxHeight);
		post(this::resetAreas);
	}

	/**
	 * For each edge from vertex i to i+1, takes the cross product of the vector from vertex i to
	 * the touch with the edge vector. The point is inside only if every product has the same
	 * strict sign, which holds for either winding of a convex shape. A touch exactly on an edge
	 * gives 0 and counts as outside, and fewer than three points always yields false.
	 */
	public final boolean isPointInside(DetectionArea area, Point touchPoint) {
		if (ArrayUtil.getCollectionSize(area.getPoints()) < 3) {
			return false;
		}
		List<Point> points = area.getPoints();
		float sig = 0;
		for (int i = 0; i < points.size(); i++) {
			Point a1 = subtract(points.get(i), touchPoint);
			int j = (i + 1) % points.size();
			Point a2 = points.get(j);
			a2 = subtract(points.get(i), a2);

			if (i > 0) {
				// 大于0的时候开始判断叉积值
				boolean t = sameSign(cross(a1, a2), sig);
				if (!t) {
					return false;
				}
			}
			sig = cross(a1, a2);
		}

		return true;
	}

	/**
	 * Euclidean distance within four handle radii, a touch target larger than the drawn dot.
	 */
	public final boolean isNear(float currentX, float currentY, float handleX, float handleY) {
		float dx = Math.abs(currentX - handleX);
		float dy = Math.abs(currentY - handleY);
		return Math.sqrt(dx * dx + dy * dy) <= handleRadius * 4;
	}

	/**
	 * Identifies the box by comparing its label with the min string resource, so changing the min
	 * box's label would make it be treated as the max box.
	 */
	public final boolean isMinArea(DetectionArea area) {
		return TextUtils.equals(area.getLabel(), ResUtils.getString(R.string.min));
	}

	/**
	 * Grabs the first vertex, in index order, within reach of the touch. It records that vertex's
	 * index, its position at grab time and its owning box in activeHandle.
	 */
	public final boolean findHandle(DetectionArea area, Point touchPoint) {
		List<Point> points = area.getPoints();
		for (int index = 0; index < points.size(); index++) {
			Point handle = points.get(index);
			if (isNear(touchPoint.x, touchPoint.y, handle.x, handle.y)) {
				activeHandle = new MovingPoint(handle.x, handle.y, isMinArea(area));
				activeHandle.setHandleIndex(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * A box is drawable only with exactly four non-null points, which is not the case before the
	 * first resetAreas.
	 */
	public final boolean isValid(DetectionArea area) {
		return area != null && ArrayUtil.getCollectionSize(area.getPoints()) == 4 && !area.getPoints().contains((Point) null);
	}

	public boolean equalsSize(TargetSize size, boolean isMin) {
		if (isMin) {
			return minSize.equals(size);
		}
		return maxSize.equals(size);
	}

	/**
	 * Shifts every corner by the same delta, keeping the shape; does nothing unless there are four
	 * points.
	 */
	public final void moveArea(DetectionArea area, float deltaX, float deltaY) {
		if (ArrayUtil.getCollectionSize(area.getPoints()) != 4) {
			return;
		}
		for (Point point : area.getPoints()) {
			point.x += deltaX;
			point.y += deltaY;
		}
		invalidate();
	}

	/**
	 * Faint 1 px white stroke used for the grid lines.
	 */
	public final void initPaint() {
		paint.reset();
		paint.setColor(Color.WHITE);
		paint.setAlpha(100);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setAntiAlias(true);
	}

	/**
	 * Resizes a box to newSize (in base units) around the anchor chosen by resolveHandle. It then
	 * copies newSize into oldSize, which is the stored minSize or maxSize field, and rebuilds the
	 * rectangle from the anchor. Nothing changes when the pixel size already matches or no anchor
	 * is found, for example when the box has no points yet.
	 */
	public final void resizeArea(DetectionArea area, TargetSize oldSize, TargetSize newSize, int priorityTag) {
		float newWidth = scale(newSize.getWidth());
		float newHeight = scale(newSize.getHeight());

		float oldWidth = getWidth(area.getPoints());
		float oldHeight = getHeight(area.getPoints());

		float deltaWidth = newWidth - oldWidth;
		float deltaHeight = newHeight - oldHeight;

		if (deltaWidth == 0 && deltaHeight == 0) {
			return;
		}

		Point anchor = resolveHandle(area.getPoints(), priorityTag, deltaWidth, deltaHeight);
		if (anchor == null) {
			return;
		}

		oldSize.setWidth(newSize.getWidth());
		oldSize.setHeight(newSize.getHeight());

		buildRect(area, anchor, oldSize.getWidth(), oldSize.getHeight());

		invalidate();
	}

	/**
	 * Lets a caller highlight a box from outside a gesture; the next touch resets the highlight
	 * through setCurrent.
	 */
	public void setAreaSelected(boolean isMin, boolean selected) {
		if (isMin) {
			minArea.setSelected(selected);
		} else {
			maxArea.setSelected(selected);
		}
		invalidate();
	}

	/**
	 * Moves the grabbed corner toward (x, y) and reshapes the box around the opposite corner,
	 * which stays fixed. It acts only on the selected box, and only while activeHandle's isNear
	 * check against the stored corner passes.
	 */
	public final void dragAreaPoint(DetectionArea area, float x, float y) {
		if (!area.isSelected()) {
			return;
		}

		List<Point> points = area.getPoints();
		if (ArrayUtil.getCollectionSize(points) != 4) {
			return;
		}

		int handleIndex = activeHandle.getHandleIndex();

		Point target = ArrayUtil.getListOrDefault(points, handleIndex, null);
		if (target == null || !activeHandle.isNear(target.x, target.y)) {
			return;
		}

		// First keeps the finger inside the bounds, then applies the per-corner size limits from
		// getRange.
		Point clamp = clampToBounds(x, y);

		boolean moveToMinSide = isMinArea(area);

		Point adjust = clampToRange(clamp.x, clamp.y, handleIndex, moveToMinSide);
		if (adjust == null) {
			return;
		}
		// Skipping an unchanged position avoids repeated listener calls and redraws while the
		// finger is pinned at a limit.
		if (adjust.x == target.x && adjust.y == target.y) {
			return;
		}

		// activeHandle follows the corner so that the isNear check above keeps matching on the
		// next move.
		activeHandle.x = adjust.x;
		activeHandle.y = adjust.y;
		target.x = adjust.x;
		target.y = adjust.y;
		// The two adjacent corners take the new x or y so the box stays an axis-aligned rectangle.
		// syncSize then converts the pixel size back to base units for the stored size and the
		// listener.
		adjustNeighbors(points, handleIndex);

		syncSize(area);

		if (sizeChangeListener != null) {
			if (moveToMinSide) {
				sizeChangeListener.onMinSizeChanged(minSize.getWidth(), minSize.getHeight());
			} else {
				sizeChangeListener.onMaxSizeChanged(maxSize.getWidth(), maxSize.getHeight());
			}
		}
		invalidate();
	}

	/**
	 * For corners 0 and 2, the previous corner shares x and the next corner shares y; for corners
	 * 1 and 3 it is the other way round. Dragging corner 0 therefore moves corner 3's x and corner
	 * 1's y, while corner 2, the opposite one, never moves.
	 */
	public final void adjustNeighbors(List<Point> points, int handleIndex) {
		if (ArrayUtil.getCollectionSize(points) != 4) {
			return;
		}
		if (handleIndex < 0 || handleIndex >= 4) {
			return;
		}

		Point target = points.get(handleIndex);
		int biggerIndex = (handleIndex == 0) ? points.size() - 1 : handleIndex - 1;
		int smallerIndex = (handleIndex + 1) % points.size();

		if (handleIndex % 2 == 0) {
			points.get(biggerIndex).x = target.x;
			points.get(smallerIndex).y = target.y;
		} else {
			points.get(biggerIndex).y = target.y;
			points.get(smallerIndex).x = target.x;
		}
	}

	/**
	 * Writes the box's current size, truncated to base units, into minSize or maxSize according to
	 * its label.
	 */
	public final void syncSize(DetectionArea area) {
		if (ArrayUtil.getCollectionSize(area.getPoints()) != 4) {
			return;
		}
		TargetSize newSize = toSize(area.getPoints());
		if (newSize == null) {
			return;
		}
		TargetSize targetSize = isMinArea(area) ? minSize : maxSize;
		targetSize.setWidth(newSize.getWidth());
		targetSize.setHeight(newSize.getHeight());
	}

	/**
	 * Resizes one existing box. With tag 2 the min box grows from its top-left; with tag 0 the max
	 * box grows toward its top-left while its bottom-right stays fixed. This has no effect before
	 * setSizes has built the boxes.
	 */
	public void setSize(boolean isMin, TargetSize targetSize) {
		if (targetSize == null) {
			return;
		}
		int priorityTag = isMin ? 2 : 0;
		resizeArea(isMin ? minArea : maxArea, isMin ? minSize : maxSize, targetSize, priorityTag);
	}

	public final Point clampToBounds(float x, float y) {
		float clampX = Math.min(Math.max(minX, x), maxX);
		float clampY = Math.min(Math.max(minY, y), maxY);
		return new Point(clampX, clampY);
	}

	/**
	 * Gives the allowed positions for corner handleIndex, keeping it between the scaled min and
	 * max of getSizeRange away from the fixed opposite corner on both axes; only the far limit is
	 * also capped by the bounds. Example: for corner 2 with the opposite corner at (100, 100), a
	 * 1080 px tall view and a range of 150 to 999, x must lie in [250, min(maxX, 1099)], and y
	 * likewise with maxY.
	 */
	public final PointRange getRange(int handleIndex, boolean ruleIsMinArea) {
		List<Point> points = (ruleIsMinArea ? minArea : maxArea).getPoints();
		if (ArrayUtil.getCollectionSize(points) != 4 || handleIndex < 0 || handleIndex >= 4) {
			return null;
		}
		float allowedMinX = minX;
		float allowedMaxX = maxX;
		float allowedMinY = minY;
		float allowedMaxY = maxY;

		// 当前操作的顶点的相对顶点
		int oppositeIndex = (handleIndex + 2) % points.size();
		Point opposite = points.get(oppositeIndex);

		// Size Range [min, max]
		SizeRange sizeRange = getSizeRange(ruleIsMinArea);

		// Move Range [min, max]
		float moveRangeLeftUp = scale(SizeRange.getMin(sizeRange));
		float moveRangeRightDown = scale(SizeRange.getMax(sizeRange));

		switch (handleIndex) {
		// top left
		case 0:
			allowedMinX = Math.max(allowedMinX, opposite.x - moveRangeRightDown);
			allowedMaxX = opposite.x - moveRangeLeftUp;
			allowedMinY = Math.max(allowedMinY, opposite.y - moveRangeRightDown);
			allowedMaxY = opposite.y - moveRangeLeftUp;
			break;
		// top right
		case 1:
			allowedMinX = opposite.x + moveRangeLeftUp;
			allowedMaxX = Math.min(allowedMaxX, opposite.x + moveRangeRightDown);
			allowedMinY = Math.max(allowedMinY, opposite.y - moveRangeRightDown);
			allowedMaxY = opposite.y - moveRangeLeftUp;
			break;
		// bottom right
		case 2:
			allowedMinX = opposite.x + moveRangeLeftUp;
			allowedMaxX = Math.min(allowedMaxX, opposite.x + moveRangeRightDown);
			allowedMinY = opposite.y + moveRangeLeftUp;
			allowedMaxY = Math.min(allowedMaxY, opposite.y + moveRangeRightDown);
			break;
		// bottom left
		case 3:
			allowedMinX = Math.max(allowedMinX, opposite.x - moveRangeRightDown);
			allowedMaxX = opposite.x - moveRangeLeftUp;
			allowedMinY = opposite.y + moveRangeLeftUp;
			allowedMaxY = Math.min(allowedMaxY, opposite.y + moveRangeRightDown);
			break;
		default:
			break;
		}
		return new PointRange(allowedMinX, allowedMaxX, allowedMinY, allowedMaxY);
	}

	/**
	 * Returns null when getRange does, which dragAreaPoint treats as no move.
	 */
	public final Point clampToRange(float x, float y, int handleIndex, boolean ruleIsMinArea) {
		PointRange range = getRange(handleIndex, ruleIsMinArea);
		if (range == null) {
			return null;
		}
		x = Math.min(Math.max(PointRange.getMinX(range), x), PointRange.getMaxX(range));
		y = Math.min(Math.max(PointRange.getMinY(range), y), PointRange.getMaxY(range));
		return new Point(x, y);
	}

	/**
	 * Returns the top-left corner, moved in place, as the anchor for buildRect. Tag 0 moves it
	 * left and up by the growth, floored at minX and minY; for example, x 300 growing by 50
	 * becomes 250. Tag 2 leaves it in place unless the grown box would pass maxX or maxY, then
	 * shifts it back by the overflow; for example, bottom-right x 1000, growth 50 and maxX 1020
	 * give an overflow of 30. Any other tag logs an error and returns null.
	 */
	public final Point resolveHandle(List<Point> points, int priorityTag, float deltaWidth, float deltaHeight) {
		if (ArrayUtil.getCollectionSize(points) != 4) {
			return null;
		}
		switch (priorityTag) {
		case 0:
			Point topLeft = points.get(0);
			topLeft.x = Math.max(minX, topLeft.x - deltaWidth);
			topLeft.y = Math.max(minY, topLeft.y - deltaHeight);
			return topLeft;
		case 2:
			Point sizeLeftTopHandle = points.get(0);
			Point bottomRight = points.get(2);
			if (deltaWidth > 0) {
				float beyond = bottomRight.x + deltaWidth - maxX;
				if (beyond > 0) {
					sizeLeftTopHandle.x -= beyond;
				}
			}
			if (deltaHeight > 0) {
				float beyond = bottomRight.y + deltaHeight - maxY;
				if (beyond > 0) {
					sizeLeftTopHandle.y -= beyond;
				}
			}
			return sizeLeftTopHandle;
		default:
			Timber.e("unknown priorityTag tag");
			return null;
		}
	}

	/**
	 * Returns null unless there are four points.
	 */
	public final TargetSize toSize(List<Point> points) {
		if (ArrayUtil.getCollectionSize(points) != 4) {
			return null;
		}
		return new TargetSize(toBaseUnit(getWidth(points)), toBaseUnit(getHeight(points)));
	}

	/**
	 * Draws the four edges one by one and traces them into the shared path in the same pass. The
	 * path is left open, but Android closes open contours when drawFill fills it. drawFill also
	 * reuses the paint color set here.
	 */
	public final void drawOutline(Canvas canvas, DetectionArea area) {
		path.reset();
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		List<Point> points = area.getPoints();
		path.moveTo(points.get(0).x, points.get(0).y);
		for (int index = 1; index < 4; index++) {
			path.lineTo(points.get(index).x, points.get(index).y);
			paint.setColor(getAreaColor(area.isSelected()));
			if (index == 1) {
				canvas.drawLine(points.get(0).x, points.get(0).y, points.get(index).x, points.get(index).y, paint);
			} else {
				canvas.drawLine(points.get(index - 1).x, points.get(index - 1).y, points.get(index).x, points.get(index).y, paint);
			}
		}
		// 绘制最后一条边，闭合起始点
		canvas.drawLine(points.get(points.size() - 1).x, points.get(points.size() - 1).y, points.get(0).x, points.get(0).y, paint);
	}

	/**
	 * The 45 px text size and the -50/+12 offsets are fixed pixels, not scaled with the view, and
	 * place the label near the vertex average.
	 */
	public final void drawLabel(Canvas canvas, DetectionArea area) {
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(45f);

		Point center = getCenter(area.getPoints());
		if (center != null) {
			paint.setColor(getAreaColor(area.isSelected()));
			canvas.drawText(area.getLabel(), center.x - 50, center.y + 12, paint);
		}
	}

	/**
	 * The min box is drawn first, so the max box paints over it where they overlap.
	 */
	public final void drawAreas(Canvas canvas) {
		if (isValid(minArea)) {
			drawArea(canvas, minArea);
		}
		if (isValid(maxArea)) {
			drawArea(canvas, maxArea);
		}
	}

	/**
	 * Divides the view into 22 columns and 15 rows and draws only the interior lines; drawBorder
	 * supplies the outer frame.
	 */
	public final void drawGrid(Canvas canvas) {
		initPaint();

		float dpX = viewWidth * 1.0f / 22;
		float dpY = viewHeight * 1.0f / 15;
		// 行数
		for (int i = 1; i < 15; i++) {
			canvas.drawLine(0, i * dpY, viewWidth, i * dpY, paint);
		}
		// 列数
		for (int i = 1; i < 22; i++) {
			canvas.drawLine(i * dpX, 0, i * dpX, viewHeight, paint);
		}
	}

	public final void drawBorder(Canvas canvas) {
		paint.reset();
		paint.setColor(ResUtils.getColor(R.color.white_74));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ScreenUtils.dp2px(1f));
		canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
	}

	/**
	 * Must run right after drawOutline, because it relies on the path that drawOutline built and
	 * the color it left on the paint; only alpha and style change here.
	 */
	public final void drawFill(Canvas canvas) {
		paint.setAlpha(26);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}

	/**
	 * Order matters: the outline builds the path and color that the fill uses, and the label and
	 * handles are drawn last so they sit on top.
	 */
	public final void drawArea(Canvas canvas, DetectionArea area) {
		if (ArrayUtil.getCollectionSize(area.getPoints()) != 4) {
			return;
		}
		drawOutline(canvas, area);
		drawFill(canvas);
		drawLabel(canvas, area);
		drawHandles(canvas, area);
	}

	/**
	 * Draws a dot of handleRadius at each of the four corners, in the box's current color.
	 */
	public final void drawHandles(Canvas canvas, DetectionArea area) {
		List<Point> points = area.getPoints();
		if (ArrayUtil.isCollectionEmpty(points)) {
			return;
		}
		paint.reset();
		paint.setColor(getAreaColor(area.isSelected()));
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 4; i++) {
			canvas.drawCircle(points.get(i).x, points.get(i).y, handleRadius, paint);
		}
	}

	public final int getAreaColor(boolean selected) {
		return ResUtils.getColor(selected ? R.color.blue_4 : R.color.green_1);
	}

	/**
	 * Returns limits in base units for the distance between a box's opposite corners. The min box
	 * gets 150 up to one less than the smaller of 1000 and maxSize.getMinSide(); the max box gets
	 * one more than the larger of 150 and minSize.getMaxSide(), up to 1000. For example, with
	 * getMinSide() at 600 the min box gets 150 to 599, and with getMaxSide() at 100 the max box
	 * gets 151 to 1000.
	 */
	public final SizeRange getSizeRange(boolean isMinPlus) {
		int minRange;
		int maxRange;
		if (isMinPlus) {
			minRange = 150;
			maxRange = Math.min(1000, maxSize.getMinSide()) - 1;
		} else {
			minRange = Math.max(150, minSize.getMaxSide()) + 1;
			maxRange = 1000;
		}
		return new SizeRange(minRange, maxRange);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawBorder(canvas);

		drawGrid(canvas);

		drawAreas(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;

		minX = minY = getBorderMargin();
		maxX = viewWidth - minX;
		maxY = viewHeight - minY;
		// Boxes already placed are rebuilt from their stored sizes at the new scale.
		if (isValid(minArea) || isValid(maxArea)) {
			resetAreas();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchX = event.getX();
		float touchY = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(touchX, touchY);
			return true;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(touchX, touchY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onTouchUp(touchX, touchY);
			return true;
		default:
			return true;
		}
	}

	/**
	 * Ignored while a gesture is in progress. Checks in a fixed priority: min box corners, max box
	 * corners, inside the min box, then inside the max box, so the min box wins where they
	 * overlap. A corner hit sets activeHandle and leaves the touch flag null, a body hit sets the
	 * flag and leaves activeHandle null, and a miss deselects both.
	 */
	public final void onTouchDown(float touchX, float touchY) {
		if (touchPoint != null) {
			return;
		}

		touchPoint = new MovingPoint(touchX, touchY);

		if (findHandle(minArea, touchPoint)) {
			setCurrent(minArea);
			return;
		}

		if (findHandle(maxArea, touchPoint)) {
			setCurrent(maxArea);
			return;
		}

		if (isPointInside(minArea, touchPoint)) {
			touchPoint.setMinFlag(true);
			setCurrent(minArea);
			return;
		}

		if (isPointInside(maxArea, touchPoint)) {
			touchPoint.setMinFlag(false);
			setCurrent(maxArea);
			return;
		}

		setCurrent(null);
	}

	/**
	 * A corner drag takes precedence; a body drag runs only when no corner was grabbed.
	 */
	public final void onTouchMove(float touchX, float touchY) {

		if (dragActiveHandle(touchX, touchY)) {
			return;
		}

		dragTouchPoint(touchX, touchY);
	}

	/**
	 * Ends the gesture by clearing both trackers and deselecting, so a box is highlighted only
	 * while it is being touched.
	 */
	public final void onTouchUp(float touchX, float touchY) {

		touchPoint = null;
		activeHandle = null;
		setCurrent(null);
	}

	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		this.sizeChangeListener = listener;
	}

	/**
	 * Receives the new size in base units after each applied corner drag; body moves and setSize
	 * do not call it.
	 */
	public interface OnSizeChangeListener {
		void onMinSizeChanged(int width, int height);

		void onMaxSizeChanged(int width, int height);
	}

	/**
	 * The allowed pixel rectangle for one corner, built by getRange.
	 */
	public static class PointRange {
		public final float minX;
		public final float maxX;
		public final float minY;
		public final float maxY;

		public PointRange(float minX, float maxX, float minY, float maxY) {
			this.minX = minX;
			this.maxX = maxX;
			this.minY = minY;
			this.maxY = maxY;
		}

		public static float getMinX(PointRange range) {
			return range.minX;
		}

		public static float getMaxX(PointRange range) {
			return range.maxX;
		}

		public static float getMinY(PointRange range) {
			return range.minY;
		}

		public static float getMaxY(PointRange range) {
			return range.maxY;

		}
	}

	/**
	 * Inclusive base-unit limits produced by getSizeRange.
	 */
	public static class SizeRange {
		public final int min;
		public final int max;

		public SizeRange(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public static int getMin(SizeRange range) {
			return range.min;
		}

		public static int getMax(SizeRange range) {
			return range.max;
		}
	}

	/**
	 * A touch or grabbed-corner position plus the box it refers to. minFlag is tri-state, with
	 * null meaning no box, and handleIndex stays -1 unless findHandle sets it.
	 */
	public static class MovingPoint extends Point {
		public int handleIndex = -1;
		public Boolean minFlag;

		public MovingPoint(float x, float y) {
			this(x, y, null);
		}

		public MovingPoint(float x, float y, Boolean minFlag) {
			super(x, y);
			this.minFlag = minFlag;
		}

		public int getHandleIndex() {
			return handleIndex;
		}

		public boolean isMinFlag() {
			return Boolean.TRUE.equals(minFlag);
		}

		public boolean hasNoFlag() {
			return minFlag == null;
		}

		public void setMinFlag(Boolean minFlag) {
			this.minFlag = minFlag;
		}

		public void setHandleIndex(int handleIndex) {
			this.handleIndex = handleIndex;
		}
	}
}
