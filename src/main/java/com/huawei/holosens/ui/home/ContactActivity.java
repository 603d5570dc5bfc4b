/*
 * Lists contacts grouped by category and lets the user add contacts or pick the default phone in a
 * category. onCreate reads the user type, builds the list and its listeners, then wires view-model
 * observers. onResume requests the contacts, so the list reloads whenever the screen returns. The
 * data field holds the last successful map, and both click listeners read from it.
 */
package com.huawei.holosens.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.adapter.ContactCategory;
import com.huawei.holosens.ui.home.adapter.ContactChildAdapter;
import com.huawei.holosens.ui.home.adapter.ContactParentAdapter;
import com.huawei.holosens.ui.mine.callmanagement.AddContactActivity;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class ContactActivity extends BaseActivity {
    private ContactParentAdapter cAdapter;
    private RecyclerView cRv;
    /**
     * Keyed by the category description text from ContactCategory; it stays null until the first
     * successful load.
     */
    private Map<String, List<Contact>> data;
    private ContactViewModel cViewModel;
    /**
     * Computed once in onCreate, and used for every contact request and for the adapter.
     */
    private boolean isPersonal;

    public static void startAction(Context context, boolean isFromMine) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("isFromMine", isFromMine);
        context.startActivity(intent);
    }

    private void initTopBarView() {
        initRecyclerView();
        getTopBarView().setTitle(R.string.call_management);
    }

    public void initMvvm() {
        ContactViewModelFactory factory = new ContactViewModelFactory();
        cViewModel = new ViewModelProvider(this, factory).get(ContactViewModel.class);
        cViewModel.contacts().observe(this, new Observer<ResponseData<Map<String, List<Contact>>>>() {
            @Override
            public void onChanged(ResponseData<Map<String, List<Contact>>> bean) {
                // Non-success responses are ignored, so the adapter keeps showing the previous
                // data.
                if (bean.getCode() == ResponseData.SUCCESS_CODE) {
                    data = bean.getData();
                    cAdapter.setData(data, isPersonal);
                }
            }
        });
        cViewModel.getAddAllResponse().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData bean) {
                // On failure, the contacts are reloaded so the selected flags changed in
                // onDefaultPhoneClicked give way to the saved state.
                if (bean.getCode() != ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(mActivity, R.string.modify_fail);
                    cViewModel.requestContacts(isPersonal);
                    return;
                }
                // On success the flags set locally are already in data, so a redraw is enough.
                cAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initRecyclerView() {
        cAdapter = new ContactParentAdapter(new ContactParentAdapter.HeaderVH.HeaderViewHolderListener() {
            @Override
            public void onIconClicked(ContactParentAdapter.HeaderVH headerVH) {
                // The header's layout position is used as the ContactCategory index; a header
                // being removed gives NO_POSITION and is skipped.
                int pos = headerVH.getLayoutPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                String contactType = ContactCategory.getStatus(pos).getDescription(mActivity);
                List<Contact> cg = data.get(contactType);
                // The add screen opens only when the category is in the map with fewer than two
                // contacts; a missing category or one with two or more contacts does nothing.
                if (cg != null && cg.size() < 2) {//添加/更改联系人
                    Intent intent = new Intent(mActivity, AddContactActivity.class);
                    intent.putExtra("contact_type", contactType);
                    mActivity.startActivity(intent);
                }
            }
        }, this);
        // Defaults to false when the screen was started without startAction.
        cAdapter.setFromMine(getIntent().getBooleanExtra("isFromMine", false));
        cAdapter.setDefaultPhoneListener(new ContactParentAdapter.DefaultPhoneListener() {//切换联系人分类中的云默认手机
            // cateType:该联系人布局的分类名称
            @Override
            public void onDefaultPhoneClicked(ContactChildAdapter.ContactVH hContactVH, String cateType) {

                // The row position in its category is taken as the index into that category's
                // contact list.
                int itemPos = hContactVH.getLayoutPosition();
                if (itemPos == RecyclerView.NO_POSITION) {
                    return;
                }

                List<Contact> cg = data.get(cateType);
                if (cg != null) {
                    for (int i = 0; i < cg.size(); i++) {
                        Contact bean = cg.get(i);
                        // Exactly the tapped contact becomes selected; e.g. with three contacts
                        // and itemPos 1, the flags become false, true, false.
                        bean.setSelected(i == itemPos);
                    }
                    // The whole category list, including the unchanged contacts, is sent in one
                    // request.
                    cViewModel.requestAddAllContact(cg);
                }
            }
        });

        cRv = findViewById(R.id.contact_Rv);
        cRv.setLayoutManager(new LinearLayoutManager(this));
        cRv.setAdapter(cAdapter);
    }

    public boolean isPersonal() {
        // A missing user_type reads as 0, which counts as personal.
        int type = LocalStore.INSTANCE.getInt("user_type", 0);
        return type == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_management);
        isPersonal = isPersonal();
        initTopBarView();
        initMvvm();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here, rather than in onCreate, also refreshes the list after returning from
        // AddContactActivity.
        cViewModel.requestContacts(isPersonal);
    }
}
