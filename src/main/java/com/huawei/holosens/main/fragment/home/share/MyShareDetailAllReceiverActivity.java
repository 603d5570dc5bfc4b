/*
 * Lists the accounts that one shared channel has been shared with and lets the user act on them.
 * onCreate reads the channel bean from the intent. initViews then builds the list and calls
 * loadReceivers, which requests the channel's share detail using the stored account id and the
 * channel's device and channel ids. The reply fills the count label and the adapter. A tapped
 * receiver opens EditShareActivity, and the right title-bar button starts sharing the channel
 * again. While registered, three EventBus message tags repeat the same load.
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
import com.huawei.holobase.bean.ChannelShareDetailResponse;
import com.huawei.holobase.bean.NewShareSendChannelBean;
import com.huawei.holobase.bean.UserPowerBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.home.share.adapter.MyShareDetailAllReceiverAdapter;
import com.huawei.holosens.main.fragment.home.share.bean.ShareChannelTransBean;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import org.greenrobot.eventbus.Subscribe;
import com.huawei.holosens.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.ErrorUtil;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * My share all receiver
 */
public class MyShareDetailAllReceiverActivity extends BaseActivity {
    public RecyclerView receiverList;
    public MyShareDetailAllReceiverAdapter adapter;
    /**
     * Channel whose receivers are shown. It is set from the intent in onCreate and read by
     * loadReceivers, the item click and the right button, none of which check it for null.
     */
    public NewShareSendChannelBean shareBean;
    public TextView countText;

    /**
     * Start this page
     *
     * @param activity activity
     * @param bean shared channel
     */
    public static void start(Activity activity, NewShareSendChannelBean bean) {
        // The bean travels as a Serializable extra under share_send_bean, the key onCreate reads
        // back.
        Intent intent = new Intent(activity, MyShareDetailAllReceiverActivity.class);
        intent.putExtra("share_send_bean", bean);
        activity.startActivity(intent);
    }

    public final void initViews() {
        countText = findViewById(R.id.tv_all_channel_share_detail_count);
        receiverList = findViewById(R.id.rc_my_share_detail_user_list);
        receiverList.setLayoutManager(new LinearLayoutManager(this));
        receiverList.setHasFixedSize(true);
        adapter = new MyShareDetailAllReceiverAdapter();
        // The listener's own adapter parameter shadows the field, so the field is reached through
        // the qualified name. The tapped UserPowerBean and the current channel go to
        // EditShareActivity together.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                EditShareActivity.start(MyShareDetailAllReceiverActivity.this,
                        MyShareDetailAllReceiverActivity.this.adapter.getItem(position), shareBean);
            }
        });
        receiverList.setAdapter(adapter);
        // An empty view is registered but switched off, so an empty list shows no message.
        adapter.setEmptyView(R.layout.layout_empty_message);
        adapter.setUseEmpty(false);
        adapter.notifyDataSetChanged();
        loadReceivers();
    }

    /**
     * Each call sends a fresh request, and setList replaces the rows wholesale, so repeated
     * reloads from the event handler do not stack entries.
     */
    public final void loadReceivers() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<>();
        param.putAll(bodyParams);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String userId = "";
        // The user id comes from the account info JSON in LocalStore. When that parses to null,
        // the placeholder below is replaced with an empty string.
        AccountInfoBean accountInfoBean = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        if (accountInfoBean != null) {
            userId = accountInfoBean.getUser_id();
        }
        String url = "/v1/udms/{user_id}/shares/detail".replace("{user_id}", userId);
        String shDeviceId = "device_id=" + shareBean.getDevice_id();
        String channelId = "channel_id=" + shareBean.getChannel_id();
        // For user u1, device d1 and channel c1, the final URL is
        // /v1/udms/u1/shares/detail?device_id=d1&channel_id=c1.
        String appendQueryMasks = shDeviceId + "&" + channelId;
        url = url + "?" + appendQueryMasks;
        AppImpl.getInstance(this).getChannelShareDetail(url, param).subscribe(new Action1<ResponseData<ChannelShareDetailResponse>>() {
            @Override
            public void call(ResponseData<ChannelShareDetailResponse> responseData) {
                // Only code 1000 reads the body, and a null body leaves the label and the list
                // unchanged.
                if (responseData.getCode() == 1000) {
                    ChannelShareDetailResponse data = responseData.getData();
                    if (data != null) {
                        countText.setText(getString(R.string.my_share_detail_account, data.getTotal()));
                        ArrayList<UserPowerBean> userPowerList = (ArrayList<UserPowerBean>) data.getUser_power_list();
                        adapter.setList(userPowerList);
                    }
                } else if (responseData.getCode() == 22019) {
                    finish();
                } else if (responseData.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Runs on the main thread. Tags 16, 23 and 24 each trigger a reload, and all other tags are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent msgEvent) {
        int eventTag = msgEvent.getMsgTag();
        if (eventTag == 16) {
            loadReceivers();
        } else if (eventTag == 23) {
            loadReceivers();
        } else if (eventTag == 24) {
            loadReceivers();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            onBackPressed();
        } else if (id == R.id.right_btn) {
            // Opens ShareSendActivity with a one-element list built from this channel, passed as a
            // parcelable list under share_data.
            Intent intent = new Intent(this, ShareSendActivity.class);
            ArrayList<ShareChannelTransBean> sendMultiData = new ArrayList<>();
            ShareChannelTransBean transBean = new ShareChannelTransBean(shareBean.getDevice_id(), shareBean.getChannel_id(), shareBean.getDevice_type(), shareBean.getChannel_name(), true);
            sendMultiData.add(transBean);
            intent.putParcelableArrayListExtra("share_data", sendMultiData);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_detail_all_receiver);
        getTitleBar().init(R.drawable.selector_back_icon, R.mipmap.ic_face_iamge_add, R.string.my_share_detail_all_receiver_title, this);
        Intent intent = getIntent();
        // shareBean must be set before initViews, because initViews ends by calling loadReceivers,
        // which reads it.
        shareBean = (NewShareSendChannelBean) intent.getSerializableExtra("share_send_bean");
        initViews();
        // Registration here is paired with the unregister call in onDestroy, so the bus stops
        // delivering to this instance once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
