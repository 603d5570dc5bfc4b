/*
 * Hosts one heat map type, space (0) or time (1), as a ViewPager2 of content pages with a
 * TabLayout above it. The type goes from the constructor into the fragment arguments and from
 * there into ContentFragmentAdapter, so a fragment recreated through the no-argument constructor
 * still gets it back. Selecting a tab moves the pager. When the host shows this fragment again,
 * the visible page is told through onParentUnhidden.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;

/**
 * 热力图详情页面父布局
 */
public class HeatMapFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private int heatMapType;

    // 0：空间热力图，1：时间热力图
    public HeatMapFragment(@HeatMapType.Type int heatMapType) {
        // Only 0 and 1 are accepted; any other value throws before the fragment is used.
        if (heatMapType != 0
                && heatMapType != 1) {
            throw new IllegalArgumentException("invalid heat map type.");
        }
        this.heatMapType = heatMapType;
        // Kept in the arguments too, so a fragment the system recreates gets its type back.
        Bundle args = new Bundle();
        args.putInt("heat_map_type", heatMapType);
        setArguments(args);
    }

    //占位
    public HeatMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, heatMapType keeps its default 0, the space type.
        if (getArguments() != null) {
            heatMapType = getArguments().getInt("heat_map_type");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_heat_map;
    }

    @Override
    public void bindView(View contentView) {
        tabLayout = contentView.findViewById(R.id.tab_layout);
        viewPager = contentView.findViewById(R.id.viewpager);
        //禁用左右滑动ViewPager2切换
        viewPager.setUserInputEnabled(false);
        ContentFragmentAdapter adapter = new ContentFragmentAdapter(this, heatMapType);
        viewPager.setAdapter(adapter);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout,
                viewPager, new ContentTabConfigStrategy(context));
        tabLayoutMediator.attach();
        bindTabListener();
        // Whether this counts as a new selection or as a reselection, the listener gives the first
        // tab its selected text style.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null) {
            firstTab.select();
        }
    }

    private void bindTabListener() {
        // Clearing first keeps listeners from piling up when the view is bound again. It also
        // removes the listener that TabLayoutMediator.attach added, which is why onTabSelected
        // moves the pager itself.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            private void applyTabTextStyle(TabLayout.Tab tab, int styleResId) {
                View customView = tab.getCustomView();
                // Only a tab whose custom view is a TextView is restyled; other tabs keep their
                // style.
                if (customView instanceof TextView) {
                    TextView textView = (TextView) customView;
                    textView.setTextAppearance(styleResId);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyTabTextStyle(tab, R.style.HeatMapDateTabTextSelected);
                //绑定ViewPager2和TabLayout联动
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabTextStyle(tab, R.style.HeatMapDateTabTextNormal);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                applyTabTextStyle(tab, R.style.HeatMapDateTabTextSelected);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            return;
        }
        // e.g. while page 1 is showing, the tag looked up is "f1"; only a
        // BaseHeatMapContentFragment is notified.
        Fragment childAtIndex = getChildFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem()); // 使用 FragmentStateAdapter 时的 Fragment 标识
        if (childAtIndex instanceof BaseHeatMapContentFragment) {
            ((BaseHeatMapContentFragment) childAtIndex).onParentUnhidden();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
