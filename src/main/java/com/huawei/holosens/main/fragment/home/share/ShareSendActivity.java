/*
 * Screen that picks the receiver of a share and then either passes on to the permission step or
 * moves an existing share. onCreate reads the channels, the share id, the powers and a preset
 * receiver from the Intent, and the contact button fetches a number from ContactActviity into the
 * input. For an existing share, onClick asks for the share password through PasswordInputDialog
 * unless one was entered recently. updateShare then sends the receiver and the checked power ids
 * and, on success, posts a MsgEvent and returns the server's answer.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.SharePowerBean;
import com.huawei.holobase.bean.UpdateShareResponse;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.home.share.bean.ShareChannelTransBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * Who a share goes to: the account typed in or picked from the contacts. A new share of the
 * channels in "share_data" goes on to SharePermissionActivity; with "share_id" the existing share
 * is moved to the account, keeping the checked "share_powers", and the server's
 * UpdateShareResponse comes back as "share_update_response".
 */
public class ShareSendActivity extends BaseActivity {
    /**
     * Request code that ties the contact pick to onActivityResult.
     */
    private static final int REQUEST_CONTACT = 100;

    private ArrayList<ShareChannelTransBean> channels;

    private String shareId;

    /**
     * Powers of the existing share; only the checked ones are sent in updateShare.
     */
    private List<SharePowerBean> powers;

    private EditText receiverInput;

    /**
     * Built anew by each showPasswordDialog; it stays null when the password step is skipped,
     * hence the null checks in updateShare.
     */
    private PasswordInputDialog passwordDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_send);
        getTitleBar().setup(R.drawable.selector_back_icon, -1, R.string.share, this);
        Intent intent = getIntent();
        channels = intent.getParcelableArrayListExtra("share_data");
        shareId = intent.getStringExtra("share_id");
        powers = intent.getParcelableArrayListExtra("share_powers");
        receiverInput = findViewById(R.id.edt_share_receiver);
        // Fills the input with a receiver the caller may pass in.
        receiverInput.setText(intent.getStringExtra("share_receiver"));
        findViewById(R.id.tv_share_contact).setOnClickListener(this);
        findViewById(R.id.tv_share_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.tv_share_contact) {
            startActivityForResult(new Intent(this, ContactActviity.class), REQUEST_CONTACT);
        } else if (id == R.id.tv_share_next) {
            // Surrounding spaces are trimmed, and an empty receiver stops here with a toast.
            String receiver = receiverInput.getText().toString().trim();
            if (TextUtils.isEmpty(receiver)) {
                ToastUtils.showToastRes(this, R.string.input_phone);
                return;
            }
            // No share id means a new share: the channels and the receiver go on to
            // SharePermissionActivity, and this screen stays open.
            if (TextUtils.isEmpty(shareId)) {
                Intent intent = new Intent(this, SharePermissionActivity.class);
                intent.putParcelableArrayListExtra("share_data", channels);
                intent.putExtra("share_receiver", receiver);
                startActivity(intent);
                return;
            }
            // As in CheckFuncActivity: a password entered within the last 15 minutes (less 10 s)
            // is not asked for again.
            long now = System.currentTimeMillis();
            // The window ends 15 × 60 × 1000 − 10 × 1000 = 890,000 ms after the stored time. With
            // no stored time the default 0 lies far in the past, so the dialog is shown.
            if (LocalStore.INSTANCE.getLong("share_password_time", 0L) + 15 * 60 * 1000 - 10 * 1000 >= now) {
                // An empty password leaves the "password" key out of the request.
                updateShare(receiver, "");
            } else {
                showPasswordDialog(receiver);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ContactActviity answers with result code 1.
        if (requestCode == REQUEST_CONTACT && resultCode == 1 && data != null) {
            receiverInput.setText(data.getStringExtra("selectedContact"));
        }
    }

    private void showPasswordDialog(String receiver) {
        passwordDialog = new PasswordInputDialog(mContext);
        passwordDialog.setTitleText(getResources().getString(R.string.share_by_password_title));
        // A touch outside does not close the dialog; the negative button and a successful update
        // do.
        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.setListener(new PasswordInputDialog.PasswordDialogListener() {
            @Override
            public void onPositiveClick() {
                // An empty password gets one toast and a password of only spaces gets another; the
                // password is sent as typed, untrimmed.
                if (TextUtils.isEmpty(passwordDialog.getPassword())) {
                    ToastUtils.showToastRes(mContext, R.string.input_password);
                } else if (TextUtils.isEmpty(passwordDialog.getPassword().trim())) {
                    ToastUtils.showToastRes(mContext, R.string.input_space_tip);
                } else {
                    updateShare(receiver, passwordDialog.getPassword());
                }
            }

            @Override
            public void onNegativeClick() {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    private void updateShare(String receiver, String password) {
        // Ids of the checked powers only; with no powers the list is sent empty.
        ArrayList<Integer> powerIds = new ArrayList<>();
        if (powers != null) {
            for (SharePowerBean power : powers) {
                if (power.isChecked()) {
                    powerIds.add(power.getPower_id());
                }
            }
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("receiver", receiver);
        params.put("share_detail_id", shareId);
        params.put("power_ids", powerIds);
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        BaseRequestParam body = new BaseRequestParam();
        body.putAll(params);
        body.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AccountInfoBean accountInfo = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        String userId = accountInfo == null ? "" : accountInfo.getUser_id();
        AppImpl.getInstance(this).updateShare(body, userId).subscribe(new Action1<ResponseData<UpdateShareResponse>>() {
            @Override
            public void call(ResponseData<UpdateShareResponse> response) {
                // 1000 is taken as success: the dialog closes, and the no-password window restarts
                // only when a password was actually sent, so updates made within the window do not
                // extend it.
                if (response.getCode() == 1000) {
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(password)) {
                        LocalStore.INSTANCE.putLong("share_password_time", System.currentTimeMillis());
                    }
                    // Posts a MsgEvent tagged 24 on the default EventBus before returning the
                    // response to the caller with RESULT_OK.
                    MsgEvent event = new MsgEvent();
                    event.setMsgTag(24);
                    EventBus.getDefault().post(event);
                    Intent intent = new Intent();
                    intent.putExtra("share_update_response", response.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (response.getCode() == 21038) {
                    if (passwordDialog != null) {
                        passwordDialog.showPasswordError();
                    }
                } else if (response.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }
}
