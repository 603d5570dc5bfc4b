/*
 * Shows the extension platform screen: two fixed rows and a list of shops loaded from the server.
 * initViews creates the list's adapter empty, and loadShopUrls fills it when the reply arrives, so
 * initViews must run first. Tapping a shop sends its URL to an external app through openUrl. The
 * fixed rows open either the public account screen or an in-app web page.
 */
package com.huawei.holosens.main.fragment.my.extension;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ShopBean;
import com.huawei.holobase.bean.ShopDataBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.mine.publicaccount.PublicAccountActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class ExtensionActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;

    /**
     * Shows each ShopBean's name; the tap handler reads the URL from the same item by its
     * position.
     */
    public BaseQuickAdapter<ShopBean, BaseViewHolder> shopAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, View.NO_ID,
                R.string.extension_platform, this);
        initViews();
        loadShopUrls();
    }

    public final void initViews() {
        findViewById(R.id.haowangjiao_layout).setOnClickListener(this);
        findViewById(R.id.about_gzh_layout).setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shopAdapter = new BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_extension) {
            @Override
            public void convert(BaseViewHolder helper, ShopBean item) {
                helper.setText(R.id.tv_name, item.getName());
            }
        };
        shopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // getItem looks the position up in the adapter's current list, and openUrl skips
                // an empty URL.
                openUrl(shopAdapter.getItem(position).getUrl());
            }
        });
        recyclerView.setAdapter(shopAdapter);
    }

    /**
     * Sends only the token header. On code 1000 the list is replaced with shop_urls, and a null
     * data or list leaves the list unchanged. For any other code, a toast appears only when
     * ErrorUtil says that code should be shown and its message is not empty.
     */
    public final void loadShopUrls() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).getShopUrls(param).subscribe(new Action1<ResponseData<ShopDataBean>>() {
            @Override
            public void call(ResponseData<ShopDataBean> responseData) {
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null && responseData.getData().getShop_urls() != null) {
                        shopAdapter.setList(responseData.getData().getShop_urls());
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. Null or empty input is ignored, and so is
     * a URL no app can handle.
     */
    public final void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can open this URL.
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_gzh_layout:
                startActivity(new Intent(mContext, PublicAccountActivity.class));
                break;
            case R.id.haowangjiao_layout:
                // The tip toast appears and then the web page opens. REORDER_TO_FRONT brings an
                // already running WebViewActivity in this task forward instead of stacking a new
                // one.
                ToastUtils.showToastRes(mContext, R.string.haowangjiao_tip);
                Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
                webViewIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // As on the about screen, web_name carries a string resource id rather than text.
                webViewIntent.putExtra("web_name", R.string.haowangjiao);
                webViewIntent.putExtra("url", Url.HAO_WANG_JIAO);
                startActivity(webViewIntent);
                break;
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
