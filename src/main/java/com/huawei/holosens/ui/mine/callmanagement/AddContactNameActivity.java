package com.huawei.holosens.ui.mine.callmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

/**
 * 添加联系人名字
 */
public class AddContactNameActivity extends BaseActivity {
  public EditText nameEditText;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_call_name);
    getTopBarLayout().setTopBarBackgroundResource(R.color.white);
    getTopBarLayout()
        .initTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_name, this);
    FrameLayout rightButton = (FrameLayout) getTopBarLayout().findViewById(R.id.event_track_fl_right);
    getTopBarLayout().setRightTextRes(R.string.finish);
    rightButton.setEnabled(false);
    getTopBarLayout().setRightTextColor(R.color.gray_3);
    String contactName = getIntent().getStringExtra("contact_name");
    nameEditText = findViewById(R.id.et_username);
    if (!TextUtils.isEmpty(contactName)) {
      nameEditText.setText(contactName);
    }
    nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    nameEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        String editName = nameEditText.getText().toString();
        boolean canSave = !isSameOrEmpty(editName, contactName);
        rightButton.setEnabled(canSave);
        getTopBarLayout().setRightTextColor(canSave ? R.color.blue_minor_btn : R.color.gray_3);
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.event_track_fl_left:
        onBackPressed();
        break;
      case R.id.event_track_fl_right:
        if (TextUtils.isEmpty(nameEditText.getText())) {
          ToastUtils.showToastRes(this, R.string.input_view_name);
          return;
        }
        String editName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(editName)) {
          ToastUtils.showToastRes(this, R.string.input_view_name);
          return;
        }
        // 不允许表情等超出基本平面的字符
        if (RegularUtil.isMatch("[^\\u0000-\\uFFFF]", editName)) {
          ToastUtils.showToastRes(this, R.string.invalid_name);
          return;
        }
        Intent intent = new Intent();
        intent.putExtra("contact_name", editName);
        setResult(Activity.RESULT_OK, intent);
        finish();
        break;
      default:
        Timber.d("unknown condition");
    }
  }

  public final boolean isSameOrEmpty(String editName, String contactName) {
    return TextUtils.isEmpty(editName) || editName.equals(contactName);
  }
}
