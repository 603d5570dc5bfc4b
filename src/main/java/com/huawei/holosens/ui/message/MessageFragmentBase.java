package com.huawei.holosens.ui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
     * Titles each alarm page once, in a tab that holds the page's unread dot. The pages call this
     * again while the pager is still telling its listeners of a tap, when no listener may be
     * added: the tabs are made by one mediator only.
     */
    public void refreshTabs() {
        if (tabLayout == null || viewPager == null || tabLayout.getTabCount() > 0) {
            return;
        }
        int[] titles = {R.string.event_alarm, R.string.device_alarm, R.string.system_alarm};
        new TabLayoutMediator(tabLayout, viewPager, false, false, (tab, position) -> {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.message_tab_item, null);
            ((TextView) tabView.findViewById(R.id.msg_tab_item)).setText(titles[position]);
            tab.setCustomView(tabView);
        }).attach();
        showReadStatus();
    }

    public void updateAlarmReadStatus(ResponseData<AlarmReadStatusBean> response) {
        if (response != null && response.isSuccess() && response.isDataNotNull()) {
            alarmReadStatus = response.getData();
            showReadStatus();
        }
    }

    /**
     * Shows the unread dot of each page whose flag is 0 (it holds unread alarms).
     */
    private void showReadStatus() {
        if (alarmReadStatus == null || tabLayout == null) {
            return;
        }
        int[] flags = {alarmReadStatus.getEventAlarm(), alarmReadStatus.getDeviceAlarm(),
            alarmReadStatus.getSystemAlarm()};
        for (int i = 0; i < flags.length && i < tabLayout.getTabCount(); i++) {
            View tabView = tabLayout.getTabAt(i).getCustomView();
            if (tabView != null) {
                tabView.findViewById(R.id.message_tab_red_dot).setVisibility(flags[i] == 0 ? View.VISIBLE : View.GONE);
            }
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
