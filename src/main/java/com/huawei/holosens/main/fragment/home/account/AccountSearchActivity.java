/*
 * Searches accounts by nickname and hands the row the user taps back to the calling activity. A
 * query starts from the keyboard's search action or from the search button, and both go through
 * searchUser, which requests the first page of at most ten matches. The reply goes to
 * showSearchResult, which builds the list adapter on first use and swaps its data afterwards. A
 * tap on a row reaches onClick(int, AccountInfo), which returns that account as the activity
 * result and finishes.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.AccountInfo;
import com.huawei.holobase.bean.SearchAccountBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

/**
 * 搜索账号
 */
public class AccountSearchActivity extends BaseActivity implements View.OnClickListener, AccountSearchAdapter.AccountSearchListener {
    public ClearEditText nameInput;

    public RecyclerView searchList;
    /**
     * Created lazily on the first successful search, so it stays null until then.
     */
    public AccountSearchAdapter searchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_search);
        // The layout carries its own back and search controls, so the shared top bar is hidden.
        getTopBar().setVisibility(View.GONE);
        initViews();
    }

    public final void searchUser(String userName) {
        // Blank or whitespace-only text sends nothing. Other text is sent untrimmed, so "  ann "
        // goes out with its spaces.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
            return;
        }
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramObject = new LinkedHashMap<>();
        paramObject.put("nickname", userName);
        // Fixed to page 1 with size 10, so at most ten matches are shown and no further pages are
        // requested.
        paramObject.put("page", 1);
        paramObject.put("size", 10);
        param.putAll(paramObject);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).getSearchUser(param).subscribe(new Action1<ResponseData<SearchAccountBean>>() {
            @Override
            public void call(ResponseData<SearchAccountBean> responseData) {
                // Only code 1000 updates the list; on other codes the previous results stay on
                // screen.
                if (responseData.getCode() == 1000) {
                    showSearchResult(responseData.getData().getItems());
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    public final void initViews() {
        nameInput = findView(R.id.name);
        searchList = findView(R.id.search_list);
        searchList.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        searchList.setLayoutManager(manager);
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);

        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchUser(nameInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The first call creates the adapter and the empty-search view shown when the list has no
     * items. Later calls replace the data in that same adapter instead of building a new one.
     */
    public final void showSearchResult(List<AccountInfo> accountList) {
        if (searchAdapter == null) {
            searchAdapter = new AccountSearchAdapter(accountList, this);
            searchList.setAdapter(searchAdapter);
            searchAdapter.setEmptyView(R.layout.layout_empty_search);
        } else {
            searchAdapter.setNewInstance(accountList);
        }
    }

    /**
     * The caller receives the account as the Serializable extra "account_bean" with RESULT_OK; the
     * position is not used.
     */
    @Override
    public void onClick(int position, AccountInfo accountInfo) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account_bean", accountInfo);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search:
                // 走后台逻辑,搜索出结果,展示搜索结果列表
                searchUser(nameInput.getText().toString());
                break;
            default:
                break;
        }
    }
}
