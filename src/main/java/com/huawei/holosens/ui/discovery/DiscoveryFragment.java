/*
 * Hosts a tabbed ViewPager2 for the discovery screen. bindView builds the page adapter and links
 * the pager to the TabLayout through a TabLayoutMediator, whose tab views come from
 * DiscoveryTabConfigStrategy. It then installs DiscoveryPagerSelectedListener to move pages and
 * restyle tab text. bindView must run before onResume, because onResume uses the mediator, adapter
 * and tab layout that bindView creates.
 */
package com.huawei.holosens.ui.discovery;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.discovery.adapter.DiscoveryFragmentAdapter;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

public class DiscoveryFragment extends BaseFragment {
    public DiscoveryFragmentAdapter adapter;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public TabLayoutMediator tabLayoutMediator;

    @Override
    public void onResume() {
        super.onResume();
        //onResume时detach后再attach重新绑定
        tabLayoutMediator.detach();
        tabLayoutMediator.attach();
        // With a single page the selection indicator is hidden by giving it zero height; otherwise
        // it is drawn 5 dp tall, converted to pixels.
        if (adapter.getItemCount() == 1) {
            tabLayout.setSelectedTabIndicatorHeight(0);
        } else {
            tabLayout.setSelectedTabIndicatorHeight(ScreenUtils.dpToPx(5.0F));
        }
    }
    @Override
    public void bindView(View rootView) {
        adapter = new DiscoveryFragmentAdapter(this);
        viewPager = rootView.findViewById(R.id.discovery_pager);
        viewPager.setUserInputEnabled(true);
        viewPager.setAdapter(adapter);
        tabLayout = rootView.findViewById(R.id.discovery_tabLayout);
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new DiscoveryTabConfigStrategy(context));
        tabLayoutMediator.attach();
        // Clearing first leaves the pager listener as the only selection listener, so page changes
        // and tab styling come from one place.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new DiscoveryPagerSelectedListener(this.viewPager));

        // Selecting the first tab goes through the new listener, as a selection or a reselection,
        // so its text gets the selected style at start; a null tab means no tabs were created.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        } else {
            Timber.e("tab is null");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery;
    }
}
