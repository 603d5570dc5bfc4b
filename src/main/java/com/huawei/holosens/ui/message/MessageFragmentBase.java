package com.huawei.holosens.ui.message;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.message.adapter.MessageFragmentAdapter;
import com.huawei.holosens.ui.message.data.AlarmReadStatusBean;
import com.huawei.holosens.ui.widget.TopBarLayout;

/**
 * The message tab of the main page: a title bar over the event, device and system alarm pages.
 */
public abstract class MessageFragmentBase extends BaseFragment {
    public TopBarLayout topBarLayout;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public AlarmReadStatusBean alarmReadStatus;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        topBarLayout = rootView.findViewById(R.id.top_bar);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(new MessageFragmentAdapter(this));
        refreshTabs();
        if (getActivity() instanceof MainActivity) {
            updateAlarmReadStatus(((MainActivity) getActivity()).getAlarmReadStatus());
        }
    }

    public TopBarLayout getTopBarLayout() {
        return topBarLayout;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager2 getViewPager() {
        return viewPager;
    }

    /**
     * Titles each alarm page, marking the pages that hold unread alarms.
     */
    public void refreshTabs() {
        if (tabLayout == null || viewPager == null) {
            return;
        }
        tabLayout.removeAllTabs();
        new TabLayoutMediator(tabLayout, viewPager, false, false, (tab, position) -> {
            int[] titles = {R.string.event_alarm, R.string.device_alarm, R.string.system_alarm};
            tab.setText(titles[position]);
            if (alarmReadStatus != null) {
                int[] unread = {alarmReadStatus.getEventAlarm(), alarmReadStatus.getDeviceAlarm(),
                    alarmReadStatus.getSystemAlarm()};
                tab.getOrCreateBadge().setVisible(unread[position] != 0);
            }
        }).attach();
    }

    public void updateAlarmReadStatus(ResponseData<AlarmReadStatusBean> response) {
        if (response != null && response.isSuccess() && response.isDataNotNull()) {
            alarmReadStatus = response.getData();
            refreshTabs();
        }
    }

    /**
     * The alarm page on screen, or null before the pages are made.
     */
    public EventAlarmFragmentBase getCurrentPage() {
        if (viewPager == null) {
            return null;
        }
        Fragment page = getChildFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
        return page instanceof EventAlarmFragmentBase ? (EventAlarmFragmentBase) page : null;
    }

    /**
     * Back first leaves the multi-select mode of the page on screen.
     */
    public boolean shouldInterceptBack() {
        EventAlarmFragmentBase page = getCurrentPage();
        return page != null && page.adapter != null && page.adapter.isEditMode();
    }

    public void onBackPressed() {
        EventAlarmFragmentBase page = getCurrentPage();
        if (page != null) {
            page.setMultiSelectMode(false, false);
        }
    }

    public void onTabSelected() {
        EventAlarmFragmentBase page = getCurrentPage();
        if (page != null) {
            page.loadAlarms(true);
        }
    }
}
