package com.huawei.holosens.ui.application;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForApplication;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.application.adapter.ApplicationItem;
import com.huawei.holosens.ui.application.model.PersonalDeviceStatistics;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.ContactActivity;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.mine.departmanagement.SearchOrgUserActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;

/**
 * 企业版应用中心：AppFragmentProvider instantiates it by name for the enterprise main screen's
 * application tab. It shows the device and channel counts of the statistics request and, from the
 * enterprise's channel list, how many channels have management opened and closed; its remote
 * management entries open people management and call management.
 */
public class EnterpriseApplicationFragment extends ApplicationBaseFragment {
    public PersonalDeviceStatistics statistics;

    @Override
    public void onResume() {
        super.onResume();
        // The entries follow the role, which an enterprise switch changes.
        loadOtherItems();
        if (AppUtils.isLoggedIn() && !AppUtils.isEnterpriseNotJoined()) {
            loadStatistics();
        }
    }

    @Override
    public void onRefreshRequested() {
        loadStatistics();
    }

    public final void loadStatistics() {
        // Drops calls while a request is running, since both onResume and pull-to-refresh start a
        // load.
        if (loading) {
            return;
        }
        loading = true;
        recordRequestTime();
        if (statistics == null) {
            loadingView.showLoading(context, null, -1L);
        }
        Observable.zip(ApiForApplication.INSTANCE.getAllDevices(), Api.Imp.getChannelList(null),
                (devices, channels) -> new Object[] {devices, channels}).subscribe(results -> handler.post(() -> {
                    @SuppressWarnings("unchecked")
                    ResponseData<PersonalDeviceStatistics> devices = (ResponseData<PersonalDeviceStatistics>) results[0];
                    @SuppressWarnings("unchecked")
                    ResponseData<ChannelListResult> channels = (ResponseData<ChannelListResult>) results[1];
                    if (devices.isFailed() || channels.isFailed() || devices.isDataNull() || channels.isDataNull()) {
                        ToastUtils.showToastRes(context, R.string.statistics_load_failed);
                        onLoadFinished(false);
                        resetStatistics();
                        return;
                    }
                    statistics = devices.getData();
                    stateSummaryView.setAnimated(stateSummaryView.isShowingPlaceholder())
                            .setCounts(statistics.getIntelliDeviceOnlineCount(), statistics.getIntelliDeviceCount(),
                                    statistics.getOnlineChannelTotal(), statistics.getEffectiveChannelTotal());
                    showManagementCounts(channels.getData().getChannels());
                    onLoadFinished(true);
                }));
    }

    /** Channels whose management is opened (granted or in arrears), and the others. */
    public final void showManagementCounts(List<Channel> channels) {
        int opened = 0;
        int total = channels == null ? 0 : channels.size();
        for (int i = 0; i < total; i++) {
            if (channels.get(i).isManagementOpened()) {
                opened++;
            }
        }
        openedCountView.setText(String.valueOf(opened));
        closedCountView.setText(String.valueOf(total - opened));
    }

    /**
     * 企业版追加远程管理入口：人员管理（部门与成员）和呼叫管理。
     */
    @Override
    public void addExtraItems(@NonNull ArrayList<ApplicationItem> items) {
        // A company member can't stay on people management (it closes for role two): no entry.
        if (!AppUtils.isUserRoleTwo()) {
            items.add(new ApplicationItem(R.mipmap.icon_account_group, getString(R.string.people_management),
                    whenJoined(() -> SearchOrgUserActivity.start(activity))));
        }
        items.add(new ApplicationItem(R.mipmap.icon_yuyin_chuanshu, getString(R.string.call_management),
                whenJoined(() -> ContactActivity.startAction(activity, false))));
    }

    /** As cloud voice: login first, then an enterprise joined, then the screen. */
    private Action0 whenJoined(Action0 open) {
        return () -> {
            if (!AppUtils.isLoggedIn()) {
                HwAccountLoginActivity.start(activity);
            } else if (AppUtils.isEnterpriseNotJoined()) {
                ToastUtils.showToastRes(activity, R.string.enterprise_not_join_2);
            } else {
                open.call();
            }
        };
    }
}
