/*
 * Lists six minute choices with the stored one marked. A tap stores the tapped choice in
 * LocalStore and rebuilds the list from storage, so the mark shows what was stored. buildItems
 * reads storage on each call and builds one item per entry of MINUTES, in order.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.message.setting.adapter.CancelAlarmTimeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * How long a cancelled alarm stays silent: the minutes picked are kept as "cancel_alarm_time"
 * (3 unless set), which the cancel-alarm request sends.
 */
public class CancelAlarmSettingActivity extends BaseActivity {
    public static final String KEY_CANCEL_ALARM_TIME = "cancel_alarm_time";

    public static final int DEFAULT_MINUTES = 3;

    /**
     * List positions index this array directly: position 2 stores 5 minutes.
     */
    private static final int[] MINUTES = {1, 3, 5, 10, 15, 30};

    public CancelAlarmTimeAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CancelAlarmSettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_alarm_setting);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.cancel_alarm_time, this);
        RecyclerView list = findViewById(R.id.rv_cancel_alarm_time);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CancelAlarmTimeAdapter(R.layout.item_cancel_alarm_time);
        adapter.setOnItemClickListener((a, view, position) -> {
            // The list is rebuilt from storage rather than patched, so the old mark is cleared and
            // the new one set in one pass.
            LocalStore.INSTANCE.putInt(KEY_CANCEL_ALARM_TIME, MINUTES[position]);
            adapter.setList(buildItems());
        });
        list.setAdapter(adapter);
        adapter.setList(buildItems());
    }

    public static List<Pair<Integer, Boolean>> buildItems() {
        // With nothing stored, 3 marks the second item. A stored value outside MINUTES, such as 7,
        // marks none.
        int chosen = LocalStore.INSTANCE.getInt(KEY_CANCEL_ALARM_TIME, DEFAULT_MINUTES);
        List<Pair<Integer, Boolean>> items = new ArrayList<>();
        for (int minutes : MINUTES) {
            items.add(new Pair<>(minutes, minutes == chosen));
        }
        return items;
    }
}
