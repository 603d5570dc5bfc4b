/*
 * Shows and edits one existing share of a channel with a single receiver. onCreate reads the
 * receiver's UserPowerBean and the shared channel from the intent, then starts three independent
 * requests: the receiver account lookup, and one power-list fetch for each function type (NORMAL
 * and INTELLIGENT). Each power-list callback marks the powers the receiver already holds and
 * stores the list in basePowers or smartPowers; updatePowerTitles then rebuilds both summary rows
 * from the two lists, so the rows fill in as responses arrive, in any order. The account and
 * function rows open child screens, and their RESULT_OK data carries the updated receiver, share
 * id and power ids, which are copied back into userPowerBean and the check flags. Cancelling the
 * share posts MsgEvent tag 23 on EventBus and closes the screen.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.CancelShareResponse;
import com.huawei.holobase.bean.NewShareSendChannelBean;
import com.huawei.holobase.bean.ReceiverAccountNumResponse;
import com.huawei.holobase.bean.SharePowerBean;
import com.huawei.holobase.bean.SharePowersResponse;
import com.huawei.holobase.bean.UpdateShareResponse;
import com.huawei.holobase.bean.UserPowerBean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.home.share.bean.ShareChannelTransBean;
import com.huawei.holosens.view.OptionItemView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;

public class EditShareActivity extends BaseActivity {

    /**
     * Powers of the NORMAL type, replaced as a whole by the load callback; starting as an empty
     * list lets updatePowerTitles and getAllPowers run before any response has arrived.
     */
    private ArrayList<SharePowerBean> basePowers = new ArrayList<>();
    /**
     * Powers of the INTELLIGENT type, filled the same way as basePowers by the second load.
     */
    private ArrayList<SharePowerBean> smartPowers = new ArrayList<>();
    /**
     * Power ids the receiver holds when the screen opens, taken from userPowerBean in onCreate;
     * loadSharePowers uses them as the reference set for the initial check marks.
     */
    private List<SharePowerBean> powers;
    /**
     * The shared channel; its device fields are forwarded when the account row reopens the send
     * screen.
     */
    private NewShareSendChannelBean shareChannelBean;
    /**
     * Receiver record, updated in place after the account lookup and after a child screen returns,
     * so later clicks and cancelShare see the latest receiver and share_detail_id.
     */
    private UserPowerBean userPowerBean;

    private TextView cancelShareView;
    private OptionItemView accountOption;
    private OptionItemView baseFunctionOption;
    private OptionItemView smartFunctionOption;

    /**
     * The two extra keys must match the ones read back in onCreate.
     */
    public static void start(Activity activity, UserPowerBean userPowerBean, NewShareSendChannelBean shareChannelBean) {
        Intent intent = new Intent(activity, EditShareActivity.class);
        intent.putExtra("user_power_bean", userPowerBean);
        intent.putExtra("share_data", shareChannelBean);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_share);
        getTitleBar().setup(R.drawable.selector_back_icon, -1, R.string.str_edit_share_title, this);
        Intent intent = getIntent();
        // Both extras are required: userPowerBean is dereferenced two lines below.
        shareChannelBean = (NewShareSendChannelBean) intent.getSerializableExtra("share_data");
        userPowerBean = (UserPowerBean) intent.getSerializableExtra("user_power_bean");
        powers = userPowerBean.getPowers();
        // Views are bound before the loads start because the load callbacks set titles on these
        // views.
        initViews();
        loadAccountInfo();
        // These two requests are independent and may finish in either order; each callback fills
        // its own list and then redraws both titles.
        loadSharePowers("NORMAL");
        loadSharePowers("INTELLIGENT");
    }

    private void initViews() {
        cancelShareView = findViewById(R.id.tv_cancel_share);
        accountOption = findViewById(R.id.oiv_share_account);
        baseFunctionOption = findViewById(R.id.oiv_share_base_function);
        smartFunctionOption = findViewById(R.id.oiv_share_smart_function);
        // All four views route clicks to this activity's onClick, which switches on the view id.
        cancelShareView.setOnClickListener(this);
        accountOption.setOnClickListener(this);
        baseFunctionOption.setOnClickListener(this);
        smartFunctionOption.setOnClickListener(this);
    }

    /**
     * Fetches the grantable powers for one function type and marks each power as checked when its
     * id appears among the receiver's current powers.
     */
    private void loadSharePowers(String functionType) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> maps = new LinkedHashMap<>();
        // The map is empty, so no body fields are sent; the function type travels in the query
        // string.
        param.putAll(maps);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String userId = getCurrentUserId();
        // Example: user id u1 and type NORMAL give /v1/udms/u1/shares/powers?function_type=NORMAL;
        // with no stored account info the id segment is empty.
        String url = "/v1/udms/{user_id}/shares/powers".replace("{user_id}", userId) + "?" + "function_type=" + functionType;
        AppImpl.getInstance(this).getSharePowers(url, param).subscribe(new Action1<ResponseData<SharePowersResponse>>() {
            @Override
            @SuppressLint("NewApi")
            public void call(ResponseData<SharePowersResponse> shareChannelResponseDatas) {
                // Code 1000 is handled as success; code 21016 is dropped silently, and any other
                // code shows the mapped error text.
                if (shareChannelResponseDatas.getCode() == 1000) {
                    SharePowersResponse data = shareChannelResponseDatas.getData();
                    ArrayList<SharePowerBean> powers = null;
                    if (data != null) {
                        powers = (ArrayList<SharePowerBean>) data.getPowers();
                        // A missing or empty list leaves the previous list and the titles
                        // untouched.
                        if (powers != null && powers.size() > 0) {
                            // mark the powers already granted to this receiver
                            for (int i = 0; i < powers.size(); i++) {
                                // A power is checked when any held power has the same id. Example:
                                // held ids 3 and 7 against a response of 3, 5, 7 check 3 and 7 and
                                // clear 5.
                                boolean match = false;
                                for (int j = 0; j < EditShareActivity.this.powers.size(); j++) {
                                    if (powers.get(i).getPower_id() == EditShareActivity.this.powers.get(j).getPower_id()) {
                                        match = true;
                                        break;
                                    }
                                }
                                powers.get(i).setChecked(match);
                            }
                            // A type other than the two known values gets its check marks but is
                            // stored nowhere.
                            if (functionType.equals("NORMAL")) {
                                EditShareActivity.this.basePowers = powers;
                            } else if (functionType.equals("INTELLIGENT")) {
                                EditShareActivity.this.smartPowers = powers;
                            }
                            updatePowerTitles();
                        }
                    }
                } else if (shareChannelResponseDatas.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(EditShareActivity.this.mActivity, ErrorUtil.INSTANCE.getErrorMessage(shareChannelResponseDatas.getCode()));
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void updatePowerTitles() {
        List<String> baseList = new ArrayList<>();
        for (int i = 0; i < basePowers.size(); i++) {
            if (basePowers.get(i).isChecked()) {
                baseList.add(basePowers.get(i).getPower_name_cn());
            }
        }
        baseFunctionOption.setTitle(String.join(",", baseList));
        // The same list is reused for the smart names, so it is cleared first.
        baseList.clear();
        for (int i = 0; i < smartPowers.size(); i++) {
            if (smartPowers.get(i).isChecked()) {
                baseList.add(smartPowers.get(i).getPower_name_cn());
            }
        }
        String smartText = String.join("，", baseList);
        if (TextUtils.isEmpty(smartText)) {
            smartText = getString(R.string.tips_please_select);
        } else {
            smartText = String.join("，", baseList);
        }
        smartFunctionOption.setTitle(smartText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                UpdateShareResponse response = (UpdateShareResponse) data.getSerializableExtra("share_update_response");
                accountOption.setTitle(response.getReceiver());
                userPowerBean.setReceiver(response.getReceiver());
                userPowerBean.setShare_detail_id(response.getShare_detail_id());
                int[] power_ids = response.getPower_ids();
                List<Integer> powers = new ArrayList<>();
                // Power ids are boxed into a list so that contains can test each bean's id.
                if (power_ids != null && power_ids.length > 0) {
                    for (int i = 0; i < power_ids.length; i++) {
                        powers.add(power_ids[i]);
                    }
                }
                // Example: ids [2, 9] check powers 2 and 9 in both lists and uncheck the rest. An
                // empty id array leaves every check flag as it was.
                if (powers.size() > 0) {
                    for (SharePowerBean bean : basePowers) {
                        bean.setChecked(powers.contains(bean.getPower_id()));
                    }
                    for (SharePowerBean bean : smartPowers) {
                        bean.setChecked(powers.contains(bean.getPower_id()));
                    }
                }
            }
            updatePowerTitles();
        }
    }

    /**
     * Builds a new list of base powers followed by smart powers, for the send screen; the list
     * holds the same bean references as the two fields.
     */
    private ArrayList<SharePowerBean> getAllPowers() {
        ArrayList<SharePowerBean> all = new ArrayList<>();
        all.addAll(basePowers);
        all.addAll(smartPowers);
        return all;
    }

    /**
     * Looks up the account of the receiver's user id and shows it on the account row.
     */
    private void loadAccountInfo() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> maps = new LinkedHashMap<>();
        param.putAll(maps);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        Gson gson = new Gson();
        AccountInfoBean info = gson.fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        String userId = info != null ? info.getUser_id() : "";
        // Example: user u1 and receiver user id r2 give v1/ums/u1/account?queried_user_id=r2.
        String url = "v1/ums/{user_id}/account".replace("{user_id}", userId) + "?" + "queried_user_id=" + userPowerBean.getUser_id();
        AppImpl.getInstance(this).getAccountNum(url, param).subscribe(new Action1<ResponseData<ReceiverAccountNumResponse>>() {
            @Override
            public void call(ResponseData<ReceiverAccountNumResponse> response) {
                // Only a successful response with data updates the receiver account.
                if (response.getCode() == 1000 && response.getData() != null) {
                    accountOption.setTitle(response.getData().getAccount());
                    userPowerBean.setReceiver(response.getData().getAccount());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回键
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.tv_cancel_share:
                // The cancel request is sent only after the user confirms; both buttons dismiss
                // the dialog first.
                TipDialog dialog = new TipDialog(mActivity);
                dialog.setTitle(getResources().getString(R.string.share_cancel_tip_new)).setHideButtons(false).setOnClickBottomListener(
                        new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                                cancelShare();
                            }

                            @Override
                            public void onNegativeClick() {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.oiv_share_account:
                // The send screen gets a one-channel list with that channel selected, plus the
                // current share id, every loaded power and the receiver.
                ArrayList<ShareChannelTransBean> channels = new ArrayList<>();
                channels.add(new ShareChannelTransBean(shareChannelBean.getDevice_id(),
                        shareChannelBean.getChannel_id(),
                        shareChannelBean.getDevice_type(),
                        shareChannelBean.getDevice_name(),
                        true));
                Intent intent = new Intent(this, ShareSendActivity.class);
                intent.putExtra("share_id", userPowerBean.getShare_detail_id());
                intent.putParcelableArrayListExtra("share_data", channels);
                intent.putParcelableArrayListExtra("share_powers", getAllPowers());
                intent.putExtra("share_receiver", userPowerBean.getReceiver());
                // Its RESULT_OK data is applied in onActivityResult.
                startActivityForResult(intent, 100);
                break;
            case R.id.oiv_share_base_function:
                // The list for the tapped row goes first and the other list second; the type
                // string and the request code tell the two rows apart.
                CheckFuncActivity.launch(this,
                        basePowers, smartPowers,
                        userPowerBean, "NORMAL",
                        1, 100);
                break;
            case R.id.oiv_share_smart_function:
                CheckFuncActivity.launch(this,
                        smartPowers, basePowers,
                        userPowerBean, "INTELLIGENT",
                        1, 101);
                break;
        }
    }

    /**
     * Asks the server to cancel this receiver's share by its share_detail_id. If it succeeds with
     * no failures, it notifies other screens through EventBus and closes.
     */
    private void cancelShare() {
        if (userPowerBean == null) {
            return;
        }
        List<String> shareIds = new ArrayList<>();
        // A null share id still sends the request, with an empty share_detail_ids list.
        if (userPowerBean.getShare_detail_id() != null) {
            shareIds.add(userPowerBean.getShare_detail_id());
        }
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> maps = new LinkedHashMap<>();
        maps.put("share_detail_ids", shareIds);
        param.putAll(maps);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).cancelOrDeleteShares(param, getCurrentUserId()).subscribe(new Action1<ResponseData<CancelShareResponse>>() {
            @Override
            public void call(ResponseData<CancelShareResponse> response) {
                if (response.getCode() == 1000) {
                    int failedNum = response.getData().getFailed_num();
                    // A success with a nonzero failed count shows nothing and keeps the screen
                    // open.
                    if (failedNum == 0) {
                        ToastUtils.showToastRes(EditShareActivity.this.mActivity, R.string.share_cancel_success);
                        MsgEvent msgEvent = new MsgEvent();
                        // -- 取消或删除共享
                        msgEvent.setMsgTag(23);
                        EventBus.getDefault().post(msgEvent);
                        EditShareActivity.this.finish();
                    }
                } else if (response.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(EditShareActivity.this.mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });

    }

    /**
     * Parses the stored account_info JSON with Gson. It returns an empty string when nothing is
     * stored, so URLs built from it get an empty id segment.
     */
    public String getCurrentUserId() {
        Gson gson = new Gson();
        AccountInfoBean info = gson.fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        return info != null ? info.getUser_id() : "";
    }

}
