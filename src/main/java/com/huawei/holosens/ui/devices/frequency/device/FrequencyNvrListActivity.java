/*
 * Device picker that lists devices filtered by a channel ability and lets the user search them. A
 * tapped device goes through a target-identify protocol check before it is chosen. onCreate reads
 * the launch extras, then builds the views, the view model, the listeners, the search watcher and
 * the observer, and finally queries the list. The list arrives through the view model's LiveData
 * and feeds the adapter. A tap leads either straight to agreedAndSelect or to a protocol status
 * query, then a consent dialog, then an update call. A chosen device is either returned as the
 * result or opens PeopleGroupActivity, depending on the "need_result" extra.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.frequency.FrequencyViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupActivity;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public class FrequencyNvrListActivity extends BaseActivity {
    /**
     * The index bar shows for lists of this size or larger, e.g. hidden at 9 devices and shown at
     * 10.
     */
    private final int THRESHOLD_SHOW_INDEX_BAR = 10;
    /**
     * The adapter, list, view model, empty view and keyword fields are package-private so the
     * search watcher can use them directly.
     */
    FrequencyNvrListAdapter mAdapter;
    IndexBarRecyclerView mRecyclerView;
    FrequencyNvrViewModel mFrequencyViewModel;
    RelativeLayout mEmptyView;
    /**
     * Search key words
     */
    String mSearchKeyWords;
    /**
     * The device tapped last, which the protocol and selection methods read afterwards.
     */
    private DeviceBean mDeviceBean;
    private ClearEditText mSearch;
    private boolean mIsPeopleGroup;
    private LinearLayout mEmptyViewPeople;
    public DeviceProtocolDialog mDialog;

    /**
     * Sends no "need_result", so a selection opens PeopleGroupActivity instead of returning a
     * result.
     */
    public static void startAction(Context context, String channelAbility, boolean isPeopleGroup) {
        Intent intent = new Intent(context, FrequencyNvrListActivity.class);
        intent.putExtra("channel_intelligent", channelAbility);
        intent.putExtra("is_people_group", isPeopleGroup);
        context.startActivity(intent);
    }

    /**
     * Sends no "channel_intelligent", so the device query receives a null ability, and
     * "need_filter" defaults to false.
     */
    public static void startActionForResult(Activity context, boolean needResult, String deviceId, int requestCode) {
        Intent intent = new Intent(context, FrequencyNvrListActivity.class);
        intent.putExtra("need_result", needResult);
        intent.putExtra("device_id", deviceId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The ability goes under "channel_intelligent", so the device query uses it as its filter on
     * this path.
     */
    public static void startActionForResult(Activity context, String channelId, String channelAbility, boolean needResult, boolean needFilter,
                                            int requestCode) {
        Intent intent = new Intent(context, FrequencyNvrListActivity.class);
        intent.putExtra("device_id", channelId);
        intent.putExtra("channel_intelligent", channelAbility);
        intent.putExtra("need_result", needResult);
        // Read in initData and handed to the view model.
        intent.putExtra("need_filter", needFilter);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    @PageTrackPoint
    public void onCreate(Bundle savedInstanceState) {
        // "is_people_group" must be read before the title and empty-view choice. initView must run
        // before the later init steps, which use the adapter, search box and list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency_select_device);
        mIsPeopleGroup = getIntent().getBooleanExtra("is_people_group", false);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getTitleResId(), this);
        initView();
        initData();
        initListener();
        initSearch();
        initObserver();
        queryDeviceList();
    }

    private int getTitleResId() {
        return mIsPeopleGroup ? R.string.people_management : R.string.select_device;
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mSearch = findViewById(R.id.et_frequency_select_search_words);
        mEmptyView = findViewById(R.id.rl_empty);
        mEmptyViewPeople = findViewById(R.id.rl_empty_people);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FrequencyNvrListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // Created through the provider with the factory, so the instance is tied to this activity
        // and survives configuration changes.
        mFrequencyViewModel = new ViewModelProvider(this, new FrequencyViewModelFactory()).get(FrequencyNvrViewModel.class);
        String selectedDeviceId = getIntent().getStringExtra("device_id");
        mFrequencyViewModel.setSelectedDeviceId(selectedDeviceId);
        mFrequencyViewModel.setNeedFilter(getIntent().getBooleanExtra("need_filter", false));
        // The keyword starts empty until the watcher fills it.
        mSearchKeyWords = "";
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new FrequencyNvrListAdapter.OnItemClickListener<DeviceBean>() {
            @Override
            public void onItemClick(View view, DeviceBean deviceBean) {
                mDeviceBean = deviceBean;
                // Devices with "abilityauth" need a protocol check. The loading indicator shown
                // here is dismissed in that check's callback.
                if (mDeviceBean.getAbility().contains("abilityauth")) {
                    loading(false);
                    getTargetIdentifyProtocol();
                } else {
                    agreedAndSelect();
                }

            }
        });

    }

    /**
     * Add an observer.
     */
    private void initObserver() {
        mFrequencyViewModel.getDeviceResult().observe(this, new Observer<List<DeviceBean>>() {
            @Override
            public void onChanged(List<DeviceBean> devices) {
                // A null list is ignored and the current items stay on screen.
                if (devices == null) {
                    return;
                }
                mAdapter.setItems(devices);
                mRecyclerView.setIndexBarVisibility(devices.size() >= THRESHOLD_SHOW_INDEX_BAR);
                // An empty result shows the empty view. A non-empty result does not hide it here;
                // the search watcher hides it on each change.
                if (devices.isEmpty()) {
                    setEmptyView(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void initSearch() {
        mSearch.addTextChangedListener(new FrequencyNvrListActivity$2(this));
    }

    /**
     * People-group mode has its own empty layout.
     */
    public void setEmptyView(int visibility) {
        if (mIsPeopleGroup) {
            mEmptyViewPeople.setVisibility(visibility);
        } else {
            mEmptyView.setVisibility(visibility);
        }
    }

    private void queryDeviceList() {
        BaseRequestParam requestParam = new BaseRequestParam();
        // The stored token goes into the request headers.
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // The extra may be null when the screen is launched without a channel ability.
        mFrequencyViewModel.queryAllDeviceList(requestParam, getIntent().getStringExtra("channel_intelligent"));
    }

    /**
     * Handles the top bar back button.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    /**
     * Obtain the algorithm protocol status.
     */
    private void getTargetIdentifyProtocol() {
        // "-1" is also the first id that getChannelIds sends when the protocol is opened.
        mFrequencyViewModel.getTargetIdentifyProtocol(mDeviceBean.getDeviceId(), "-1")
            .subscribe(responseData -> {
                // On success with null data, only the loading indicator is dismissed.
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (responseData.getData() != null) {
                        // Only the "OPENED" state selects directly; any other state asks for
                        // consent.
                        if ("OPENED".equals(responseData.getData().getDeviceState())) {
                            agreedAndSelect();
                        } else {
                            showAgreeDialog();
                        }
                    }
                } else {
                    // Known error codes use the IVM message; otherwise the message comes from the
                    // response code.
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                    } else {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
                // Runs in every branch, so the loading started on tap is always cleared.
                dismissLoading();
            });
    }

    private void showAgreeDialog() {
        mDialog = new DeviceProtocolDialog(this, 0);
        mDialog.show();
        // "title" opens the agreement page and "negative" closes the dialog. "positive" submits
        // consent while the dialog stays open.
        mDialog.setCallback(new Action1<String>() {
            @Override
            public void call(String s) {
                if (s.equals("title")) {
                    WebViewActivity.startAction(FrequencyNvrListActivity.this, Url.FACIAL_AGREEMENT, getString(R.string.target_identify_use_protocol));
                } else if (s.equals("negative")) {
                    mDialog.dismiss();
                } else if (s.equals("positive")) {
                    handleTargetIdentifyProtocol();
                }
            }
        });
    }

    /**
     * Processing algorithm protocol status.
     */
    private void handleTargetIdentifyProtocol() {
        loading(false);
        // Channel ids come from the local database, not the network.
        List<String> channelIds = getChannelIds();
        mFrequencyViewModel.setTargetIdentifyProtocol(mDeviceBean.getDeviceId(), "OPENED", channelIds)
            .subscribe(responseData -> {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    // The device is selected before the dialog is dismissed; on failure the dialog
                    // stays open for a retry.
                    agreedAndSelect();
                    mDialog.dismiss();
                } else {
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                    } else {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
                dismissLoading();
            });
    }

    private void agreedAndSelect() {
        // State 0 shows an offline toast and 2 an unregistered toast. Only 1 proceeds, and any
        // other value just logs a warning.
        if (mDeviceBean.getOnlineState() == 0) {
            ToastUtils.showToastIfNotEmpty(mActivity, getString(R.string.device_offline));
        } else if (mDeviceBean.getOnlineState() == 2) {
            ToastUtils.showToastIfNotEmpty(mActivity, getString(R.string.device_unregister));
        } else if (mDeviceBean.getOnlineState() == 1) {
            // When a result is wanted, the device is converted and returned under "dev_bean" with
            // RESULT_OK, and the screen finishes.
            if (getIntent().getBooleanExtra("need_result", false)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("dev_bean", BeanTransformUtil.deviceBeanToDevBean(mDeviceBean));
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                PeopleGroupActivity.startAction(this, mDeviceBean.getDeviceName(), mDeviceBean.getDeviceId(), mDeviceBean.getDeviceType());
            }
        } else {
            Timber.w("Unexpected device state.");
        }
    }

    /**
     * Builds "-1" followed by each channel whose ability contains "abilityauth". For example,
     * channels A with that ability and B with a null ability give ["-1", "A"].
     */
    private List<String> getChannelIds() {
        List<String> channelIds = new ArrayList<>();
        List<Channel> channels = AppDatabase.getInstance().getChannelDao().getByDeviceId(mDeviceBean.getDeviceId());
        channelIds.add("-1");
        for (Channel channel : channels) {
            if (channel.getChannelAbility() != null && channel.getChannelAbility().contains("abilityauth")) {
                channelIds.add(channel.getChannelId());
            }
        }
        return channelIds;
    }
}
