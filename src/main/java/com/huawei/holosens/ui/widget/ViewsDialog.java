/*
 * A full-screen dialog for entering a name, with a title, a hint, an initial value, and confirm
 * and cancel buttons that report to an OnClickBottomListener. Callers set titleText, initialName,
 * hintText, limitEnabled and titleColor before the first show, because onCreate reads them once in
 * initViews. Button taps go through ViewsDialog$1 and ViewsDialog$2, which filter fast repeats
 * before calling the listener. Neither of them closes the dialog.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

public class ViewsDialog extends Dialog {
    public TextView negativeButton;
    public TextView positiveButton;
    public ClearEditText nameEditText;
    public TextView tipView;
    public OnClickBottomListener clickListener;
    public String titleText;
    public String initialName;
    public String hintText;
    /**
     * When true, a watcher cuts the name to 16 characters and shows the tip. When false, a
     * 20-character input filter limits entry instead and the watcher does nothing.
     */
    public boolean limitEnabled = true;
    /**
     * A colour resource id for the positive button's text. The default -1, or any value not above
     * zero, keeps the layout's colour.
     */
    public int titleColor = -1;
    public boolean cancelable = false;

    public ViewsDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    /**
     * Static getter through which the confirm and cancel listener classes reach the listener.
     */
    public static OnClickBottomListener getClickListener(ViewsDialog viewsDialog) {
        return viewsDialog.clickListener;
    }

    public static boolean isLimitEnabled(ViewsDialog viewsDialog) {
        return viewsDialog.limitEnabled;
    }

    public static ClearEditText getNameEditText(ViewsDialog viewsDialog) {
        return viewsDialog.nameEditText;
    }

    public final void initViews() {
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
        TextView title = findViewById(R.id.title);
        title.setText(titleText);
        nameEditText = findViewById(R.id.view_name);
        if (!limitEnabled) {
            nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        nameEditText.setText(initialName);
        nameEditText.setHint(hintText);
        tipView = findViewById(R.id.tip);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (limitEnabled) {
                    // Example: typing a 17th character cuts the text back to 16 and puts the
                    // cursor at the end. setText runs this watcher again with 16 characters, which
                    // resets the border, so showOverLimitTip must come after setText for the tip
                    // to stay visible.
                    if (nameEditText.getText().length() > 16) {
                        nameEditText.setText(nameEditText.getText().toString().substring(0, 16));
                        nameEditText.setSelection(16);
                        showOverLimitTip();
                    } else {
                        resetNameBorder();
                    }
                }
            }
        });

        if (titleColor > 0) {
            positiveButton.setTextColor(ResUtils.getColor(titleColor));
        }
    }

    /**
     * Hides the tip without removing its space and restores the normal edit border. This is the
     * opposite of showOverLimitTip.
     */
    public void resetNameBorder() {
        tipView.setVisibility(View.INVISIBLE);
        nameEditText.setBackground(ResUtils.getDrawable(R.drawable.shape_save_view_edit));
    }

    public void showOverLimitTip() {
        nameEditText.setBackground(ResUtils.getDrawable(R.drawable.view_over_limit_border));
        tipView.setVisibility(View.VISIBLE);
    }

    public final void bindClickListeners() {
        positiveButton.setOnClickListener(new ViewsDialog$1(this));
        negativeButton.setOnClickListener(new ViewsDialog$2(this));
    }

    /**
     * The layout must be set before initViews so findViewById works. initViews must run before
     * bindClickListeners, which needs the buttons it finds. The window fills the screen, and
     * touches outside it do not close the dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_view);
        WindowManager.LayoutParams windowManagerParams = getWindow().getAttributes();
        windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(windowManagerParams);
        setCanceledOnTouchOutside(false);
        initViews();
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Receives the dialog's button taps after fast-repeat filtering: onConfirm for the positive
     * button and onCancel for the negative one.
     */
    public interface OnClickBottomListener {
        void onConfirm();

        void onCancel();
    }
}
