/*
 * Shows the help centre screen: a vertical list of document categories fetched once from the
 * server, where tapping a row opens that category's document URL in a web view. onCreate builds
 * the toolbar and the RecyclerView before it calls loadDocuments, because the response callback
 * writes to mEmptyView and mAdapter, which only initRecyclerView assigns. The empty view appears
 * when the request fails, when the response has no data or when the list is empty. Only
 * showDocuments hides it, and only when it receives a non-empty list.
 */
package com.huawei.holosens.ui.mine.settings.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.mine.settings.help.data.model.DocumentListBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity {

    /**
     * Created in initRecyclerView; the row click handler reads the tapped document back from it by
     * adapter position.
     */
    public HelpCenterAdapter mAdapter;

    /**
     * Assigned in initRecyclerView and toggled by both the response callback and showDocuments.
     */
    public View mEmptyView;

    public static void launch(@NonNull Context context) {
        Intent intent = new Intent(context, HelpCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initToolbar();
        initRecyclerView();
        // Runs last, so the views the callback touches already exist when a response arrives.
        loadDocuments();
    }

    public final void loadDocuments() {
        Api.Imp.getAppDocuments().subscribe(new Action1<ResponseData<DocumentListBean>>() {
            @Override
            public void call(ResponseData<DocumentListBean> responseData) {
                // Failure is checked first: the empty view is shown and the base class decides
                // whether the error deserves a toast.
                if(responseData.isFailed()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    showErrorToastIfNeed(responseData);
                    return ;
                }
                // A successful response without a body is reported with a generic data error toast
                // instead.
                if(responseData.isDataNull()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    ToastUtils.showToastRes(mActivity, R.string.data_error);
                    return;
                }
                // Whether the inner list is empty is decided in showDocuments, not here.
                showDocuments(responseData.getData().getDocumentsInfo());
            }
        });
    }

    public final void initToolbar() {
        getTopBarLayout()
                .setTopBar(R.drawable.selector_back_icon, -1,
                        R.string.help_center, this);
    }

    public final void initRecyclerView() {
        mEmptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new HelpCenterAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Checked before the item is read, so going offline turns every tap into a
                // no-network toast and no page is opened.
                if (!NetWorkUtil.isNetworkAvailable()) {
                    ToastUtils.showToastRes(mActivity, R.string.error_no_net);
                    return;
                }
                DocumentListBean.DocumentBean document = mAdapter.getItem(position);
                String url = document.getClassifyDocumentUrl();
                // A category whose URL is null or "" gets its own toast rather than an empty web
                // page.
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToastRes(mActivity, R.string.help_document_url_empty);
                    return;
                }
                WebViewActivity.launch(mActivity, url, document.getClassifyName());
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    public final void showDocuments(List<DocumentListBean.DocumentBean> documents) {
        // On an empty list the adapter keeps whatever it showed before; only the empty view
        // changes.
        if (ArrayUtil.isCollectionEmpty(documents)) {
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        mEmptyView.setVisibility(View.GONE);
        // setNewInstance replaces the adapter's data with this list rather than appending to it.
        mAdapter.setNewInstance(documents);
    }
}
