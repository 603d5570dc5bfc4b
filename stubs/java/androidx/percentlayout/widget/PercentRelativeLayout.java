/*
 * Stand-in for AndroidX percentlayout (androidx.percentlayout), which the registry does not serve: the
 * app only holds these layouts and shows or hides them, so a RelativeLayout under that name.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
