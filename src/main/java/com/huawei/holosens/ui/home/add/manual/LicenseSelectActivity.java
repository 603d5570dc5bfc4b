/*
 * Lets the user pick one of two license options and hands the choice back to the screen that
 * opened it. The current choice arrives in the "select_license" extra. It is compared with the
 * localized guobiao_license and holo_license strings, and the matching row is highlighted with its
 * check icon shown. Tapping a row returns that row's localized string under "select_license_data"
 * with RESULT_OK and closes the screen. A caller that wants a row pre-highlighted must therefore
 * pass exactly that localized text.
 */
package com.huawei.holosens.ui.home.add.manual;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

public class LicenseSelectActivity extends BaseActivity {
    /**
     * Filled in by initLicenseViews from the layout; only the highlight logic there uses these
     * four fields.
     */
    RelativeLayout guobiaoLicenseLayout;
    RelativeLayout holoLicenseLayout;
    ImageView guobiaoLicenseSelectedIcon;
    ImageView holoLicenseSelectedIcon;

    /**
     * Localized text of the current choice, never null after onCreate; matching neither option
     * simply leaves both rows unhighlighted.
     */
    private String selectedLicense;

    @Override
    public void onCreate(@Nullable Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        setContentView(R.layout.layout_license_select);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.device_protocol, this);
        // initLicenseViews calls equals on this field, so a missing extra goes through nullToEmpty
        // before those checks run.
        selectedLicense = StringUtils.nullToEmpty(getIntent().getStringExtra("select_license"));
        initLicenseViews();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // The top bar's left button closes the screen without setting a result; every other view
        // id goes to the row checks.
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else {
            // The same Intent serves either row; only the label put into it differs.
            Intent intent = new Intent();
            if (v.getId() == R.id.guobiao_license) {
                intent.putExtra("select_license_data", getString(R.string.guobiao_license));
                setResult(RESULT_OK, intent);
                finish();
            } else if (v.getId() == R.id.holo_license) {
                intent.putExtra("select_license_data", getString(R.string.holo_license));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Any other view leaves the screen open and sets no result.
                Timber.d("Unexpected position clicked");
            }
        }
    }

    private void initLicenseViews() {
        guobiaoLicenseLayout = findViewById(R.id.guobiao_license);
        holoLicenseLayout = findViewById(R.id.holo_license);
        guobiaoLicenseSelectedIcon = findViewById(R.id.guobiao_license_selected);
        holoLicenseSelectedIcon = findViewById(R.id.holo_license_selected);

        // Setting both backgrounds and both icons in each branch keeps exactly one row marked. For
        // example, passing the holo string grays the holo row and shows only its icon, while an
        // empty value from a missing extra takes the final branch and leaves the layout defaults.
        if (selectedLicense.equals(getString(R.string.guobiao_license))) {
            guobiaoLicenseLayout.setBackgroundColor(getColor(R.color.message_cmd_bg));
            holoLicenseLayout.setBackgroundColor(getColor(R.color.white));
            guobiaoLicenseSelectedIcon.setVisibility(View.VISIBLE);
            holoLicenseSelectedIcon.setVisibility(View.GONE);
        } else if (selectedLicense.equals(getString(R.string.holo_license))) {
            guobiaoLicenseLayout.setBackgroundColor(getColor(R.color.white));
            holoLicenseLayout.setBackgroundColor(getColor(R.color.message_cmd_bg));
            guobiaoLicenseSelectedIcon.setVisibility(View.GONE);
            holoLicenseSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            Timber.d("Unexpected license found");
        }

        // The rows are looked up by the same ids as the fields, so their clicks reach onClick
        // above.
        findViewById(R.id.guobiao_license).setOnClickListener(this);
        findViewById(R.id.holo_license).setOnClickListener(this);
    }
}
