package com.huawei.holosens.main.fragment.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * Picks how a statistics screen groups its chart: by day, week, month or year. It is opened with
 * the current choice as "type_select_index" and answers the picked row's index under that name.
 */
public class ChartTypeActivity extends BaseActivity {

    /**
     * The rows, in the order of the indexes the statistics screens read.
     */
    protected int[] options() {
        return new int[]{R.string.day_table, R.string.week_table, R.string.month_table, R.string.year_table};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        getTitleBar().initTitle(R.drawable.selector_back_icon, -1, "", this);
        int selected = getIntent().getIntExtra("type_select_index", 0);
        int[] options = options();
        for (int i = 0; i < options.length; i++) {
            TextView row = new TextView(this);
            row.setText(options[i]);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(ScreenUtils.dpToPx(52));
            row.setPadding(ScreenUtils.dpToPx(16), 0, ScreenUtils.dpToPx(16), 0);
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    i == selected ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal, 0);
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("type_select_index", index));
                    finish();
                }
            });
            list.addView(row);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_btn) {
            finish();
        }
    }
}
