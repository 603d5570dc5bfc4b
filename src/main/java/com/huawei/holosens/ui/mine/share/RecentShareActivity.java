/*
 * Lets the user pick receivers from earlier shares. startForResult packs the contacts and a share
 * limit into the intent, and onCreate reads them back and feeds them to RecentShareAdapter, which
 * calls its listener when the limit is hit. The top bar's right text returns the adapter's list as
 * the result. The left button finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.share.adapter.RecentShareAdapter;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The people the user shared with before: check up to the share limit of them and "finish" hands
 * the whole list, with its check marks, back as "selected_item".
 */
public class RecentShareActivity extends BaseActivity {
    private final RecentShareAdapter adapter = new RecentShareAdapter();

    /**
     * The contacts travel as a Serializable ArrayList, which is why MyContacts implements
     * Serializable; onCreate reads them back under the same key.
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<MyContacts> contacts, int shareLimit) {
        Intent intent = new Intent(activity, RecentShareActivity.class);
        intent.putExtra("contact_list", contacts);
        intent.putExtra("share_limit", shareLimit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_share);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.recent_share, this);
        getTopBarLayout().setRightTextRes(R.string.finish);
        // Without the extra the limit is 0.
        int shareLimit = getIntent().getIntExtra("share_limit", 0);
        // The extra is null when the screen was started without it; orEmptyList turns that into an
        // empty list, so the adapter never gets null.
        List<MyContacts> contacts = ArrayUtil.orEmptyList((List<MyContacts>) getIntent().getSerializableExtra("contact_list"));
        // The limit goes in before the already-selected contacts are counted and before the list
        // is set, so the adapter starts with both.
        adapter.setMaxSelectCount(shareLimit);
        adapter.updateSelectedCount(contacts);
        adapter.updateContacts(contacts);
        // Runs when the adapter reports that the limit was reached; the contact is not added.
        adapter.setListener(() -> ToastUtils.showToastIfNotEmpty(this, getString(R.string.reach_share_limit)));
        RecyclerView recyclerView = findViewById(R.id.rv_recent_share);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.event_track_fl_right) {
            Intent data = new Intent();
            // A new ArrayList is built from the adapter's list so it can go into the intent as a
            // Serializable extra.
            data.putExtra("selected_item", new ArrayList<>(adapter.getContactsOrEmpty()));
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
