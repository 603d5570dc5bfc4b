/*
 * Abstract base for the application-center screen. bindView looks up the views and shows either
 * the personal cloud-storage block or the enterprise statistics block, depending on the version.
 * It then builds two four-column grids, a fixed list of four intelligent-app entries and an
 * "other" list of cloud voice plus subclass entries, and enables pull-to-refresh. A pull calls
 * onRefreshRequested; subclasses call recordRequestTime before a request and onLoadFinished after
 * it, which keeps the loading view up at least 600 ms from the start and ends the refresh
 * animation. Each resume re-evaluates the login and no-enterprise prompts.
 */
package com.huawei.holosens.ui.application;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.application.adapter.ApplicationItem;
import com.huawei.holosens.ui.application.adapter.IntelligentAppAdapter;
import com.huawei.holosens.ui.application.view.DeviceStateSummaryView;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.attendance.AttendanceRecordActivity;
import com.huawei.holosens.ui.devices.frequency.device.PersonalSelectDeviceActivity;
import com.huawei.holosens.ui.devices.heatmap.HeatMapActivity;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceActivity;
import com.huawei.holosens.ui.mine.intelligent.EnterpriseSmartFuncSelectDeviceActivity;
import com.huawei.holosens.ui.mine.linestatistics.LineStatisticsActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心通用页面，统一管理设备统计数据刷新、应用列表构建以及登录展示逻辑。
 * 个人版与企业版分别实现差异化方法，保持公共流程在 Base 中集中维护。
 */
public abstract class ApplicationBaseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Minimum time in milliseconds, measured from recordRequestTime, that the loading view stays
     * visible.
     */
    private static final long REQUEST_LOADING_DELAY = 600L;
    public SmartRefreshLayout refreshLayout;
    public DeviceStateSummaryView stateSummaryView;

    public TextView openedCountView;
    public TextView closedCountView;
    public TextView inUseCountView;
    public TextView overdueCountView;
    public TextView notOpenCountView;
    public RecyclerView appRecyclerView;
    public RecyclerView otherRecyclerView;
    public LinearLayout loginLayout;
    public TextView loginButton;

    public IntelligentAppAdapter otherAdapter;
    public LoadingView loadingView;
    public View noEnterpriseView;
    /**
     * Written by recordRequestTime and read by onLoadFinished to measure how long the request
     * took.
     */
    public long lastRequestTime;
    /**
     * Cleared by onLoadFinished; this class never sets it, and subclass overrides of
     * recordRequestTime set it to skip overlapping requests.
     */
    public boolean loading;
    /**
     * Posted with a delay by onLoadFinished, so a fast response does not make the loading view
     * flash on and off.
     */
    public final Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            loadingView.hide();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_application;
    }

    @Override
    public void bindView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        stateSummaryView = view.findViewById(R.id.state_summary);

        // 企业管理统计布局
        LinearLayout enterpriseManagementStatisticsLayout = view.findViewById(R.id.ll_enterprise_management_statistics);
        openedCountView = view.findViewById(R.id.tv_opened_count);
        closedCountView = view.findViewById(R.id.tv_closed_count);

        // 个人云存储统计布局
        LinearLayout personalCloudStorageLayout = view.findViewById(R.id.ll_personal_cloud_storage_statistics);
        inUseCountView = view.findViewById(R.id.tv_in_use_count);
        overdueCountView = view.findViewById(R.id.tv_overdue_count);
        notOpenCountView = view.findViewById(R.id.tv_not_open_count);

        TextView otherLabel = view.findViewById(R.id.tv_other_label);
        appRecyclerView = view.findViewById(R.id.rv_intelligent_app);
        otherRecyclerView = view.findViewById(R.id.rv_other);
        loginLayout = view.findViewById(R.id.ll_login);

        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        noEnterpriseView = view.findViewById(R.id.ll_no_enterprise);
        loadingView = view.findViewById(R.id.loading_view);
        // Text the loading view shows when it times out.
        loadingView.setTimeOutMsg(getString(R.string.statistics_load_failed));

        // Only one of the two statistics blocks is visible, and the label of the second grid
        // follows the same version check.
        personalCloudStorageLayout.setVisibility(AppUtils.isPersonalVersion() ? View.VISIBLE : View.GONE);
        enterpriseManagementStatisticsLayout.setVisibility(AppUtils.isPersonalVersion() ? View.GONE : View.VISIBLE);
        otherLabel.setText(AppUtils.isPersonalVersion() ? R.string.otherwise : R.string.remote_management);

        // These steps must come after the lookups above, because they use appRecyclerView,
        // otherRecyclerView and refreshLayout.
        setupAppList();
        setupOtherList();
        setupRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so logging in or out on another screen is reflected when the user
        // returns.
        updateLoginState();
    }

    /**
     * 子类执行真实的数据请求，内部需要在请求结束后调用 onLoadFinished。
     */
    public abstract void onRefreshRequested();

    /**
     * 加载其他应用列表的入口。
     */
    public void loadOtherItems() {
        // Replaces the adapter data with a newly built list, so each call runs addExtraItems
        // again; otherAdapter must already be set by setupOtherList.
        otherAdapter.setNewInstance(createOtherItems());
    }

    /** 清空统计数据并重置概览视图。 */
    public void resetStatistics() {
        // All five counters get "-", including those in the hidden block, so whichever block is
        // visible shows placeholders.
        stateSummaryView.showPlaceholder();
        inUseCountView.setText("-");
        overdueCountView.setText("-");
        notOpenCountView.setText("-");
        closedCountView.setText("-");
        openedCountView.setText("-");
    }

    public void recordRequestTime() {
        lastRequestTime = System.currentTimeMillis();
    }

    public void onLoadFinished(boolean success) {
        loading = false;
        // Example: if the request began 200 ms ago, hiding is posted 400 ms later; if it began 900
        // ms ago, the view is hidden at once.
        long duration = System.currentTimeMillis() - lastRequestTime;
        if (duration < REQUEST_LOADING_DELAY) {
            handler.postDelayed(hideLoadingTask, REQUEST_LOADING_DELAY - duration);
        } else {
            loadingView.hide();
        }
        stopRefresh(success);
    }

    public void stopRefresh(boolean success) {
        // finishRefresh is only called while a pull-to-refresh is running, so loads started from
        // onResume leave the header alone.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(success);
        }
    }

    /**
     * 智能应用列表，展示线路统计、热力图、人脸考勤和目标组管理入口。
     */
    public final IntelligentAppAdapter createAppAdapter() {
        IntelligentAppAdapter appAdapter = new IntelligentAppAdapter();
        // The click listener is attached before the items are set; each click runs the action
        // stored in the item.
        bindItemClick(appAdapter);

        // The order of adding sets the grid positions: line statistics, heat map, face check-in,
        // then target groups.
        List<ApplicationItem> intelligentItems = new ArrayList<>();
        intelligentItems.add(
                new ApplicationItem(R.mipmap.icon_gxtj, getString(R.string.line_statistics), this::onLineStatisticsClick));
        intelligentItems.add(new ApplicationItem(R.mipmap.ic_rdt, getString(R.string.heat_map), this::onHeatMapClick));
        intelligentItems.add(
                new ApplicationItem(R.mipmap.ic_rlkq, getString(R.string.face_check_in), this::onFaceCheckInClick));
        intelligentItems.add(
                new ApplicationItem(R.mipmap.icon_mdkgl, getString(R.string.target_group_management),
                        this::onTargetGroupClick));
        appAdapter.setNewInstance(intelligentItems);
        return appAdapter;
    }

    /**
     * 其他应用列表的适配器。
     */
    public final IntelligentAppAdapter createOtherAdapter() {
        IntelligentAppAdapter adapter = new IntelligentAppAdapter();
        bindItemClick(adapter);
        return adapter;
    }

    /**
     * 默认提供云语音入口，其余入口交由子类扩展。
     */
    public final List<ApplicationItem> createOtherItems() {
        ArrayList<ApplicationItem> otherItems = new ArrayList<>();
        // Cloud voice is always the first entry, and subclass entries from addExtraItems follow
        // it.
        otherItems.add(new ApplicationItem(R.mipmap.icon_ydyy, getString(R.string.cloud_voice), this::onCloudVoiceClick));
        addExtraItems(otherItems);
        return otherItems;
    }

    public final void setupAppList() {
        setupGridLayout(appRecyclerView);
        appRecyclerView.setAdapter(createAppAdapter());
    }

    public final void setupOtherList() {
        setupGridLayout(otherRecyclerView);
        // otherAdapter must be assigned before loadOtherItems, which fills it.
        otherAdapter = createOtherAdapter();
        loadOtherItems();
        otherRecyclerView.setAdapter(otherAdapter);
    }

    public final void setupRefresh() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader classicsHeader = new ClassicsHeader(context);
        classicsHeader.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The subclass must end with onLoadFinished; otherwise stopRefresh never runs and
                // the header keeps spinning.
                onRefreshRequested();
            }
        });
    }

    public final void setupGridLayout(RecyclerView recyclerView) {
        // Four columns, so each row holds four items.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Integer division gives the row: positions 0 to 3 are row 0 and get no top gap,
                // and position 4 is row 1 and gets dp_16. NO_POSITION (-1) gives -1/4 = 0 in Java,
                // so it also gets no gap.
                if (position / 4 >= 1) {
                    outRect.top = ResUtils.getDimensionPixelSize(R.dimen.dp_16);
                }
            }
        });
    }

    /**
     * 统一处理 item 点击，执行条目绑定的 Action。
     */
    public final void bindItemClick(IntelligentAppAdapter appAdapter) {
        appAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Ignores positions outside the current data, so getItem below is never called out
                // of range.
                if (position < 0 || position >= appAdapter.getItemCount()) {
                    return;
                }

                // A click that follows too closely on the previous one is dropped, so one tap does
                // not open a screen twice.
                if (XClickUtil.isFastClick()) {
                    return;
                }
                ApplicationItem item = appAdapter.getItem(position);
                item.getAction().call();
            }
        });
    }

    // 扩展点，由子类决定额外入口
    public abstract void addExtraItems(ArrayList<ApplicationItem> items);

    public void onCloudVoiceClick() {
        // The login check comes first; the not-joined toast is shown only to users who are logged
        // in.
        if (!AppUtils.isLoggedIn()) {
            HwAccountLoginActivity.start(activity);
        } else if (AppUtils.isEnterpriseNotJoined()) {
            ToastUtils.showToastRes(activity, R.string.enterprise_not_join_2);
        } else {
            CloudVoiceActivity.start(activity, true);
        }
    }
    public void onFaceCheckInClick() {
        AttendanceRecordActivity.start(context);
    }
    public void onHeatMapClick() {
        HeatMapActivity.start(context);
    }
    public void onLineStatisticsClick() {
        LineStatisticsActivity.start(context);
    }
    public void onTargetGroupClick() {
        // The personal version opens a device picker for face devices, and the enterprise version
        // opens the enterprise smart-function device selection.
        if (AppUtils.isPersonalVersion()) {
            PersonalSelectDeviceActivity.launch(context, "face", "智能设备", true);
        } else {
            EnterpriseSmartFuncSelectDeviceActivity.start(context, "", 3);
        }
    }

    /**
     * 根据登录态切换登录提示和企业待加入提示，确保未登录时引导用户登录。
     */
    public final void updateLoginState() {
        // A logged-out user sees only the login prompt; the no-enterprise prompt needs a logged-in
        // user who has not joined an enterprise.
        boolean isLoggedIn = AppUtils.isLoggedIn();
        if (isLoggedIn) {
            loginLayout.setVisibility(View.GONE);
            noEnterpriseView.setVisibility(AppUtils.isEnterpriseNotJoined() ? View.VISIBLE : View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            noEnterpriseView.setVisibility(View.GONE);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only the login button is registered with this listener in bindView.
        if (v.getId() == R.id.btn_login) {
            HwAccountLoginActivity.start(activity);
        }
    }
}
