/*
 * Shows the visitors a chosen NVR device recorded, as a three-column grid that loads 40 entries
 * per page, with a running total above it. The chosen device is saved in LocalStore and restored
 * on launch if it is still in the local device database. The list request needs group ids, so when
 * none are held, the device's target groups are fetched first and their observer starts the list
 * request. The device picker and group filter come back through onActivityResult, and both reset
 * the page, the list and the total before loading again.
 */
package com.huawei.holosens.ui.devices.frequency.analyze;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView;
import com.huawei.holosens.ui.devices.frequency.FrequencyViewModelFactory;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceListBean;
import com.huawei.holosens.ui.devices.frequency.detail.FrequencyDetailActivity;
import com.huawei.holosens.ui.devices.frequency.device.FrequencyNvrListActivity;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 高频访问首页
 *
 */
public class FrequencyActivity extends BaseActivity {
    private FrequencyViewModel mFrequencyViewModel;

    /**
     * Request codes that tell the device-picker result apart from the group-filter result in
     * onActivityResult.
     */
    private final int SELECT_DEVICE = 100;
    private final int TARGET_FILTER = 200;

    private RelativeLayout mRlDeviceElement;
    private RelativeLayout mRlSelectDevice;
    private ImageView mDevIcon;
    private TextView mDevModel;
    private TextView mDevName;
    private TextView mDevSN;
    private TextView mFilter;
    private ImageView mIvFilter;
    private TextView mCount;
    private RecyclerView mRecyclerView;
    private FrequencyAdapter mAdapter;
    /**
     * The device being viewed; null until one is restored or picked, and the filter click checks
     * it before opening the selector.
     */
    private DevBean mSearchBean;
    /**
     * Raised by load-more; loadData only checks whether it is 1, to show the loading dialog and
     * hide the empty view on a fresh load.
     */
    private int mPage = 1;
    /**
     * Set when the go-top button is tapped, so the upward scroll it causes does not show the
     * button again; cleared by the next downward scroll.
     */
    private boolean mClickedTop = false;
    /**
     * Running total of entries received across pages, for example 40 + 40 + 12 = 92 after three
     * pages.
     */
    private int mCountTarget;
    /**
     * Group ids sent as group_ids; an empty list means groups must be fetched before the list can
     * be requested.
     */
    private List<Long> mFaceIds;
    /**
     * The groups last chosen in the filter, passed back to the selector so it can show the current
     * selection.
     */
    private List<FaceGroup> mFaceGroups;
    private AppBarLayout mAppBarLayout;

    private void checkPreviousDevice() {
        // With nothing stored, Gson returns null and the select-device prompt is shown instead of
        // the device panel.
        String deviceJson = LocalStore.INSTANCE.getString("frequency_device");
        DevBean deviceBean = new Gson().fromJson(deviceJson, DevBean.class);
        if (deviceBean == null) {
            mRlSelectDevice.setVisibility(View.VISIBLE);
            mRlDeviceElement.setVisibility(View.GONE);
        } else {
            // A saved device is only reused if it still exists in the local device table;
            // otherwise the user must pick again.
            boolean deviceExist = AppDatabase.getInstance().getDeviceDao().deviceExist(deviceBean.getDeviceId());
            if (deviceExist) {
                mSearchBean = deviceBean;
                setDeviceInfo();
            } else {
                mRlSelectDevice.setVisibility(View.VISIBLE);
                mRlDeviceElement.setVisibility(View.GONE);
            }
        }
    }

    private void initData() {
        mFrequencyViewModel = new ViewModelProvider(this, new FrequencyViewModelFactory()).get(FrequencyViewModel.class);
        mFilter.setText(R.string.alarm_select);
        mFaceIds = new ArrayList<>();
        mFaceGroups = new ArrayList<>();
        checkPreviousDevice();
    }

    private void loadData() {
        if (mPage == 1) {
            loading(false);
            // The empty view is hidden while the first page loads, so it does not flash before
            // data arrives; both observers turn it back on.
            mAdapter.setUseEmpty(false);
        }
        if (mFaceIds.size() == 0) {
            // The group observer fills mFaceIds and calls loadData again, and that second call
            // takes the list branch.
            loadFaceIds();
        } else {
            loadFrequencyList();
        }
    }

    private void initListener() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Any movement of the app bar hides the go-top button.
                findViewById(R.id.ll_frequency_go_top).setVisibility(View.GONE);
            }
        });

        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number only goes up; the offset actually sent is taken from the
                // adapter's item count.
                mPage++;
                loadData();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(FrequencyActivity.this, FrequencyDetailActivity.class);
                // Opens the detail screen with the tapped entry and the current device's id and
                // type.
                intent.putExtra("device_id", mSearchBean.getDeviceId());
                intent.putExtra("face_bean", (Serializable) mAdapter.getItem(position));
                intent.putExtra("device_type", mSearchBean.getDeviceType());
                startActivity(intent);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy < 0 means the list is scrolling up, toward the top, which is when the go-top
                // button is offered, unless it was just tapped.
                if (dy < 0) {
                    if (!mClickedTop) {
                        findViewById(R.id.ll_frequency_go_top).setVisibility(View.VISIBLE);
                    }
                } else {
                    mClickedTop = false;
                    findViewById(R.id.ll_frequency_go_top).setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        mAppBarLayout = findViewById(R.id.frequency_app_bar_layout);
        mDevName = findViewById(R.id.tv_frequency_device_name);
        mDevSN = findViewById(R.id.tv_frequency_device_sn);
        mDevModel = findViewById(R.id.tv_frequency_device__model);
        mDevIcon = findViewById(R.id.iv_frequency_logo);
        mCount = findViewById(R.id.tv_frequency_count);
        // mCountTarget is still 0 here, so the header starts at a total of 0.
        mCount.setText(getString(R.string.all_count, mCountTarget));
        mFilter = findViewById(R.id.tv_frequency_filter);
        mRecyclerView = findViewById(R.id.rv_frequency_list);
        mIvFilter = findViewById(R.id.iv_frequency_filter);
        RelativeLayout mEmptyMessage = findViewById(R.id.rl_empty);
        mRlDeviceElement = findViewById(R.id.rl_frequency_show_element);
        mRlSelectDevice = findViewById(R.id.rl_frequency_hide_element);

        mEmptyMessage.setVisibility(View.GONE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new FrequencyAdapter();
        mRecyclerView.setAdapter(mAdapter);
        View emptyView = View.inflate(this, R.layout.layout_empty_message, null);
        emptyView.setBackground(getDrawable(R.color.white));
        mAdapter.setEmptyView(emptyView);
        // Load-more fires on its own as the user nears the end of the list, even when the first
        // page does not fill the screen.
        mAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);

        findViewById(R.id.rl_frequency_head_element).setOnClickListener(this);
        findViewById(R.id.iv_frequency_filter).setOnClickListener(this);
        findViewById(R.id.tv_go_top).setOnClickListener(this);
        findViewById(R.id.ll_frequency_go_top).setOnClickListener(this);
        findViewById(R.id.btn_select_device).setOnClickListener(this);
    }

    private void initFrequencyObserver() {
        mFrequencyViewModel.getFrequencyResult().observe(this, new Observer<ResponseData<FrequencyFaceListBean>>() {
            @Override
            public void onChanged(ResponseData<FrequencyFaceListBean> responseData) {
                // Turns the empty view back on once any response arrives, so an empty result shows
                // the empty message.
                mAdapter.setUseEmpty(true);
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (responseData.getData() != null) {
                        if (responseData.getData().getCustomers() != null && responseData.getData().getCustomers().size() > 0) {
                            // The total adds each page's size instead of being read from the
                            // server, so it only counts entries loaded so far.
                            mCountTarget += responseData.getData().getCustomers().size();
                            // A load-more in progress means this is a later page and is appended;
                            // otherwise the response replaces the list as page one.
                            if (mAdapter.getLoadMoreModule().isLoading()) {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                                mAdapter.addData(responseData.getData().getCustomers());
                            } else {
                                mAdapter.setNewInstance(responseData.getData().getCustomers());
                            }
                        } else {
                            if (mAdapter.getLoadMoreModule().isLoading()) {
                                // An empty page during load-more marks the end of the data, so no
                                // more pages are asked for.
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            }
                        }
                        mCount.setText(getString(R.string.all_count, mCountTarget));
                    }
                } else {
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                    }
                }
                // If load-more is still pending here, no success branch above settled it, as on an
                // error code or null data, so it is marked failed and can be retried.
                if (mAdapter.getLoadMoreModule().isLoading()) {
                    mAdapter.getLoadMoreModule().loadMoreFail();
                }
                dismissLoading();
            }
        });
    }

    private void initFaceObserver() {
        mFrequencyViewModel.getFaceGroupResult().observe(this, new Observer<ResponseData<FaceGroupListBean>>() {
            @Override
            public void onChanged(ResponseData<FaceGroupListBean> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (responseData.getData() != null && responseData.getData().getGroups() != null && responseData.getData().getGroups().size() > 0) {
                        for (FaceGroup item : responseData.getData().getGroups()) {
                            // The selector and mFaceIds use getId, so each group's id is copied
                            // from its groupId.
                            item.setId(item.getGroupId());
                            item.setName(item.getName());
                            mFaceIds.add(item.getId());
                        }
                        // mFaceIds is now non-empty, so this call goes on to request the visitor
                        // list.
                        loadData();
                        return;
                    }
                } else {
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                    }
                }
                // Reached on an error or when the device has no groups: the total is shown as 0
                // and loading ends without a list request.
                mCount.setText(getString(R.string.all_count, 0));
                mAdapter.setUseEmpty(true);
                dismissLoading();
            }
        });
    }

    private void loadFaceIds() {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        requestParam.putAll(param);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        // The user id from LocalStore is put into the path, and the device id is added as a query
        // parameter.
        String url = "/v1/{user_id}/target-groups".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        url += "?device_id=" + mSearchBean.getDeviceId();
        mFrequencyViewModel.queryFaceGroupList(url, requestParam);
    }

    private void loadFrequencyList() {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("device_id", mSearchBean.getDeviceId());
        param.put("group_ids", mFaceIds.toArray(new Long[]{}));
        param.put("freq_order_type", "DESC");
        // The offset counts from 1 and follows the items already shown: 1 on a fresh list, then 41
        // after one page of 40.
        param.put("offset", mAdapter.getData().size() + 1);
        // Each page holds 40 entries, sorted by visit frequency in descending order.
        param.put("limit", 40);

        requestParam.putAll(param);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/udms/{user_id}/customers".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        mFrequencyViewModel.queryFrequencyList(url, requestParam);
    }

    /**
     * 启动高频访问页面
     *
     * @param context 上下文
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, FrequencyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_DEVICE:
                if (resultCode == RESULT_OK) {
                    // A picked device replaces the current one, and setDeviceInfo clears groups,
                    // the total and the list before reloading.
                    mSearchBean = (DevBean) data.getExtras().getSerializable("dev_bean");
                    setDeviceInfo();
                }
                break;
            case TARGET_FILTER:
                if (resultCode == RESULT_OK) {
                    // The total restarts because setFilterGroups reloads the list from page one.
                    mCountTarget = 0;
                    StringBuilder itemNameBuilder = new StringBuilder();
                    Bundle bundle = data.getExtras();
                    mFaceGroups = (List<FaceGroup>) bundle.getSerializable("face_group_bean");
                    // The number of groups selected and the number available decide whether the
                    // label reads "all".
                    int selectSize = bundle.getInt("frequency_filter_count");
                    int groupSize = bundle.getInt("frequency_filter_total");
                    setFilterGroups(mFaceGroups, itemNameBuilder, selectSize, groupSize);
                }
                break;
        }
    }

    private void setFilterGroups(List<FaceGroup> faceGroups, StringBuilder itemNameBuilder, int selectSize, int groupSize) {
        // The chosen groups' ids replace the old ones, so the next list request filters by them;
        // an empty selection leaves mFaceIds empty, and loadData then fetches every group of the
        // device again.
        mFaceIds.clear();
        for (int i = 0; i < faceGroups.size(); i++) {
            mFaceIds.add(faceGroups.get(i).getId());
            // Names are joined with "、", so groups A and B give "A、B" once the trailing separator
            // is removed.
            itemNameBuilder.append(faceGroups.get(i).getName()).append("、");
        }
        // drop the trailing separator
        if (itemNameBuilder.length() > 0) {
            itemNameBuilder.deleteCharAt(itemNameBuilder.length() - 1);
        }
        // Selecting every group shows "all" instead of the joined names.
        if (selectSize == groupSize) {
            mFilter.setText(getString(R.string.all));
            mIvFilter.setImageResource(R.mipmap.ic_event_filter_blue);
        } else {
            if (faceGroups.size() > 0) {
                mFilter.setText(itemNameBuilder.toString());
                mIvFilter.setImageResource(R.mipmap.ic_event_filter_blue);
            } else {
                mFilter.setText(getString(R.string.alarm_select));
                mIvFilter.setImageResource(R.mipmap.icon_16px_icon_shaixuan_n);
            }
        }
        mPage = 1;
        // Clearing the adapter before loading keeps the offset at 1 and makes the first response
        // replace the list.
        mAdapter.setNewInstance(new ArrayList<>());
        loadData();
    }

    private void setDeviceInfo() {
        mRlSelectDevice.setVisibility(View.GONE);
        mRlDeviceElement.setVisibility(View.VISIBLE);
        // mFaceIds is cleared here, so the next request fetches this device's own groups first.
        mFaceIds.clear();
        // The total starts again for the new device.
        mCountTarget = 0;
        mDevName.setText(mSearchBean.getDeviceName());
        mDevName.setTextColor(getColor(R.color.finger_check_content_color_1));
        mDevSN.setText(getString(R.string.device_sn_number, mSearchBean.getDeviceId()));
        mDevModel.setText(getString(R.string.device_model_format, mSearchBean.getDeviceModel()));
        mDevIcon.setImageResource(R.mipmap.product_pic_nvr_default);
        mFilter.setText(R.string.alarm_select);
        mIvFilter.setImageResource(R.mipmap.icon_16px_icon_shaixuan_n);
        mPage = 1;
        mAdapter.setNewInstance(new ArrayList<>());
        String devString = new Gson().toJson(mSearchBean);
        // The device is saved as JSON so checkPreviousDevice can restore it on the next launch.
        LocalStore.INSTANCE.putString("frequency_device", devString);
        loadData();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.rl_frequency_head_element:
            case R.id.btn_select_device:
                // Opens the NVR picker and passes the current device id, or an empty id when none
                // is chosen, with SELECT_DEVICE as the request code.
                FrequencyNvrListActivity.startActionForResult(mActivity, mSearchBean == null ? "" : mSearchBean.getDeviceId(),
                        "NVR", true, true, SELECT_DEVICE);
                break;
            case R.id.iv_frequency_filter:
                if (mSearchBean == null) {
                    ToastUtils.showToastRes(this, R.string.select_dev_first);
                    return;
                }
                // While the go-top button is showing, taps on the filter icon are ignored.
                if (findViewById(R.id.ll_frequency_go_top).getVisibility() == View.VISIBLE) {
                    return;
                }
                Intent intent = new Intent(this, PeopleGroupSelectActivity.class);
                intent.putExtra("need_result", true);
                intent.putExtra("title", mSearchBean.getDeviceName());
                intent.putExtra("device_id", mSearchBean.getDeviceId());
                intent.putExtra("device_type", mSearchBean.getDeviceType());
                intent.putExtra("can_select_all", true);
                // The current group ids go to the selector as a primitive long array, along with
                // the selected groups, and the result returns under TARGET_FILTER.
                long[] selectedIds = new long[mFaceIds.size()];
                for (int i = 0; i < mFaceIds.size(); i++) {
                    selectedIds[i] = mFaceIds.get(i);
                }
                intent.putExtra("face_id_list", selectedIds);
                intent.putExtra("face_group_bean", (Serializable) mFaceGroups);
                startActivityForResult(intent, TARGET_FILTER);
                break;
            case R.id.tv_go_top:
                mClickedTop = true;
                findViewById(R.id.ll_frequency_go_top).setVisibility(View.GONE);
                // Scrolls the list back to its first entry after hiding the button.
                mRecyclerView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.frequency, this);
        // Views and the adapter are set up first, because initData may restore a device and fill
        // its views at once; the ViewModel is created in initData before the observers that use it
        // are added.
        initView();
        initData();
        initFrequencyObserver();
        initFaceObserver();
        initListener();
    }
}
