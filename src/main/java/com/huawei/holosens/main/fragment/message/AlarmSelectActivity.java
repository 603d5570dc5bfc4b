package com.huawei.holosens.main.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The alarm list's filter: the day whose alarms are listed. It answers the alarm list with the
 * day as "alarm_time" (yyyy-MM-dd) and the channels to filter by as "dev_bean" (none picked here:
 * every channel).
 */
public class AlarmSelectActivity extends BaseActivity {
    private DatePicker datePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_select);
        getTopBar().init(R.drawable.selector_back_icon, -1, R.string.alarm_select, this);
        getTopBar().setRightText(getString(R.string.sure));
        datePicker = findViewById(R.id.date_picker);
        datePicker.setMaxDate(System.currentTimeMillis());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_btn) {
            finish();
        } else if (view.getId() == R.id.right_btn) {
            Intent intent = new Intent();
            intent.putExtra("dev_bean", new ArrayList<ViewChannelBean>());
            intent.putExtra("alarm_time", String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
                    datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
