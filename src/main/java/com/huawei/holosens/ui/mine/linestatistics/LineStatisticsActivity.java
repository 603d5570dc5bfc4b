package com.huawei.holosens.ui.mine.linestatistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * 客流统计: the line statistics screen opened from the application list.
 */
public class LineStatisticsActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LineStatisticsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_statistics);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.line_statistics, this);
    }
}
