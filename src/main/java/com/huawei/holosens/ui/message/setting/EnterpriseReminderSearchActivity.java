/*
 * Searches the channels in the local database as the user types and lists the matches. Tapping a
 * match goes through ReminderChannelAdapter to that channel's reminder settings. Each text change
 * runs a new query, and the result replaces the whole list.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.message.setting.adapter.ReminderChannelAdapter;

import java.util.ArrayList;

/**
 * Searches the channels by name for their message reminder settings.
 */
public class EnterpriseReminderSearchActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, EnterpriseReminderSearchActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_reminder_search);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.search, this);

        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ReminderChannelAdapter adapter = new ReminderChannelAdapter();
        recyclerView.setAdapter(adapter);
        EditText searchText = findViewById(R.id.et_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so a query of only spaces counts as empty; for "  cam "
                // the DAO gets "cam".
                String keyword = s.toString().trim();
                // An empty keyword gives an empty list and no query, so clearing the box also
                // clears the results.
                adapter.setList(keyword.isEmpty() ? new ArrayList<>()
                    : AppDatabase.getInstance().channelDao().searchChannels(keyword));
            }
        });
    }
}
