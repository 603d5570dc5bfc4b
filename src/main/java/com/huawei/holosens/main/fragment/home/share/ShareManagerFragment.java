/*
 * Shows one list of shared channels: the ones the user has shared out when type is 0, or the ones
 * shared to the user for any other type. onCreate restores type from the arguments and registers
 * for EventBus messages. onCreateView inflates the layout and calls setupRecyclerView, which
 * builds the adapter for the chosen side and starts the first load. Each load sends a request with
 * the stored token, flattens the response's devices into one channel list, and hands that list to
 * the adapter. Registration in onCreate is paired with unregistration in onDestroy, so messages
 * can trigger reloads for the whole fragment lifetime.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.NewShareReceiveChannelBean;
import com.huawei.holobase.bean.NewShareReceiveDeviceBean;
import com.huawei.holobase.bean.NewShareReceiveResponse;
import com.huawei.holobase.bean.NewShareSendChannelBean;
import com.huawei.holobase.bean.NewShareSendDeviceBean;
import com.huawei.holobase.bean.NewShareSendResponse;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.home.share.adapter.NewShareReceiveAdapter;
import com.huawei.holosens.main.fragment.home.share.adapter.NewShareSendAdapter;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import org.greenrobot.eventbus.Subscribe;
import com.huawei.holosens.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.ErrorUtil;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * 分享管理
 */
public class ShareManagerFragment extends BaseFragment {
    /**
     * A value of 0 selects the send list and its adapter, and any other value selects the receive
     * list. setupRecyclerView, reloadList and handleEventBus all read it, so it must be set before
     * onCreateView runs.
     */
    public int type;

    public RecyclerView recyclerView;
    public NewShareSendAdapter sendAdapter;
    public NewShareReceiveAdapter receiveAdapter;

    /**
     * The view is kept on the instance, so the layout is inflated only on the first onCreateView;
     * setupRecyclerView still runs each time, making a fresh adapter and reloading.
     */
    public View rootView;

    /**
     * type is set on the instance and also stored in the arguments bundle, so a fragment recreated
     * by the system restores it in onCreate.
     */
    public static ShareManagerFragment newInstance(int type) {
        ShareManagerFragment fragment = new ShareManagerFragment();
        fragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread because the loads end up updating adapters. Tags 16 and 24 reload
     * only when this fragment shows the send list, and tag 23 reloads whichever list it shows.
     * SharePermissionActivity.finishWithSuccess posts tag 16 after a share is added, so an open
     * send list picks up the new share.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent event) {
        switch (event.getMsgTag()) {
            case 16:
                if (type == 0) {
                    loadSendList();
                }
                break;
            case 23:
                reloadList();
                break;
            case 24:
                if (type == 0) {
                    loadSendList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current type is passed as the default, so the value set by newInstance survives
            // when the key is missing.
            type = getArguments().getInt("type", type);
        }
        EventBus.getDefault().register(this);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_share_manager, null);
        }
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requires rootView to be inflated. The empty view is attached but switched off with
     * setUseEmpty(false), so no empty message shows before the first response; the load callbacks
     * switch it on.
     */
    public final void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        if (type == 0) {
            sendAdapter = new NewShareSendAdapter();
            sendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // The adapter holds the flattened channel beans built by loadSendList, which
                    // is why the item can be cast to a channel bean rather than a device bean.
                    NewShareSendChannelBean item = (NewShareSendChannelBean) adapter.getItem(position);
                    MyShareDetailActivity.start(getActivity(), item);
                }
            });
            recyclerView.setAdapter(sendAdapter);
            sendAdapter.setEmptyView(R.layout.layout_empty_message);
            sendAdapter.setUseEmpty(false);
            sendAdapter.notifyDataSetChanged();
            loadSendList();
        } else {
            receiveAdapter = new NewShareReceiveAdapter();
            receiveAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Items come from loadReceiveList's flattened list; the whole bean goes to the
                    // detail screen under "share_receive_bean".
                    NewShareReceiveChannelBean item = (NewShareReceiveChannelBean) adapter.getItem(position);
                    Intent intent = new Intent(getActivity(), ShareToMeDetailActivity.class);
                    intent.putExtra("share_receive_bean", item);
                    ShareManagerFragment.this.startActivity(intent);
                }
            });
            recyclerView.setAdapter(receiveAdapter);
            receiveAdapter.setEmptyView(R.layout.layout_empty_message);
            receiveAdapter.setUseEmpty(false);
            receiveAdapter.notifyDataSetChanged();
            loadReceiveList();
        }
    }

    /**
     * Parses the cached account JSON with Gson. When nothing is stored, Gson yields null and the
     * method returns an empty string.
     */
    public String getUserId() {
        String user_id = "";
        String accountInfoStr = LocalStore.INSTANCE.getString("account_info");
        Gson gson = new Gson();
        AccountInfoBean accountInfo = gson.fromJson(accountInfoStr, AccountInfoBean.class);
        if (null != accountInfo) {
            user_id = accountInfo.getUser_id();
        }
        return user_id;
    }


    /**
     * The parameter map is empty, so the request carries only the token headers; the user id is
     * passed to the call separately.
     */
    public final void loadReceiveList() {
        Map<String, Object> params = new LinkedHashMap<>();
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(getActivity()).getNewShareReceiveList(requestParam, getUserId()).subscribe(new Action1<ResponseData<NewShareReceiveResponse>>() {
            @Override
            public void call(ResponseData<NewShareReceiveResponse> responseData) {
                // Switched on before the code is checked, so a failed response also shows the
                // empty message rather than a blank list.
                receiveAdapter.setUseEmpty(true);
                receiveAdapter.notifyDataSetChanged();
                if (responseData.getCode() == 1000) {
                    NewShareReceiveResponse resp = responseData.getData();
                    // Example: devices A with channels 1 and 2 and B with no channels give the
                    // list [1, 2], both named A, in response order. A non-success code never
                    // reaches setList, so the previous rows stay.
                    ArrayList<NewShareReceiveChannelBean> list = new ArrayList<>();
                    if (resp != null) {
                        List<NewShareReceiveDeviceBean> devices = resp.getDevices();
                        if (devices != null && devices.size() > 0) {
                            for (NewShareReceiveDeviceBean device : devices) {
                                List<NewShareReceiveChannelBean> channels = device.getChannels();
                                if (channels != null && channels.size() > 0) {
                                    for (NewShareReceiveChannelBean channel : channels) {
                                        // Copies the parent device's name onto each channel so
                                        // each item in the flat list still carries it.
                                        channel.setDevice_name(device.getDevice_name());
                                        list.add(channel);
                                    }
                                }
                            }
                        }
                    }
                    if (receiveAdapter != null) {
                        receiveAdapter.setList(list);
                    }
                } else if (responseData.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Same path as loadReceiveList, but for shares sent: same empty body and token headers, the
     * same flattening of devices into channels named after their device, and the same error
     * handling.
     */
    public final void loadSendList() {
        Map<String, Object> params = new LinkedHashMap<>();
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(getActivity()).getNewShareSendList(requestParam, getUserId()).subscribe(new Action1<ResponseData<NewShareSendResponse>>() {
            @Override
            public void call(ResponseData<NewShareSendResponse> responseData) {
                sendAdapter.setUseEmpty(true);
                sendAdapter.notifyDataSetChanged();
                if (responseData.getCode() == 1000) {
                    NewShareSendResponse resp = responseData.getData();
                    ArrayList<NewShareSendChannelBean> list = new ArrayList<>();
                    if (resp != null) {
                        List<NewShareSendDeviceBean> devices = resp.getDevices();
                        if (devices != null && devices.size() > 0) {
                            for (NewShareSendDeviceBean device : devices) {
                                List<NewShareSendChannelBean> channels = device.getChannels();
                                if (channels != null && channels.size() > 0) {
                                    for (NewShareSendChannelBean channel : channels) {
                                        channel.setDevice_name(device.getDevice_name());
                                        list.add(channel);
                                    }
                                }
                            }
                        }
                    }
                    if (sendAdapter != null) {
                        sendAdapter.setList(list);
                    }
                } else if (responseData.getCode() != 21016) {
                    ToastUtils.showToastIfNotEmpty(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Called for tag 23; it picks the loader from type, so it refreshes whichever side this
     * fragment shows.
     */
    public void reloadList() {
        if (type == 0) {
            loadSendList();
        } else {
            loadReceiveList();
        }
    }
}
