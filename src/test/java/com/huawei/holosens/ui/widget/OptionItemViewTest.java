package com.huawei.holosens.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.holosens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An option row inflated from layout attributes: the styleable indices the view reads land on the
 * title text and the line heights, and a line with no height given is hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OptionItemViewTest {

    @Test
    public void attributesSetTitleAndBottomLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleLabelText, "Storage")
                .addAttribute(R.attr.bottomLineHeight, "3px")
                .addAttribute(R.attr.rightImageStyle, "1")
                .build();

        OptionItemView item = new OptionItemView(activity, attrs);

        assertEquals("Storage", item.getTitle());
        assertEquals(View.VISIBLE, item.bottomLine.getVisibility());
        assertEquals(3, item.bottomLine.getLayoutParams().height);
        assertEquals(View.GONE, item.topLine.getVisibility());
        assertEquals(1, item.rightImageStyle);
        assertEquals(View.VISIBLE, item.rightImage.getVisibility());
    }
}
