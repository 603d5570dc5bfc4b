/*
 * Lets the user pick which share powers to grant from a checkable list, then either hands the
 * choices back to the caller or sends them to the server. launch packs the power lists, the
 * UserPowerBean, the function type and pageType into the Intent. onCreate reads them back and
 * fills a FunctionAdapter, whose checked flags hold the selection. On confirm, pageType 0 returns
 * the adapter's list as the result. pageType 1 sends the checked ids, first asking for a password
 * unless one was entered recently, and finishes only on a 1000 response.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.SharePowerBean;
import com.huawei.holobase.bean.UpdateShareResponse;
import com.huawei.holobase.bean.UserPowerBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.home.share.adapter.FunctionAdapter;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.utils.ToastUtils;

/**
 * 选择分享权限
 */
public class CheckFuncActivity extends BaseActivity {
    public TopBarLayout topBar;
    public RecyclerView recyclerView;
    /**
     * Used only on the update path: it supplies receiver and share_detail_id, and updateShare2
     * returns without sending anything when it is null.
     */
    public UserPowerBean userPowerBean;
    public ArrayList<SharePowerBean> allPowers;
    /**
     * Powers not shown in the list; their checked flags are used as received, and their checked
     * ids are appended to every update request.
     */
    public ArrayList<SharePowerBean> otherPowers;
    public FunctionAdapter adapter;
    /**
     * 0 returns the selection to the caller and 1 submits it to the server; for any other value
     * the confirm button does nothing.
     */
    public int pageType;
    public PasswordInputDialog passwordDialog;
    /**
     * Tracks whether every visible row is checked; the select-all button flips it, and
     * updateSelectAllText recomputes it from the data.
     */
    public boolean allChecked;
    public String functionType;

    /**
     * The extra keys written here must match the ones read in readIntentExtras; the result reaches
     * the caller's onActivityResult under startCode.
     */
    public static void launch(Activity mContext, ArrayList<SharePowerBean> allPowers, ArrayList<SharePowerBean> otherPower, UserPowerBean userPowerBean, String functionType, int pageType, int startCode) {
        Intent intent = new Intent(mContext, CheckFuncActivity.class);
        intent.putParcelableArrayListExtra("allPowers", allPowers);
        intent.putParcelableArrayListExtra("otherPower", otherPower);
        intent.putExtra("user_power_bean", userPowerBean);
        intent.putExtra("functionType", functionType);
        intent.putExtra("pageType", pageType);
        mContext.startActivityForResult(intent, startCode);
    }

    public final void readIntentExtras() {
        // Read back as Serializable, so the bean must travel as a Serializable extra for this cast
        // to succeed.
        userPowerBean = (UserPowerBean) getIntent().getSerializableExtra("user_power_bean");
        allPowers = getIntent().getParcelableArrayListExtra("allPowers");
        otherPowers = getIntent().getParcelableArrayListExtra("otherPower");
        pageType = getIntent().getIntExtra("pageType", 0);
        functionType = getIntent().getStringExtra("functionType");
        // Any value other than "NORMAL" gets the smart-function title.
        if (functionType.equals("NORMAL")) {
            topBar.setTitle(R.string.str_share_base_function);
        } else {
            topBar.setTitle(R.string.str_share_smart_function);
        }
    }

    public final void initViews() {
        topBar.getmRightText().setOnClickListener(this);
        findViewById(R.id.tv_confirm_function).setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_function_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FunctionAdapter();
        // Registering the checkbox id is what routes taps on it to the child click listener below.
        adapter.addChildClickViewIds(R.id.cb_funciton);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {//注意，必须覆盖这个方法
                // The CheckBox has already toggled itself when this runs, so isChecked is the new
                // state. It is copied into the bean because rows are rebound from bean data.
                CheckBox cb = ((CheckBox) view);
                boolean isChecked = cb.isChecked();
                //在这里处理cb事件，注意：这里的position为在列表中的位置，并非是viewType

                CheckFuncActivity.this.adapter.getData().get(position).setChecked(isChecked);
                CheckFuncActivity.this.adapter.notifyDataSetChanged();

                // Runs after the bean is updated, so the select-all label reflects the new state.
                updateSelectAllText();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A tap on the row clicks its checkbox, so both kinds of tap go through the single
                // toggle handler above.
                view.findViewById(R.id.cb_funciton).performClick();
            }
        });
        recyclerView.setAdapter(adapter);
        // allPowers is shown as given, so its incoming checked flags become the initial selection.
        adapter.setList(allPowers);
        updateSelectAllText();
    }

    /**
     * Scans until it finds the first unchecked bean. A null or empty list leaves allChecked true,
     * so the button shows the cancel-all text. Example: flags [true, false, true] stop at index 1,
     * set false and show select-all.
     */
    public final void updateSelectAllText() {
        List<SharePowerBean> datas = adapter.getData();
        allChecked = true;
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (!datas.get(i).isChecked()) {
                    allChecked = false;
                    break;
                }
            }
        }
        if (allChecked) {
            topBar.setRightTextRes(R.string.check_all_cancel);
        } else {
            topBar.setRightTextRes(R.string.select_all);
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Flips the flag first, then forces every row to the new value.
                // updateSelectAllText then re-derives the flag from the data; for an empty list
                // this resets it to true.
                allChecked = !allChecked;
                List<SharePowerBean> powers = adapter.getData();
                if (powers != null && powers.size() > 0) {
                    for (int i = 0; i < powers.size(); i++) {
                        powers.get(i).setChecked(allChecked);
                    }
                }
                adapter.notifyDataSetChanged();
                updateSelectAllText();
                break;
            case R.id.tv_confirm_function:
                if (pageType == 0) {
                    Intent intent = new Intent();
                    // The adapter's beans, with their checked flags, go back as the result;
                    // nothing is sent to the server on this path.
                    intent.putParcelableArrayListExtra("share_powers", (ArrayList<SharePowerBean>) adapter.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (pageType == 1) {//修改分享
                    long nowTime = System.currentTimeMillis();
                    // Defaulting to 0 means that when no time was ever saved, the check
                    // fails and the password dialog is shown.
                    long savedTime = LocalStore.INSTANCE.getLong("share_password_time", 0L);
                    // 上次输入密码后15分钟内无需再次输入
                    if (savedTime + 15 * 60 * 1000 - 10 * 1000 >= nowTime) {
                        // Inside the window the request goes without a password, and the empty
                        // string keeps the password field out of the body. The window is 900000 ms
                        // minus a 10000 ms margin, so a time saved 890000 ms ago passes and one
                        // saved 890001 ms ago does not.
                        updateShare2("");
                    } else {
                        showPasswordDialog();
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_func);

        topBar = getTopBar();
        topBar.initTopBar(R.drawable.selector_back_icon, -1, R.string.str_share_base_function, this);
        topBar.setRightTextRes(R.string.select_all);

        // topBar must be assigned before this call, because it sets the title. The extras must be
        // read before initViews hands allPowers to the adapter.
        readIntentExtras();

        initViews();
    }

    /**
     * The dialog is built once and then reused; later calls only show it again, with the same
     * listener.
     */
    public final void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(mContext);
            passwordDialog.setTitleText(getResources().getString(R.string.share_by_password_title));
            passwordDialog.setCanceledOnTouchOutside(false);
            passwordDialog.setListener(new PasswordInputDialog.PasswordDialogListener() {
                @Override
                public void onPositiveClick() {
                    // Empty input and whitespace-only input get different toasts. A password that
                    // passes both checks is sent untrimmed.
                    if (TextUtils.isEmpty(passwordDialog.getPassword())) {
                        ToastUtils.showToastRes(mContext, R.string.input_password);
                        return;
                    } else {
                        if (TextUtils.isEmpty(passwordDialog.getPassword().trim())) {
                            ToastUtils.showToastRes(mContext, R.string.input_space_tip);
                            return;
                        }
                    }
                    // The dialog stays open while the request runs. It is dismissed on success, or
                    // shows an error for code 21038.
                    updateShare2(passwordDialog.getPassword());
                }

                @Override
                public void onNegativeClick() {
                    passwordDialog.dismiss();
                }
            });
        }
        passwordDialog.show();
    }

    /**
     * Sends a body with receiver, share_detail_id, the combined checked power ids, the password
     * when non-empty, and token headers. It is addressed to the logged-in user's id.
     */
    public final void updateShare2(final String password) {
        if (userPowerBean == null) {
            return;
        }
        BaseRequestParam body = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("receiver", userPowerBean.getReceiver());
        params.put("share_detail_id", userPowerBean.getShare_detail_id());
        params.put("power_ids", getSelectedPowerIds());
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        body.putAll(params);
        body.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(CheckFuncActivity.this).updateShare(body, getLoginUserId()).subscribe(new Action1<ResponseData<UpdateShareResponse>>() {
            @Override
            public void call(ResponseData<UpdateShareResponse> shareResponse) {
                // Code 1000 is the only response that closes the screen. It dismisses the dialog,
                // posts a MsgEvent with tag 24 on the default EventBus, and returns the
                // UpdateShareResponse under share_update_response.
                if (shareResponse.getCode() == 1000) {
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }

                    MsgEvent event = new MsgEvent();
                    event.setMsgTag(24);
                    EventBus.getDefault().post(event);

                    UpdateShareResponse response = shareResponse.getData();
                    Intent intent = new Intent();
                    intent.putExtra("share_update_response", response);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (shareResponse.getCode() == 21038) {
                    if (passwordDialog != null) {
                        passwordDialog.showPasswordError();
                    }
                } else if (shareResponse.getCode() == 21016) {

                } else {
                    // Any remaining code shows the ErrorUtil message for that code, but only when
                    // the message is non-empty.
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(shareResponse.getCode()));
                }
            }
        });
    }

    /**
     * Checked ids from the visible list come first, then checked ids from otherPowers, each in
     * list order. Example: visible ids 1, 2, 3 with only 2 checked, plus a checked otherPowers id
     * 7, give [2, 7].
     */
    public final ArrayList<Integer> getSelectedPowerIds() {
        List<SharePowerBean> datas = adapter.getData();
        ArrayList<Integer> powerIds = new ArrayList<>();
        if (null != datas) {
            for (SharePowerBean sharePowerBean : datas) {
                if (sharePowerBean.isChecked()) {
                    powerIds.add(sharePowerBean.getPower_id());
                }
            }
        }
        if (otherPowers != null) {
            for (SharePowerBean sharePowerBean : otherPowers) {
                if (sharePowerBean.isChecked()) {
                    powerIds.add(sharePowerBean.getPower_id());
                }
            }
        }
        return powerIds;
    }

    public String getLoginUserId() {
        String userId = "";
        String accountInfo = LocalStore.INSTANCE.getString("account_info");
        // Gson returns null for a null or empty JSON string, so the id falls back to the empty
        // string when no account info is stored.
        AccountInfoBean accountInfoBean = new Gson().fromJson(accountInfo, AccountInfoBean.class);
        if (accountInfoBean != null) {
            userId = accountInfoBean.getUser_id();
        }
        return userId;
    }
}
