/*
 * Opens a web page in a full-screen WebView inside the app. The static starters pack the address
 * and the title into an Intent. onCreate reads them back, sets the title bar and loads the page.
 * Back presses walk the WebView's own history before the screen closes.
 */
package com.huawei.holosens.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * Shows a web page (an agreement, a help page, an article) under a title bar. The page comes in
 * the "url" extra and the title in "web_name", as text or as a string resource id.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    /**
     * Passes 0 as flags, so addFlags adds nothing to the Intent.
     */
    public static void start(Context context, String url, String title) {
        start(context, url, title, 0);
    }

    public static void start(Context context, String url, String title, int flags) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(flags);
        intent.putExtra("url", url);
        intent.putExtra("web_name", title);
        context.startActivity(intent);
    }

    /**
     * launch and startAction both use FLAG_ACTIVITY_REORDER_TO_FRONT. This brings an existing
     * instance of this activity in the task forward instead of creating another, and that instance
     * receives the Intent through onNewIntent rather than onCreate.
     */
    public static void launch(Context context, String url, String title) {
        start(context, url, title, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    public static void startAction(Context context, String url, String title) {
        start(context, url, title, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // web_name may hold a String or an Integer string resource id. Extras.get keeps the boxed
        // type, so the two can be told apart: an Integer goes through getString, and a missing
        // extra gives an empty title.
        Object name = getIntent().getExtras() == null ? null : getIntent().getExtras().get("web_name");
        String title = name instanceof Integer ? getString((Integer) name) : name == null ? "" : name.toString();
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, title, this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops the WebView's history, and the activity closes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
