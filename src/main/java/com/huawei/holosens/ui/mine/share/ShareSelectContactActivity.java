/*
 * Lists the phone's contacts from ContactUtil.loadContacts in ShareContactListAdapter on an
 * IndexBarRecyclerView. Tapping a row ends the screen with RESULT_OK and that row's phone number.
 * The back button ends it without setting a result, which the caller sees as RESULT_CANCELED.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactUtil;
import com.huawei.holosens.ui.mine.share.adapter.ShareContactListAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;

/**
 * The phone's contacts with a mobile number, indexed by letter; the tapped one's number comes back
 * as "account_phone_num".
 */
public class ShareSelectContactActivity extends BaseActivity {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ShareSelectContactActivity.class), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select_contact);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.str_contact, this);
        IndexBarRecyclerView list = findViewById(R.id.rv_contacts);
        list.setLayoutManager(new LinearLayoutManager(this));
        ShareContactListAdapter adapter = new ShareContactListAdapter(this);
        adapter.setOnItemClickListener((view, item) -> {
            Intent data = new Intent();
            data.putExtra("account_phone_num", item.getPhone());
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        list.setAdapter(adapter);
        // Contacts are loaded while the screen is created and set after the adapter is attached to
        // the list.
        adapter.setItems(ContactUtil.loadContacts(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other clicks do nothing, and BaseActivity's onClick is
        // not called.
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        }
    }
}
