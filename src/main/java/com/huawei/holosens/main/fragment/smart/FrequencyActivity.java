/*
 * Shows, for one chosen device, a four-column grid of face records ordered by visit frequency and
 * fetched from the server in batches. The device is restored from a JSON cache in LocalStore at
 * start and written back in onDestroy. Device and face-group pickers, opened for a result, replace
 * the device or the selected group ids and restart the list from an empty adapter.
 * loadFrequencyList needs groupIds first: while it is empty it calls loadFaceGroups, which fills
 * groupIds with the device's groups and calls loadFrequencyList again. Responses feed the
 * adapter's load-more module, which asks for the next batch at the end of the list, and a go-top
 * button follows the scroll direction.
 */
package com.huawei.holosens.main.fragment.smart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.DeviceBean;
import com.huawei.holobase.bean.FaceGroup;
import com.huawei.holobase.bean.FaceGroupListBean;
import com.huawei.holobase.bean.FrequencyFaceListBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView;
import com.huawei.holosens.ui.devices.frequency.detail.FrequencyDetailActivity;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;

public class FrequencyActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public FrequencyAdapter adapter;
    public TextView devNameView;
    public TextView typeView;
    /**
     * Starts at 1 and is reset to 1 on every device or group change; loadFrequencyList only checks
     * whether it is 1 to show the loading indicator, while the request offset comes from the
     * adapter's item count.
     */
    public int page;
    public int pageSize;
    /**
     * Set when go-top is pressed so that the upward scroll of the smooth scroll back to the top
     * does not show the button again; any scroll that is not upward clears it.
     */
    public boolean goTopClicked;
    public DeviceBean device;
    /**
     * Face group ids sent as group_ids; empty means the groups are not known yet, which makes
     * loadFrequencyList fetch them first, and the group picker result replaces the contents.
     */
    public List<Long> groupIds;
    public AppBarLayout appBarLayout;

    public FrequencyActivity() {
        super();
        this.groupIds = new ArrayList();
        this.page = 1;
        this.pageSize = 40;
        this.goTopClicked = false;
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency);
        getTitleBar().setup(R.drawable.selector_back_icon, -1, R.string.frequency, this);
        initViews();
    }

    public final void initViews() {
        this.devNameView = (TextView) findView(R.id.dev_name);
        this.typeView = (TextView) findView(R.id.type);
        findViewById(R.id.dev_layout).setOnClickListener(this);
        findViewById(R.id.calendar_pulldown_layout).setOnClickListener(this);
        findViewById(R.id.tv_go_top).setOnClickListener(this);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // Any movement of the app bar hides the go-top layout.
        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {

            @Override // com.google.android.material.appbar.AppBarLayout.BaseOnOffsetChangedListener
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                FrequencyActivity.this.findViewById(R.id.layout_go_top).setVisibility(View.GONE);
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        this.adapter = new FrequencyAdapter();
        this.recyclerView.setAdapter(this.adapter);
        View emptyView = View.inflate(this, R.layout.layout_empty_message, null);
        this.adapter.setEmptyView(emptyView);
        // The load-more module calls onLoadMore at the end of the list even when the first batch
        // does not fill the screen; page rises here, but the next offset is taken from the number
        // of items already shown.
        this.adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        this.adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override // unnamed.OnLoadMoreListener
            public void onLoadMore() {
                FrequencyActivity.this.page++;
                FrequencyActivity.this.loadFrequencyList();
            }
        });
        this.adapter.getLoadMoreModule().setAutoLoadMore(true);
        this.adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        this.adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override // unnamed.OnItemClickListener
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int i) {
                // Opens the detail screen for the tapped face, passing the current device id and
                // the tapped item.
                Intent intent = new Intent(FrequencyActivity.this, FrequencyDetailActivity.class);
                intent.putExtra("device_id", FrequencyActivity.this.device.getDevice_id());
                intent.putExtra("face_bean", FrequencyActivity.this.adapter.getItem(i));
                FrequencyActivity.this.startActivity(intent);
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An upward scroll (negative dy) shows the go-top layout unless a go-top press
                // started it; a downward scroll or dy of 0 hides it and clears the flag.
                if (dy < 0) {
                    if (!FrequencyActivity.this.goTopClicked) {
                        FrequencyActivity.this.findViewById(R.id.layout_go_top).setVisibility(View.VISIBLE);
                    }
                } else {
                    FrequencyActivity.this.goTopClicked = false;
                    FrequencyActivity.this.findViewById(R.id.layout_go_top).setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.layout_go_top).setOnClickListener(this);
        // Restores the device saved by onDestroy; with no cached device the user is asked to pick
        // one and nothing is loaded.
        String dev = LocalStore.INSTANCE.getString("smart_cache_frequency");
        if (!TextUtils.isEmpty(dev)) {
            this.device = new Gson().fromJson(dev, DeviceBean.class);
        }
        if (this.device == null) {
            ToastUtils.showToastRes(App.getInstance(), R.string.select_dev_first);
            return;
        }
        this.devNameView.setText(this.device.getDevice_name());
        this.devNameView.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
        loadFrequencyList();
    }

    public final void loadFrequencyList() {
        // Only a first load shows the loading indicator and turns off the empty view, so the empty
        // message is not shown while the request runs.
        if (this.page == 1) {
            showLoading(false);
            this.adapter.setUseEmpty(false);
            this.adapter.notifyDataSetChanged();
        }
        // No groups known yet: fetch the device's face groups first
        if (this.groupIds.size() == 0) {
            loadFaceGroups();
            return;
        }
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", this.device.getDevice_id());
        List<Long> list = this.groupIds;
        params.put("group_ids", list.toArray(new Long[list.size()]));
        params.put("freq_order_type", "DESC");
        // The offset counts from 1: an empty adapter asks from 1, and after one full batch of 40
        // items the next request uses offset 41 with limit 40.
        params.put("offset", Integer.valueOf(this.adapter.getData().size() + 1));
        params.put("limit", Integer.valueOf(this.pageSize));
        param.putAll(params);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AccountInfoBean info = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        // Missing account info gives an empty user id.
        String userId = info != null ? info.getUser_id() : "";
        AppImpl.getInstance(this).getFrequencyList(userId, param).subscribe(new Action1<ResponseData<FrequencyFaceListBean>>() {

            public void call(ResponseData<FrequencyFaceListBean> responemData) {
                // The empty view is turned back on for every response, so an empty result after
                // this shows the empty message.
                FrequencyActivity.this.adapter.setUseEmpty(true);
                FrequencyActivity.this.adapter.notifyDataSetChanged();
                if (responemData.getCode() == 1000) {
                    if (responemData.getData() != null) {
                        // A missing or empty customers list ends paging during load-more;
                        // otherwise rows are appended during load-more or replace the whole list
                        // on a first load.
                        if (responemData.getData().getCustomers() == null || responemData.getData().getCustomers().size() <= 0) {
                            if (FrequencyActivity.this.adapter.getLoadMoreModule().isLoading()) {
                                FrequencyActivity.this.adapter.getLoadMoreModule().loadMoreEnd();
                            }
                        } else if (FrequencyActivity.this.adapter.getLoadMoreModule().isLoading()) {
                            FrequencyActivity.this.adapter.getLoadMoreModule().loadMoreComplete();
                            FrequencyActivity.this.adapter.addData(responemData.getData().getCustomers());
                        } else {
                            FrequencyActivity.this.adapter.setList(responemData.getData().getCustomers());
                        }
                    }
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responemData.getError_code())) {
                    ToastUtils.showToastIfNotEmpty(FrequencyActivity.this.context, ErrorUtil.INSTANCE.getIvmErrorMessage(responemData.getError_code()));
                } else if (ErrorUtil.INSTANCE.shouldShowError(responemData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(FrequencyActivity.this.context, ErrorUtil.INSTANCE.getErrorMessage(responemData.getCode()));
                }
                // If the load-more module still reports loading after the branches above, it is
                // marked failed.
                if (FrequencyActivity.this.adapter.getLoadMoreModule().isLoading()) {
                    FrequencyActivity.this.adapter.getLoadMoreModule().loadMoreFail();
                }
                // The loading indicator is dismissed for every response, success or not.
                FrequencyActivity.this.dismissLoading();
            }
        });
    }

    public final void loadFaceGroups() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(new LinkedHashMap<>());
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AccountInfoBean info = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        String userId = info != null ? info.getUser_id() : "";
        // The user id replaces the placeholder in the path and the device id is appended as a
        // query parameter.
        String path = "/v1/udms/{user_id}/face-groups".replace("{user_id}", userId) + "?device_id=" + this.device.getDevice_id();
        AppImpl.getInstance(this).getFaceGroupList(path, param).subscribe(new Action1<ResponseData<FaceGroupListBean>>() {

            public void call(ResponseData<FaceGroupListBean> responemData) {
                if (responemData.getCode() == 1000) {
                    if (responemData.getData() != null && responemData.getData().getFace_groups() != null && responemData.getData().getFace_groups().size() > 0) {
                        // Each group's face_group_id and face_group_name are copied into id and
                        // name, and the id is then added to groupIds.
                        for (FaceGroup bean : responemData.getData().getFace_groups()) {
                            bean.setId(bean.getFace_group_id());
                            bean.setName(bean.getFace_group_name());
                            FrequencyActivity.this.groupIds.add(Long.valueOf(bean.getId()));
                        }
                        // groupIds is now non-empty, so this call goes on to the frequency request
                        // instead of fetching groups again.
                        FrequencyActivity.this.loadFrequencyList();
                        return;
                    }
                } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responemData.getError_code())) {
                    ToastUtils.showToastIfNotEmpty(FrequencyActivity.this.context, ErrorUtil.INSTANCE.getIvmErrorMessage(responemData.getError_code()));
                } else if (ErrorUtil.INSTANCE.shouldShowError(responemData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(FrequencyActivity.this.context, ErrorUtil.INSTANCE.getErrorMessage(responemData.getCode()));
                }
                // Reached on an error or when the device has no groups: groupIds stays empty, no
                // list request is made and the empty view is shown.
                FrequencyActivity.this.dismissLoading();
                FrequencyActivity.this.adapter.setUseEmpty(true);
                FrequencyActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.calendar_pulldown_layout) {
            if (id != R.id.dev_layout) {
                if (id == R.id.left_btn) {
                    onBackPressed();
                } else if (id == R.id.tv_go_top) {
                    this.goTopClicked = true;
                    findViewById(R.id.layout_go_top).setVisibility(View.GONE);
                    this.recyclerView.smoothScrollToPosition(0);
                }
            } else {
                // Opens the device picker with request code 100, passing the current device id
                // when there is one.
                Intent intent = new Intent(this, DeviceNvrRadioActivity.class);
                DeviceBean deviceBean = this.device;
                if (deviceBean != null) {
                    intent.putExtra("device_id", deviceBean.getDevice_id());
                }
                startActivityForResult(intent, 100);
            }
        } else if (this.device == null) {
            ToastUtils.showToastRes(App.getInstance(), R.string.select_dev_first);
        } else if (findViewById(R.id.layout_go_top).getVisibility() != View.VISIBLE) {
            Intent intent2 = new Intent(this, PeopleGroupSelectActivity.class);
            intent2.putExtra("face_group_bean", true);
            intent2.putExtra("title", this.device.getDevice_name());
            intent2.putExtra("device_id", this.device.getDevice_id());
            intent2.putExtra("can_select_all", true);
            // The ids are copied into a long array to go into the intent.
            long[] selectGroups = new long[this.groupIds.size()];
            for (int i = 0; i < this.groupIds.size(); i++) {
                selectGroups[i] = this.groupIds.get(i).longValue();
            }
            intent2.putExtra("face_id_list", selectGroups);
            startActivityForResult(intent2, 200);
        }
    }

    @Override // android.app.Activity
    @SuppressLint({"MissingSuperCall"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 returns a chosen device and 200 returns chosen groups; cancelled pickers change
        // nothing.
        if (requestCode != 100) {
            if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
                List<FaceGroup> list = (List) data.getExtras().getSerializable("face_group_bean");
                // The chosen groups replace groupIds; one group shows its name in the type label,
                // any other count shows all.
                this.groupIds.clear();
                for (int i = 0; i < list.size(); i++) {
                    this.groupIds.add(Long.valueOf(list.get(i).getId()));
                }
                if (list.size() == 1) {
                    this.typeView.setText(list.get(0).getName());
                } else {
                    this.typeView.setText(R.string.all);
                }
                // Resetting page and clearing the adapter makes the reload request start at offset
                // 1 with the loading indicator.
                this.page = 1;
                this.adapter.setList(new ArrayList());
                loadFrequencyList();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Replaces the device and reloads; groupIds is cleared, so the new device's groups
            // are fetched first.
            this.device = (DeviceBean) data.getExtras().getSerializable("dev_bean");
            this.groupIds.clear();
            this.devNameView.setText(this.device.getDevice_name());
            this.devNameView.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
            this.typeView.setText(R.string.all);
            this.page = 1;
            this.adapter.setList(new ArrayList());
            loadFrequencyList();
        }
    }

    @Override // android.app.Activity
    public void onDestroy() {
        // Caches the current device as JSON under the key read in initViews, so the next opening
        // restores it.
        if (this.device != null) {
            LocalStore.INSTANCE.putString("smart_cache_frequency", new Gson().toJson(this.device));
        }
        super.onDestroy();
    }
}
