/*
 * Lays out a titled pair of width and height inputs with a caption showing the allowed min–max
 * range, and checks what the user types against that inclusive range. The constructor reads title
 * and bounds from XML attributes, then init inflates the layout and configures both fields, so the
 * bounds must be known before init runs. The checks (isEmpty, isValid, getValidValue,
 * getValidTargetSize) all parse the field text with a fallback value and test it with isInRange.
 * The selected state of each EditText serves as an error flag: setValues turns it on and
 * updateSelection re-evaluates it.
 */
package com.huawei.holosens.ui.devices.smarttask.view.detectionsize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.HoloLengthFilter;
import com.huawei.holosens.utils.MathUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;

/**
 * Description: view for editing the detection target size.
 */
public class DetectionSizeEditView extends LinearLayout {
    /**
     * Inclusive bounds checked by isInRange. The range caption and the input length limit are
     * built from them only once, in init, so changing them later affects the checks but not the
     * caption or the filters.
     */
    public int minValue;
    public int maxValue;
    public String title = "";
    public EditText widthEdit;
    public EditText heightEdit;

    public DetectionSizeEditView(Context context) {
        this(context, null);
    }

    /**
     * Attributes are read before init because setTitleAndRange and setSizeView use title, minValue
     * and maxValue. With no attrs, as from the one-argument constructor, both bounds stay 0, so
     * only 0 is in range. When an attribute is missing, each bound falls back to 1000.
     */
    public DetectionSizeEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DetectionSizeEditView);
            title = typedArray.getString(3);
            minValue = typedArray.getInt(2, 1000);
            maxValue = typedArray.getInt(1, 1000);
            typedArray.recycle();
        }
        init(context);
    }

    private void setSizeView(View view) {
        widthEdit = view.findViewById(R.id.tv_size_width);
        heightEdit = view.findViewById(R.id.tv_size_height);

        ViewOutlineProvider editTextOutline = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(),
                        view.getHeight(), ResUtils.getDimension(R.dimen.dp_4));
            }
        };

        // The digit count of maxValue is passed as the first argument of each length filter; for
        // example, maxValue 1000 gives 4.
        int maxLength = String.valueOf(maxValue).length();
        widthEdit.setFilters(new InputFilter[]{new HoloLengthFilter(maxLength, 1)});
        heightEdit.setFilters(new InputFilter[]{new HoloLengthFilter(maxLength, 1)});
        widthEdit.setOutlineProvider(editTextOutline);
        heightEdit.setOutlineProvider(editTextOutline);
        // Clipping makes the dp_4 rounded outline trim what the fields draw, not only their
        // shadow.
        widthEdit.setClipToOutline(true);
        heightEdit.setClipToOutline(true);
    }

    /**
     * init title, range view
     */
    private void setTitleAndRange(View rootView) {
        TextView titleView = rootView.findViewById(R.id.tv_title);
        TextView rangeView = rootView.findViewById(R.id.tv_range);
        titleView.setText(title);
        rangeView.setText(StringUtils.getString(R.string.detection_size_range, minValue, maxValue));
    }

    /**
     * value clamp to min and max value
     */
    public int clamp(int value) {
        return MathUtils.clamp(value, minValue, maxValue);
    }

    /**
     * Returns -1 when nothing usable is entered; otherwise it returns a single in-range value. If
     * only one field has text, that field's value is used. If both are in range, preferMin picks
     * the smaller or larger one; for example, range 10..100 with width 50 and height 80 gives 50
     * for true and 80 for false. If only one is in range, that one is returned whatever preferMin
     * is. The -1 parse fallback is rejected as long as minValue is above -1.
     */
    public int getValidValue(boolean preferMin) {
        if (isEmpty()) {
            return -1;
        }
        if (TextUtils.isEmpty(widthEdit.getText())) {
            int value = StringUtils.parseInt(String.valueOf(heightEdit.getText()), -1);
            return isInRange(value) ? value : -1;
        }
        if (TextUtils.isEmpty(heightEdit.getText())) {
            int value = StringUtils.parseInt(String.valueOf(widthEdit.getText()), -1);
            return isInRange(value) ? value : -1;
        }
        int widthValue = StringUtils.parseInt(String.valueOf(widthEdit.getText()), -1);
        int heightValue = StringUtils.parseInt(String.valueOf(heightEdit.getText()), -1);
        if (isInRange(widthValue) && isInRange(heightValue)) {
            return preferMin ? Math.min(widthValue, heightValue) : Math.max(widthValue, heightValue);
        }
        if (isInRange(widthValue)) {
            return widthValue;
        } else if (isInRange(heightValue)) {
            return heightValue;
        }
        return -1;
    }


    public final void init(Context context) {
        final View rootView = LayoutInflater.from(context).inflate(R.layout.layout_detection_size, this, true);
        setTitleAndRange(rootView);
        setSizeView(rootView);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(widthEdit.getText()) && TextUtils.isEmpty(heightEdit.getText());
    }

    /**
     * Both fields must parse and be in range, so having one field empty makes the input invalid,
     * unlike getValidValue, which accepts a single field.
     */
    public boolean isValid() {
        if (isEmpty()) {
            return false;
        }
        int widthValue = StringUtils.parseInt(String.valueOf(widthEdit.getText()), -1);
        int heightValue = StringUtils.parseInt(String.valueOf(heightEdit.getText()), -1);
        return isInRange(widthValue) && isInRange(heightValue);
    }

    public final boolean isInRange(int value) {
        return minValue <= value && value <= maxValue;
    }

    public TargetSize getValidTargetSize() {
        if (!isValid()) {
            return null;
        }
        // isValid has already required both texts to parse within range, so the fallback of 0 here
        // is not what ends up in the result.
        int widthValue = StringUtils.parseInt(String.valueOf(widthEdit.getText()), 0);
        int heightValue = StringUtils.parseInt(String.valueOf(heightEdit.getText()), 0);
        return new TargetSize(widthValue, heightValue);
    }

    /**
     * Tests a point in the coordinate space used by getGlobalVisibleRect against the visible part
     * of either field. The same Rect is reused for the second field, which is why the first match
     * returns early.
     */
    public boolean isInsideViews(int x, int y) {
        Rect rect = new Rect();
        widthEdit.getGlobalVisibleRect(rect);
        if (rect.contains(x, y)) {
            return true;
        }
        heightEdit.getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        widthEdit.setOnEditorActionListener(onEditorActionListener);
        heightEdit.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * 设置文本异常提示状态
     */
    public void updateSelection(boolean isMinValue, int value) {
        // Only fields that are currently flagged and hold an in-range value are re-evaluated, so
        // an unflagged or out-of-range field is never changed here. With isMinValue true and value
        // 50, a width of 60 stays flagged and a width of 40 is cleared; with isMinValue false the
        // comparison flips.
        int widthValue = StringUtils.parseInt(String.valueOf(widthEdit.getText()), -1);
        if (widthEdit.isSelected() && isInRange(widthValue)) {
            boolean flag1 = isMinValue && widthValue >= value;
            boolean flag2 = !isMinValue && widthValue <= value;
            widthEdit.setSelected(flag1 || flag2);
        }

        int heightValue = StringUtils.parseInt(String.valueOf(heightEdit.getText()), -1);
        if (heightEdit.isSelected() && isInRange(heightValue)) {
            boolean flag1 = isMinValue && heightValue >= value;
            boolean flag2 = !isMinValue && heightValue <= value;
            heightEdit.setSelected(flag1 || flag2);
        }
    }

    /**
     * A negative argument leaves that field untouched. Otherwise the field is flagged when the
     * value is outside the range, then the text is replaced.
     */
    public void setValues(int width, int height) {
        if (width >= 0) {
            widthEdit.setSelected(!isInRange(width));
            widthEdit.setText(String.valueOf(width));
        }
        if (height >= 0) {
            heightEdit.setSelected(!isInRange(height));
            heightEdit.setText(String.valueOf(height));
        }
    }

    /**
     * Both fields share one listener, so the handler must check the passed View to tell width from
     * height.
     */
    public void setOnSizeFocusChangeListener(OnFocusChangeListener h) {
        widthEdit.setOnFocusChangeListener(h);
        heightEdit.setOnFocusChangeListener(h);
    }

}
