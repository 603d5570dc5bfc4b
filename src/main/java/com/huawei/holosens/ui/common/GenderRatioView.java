/*
 * Draws a horizontal bar split into two slanted, gradient-filled polygons, male on the left and
 * female on the right, with a percentage label near each end. setData stores the two counts and
 * invalidates the view. onDraw then recomputes the ratio, gradients, paths and labels from the
 * current width and height on every pass. Both counts start at 1, so the bar shows an even split
 * until data arrives.
 */
package com.huawei.holosens.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import java.math.BigDecimal;

/**
 * 性别比例
 */
public class GenderRatioView extends View {
    private Paint mBgPaint;
    private Paint mMaskPaint;
    private Paint mMalePaint;
    private Paint mFeMalePaint;
    private Paint mTextPaint;
    /**
     * Both counts default to 1, which gives a 50/50 ratio before setData is called.
     */
    private long mMaleCount = 1;
    private long mFeMaleCount = 1;

    public GenderRatioView(Context context) {
        super(context);
        init();
    }

    public GenderRatioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenderRatioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        //背景画笔
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(Color.WHITE);

        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //男的Path画笔
        mMalePaint = new Paint();
        mMalePaint.setAntiAlias(true);
        mMalePaint.setStyle(Paint.Style.FILL);
        mMalePaint.setStrokeWidth(getHeight());
        // Rounds the polygon corners with a 10px radius. This applies to both polygons because
        // each paint gets its own effect.
        mMalePaint.setPathEffect(new CornerPathEffect(10f));

        //女的Path画笔
        mFeMalePaint = new Paint();
        mFeMalePaint.setAntiAlias(true);
        mFeMalePaint.setStyle(Paint.Style.FILL);
        mFeMalePaint.setStrokeWidth(getHeight());
        mFeMalePaint.setPathEffect(new CornerPathEffect(10f));

        //文本画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(ScreenUtils.sp2px(11));
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both counts at 0 is drawn as an even split, as before setData; a 3 to 1 split
        // gives 0.75.
        long totalCount = mMaleCount + mFeMaleCount;
        float maleRatio = totalCount == 0 ? 0.5f : (float) mMaleCount / totalCount;
        //男的区域
        LinearGradient maleLinearGradient = new LinearGradient(0f,
                0f, getWidth() * maleRatio - 10, getHeight(), getResources().getColor(R.color.blue_5),
                getResources().getColor(R.color.blue_6), Shader.TileMode.CLAMP);
        LinearGradient feMaleLinearGradient = new LinearGradient((getWidth() * maleRatio) + 10, 0f,
                getWidth(), getHeight(), getResources().getColor(R.color.purple_btn_end),
                getResources().getColor(R.color.purple_btn_start), Shader.TileMode.CLAMP);
        mMalePaint.setShader(maleLinearGradient);
        mFeMalePaint.setShader(feMaleLinearGradient);
        // The ratio is rounded half-up to three decimals so the label and the split point agree.
        // For example, 2 male and 1 female gives 0.6666… → 0.667, labels 66.7% and 33.3%, and on a
        // 300px-wide bar the split is near x=200.
        float malePercent =
                new BigDecimal(maleRatio).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        //男的Path
        Path maleDrawPath = new Path();
        // The male right edge slants from w*p-10 at the top to w*p-30 at the bottom. The female
        // left edge runs from w*p+10 to w*p-10, so the two edges are parallel with a 20px gap. For
        // w=300 and p=0.5 the male shape ends at 140/120 and the female shape starts at 160/140.
        maleDrawPath.moveTo(0, 0);
        maleDrawPath.lineTo(getWidth() * malePercent - 10, 0);
        maleDrawPath.lineTo(getWidth() * malePercent - 30, getHeight());
        maleDrawPath.lineTo(0, getHeight());
        maleDrawPath.close();
        canvas.drawPath(maleDrawPath, mMalePaint);

        Path feMaleDrawPath = new Path();
        feMaleDrawPath.moveTo(getWidth() * malePercent + 10, 0);
        feMaleDrawPath.lineTo(getWidth(), 0);
        feMaleDrawPath.lineTo(getWidth(), getHeight());
        feMaleDrawPath.lineTo(getWidth() * malePercent - 10, getHeight());
        feMaleDrawPath.close();
        canvas.drawPath(feMaleDrawPath, mFeMalePaint);

        // The female label is derived as 100 minus the male value, so the two labels add up to
        // 100. String.format uses the default locale, so the decimal separator follows it.
        String maleRatioStr = String.format("%.1f", malePercent * 100) + "%";
        String feMaleRatioStr = String.format("%.1f", 100 - malePercent * 100) + "%";
        // The baseline is set at mid-height plus half the text height to centre the text
        // vertically. The left label is inset 32px from the left edge, and the right label is
        // right-aligned 32px from the right edge.
        canvas.drawText(maleRatioStr, 32f, (getHeight() / 2) + getTextHeight(maleRatioStr,
                mTextPaint) / 2, mTextPaint);
        canvas.drawText(feMaleRatioStr,
                getWidth() - 32f - getTextWidth(feMaleRatioStr, mTextPaint),
                (getHeight() / 2) + getTextHeight(feMaleRatioStr, mTextPaint) / 2, mTextPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Both counts set to 0 are drawn as an even split rather than dividing by zero.
     */
    public void setData(long male, long feMale) {
        mMaleCount = male;
        mFeMaleCount = feMale;
        invalidate();
    }
}
