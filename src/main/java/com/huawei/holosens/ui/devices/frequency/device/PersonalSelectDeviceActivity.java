/*
 * Lists the devices of one intelligent channel category, lets the user filter them by keyword, and
 * on a tap either returns the chosen device to the caller or opens the people-group screen for it.
 * onCreate reads the extras, builds two lists (an indexed full list and a flat search-result
 * list), wires the view model and starts the first load, and taps from both lists meet in
 * onDeviceChosen. A device whose ability string contains "abilityauth" first goes through a
 * target-auth query; if the server state is not "OPENED", a protocol dialog asks for consent, and
 * accepting it submits authorization for the device and its auth-capable channels. The chosen
 * device is kept in a field so these asynchronous steps all work on the same device.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.common.SearchType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.frequency.FrequencyViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupActivity;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NameComparator;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * 智能设备列表
 */
public class PersonalSelectDeviceActivity extends BaseActivity {
    private IndexBarRecyclerView recyclerView;
    private PersonalSelectDeviceAdapter deviceAdapter;
    private ClearEditText searchEditText;
    /**
     * Trimmed search text, reset to empty in initViewModel and updated on every edit;
     * observeDevices reads it to decide whether results go to the flat list or the indexed list.
     */
    private String searchKeyword;
    private LinearLayout emptyPeopleLayout;
    private RelativeLayout emptyLayout;
    private RecyclerView normalRecyclerView;
    private SubSearchAdapter subSearchAdapter;
    private TextView specificTypeView;
    /**
     * Taken from the "search_type" extra; when non-empty it also becomes the search hint and the
     * label shown above flat search results.
     */
    private String searchType;

    private SelectDeviceViewModel viewModel;
    private DevBean device;  // 记录当前选中设备
    /**
     * Assigned only in showProtocolDialog; onAuthSaveResult dismisses it, so that path relies on
     * the dialog having been shown first.
     */
    public DeviceProtocolDialog protocolDialog;
    private boolean isPeopleGroup;   //表明是否是在某一个群组中加人

    /**
     * Puts the three extras that readIntentExtras and loadChannelData read; "device_id",
     * "need_filter" and "need_result" are not set here, so they fall back to null or false.
     */
    public static void launch(Context context, String channelIntelligent, String searchType, boolean isGroup) {
        Intent intent = new Intent(context, PersonalSelectDeviceActivity.class);
        intent.putExtra("channel_intelligent", channelIntelligent);
        intent.putExtra("search_type", searchType);
        intent.putExtra("is_people_group", isGroup);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency_select_device);
        // Extras must be read first: the title depends on isPeopleGroup and initViews uses
        // searchType. The view model must exist before observeDevices and loadChannelData, which
        // both call it.
        readIntentExtras(getIntent());
        getTopBarLayout().setUp(R.drawable.selector_back_icon, -1, getTitleResId(), this);
        initViews();
        initViewModel();
        bindDeviceClickListener();
        setupSearchWatcher();
        observeDevices();
        loadChannelData();
    }

    private int getTitleResId() {
        return isPeopleGroup ? R.string.target_group_management : R.string.select_device;
    }

    private void readIntentExtras(Intent intent) {
        // With no intent the method returns early, leaving isPeopleGroup false and searchType
        // null.
        if (intent == null) {
            return;
        }
        isPeopleGroup = getIntent().getBooleanExtra("is_people_group", false);
        searchType = getIntent().getStringExtra("search_type");
    }


    /* ****************************************************************************************
     * region 内部方法                                                                   *
     * ****************************************************************************************
     */

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        searchEditText = findViewById(R.id.et_search_words);
        searchEditText.setConstrainedLength(16, 2);
        // The layout is shared with FrequencyNvrListActivity, whose search field this screen doesn't use.
        findViewById(R.id.et_frequency_select_search_words).setVisibility(View.GONE);
        emptyLayout = findViewById(R.id.rl_empty);
        emptyPeopleLayout = findViewById(R.id.rl_empty_people);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new PersonalSelectDeviceAdapter(this);
        recyclerView.setAdapter(deviceAdapter);

        normalRecyclerView = findViewById(R.id.normal_recycler_view);
        normalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        subSearchAdapter = createSubSearchAdapter();
        normalRecyclerView.setAdapter(subSearchAdapter);

        specificTypeView = findViewById(R.id.specific_type);

        // Without a search type the hint and the type label keep their layout defaults.
        if (!TextUtils.isEmpty(searchType)) {
            searchEditText.setHint(getString(R.string.search_something, searchType));
            specificTypeView.setText(searchType);
        }
        // The cancel text is handled in onClick, which goes back.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void initViewModel() {
        // 创建ViewModel
        viewModel = new ViewModelProvider(this, new FrequencyViewModelFactory())
                .get(SelectDeviceViewModel.class);
        // 设置ViewModel的参数
        String selectedDeviceId = getIntent().getStringExtra("device_id");
        // "device_id" may be absent, in which case null is passed on.
        viewModel.setSelectedDeviceId(selectedDeviceId);
        // "need_filter" defaults to false when the caller did not set it.
        viewModel.setIntelligentFilter(getIntent().getBooleanExtra("need_filter", false));
        searchKeyword = "";
    }

    private void bindDeviceClickListener() {
        deviceAdapter.setOnItemClickListener(new PersonalSelectDeviceAdapter.OnItemClickListener<DeviceBean>() {
            @Override
            public void onItemClick(View parentView, DeviceBean view) {
                // Index-list items are DeviceBean, so they are converted to DevBean to share
                // onDeviceChosen with the search list.
                onDeviceChosen(BeanTransformUtil.deviceBeanToDevBean(view));
            }
        });
    }

    public SubSearchAdapter createSubSearchAdapter() {
        // Created with no items; observeDevices fills it through setItems once a keyword search
        // returns results.
        SubSearchAdapter adapter = new SubSearchAdapter(this, null,
                1, "\u667a\u80fd\u8bbe\u5907");
        adapter.setOnItemClickListener(new SubSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object data) {
                // Items that are not Device instances are ignored.
                if (data instanceof Device) {
                    onDeviceChosen(BeanTransformUtil.deviceToDevBean((Device) data));
                }
            }
        });
        return adapter;
    }

    private void setupSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchKeyword = s.toString();
                // Trimming makes a whitespace-only entry count as empty, e.g. "  " becomes "", so
                // results go back to the indexed list.
                searchKeyword = searchKeyword.trim();
                // The empty layout is hidden before each search. When offline, no query is sent
                // and the empty view is shown instead.
                emptyLayout.setVisibility(View.GONE);
                if (!NetworkUtil.isNetworkAvailable(currentActivity)) {
                    ToastUtils.showToastRes(currentActivity, R.string.internet_connect);
                    setEmptyVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    viewModel.searchDevices(searchKeyword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged, so the adapter receives the same
                // trimmed keyword that was just sent to the query.
                deviceAdapter.setKeyword(searchKeyword);
            }
        });
    }

    private void observeDevices() {
        viewModel.getFilteredLiveData().observe(this, new Observer<List<DeviceBean>>() {
            @Override
            public void onChanged(List<DeviceBean> params) {
                // A null list is ignored and the current views stay as they are.
                if (params == null) {
                    return;
                }
                if (params.isEmpty()) {
                    setEmptyVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    setEmptyVisibility(View.GONE);
                    // The flat list is used only for a device search type with a non-empty
                    // keyword. For example, the keyword "cam" with such a type shows sorted Device
                    // rows in normalRecyclerView; an empty keyword shows the full indexed list.
                    if (SearchType.isDeviceSearchType(searchType) && !TextUtils.isEmpty(searchKeyword)) {
                        List<Device> devices = convertToDevices(params);
                        subSearchAdapter.setItems(devices, searchKeyword);
                        setSearchResultVisibility(true);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        deviceAdapter.setItems(params);
                        setSearchResultVisibility(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The index bar appears only at 10 or more items; with 9 it stays hidden.
                        recyclerView.setIndexBarVisibility(params.size() >= 10);
                    }
                }
            }
        });
    }

    private void loadChannelData() {
        BaseRequestParam param = new BaseRequestParam();
        String token = LocalStore.INSTANCE.getString("token");
        param.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        // The headers are built before this check. A missing or empty "channel_intelligent" extra
        // shows a data error and loads nothing, so both lists stay empty.
        if (StringUtils.isEmpty(getIntent().getStringExtra("channel_intelligent"))) {
            ToastUtils.showToastRes(this, R.string.data_error);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(currentActivity)) {
            ToastUtils.showToastRes(this, R.string.internet_connect);
            setEmptyVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        viewModel.loadDevices(param, getIntent().getStringExtra("channel_intelligent"));
    }

    public void setEmptyVisibility(int visibility) {
        // Only the layout that matches the screen mode is toggled; the other one is left
        // untouched.
        if (isPeopleGroup) {
            emptyPeopleLayout.setVisibility(visibility);
        } else {
            emptyLayout.setVisibility(visibility);
        }
    }

    private void setSearchResultVisibility(boolean showSearchResult) {
        // The type label and the flat list are always shown or hidden together.
        normalRecyclerView.setVisibility(showSearchResult ? View.VISIBLE : View.GONE);
        specificTypeView.setVisibility(showSearchResult ? View.VISIBLE : View.GONE);
    }

    /**
     * 设备选择回调，判断是否需要进行鉴权(开启通道目标能力)
     */
    public void onDeviceChosen(DevBean deviceBean) {
        // Null is ignored. Otherwise the field is overwritten on every choice, so later
        // asynchronous callbacks act on the most recent device.
        if (deviceBean == null) {
            return;
        }
        device = deviceBean;
        // A null ability string is treated as needing no authorization.
        if (device.getDeviceAbility() != null && device.getDeviceAbility().contains("abilityauth")) {
            // The loading dialog opened here is closed in onAuthCheckResult.
            showLoading(false);
            checkTargetAuth();
        } else {
            selectDevice();
        }
    }

    /**
     * 查询目标检测能力的通道，开启鉴权
     */
    private void checkTargetAuth() {
        // The same "-1" value is also the first entry of the channel list that getAuthChannelIds
        // builds.
        viewModel.getTargetsAuth(device.getDeviceId(), "-1").subscribe(
                this::onAuthCheckResult);
    }

    private void onAuthCheckResult(ResponseData<GetTargetsAuthVo> result) {
        // The result is handled inside the onRetry callback passed to dismissLoadingWithListener.
        // A success with null data does nothing further. Errors with a known error code use the
        // IVM message; all others use the message for the general code.
        dismissLoadingWithListener(new LoadingDialog.DialogListener() {
            @Override
            public void onRetry() {
                if (result.getCode() == ResponseData.SUCCESS_CODE) {
                    if (result.getData() != null) {
                        if ("OPENED".equals(result.getData().getDeviceState())) {
                            selectDevice();
                        } else {
                            // 关闭时，弹出确认界面
                            showProtocolDialog();
                        }
                    }
                } else {
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(result.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity,
                                ErrorUtil.INSTANCE.getIvmErrorMessage(result.getErrorCode()));
                    } else {
                        ToastUtils.showToastIfNotEmpty(currentActivity,
                                ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 提交目标检测能力开启
     */
    private void submitAuthorization() {
        // The loading dialog opened here is dismissed at the end of onAuthSaveResult on both
        // outcomes.
        showLoading(false);
        // The channel list comes from the local database, not from the server.
        List<String> channelIds = getAuthChannelIds();
        viewModel.setTargetsAuth(device.getDeviceId(), "OPENED", channelIds).subscribe(
                this::onAuthSaveResult);
    }

    /**
     * 获取鉴权通道列表
     */
    private List<String> getAuthChannelIds() {
        List<String> result = new ArrayList<>();
        List<com.huawei.holosens.data.local.db.dao.Channel> channels =
                AppDatabase.getInstance().channelDao().getByParentDeviceId(device.getDeviceId());
        // "-1" is always added first, so the list is never empty. For example, channels A (ability
        // contains "abilityauth"), B (null ability) and C (other ability) give ["-1", A].
        result.add("-1");
        for (com.huawei.holosens.data.local.db.dao.Channel c : channels) {
            // A channel whose ability string is null is skipped; only channels whose ability
            // contains "abilityauth" are added.
            if (c.getChannelAbility() != null && c.getChannelAbility().contains("abilityauth")) {
                result.add(c.getChannelId());
            }
        }
        return result;
    }

    private void onAuthSaveResult(ResponseData<SetTargetsAuthRet> result) {
        if (result.getCode() == ResponseData.SUCCESS_CODE) {
            // On failure the dialog stays open, so the user can accept again or decline.
            selectDevice();
            protocolDialog.dismiss();
        } else {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(result.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity,
                        ErrorUtil.INSTANCE.getIvmErrorMessage(result.getErrorCode()));
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity,
                        ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
            }
        }
        dismissLoading();
    }

    private void selectDevice() {
        // An offline device is rejected with a toast, even right after authorization succeeds.
        if (!device.isOnline()) {
            ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.device_offline));
            return;
        }
        // If "need_result" is true, the device is returned as the Serializable "dev_bean" with
        // RESULT_OK and this screen finishes. Otherwise the people-group screen opens and this one
        // stays in the back stack.
        if (getIntent().getBooleanExtra("need_result", false)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("dev_bean", device);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            PeopleGroupActivity.start(this, device.getDeviceName(), device.getDeviceId(), device.getDeviceType());
        }
    }

    private void showProtocolDialog() {
        // A new dialog is created on each call and replaces the field reference.
        protocolDialog = new DeviceProtocolDialog(this, 0);
        protocolDialog.show();
        protocolDialog.setCallback(new Action1<String>() {
            @Override
            public void call(String arg) {
                // "title" opens the usage protocol page in a WebViewActivity and leaves the dialog
                // open; strings other than the three handled keys are ignored.
                if (arg.equals("title")) {
                    WebViewActivity.launch(PersonalSelectDeviceActivity.this,
                            "https://download.app-vendor.example/app/facial_recognition_protocol.html",
                            getString(R.string.target_identify_use_protocol));
                } else if (arg.equals("negative")) { // 拒绝，关闭对话框
                    protocolDialog.dismiss();
                } else if (arg.equals("positive")) { // 同意，提交服务器，关闭对话框
                    submitAuthorization();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The top-bar back control and the cancel text behave the same way.
        if (v.getId() == R.id.event_track_fl_left || v.getId() == R.id.tv_cancel) {
            onBackPressed();
        }
    }

    private List<Device> convertToDevices(List<DeviceBean> params) {
        // A null or empty input returns an immutable empty list.
        if (ArrayUtil.isCollectionEmpty(params)) {
            return Collections.emptyList();
        }
        List<Device> result = new ArrayList<>();
        for (DeviceBean bean : params) {
            result.add(BeanTransformUtil.deviceBeanToDevice(bean));
        }
        // Sorting uses a NameComparator built from the current keyword; the ordering rule lives in
        // that comparator.
        Collections.sort(result, new NameComparator(searchKeyword));
        return result;
    }
}
