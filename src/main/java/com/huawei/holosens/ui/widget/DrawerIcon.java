/*
 * A Drawable that paints a bitmap resource centered in its bounds, optionally with a one-line
 * label below it, with icon and label centered as a block both ways. draw shows the icon alone
 * when the text is null, or when the item is selected and was built with hidden text; otherwise
 * drawIconAndText lays out both. The label color depends on the selected flag.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * 自定义抽屉菜单的图标 和文字
 */
public class DrawerIcon extends Drawable {
    public Context context;

    public int iconRes;

    public String text;

    public boolean selected;

    public boolean iconOnly;

    public Paint textPaint;

    public Paint iconPaint;

    /**
     * The text size is 10sp converted to pixels once here; the icon paint sets only anti-aliasing.
     */
    public DrawerIcon(Context context, int icon, boolean hideText, boolean select)
            throws ClassCastException {
        this.context = context;
        this.iconOnly = hideText;
        this.selected = select;
        this.iconRes = icon;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils.spToPx(10.0f));

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * A null text means icon only.
     */
    public static DrawerIcon create(Context context, String text, int res, boolean selected) {
        // setText then calls invalidateSelf so that a host redraws with the new label.
        boolean iconOnly = text == null;
        DrawerIcon menuIcon = new DrawerIcon(context, res, iconOnly, selected);
        menuIcon.setText(text);
        return menuIcon;
    }

    /**
     * The selected parameter, not the field, chooses the label color.
     */
    public final void drawIconAndText(Canvas canvas, boolean selected) {
        Rect bounds = getBounds();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);

        //图标左侧间距
        int iconLeft = (bounds.width() - bitmap.getWidth()) / 2;
        int height = bitmap.getHeight();
        //图标和文字的距离
        int space = ScreenUtils.dpToPx(4.0f);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;

        // Centers a block of icon height + space + text height. Example: bounds height 100, icon
        // 48, space 8 and text height 20 give an iconTop of 12.
        int iconTop = (int) ((bounds.height() - height - space - textHeight) / 2);
        //画图标
        canvas.drawBitmap(bitmap, iconLeft, iconTop, iconPaint);

        int textLeft = (int) ((bounds.width() - textPaint.measureText(text)) / 2);
        // Label baseline: fontMetrics.top is negative, so subtracting it puts the text's top edge
        // just below the gap.
        int textTop = (int) (iconTop + height + space - metrics.top);

        if (selected) {
            textPaint.setColor(ResUtils.getColor(R.color.blue_2));
        } else {
            textPaint.setColor(ResUtils.getColor(R.color.black_2));
        }
        //画文本
        canvas.drawText(text, textLeft, textTop, textPaint);
    }

    public final void setText(String text) {
        this.text = text;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // An unselected item built with hidden text but given a text still goes through
        // drawIconAndText.
        if ((this.selected && this.iconOnly) || this.text == null) {
            //绘制只有图标的
            Rect bounds = getBounds();
            int height = bounds.height();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
            int iconLeft = (bounds.width() - bitmap.getWidth()) / 2;
            int iconTop = (height - bitmap.getHeight()) / 2;
            canvas.drawBitmap(bitmap, iconLeft, iconTop, iconPaint);
        } else {
            drawIconAndText(canvas, this.selected);
        }
    }

    /**
     * Alpha and color filter requests are ignored, and getOpacity returns UNKNOWN regardless.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
