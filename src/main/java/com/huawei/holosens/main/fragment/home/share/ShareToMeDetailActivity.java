/*
 * Shows one channel that was shared to the current user and lets the user open its device details,
 * watch it live, view the granted permissions, or remove the share. onCreate reads the share bean
 * from the intent. initViews fills the header image and texts from that bean and wires the click
 * listeners. loadShareDetail then fetches the share detail, keeps the entry for the current user
 * in userPower, and bindPowerTitles splits that entry's powers into basePowers and smartPowers.
 * Those two lists feed the permission screens, and userPower supplies the id that cancelShare
 * sends.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.CancelShareResponse;
import com.huawei.holobase.bean.ChannelShareDetailResponse;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.NewShareReceiveChannelBean;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holobase.bean.SharePowerBean;
import com.huawei.holobase.bean.UserPowerBean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.main.fragment.device.DevEditActivity;
import com.huawei.holosens.view.OptionItemView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.main.fragment.home.ChannelImageUtils;
import com.huawei.holosens.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * 共享给我的结果页面
 *
 */
public class ShareToMeDetailActivity extends BaseActivity {

    /**
     * Passed in under the extra key "share_receive_bean". onCreate and initViews dereference it
     * without a null check, so every caller must supply it.
     */
    private NewShareReceiveChannelBean shareReceiveBean;

    private View deviceInfoView;

    private ImageView titleImage;
    private TextView channelNameText;
    private TextView senderText;
    private TextView powersText;

    private OptionItemView baseFunctionItem, smartFunctionItem;
    private View smartContainer;

    private TextView toLiveText, deleteShareText;

    /**
     * Holds the last successful detail response. userPower is the entry in it whose user id equals
     * the current user's, and it stays null until the response arrives or if no entry matches;
     * bindPowerTitles and cancelShare both return early while it is null.
     */
    private ChannelShareDetailResponse channelShareDetail;
    private UserPowerBean userPower;

    /**
     * Both lists are filled by bindPowerTitles and handed to ShareToMeFuncActviity; they stay
     * empty until the detail loads, so an early tap opens an empty list.
     */
    private ArrayList<SharePowerBean> basePowers = new ArrayList<>();
    private ArrayList<SharePowerBean> smartPowers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_me_detail);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.detail, this);

        shareReceiveBean = (NewShareReceiveChannelBean) getIntent().getParcelableExtra("share_receive_bean");

        // initViews must run first because the asynchronous callback in loadShareDetail writes
        // into views that initViews looks up.
        initViews();
        shareReceiveBean.toString();
        loadShareDetail();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        deviceInfoView = findViewById(R.id.ll_device_info);
        deviceInfoView.setOnClickListener(this);

        // 设置title头图
        titleImage = findViewById(R.id.iv_share_to_me_detail_title);
        // Cached scene snapshot path, for example device "D1" and channel "2" give SCENE_PATH +
        // "D1_2.jpg".
        String scenePath = AppConsts.SCENE_PATH + shareReceiveBean.getDevice_id() + "_" + shareReceiveBean.getChannel_id() + ".jpg";
        File file = new File(scenePath);
        if (file.exists()) {
            // The local file is loaded with both Glide caches off, so a newer snapshot written to
            // the same path is read from disk instead of being served from a cached copy.
            Glide.with(this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.icon_home_fave_bg_default).into(titleImage);
        } else if (!TextUtils.isEmpty(ChannelImageUtils.getThumbnailUrl(shareReceiveBean.getDevice_id(), shareReceiveBean.getChannel_id()))) {
            // With no local file the remote thumbnail URL is used; when that is empty too, the
            // default image is set directly.
            Glide.with(this).load(ChannelImageUtils.getThumbnailUrl(shareReceiveBean.getDevice_id(), shareReceiveBean.getChannel_id()))
                    .placeholder(R.mipmap.icon_home_fave_bg_default).into(titleImage);
        } else {
            titleImage.setImageResource(R.mipmap.icon_home_fave_bg_default);
        }

        // 设置文字
        channelNameText = findViewById(R.id.tv_tip1);
        senderText = findViewById(R.id.tv_tip2);
        powersText = findViewById(R.id.tv_tip3);

        channelNameText.setText(shareReceiveBean.getChannel_name());
        senderText.setText(getString(R.string.share_to_me_tips_from, shareReceiveBean.getSender()));

        // Joined with a full-width comma, e.g. ["A", "B"] gives "A，B"; String.join needs API 26,
        // and the method suppresses the NewApi lint check.
        powersText.setText(String.join("，", shareReceiveBean.getPowers()));

        // 点击来看通道权限
        baseFunctionItem = findViewById(R.id.oiv_share_base_function);
        baseFunctionItem.setOnClickListener(this);
        smartFunctionItem = findViewById(R.id.oiv_share_smart_function);
        smartFunctionItem.setOnClickListener(this);
        smartContainer = findViewById(R.id.ll_smart);

        // 来看和删除
        toLiveText = findViewById(R.id.tv_to_live);
        deleteShareText = findViewById(R.id.tv_delete_share);

        toLiveText.setOnClickListener(this);
        deleteShareText.setOnClickListener(this);
    }

    /**
     * Sends the detail request with only the token header; device and channel go in the query
     * string and the user id goes in the path.
     */
    private void loadShareDetail() {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AccountInfoBean accountInfo = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        // Without stored account info the user id becomes empty, which yields
        // "/v1/udms//shares/detail".
        String urlPath = "/v1/udms/{user_id}/shares/detail".replace("{user_id}", accountInfo != null ? accountInfo.getUser_id() : "");
        String urlParamPath = "device_id=" + shareReceiveBean.getDevice_id() + "&channel_id=" + shareReceiveBean.getChannel_id();
        String url = urlPath + "?" + urlParamPath;

        AppImpl.getInstance(this)
                .getChannelShareDetail(url, requestParam)
                .subscribe(new Action1<ResponseData<ChannelShareDetailResponse>>() {
                    @Override
                    public void call(ResponseData<ChannelShareDetailResponse> response) {
                        // Code 1000 takes the data branch. Code 21016 is ignored silently, and any
                        // other code shows the mapped error message as a toast.
                        if (response.getCode() == 1000) {
                            channelShareDetail = response.getData();
                            if (channelShareDetail != null) {
                                List<UserPowerBean> userPowers = channelShareDetail.getUser_power_list();
                                if (userPowers != null && userPowers.size() > 0) {
                                    // The loop does not stop at the first match, so if several
                                    // entries carry the current user's id, the last one is kept.
                                    for (UserPowerBean power : userPowers) {
                                        if (power.getUser_id().equals(getCurrentUserId())) {
                                            userPower = power;
                                        }
                                    }
                                    // Runs whenever the list is non-empty, even if no entry
                                    // matched; in that case bindPowerTitles returns at once
                                    // because userPower is null.
                                    bindPowerTitles();
                                }
                            }
                        } else if (response.getCode() != 21016) {
                            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                    }
                });
    }

    /**
     * Parses the stored account JSON on each call and returns an empty string when none is stored.
     */
    public String getCurrentUserId() {
        AccountInfoBean accountInfo = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        return accountInfo != null ? accountInfo.getUser_id() : "";
    }

    @SuppressLint("NewApi")
    private void bindPowerTitles() {
        if (userPower == null) {
            return;
        }

        List<SharePowerBean> list = userPower.getPowers();
        if (list == null || list.size() <= 0) {
            return;
        }

        for (SharePowerBean power : list) {
            if (power.isBasePower()) {
                basePowers.add(power);
            } else {
                smartPowers.add(power);
            }
        }

        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < basePowers.size(); i++) {
            stringList.add(basePowers.get(i).getPower_name_cn());
        }
        // Joined with an ASCII comma, e.g. base names "X" and "Y" give the title "X,Y".
        baseFunctionItem.setTitle(String.join(",", stringList));

        // The same list is reused for the smart names, so its size afterwards is the smart count
        // that drives the visibility below.
        stringList.clear();
        for (int i = 0; i < smartPowers.size(); i++) {
            stringList.add(smartPowers.get(i).getPower_name_cn());
        }
        smartFunctionItem.setTitle(String.join(",", stringList));

        smartContainer.setVisibility(stringList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: // 返回
                onBackPressed();
                break;
            case R.id.ll_device_info: // 查看设备详情
                Intent devInfoIntent = new Intent(this, DevEditActivity.class);
                // The device screen is opened read-only through the "only_look_up" extra; the
                // channel name is passed as the device name.
                DevBean devBean = new DevBean(this.shareReceiveBean.getDevice_id(), this.shareReceiveBean.getChannel_name(), this.shareReceiveBean.getDevice_type(), 1, 1);
                devInfoIntent.putExtra("dev_bean", devBean);
                devInfoIntent.putExtra("only_look_up", true);
                devInfoIntent.putExtra("edit_from_dev", true);
                startActivity(devInfoIntent);
                break;
            case R.id.tv_to_live: // 来看
                List<PlayBean> playBeans = new ArrayList<>();
                // The first PlayBean argument is 0 for NVR devices and 1 for all other types. The
                // player is opened with one window (span 1) showing item 0.
                playBeans.add(new PlayBean(!DeviceType.isNvr(shareReceiveBean.getDevice_type()) ? 1 : 0, shareReceiveBean.getDevice_id(),
                        shareReceiveBean.getChannel_id(), shareReceiveBean.getDevice_name(), true));
                Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                // The play list travels as a JSON string rather than as a parcelable.
                intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeans));
                intent.putExtra("span_count", 1);
                intent.putExtra("select_no", 0);
                startActivity(intent);
                break;
            case R.id.tv_delete_share: // 删除分享
                // The negative button is the destructive red "delete" and only it calls
                // cancelShare; the positive "think again" just closes the dialog.
                TipDialog tipDialog = new TipDialog(mActivity);
                tipDialog.setTitle(getResources().getString(R.string.tips_delete_share_title))
                        .setMessage(getString(R.string.tips_delete_share_msg))
                        .setNegativeText(getString(R.string.delete))
                        .setNegativeColor(R.color.red)
                        .setPositiveText(getString(R.string.think_again))
                        .setPositiveColor(R.color.text_gray_5)
                        .setHideButtons(false)
                        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                tipDialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick() {
                                tipDialog.dismiss();
                                cancelShare();
                            }
                        }).show();
                break;
            case R.id.oiv_share_base_function: // 点击来看功能权限
                // These type strings pick the title in ShareToMeFuncActviity, which checks only
                // for "NORMAL", so any other value gets the smart title.
                ShareToMeFuncActviity.start(this, basePowers, "NORMAL");
                break;
            case R.id.oiv_share_smart_function: // 点击来看智能权限
                ShareToMeFuncActviity.start(this, smartPowers, "INTELIGENT");
                break;
        }
    }

    /**
     * Does nothing until userPower is set. The request carries at most one id in
     * "share_detail_ids", and the list is empty when the entry has no detail id.
     */
    private void cancelShare() {
        if (userPower == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        if (userPower.getShare_detail_id() != null) {
            list.add(userPower.getShare_detail_id());
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("share_detail_ids", list);
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(this)
                .cancelOrDeleteShares(requestParam, getCurrentUserId())
                .subscribe(new Action1<ResponseData<CancelShareResponse>>() {
                    @Override
                    public void call(ResponseData<CancelShareResponse> response) {
                        if (response.getCode() == 1000) {
                            // The share counts as removed only when failed_num is 0. Event tag 23
                            // is then posted on EventBus and the screen closes; with any failures
                            // the screen stays open and nothing is shown.
                            if (response.getData().getFailed_num() == 0) {
                                // 成功
                                MsgEvent event = new MsgEvent();
                                event.setMsgTag(23);
                                EventBus.getDefault().post(event);
                                finish();
                            }
                        } else if (response.getCode() != 21016) {
                            ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                    }
                });
    }
}
