/*
 * Shows the help screen: the back button closes it and the problem entry opens WebViewActivity on
 * the address from Url.getMenuLeftFaq.
 */
package com.huawei.holosens.main.fragment.my.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.ui.common.WebViewActivity;

public class HelpActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initTopBar();
        initViews();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Both the back button and the problem entry use this one listener, registered through
        // setTopBar and initViews.
        if (v.getId() != R.id.left_btn) {
            if (v.getId() == R.id.problem) {
                intent = new Intent(this, WebViewActivity.class);
                // An existing WebViewActivity is brought forward instead of a new one being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The title is passed as a string resource id, an int, not as resolved text.
                intent.putExtra("web_name", R.string.problem);
                intent.putExtra("url", Url.getMenuLeftFaq());
                startActivity(intent);
            }
        } else {
            finish();
        }
    }

    public final void initTopBar() {
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.help_and_feedback, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
    }

    public final void initViews() {
        findViewById(R.id.problem).setOnClickListener(this);
    }
}
