/*
 * Provides a base FragmentActivity that draws its content under a transparent status bar, hides
 * the action bar and finishes at once if its intent is absent or its extras cannot be read. It
 * owns a single ProgressDialog. showProgress creates or updates that dialog, dismissProgress and
 * onDestroy release it, and showProgressOnUiThread posts the show call to the UI thread through
 * ShowProgressTask. showFragment adds or reveals a fragment in a given container, allowing state
 * loss.
 */
package com.huawei.hms.iapfull.pay.base;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.iapfull.util.LogUtil;

public class BaseActivity2 extends FragmentActivity {

	/**
	 * wait system server response progress dialog
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * dismiss progress dialog
	 */
	public void dismissProgress() {
		// While finishing, the dialog is left alone; onDestroy dismisses it later.
		if (this.isFinishing()) {
			return;
		}
		if (null != progressDialog) {
			progressDialog.dismiss();
			// Clearing the reference makes isProgressShowing false, so the next showProgress
			// builds a fresh dialog.
			progressDialog = null;
		}
	}

	public void showProgressOnUiThread(String msg) {
		// The dialog shown this way cannot be canceled and has no cancel listener.
		runOnUiThread(new ShowProgressTask(this, msg));
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		getWindow().setStatusBarColor(0x00000000);
		// setSystemUiVisibility replaces the flags rather than adding to them, so after this call
		// the window has fullscreen layout with dark status bar icons, without LAYOUT_STABLE.
		getWindow().getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		// hide the action bar
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.hide();
		}

		// finish when the intent is missing or its extras cannot be read
		boolean hasAnything = true;
		Intent temp = super.getIntent();
		if (temp != null) {
			try {
				// Reading any extra makes the intent unparcel its extras bundle, so malformed
				// extras throw here rather than later.
				temp.getStringExtra("ANYTHING");
				hasAnything = false;
			} catch (Exception e) {
				hasAnything = true;
			}
		}
		LogUtil.i("UIUtil", "checkIntent4DDOS: " + hasAnything);
		if (hasAnything) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing before the window goes away avoids a leaked-window error.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Shows a progress dialog, or updates the one already showing.
	 * @param context
	 * 显示进度框的Activity。
	 * @param message
	 * 进度框中显示的信息。
	 * @param cancelable
	 * <p>Whether the dialog can be canceled with the back key.
	 * @param cancelListener
	 * <p>An object that listens for whether the dialog is canceled.
	 */
	public static void showProgress(BaseActivity2 context, String message, boolean cancelable,
		final DialogInterface.OnCancelListener cancelListener) {
		if (context.isFinishing()) {
			return;
		}

		// An already showing dialog is reused: only its message and cancel settings change. When
		// the listener passed is null, the previous listener stays in place.
		if (context.isProgressShowing() && null != context.progressDialog) {
			context.progressDialog.setMessage(message);
			context.progressDialog.setCanceledOnTouchOutside(false);
			context.progressDialog.setCancelable(cancelable);
			if (null != cancelListener) {
				context.progressDialog.setOnCancelListener(cancelListener);
			}
			return;
		}

		// Any earlier dialog that is no longer showing is replaced, not reused.
		context.progressDialog = new ProgressDialog(context);
		context.progressDialog.setMessage(message);
		context.progressDialog.setCanceledOnTouchOutside(false);
		context.progressDialog.setCancelable(cancelable);
		if (null != cancelListener) {
			context.progressDialog.setOnCancelListener(cancelListener);
		}
		context.progressDialog.show();
	}

	public boolean isProgressShowing() {
		if (progressDialog != null && progressDialog.isShowing()) {
			return true;
		}
		return false;
	}

	public void showFragment(Fragment toFragment, int layoutResId, boolean isAddToBackStack) {
		if (toFragment == null) {
			LogUtil.e("BaseActivity", "showFragment: toFragment is null");
			return;
		}
		if (this.isFinishing()) {
			new StringBuilder().append("BaseActivity").append(" ").append("showFragment is finish");
			return;
		}
		try {
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			LogUtil.i("BaseActivity", "showFragment，isAdded： " + toFragment.isAdded());
			// A fragment already added is only shown, so calling this twice does not add it twice.
			if (!toFragment.isAdded()) {
				transaction.add(layoutResId, toFragment);
			} else {
				transaction.show(toFragment);
			}
			// The flag only chooses between an immediate and a scheduled commit; neither branch
			// calls addToBackStack.
			if (isAddToBackStack) {
				transaction.commitNowAllowingStateLoss();
			} else {
				transaction.commitAllowingStateLoss();
			}
		} catch (IllegalStateException e) {
			LogUtil.e("BaseActivity", "showFragment: IllegalStateException");
		}
	}


}
