/*
 * Renames an existing account group, which arrives as the serializable "group" extra. The name
 * field is filled with the current name. The save button stays disabled and ignores clicks until
 * the field first gains focus; after that it is enabled or disabled by whether the field is empty.
 * Saving sends the group's id with the new name. On success it shows a toast, returns RESULT_OK
 * and closes; on failure it shows a toast only when ErrorUtil allows.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.AccountGroupBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

public class AccountGroupEditActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {

  public HoloEditTextLayout nameInput;
  public TextView saveButton;
  /**
   * Read from the intent in onCreate and used by initViews and updateGroup, so the "group" extra
   * must be present before either runs.
   */
  public AccountGroupBean group;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_group_edit);
    // This extra must be set by the caller; initViews reads its name right after, so a missing
    // extra fails at startup.
    group = (AccountGroupBean) getIntent().getSerializableExtra("group");
    getTopBar().setup(R.drawable.selector_back_icon, -1, R.string.group_name_edit, this);
    initViews();
  }

  /**
   * Sends both group_id and the new group_name, so the server knows which group to rename.
   */
  public final void updateGroup(String text) {
    BaseRequestParam p = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    params.put("group_id", group.getGroup_id());
    params.put("group_name", text);
    p.putAll(params);
    p.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(this).modifyGroup(p).subscribe(new Action1<ResponseData<bean>>() {
      @Override public void call(ResponseData<bean> res) {
        // A reply code of 1000 takes the success path; any other code shows a message only when
        // ErrorUtil.shouldShowError allows it, and otherwise the screen stays open with no
        // feedback.
        if (res.getCode() == 1000) {
          ToastUtils.showToastRes(context, R.string.save_success);
          Intent intent = new Intent();
          setResult(RESULT_OK, intent);
          finish();
        } else if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
          ToastUtils.showToastIfNotEmpty(AccountGroupEditActivity.this,
            ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
        }
      }
    });
  }

  public final void initViews() {
    nameInput = findView(R.id.group_name);
    nameInput.setText(group.getGroup_name());
    nameInput.setTextAfterWatcher(this);
    // The save button starts with no click listener and disabled, so an untouched prefilled name
    // can't be resubmitted.
    saveButton = findViewById(R.id.btn_save);
    saveButton.setOnClickListener(null);
    saveButton.setEnabled(false);
    nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View view, boolean b) {
        // Acts only when focus is gained. It enables the button and attaches this activity as its
        // click handler; losing focus later leaves both in place.
        if (b) {
          saveButton.setEnabled(true);
          saveButton.setOnClickListener(AccountGroupEditActivity.this);
        }
      }
    });
  }

  @Override public void afterTextChanged(Editable editable) {
    // Once focus has armed the button, it tracks whether the field is empty, so clearing the name
    // disables saving again.
    findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(nameInput.getText()));
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_save:
        // Unlike the add screen, this has a single check: both an empty name and a whitespace-only
        // one such as "  " get the whitespace tip.
        if (TextUtils.isEmpty(nameInput.getText().trim())) {
          ToastUtils.showToastRes(this, R.string.input_space_tip);
          return;
        }
        // The untrimmed text is sent, so surrounding spaces are kept in the saved name.
        updateGroup(nameInput.getText());
        break;
      case R.id.left_btn:
        finish();
        break;
    }
  }
}
