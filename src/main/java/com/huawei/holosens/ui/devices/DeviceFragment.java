/*
 * Runs the devices tab. Personal builds embed one device list fragment in a container, while
 * enterprise builds run a three-page ViewPager2 with tabs and a drop-down popup for adding
 * devices, adding groups and switching enterprise. initView finds the views, builds the page for
 * the current build, creates the view models and then attaches click handlers. onResume chooses,
 * by login state and build, which views and top-bar buttons show, and reloads enterprise info; an
 * observer draws the returned logo into the popup. Scans pass a camera permission check before the
 * capture screen starts, and onActivityResult handles each returning flow by request code.
 */
package com.huawei.holosens.ui.devices;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.devices.list.DeviceListFragment;
import com.huawei.holosens.ui.devices.organization.OrganizationViewModel;
import com.huawei.holosens.ui.devices.organization.OrganizationViewModelFactory;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.home.ChatActivity;
import com.huawei.holosens.ui.home.HomePopupWindow;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.group.SelectVideoSpotActivity;
import com.huawei.holosens.ui.home.search.SearchActivity;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseSwitchActivity;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Device Fragment
 */
public class DeviceFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, View.OnClickListener {
    /**
     * Activity request code for a scan started from the popup's add-device entry, which uses scan
     * mode 300.
     */
    private final int REQUEST_TO_SCAN = 101;
    /**
     * Activity request code for a scan started from the top-bar scan button, which uses scan mode
     * 301.
     */
    private final int REQUEST_ADD_DEVICE = 102;
    /**
     * Permission request codes handed to EasyPermissions; onPermissionsGranted maps each back to
     * the scan flow that asked for the camera.
     */
    private final int REQUEST_CAMERA = 1;
    private final int REQUEST_CAMERA_TO_ADD_DEVICE = 2;
    /**
     * Request code for the enterprise switch screen; an OK result puts the new name into the
     * popup.
     */
    private final int SELECT_USER_TYPE = 103;
    // 重命名设备返回点
    private final int ADD_DEVICE_MODIFY_NAME_FAILED = 107;
    private TabLayout tabLayout;
    private ViewPager2 mViewPager;
    private DeviceFragmentAdapter mAdapter;
    private ImageView btnSearch;
    private ImageView btnAdd;
    private ImageView mBtnScan;
    private FrameLayout mFlContainer;
    private LinearLayout deviceToAddDeviceLL;
    private LinearLayout deviceToAddGroupLL;
    private TextView deviceToSwitchUserTV;
    private RelativeLayout homeToSwitchAccountRL;
    /**
     * Created only in setupEnterprisePage, so it stays null in personal builds.
     */
    private HomePopupWindow popWindow;
    private View popupView;
    private LoginViewModel loginViewModel;
    private OrganizationViewModel orgViewModel;
    private LinearLayout unLoginView;
    private LinearLayout personalView;
    private ImageView userLogo;
    private DeviceListFragment mDeviceListFragment;

    @Override
    public int layoutId() {
        return R.layout.fragment_device;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * setupEnterprisePage must run before initBtns, which attaches listeners to the popup views it
     * creates. setViewModel must run before onResume, which uses orgViewModel.
     */
    @Override
    public void initView(View view) {
        btnSearch = view.findViewById(R.id.device_search_button);
        btnAdd = view.findViewById(R.id.device_topbar_btn_add);
        mViewPager = view.findViewById(R.id.device_pager);
        tabLayout = view.findViewById(R.id.device_tabLayout);
        unLoginView = view.findViewById(R.id.device_login);
        personalView = view.findViewById(R.id.device_empty_view_personal);
        mFlContainer = view.findViewById(R.id.fl_container);
        mBtnScan = view.findViewById(R.id.device_topbar_btn_scan);
        TopBarLayout topBarLayout = view.findViewById(R.id.device_topbar_layout);
        topBarLayout.setTitle(R.string.device);
        if (AppUtils.isPersonalVersion()) {
            setupPersonalPage();
        } else {
            setupEnterprisePage();
        }
        setViewModel();
        initBtns(view);
    }

    /**
     * 初始化所有按钮的事件
     *
     * @param view the fragment view
     */
    private void initBtns(final View view) {
        View loginBtn = view.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // Personal builds use the scan button and hide add; enterprise builds hide scan and route
        // add through the popup entries.
        if (AppUtils.isPersonalVersion()) {
            btnAdd.setVisibility(View.GONE);
            mBtnScan.setOnClickListener(this);
        } else {
            mBtnScan.setVisibility(View.GONE);
            btnAdd.setOnClickListener(this);
            homeToSwitchAccountRL.setOnClickListener(this);
            deviceToAddGroupLL.setOnClickListener(this);
            // Maintainer 才有新增设备权限
            if (!LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false)) {
                deviceToAddDeviceLL.setVisibility(View.GONE);
            }
            deviceToAddDeviceLL.setOnClickListener(this);
        }
    }

    private void setupPersonalPage() {
        // The embedded list fragment gets the top-bar search and add buttons, so it can act on the
        // bar directly.
        mDeviceListFragment = new DeviceListFragment(btnSearch, btnAdd);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, mDeviceListFragment)
                .show(mDeviceListFragment).commit();
    }

    private void setupEnterprisePage() {
        // The popup is built once and its child views are cached in fields, so onResume,
        // onActivityResult and the observer can update name, logo and entries later.
        popWindow = new HomePopupWindow(context);
        popupView = popWindow.getContentView();
        // init views of popup window
        homeToSwitchAccountRL = popupView.findViewById(R.id.home_to_switch_account);
        deviceToSwitchUserTV = popupView.findViewById(R.id.home_popup_user_name);
        deviceToAddDeviceLL = popupView.findViewById(R.id.home_to_add_dev);
        deviceToAddGroupLL = popupView.findViewById(R.id.home_to_add_group);
        userLogo = popupView.findViewById(R.id.home_popup_user_logo);
        mAdapter = new DeviceFragmentAdapter(this, btnSearch, btnAdd);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setUserInputEnabled(true);
        // The mediator creates one tab per adapter page, three here, and DeviceTabConfigStrategy
        // sets up each tab.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, mViewPager, new DeviceTabConfigStrategy(context));
        tabLayoutMediator.attach();

        // Clears every tab-selected listener registered so far, including any the mediator added
        // on attach, so the pager-aware DeviceTabOnSelectedListener is the only one left.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new DeviceTabOnSelectedListener(mViewPager));
        // Selects the first tab explicitly; getTabAt returns null when no tabs were created, which
        // is only logged.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        } else {
            Timber.e("tab is null");
        }
    }

    private void setViewModel() {
        // Both view models are scoped to this fragment through ViewModelProvider with their
        // factories.
        orgViewModel = new ViewModelProvider(this, new OrganizationViewModelFactory()).get(OrganizationViewModel.class);
        orgViewModel.getEnterpriseInfo().observe(this, new Observer<ResponseData<EnterpriseInfo>>() {
            @Override
            public void onChanged(ResponseData<EnterpriseInfo> data) {
                // Only a success code updates the logo; any other response keeps the image already
                // shown.
                if (data.getCode() == ResponseData.SUCCESS_CODE) {
                    Glide.with(context).load(data.getData().getLogo())
                            .placeholder(R.mipmap.icon_company_logo_default)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userLogo);
                }
            }
        });

        // LoginViewModel for get account info
        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids from both the top bar and the popup land here, because
        // initBtns registers this fragment as their listener.
        switch (v.getId()) {
            case R.id.btn_login:
                jumpLogin();
                break;
            case R.id.device_topbar_btn_add:
                showAddPopup(v);
                break;
            case R.id.device_search_button:
                jumpSearch();
                break;
            case R.id.home_to_add_group:
                jumpCreateGroup();
                break;
            case R.id.home_to_add_dev:
                // The popup add-device entry scans with mode 300 and REQUEST_TO_SCAN.
                tryToScan(false);
                break;
            case R.id.home_to_switch_account:
                jumpSwitchEnterprise();
                break;
            case R.id.device_topbar_btn_scan:
                // The top-bar scan button scans with mode 301 and REQUEST_ADD_DEVICE.
                tryToScan(true);
                break;
            default:
                break;
        }
    }

    private void jumpSwitchEnterprise() {
        // 跳转到选择企业，选择后回到此页面
        EnterpriseSwitchActivity.startActionForResult(this, context, SELECT_USER_TYPE);
        // Dismissed after launching, so the popup is not still open when the user returns.
        popWindow.dismiss();
    }


    private void jumpSearch() {
        startActivity(new Intent(context, SearchActivity.class));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored in every branch, including a rename-failure result
        // code.
        if (data == null) {
            return;
        }
        // 1001 is the request code jumpCreateGroup passes. On OK, the returned id opens
        // ChatActivity with type 1.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String id = data.getStringExtra("id");
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        } else if (requestCode == SELECT_USER_TYPE && resultCode == Activity.RESULT_OK) {
            String userName = data.getStringExtra("user_name");
            deviceToSwitchUserTV.setText(userName);
            ((MainActivity) getActivity()).initPushByBrand();
        } else if ((requestCode == REQUEST_ADD_DEVICE || requestCode == REQUEST_TO_SCAN) && resultCode == ADD_DEVICE_MODIFY_NAME_FAILED) {
            int errorCode = data.getIntExtra("error_code", 0);
            // Error 3208 gets the offline-device rename message. Any other code, including the
            // default 0 when the extra is absent, gets the generic rename-failed message.
            if (errorCode == 3208) {
                ToastUtils.showToastRes(context, R.string.device_offline_rename_failed);
            } else {
                ToastUtils.showToastRes(context, R.string.add_device_rename_failed);
            }
        }
    }


    private void showAddPopup(View v) {
        // The offset is in pixels from the anchor's start edge. For a 96 px wide button, xoff = 96
        // - 180 = -84, so the popup drops 84 px to the left of the button's start.
        int xoff = v.getWidth() - 180;
        PopupWindowCompat.showAsDropDown(popWindow, v, xoff, 0, Gravity.START);
    }

    private void jumpLogin() {
        VerifyCodeLoginActivity.startAction(context);
    }

    /**
     * Without camera permission, the request code records which entry asked (top bar gives
     * REQUEST_CAMERA_TO_ADD_DEVICE, popup gives REQUEST_CAMERA), and the scan resumes in
     * onPermissionsGranted. With permission, the capture screen starts only when a network is
     * available.
     */
    private void tryToScan(boolean isTopBar) {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(context, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_request,
                            CommonPermissionUtils.getInstance().describePermissions(context, perms)),
                    isTopBar ? REQUEST_CAMERA_TO_ADD_DEVICE : REQUEST_CAMERA, perms);
        } else {
            if (isNetworkConnected(context)) {
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("scan_mode", isTopBar ? 301 : 300);
                startActivityForResult(intent, isTopBar ? REQUEST_ADD_DEVICE : REQUEST_TO_SCAN);
            } else {
                ToastUtils.showToastRes(mActivity, R.string.internet_connect);
            }
        }
        // popupView is null in personal builds, where popWindow was never created, so this guard
        // avoids calling dismiss on null.
        if (popupView != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * the active network's isAvailable flag.
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Resumes the scan that tryToScan deferred. This path starts the capture screen without
        // the network check, and for REQUEST_CAMERA it sets no scan_mode extra.
        if (requestCode == REQUEST_CAMERA) {
            startActivityForResult(new Intent(mActivity, CaptureActivity.class), REQUEST_TO_SCAN);
        } else if (requestCode == REQUEST_CAMERA_TO_ADD_DEVICE) {
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            intent.putExtra("scan_mode", 301);
            startActivityForResult(intent, REQUEST_ADD_DEVICE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial only logs, so the user stays on this screen with no scan started.
        Timber.i("onPermissionsDenied");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what makes onPermissionsGranted and onPermissionsDenied
        // fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so login, logout and role changes made on other screens show up
        // when the user returns.
        if (AppUtils.isLogin()) {
            unLoginView.setVisibility(View.GONE);
            mFlContainer.setVisibility(View.VISIBLE);
            // Personal builds hide the pager and tabs and leave the container with the embedded
            // list visible.
            if (AppUtils.isPersonalVersion()) {
                mViewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                showPersonalEmptyView();
            } else {
                personalView.setVisibility(View.GONE);
                Timber.i("scrollState: %d", mViewPager.getScrollState());
                // If the pager is still settling from a swipe, a zero-distance fake drag pulls it
                // out of that state so it rests on a page.
                if (mViewPager.getScrollState() == ViewPager2.SCROLL_STATE_SETTLING) {
                    mViewPager.beginFakeDrag();
                    mViewPager.fakeDragBy(0);
                    mViewPager.endFakeDrag();
                }
                // Name and logo are read again each time, since the enterprise may have been
                // switched elsewhere.
                deviceToSwitchUserTV.setText(LocalStore.INSTANCE.getString("enterprise_name"));
                mViewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
                orgViewModel.loadEnterpriseInfo(enterpriseId);
                // Shows search and add, the enterprise top-bar buttons.
                setTopBarBtnVisibility(false, View.VISIBLE);
                // The manager flag is checked again here, and unlike initBtns this branch also
                // re-shows the entry, so switching to a role with that flag restores it.
                if (!LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false)) {
                    deviceToAddDeviceLL.setVisibility(View.GONE);
                } else {
                    deviceToAddDeviceLL.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Logged out: only the login prompt shows, and the top-bar buttons for this build are
            // hidden.
            unLoginView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            mFlContainer.setVisibility(View.GONE);
            setTopBarBtnVisibility(AppUtils.isPersonalVersion(), View.GONE);
        }
    }

    private void setTopBarBtnVisibility(boolean isPersonal, int visibility) {
        // Search always follows the given visibility; isPersonal selects whether the scan button
        // or the add button follows it too.
        btnSearch.setVisibility(visibility);
        if (isPersonal) {
            mBtnScan.setVisibility(visibility);
        } else {
            btnAdd.setVisibility(visibility);
        }
    }

    private void showPersonalEmptyView() {
        // Outside personal builds, all top-bar buttons are hidden and the personal empty view is
        // shown; personal builds show search and scan and hide that view.
        if (!AppUtils.isPersonalVersion()) {
            btnSearch.setVisibility(View.GONE);
            mBtnScan.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            personalView.setVisibility(View.VISIBLE);
        } else {
            setTopBarBtnVisibility(true, View.VISIBLE);
            personalView.setVisibility(View.GONE);
        }
    }

    private void loadHeadImg(String url) {
        Glide.with(context).load(url)
                .placeholder(LocalStore.INSTANCE.getInt("user_type") == 1
                        ? R.mipmap.icon_company_logo_default : R.mipmap.icon_head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userLogo);
    }

    /**
     * 获取个人信息
     */
    private void getPersonalAccountInfo() {
        // Sends an account-info request with an empty parameter map, token headers from LocalStore
        // and the stored user id; it does nothing when logged out.
        if (AppUtils.isLogin()) {
            BaseRequestParam baseReqParam = new BaseRequestParam();
            Map<String, String> map = new LinkedHashMap<>();
            baseReqParam.putAll(map);
            String token = LocalStore.INSTANCE.getString("token");
            Map<String, Object> headers = HeaderUtil.getHeadersWithToken(token);
            baseReqParam.putAllHeader(headers);
            loginViewModel.getAccountInfo(baseReqParam, LocalStore.INSTANCE.getString("user_id"));
        }
    }

    private void jumpCreateGroup() {
        // Request code 1001 is the one onActivityResult matches to open the chat for the created
        // group.
        SelectVideoSpotActivity.startActionForResult(this, context, 0, 1001);
        popWindow.dismiss();
    }
}
