/*
 * Lets the user pick one device group and returns it to the caller. onCreate first sets up the
 * list's layout manager, then loadGroups fetches all groups with the token header. On code 1000
 * the response list replaces groups, and setupAdapter attaches a fresh GroupSelectAdapter whose
 * item clicks mark the selection. The title bar's right "confirm" button sends back the selected
 * group's id and name as "group_id" and "group_name" with RESULT_OK. ManualAddDevActivity reads
 * these for request code 1234.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holobase.bean.DevGroupBean;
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
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.utils.ErrorUtil;

public class GroupMoveActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView groupRecycler;
    /**
     * Starts empty and is replaced wholesale by the server list; onClick uses adapter positions as
     * indexes into this list.
     */
    public List<DevGroupBean> groups = new ArrayList<>();
    public GroupSelectAdapter adapter;

    /**
     * The request carries no body fields, only the token header. A non-1000 response leaves the
     * previous list and adapter in place.
     */
    public final void loadGroups() {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context)
            .getDevGroup(requestParam)
            .subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
                @Override
                public void call(ResponseData<List<DevGroupBean>> listResponseData) {
                    if (listResponseData.getCode() == 1000) {
                        groups = listResponseData.getData();
                        setupAdapter();
                    } else if (ErrorUtil.INSTANCE.shouldShowError(listResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context,
                            ErrorUtil.INSTANCE.getErrorMessage(listResponseData.getCode()));
                    }
                }
            });
    }

    /**
     * Must run before the loadGroups response arrives, because setupAdapter sets the adapter on
     * groupRecycler and expects it to exist.
     */
    public final void initRecyclerView() {
        groupRecycler = (RecyclerView) findView(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        groupRecycler.setLayoutManager(layoutManager);
    }

    public final void setupAdapter() {
        adapter = new GroupSelectAdapter(groups);
        groupRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer field is named explicitly because the callback's own adapter parameter
                // shadows it.
                GroupMoveActivity.this.adapter.selectItem(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.right_btn) {
            // save...
            if (adapter != null && adapter.getSelectedPosition() >= 0) {

                // Reached only once the load has produced an adapter and that adapter reports a
                // selected position of zero or more; otherwise confirm does nothing.
                Intent intent = new Intent();
                intent.putExtra("group_id", groups.get(adapter.getSelectedPosition()).getGroup_id());
                intent.putExtra("group_name", groups.get(adapter.getSelectedPosition()).getGroup_name());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_move);

        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.group_move_to_group, GroupMoveActivity.this);
        getTitleBar().setRightText(getResources().getString(R.string.confirm));

        initRecyclerView();
        loadGroups();
    }
}
