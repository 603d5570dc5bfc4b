package com.huawei.hwidauth.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ID sign-in SDK's sign-in page (com.huawei.hwidauth.ui.WebViewActivity): shows
 * the login page it is given and answers as a sign-in service does. When the page goes to the
 * redirect URI, its code and state are returned as a signed-in account; leaving the page returns
 * the cancel status (6).
 */
public class WebViewActivity extends Activity {
    private static final String RESULT_KEY = "HUAWEIID_SIGNIN_RESULT";

    private String redirectUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redirectUri = getIntent().getStringExtra("key_redirecturi");
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onPageUrl(url);
            }
        });
        setContentView(webView);
        String loginUrl = getIntent().getStringExtra("key_cp_login_url");
        if (!TextUtils.isEmpty(loginUrl)) {
            webView.loadUrl(loginUrl);
        }
    }

    /** Returns true when the URL is the redirect that ends the sign-in. */
    boolean onPageUrl(String url) {
        if (TextUtils.isEmpty(redirectUri) || url == null || !url.startsWith(redirectUri)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        JSONObject account = new JSONObject();
        try {
            account.put("code", uri.getQueryParameter("code"));
            account.put("state", uri.getQueryParameter("state"));
            account.put("ticket", uri.getQueryParameter("ticket"));
            finishWith(RESULT_OK, !TextUtils.isEmpty(uri.getQueryParameter("code"))
                    || !TextUtils.isEmpty(uri.getQueryParameter("ticket")), account);
        } catch (JSONException e) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        JSONObject error = new JSONObject();
        try {
            error.put("stateCode", 6);
            error.put("stateMessage", "user cancel");
            finishWith(RESULT_CANCELED, false, error);
        } catch (JSONException e) {
            finish();
        }
    }

    private void finishWith(int resultCode, boolean success, JSONObject data) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("result", success);
        root.put("signInHuaweiId", data);
        setResult(resultCode, new Intent().putExtra(RESULT_KEY, root.toString()));
        finish();
    }
}
