package com.huawei.hwidauth.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ID sign-in SDK's sign-in page (com.huawei.hwidauth.ui.WebViewActivity): shows
 * the login page it is given and answers as a sign-in service does. When the page goes to the
 * redirect URI, its code and state are returned as a signed-in account; leaving the page returns
 * the cancel status (6). The page's links to the app's own phone login, registration and
 * password recovery hand the app that action (result 8, "retValue"), as the sign-in page does.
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
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addAppLink(page, "Log in with phone", "login");
        addAppLink(page, "Register", "holo_register");
        addAppLink(page, "Forgot password", "find holo account pwd");
        setContentView(page);
        String loginUrl = getIntent().getStringExtra("key_cp_login_url");
        if (!TextUtils.isEmpty(loginUrl)) {
            webView.loadUrl(loginUrl);
        }
    }

    private void addAppLink(LinearLayout page, String label, String retValue) {
        TextView link = new TextView(this);
        link.setText(label);
        link.setPadding(32, 24, 32, 24);
        link.setOnClickListener(v -> {
            setResult(8, new Intent().putExtra("retValue", retValue));
            finish();
        });
        page.addView(link);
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
