/*
 * A LinearLayout of live-view toolbar buttons, built in a landscape or portrait style chosen by a
 * styled attribute. initItems first records every XML child by id in viewsMap. It then builds
 * filteredViewList from the semicolon-separated order kept in LocalStore, followed by any default
 * keys the saved order lacks. refreshLayout rebuilds the children in that order, appends the
 * custom-order child when more than five buttons remain, and sets margins according to the button
 * count. The static toolbarOrder cache is shared by all instances; orderChanged and resetOrder
 * control when it is re-read. initItems must run before showView, hideView or refreshLayout, and
 * reloadToolbar runs them in that order.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import rx.functions.Action0;

import timber.log.Timber;

public class OptToolBarView extends LinearLayout {
    /**
     * Cached saved order shared by all instances. null makes the next loadToolbarOrder re-read it
     * from LocalStore.
     */
    public static String toolbarOrder = LocalStore.INSTANCE.getString("LIVE_TOOLBAR_ORDER");
    public final boolean isLandscape;
    /**
     * Every child found by collectChildViews, keyed by id, including children later removed from
     * the layout. showView re-adds views from this map.
     */
    public final Map<Integer, View> viewsMap = new HashMap<>();
    /**
     * Ids in display order: saved keys first, then default keys the saved order lacked.
     */
    public final List<Integer> filteredViewList = new ArrayList<>();
    /**
     * The custom-order child. It is appended last only when more than five other buttons are
     * shown.
     */
    public View customOrderView;
    /**
     * Width of each item: a fixed dp_32 in landscape, or the widest child in portrait.
     */
    public int width;
    /**
     * Gap in pixels set by the layout methods and scaled by the ratio passed to setLeftMargin and
     * setTopMargin.
     */
    public int divide;
    /**
     * Run on every intercept check of a touch event.
     */
    public Action0 callback;

    public OptToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OptToolBarView);
        // 是否为横屏样式，默认是
        isLandscape = typedArray.getBoolean(0, true);
        typedArray.recycle();
        requestDisallowInterceptTouchEvent(false);

    }

    public static List<String> getDefaultOrderList() {
        // Builds a new list on every call. Keys map to view ids through getViewId.
        List<String> list = new ArrayList<>();
        // The two variants differ only at the fifth slot, which is MASK_MODE when
        // AppUtils.isPrivacyMaskSupported() is true and COLLECT otherwise.
        if (AppUtils.isPrivacyMaskSupported()) {
            list.add("SHOT");
            list.add("RECORD");
            list.add("TALK");
            list.add("PTZ");
            list.add("MASK_MODE");
            list.add("DOWNLOAD");
            list.add("TLV_OVERLAY");
            list.add("DETECT_AREA");
        } else {
            list.add("SHOT");
            list.add("RECORD");
            list.add("TALK");
            list.add("PTZ");
            list.add("COLLECT");
            list.add("DOWNLOAD");
            list.add("TLV_OVERLAY");
            list.add("DETECT_AREA");
        }
        return list;
    }

    /**
     * 显示指定ID的item
     *
     * @param ID item的id索引
     */
    public void showView(int ID) {
        Timber.d("showView");
        boolean contain = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 判断是否已经contain此指定id
            if (getChildAt(i).getId() == ID) {
                // 找到指定id，表示已经显示
                contain = true;
                break;
            }
        }
        if (contain) {
            return;
        }
        // ID must be a key of viewsMap, so initItems must already have run. refreshLayout then
        // re-sorts the new view, but reorderViews keeps it only if its id is in filteredViewList.
        addView(viewsMap.get(ID));
        refreshLayout();
    }

    /**
     * 隐藏指定ID的item
     *
     * @param ID item的id索引
     */
    public void hideView(int ID) {
        Timber.d("hideView");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getId() == ID) {
                // 找到指定id，移除
                removeViewInLayout(child);
                break;
            }
        }
        refreshLayout();
    }

    /**
     * 从XML文档载入后初始化item
     */
    public void initItems() {
        // A landscape bar inside a ScrollView gets its parent clipped to a rounded rectangle with
        // a 23dp corner radius.
        if (isLandscape && getParent() instanceof ScrollView) {
            ScrollView parent = (ScrollView) getParent();
            parent.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenUtils.dp2px(23.0F));
                }
            });
            parent.setClipToOutline(true);
        }
        // Children are collected only on the first call. Later calls reuse the map even if some
        // views are no longer children.
        if (viewsMap.isEmpty()) {
            collectChildViews();
        }
        filteredViewList.clear();
        List<String> list = loadToolbarOrder();
        for (int i = 0; i < list.size(); i++) {
            // Saved keys that getViewId does not know return -1 and are skipped.
            if (getViewId(list.get(i)) >= 0) {
                filteredViewList.add(getViewId(list.get(i)));
            }
        }

        int count = getChildCount();
        // 未在保存顺序中的item，放在列表的尾部
        for (String key : getDefaultOrderList()) {
            int ID = getViewId(key);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (ID == child.getId()) {
                    if (!filteredViewList.contains(child.getId())) {
                        filteredViewList.add(child.getId());
                    }
                    break;
                }
            }
        }
        // width must be known before applyWidths copies it onto the children.
        updateItemWidth();
        applyWidths();
    }

    public final List<String> loadToolbarOrder() {
        // Loads the order lazily once the cache has been cleared. An empty string gives an empty
        // list, and "SHOT;PTZ" gives ["SHOT", "PTZ"].
        if (toolbarOrder == null) {
            toolbarOrder = LocalStore.INSTANCE.getString("LIVE_TOOLBAR_ORDER");
        }
        Timber.d("loadToolbarOrder = %s", toolbarOrder);
        if ("".equals(toolbarOrder)) {
            return Collections.emptyList();
        } else {
            return Arrays.asList(toolbarOrder.split(";"));
        }
    }

    /**
     * 调整item的顺序
     */
    public final void reorderViews() {
        // Only ids of the current mode's default keys survive. When privacy masking is supported,
        // a saved COLLECT is therefore dropped.
        Set<Integer> show = new HashSet<>();
        for (String key : getDefaultOrderList()) {
            show.add(getViewId(key));
        }
        List<View> sortedChildren = new ArrayList<>();
        int count = getChildCount();
        for (Integer ID : filteredViewList) {
            if (!show.contains(ID)) {
                continue;
            }
            // Ids with no matching current child are skipped, so hidden views stay hidden.
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (ID == child.getId()) {
                    sortedChildren.add(child);
                    break;
                }
            }
        }
        // 把更多item，放到尾部
        if (sortedChildren.size() > 5) {
            sortedChildren.add(customOrderView);
        }
        // 全部 remove 掉，再按顺序加进去
        removeAllViewsInLayout();
        for (View v : sortedChildren) {
            addView(v);
        }
    }

    /**
     * 重新layout
     */
    public void refreshLayout() {
        // Reordering must come first because the layout methods set margins by child index.
        reorderViews();
        if (isLandscape) {
            layoutLandscape();
        } else {
            layoutPortrait();
        }
    }

    public final void layoutLandscape() {
        final int count = getChildCount();
        // 有更多按钮的时候，只有 value 个按钮是全部排满的
        final int value = 6;
        // Suppose the usable length is 900 px, spacing 20 and width 80. With four items, full is
        // 320 and divide is (900 - 40 - 320) / 5 = 108, which becomes every item's top margin.
        // With three or five items the divisor is 4.
        final int full = Math.min(count, value) * width;

        final int padding = getResources().getDimensionPixelSize(R.dimen.dp_72);
        final int spacing = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int maxLength = ScreenUtils.getScreenWidth() - (padding << 1);
        if (count == 3) {
            divide = ((maxLength - (spacing << 1) - full) / (value - 2));
            setTopMargin(getChildAt(0), 1f);
            setTopMargin(getChildAt(1), 1f);
            setTopMargin(getChildAt(2), 1f);
        } else if (count == 4) {
            divide = ((maxLength - (spacing << 1) - full) / (value - 1));
            setTopMargin(getChildAt(0), 1f);
            setTopMargin(getChildAt(1), 1f);
            setTopMargin(getChildAt(2), 1f);
            setTopMargin(getChildAt(3), 1f);
        } else if (count == 5) {
            divide = (maxLength - (spacing << 1) - full) / (value - 2);
            setTopMargin(getChildAt(0), 0f);
            setTopMargin(getChildAt(1), 1f);
            setTopMargin(getChildAt(2), 1f);
            setTopMargin(getChildAt(3), 1f);
            setTopMargin(getChildAt(4), 1f);
        } else if (count >= value) {
            // 第一个不留间距，多余的只显示半个
            divide = (maxLength - spacing - (full - width / 2)) / (value - 1);
            setTopMargin(getChildAt(0), 0f);
            for (int i = 1; i < count; i++) {
                setTopMargin(getChildAt(i), 1f);
            }
        }
    }

    public final void layoutPortrait() {
        int count = getChildCount();
        // 有更多按钮的时候，只有 6 个按钮是全部排满的
        int value = 6;
        // 横向排满 6 个，平分宽度
        int full = Math.min(count, value) * width;
        if (count == 3) {
            // Portrait uses the screen width minus 22dp on each side and sets left margins. The
            // counts 3, 4, 5 and 6 or more follow the same divisors as in landscape.
            divide = ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(22.0F) * 2 - full) / (value - 2));
            setLeftMargin(getChildAt(0), 1f);
            setLeftMargin(getChildAt(1), 1f);
            setLeftMargin(getChildAt(2), 1f);
        } else if (count == 4) {
            divide = ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(22.0F) * 2 - full) / (value - 1));
            setLeftMargin(getChildAt(0), 1f);
            setLeftMargin(getChildAt(1), 1f);
            setLeftMargin(getChildAt(2), 1f);
            setLeftMargin(getChildAt(3), 1f);
        } else if (count == 5) {
            divide = ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(22.0F) * 2 - full) / (value - 2));
            setLeftMargin(getChildAt(0), 0f);
            setLeftMargin(getChildAt(1), 1f);
            setLeftMargin(getChildAt(2), 1f);
            setLeftMargin(getChildAt(3), 1f);
            setLeftMargin(getChildAt(4), 1f);
        } else if (count >= value) {
            // 第一个不留间距，多余的只显示半个
            divide = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(22.0F) - (full - width / 2)) / (value - 1);
            setLeftMargin(getChildAt(0), 0f);
            for (int i = 1; i < count; i++) {
                setLeftMargin(getChildAt(i), 1f);
            }
        }
    }

    public final void setLeftMargin(View v, float leftR) {
        // The child's layout params must be MarginLayoutParams. The margin is divide times the
        // ratio, truncated to an int, so a ratio of 0 clears it.
        ViewGroup.MarginLayoutParams param = (MarginLayoutParams) v.getLayoutParams();
        param.leftMargin = (int) (divide * leftR);
        v.setLayoutParams(param);
    }

    public final void setTopMargin(View v, float topR) {
        ViewGroup.MarginLayoutParams param = (MarginLayoutParams) v.getLayoutParams();
        param.topMargin = (int) (divide * topR);
        v.setLayoutParams(param);
    }

    public final void applyWidths() {
        // 只有竖屏版本需要设置宽度
        if (isLandscape) {
            return;
        }
        // 竖屏版本要设置宽度，横屏版本直接写死宽度
        for (View child : viewsMap.values()) {
            if (!(child.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                continue;
            }
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) child.getLayoutParams();
            param.width = width;
            child.setLayoutParams(param);
        }
    }

    // 根据 key 获取横竖屏对应的 view id
    public final int getViewId(@NonNull String key) {
        switch (key) {
            case "SHOT":
                return isLandscape ? R.id.iv_land_shot : R.id.rl_portrait_shot;
            case "RECORD":
                return isLandscape ? R.id.iv_land_record : R.id.rl_portrait_record;
            case "TALK":
                return isLandscape ? R.id.iv_land_speak : R.id.rl_portrait_speak;
            case "PTZ":
                return isLandscape ? R.id.iv_land_cloud : R.id.rl_portrait_cloud;
            case "MASK_MODE":
                return isLandscape ? R.id.iv_land_privacy_masking : R.id.rl_portrait_privacy_masking;
            case "COLLECT":
                return isLandscape ? R.id.iv_land_favorite : R.id.rl_portrait_favorite;
            case "DOWNLOAD":
                return isLandscape ? R.id.rl_land_download : R.id.rl_portrait_download;
            case "TLV_OVERLAY":
                return isLandscape ? R.id.iv_land_tlvoverlay : R.id.rl_portrait_tlvoverlay;
            case "DETECT_AREA":
                return isLandscape ? R.id.iv_land_detect_area : R.id.rl_portrait_detect_area;
            default:
                return -1;
        }
    }

    /**
     * 当前的顺序和保存的顺序是否不一样
     *
     * @return 顺序是否变化
     */
    public static boolean orderChanged() {
        String serverOrder = LocalStore.INSTANCE.getString("LIVE_TOOLBAR_ORDER");
        // This compares with the cached string and adopts the stored value when they differ. A
        // null cache, as left by resetOrder(), counts as differing from a stored value.
        if (Objects.equals(toolbarOrder, serverOrder)) {
            return false;
        } else {
            toolbarOrder = serverOrder;
            return true;
        }
    }

    public static void resetOrder() {
        // Makes the next loadToolbarOrder re-read the stored order.
        toolbarOrder = null;
    }

    /**
     * 更新所有item的宽度
     */
    public final void updateItemWidth() {
        if (isLandscape) {
            width = ResUtils.getDimensionPixelSize(R.dimen.dp_32);
            return;
        }
        int newWidth = 0;
        // 计算竖向版本的宽度
        Map<Integer, View> views = viewsMap;
        // Measures each default key's view. A view not yet laid out has width 0 and is measured
        // unconstrained instead, where measure(0, 0) means an unspecified size. For widths of 60,
        // 72 and an unmeasured view measuring 68, the result is 72.
        for (String key : getDefaultOrderList()) {
            View child = views.get(getViewId(key));
            if (child == null) {
                continue;
            }
            int width = child.getWidth();
            if (width == 0) {
                child.measure(0, 0);
                width = child.getMeasuredWidth();
            }
            newWidth = Math.max(newWidth, width);
        }
        width = newWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The callback runs before the default check, and the default result is returned, so
        // interception itself is unchanged.
        if (callback != null) {
            callback.call();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 从XML中读取子view
     */
    public final void collectChildViews() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children sharing an id overwrite each other in the map.
            viewsMap.put(child.getId(), child);
            if (child.getId() == R.id.iv_land_custom_order
                    || child.getId() == R.id.rl_portrait_custom_order) {
                customOrderView = child;
            }
        }
    }

    /**
     * Resets the scroll to the origin for either kind of scrolling parent.
     */
    public void scrollToTop() {
        if (getParent() instanceof ScrollView) {
            ((ScrollView) getParent()).scrollTo(0, 0);
        } else if (getParent() instanceof HorizontalScrollView) {
            ((HorizontalScrollView) getParent()).scrollTo(0, 0);
        }
    }

    /**
     * 重新加载视图
     */
    public void reloadToolbar() {
        // initItems fills the map and order, refreshLayout applies them, and the scroll reset
        // comes last.
        initItems();
        refreshLayout();
        scrollToTop();
    }

    public void setCallback(Action0 action0) {
        this.callback = action0;
    }
}
