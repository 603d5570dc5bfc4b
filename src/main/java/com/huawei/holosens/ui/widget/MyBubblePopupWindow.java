/*
 * A bubble popup that picks the arrow direction from the space left below its anchor. The screen
 * and navigation bar heights are read once when the popup is built. At show time the content is
 * measured and compared with the room between the anchor's bottom edge and the bottom of the
 * screen. The popup then gets an Up arrow when it fits there and a Down arrow when it does not.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;

import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.Utils;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

public class MyBubblePopupWindow extends BubblePopupWindow {

    public int screenHeight;
    public int navigationBarHeight;

    public MyBubblePopupWindow(View anchor, BubbleStyle style) {
        super(anchor, style);
        // Read once here and reused for every later placement check.
        screenHeight = ScreenUtils.getScreenHeight(anchor.getContext());
        Timber.d("ScreenHeight %s", screenHeight);
        navigationBarHeight = getNavigationBarHeight(anchor);
        Timber.d("navigationBarHeightDelta %s", navigationBarHeight);
    }

    public static int getNavigationBarHeight(View view){
        return Utils.getNavigationBarHeight(view);
    }

    public final boolean isEnoughSpaceBelow(View anchor) {

        // 测量PopupWindow视图大小
        getContentView().measure(
                View.MeasureSpec.makeMeasureSpec(ScreenUtils.getDisplayWidth() - Utils.dp2px(2) * 2, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(ScreenUtils.getDisplayHeight() - Utils.dp2px(2) * 2, View.MeasureSpec.AT_MOST)
        );
        // The content is measured AT_MOST within the display size minus 2 dp on each side, so the
        // height reflects the wrapped width.
        int popupWindowHeight = getContentView().getMeasuredHeight();

        // 计算锚点下方的剩余空间
        int[] location = new int[2];
        anchor.getLocationOnScreen(location); // 获取屏幕坐标,可以获取窗口外的坐标
        // Example: screenHeight 2000 + nav bar 100 − (anchor top 1500 + height 100) gives 500; a
        // popup of 400 fits, so the Up arrow is used.
        int remainingSpace = screenHeight + navigationBarHeight - (location[1] + anchor.getMeasuredHeight());
        Timber.d("remain %s", remainingSpace);
        Timber.d("popupWindowHeight %s", popupWindowHeight);
        // 如果剩余空间大于等于弹窗高度，则视为有足够空间
        return remainingSpace >= popupWindowHeight;
    }

    public void showPopupAuto(View anchor) {
        if (isEnoughSpaceBelow(anchor)) {
            super.showArrowTo(anchor, BubbleStyle.ArrowDirection.Up);
        } else {
            super.showArrowTo(anchor, BubbleStyle.ArrowDirection.Down);
        }
    }
}
