/*
 * Rename dialog with one text field and two buttons that reports taps to OnClickBottomListener
 * without dismissing itself. setContent works before or after creation: before, the text is stored
 * and applied by initViews; after, it is written straight into the field. A TextWatcher keeps the
 * confirm button enabled and blue only while the input holds 1 to 100 characters, and disables and
 * greys it otherwise. getInputText reads the field directly, so it needs onCreate to have run.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.StringUtils;

public class ModifyDialog extends Dialog {

  public EditText inputEdit;
  public TextView negativeButton;
  public TextView positiveButton;
  public OnClickBottomListener listener;
  /**
   * Text waiting to be applied if setContent is called before the views exist.
   */
  public String content;

  public ModifyDialog(@NonNull Context context) {
    super(context, R.style.UpdateDialog);
  }

  public ModifyDialog setContent(String message) {
    this.content = message;
    if (inputEdit != null) {
      inputEdit.setText(content);
      // Puts the cursor after the text: "Phone" gives position 5, while null or "" gives 0.
      inputEdit.setSelection(StringUtils.isEmpty(content) ? 0 : content.length());
    }
    return this;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(lp);
    // Only outside touches are turned off; the back key keeps the Dialog default.
    setCanceledOnTouchOutside(false);
    // initViews runs before the watcher is added, so text it places does not trigger the length
    // check; setContent after creation does.
    initViews();
    bindClickListeners();
  }

  public final int getLayoutId() {
    return R.layout.dialog_modify;
  }

  public final void bindClickListeners() {
    positiveButton.setOnClickListener(this::onPositiveClick);
    negativeButton.setOnClickListener(this::onNegativeClick);
    inputEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // 名称不能为空且不超过 100 个字符
        if (TextUtils.isEmpty(inputEdit.getText()) || inputEdit.getText().length() > 100) {
          positiveButton.setEnabled(false);
          positiveButton.setTextColor(getContext().getResources().getColor(com.huawei.holosens.R.color.gray_66_99));
        } else {
          positiveButton.setEnabled(true);
          positiveButton.setTextColor(getContext().getResources().getColor(com.huawei.holosens.R.color.blue_4));
        }
      }
    });
  }

  private void onPositiveClick(View view) {
    // With no listener set, a tap does nothing and the dialog stays open.
    if (listener != null) {
      listener.onConfirm();
    }
  }

  private void onNegativeClick(View view) {
    if (listener != null) {
      listener.onCancel();
    }
  }

  public final void initViews() {
    negativeButton = findViewById(R.id.btn_negative);
    positiveButton = findViewById(R.id.btn_positive);
    inputEdit = findViewById(R.id.login_device_name);
    // A null or empty content leaves the field as the layout defines it.
    if (!TextUtils.isEmpty(content)) {
      inputEdit.setText(content);
      inputEdit.setSelection(content.length());
    }
  }

  /**
   * Returns the current field text as a String, which the activity compares with the old name.
   */
  public String getInputText() {
    return inputEdit.getText().toString();
  }

  public ModifyDialog setOnClickBottomListener(OnClickBottomListener listener) {
    this.listener = listener;
    return this;
  }

  public interface OnClickBottomListener {

    void onCancel();

    void onConfirm();
  }
}
