package com.huawei.holosens.main.fragment.device;

import android.os.Bundle;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

/**
 * The record type screen that the device edit screen opens from its record type row; it is opened
 * with no extras, so it shows only its title bar, whose back button closes it.
 */
public class RecordTypeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_type);
        getTitleBar().initTitle(R.drawable.selector_back_icon, -1, "", this);
    }
}
