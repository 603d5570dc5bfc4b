/*
 * The group list of the current scene feeds both the tab titles and the pager pages, one page per
 * group, and both update together on every change. The search bar opens the search screen for a
 * result under REQUEST_BUY. A RESULT_OK answer closes this screen with RESULT_OK as well.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.home.GroupTabConfigStrategy;
import com.huawei.holosens.utils.AppUtils;

/**
 * Picks the channel to enable cloud storage for: one tab of own channels per group of the current
 * scene, and a search bar that opens the channel search.
 */
public class SelectDeviceForCloudStorageActivity extends CloudStorageSelectDevBaseActivity {
    public GroupDeviceFragmentAdapter groupAdapter;
    public GroupTabConfigStrategy tabStrategy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_for_cloud_storage);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1,
                R.string.select_device_for_enable_cloud_storage, this);
        findViewById(R.id.rl_search_bar).setOnClickListener(this);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 pager = findViewById(R.id.vp_group_device);
        // The pager adapter and the tab strategy each hold the group list, and the observer gives
        // both the same list so that tabs and pages line up.
        groupAdapter = new GroupDeviceFragmentAdapter(this);
        pager.setAdapter(groupAdapter);
        tabStrategy = new GroupTabConfigStrategy(this);
        // attach builds one tab per pager page and asks tabStrategy to configure each one.
        new TabLayoutMediator(tabLayout, pager, tabStrategy).attach();
        AppDatabase.getInstance().groupDao().observeGroups(AppUtils.getCurrentScene()).observe(this, groups -> {
            // The strategy is updated before the adapter, so when the adapter's change rebuilds
            // the tabs, the strategy already holds the new groups.
            tabStrategy.setGroups(groups);
            groupAdapter.setGroups(groups);
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rl_search_bar) {
            // Shares REQUEST_BUY, so the result check below also covers the search screen's
            // answer.
            startActivityForResult(new Intent(this, CloudStorageSearchDeviceActivity.class), REQUEST_BUY);
        }
    }

    /**
     * A confirmed purchase closes this screen too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other answer, RESULT_CANCELED included, keeps the picker open for another choice.
        if (requestCode == REQUEST_BUY && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
