/*
 * Draws a circular progress gauge with three parts: a thin gradient outer ring with a glow, a wide
 * flat track inside it, and a rounded gradient arc. The arc starts at the top and runs clockwise
 * over sweepAngle degrees. init fixes the paints and colors and turns the diameter attribute into
 * pixel radii. setSweepAngle clamps the target and starts an animation that counts sweepAngle up
 * from 0, redrawing on each step. onDraw builds the shaders once from the measured center.
 */
package com.huawei.holosens.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;

public class PaiBarCircle extends View {
  // Outer Circle
  public final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  // Inner ring track
  public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  // Inner ring color
  public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  // Size attribute in dp, from which the radii are derived
  public int diameter;
  // Outer ring radius
  public float outerRadius;
  // Inner track radius
  public float innerRadius;
  // Radius of inner ring color
  public float arcRadius;
  // Inner ring rectangle
  public RectF arcBounds;
  // Inner ring angle
  public int sweepAngle;

  public SweepGradient outerGradient;

  public SweepGradient innerGradient;

  public int colorStart;
  public int colorMid;
  public int colorEnd;

  public PaiBarCircle(Context context) {
    super(context);
    init(context, null);
  }

  public PaiBarCircle(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public PaiBarCircle(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Parameter initialization
   */
  public final void init(Context context, AttributeSet attrs) {
    arcBounds = new RectF();
    outerPaint.setStyle(Paint.Style.STROKE);
    outerPaint.setStrokeWidth(dpToPx(1));
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeWidth(dpToPx(24));
    trackPaint.setColor(getContext().getColor(R.color.bg_color));

    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setStrokeWidth(dpToPx(20));
    arcPaint.setStrokeCap(Paint.Cap.ROUND);

    colorStart = getContext().getColor(R.color.blue_5);
    colorMid = getContext().getColor(R.color.blue_6);
    colorEnd = getContext().getColor(R.color.blue_4);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaiBarCircle);
    diameter = typedArray.getInt(0, 0);
    typedArray.recycle();

    // Worked example at density 2 with diameter 100: outerRadius is 200 px, innerRadius is
    // dpToPx(82), or 164 px, and arcRadius is dpToPx(86), or 172 px.
    outerRadius = dpToPx(diameter);
    innerRadius = dpToPx(diameter - 6 - 12);
    arcRadius = dpToPx(diameter - 4 - 10);
  }

  public final int dpToPx(float value) {
    // Rounds up, so 1.5 dp at density 1.5 gives 2.25 and then 3 px, not 2.
    return (int) Math.ceil(value * getResources().getDisplayMetrics().density);
  }

  public final void startAnimation() {
    // The end value is read once here, because the update listener then overwrites sweepAngle on
    // every frame; postInvalidate schedules onDraw for each step.
    ValueAnimator animator = ValueAnimator.ofInt(0, sweepAngle);
    animator.setDuration(1500);
    animator.addUpdateListener(animation -> {
      sweepAngle = (Integer)animation.getAnimatedValue();
      postInvalidate();
    });
    animator.start();
  }

  @Override
  public void onDraw(Canvas canvas) {
    float centerX = this.getMeasuredWidth() / 2f;
    float centerY = this.getMeasuredHeight() / 2f;
    // Shaders are created only on the first draw, because they need the center from the measured
    // size. The outer gradient is rotated 45 degrees. The inner one is rotated -90 degrees so its
    // colors begin at the top, where the arc starts.
    if (null == outerGradient) {
      outerGradient = new SweepGradient(centerX, centerY, new int[]{colorStart, colorMid , colorStart}, null);
      Matrix gradientMatrix = new Matrix();
      gradientMatrix.setRotate(45, centerX, centerY);
      outerGradient.setLocalMatrix(gradientMatrix);
      outerPaint.setShader(outerGradient);
      outerPaint.setShadowLayer(12, 0, 0, this.getResources().getColor(R.color.blue_18));
      innerGradient = new SweepGradient(centerX, centerY, new int[]{colorStart, colorMid, colorStart}, null);
      Matrix matrix = new Matrix();
      matrix.setRotate(-90, centerX, centerY);
      innerGradient.setLocalMatrix(matrix);
      arcPaint.setShader(innerGradient);
    }
    canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);
    canvas.drawCircle(centerX, centerY, innerRadius, trackPaint);
    // With a zero angle only the two circles are drawn.
    if (sweepAngle == 0) {
      return;
    }
    // The arc box is inset 14 dp from the outer circle on the left and top and spans twice
    // arcRadius. With the example radii that is 200 - 28 = 172 px from the center, so the arc is
    // centered.
    float arcLeft = centerX - outerRadius + dpToPx(14);
    float arcTop = centerY - outerRadius + dpToPx(14);
    arcBounds.set(arcLeft, arcTop, arcLeft + arcRadius * 2, arcTop + arcRadius * 2);
    canvas.drawArc(arcBounds, -90, sweepAngle, false, arcPaint);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
  }

  public void setSweepAngle(float sweepAngle) {
    // Example: 0 stays 0, while 0.4 or any negative value becomes 1. 90.7 becomes 90 and 400
    // becomes 360. Every call restarts the animation from 0.
    if (sweepAngle == 0) {
      this.sweepAngle = 0;
    } else if (sweepAngle < 1) {
      this.sweepAngle = 1;
    } else {
      this.sweepAngle = Math.min((int)sweepAngle, 360);
    }
    startAnimation();
  }
}
