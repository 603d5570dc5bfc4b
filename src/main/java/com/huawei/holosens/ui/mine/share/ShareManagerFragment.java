/*
 * Shows one of two share lists in a pull-to-refresh list. Type 1 lists the user's own shares, and
 * a floating button switches them between a per-channel view and a per-receiver view. Type 2 lists
 * received shares grouped by sender. onCreate restores the type, subscribes to share events on
 * LiveEventBus and observes the view model's LiveData for this type's lists, and bindView attaches
 * an adapter and requests data. Refresh, load-more, bus events and the mode toggle all call the
 * view model's reset and load methods, and each observer replaces its adapter's items and closes
 * the running refresh or load-more.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.mine.share.adapter.MyShareChannelAdapter;
import com.huawei.holosens.ui.mine.share.adapter.MyShareReceiverAdapter;
import com.huawei.holosens.ui.mine.share.adapter.ShareToMeSenderAdapter;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareSender;
import com.huawei.holosens.ui.mine.share.data.model.ShareSenderListBean;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class ShareManagerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set to 1 or 2 by newInstance. The if/else branches test only for 1, so any other value takes
     * the type-2 path there.
     */
    public int shareType;
    /**
     * Set in onCreate and scoped to this fragment, so it keeps the paging state of all three lists
     * across mode switches. bindView, the observers and the bus handlers all call it, so they rely
     * on onCreate having run first.
     */
    public ShareManagerViewModel viewModel;
    /**
     * These values also leave the class as the "share_display_mode" extra sent to the detail
     * screen.
     */
    private static final int DISPLAY_MODE_CHANNEL = 1;
    private static final int DISPLAY_MODE_ACCOUNT = 2;

    public RecyclerView recyclerView;
    // 显示模式
    public int displayMode = DISPLAY_MODE_CHANNEL;
    // 浮动按钮
    public ImageButton floatButton;
    /**
     * Whether it is loading decides, in updateRefreshState, if a response ends a load-more or a
     * pull-to-refresh.
     */
    public SmartRefreshLayout refreshLayout;
    public ClassicsFooter footer;
    public LoadingView loadingView;
    // 适配器
    public MyShareChannelAdapter channelAdapter;
    /**
     * Each adapter is created lazily on first use and then kept, so toggling modes swaps adapters
     * on the same RecyclerView. An adapter whose list was never shown stays null.
     */
    public MyShareReceiverAdapter receiverAdapter;
    public ShareToMeSenderAdapter senderAdapter;

    /**
     * Type 1 lists the user's own shares and starts in channel mode. Type 2 lists shares received
     * from others and is shown by account. shareType is set on the instance and also kept in the
     * arguments, so a fragment recreated by the system restores it in onCreate.
     */
    public static ShareManagerFragment newInstance(int type) {
        ShareManagerFragment fragment = new ShareManagerFragment();
        fragment.shareType = type;
        if (type == 2) {
            fragment.displayMode = DISPLAY_MODE_ACCOUNT;
        }
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_manager;
    }

    /**
     * Type 1 attaches the adapter for the current display mode before requesting the first data.
     * Type 2 hides the floating button and uses only the sender adapter.
     */
    @Override
    public void bindView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        floatButton = rootView.findViewById(R.id.float_button);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        loadingView = rootView.findViewById(R.id.loading_view);

        // The first observer callback hides this, and so does refreshData when the network is
        // unavailable.
        loadingView.showLoading(getActivity(), null, -1L);

        initRefreshLayout();
        if (shareType == 1) {
            updateFloatButtonIcon();
            floatButton.setVisibility(View.VISIBLE);
            floatButton.setOnClickListener(this);
            updateListAdapter();
            loadChannelData();
        } else {
            floatButton.setVisibility(View.GONE);
            updateSenderListAdapter();
            loadSenderData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the fallback, so a missing "type" key keeps what
            // newInstance set.
            shareType = getArguments().getInt("type", shareType);
            if (shareType == 2) {
                displayMode = DISPLAY_MODE_ACCOUNT;
            }
        }
        // 注册事件
        registerShareEvents();

        viewModel = new ViewModelProvider(this, new ShareManagerViewModelFactory())
                .get(ShareManagerViewModel.class);

        // Only the LiveData used by this type is observed, so a type-2 fragment never reacts to
        // channel or receiver responses.
        if (shareType == 1) {
            observeChannelAndReceiverData();
        } else {
            observeSenderData();
        }
    }

    /**
     * 初始化共享管理列表对象
     */
    public final void updateListAdapter() {
        // notifyDataSetChanged makes a re-attached adapter redraw the items it kept from an
        // earlier visit to that mode.
        if (displayMode == DISPLAY_MODE_CHANNEL) {
            if (channelAdapter == null) {
                initChannelAdapter();
            }
            recyclerView.setAdapter(channelAdapter);
            channelAdapter.notifyDataSetChanged();
        } else {
            if (receiverAdapter == null) {
                initReceiverAdapter();
            }
            recyclerView.setAdapter(receiverAdapter);
            receiverAdapter.notifyDataSetChanged();
        }
    }

    public final void updateSenderListAdapter() {
        if (senderAdapter == null) {
            initSenderAdapter();
        }
        recyclerView.setAdapter(senderAdapter);
    }

    /**
     * 重新设置列表数据
     */
    public final void reloadChannels() {
        // Only the paging of the list now shown is reset. The other mode's paging is reset when
        // toggleDisplayMode later calls refreshData for it.
        if (displayMode == DISPLAY_MODE_CHANNEL) {
            viewModel.resetChannelPaging();
        } else {
            viewModel.resetReceiverPaging();
        }

        // loadChannelData sends a request only if the view model does not report the current list
        // as finished.
        loadChannelData();
    }

    public final void reloadSenders() {
        viewModel.resetSenderPaging();
        loadSenderData();
    }

    /**
     * 刷新数据
     */
    public final void refreshData() {
        // Without a network, the toast is shown and updateRefreshState(false, false) ends the
        // running gesture as failed, or, when no load-more is running, clears the no-more-data
        // flag. The loading view is also hidden, so a first load or a toggle does not leave it
        // spinning.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(context, R.string.internet_connect);
            updateRefreshState(false, false);
            loadingView.hide();
            return;
        }

        if (shareType == 1) {
            reloadChannels();
        } else {
            reloadSenders();
        }
    }

    /**
     * 加载更多数据
     */
    public final void loadMoreData() {
        // Load-more never resets paging. It only asks for more of the current list, and no loading
        // view is involved here.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(context, R.string.internet_connect);
            updateRefreshState(false, false);
            return;
        }

        if (shareType == 1) {
            loadChannelData();
        } else {
            loadSenderData();
        }
    }

    /**
     * 初始化刷新控件
     */
    public final void initRefreshLayout() {
        // 底部刷新控件
        footer = new ClassicsFooter(context);

        // 初始化刷新布局
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(footer);

        // Pulling down resets paging and then loads, while pulling up only loads. Both end in the
        // same observers and updateRefreshState.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    /**
     * 初始化通道适配器
     */
    public final void initChannelAdapter() {
        channelAdapter = new MyShareChannelAdapter();
        channelAdapter.addChildClickViewIds(R.id.rl_channel_share_item);
        channelAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Taps on the same view within 1000 ms are dropped. Request code 101 marks channel
                // items, while the receiver and sender lists use 102.
                if (XClickUtil.isFastDoubleClick(view, 1000L)) {
                    return;
                }

                Intent it = new Intent(getActivity(), ShareDetailActivity.class);
                it.putExtra("share_type", shareType);
                it.putExtra("share_display_mode", displayMode);

                // The tapped item goes to the detail screen as "data", along with shareType and
                // displayMode, so that screen can tell which of the three lists it came from.
                it.putExtra("data", channelAdapter.getItem(position));
                startActivityForResult(it, 101);
            }
        });

        // The view is inflated with recyclerView as parent but not attached, so it gets the list's
        // layout params. The adapter shows it while its data is empty, including after
        // setNewInstance(null).
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_message, recyclerView, false);
        channelAdapter.setEmptyView(emptyView);
    }

    /**
     * 初始化接收者适配器
     */
    public final void initReceiverAdapter() {
        receiverAdapter = new MyShareReceiverAdapter(context);
        receiverAdapter.addChildClickViewIds(R.id.rl_account_share_item);
        receiverAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (XClickUtil.isFastDoubleClick(view, 1000L)) {
                    return;
                }

                ShareReceiver receiver = receiverAdapter.getItem(position);
                Intent it = new Intent(getActivity(), ShareDetailActivity.class);

                it.putExtra("share_type", shareType);
                it.putExtra("share_display_mode", displayMode);

                it.putExtra("data", receiver);
                startActivityForResult(it, 102);
            }
        });

        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_message, recyclerView, false);
        receiverAdapter.setEmptyView(emptyView);
    }

    /**
     * 初始化发送者适配器
     */
    public final void initSenderAdapter() {
        senderAdapter = new ShareToMeSenderAdapter(context);
        // Senders react to a whole-item click, so unlike the other two adapters no child view ids
        // are registered.
        senderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (XClickUtil.isFastDoubleClick(view, 1000L)) {
                    return;
                }

                Intent it = new Intent(getActivity(), ShareDetailActivity.class);
                it.putExtra("share_type", shareType);
                it.putExtra("share_display_mode", displayMode);

                ShareSender sender = senderAdapter.getItem(position);
                it.putExtra("data", sender);
                startActivityForResult(it, 102);
            }
        });

        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_message, recyclerView, false);
        senderAdapter.setEmptyView(emptyView);
    }

    /**
     * 加载通道/接收者数据
     */
    public final void loadChannelData() {
        // Once the view model reports a list finished, further load-more calls for that list send
        // nothing.
        if (displayMode == DISPLAY_MODE_CHANNEL) {
            if (!viewModel.isChannelsFinished()) {
                viewModel.loadChannels();
            }
        } else {
            if (!viewModel.isReceiversFinished()) {
                viewModel.loadReceivers();
            }
        }
    }

    public final void loadSenderData() {
        if (!viewModel.isSendersFinished()) {
            viewModel.loadSenders();
        }
    }

    public final void observeChannelAndReceiverData() {
        viewModel.getChannelList().observe(this, new Observer<ResponseData<ShareChannelListBean>>() {
            @Override
            public void onChanged(ResponseData<ShareChannelListBean> responseData) {
                // isHasMore holds the view model's finished flag, read when the response arrives.
                // A value of true makes updateRefreshState show the no-more-data state.
                boolean isHasMore = viewModel.isChannelsFinished();
                loadingView.hide();
                // On a failed code, the current items stay, the gesture ends as failed, and the
                // response is passed to showErrorToastIfNeed.
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    updateRefreshState(false, isHasMore);
                    showErrorToastIfNeed(responseData);
                    return;
                }

                ShareChannelListBean results = responseData.getData();
                // A success with no data body empties the list, which brings up the empty view,
                // but it is still reported to the refresh layout as a failure.
                if (results == null) {
                    channelAdapter.setNewInstance(null);
                    updateRefreshState(false, isHasMore);
                    return;
                }
                // setNewInstance replaces the whole list rather than appending, so the rows shown
                // are exactly those in the latest response.
                channelAdapter.setNewInstance(results.getChannels());
                channelAdapter.notifyDataSetChanged();
                updateRefreshState(true, isHasMore);
            }
        });

        viewModel.getReceiverList().observe(this, new Observer<ResponseData<ShareReceiverListBean>>() {
            @Override
            public void onChanged(ResponseData<ShareReceiverListBean> responseData) {
                // Follows the same steps as the channel observer, for the receiver list and its
                // adapter.
                boolean isHasMore = viewModel.isReceiversFinished();
                loadingView.hide();
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    updateRefreshState(false, isHasMore);
                    showErrorToastIfNeed(responseData);
                    return;
                }

                ShareReceiverListBean results = responseData.getData();
                if (results == null) {
                    receiverAdapter.setNewInstance(null);
                    updateRefreshState(false, isHasMore);
                    return;
                }
                receiverAdapter.setNewInstance(results.getReceivers());
                receiverAdapter.notifyDataSetChanged();
                updateRefreshState(true, isHasMore);
            }
        });
    }

    public final void observeSenderData() {
        viewModel.getSenderList().observe(this, new Observer<ResponseData<ShareSenderListBean>>() {
            @Override
            public void onChanged(ResponseData<ShareSenderListBean> responseData) {
                boolean isHasMore = viewModel.isSendersFinished();
                loadingView.hide();
                // Unlike the channel and receiver observers, a failed sender response shows no
                // toast.
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    updateRefreshState(false, isHasMore);
                    return;
                }

                ShareSenderListBean results = responseData.getData();
                if (results == null) {
                    senderAdapter.setNewInstance(null);
                    updateRefreshState(false, isHasMore);
                    return;
                }
                senderAdapter.setNewInstance(results.getSenders());
                senderAdapter.notifyDataSetChanged();
                updateRefreshState(true, isHasMore);
            }
        });
    }

    /**
     * Example: a load-more that ends with the finished flag true calls
     * finishLoadMoreWithNoMoreData, so the footer stops offering more. A failed refresh with false
     * clears the no-more-data flag, so pulling up works again.
     */
    public final void updateRefreshState(boolean isSuccess, boolean isHasMore) {
        if (refreshLayout.isLoading()) {
            // 是否在刷新
            if (isHasMore) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(isSuccess);
            }
        } else {
            refreshLayout.finishRefresh(isSuccess);
            refreshLayout.setNoMoreData(isHasMore);
        }
    }

    /**
     * 注册分享事件
     */
    public final void registerShareEvents() {
        // 创建分享
        LiveEventBus.get("create_share", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                Timber.i("receive CREATE_SHARE event, mType: %s", shareType);
                // Only type 1 reloads when a share is created. A type-2 fragment just logs the
                // event.
                if (shareType == 1) {
                    reloadChannels();
                }
            }
        });

        // 删除分享
        LiveEventBus.get("delete_share", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                Timber.i("receive DELETE_SHARE event, mType: %s", shareType);
                // Deletions and changes reload the list this fragment shows, with its paging reset
                // first by reloadChannels or reloadSenders.
                if (shareType == 1) {
                    reloadChannels();
                } else {
                    reloadSenders();
                }
            }
        });

        // 修改分享
        LiveEventBus.get("modify_share", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                Timber.i("receive MODIFY_SHARE event, mType: %s", shareType);
                if (shareType == 1) {
                    reloadChannels();
                } else {
                    reloadSenders();
                }
            }
        });

        // 修改分享账号备注
        LiveEventBus.get("share_account_remark_change", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
                Timber.i("receive SHARE_ACCOUNT_REMARK_CHANGE event, mType: %s, mDisplayMode: %s",
                        shareType , displayMode);
                // No request is made here. The adapter for the current view just redraws the items
                // it already holds.
                if (shareType == 1) {
                    if (displayMode == DISPLAY_MODE_CHANNEL) {
                        channelAdapter.notifyDataSetChanged();
                    } else {
                        receiverAdapter.notifyDataSetChanged();
                    }
                } else {
                    senderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The icon names the mode a tap switches to: channel mode shows the account icon, and account
     * mode shows the channel icon.
     */
    public final void updateFloatButtonIcon() {
        if (displayMode == DISPLAY_MODE_CHANNEL) {
            floatButton.setImageResource(R.mipmap.ic_account);
        } else {
            floatButton.setImageResource(R.mipmap.ic_channel);
        }
    }

    // 修改显示模式
    public void toggleDisplayMode() {
        loadingView.showLoading(getActivity(), null, -1L);
        // The mode flips first so that updateListAdapter attaches the new mode's adapter and
        // refreshData resets and loads that mode's list. Meanwhile the no-more-data flag is taken
        // from the new list's finished state.
        if (displayMode == DISPLAY_MODE_CHANNEL) {
            displayMode = DISPLAY_MODE_ACCOUNT;
            refreshLayout.setNoMoreData(viewModel.isReceiversFinished());
        } else {
            displayMode = DISPLAY_MODE_CHANNEL;
            refreshLayout.setNoMoreData(viewModel.isChannelsFinished());
        }

        updateListAdapter();
        refreshData();
        updateFloatButtonIcon();
    }

    /**
     * This override, and those of onViewCreated and onDestroy, only call the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 注解 {@link SingleClick} 表示过滤重复点击，如果需要某个点击事件不被过滤，请在对应的方法加上 {@link IgnoreClick} 注解<br>
     */
    static {
        // Runs once when the class loads, so clickJoinPoint is filled before any onClick. The
        // field has no initializer of its own, so the later declaration does not overwrite this
        // value.
        createPointcuts();
    }
    public static JoinPoint.StaticPart clickJoinPoint;
    public static void createPointcuts() {
        Factory factory = new Factory("ShareManagerFragment.java", ShareManagerFragment.class);
        // Describes the execution of this class's onClick(View), whose method signature onClick
        // later reads to find click annotations.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareManagerFragment", "android.view.View", "v", "", "void"), 482);
    }

    /**
     * 事件门控
     */
    @Override
    public void onClick(View view) {
        // The join point carries the clicked view as its argument. The first View among the
        // arguments is the one whose click timing is checked, and a click without one is dropped.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        Object[] args = proceedingJoinPoint.getArgs();
        View target = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
        }
        if (target == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        long singleClickInterval = 1000L;
        Class<?> scopeClass = null;
        // onClick as declared here has no SingleClick annotation, so the interval stays at 1000 ms
        // and scopeClass stays null.
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                singleClickInterval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    scopeClass = method.getDeclaringClass();
                }
            }
        }

        // The handler runs when the method carries IgnoreClick, when no method is found, or when
        // SingleClickAspect sees no repeat click on the target within the interval. Otherwise the
        // click is only logged.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(target, singleClickInterval, scopeClass)) {
            try {
                onFloatButtonClick(this, view, joinPoint);
            } catch (Throwable e) {
                // Any throwable from the handler is rethrown as an IllegalStateException holding
                // its stack trace text, so onClick needs no throws clause.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    public static final void onFloatButtonClick(ShareManagerFragment fragment, View v, JoinPoint joinPoint) {
        // Only float_button is handled. Any other view id falls through the switch and does
        // nothing.
        switch (v.getId()) {
            case R.id.float_button:
                fragment.toggleDisplayMode();
                break;
        }
    }
}
