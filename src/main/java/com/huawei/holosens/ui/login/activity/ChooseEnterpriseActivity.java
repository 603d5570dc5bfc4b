/*
 * The whole screen is one RecyclerView built in code; it requests the enterprise list with the
 * stored token and fills the adapter when the answer comes. Picking a row writes that enterprise's
 * id and name to LocalStore and restarts the main screen. The adapter field is shared by onCreate,
 * the click handler and the response callback, so it is assigned before the click handler and the
 * request use it.
 */
package com.huawei.holosens.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.login.adapter.ChooseEnterpriseAdapter;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.HeaderUtil;

/**
 * After login, lists the user's enterprises; the one picked becomes the current enterprise and
 * the main screen opens.
 */
public class ChooseEnterpriseActivity extends BaseActivity {
    private ChooseEnterpriseAdapter adapter;

    /**
     * The title extra becomes the top bar title in onCreate, and the caller's request code goes to
     * startActivityForResult.
     */
    public static void launchForResult(Activity activity, String title, int requestCode) {
        Intent intent = new Intent(activity, ChooseEnterpriseActivity.class);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarLayout().setTitle(getIntent().getStringExtra("title"));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChooseEnterpriseAdapter();
        list.setAdapter(adapter);
        setContentView(list);
        // position indexes the adapter's current list, so the row read here is one that
        // onEnterprises loaded.
        adapter.setOnItemClickListener((a, view, position) -> {
            LocalStore.INSTANCE.setCurrentEnterprise(adapter.getItem(position).getEnterpriseId());
            LocalStore.INSTANCE.putString("enterprise_name", adapter.getItem(position).getEnterpriseName());
            MainActivity.restartMainActivity(this);
        });
        BaseRequestParam param = new BaseRequestParam();
        // The token is read from LocalStore, so a login must have stored it before this screen
        // opens.
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        Api.Imp.getEnterpriseList(param).subscribe(this::onEnterprises);
    }

    private void onEnterprises(ResponseData<EnterpriseBean> response) {
        // On failure or missing data the list stays empty, and only the error toast, if any, is
        // shown.
        if (response.isSuccess() && response.getData() != null) {
            adapter.setList(response.getData().getEnterpriseList());
        } else {
            showErrorToastIfNeed(response);
        }
    }
}
