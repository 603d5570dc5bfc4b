/*
 * Shows a license-agreement prompt in one of four layouts, chosen by the dialogType given to the
 * constructor. onCreate inflates the layout, blocks outside-touch dismissal and calls
 * updateContent, which fills the buttons and text for that type and wires both buttons to onClick.
 * The bracketed 《…》 part of the text becomes a blue clickable span through buildProtocolText.
 * Button taps report "negative" or "positive", and span taps report "title", all through the
 * single callback field, which must be set before the user can click.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.holosens.R;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 终端软件许可协议弹框
 *
 */
public class DeviceProtocolDialog extends Dialog implements View.OnClickListener {
    /**
     * 协议同意
     */
    public static final int AGREE_PROTOCOL = 1;
    /**
     * 协议不同意
     */
    public static final int DISAGREE_PROTOCOL = 2;
    /**
     * 无法跳转到协议详情
     */
    public static final int NOT_JUMP_PROTOCOL = 3;

    private final Context context;
    private final int dialogType;
    /**
     * Package-private so TitleClickSpan can call it directly. Neither onClick nor TitleClickSpan
     * checks it for null, so setCallback must be called before the dialog is shown.
     */
    Action1<String> callback;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param dialogType 弹框类型
     */
    public DeviceProtocolDialog(Context context, int dialogType) {
        super(context, R.style.TipDialog);
        this.context = context;
        this.dialogType = dialogType;
    }

    /**
     * 更新显示内容
     */
    private void updateContent() {
        Button negative = findViewById(R.id.negative);
        Button positive = findViewById(R.id.event_track_positive);
        TextView title = findViewById(R.id.title);
        TextView message = findViewById(R.id.message);

        // AGREE_PROTOCOL and NOT_JUMP_PROTOCOL hide the positive button and leave a single confirm
        // button. DISAGREE_PROTOCOL and the fallback branch keep both buttons.
        if (dialogType == AGREE_PROTOCOL) {
            positive.setVisibility(View.GONE);
            negative.setText(context.getString(R.string.dev_license_popup_confirm));

            title.setText(buildProtocolText(context.getString(R.string.protocol_agree_title)));
            // Without LinkMovementMethod the TextView does not route taps to the clickable span
            // set by buildProtocolText.
            title.setMovementMethod(LinkMovementMethod.getInstance());

            message.setText(context.getString(R.string.protocol_agree_content));
        } else if (dialogType == DISAGREE_PROTOCOL) {
            negative.setText(context.getString(R.string.cancel));
            positive.setText(context.getString(R.string.continue_edit));

            title.setText(buildProtocolText(context.getString(R.string.protocol_disagree_title)));
            title.setMovementMethod(LinkMovementMethod.getInstance());

            message.setText(context.getString(R.string.protocol_disagree_content));
        } else if (dialogType == NOT_JUMP_PROTOCOL) {
            positive.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            negative.setText(context.getString(R.string.dev_license_popup_confirm));

            // The title view is hidden in this mode, so the linked text goes into the message
            // view, and that view gets the movement method instead.
            SpannableString titleStr = buildProtocolText(context.getString(R.string.protocol_no_authority));
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setText(titleStr);
        } else {
            // Any dialogType other than 1, 2 or 3, such as 0, ends up here.
            negative.setText(context.getString(R.string.cancel));
            positive.setText(context.getString(R.string.continue_edit));
            title.setVisibility(View.GONE);
            message.setText(buildProtocolText(context.getString(R.string.protocol_content)));
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Both listeners are attached even when the positive button is hidden, which leaves it
        // harmless.
        findViewById(R.id.negative).setOnClickListener(this);
        findViewById(R.id.event_track_positive).setOnClickListener(this);
    }

    /**
     * Marks the text from the first 《 through the first 》 as clickable and blue; the +1 makes the
     * end include the closing bracket. For example, with 《 at index 4 and 》 at index 9, both spans
     * cover 4 up to 10 (exclusive). The content is expected to contain both brackets.
     */
    private SpannableString buildProtocolText(String content) {
        SpannableString spanStr = new SpannableString(content);
        int startPos = content.indexOf("《");
        int endPos = content.indexOf("》") + 1;
        spanStr.setSpan(new TitleClickSpan(this), startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(context.getColor(R.color.blue_4)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    public DeviceProtocolDialog setCallback(Action1<String> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The tapped view's id decides which word the callback receives. Dismissal is left to the
        // callback.
        if (v.getId() == R.id.negative) {
            callback.call("negative");
        } else if (v.getId() == R.id.event_track_positive) {
            callback.call("positive");
        } else {
            Timber.d("Unexpected position clicked");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_device_protocol);
        // Tapping outside does not close the dialog, so the user has to choose through a button.
        setCanceledOnTouchOutside(false);
        updateContent();
    }

    @Override
    public void show() {
        super.show();
    }
}
