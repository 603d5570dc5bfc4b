/*
 * Hosts two ShareManagerFragment instances in one container, a send list made with newInstance(0)
 * and a receive list made with newInstance(1), and switches between them with two tabs. The
 * fragments are looked up by tag first, so an activity recreated by the system reuses the ones the
 * fragment manager restored; tab switches only hide and show them. The add button, hidden when the
 * receive tab is picked, asks the server whether the user may share before opening
 * DeviceChooseToShareActivity.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.holobase.bean.CheckShareEnableBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ToastUtils;

public class ShareManagerActivity extends BaseActivity {
    private TextView sendTab;
    private TextView receiveTab;
    private TextView sendFlag;
    private TextView receiveFlag;

    /**
     * Both fragments stay attached for the activity's lifetime and are only hidden or shown.
     */
    private ShareManagerFragment sendFragment;
    private ShareManagerFragment receiveFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manager);
        getTopBar().initTopBar(R.drawable.selector_back_icon, -1, R.string.home_share, this);
        initViews();
    }

    private void initViews() {
        // Init view.
        sendTab = findViewById(R.id.tv_share_send);
        TextView receiveUnRead = findViewById(R.id.tv_receive_unread);
        receiveTab = findViewById(R.id.tv_share_receive);
        sendFlag = findViewById(R.id.tv_share_send_flag);
        receiveFlag = findViewById(R.id.tv_share_receive_flag);

        // Bind event listener and set data.
        sendTab.setOnClickListener(this);
        receiveTab.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

        // Deal with fragments.
        FragmentManager fm = getSupportFragmentManager();
        // The tags must match those used in the add transaction below, or restored fragments would
        // not be found and duplicates would be added.
        sendFragment = (ShareManagerFragment) fm.findFragmentByTag("share_send");
        receiveFragment = (ShareManagerFragment) fm.findFragmentByTag("share_receive");
        // If either fragment is missing both are recreated and added, with the receive list hidden
        // so the send tab shows first.
        if (sendFragment == null || receiveFragment == null) {
            sendFragment = ShareManagerFragment.newInstance(0);
            receiveFragment = ShareManagerFragment.newInstance(1);

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, sendFragment, "share_send")
                    .add(R.id.fragment_container, receiveFragment, "share_receive").hide(receiveFragment);
            ft.commit();
        }
        // Opened with share_form_msg, the screen starts on the receive tab with the same styling
        // as a tab click but without calling reloadList.
        if (getIntent().getBooleanExtra("share_form_msg", false)) {
            getSupportFragmentManager().beginTransaction().hide(sendFragment).show(receiveFragment)
                .commit();
            sendTab.setTextColor(getResources().getColor(R.color.black_50));
            receiveTab.setTextColor(getResources().getColor(R.color.main));
            sendFlag.setVisibility(View.GONE);
            receiveFlag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            // Each tab click also reloads the list it shows, so returning to a tab refreshes its
            // data.
            case R.id.tv_share_send:
                findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().hide(receiveFragment).show(sendFragment)
                    .commit();
                sendTab.setTextColor(getResources().getColor(R.color.main));
                receiveTab.setTextColor(getResources().getColor(R.color.black_50));
                sendFlag.setVisibility(View.VISIBLE);
                receiveFlag.setVisibility(View.GONE);
                sendFragment.reloadList();
                break;
            case R.id.tv_share_receive:
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().hide(sendFragment).show(receiveFragment)
                    .commit();
                sendTab.setTextColor(getResources().getColor(R.color.black_50));
                receiveTab.setTextColor(getResources().getColor(R.color.main));
                sendFlag.setVisibility(View.GONE);
                receiveFlag.setVisibility(View.VISIBLE);
                receiveFragment.reloadList();
                break;
            case R.id.btn_add:
                // 查询分享权限
                BaseRequestParam params = new BaseRequestParam();
                Map<String, Object> paramMap = new LinkedHashMap<>();
                params.putAll(paramMap);
                Map<String, Object> headerMap = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
                params.putAllHeader(headerMap);
                AppImpl.getInstance(this).checkShareEnable(params).subscribe(new Action1<ResponseData<CheckShareEnableBean>>() {
                    @Override
                    public void call(ResponseData<CheckShareEnableBean> responseData) {
                        if (responseData.getCode() == 1000) {
                            // Only is_can equal to 1 opens the device chooser; any other value
                            // shows the user limit tip.
                            if (responseData.getData().getIs_can() == 1) {
                                Intent intent = new Intent(ShareManagerActivity.this, DeviceChooseToShareActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtils.showToastRes(App.getInstance(), R.string.share_user_limit_tip);
                            }
                        } else {
                            // Code 21016 gets no toast; other failure codes show the mapped
                            // message if it is not empty.
                            if (responseData.getCode() == 21016) {
                            } else {
                                ToastUtils.showToastIfNotEmpty(context,
                                    ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
