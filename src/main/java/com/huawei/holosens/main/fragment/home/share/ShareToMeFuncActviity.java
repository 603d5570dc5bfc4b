/*
 * Lists the permissions of one share category, base or smart, that was granted to the current
 * user. start packs the power list and a type string into the intent. onCreate unpacks them, and
 * initViews picks the title from the type and hands the list to a RecyclerView adapter.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.SharePowerBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.home.share.adapter.ShareToMeFuncAdapter;

import java.util.ArrayList;

/**
 * 分享给我的功能权限列表，用于查看基础权限和智能权限
 *
 */
public class ShareToMeFuncActviity extends BaseActivity {

    /**
     * Null when the "share_powers" extra is missing; it is passed to the adapter unchanged.
     */
    private ArrayList<SharePowerBean> sharePowers;
    private String functionType;

    private RecyclerView functionList;
    private ShareToMeFuncAdapter functionAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_me_func_actviity);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.detail, this);

        Intent intent = getIntent();
        sharePowers = intent.getParcelableArrayListExtra("share_powers");
        functionType = intent.getStringExtra("functionType");

        initViews();
    }

    private void initViews() {
        if (functionType != null) {
            // "NORMAL" selects the base title and any other non-null type the smart one; a null
            // type keeps the title set in onCreate.
            getTitleBar().setTitle(functionType.equals("NORMAL") ? R.string.str_share_base_function : R.string.str_share_smart_function);
        }
        // 设置列表
        functionList = findViewById(R.id.rv_share_to_me_func_list);
        functionList.setLayoutManager(new LinearLayoutManager(this));
        functionAdapter = new ShareToMeFuncAdapter();
        functionList.setAdapter(functionAdapter);

        functionAdapter.setNewData(sharePowers);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_btn: // 返回键
                onBackPressed();
                break;
        }
    }

    /**
     * The extra keys written here must match the ones onCreate reads, so this method is the way to
     * open the screen with its data.
     */
    public static void start(Activity activity, ArrayList<SharePowerBean> sharePowers, String functionType) {
        Intent intent = new Intent(activity, ShareToMeFuncActviity.class);
        intent.putExtra("functionType", functionType);
        intent.putParcelableArrayListExtra("share_powers", sharePowers);
        activity.startActivity(intent);
    }
}
