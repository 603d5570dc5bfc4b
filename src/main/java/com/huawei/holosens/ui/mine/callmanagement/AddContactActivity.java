/*
 * Edits a contact's name and phone number and saves it, or deletes it, through ContactViewModel.
 * When a Contact comes in the intent, the screen edits that contact and shows the delete button.
 * Without one, the screen creates a new contact of the given type. Tapping the name row opens
 * AddContactNameActivity, and its result replaces the shown name. Save checks the phone number,
 * copies both fields into the contact and sends it. Add and delete responses share one observer,
 * which closes the screen on success.
 */
package com.huawei.holosens.ui.mine.callmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.ContactViewModel;
import com.huawei.holosens.ui.home.ContactViewModelFactory;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

/**
 * Adds a contact to the category given as "contact_type", or edits (and deletes) the contact given
 * as "ContactBean", as ContactActivity and its contact rows open it. The name comes back from
 * AddContactNameActivity; the contact is kept through ContactViewModel.
 */
public class AddContactActivity extends BaseActivity {
    /**
     * This request code is matched in onActivityResult to take the name picked in
     * AddContactNameActivity.
     */
    private static final int REQUEST_NAME = 1;

    /**
     * Holds the contact being edited, or a new one of the intent's type. save writes into this
     * same object before sending it.
     */
    private Contact contact;
    private TextView nameView;
    private EditText phoneInput;
    private ContactViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        String contactType = getIntent().getStringExtra("contact_type");
        // A contact in the intent means edit mode; without one, a new contact is made below.
        contact = (Contact) getIntent().getSerializableExtra("ContactBean");
        boolean editing = contact != null;
        if (!editing) {
            // The new contact takes "contact_type" as it is; the same string is also the screen
            // title.
            contact = new Contact(contactType);
        }
        getTopBarLayout().setTopBarBackgroundResource(R.color.white);
        getTopBarLayout().initTopBar(R.drawable.selector_back_icon, -1, contactType, this);
        getTopBarLayout().setRightTextRes(R.string.save);

        nameView = findViewById(R.id.tv_contact_name);
        nameView.setText(contact.getContatctName());
        findViewById(R.id.rl_contact_name).setOnClickListener(this);
        phoneInput = findViewById(R.id.et_contact_phone);
        phoneInput.setText(contact.getTelNumber());
        View deleteButton = findViewById(R.id.btn_delete_contact);
        // The delete button is shown only for an existing contact and hidden when adding.
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(this);
        initViewModel();
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this, new ContactViewModelFactory()).get(ContactViewModel.class);
        // One observer serves both add and delete. Success closes the screen; any other code shows
        // the modify-failed toast and leaves the screen open.
        Observer<ResponseData> done = new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData bean) {
                if (bean.getCode() != ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(mActivity, R.string.modify_fail);
                    return;
                }
                finish();
            }
        };
        viewModel.getAddResponse().observe(this, done);
        viewModel.getDelResponse().observe(this, done);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                save();
                break;
            case R.id.rl_contact_name:
                Intent intent = new Intent(this, AddContactNameActivity.class);
                // The shown name is passed along, so the name screen starts from it.
                intent.putExtra("contact_name", nameView.getText().toString());
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.btn_delete_contact:
                // Sends the contact as it was loaded from the intent. The phone field is not
                // copied into it first.
                viewModel.requestDelContact(contact);
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    private void save() {
        // The number is trimmed before both checks, so a number padded with spaces is saved
        // without the spaces.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(this, R.string.input_phone);
            return;
        }
        // An empty number and a malformed number get different toasts. The name is not checked, so
        // it may be saved empty.
        if (!RegularUtil.isPhoneNumber(phone)) {
            ToastUtils.showToastRes(this, R.string.input_correct_phone);
            return;
        }
        contact.setContatctName(nameView.getText().toString());
        contact.setTelNumber(phone);
        // The same add request is sent for a new contact and for an edited one; this screen makes
        // no separate update call.
        viewModel.requestAddContact(contact);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, leaves the shown name unchanged.
        if (requestCode == REQUEST_NAME && resultCode == Activity.RESULT_OK && data != null) {
            nameView.setText(data.getStringExtra("contact_name"));
        }
    }
}
