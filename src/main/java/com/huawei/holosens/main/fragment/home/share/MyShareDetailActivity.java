/*
 * Shows who a single channel is shared with, and lets the owner cancel all of those shares at
 * once. onCreate reads the channel bean, binds the views, requests the share detail and registers
 * on EventBus. The detail callback sets the two count texts and fills the receiver rows with at
 * most three entries. Tapping a receiver opens EditShareActivity for that receiver, "show all"
 * opens the full receiver screen, and the add row opens ShareSendActivity for this channel.
 * MsgEvent tags 16, 23 and 24 trigger a reload, and a successful cancel posts tag 23 and finishes.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.CancelShareResponse;
import com.huawei.holobase.bean.ChannelShareDetailResponse;
import com.huawei.holobase.bean.NewShareSendChannelBean;
import com.huawei.holobase.bean.UserPowerBean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.home.share.adapter.MyShareDetailReceiverAdapter;
import com.huawei.holosens.main.fragment.home.share.bean.ShareChannelTransBean;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import org.greenrobot.eventbus.Subscribe;

public class MyShareDetailActivity extends BaseActivity {
    /**
     * The full receiver list from the last successful detail response, not only the rows shown;
     * cancelShares collects share ids from every entry here.
     */
    private ArrayList<UserPowerBean> receivers = new ArrayList<>();

    private NewShareSendChannelBean shareBean;

    private RecyclerView receiverList;
    private MyShareDetailReceiverAdapter receiverAdapter;
    private TextView countTipsView;
    private TextView deviceInfoView;
    private TextView shareCountView;
    private View showAllView;
    private View cancelShareView;
    private ChannelShareDetailResponse detailResponse;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static void start(Activity activity, NewShareSendChannelBean dataBean) {
        Intent intent = new Intent(activity, MyShareDetailActivity.class);
        intent.putExtra("share_send_bean", dataBean);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_detail);
        getTitleBar().setup(R.drawable.selector_back_icon, -1,
                R.string.home_share, this);
        shareBean = (NewShareSendChannelBean) getIntent().getSerializableExtra("share_send_bean");
        initViews();
        loadShareDetail();
        // Registration is undone in onDestroy so that the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        findViewById(R.id.ll_my_share_detail_add_share).setOnClickListener(this);
        deviceInfoView = findViewById(R.id.tv_device_info);
        // shareBean must be set before this call because the device row shows its channel name.
        deviceInfoView.setText(shareBean.getChannel_name());
        countTipsView = findViewById(R.id.tv_count_and_tips);
        shareCountView = findViewById(R.id.tv_share_detail_count);
        showAllView = findViewById(R.id.tv_show_all);
        cancelShareView = findViewById(R.id.tv_cancel_share);
        showAllView.setOnClickListener(this);
        cancelShareView.setOnClickListener(this);
        receiverList = findViewById(R.id.rc_my_share_detail_user_list);
        receiverList.setLayoutManager(new LinearLayoutManager(this));
        receiverList.setHasFixedSize(true);
        receiverAdapter = new MyShareDetailReceiverAdapter();
        receiverAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes the adapter's own list of at most three rows, so the
                // receiver passed on is the row that was tapped.
                EditShareActivity.start(MyShareDetailActivity.this, receiverAdapter.getItem(position), shareBean);
            }
        });
        receiverList.setAdapter(receiverAdapter);
        // The empty layout shows while the adapter has no items, including before the first
        // response arrives.
        receiverAdapter.setEmptyView(R.layout.layout_empty_message);
        receiverAdapter.setUseEmpty(true);
        receiverAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the share detail for this channel's device and channel ids, then refreshes the
     * counts and the receiver rows.
     */
    private void loadShareDetail() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> maps = new LinkedHashMap<>();
        param.putAll(maps);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        Gson gson = new Gson();
        AccountInfoBean info = gson.fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        String userId = info != null ? info.getUser_id() : "";
        String url = "/v1/udms/{user_id}/shares/detail".replace("{user_id}", userId);
        // Example: user u1, device d5 and channel 2 give
        // /v1/udms/u1/shares/detail?device_id=d5&channel_id=2.
        url += "?" + "device_id=" + shareBean.getDevice_id()
                + "&channel_id=" + shareBean.getChannel_id();
        AppImpl.getInstance(this).getChannelShareDetail(url, param).subscribe(new Action1<ResponseData<ChannelShareDetailResponse>>() {
            @Override
            public void call(ResponseData<ChannelShareDetailResponse> responseData) {
                if (responseData.getCode() == 1000) {
                    detailResponse = responseData.getData();
                    if (detailResponse != null) {
                        // Both texts format the total reported by the server rather than the size
                        // of the list.
                        countTipsView.setText(getString(R.string.my_share_tips_and_count, detailResponse.getTotal()));
                        shareCountView.setText(getString(R.string.my_share_detail_account, detailResponse.getTotal()));
                        receivers = (ArrayList<UserPowerBean>) detailResponse.getUser_power_list();
                        // A missing list leaves the previous rows and the "show all"
                        // visibility as they were.
                        if (receivers != null) {
                            // only the first three receivers are listed here
                            if (receivers.size() > 3) {
                                // Example: five receivers show the first three plus the show-all
                                // link; three or fewer show them all and hide the link.
                                showAllView.setVisibility(View.VISIBLE);
                                ArrayList<UserPowerBean> sendBeans = new ArrayList<>();
                                for (int i = 0; i < 3; i++) {
                                    sendBeans.add(receivers.get(i));
                                }
                                receiverAdapter.setList(sendBeans);
                            } else {
                                showAllView.setVisibility(View.GONE);
                                receiverAdapter.setList(receivers);
                            }
                        }
                    }
                } else if (responseData.getCode() == 22019) {
                    // Code 22019 closes the screen without a message; code 21016 is dropped
                    // silently, and other codes show the mapped error text.
                    finish();
                } else if (responseData.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(MyShareDetailActivity.this.mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent msgEvent) {
        int tag = msgEvent.getMsgTag();
        switch (tag) {
            // share list changed: reload
            case 16:
            case 23:
            case 24:
                loadShareDetail();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.tv_cancel_share:
                // Cancelling covers every receiver in the loaded list, and the request is sent
                // only after the user confirms.
                TipDialog dialog = new TipDialog(mActivity);
                dialog.setTitle(getResources().getString(R.string.share_cancel_tip_new)).setHideButtons(false).setOnClickBottomListener(
                        new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onNegativeClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                                cancelShares();
                            }
                        }).show();
                break;
            case R.id.tv_show_all:
                // Passes the channel bean on to the full receiver screen.
                MyShareDetailAllReceiverActivity.start(this, shareBean);
                break;
            // 去共享
            case R.id.ll_my_share_detail_add_share:
                // Unlike the edit screen, no share id, powers or receiver are sent here, and no
                // result is awaited.
                Intent intent = new Intent(this, ShareSendActivity.class);
                ArrayList<ShareChannelTransBean> channels = new ArrayList<>();
                channels.add(new ShareChannelTransBean(shareBean.getDevice_id(),
                        shareBean.getChannel_id(),
                        shareBean.getDevice_type(),
                        shareBean.getChannel_name(),
                        true));
                intent.putParcelableArrayListExtra("share_data", channels);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels every loaded share of this channel in one request, skipping receivers with no share
     * id. Nothing is sent when the list is empty or was never loaded.
     */
    private void cancelShares() {
        if (receivers == null || receivers.size() == 0) {
            return;
        }
        // Example: receivers with share ids a, null and b send share_detail_ids [a, b].
        List<String> shareIds = new ArrayList<>();
        for (int i = 0; i < receivers.size(); i++) {
            if (receivers.get(i).getShare_detail_id() != null) {
                shareIds.add(receivers.get(i).getShare_detail_id());
            }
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
                    // Only a zero failed count confirms success; a partial failure leaves the
                    // screen open with no message.
                    int failedNum = response.getData().getFailed_num();
                    if (failedNum == 0) {
                        ToastUtils.showToastRes(MyShareDetailActivity.this.mActivity, R.string.share_cancel_success);
                        MsgEvent msgEvent = new MsgEvent();
                        msgEvent.setMsgTag(23);
                        // handleEventBus here also subscribes to tag 23, so this post can start a
                        // reload on this screen as well, until onDestroy unregisters it.
                        EventBus.getDefault().post(msgEvent);
                        MyShareDetailActivity.this.finish();
                    }
                } else if (response.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(MyShareDetailActivity.this.mActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    /**
     * Same lookup as in loadShareDetail: the stored account_info read through Gson, or an empty
     * string when nothing is stored.
     */
    public String getCurrentUserId() {
        Gson gson = new Gson();
        AccountInfoBean info = gson.fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        return info != null ? info.getUser_id() : "";
    }

}
