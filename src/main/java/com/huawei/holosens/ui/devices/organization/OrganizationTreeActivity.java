/*
 * Shows an organization path as a row of swipeable pages in a ViewPager2, using
 * OrganizationTreeViewModel as the single source of the head list (the chain of organizations
 * shown as pages). The activity keeps its own copy, headList, and compares each list the view
 * model publishes against it. A longer list, or one flagged as fully replaced by headListReady,
 * first grows the adapter and then jumps or scrolls forward. A shorter list scrolls back first and
 * shrinks the adapter only once scrolling goes idle. Back presses and manual swipes both shorten
 * the path through truncateHeadList, and search results or role managers rebuild it through
 * loadWholePath.
 */
package com.huawei.holosens.ui.devices.organization;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.adapter.OrgTreeFragmentAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class OrganizationTreeActivity extends BaseActivity {

    public ViewPager2 viewPager;
    public OrgTreeFragmentAdapter pagerAdapter;

    public OrganizationTreeViewModel treeViewModel;
    public OrganizationViewModel orgViewModel;

    /**
     * Organization passed in the intent, or returned by the search screen; rebuilding the whole
     * path starts from it.
     */
    public DevOrgBean devOrgBean;
    public String rootDevOrgName;
    /**
     * Read from the intent; 0 shows the enterprise logo and a close button, with the first head
     * entry kept off the pages, while other values show a group picker whose pages map one to one
     * onto head entries.
     */
    public int displayMode;
    public DevOrgBean userOrgBean;
    /**
     * The activity's copy of the last head list it handled; observeHeadList compares incoming
     * sizes against it to tell forward from backward moves.
     */
    public final List<DevOrgBean> headList = new ArrayList<>();

    public TopBarLayout topBarLayout;
    /**
     * When set, back always finishes instead of stepping up one organization level.
     */
    public boolean searchMode = false;

    // headList是否已由数据源整体更新
    public boolean headListReady = false;

    // 此时列表有所后退，需要自动前进
    public boolean pendingPageAdvance = false;

    // 页面切换监听
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Runs only once a swipe or programmatic scroll has fully settled, so the adapter is
            // never resized mid-animation.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                int targetPage = viewPager.getCurrentItem();
                // A mismatch means the user swiped back by hand; for example, in mode 0 with
                // currentIndex 2, a swipe to page 1 truncates the head list to index 2 (three
                // entries), and the pager keeps two pages.
                if (targetPage != treeViewModel.getCurrentIndex()) {
                    int targetIndex = pageToHeadIndex(targetPage);
                    treeViewModel.truncateHeadList(targetIndex);
                    pagerAdapter.setItemCount(targetPage + 1);
                }

                // 手动页码推前
                if (pendingPageAdvance) {
                    // Completes a backward move started in observeHeadList: the pages past the
                    // target stay in the adapter while the scroll animates and are dropped only
                    // here.
                    pagerAdapter.setItemCount(targetPage + 1);
                    pendingPageAdvance = false;
                }

                treeViewModel.refreshPageIndex();
            }
        }
    };

    /**
     * 处理顶栏左右按钮点击
     *
     * @param view 被点击的控件
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        int targetId = view.getId();
        if (targetId == R.id.event_track_fl_left) {
            // In mode 1 the left button is the close icon; in mode 0 it is the logo and does
            // nothing.
            if (displayMode == 1) {
                finish();
            }
        } else if (targetId == R.id.event_track_fl_right) {
            if (displayMode == 1) {
                Intent intent = new Intent(this, SpecificSearchActivity.class);
                intent.putExtra("search_type", getString(R.string.search_organization));
                intent.putExtra("search_key_word", "");
                intent.putExtra("search_mode", "search_mode_specific");
                intent.putExtra("search_organization_tree", "search_organization_tree");
                // Request code 105 is matched in onActivityResult, together with result code 106,
                // to receive the picked organization.
                startActivityForResult(intent, 105);
            } else {
                finish();
            }
        } else {
            Timber.w("unknown view clicked");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // viewmodel
        treeViewModel = new ViewModelProvider(this, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        orgViewModel = new ViewModelProvider(this, new OrganizationViewModelFactory()).get(OrganizationViewModel.class);

        enableErrorToasts();

        // 界面seetings
        parseIntent();
        setupTopBar();
        setContentView(R.layout.activity_organization_tree);

        // Role managers get the full path of the passed organization from the server; the pager is
        // set up at once, and the path arrives later through observeOrgListUpdates.
        if (LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false)) {
            treeViewModel.loadWholePath(devOrgBean);
            initViewPager();
            observeData();
        } else {
            initRootOrg();
            resetHeadList();
            // One-shot observer: it waits for the first non-null head list from the view model,
            // pushes the locally built list into it, and only then creates the pager and the other
            // observers, so observeHeadList never runs before the view model holds that list.
            treeViewModel.getHeadList().observe(this, new Observer<List<DevOrgBean>>() {
                @Override
                public void onChanged(List<DevOrgBean> targetDevOrgBeans) {
                    if (targetDevOrgBeans != null) {
                        Timber.i("head list change.");

                        // 标记orgBeans列表准备完毕
                        headListReady = true;

                        // 更新跟view绑定的数据源
                        treeViewModel.replaceHeadList(headList);

                        // 设置orgBeans分页适配器
                        initViewPager();

                        // 订阅viewModel关键数据
                        observeData();

                        // 只需处理一次，取消订阅
                        treeViewModel.getHeadList().removeObserver(this);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewPager is assigned only in initViewPager. If onDestroy runs before that, there is
        // no callback to unregister.
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 企业信息订阅
        orgViewModel.loadEnterpriseInfo(LocalStore.INSTANCE.getString("current_enterprirse"));
    }

    /**
     * Must run after setContentView; onDestroy relies on viewPager being null until here.
     */
    public final void initViewPager() {
        viewPager = findViewById(R.id.viewpager);
        viewPager.setPageTransformer(new CustomPageTransformer());
        pagerAdapter = new OrgTreeFragmentAdapter(this, treeViewModel);
        viewPager.setAdapter(pagerAdapter);
        // 预加载的页面数量
        int pagesNum = 10;
        // ViewPager2 keeps up to this many pages alive on each side of the current one, so nearby
        // levels are not rebuilt when swiping back and forth.
        viewPager.setOffscreenPageLimit(pagesNum);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    public final void initRootOrg() {
        // 具体企业下组织树根节点
        if (!TextUtils.isEmpty(rootDevOrgName)) {
            userOrgBean = new DevOrgBean();
            userOrgBean.setDeviceOrgName(rootDevOrgName);
            // Synthetic root entry placed ahead of the passed organization when a root name is
            // given; it has no server-side id of its own.
            userOrgBean.setDeviceOrgId("0" + "_user");
        }
    }

    public final void observeData() {
        observeHeadList();
        observeOrgListUpdates();
        observeEnterpriseInfo();
    }

    /**
     * Rebuilds the default path: the optional synthetic root, followed by the passed organization.
     */
    public final void resetHeadList() {
        headList.clear();
        if (userOrgBean != null) {
            headList.add(userOrgBean);
        }
        headList.add(devOrgBean);
    }

    public final void parseIntent() {
        Intent intent = getIntent();

        // parseIntent must run before setupTopBar and onClick, which both branch on displayMode.
        displayMode = intent.getIntExtra("dev_org_tree_display_mode", 0);
        treeViewModel.setDisplayMode(displayMode);

        rootDevOrgName = intent.getStringExtra("root_dev_org_name");
        devOrgBean = (DevOrgBean) intent.getSerializableExtra("dev_org_bean");
        searchMode = intent.getBooleanExtra("search_mode", false);

        // Without an organization there is nothing to show, so the activity finishes and skips
        // selectOrg.
        if (devOrgBean == null) {
            ToastUtils.showToastRes(currentActivity, R.string.param_error);
            finish();
            return;
        }
        treeViewModel.selectOrg(devOrgBean);
    }

    public final void setupTopBar() {
        topBarLayout = getTopBarLayout();
        if (displayMode == 0) {
            String enterpriseName = LocalStore.INSTANCE.getString("enterprise_name");
            topBarLayout.setTopBar(R.mipmap.icon_company_logo_default, R.mipmap.icon_close_black, enterpriseName, this);
        } else {
            topBarLayout.setTopBar(R.mipmap.icon_close_black, R.mipmap.ico_24px_search, getString(R.string.manual_add_select_group), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen's result carries the picked organization; its full path is
        // fetched and then arrives through observeOrgListUpdates.
        if (requestCode == 105 && resultCode == 106) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                Bundle result = bundle.getBundle("dev_org_bean");
                devOrgBean = (DevOrgBean) result.get("ser_org_bean");
                treeViewModel.loadWholePath(devOrgBean);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 如果是搜索界面过来的返回搜索界面
        if (searchMode) {
            finish();
            return;
        }

        // 列表层级足够时回退一级
        List<DevOrgBean> targetDevOrgBeans = treeViewModel.getHeadList().getValue();
        // Steps up one level only while a previous page exists: in mode 0 that needs at least
        // three entries, since entry 0 is not a page; in other modes, two. For example, a size of
        // 3 truncates to index 1, leaving two entries and currentIndex 0.
        if (targetDevOrgBeans != null && (targetDevOrgBeans.size() > 2 || (displayMode != 0 && targetDevOrgBeans.size() > 1))) {
            int currentFragmentIndex = targetDevOrgBeans.size() - 2;
            treeViewModel.truncateHeadList(currentFragmentIndex);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * On each published head list: growth, or a list flagged ready, sets the adapter to
     * currentIndex + 1 pages before moving; shrinking only sets pendingPageAdvance, and the pages
     * are cut when scrolling goes idle; an equal size just refreshes the copy.
     */
    public final void observeHeadList() {
        treeViewModel.getHeadList().observe(this, targetHeadList -> {
            // 默认不自动前进
            pendingPageAdvance = false;

            // 记录处理前的准备标记
            boolean wasHeadListReady = headListReady;

            // 列表情况
            if (targetHeadList.size() > headList.size() || headListReady) {
                // 列表增多或刚准备完毕：
                pagerAdapter.setItemCount(treeViewModel.getCurrentIndex() + 1);
                // Clearing the flag here makes only the first list after a full replacement take
                // the ready path.
                headListReady = false;
            } else if (targetHeadList.size() < headList.size()) {
                // 列表减少：
                pendingPageAdvance = true;
            } else {
                Timber.i("headList change because update DevOrgs.");
            }

            headList.clear();
            headList.addAll(targetHeadList);

            // viewPager切页
            if (wasHeadListReady) {
                // A freshly replaced path jumps straight to its last page; ordinary forward and
                // backward steps animate.
                viewPager.setCurrentItem(treeViewModel.getCurrentIndex(), false);
            } else {
                viewPager.setCurrentItem(treeViewModel.getCurrentIndex(), true);
            }
        });
    }

    public final void observeOrgListUpdates() {
        // 订阅组织路径列表更新
        treeViewModel.getOrgListUpdates().observe(this, targetHeadList -> {
            // A null list means the path could not be fetched or converted, so the default path is
            // used instead.
            if (targetHeadList != null) {
                headList.clear();
                headList.addAll(targetHeadList);
            } else {
                resetHeadList();
            }
            // 标记orgBeans列表准备完毕
            headListReady = true;
            // headList最新属性映射到treeViewModel中
            treeViewModel.replaceHeadList(headList);
        });
    }

    /**
     * Maps a pager position to a head list index; for example, in mode 0, page 2 shows head entry
     * 3.
     */
    public final int pageToHeadIndex(int targetPageIndex) {
        if (displayMode == 0) {
            // 普通模式下页码加一即为headList中的索引
            return targetPageIndex + 1;
        } else {
            // 其他模式下页码即为headList中的索引
            return targetPageIndex;
        }
    }

    public final void observeEnterpriseInfo() {
        // 订阅企业信息
        if (displayMode == 0) {
            orgViewModel.getEnterpriseInfo().observe(this, targetEnterpriseInfoResponseData -> {
                // Non-success responses and empty data leave the default logo and title unchanged.
                if (targetEnterpriseInfoResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    EnterpriseInfo targetEnterpriseInfo = targetEnterpriseInfoResponseData.getData();
                    if (targetEnterpriseInfo == null) {
                        return;
                    }
                    updateEnterpriseInfo(targetEnterpriseInfo);
                }
            });
        }
    }

    public final void updateEnterpriseInfo(EnterpriseInfo targetEnterpriseInfo) {
        // 更新企业信息
        topBarLayout.setTitle(targetEnterpriseInfo.getEnterpriseName());
        // 更新企业logo
        ImageView logo = getTopBarLayout().getmIvLeft();
        // Glide shows the default logo if the load fails and crops the image into a circle before
        // setting it on the top bar's left icon.
        Glide.with(this)
                .load(targetEnterpriseInfo.getLogo())
                .error(R.mipmap.icon_company_logo_default)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(logo);
    }
}
