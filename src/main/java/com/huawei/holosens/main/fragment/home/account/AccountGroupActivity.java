/*
 * Shows the account groups fetched from the server as a single-choice list and returns the chosen
 * group's id and name with RESULT_OK. A tap only moves the adapter's selection; the result is
 * built when the title bar's right button is pressed, from the adapter's current data at the
 * selected index. Back finishes without setting a result, which leaves RESULT_CANCELED for the
 * caller.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobase.bean.AccountGroupBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Lets the user pick one account group and returns its "group_id" and "group_name";
 * AccountAddActivity and AccountManageActivity read these two extras.
 */
public class AccountGroupActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView groupRecycler;
    /**
     * Starts empty and is handed to the adapter; loadGroups later replaces this field with the
     * fetched list, so onClick reads the groups through the adapter's data instead.
     */
    public List<AccountGroupBean> groups = new ArrayList<>();
    public AccountGroupAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_move);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.group_move_to_group, this);
        // The right-hand title text is the confirm button, handled in onClick as right_btn.
        getTitleBar().setRightText(getResources().getString(R.string.confirm));

        groupRecycler = (RecyclerView) findView(R.id.rv);
        groupRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AccountGroupAdapter(groups);
        groupRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Marks the tapped row as chosen; nothing is returned until confirm.
                adapter.setSelectIndex(position);
            }
        });
        loadGroups();
    }

    public final void loadGroups() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).getUserGroup(param).subscribe(new Action1<ResponseData<List<AccountGroupBean>>>() {
            @Override
            public void call(ResponseData<List<AccountGroupBean>> res) {
                if (res.getCode() == 1000) {
                    // A null data field becomes an empty list, so setList always gets a list and a
                    // successful answer with no data shows an empty list.
                    groups = res.getData() == null ? new ArrayList<>() : res.getData();
                    adapter.setList(groups);
                } else if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.right_btn && adapter.getSelectIndex() >= 0) {
            AccountGroupBean group = adapter.getData().get(adapter.getSelectIndex());
            Intent intent = new Intent();
            intent.putExtra("group_id", group.getGroup_id());
            intent.putExtra("group_name", group.getGroup_name());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
