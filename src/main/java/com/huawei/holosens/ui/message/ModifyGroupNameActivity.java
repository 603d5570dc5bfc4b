/*
 * Sends a typed name for a group chat to the server through MsgSettingViewModel. Once the reply
 * succeeds, it writes the name into the local group table and finishes with RESULT_OK. save checks
 * the text, shows the loading dialog and starts the request. The observer registered in onCreate
 * ends the loading and handles the reply. A failed reply leaves the screen open with an error
 * toast, so the user can try again.
 */
package com.huawei.holosens.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.message.data.MsgSettingViewModel;
import com.huawei.holosens.ui.message.data.MsgSettingViewModelFactory;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Names a group chat ("id"): the name typed is sent to the server, and the screen returns the id
 * and the name. Opened after a personal group is created, it names the new group.
 */
public class ModifyGroupNameActivity extends BaseActivity {
    public static final String EXTRA_ID = "id";

    public static final String EXTRA_NAME = "name";

    public static final String EXTRA_IS_CREATE = "is_create";

    public MsgSettingViewModel viewModel;

    public EditText nameInput;

    public String groupId;

    /**
     * Opened this way there is no is_create extra, so the title is modify_group_name, and the
     * result set on success reaches no caller.
     */
    public static void startAction(Context context, String groupId) {
        Intent intent = new Intent(context, ModifyGroupNameActivity.class);
        intent.putExtra(EXTRA_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * isCreate only picks the title, add_group_name or modify_group_name; saving works the same
     * either way.
     */
    public static void startActionForResult(Activity activity, String groupId, boolean isCreate, int requestCode) {
        Intent intent = new Intent(activity, ModifyGroupNameActivity.class);
        intent.putExtra(EXTRA_ID, groupId);
        intent.putExtra(EXTRA_IS_CREATE, isCreate);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_group_name);
        groupId = getIntent().getStringExtra(EXTRA_ID);
        // Defaults to false when the screen was opened by startAction.
        boolean isCreate = getIntent().getBooleanExtra(EXTRA_IS_CREATE, false);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1,
            isCreate ? R.string.add_group_name : R.string.modify_group_name, this);
        nameInput = findViewById(R.id.et_group_name);
        viewModel = new ViewModelProvider(this, new MsgSettingViewModelFactory()).get(MsgSettingViewModel.class);
        // Handles the reply to save; the loading dialog is dismissed first, since it must go on
        // both success and failure.
        viewModel.getModifyGroupNameResp().observe(this, response -> {
            dismissLoading();
            if (response.isFailed()) {
                showErrorToastIfNeed(response);
                return;
            }
            // The name is read again from the field when the reply arrives; it is not taken from
            // the request that was sent.
            String name = nameInput.getText().toString().trim();
            // The group list and the chats read the name from the local group table.
            AppDatabase.getInstance().getClusterDao().updateClusterName(name, groupId);
            Intent data = new Intent();
            data.putExtra(EXTRA_ID, groupId);
            data.putExtra(EXTRA_NAME, name);
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    public final void save() {
        String name = nameInput.getText().toString().trim();
        // Trimming first means input such as "   " counts as empty: it shows the add_group_name
        // hint and sends nothing.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToastRes(currentActivity, R.string.add_group_name);
            return;
        }
        showLoading(false);
        viewModel.requestModifyGroupName(groupId, name);
    }
}
