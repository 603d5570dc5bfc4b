/*
 * Lists every channel held in the local database so the user can pick one and open its reminder
 * settings through ReminderChannelAdapter. The list is read once, in onCreate.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.message.setting.adapter.ReminderChannelAdapter;

/**
 * The personal version's list of the account's channels for message reminders.
 */
public class PersonalReminderDeviceActivity extends BaseActivity {

    /**
     * No extras are put in the intent, and the screen reads none.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PersonalReminderDeviceActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_reminder_device);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.message_reminder_settings, this);

        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ReminderChannelAdapter adapter = new ReminderChannelAdapter();
        recyclerView.setAdapter(adapter);
        // The channels are read from the local database only here. Channels that change while the
        // screen is open show only after the screen is created again.
        adapter.setList(AppDatabase.getInstance().channelDao().getAllChannels());
    }
}
