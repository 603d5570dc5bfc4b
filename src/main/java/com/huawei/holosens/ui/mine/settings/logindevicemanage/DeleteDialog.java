/*
 * Confirmation dialog with a title and two buttons that passes taps to an OnClickBottomListener
 * and never dismisses itself, so the listener decides when it closes. Its views exist only after
 * onCreate, which runs the first time the dialog is shown. setTitleText stores the text so a title
 * set earlier is applied in initViews. setNegativeText, setPositiveTextColor and setTitleGravity
 * use the views directly, so they need the dialog to have been created first.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;

public class DeleteDialog extends Dialog {

  public TextView titleView;
  public TextView negativeButton;
  public TextView positiveButton;
  public DeleteDialog.OnClickBottomListener listener;
  /**
   * Title waiting to be applied if setTitleText is called before the views exist.
   */
  public String message;

  public DeleteDialog(@NonNull Context context) {
    super(context, R.style.UpdateDialog);
  }

  public DeleteDialog setTitleText(String message) {
    this.message = message;
    if (titleView != null) {
      titleView.setText(message);
    }
    return this;
  }

  public DeleteDialog setNegativeText(int r) {
    negativeButton.setText(r);
    return this;
  }

  public DeleteDialog setPositiveTextColor(int r) {
    // r is a colour resource id, resolved through Context.getColor.
    positiveButton.setTextColor(getContext().getColor(r));
    return this;
  }

  public DeleteDialog setTitleGravity(int gravity) {
    titleView.setGravity(gravity);
    return this;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Full screen width, height fitting the content.
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(lp);
    // Only outside touches are turned off; cancellation with the back key keeps the Dialog
    // default.
    setCanceledOnTouchOutside(false);
    initViews();
    bindClickListeners();
  }

  public final int getLayoutId() {
    return R.layout.dialog_delete;
  }

  public final void bindClickListeners() {
    positiveButton.setOnClickListener(this::onPositiveClick);
    negativeButton.setOnClickListener(this::onNegativeClick);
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
    titleView = findViewById(R.id.title);
    // A null or empty message leaves the layout's own title text in place.
    if (!TextUtils.isEmpty(message)) {
      titleView.setText(message);
    }
  }

  public DeleteDialog setOnClickBottomListener(DeleteDialog.OnClickBottomListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Both callbacks fire on button taps while the dialog stays open; implementers dismiss it
   * themselves.
   */
  public interface OnClickBottomListener {

    void onCancel();

    void onConfirm();
  }
}
