/*
 * A TextView that always reports itself as focused; its constructors only pass their arguments on
 * to TextView.
 */
package com.huawei.holosens.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 实现 isFocused 方法始终返回 true，使跑马灯效果无需真正获得焦点即可运行。
 */
@SuppressLint("AppCompatCustomView")
public class MarqueTextView extends TextView
{

    public MarqueTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MarqueTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MarqueTextView(Context context)
    {
        super(context);
    }

    /**
     * The result ignores the view's real focus state, so several instances on one screen can all
     * report focus at once.
     */
    @Override
    public boolean isFocused()
    {
        return true;
    }
}
