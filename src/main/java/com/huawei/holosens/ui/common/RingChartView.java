/*
 * Draws a ring chart centred in the left quarter of the view, with a customer count and its
 * caption in the middle, and a legend of coloured dots, labels and percentages to the right.
 * setData keeps only items with a positive percent, sorts them by descending percent, and assigns
 * each rank a stroke width and colour before invalidating. onSizeChanged fixes the ring centre at
 * (w/4, h/2) and the radius at 65dp; onDraw relies on these values, which stay 0 until the first
 * size change. Arcs are drawn clockwise from the top, -90°, each one starting where the previous
 * one ended.
 */
package com.huawei.holosens.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 环形图，比重为 0 的项不显示<br>
 * 圆弧起点在正上方，即 -90° <br>
 */
public class RingChartView extends View {
  /**
   * Holds the caller's own bean objects, not copies. setData and onDraw both write stroke width
   * and colour back into them.
   */
  private ArrayList<RingChartBean> mData;
  private static final float START_ANGLE = -90f;
  private Paint mPiePaint; // 画圆弧笔
  /**
   * Recomputed on every draw from the text widths and capped at mMaxRadius. It only serves to
   * place the centre text.
   */
  private int mMinRadius;
  private int mMaxRadius;
  private int mDotX;
  private int mDotY;
  private Paint mPointPaint;
  private Paint mPercentPaint;
  private Paint mAgePaint;
  private Paint mTextPaint;
  private Paint mCountPaint;
  private long mCount = 0;

  /**
   * One ring segment. The percent is on a 0–100 scale, the colour is a colour resource id that is
   * resolved in onDraw, and mValue is the legend label.
   */
  public static class RingChartBean {
    private float mPercent;
    private int mColor;
    private String mValue;
    private int mStrokeWidthDp;

    public int getColor() {
      return mColor;
    }

    public float getPercent() {
      return mPercent;
    }

    public int getStrokeWidthDp() {
      return mStrokeWidthDp;
    }

    public String getValue() {
      return mValue;
    }

    public void setColor(int color) {
      mColor = color;
    }

    public void setPercent(float percent) {
      mPercent = percent;
    }

    public void setStrokeWidthDp(int strokeWidthDp) {
      mStrokeWidthDp = strokeWidthDp;
    }

    public void setValue(String value) {
      mValue = value;
    }
  }

  public RingChartView(Context context) {
    super(context);
    mData = new ArrayList<>();
    init();
  }

  public RingChartView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    mData = new ArrayList<>();
    init();
  }

  public RingChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mData = new ArrayList<>();
    init();
  }

  private int getTextHeight(String text, Paint paint) {
    Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    return rect.height();
  }

  private int getTextWidth(String text, Paint paint) {
    Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    return rect.width();
  }

  private void init() {
    mPiePaint = new Paint();
    mPiePaint.setAntiAlias(true);
    mPiePaint.setStyle(Paint.Style.STROKE);

    mPointPaint = new Paint();
    mPointPaint.setAntiAlias(true);
    mPointPaint.setStyle(Paint.Style.FILL);

    mPercentPaint = new Paint();
    mPercentPaint.setAntiAlias(true);
    mPercentPaint.setStyle(Paint.Style.FILL);
    mPercentPaint.setColor(getResources().getColor(R.color.black));
    mPercentPaint.setTextSize(ScreenUtils.sp2px(14));
    mPercentPaint.setFakeBoldText(true);

    mAgePaint = new Paint();
    mAgePaint.setAntiAlias(true);
    mAgePaint.setStyle(Paint.Style.FILL);
    mAgePaint.setColor(getResources().getColor(R.color.black_65));
    mAgePaint.setTextSize(ScreenUtils.sp2px(12));

    mTextPaint = new Paint();
    mTextPaint.setAntiAlias(true);
    mTextPaint.setStyle(Paint.Style.FILL);
    mTextPaint.setColor(getResources().getColor(R.color.black_65));
    mTextPaint.setTextSize(ScreenUtils.sp2px(12));

    mCountPaint = new Paint();
    mCountPaint.setAntiAlias(true);
    mCountPaint.setStyle(Paint.Style.FILL);
    mCountPaint.setColor(getResources().getColor(R.color.black));
    mCountPaint.setTextSize(ScreenUtils.sp2px(18));
    mCountPaint.setFakeBoldText(true);
  }


  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    String customerStr = getContext().getString(R.string.customer_count);
    int customerStrWidth = getTextWidth(customerStr, mTextPaint);
    int customerStrHeight = getTextHeight(customerStr, mTextPaint);
    int customerCntWidth = getTextWidth(String.valueOf(mCount), mCountPaint);
    int customerCntHeight = getTextHeight(String.valueOf(mCount), mCountPaint);
    // Half of the wider text width plus 60px, but never more than the ring radius.
    mMinRadius = Math.max(customerStrWidth, customerCntWidth) / 2 + 60;
    if (mMinRadius > mMaxRadius) {
      mMinRadius = mMaxRadius;
    }
    int margin = ScreenUtils.dip2px(4);
    // mMinRadius cancels out, so the caption baseline lands at mDotY plus half of (count height +
    // caption height + margin). The count is drawn above the caption, separated by the margin,
    // which centres the two-line block on mDotY.
    int offset = mMinRadius - (customerCntHeight + customerStrHeight + margin) / 2;
    canvas.drawText(customerStr, mDotX - customerStrWidth / 2,
        mDotY + mMinRadius - offset,
        mTextPaint);
    canvas.drawText(String.valueOf(mCount), mDotX - customerCntWidth / 2,
        mDotY + mMinRadius - offset - margin - customerStrHeight,
        mCountPaint);

    float startAngle = START_ANGLE;
    for (int i = 0; i < mData.size(); i++) {
      RingChartBean bean = mData.get(i);
      // setData sorted the items by descending percent, so once one item is at or below zero every
      // later item is too. Returning here ends the whole draw.
      if (bean.getPercent() <= 0) {
        return;
      }
      mPiePaint.setColor(getResources().getColor(bean.getColor()));
      // Every arc uses the same radius, so the segments lie on one circle and differ only in
      // colour and thickness. Each stroke is centred on that circle.
      int radius = mMaxRadius;
      // Enforces a 10dp minimum and writes it back into the bean.
      if (bean.getStrokeWidthDp() <= 10) {
        bean.setStrokeWidthDp(10);
      }
      mPiePaint.setStrokeWidth(ScreenUtils.dip2px(bean.getStrokeWidthDp()));

      RectF rectF = new RectF();
      rectF.left = mDotX - radius;
      rectF.right = mDotX + radius;
      rectF.top = mDotY - radius;
      rectF.bottom = mDotY + radius;
      // The percent maps linearly to degrees, so 25 gives 90°; percents that sum to 100 close the
      // ring.
      float sweepAngle = (bean.getPercent() / 100) * 360;

      canvas.drawArc(rectF, startAngle, sweepAngle, false, mPiePaint);

      // Legend dots sit at 3/5 of the width. Rows start at the top of the ring and step by
      // (2·maxRadius + 60)/5 px; with maxRadius=195px the step is 90, giving rows at mDotY-195,
      // -105, -15, +75 and +165.
      float pointX = getWidth() * 3 / 5.0f;
      float pointY = mDotY - mMaxRadius + (mMaxRadius * 2 + 60f) / 5 * i;
      mPointPaint.setColor(getResources().getColor(bean.getColor()));
      canvas.drawCircle(pointX, pointY, 10, mPointPaint);

      startAngle += sweepAngle;
      String ageText = bean.mValue;
      String percentText = String.format("%.1f", bean.getPercent());
      String percentStr = getResources().getString(R.string.percent);
      int percentWidth = getTextWidth(percentStr, mAgePaint);
      int percentHeight = getTextHeight(percentText, mPercentPaint);
      int percentTextWidth = getTextWidth(percentText, mPercentPaint);
      canvas.drawText(ageText, pointX + 25, pointY + getTextHeight(ageText, mAgePaint) / 2f, mAgePaint);

      // The percent sign is right-aligned 16dp from the right edge, and the number is drawn 10px
      // to its left. Both baselines use the number's height, so the two texts line up.
      canvas.drawText(percentStr, getWidth() - percentWidth - ScreenUtils.dip2px(16),
          pointY + percentHeight / 2f, mAgePaint);
      canvas.drawText(percentText,
          getWidth() - percentTextWidth - percentWidth - 10 - ScreenUtils.dip2px(16),
          pointY + percentHeight / 2f, mPercentPaint);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The radius is a fixed 65dp whatever the view size, so a small view can clip the ring.
    mMaxRadius = ScreenUtils.dip2px(65);
    mDotX = w / 4;
    mDotY = h / 2;
  }

  /**
   * customerTag is the number shown in the centre. A null list clears the chart.
   */
  public void setData(long customerTag, List<RingChartBean> datas) {
    mCount = customerTag;
    if (null != datas) {
      List<RingChartBean> temp = new ArrayList<>();
      for (RingChartBean data : datas) {
        if (data.getPercent() > 0) {
          float percent = data.getPercent();
          temp.add(data);
        }
      }
      // Sorts by descending percent. Collections.sort is stable, so items with equal percents keep
      // their input order.
      Collections.sort(temp, new Comparator<RingChartBean>() {
        @Override
        public int compare(RingChartBean o1, RingChartBean o2) {
          return Float.compare(o2.getPercent(), o1.getPercent());
        }
      });
      mData.clear();
      mData.addAll(temp);
      // Ranks 0–4 get stroke widths of 10, 12, 14, 16 and 18dp. Colours customer_1 to customer_4
      // go to the first four ranks, and every rank from the fifth on shares customer_5.
      for (int i = 0; i < mData.size(); i++) {
        mData.get(i).setStrokeWidthDp(10 + i * 2);
        if (i == 0) {
          mData.get(i).setColor(R.color.customer_1);
        } else if (i == 1) {
          mData.get(i).setColor(R.color.customer_2);
        } else if (i == 2) {
          mData.get(i).setColor(R.color.customer_3);
        } else if (i == 3) {
          mData.get(i).setColor(R.color.customer_4);
        } else {
          mData.get(i).setColor(R.color.customer_5);
        }
      }
      invalidate();
    } else {
      mData.clear();
      invalidate();
    }
  }
}
