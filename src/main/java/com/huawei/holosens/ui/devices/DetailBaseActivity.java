/*
 * Keeps three groups of detail views, each headed by a ClassificationLabel, and shows a label only
 * while at least one view in its group is visible. After a change, all three labels switch
 * together: to single layout when every group has fewer than two visible views, and to multiple
 * layout otherwise. Subclasses must fill the view lists and labels before any label update.
 * Through canDisplay they decide whether a view may be shown, and each hidden view is counted and
 * reported through onViewHidden.
 */
package com.huawei.holosens.ui.devices;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.ClassificationLabel;

import java.util.ArrayList;

/**
 * 用于动态控制详情项的标签显示
 */
public abstract class DetailBaseActivity extends BaseActivity {
    public ArrayList<View> firstViews = new ArrayList<>();
    public ArrayList<View> secondViews = new ArrayList<>();
    public ArrayList<View> thirdViews = new ArrayList<>();
    public int hiddenCount;
    public ClassificationLabel firstLabel;
    public ClassificationLabel secondLabel;
    public ClassificationLabel thirdLabel;

    public final int countVisible(ArrayList<View> views) {
        int count = 0;
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                ++count;
            }
        }
        return count;
    }

    public void updateLabels() {
        if (updateLabelVisibility()) {
            firstLabel.showSingle();
            secondLabel.showSingle();
            thirdLabel.showSingle();
        } else {
            firstLabel.showMultiple();
            secondLabel.showMultiple();
            thirdLabel.showMultiple();
        }
    }

    /**
     * Labels are refreshed only when the view belongs to one of the three groups. Other views just
     * change visibility.
     */
    public void setViewVisibility(@NonNull View view, int visibility) {
        view.setVisibility(visibility);
        if (firstViews.contains(view) || secondViews.contains(view) || thirdViews.contains(view)) {
            updateLabels();
        }
    }

    public final boolean updateLabelVisibility() {
        int firstViewsVisibleCount = countVisible(firstViews);
        firstLabel.setVisibility(firstViewsVisibleCount != 0 ? View.VISIBLE : View.GONE);
        int secondViewsVisibleCount = countVisible(secondViews);
        secondLabel.setVisibility(secondViewsVisibleCount != 0 ? View.VISIBLE : View.GONE);
        int thirdViewsVisibleCount = countVisible(thirdViews);
        thirdLabel.setVisibility(thirdViewsVisibleCount != 0 ? View.VISIBLE : View.GONE);

        // Example: visible counts 1, 0, 1 return true, while 2, 0, 0 return false.
        return firstViewsVisibleCount < 2 && secondViewsVisibleCount < 2 && thirdViewsVisibleCount < 2;
    }

    /**
     * With isAnim false the view changes directly and the labels are not refreshed. hiddenCount
     * grows on every hiding call, including repeat calls for the same view.
     */
    public boolean applyVisibility(@NonNull View view, boolean isAnim) {
        if (canDisplay()) {
            if (isAnim) {
                setViewVisibility(view, View.VISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return true;
        }
        if (isAnim) {
            setViewVisibility(view, View.GONE);
        } else {
            view.setVisibility(View.GONE);
        }
        ++hiddenCount;
        onViewHidden();
        return false;
    }

    public abstract void onViewHidden();

    public abstract boolean canDisplay();
}
