package com.huawei.holosens.ui.mine.accountinfo.username;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.mine.accountinfo.ModifyUserInfoViewModel;
import com.huawei.holosens.ui.mine.accountinfo.ModifyUserInfoViewModelFactory;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

/**
 * 修改姓名界面
 */
public class ModifyUsernameActivity extends BaseActivity {
  public ModifyUserInfoViewModel viewModel;

  public EditText etUsername;

  public TextView saveButton;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_modify_username);
    getTopBarLayout().setTopBarBackgroundResource(R.color.white);
    getTopBarLayout()
        .initTopBar(
            R.drawable.selector_back_icon,
            -1,
            R.string.modify_username,
            this);

    String json = LocalStore.INSTANCE.getString("account_info");
    AccountInfoBean accountInfoBean = new Gson().fromJson(json, AccountInfoBean.class);

    etUsername = findViewById(R.id.et_username);
    if (accountInfoBean != null) {
      etUsername.setText(accountInfoBean.getNickname());
    }
    saveButton = findViewById(R.id.btn_save);

    etUsername.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
    etUsername.addTextChangedListener(
        new TextWatcher() {

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void afterTextChanged(Editable s) {
            String string = s.toString();

            saveButton.setEnabled(!TextUtils.isEmpty(string));
          }
        });

    saveButton.setOnClickListener(this);

    viewModel =
        new ViewModelProvider(this, new ModifyUserInfoViewModelFactory())
            .get(ModifyUserInfoViewModel.class);
    viewModel
        .getNicknameResult()
        .observe(
            this,
            o -> {
              Gson gson = new Gson();
              AccountInfoBean tempAccountInfoBean =
                  gson.fromJson(
                      LocalStore.INSTANCE.getString("account_info"),
                      AccountInfoBean.class);
              if (tempAccountInfoBean != null) {
                tempAccountInfoBean.setNickname(etUsername.getText().toString());
                LocalStore.INSTANCE.putString(
                    "account_info", new Gson().toJson(tempAccountInfoBean));
              }

              setResult(Activity.RESULT_OK, new Intent());
              finish();
            });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_save:
        if (TextUtils.isEmpty(etUsername.getText())) {
          ToastUtils.showToastRes(this, R.string.modify_username_empty);
          return;
        }

        if (etUsername.getText().toString().contains(" ")) {
          ToastUtils.showToastRes(this, R.string.modify_username_error);
          return;
        }

        // 不允许表情等超出基本平面的字符
        if (RegularUtil.isMatch("[^\\u0000-\\uFFFF]", etUsername.getText())) {
          ToastUtils.showToastRes(this, R.string.modify_username_emoji);
          return;
        }

        viewModel.updateNickname(this, etUsername.getText().toString());
        break;
      case R.id.event_track_fl_left:
        onBackPressed();
        break;
      default:
        Timber.d("unknown condition");
    }
  }
}
