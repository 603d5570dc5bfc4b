/*
 * Lets the user type a name for a new account group and creates it on the server. The name field
 * takes at most 20 characters, and the save button is enabled only while the field holds text. On
 * save, an empty name and a whitespace-only name each get their own message. A valid name is sent
 * with the stored token. On success the screen returns RESULT_OK and closes.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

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

public class AccountGroupAddActivity extends BaseActivity implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {

  public HoloEditTextLayout nameInput;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_add_group);
    getTopBar().setTopBarBackgroundResource(R.color.white);
    getTopBar().setup(R.drawable.selector_back_icon, -1, R.string.group_add, this);
    getTopBar().setTitleColor(getResources().getColor(R.color.subtitle));
    initViews();
  }

  public final void initViews() {
    findViewById(R.id.btn_save).setOnClickListener(this);
    nameInput = findView(R.id.input_name);
    // Caps the name at 20 characters, so the request never carries a longer group name.
    nameInput.setMaxLength(20);
    nameInput.setTextAfterWatcher(this);
    nameInput.getEditText().setBackground(null);
  }

  @Override public void afterTextChanged(Editable editable) {
    // Runs after every edit, so a name of only spaces still enables the button; onClick then
    // rejects it with the whitespace message.
    findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(nameInput.getText()));
  }

  public final void createGroup(String text) {
    BaseRequestParam p = new BaseRequestParam();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    params.put("group_name", text);
    p.putAll(params);
    // Every request here carries the token kept in LocalStore under "token" as its auth header.
    p.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
    AppImpl.getInstance(this).addUserGroup(p).subscribe(new Action1<ResponseData<bean>>() {
      @Override public void call(ResponseData<bean> res) {
        // Only a reply code of 1000 counts as success. The result intent carries no extras, so the
        // caller acts on RESULT_OK alone.
        if (res.getCode() == 1000) {
          Intent intent = new Intent();
          setResult(RESULT_OK, intent);
          finish();
        } else if (ErrorUtil.INSTANCE.shouldShowError(res.getCode())) {
          ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(res.getCode()));
        }
      }
    });
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_save:
        // Checks the raw text first, then the trimmed text. An empty field gets the add-group
        // hint; "   " trims to "" and gets the whitespace tip instead.
        if (TextUtils.isEmpty(nameInput.getText())) {
          ToastUtils.showToastRes(this, R.string.add_group_hint);
          return;
        }
        if (TextUtils.isEmpty(nameInput.getText().trim())) {
          ToastUtils.showToastRes(this, R.string.input_space_tip);
          return;
        }
        // The name is sent as typed, untrimmed, so leading or trailing spaces reach the server.
        createGroup(nameInput.getText());
        break;
      case R.id.left_btn:
        finish();
        break;
    }
  }
}
