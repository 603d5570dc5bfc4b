/*
 * Personal-version application center: fetches device and cloud-storage statistics and fills the
 * base fragment's summary view and its three storage counters. loadStatistics runs on every resume
 * while logged in and on each pull-to-refresh. The loading flag set in recordRequestTime makes any
 * call made during a request return at once, until onLoadFinished clears it. The response is
 * handled through the handler: a failure or empty data resets the counters to placeholders, and
 * success stores the statistics and updates the views. It also adds a sharing-management entry
 * after cloud voice in the other list.
 */
package com.huawei.holosens.ui.application;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.ApiForApplication;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.application.adapter.ApplicationItem;
import com.huawei.holosens.ui.application.model.PersonalDeviceStatistics;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.mine.share.ShareManagerActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 个人版应用中心：展示个人云存储统计数据并向 {@link ApplicationBaseFragment} 提供个性化扩展。
 */
public class PersonalApplicationFragment extends ApplicationBaseFragment {
    /**
     * Last successful result, null until the first success; it decides whether the full loading
     * view is shown.
     */
    public PersonalDeviceStatistics statistics;

    @Override
    public void recordRequestTime() {
        super.recordRequestTime();
        // 无论数据是否已存在都记录上一次刷新时间，供 Base 控制 LoadingView 延迟
        loading = true;
        // The loading view is shown only when no earlier data exists, so later refreshes keep the
        // old numbers visible.
        if (statistics == null) {
            loadingView.showLoading(context, null, -1L);
        }
    }

    public final void loadStatistics() {
        if (loading) {
            // 避免重复刷新
            return;
        }
        recordRequestTime();
        ApiForApplication.INSTANCE.getAllDevices().subscribe(new Action1<ResponseData<PersonalDeviceStatistics>>() {
            @Override
            public void call(ResponseData<PersonalDeviceStatistics> response) {
                // The response is handed to the handler before any view is touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isFailed()) {
                            handleResponseError(response, getString(R.string.statistics_load_failed));
                            onLoadFinished(false);
                            // Placeholders are set after the load ends; the earlier statistics
                            // object is kept, so the next load shows no loading view.
                            resetStatistics();
                        } else if (response.isDataNull()) {
                            ToastUtils.showToastRes(context, R.string.statistics_load_failed);
                            onLoadFinished(false);
                            resetStatistics();
                        } else {
                            statistics = response.getData();
                            updateStatisticsViews();
                            onLoadFinished(true);
                        }
                    }
                });
            }
        });
    }

    public final void updateStatisticsViews() {
        // The counts animate only when the view is leaving its placeholder state, that is on the
        // first fill or after a reset, and not when refreshed data replaces shown data.
        stateSummaryView
                .setAnimated(stateSummaryView.isShowingPlaceholder())
                .setCounts(statistics.getIntelliDeviceOnlineCount(), statistics.getIntelliDeviceCount(),
                        statistics.getOnlineChannelTotal(), statistics.getEffectiveChannelTotal());
        inUseCountView.setText(statistics.getStorageTotalText());
        overdueCountView.setText(statistics.getStorageArrearsText());
        notOpenCountView.setText(statistics.getStorageCloseText());
    }

    @Override
    public void onRefreshRequested() {
        loadStatistics();
    }

    @Override
    public void onResume() {
        // super refreshes the login prompts before the logged-in check below.
        super.onResume();

        // 已登录时重新拉取数据
        if (!AppUtils.isLoggedIn()) {
            return;
        }

        // Repeated resumes during a request do nothing, because loadStatistics returns while
        // loading is true.
        loadStatistics();
    }

    /**
     * 个人版追加分享管理入口。
     */
    @Override
    public void addExtraItems(@NonNull ArrayList<ApplicationItem> items) {
        ApplicationItem shareItem =
                new ApplicationItem(R.mipmap.icon_fxgl, getString(R.string.sharing_management), new Action0() {
                    @Override
                    public void call() {
                        // The login check happens at click time, because the entry is built once
                        // in setupOtherList.
                        if (!AppUtils.isLoggedIn()) {
                            HwAccountLoginActivity.start(activity);
                        } else {
                            ShareManagerActivity.start(activity);
                        }
                    }
                });
        items.add(shareItem);
    }
}
