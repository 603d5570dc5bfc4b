/*
 * Inflates a label row whose text and display mode come from XML attributes. Mode 0 shows the
 * label layout and hides the divider; any other mode shows only the divider. showSingle and
 * showMultiple switch the mode later by swapping the two visibilities.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

public class ClassificationLabel extends RelativeLayout {

    public RelativeLayout labelLayout;
    public TextView labelText;
    public View dividerView;

    public ClassificationLabel(Context context) {
        // Chains down to the three-argument constructor, so inflation always runs through
        // initView.
        this(context, null);
    }

    public ClassificationLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassificationLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void showSingle() {
        labelLayout.setVisibility(GONE);
        dividerView.setVisibility(VISIBLE);
    }

    public void showMultiple() {
        labelLayout.setVisibility(VISIBLE);
        dividerView.setVisibility(GONE);
    }

    public final void initView(Context context, AttributeSet attrs) {
        // Attaching to this layout makes the inflated views children of the label itself.
        View view = LayoutInflater.from(context).inflate(R.layout.classification_label, this, true);
        labelLayout = view.findViewById(R.id.rl_smart_config_label);
        labelText = view.findViewById(R.id.tv_label);
        dividerView = view.findViewById(R.id.single_classification_divider);
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.ClassificationLabel);
        // Index 1 of the ClassificationLabel styleable holds the text and index 0 holds the mode,
        // which defaults to 0 (multiple) when unset.
        String text = types.getString(1);
        int style = types.getInt(0, 0);
        if (style == 0) {
            showMultiple();
        } else {
            showSingle();
        }
        labelText.setText(text);
        // Recycled only after both values have been read.
        types.recycle();
    }
}
