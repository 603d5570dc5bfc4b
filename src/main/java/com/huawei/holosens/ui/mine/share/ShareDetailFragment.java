/*
 * Shows the detail of one share relation and lets the user cancel or leave those shares one at a
 * time or in bulk. In displayMode 1 that is one channel with the accounts it is shared to;
 * otherwise it is one account with its shared channels. bindView binds views, builds the adapter
 * that matches displayMode and subscribes to the ViewModel's LiveData. onResume reloads the list
 * unless a selection is in progress and fills the header. Detail, delete and channel-list results
 * come back through observers that fill the adapter, post a delete_share event, clear download
 * tasks or close the activity. shareType 1 selects receiver data and "cancel" wording, other
 * values select sender data and "exit" wording.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.mine.share.adapter.AccountShareChannelAdapter;
import com.huawei.holosens.ui.mine.share.adapter.ChannelShareAccountAdapter;
import com.huawei.holosens.ui.mine.share.adapter.SelectableAdapter;
import com.huawei.holosens.ui.mine.share.data.model.AccountShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.ChannelShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;
import com.huawei.holosens.ui.mine.share.data.model.ShareSender;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

public class ShareDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static part for this fragment's own onClick, built once in the static block.
     */
    public static JoinPoint.StaticPart clickJoinPoint;
    /**
     * 当前分享类型
     */
    public int shareType;
    /**
     * 当前展示模式，按通道展现或按账号展现
     */
    public int displayMode;
    public ShareChannel shareChannel;
    public ShareSender shareSender;
    public ShareReceiver shareReceiver;
    public ShareDetailViewModel viewModel;
    public LoadingView loadingView;
    /**
     * 当前分享ID，用于按账号查询分享详情
     */
    public String shareId;
    public TextView channelNameView;
    public ImageView channelThumbnail;
    public RelativeLayout channelLayout;
    public TextView shareNumView;
    public TextView accountNameView;
    public ImageView accountLogo;
    public RelativeLayout accountLayout;
    public TextView listLabelView;
    public RecyclerView recyclerView;
    public RelativeLayout cancelShareLayout;
    /**
     * ChannelShareAccountAdapter in displayMode 1, otherwise AccountShareChannelAdapter, chosen
     * once in initRecyclerView. The casts elsewhere depend on displayMode not changing after
     * bindView.
     */
    public SelectableAdapter<?> adapter;
    /**
     * While true, header taps are ignored and onResume skips reloading, so an in-progress
     * selection survives leaving and returning to the screen.
     */
    public boolean selectMode;
    public TextView unallocatedTag;
    public CheckBox selectAllCheckBox;
    public Button cancelShareButton;
    public TextView addChannelView;
    public TipDialog errorDialog;
    public BubblePopupWindow cancelSharePopup;
    public BubbleLinearLayout cancelShareBubbleLayout;
    public TextView cancelShareView;
    /**
     * Number of shares sent in the last delete request. handleDeleteShareResult compares it with
     * the list size to decide whether every share was removed.
     */
    public int selectedCount;
    public TextView cancelShareCountTip;
    public TipDialog cancelShareDialog;
    /**
     * Channels from the last delete in account mode, kept so clearDownloadTasks can drop their
     * downloads. Channel mode never sets it.
     */
    public List<ShareChannel> selectedChannels;

    static {
        initAspectJoinPoints();
    }

    /**
     * Used when the framework recreates the fragment; shareType and displayMode then come from
     * readShareArguments.
     */
    public ShareDetailFragment() {
    }

    public ShareDetailFragment(int shareType, int displayMode) {
        this.shareType = shareType;
        this.displayMode = displayMode;
    }

    /**
     * Called only after the click filter passed. The cancel button passes -1 so the dialog acts on
     * the whole current selection.
     */
    public static final void handleViewClick(ShareDetailFragment fragment, View view, JoinPoint joinPoint) {
        int viewId = view.getId();

        if (viewId == R.id.btn_cancel_share) {
            fragment.showCancelShareDialog(-1);
        } else if (viewId == R.id.rl_account) {
            fragment.openAccountDetail();
        } else if (viewId == R.id.tv_add_share_channel) {
            fragment.openAddShareChannel();
        } else {
            Timber.i("unknown view clicked!");
        }
    }

    public static void initAspectJoinPoints() {
        Factory factory = new Factory("ShareDetailFragment.java", ShareDetailFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareDetailFragment",
                        "android.view.View", "v", "", "void"), 717);
    }

    /**
     * The fragment's onClick has neither SingleClick nor IgnoreClick, so the 1000 ms default
     * window with no forwarding class always applies here.
     */
    public static final void aroundClick(ShareDetailFragment fragment, View view, JoinPoint joinPoint,
                                         SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View v = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                v = (View) arg;
                break;
            }
        }
        if (v == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();

        long singleTime = 1000;
        Class<?> forwardClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                singleTime = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }
        }
        // 判断是否有 IgnoreClick 注解，有这个注解的方法将快速点击功能排除
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(v, singleTime, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                handleViewClick(fragment, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Ignored in select mode so a tap on the header cannot leave an unfinished selection. Requires
     * shareReceiver when shareType is 1 and shareSender otherwise.
     */
    public final void openAccountDetail() {
        if (selectMode) {
            return;
        }

        Intent intent = new Intent(context, AccountDetailActivity.class);
        if (shareType == 1) {
            intent.putExtra("account_avatar", shareReceiver.getProfilePicture());
            intent.putExtra("account_nickname", shareReceiver.getReceiverNickname());
            intent.putExtra("account_phone_num", shareReceiver.getReceiverAccount());
            intent.putExtra("account_id", shareReceiver.getReceiverId());
        } else {
            intent.putExtra("account_avatar", shareSender.getProfilePicture());
            intent.putExtra("account_nickname", shareSender.getSenderNickname());
            intent.putExtra("account_phone_num", shareSender.getSenderAccount());
            intent.putExtra("account_id", shareSender.getSenderId());
        }

        startActivity(intent);
    }

    public final void openChannelDetailActivity(Channel channel) {
        ChannelDetailActivity.openChannelDetail(context, channel);
    }

    /**
     * Channels under an NVR or DVR open channel detail. Any other channel opens the detail page of
     * its parent device, built from the channel.
     */
    public final void openChannelOrDevice(Channel channel) {
        if (DeviceType.isNvr(channel.getParentDeviceType()) || DeviceType.isDvr(channel.getParentDeviceType())) {
            openChannelDetailActivity(channel);
        } else {
            DevBean devBean = BeanTransformUtil.channelToParentDevBean(channel);
            DeviceDetailActivity.startWithCardCheck(activity, devBean);
        }
    }

    /**
     * In displayMode 1, the limit of 100 receivers is checked first. The channel must also exist
     * in the local database, since the next screen receives Channel objects. Otherwise the user
     * picks channels for this receiver, and each already shared channel is passed as
     * "deviceId/channelId", e.g. device "d1" channel 3 gives "d1/3". This branch reads
     * shareReceiver, which is set when shareType is 1, the only type for which the add view is
     * shown.
     */
    public final void openAddShareChannel() {
        Intent intent;
        if (displayMode == 1) {

            if (adapter.getData().size() >= 100) {
                ToastUtils.showToastRes(activity, R.string.share_user_limit_tip);
                return;
            }

            Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(shareChannel.getDeviceId(),
                    String.valueOf(shareChannel.getChannelId()));
            ArrayList<Channel> channelList = new ArrayList<>();
            if (channel != null) {
                channelList.add(channel);
            } else {
                ToastUtils.showToastRes(context, R.string.no_channel_tip);
                return;
            }
            intent = new Intent(context, ShareTargetActivity.class);
            intent.putExtra("channel_list", channelList);
            intent.putExtra("share_mode", 1);
        } else {
            intent = new Intent(context, ShareSelectChannelActivity.class);
            ArrayList<String> list = new ArrayList<>();
            list.add(shareReceiver.getReceiverId());

            ArrayList<String> sharedDevices = new ArrayList<>();
            if (adapter instanceof AccountShareChannelAdapter) {
                List<ShareChannel> channels = ((AccountShareChannelAdapter) adapter).getData();
                for (ShareChannel channel : channels) {
                    sharedDevices.add(channel.getDeviceId().concat("/").concat(String.valueOf(channel.getChannelId())));
                }
            }
            intent.putStringArrayListExtra("shared_devices", sharedDevices);
            intent.putExtra("share_receivers", list);
            intent.putExtra("share_mode", 2);
        }

        startActivity(intent);
    }

    /**
     * The loading indicator is hidden by the detail observers in observeShareResults, whether the
     * request succeeds or fails.
     */
    public final void reloadShareDetail() {
        showLoading();
        if (displayMode == 1) {
            viewModel.loadChannelDetail(shareChannel.getDeviceId(), String.valueOf(shareChannel.getChannelId()));
        } else {
            viewModel.loadAccountDetail(shareId);
        }
    }

    /**
     * Created in the field initializer, so the listener exists before bindClickListeners attaches
     * it to channelLayout.
     */
    public final View.OnClickListener channelClickListener = new ShareDetailFragment$1(this);

    /**
     * 点击通道内容时，先去查询通道数据库，数据如果存在则打开通道或设备详情页
     * 如果不存在，则去查询通道列表，并展示通道信息
     */
    public final void openChannelDetail() {
        if (selectMode) {
            return;
        }
        String deviceId = shareChannel.getDeviceId();
        String channelIdStr = String.valueOf(shareChannel.getChannelId());

        Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(deviceId, channelIdStr);
        // The channel is not known locally, so the ViewModel fetches the device's channel list.
        // The match is opened later in observeChannelList.
        if (channel == null) {
            viewModel.loadChannelList(deviceId, channelIdStr);
        } else {
            openChannelOrDevice(channel);
        }
    }

    /**
     * Failed responses are dropped without feedback. The target is found with indexOf on a probe
     * Channel that carries only the channel id and device id, so the match depends on what
     * Channel.equals compares. A null list or no match shows a data error toast.
     */
    public final void observeChannelList() {
        viewModel.getChannelListLiveData().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> responseData) {
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    return;
                }

                ChannelListResult channelList = responseData.getData();
                if (channelList == null) {
                    ToastUtils.showToastRes(context, R.string.data_error);
                    return;
                }

                List<Channel> channels = channelList.getChannels();
                // 查找到目标设备、通道
                Channel temp = new Channel.Builder("", String.valueOf(shareChannel.getChannelId()), "", "",
                        shareChannel.getDeviceId(), "").build();
                if (channels != null) {
                    int index = channels.indexOf(temp);
                    if (index != -1) {
                        openChannelOrDevice(channels.get(index));
                        return;
                    }
                }

                // 数据错误
                ToastUtils.showToastRes(context, R.string.data_error);
            }
        });
    }

    /**
     * Only the detail observer matching displayMode is registered, so this must run after
     * displayMode is final. Both detail observers hide the loading view on success and failure
     * alike. The delete observer hides loading before handling the result.
     */
    public final void observeShareResults() {
        if (displayMode == 1) {
            viewModel.getChannelDetailLiveData().observe(this, new Observer<ResponseData<ChannelShareDetailBean>>() {
                @Override
                public void onChanged(ResponseData<ChannelShareDetailBean> responseData) {
                    if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                        applyChannelShareDetail(responseData);
                    } else {
                        onShareErrorCode(responseData.getErrorCode());
                    }
                    hideLoadingView();
                }
            });
        } else {
            viewModel.getAccountDetailLiveData().observe(this, new Observer<ResponseData<AccountShareDetailBean>>() {
                @Override
                public void onChanged(ResponseData<AccountShareDetailBean> responseData) {
                    if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                        applyAccountShareDetail(responseData);
                    } else {
                        onShareErrorCode(responseData.getErrorCode());
                    }
                    hideLoadingView();
                }
            });
        }

        viewModel.getDeleteResultLiveData().observe(this, new Observer<ResponseData<DeleteShareResultBean>>() {
            @Override
            public void onChanged(ResponseData<DeleteShareResultBean> responseData) {
                hideLoading();
                if (responseData.isFailed()) {
                    showErrorToastIfNeed(responseData);
                } else {
                    handleDeleteShareResult(responseData.getData());
                }
            }
        });
        observeChannelList();
    }

    /**
     * 从保存的实例状态中恢复分享类型、展示模式以及对应的分享对象。
     */
    public final void readShareArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        int shareType = savedInstanceState.getInt("share_type");
        int shareDisplayMode = savedInstanceState.getInt("share_display_mode");
        // Bundle.getInt returns 0 for a missing key, so 0 means nothing was saved. In that case
        // the values given to the constructor are kept.
        if (shareType == 0 || shareDisplayMode == 0) {
            return;
        }

        this.shareType = shareType;
        this.displayMode = shareDisplayMode;

        if (shareType == 1) {
            if (shareDisplayMode == 1) {
                shareChannel = savedInstanceState.getParcelable("share_channel");
            } else {
                // Going through the setter also restores shareId, which the account-mode reload
                // needs.
                setShareReceiver(savedInstanceState.<ShareReceiver>getParcelable("share_receiver"));
            }
        } else {
            setShareSender(savedInstanceState.<ShareSender>getParcelable("share_sender"));
        }
    }

    /**
     * The button is enabled only when at least one row is selected. The over-limit tip appears
     * from 100 selections, e.g. 99 hides it and 100 shows it.
     */
    public final void updateSelectionState() {
        int selectedNum = adapter.getSelectedCount();
        cancelShareButton.setEnabled(selectedNum != 0);
        if (shareType == 1) {
            cancelShareButton.setText(getString(R.string.cancel_share_with_count, selectedNum));
        } else {
            cancelShareButton.setText(getString(R.string.exit_share_with_count, selectedNum));
        }

        if (selectedNum >= 100) {
            cancelShareCountTip.setVisibility(View.VISIBLE);
        } else {
            cancelShareCountTip.setVisibility(View.GONE);
        }
    }

    public final void toggleSelectAll() {
        // The checkbox is set to the opposite of the current all-selected state before the adapter
        // changes, then the button text is refreshed from the adapter's new count.
        selectAllCheckBox.setChecked(!adapter.isAllSelected());
        adapter.selectAll();
        updateSelectionState();
    }

    /**
     * Replaces the bubble's listener on every long press so the popup always acts on the row that
     * was pressed last.
     */
    public final void bindCancelShareAction(int pos) {
        cancelShareView.setOnClickListener(new ShareDetailFragment$2(this, pos));
    }

    /**
     * Hands the caller the identity of what was shown: device and channel ids in channel mode,
     * otherwise the account id of the receiver or sender.
     */
    public final void setActivityResult(ShareDetailActivity activity) {
        Intent intent = new Intent();
        if (shareType == 1) {
            if (displayMode == 1) {
                intent.putExtra("device_id", shareChannel.getDeviceId());
                intent.putExtra("channel_id", shareChannel.getChannelId());
            } else {
                intent.putExtra("account_id", shareReceiver.getReceiverId());
            }
        } else {
            intent.putExtra("account_id", shareSender.getSenderId());
        }
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public final void bindSelectAllListener() {
        selectAllCheckBox.setOnClickListener(new ShareDetailFragment$3(this));
    }

    /**
     * Entering select mode syncs the button and checkbox with the adapter and hides the add view.
     * Leaving restores the add view only for shareType 1, matching updateViewVisibility.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        adapter.setSelectMode(selectMode);
        if (selectMode) {
            updateSelectionState();
            selectAllCheckBox.setChecked(adapter.isAllSelected());
            cancelShareLayout.setVisibility(View.VISIBLE);
            addChannelView.setVisibility(View.GONE);
        } else {
            cancelShareLayout.setVisibility(View.GONE);
            if (shareType == 1) {
                addChannelView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setShareChannel(ShareChannel shareChannel) {
        this.shareChannel = shareChannel;
    }

    /**
     * shareId is overwritten only for a non-null receiver. Passing null keeps the previous
     * shareId.
     */
    public void setShareReceiver(ShareReceiver shareReceiver) {
        this.shareReceiver = shareReceiver;
        if (shareReceiver != null) {
            this.shareId = shareReceiver.getShareId();
        }
    }

    public void setShareSender(ShareSender shareSender) {
        this.shareSender = shareSender;
        if (shareSender != null) {
            this.shareId = shareSender.getShareId();
        }
    }

    /**
     * The dialog is built once and reused. Its button listener is replaced on each call so a
     * confirmation uses the latest position, e.g. -1 from the cancel button or 4 from a
     * long-pressed row.
     */
    public final void showCancelShareDialog(final int position) {
        if (cancelShareDialog == null) {
            cancelShareDialog = new NewTipDialog(getActivity());
            cancelShareDialog.setPositiveText(getString(R.string.confirm))
                    .setNegativeText(getString(R.string.think_again)).setHideButtons(false);
        }

        cancelShareDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onNegativeClick() {
                cancelShareDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                cancelShareDialog.dismiss();
                requestCancelShare(position);
            }
        });

        String desc = shareType == 1 ? getString(R.string.cancel_share_tip) :
                getString(R.string.exit_share_tip);
        cancelShareDialog.setTitle(desc).show();
    }

    /**
     * The dialog is created on first use. Its only button dismisses it and finishes the activity.
     */
    public final void showErrorDialog(String message) {
        if (errorDialog == null) {
            initConfirmDialog();
        }

        errorDialog.setMessage(message);
        errorDialog.setMessageTopMargin(0);
        errorDialog.show();
    }

    public final void showLoading() {
        loadingView.showLoading(activity, null, -1L);
    }

    /**
     * Null or empty input yields an immutable empty list. Otherwise each channel becomes a device
     * id and channel id pair, with the channel id converted to a string.
     */
    public final List<DeviceChannelIdBean> toDeviceChannelIds(List<ShareChannel> channels) {
        if (ArrayUtil.isCollectionEmpty(channels)) {
            return Collections.emptyList();
        }
        List<DeviceChannelIdBean> deviceChannelIds = new ArrayList<>();
        for (ShareChannel shareChannel : channels) {
            deviceChannelIds.add(new DeviceChannelIdBean(shareChannel.getDeviceId(),
                    String.valueOf(shareChannel.getChannelId())));
        }
        return deviceChannelIds;
    }

    /**
     * Acts only when shareType is 2 and the last account-mode delete recorded channels; their
     * download tasks are removed after the share is gone.
     */
    public final void clearDownloadTasks() {
        if (shareType == 2 &&
                !ArrayUtil.isCollectionEmpty(selectedChannels)) {
            DownloadTaskWrap.INSTANCE.deleteTasksOfDevices(toDeviceChannelIds(selectedChannels));
        }
    }

    /**
     * singlePos -1 takes every selected row, and any other value takes just that row.
     * selectedCount records how many were requested so handleDeleteShareResult can tell whether
     * the list is now empty.
     */
    public final void requestCancelShare(int singlePos) {
        showLoading(false);

        if (displayMode == 1) {
            ChannelShareAccountAdapter tempAdapter = (ChannelShareAccountAdapter) adapter;
            List<ShareReceiver> receivers;
            if (singlePos == -1) {
                receivers = tempAdapter.getSelectedItems();
            } else {
                receivers = new ArrayList<>();
                receivers.add(tempAdapter.getItem(singlePos));
            }
            selectedCount = receivers.size();
            viewModel.deleteReceiverShares(receivers);
        } else {
            AccountShareChannelAdapter tempAdapter = (AccountShareChannelAdapter) adapter;
            List<ShareChannel> channels;
            if (singlePos == -1) {
                channels = tempAdapter.getSelectedItems();
            } else {
                channels = new ArrayList<>();
                channels.add(tempAdapter.getItem(singlePos));
            }
            selectedCount = channels.size();
            selectedChannels = channels;
            viewModel.deleteChannelShares(channels);
        }
    }

    /**
     * The avatar loads through Glide with a circular crop and a default placeholder. A non-empty
     * remark stored locally for the account replaces the nickname from the share data.
     */
    public final void bindAccountInfo() {
        String avatarUrl, accountName, accountId;
        if (shareType == 1) {
            avatarUrl = shareReceiver.getProfilePicture();
            accountName = shareReceiver.getReceiverNickname();
            accountId = shareReceiver.getReceiverId();
        } else {
            avatarUrl = shareSender.getProfilePicture();
            accountName = shareSender.getSenderNickname();
            accountId = shareSender.getSenderId();
        }

        Glide.with(this)
                .load(avatarUrl)
                .placeholder(R.mipmap.ic_default_account_avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(accountLogo);

        // 已添加的待分享账号，显示为账号备注名
        Account account = AppDatabase.getInstance().accountDao().findAccountById(accountId);
        if (account != null && !TextUtils.isEmpty(account.getRemark())) {
            accountNameView.setText(account.getRemark());
        } else {
            accountNameView.setText(accountName);
        }
    }

    /**
     * A cached thumbnail is loaded for the device and channel pair. Unallocated channels show a
     * tag in place of the name.
     */
    public final void bindChannelInfo() {
        AppUtils.loadCachedThumbnail(shareChannel.getDeviceId(), String.valueOf(shareChannel.getChannelId()),
                channelThumbnail, shareChannel.getThumbnailUrl(), false, Glide.with(this));

        if (shareChannel.isChannelUnallocated()) {
            unallocatedTag.setVisibility(View.VISIBLE);
            channelNameView.setVisibility(View.GONE);
        } else {
            unallocatedTag.setVisibility(View.GONE);
            channelNameView.setText(shareChannel.getChannelName());
        }
        shareNumView.setText(String.valueOf(shareChannel.getSharedNum()));
    }

    /**
     * Fetches live channel info before opening share content. Failure codes show a toast only when
     * ErrorUtil says that code should be shown, and the content screen is not opened.
     */
    public final void loadChannelInfo(String deviceId, String channelId, final SelectableAdapter<?> adapter,
                                      final int position) {
        Api.Imp.getHoloChannelInfo(deviceId,
                channelId).subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
            @Override
            public void call(ResponseData<HoloChannelInfo> responseData) {
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(activity, errorUtil.getErrorMessage(responseData.getCode()));
                    }
                    return;
                }

                openShareContent(adapter, position, responseData.getData());
            }
        });
    }

    /**
     * Three outcomes. With no failures, if the deleted count equals the list size (e.g. 3 of 3)
     * the activity returns a result and closes; otherwise (e.g. 1 of 3) it leaves select mode and
     * reloads. If some but not all failed, e.g. 1 failed of 3 details, a partial-success toast is
     * followed by the same refresh. If all failed, or details are missing, only a failure toast is
     * shown.
     */
    public final void handleDeleteShareResult(DeleteShareResultBean result) {
        if (result == null) {
            ToastUtils.showToastRes(context, R.string.data_error);
            return;
        }

        ShareDetailActivity activity = (ShareDetailActivity) requireActivity();
        if (result.getFailedNum() == 0) {
            LiveEventBus.get("delete_share", Object.class).post(null);
            clearDownloadTasks();
            ToastUtils.showToastRes(context, R.string.opration_success);
            // 全部分享都已删除时关闭页面
            if (adapter.getData().size() == selectedCount) {
                setActivityResult(activity);
                activity.finish();
                return;
            }
            if (selectMode) {
                activity.exitSelectMode();
            }
            reloadShareDetail();
        } else if (result.getShareDetails() != null && result.getFailedNum() < result.getShareDetails().size()) {
            ToastUtils.showToastRes(context, R.string.delete_share_part_success);
            LiveEventBus.get("delete_share", Object.class).post(null);
            clearDownloadTasks();
            if (selectMode) {
                activity.exitSelectMode();
            }
            reloadShareDetail();
        } else {
            ToastUtils.showToastRes(context, R.string.opration_fail);
        }
    }

    public final void hideLoadingView() {
        loadingView.hide();
    }

    /**
     * The bubble is given a 50 dp minimum height, the same space the long-press handler requires
     * below a row before pointing the arrow up.
     */
    public void initCancelShareBubble() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.bubble_cancel_share, null);
        cancelShareView = contentView.findViewById(R.id.tv_cancel_share);
        if (shareType == 1) {
            cancelShareView.setText(getString(R.string.cancel_share));
        } else {
            cancelShareView.setText(getString(R.string.exit_share));
        }
        cancelShareBubbleLayout = contentView.findViewById(R.id.bubble_cancel_share_layout);
        cancelShareBubbleLayout.setMinimumHeight(ScreenUtils.dp2px(50));
        cancelSharePopup = new BubblePopupWindow(contentView, cancelShareBubbleLayout);
        cancelSharePopup.setCancelOnTouchOutside(true);
        cancelSharePopup.setClippingEnabled(false);
        cancelSharePopup.setFocusable(false);
    }

    /**
     * Channel mode shows the channel header and account-count label. Account mode shows the
     * account header and channel-count label. The add view is shown only for shareType 1.
     */
    public final void updateViewVisibility() {
        if (displayMode == 1) {
            channelLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            listLabelView.setText(getString(R.string.channel_shared_account_count_initial));
        } else {
            channelLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            listLabelView.setText(getString(R.string.shared_channel_count1_initial));
        }

        if (shareType == 1) {
            addChannelView.setVisibility(View.VISIBLE);
        } else {
            addChannelView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_share_detail;
    }

    /**
     * Order matters: views are found first, then visibility, popup and adapter are set up. The
     * adapter must exist before click bindings and LiveData observers can touch it.
     */
    @Override
    public void bindView(View root) {
        channelThumbnail = root.findViewById(R.id.iv_channel_thumbnail);
        channelNameView = root.findViewById(R.id.tv_name);
        unallocatedTag = root.findViewById(R.id.tv_unallocated_tag);
        shareNumView = root.findViewById(R.id.tv_share_num);

        channelLayout = root.findViewById(R.id.rl_channel);
        accountLogo = root.findViewById(R.id.iv_account_logo);
        accountNameView = root.findViewById(R.id.tv_account_name);

        accountLayout = root.findViewById(R.id.rl_account);
        listLabelView = root.findViewById(R.id.tv_share_channel_list_label);
        recyclerView = root.findViewById(R.id.recyclerview);

        cancelShareLayout = root.findViewById(R.id.rl_cancel_share);
        selectAllCheckBox = root.findViewById(R.id.cb_select_all);
        cancelShareButton = root.findViewById(R.id.btn_cancel_share);
        addChannelView = root.findViewById(R.id.tv_add_share_channel);

        loadingView = root.findViewById(R.id.loading_view);

        cancelShareCountTip = root.findViewById(R.id.cancel_share_device_count_tip);
        // The tip string is parsed as HTML so its markup renders in the TextView.
        Spanned tip = Html.fromHtml(getString(R.string.cancel_share_count_tip));
        cancelShareCountTip.setText(tip);

        updateViewVisibility();

        initCancelShareBubble();
        initRecyclerView();
        bindClickListeners();
        observeShareResults();
        bindSelectAllListener();
    }

    /**
     * Buttons are hidden, and the only callback acted on is the positive one, which closes both
     * the dialog and the activity.
     */
    public final void initConfirmDialog() {
        errorDialog = new NewTipDialog(context);
        errorDialog.setPositiveText(getString(R.string.confirm))
                .setHideButtons(true)
                .setPositiveColor(R.color.black)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        errorDialog.dismiss();
                        requireActivity().finish();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    /**
     * The channel header uses its own filtered listener. The other three views route through this
     * fragment's onClick.
     */
    public final void bindClickListeners() {
        cancelShareButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        channelLayout.setOnClickListener(channelClickListener);
        addChannelView.setOnClickListener(this);
    }

    public final void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        if (displayMode == 1) {
            adapter = new ChannelShareAccountAdapter(context);
        } else {
            adapter = new AccountShareChannelAdapter(context);
        }
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The field adapter is used instead of the callback parameter so the typed
                // SelectableAdapter methods are available.
                if (ShareDetailFragment.this.adapter.isSelectMode()) {
                    toggleItemSelection(ShareDetailFragment.this.adapter, position);
                } else {
                    handleItemTap(ShareDetailFragment.this.adapter, position, view);
                }
            }
        });

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (!ShareDetailFragment.this.adapter.isSelectMode()) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    BubbleStyle.ArrowDirection arrowDirection;
                    // The popup points upward when at least 50 dp of screen remain below the row.
                    // For example, with a 2000 px screen, a row at y 1800 and 150 px tall, and 50
                    // dp equal to 150 px, 50 px remain, so the arrow points down.
                    if (ScreenUtils.getScreenHeight() - location[1] - view.getHeight() >= ScreenUtils.dp2px(50)) {
                        arrowDirection = BubbleStyle.ArrowDirection.Up;
                    } else {
                        arrowDirection = BubbleStyle.ArrowDirection.Down;
                    }
                    bindCancelShareAction(position);
                    cancelSharePopup.showArrowTo(view, arrowDirection);
                }
                // Returning true consumes the long press even in select mode, where no popup is
                // shown.
                return true;
            }
        });
    }

    /**
     * The fetched channel info is passed along as a one-element Channel list, together with the
     * row's receiver or channel and its share detail id.
     */
    public final void openShareContent(SelectableAdapter<?> adapter, int position, HoloChannelInfo channelInfo) {
        List<Channel> channels = new ArrayList<>();
        channels.add(BeanTransformUtil.holoChannelInfoToChannel(channelInfo));

        if (displayMode == 1) {
            ShareReceiver shareReceiver = ((ChannelShareAccountAdapter) adapter).getItem(position);
            ShareContentActivity.start(context, shareType, displayMode, shareReceiver.getShareDetailId(),
                    shareReceiver, null, channels);
        } else {
            ShareChannel shareChannel = ((AccountShareChannelAdapter) adapter).getItem(position);
            ShareContentActivity.start(context, shareType, displayMode, shareChannel.getShareDetailId(),
                    null, shareChannel, channels);
        }
    }

    public final void handleItemTap(SelectableAdapter<?> adapter, int position, View view) {
        // Taps within 1000 ms on the same view are ignored, so a double tap does not start two
        // requests.
        if (XClickUtil.isFastDoubleClick(view, 1000L)) {
            return;
        }

        if (displayMode == 1) {
            // In channel mode every row shares the header channel, so only the position varies. In
            // account mode the row's own channel is fetched.
            loadChannelInfo(shareChannel.getDeviceId(), String.valueOf(shareChannel.getChannelId()), adapter, position);
        } else {
            ShareChannel shareChannel = ((AccountShareChannelAdapter) adapter).getItem(position);
            loadChannelInfo(shareChannel.getDeviceId(), String.valueOf(shareChannel.getChannelId()), adapter, position);
        }
    }

    public final void toggleItemSelection(SelectableAdapter<?> adapter, int position) {
        // At 100 selected rows, adding another is refused with a toast, but a selected row can
        // still be cleared. For example, at 100 selected, tapping an unselected row is refused and
        // tapping a selected row drops the count to 99.
        if (adapter.getSelectedCount() >= 100 && !adapter.isItemSelected(position)) {
            String key = displayMode == 1 ?
                    getString(R.string.account) : getString(R.string.selected_device);
            ToastUtils.showToastIfNotEmpty(context, getString(R.string.cancel_share_count_toast, key));
            return;
        }
        adapter.setItemSelected(position, !adapter.isItemSelected(position));

        selectAllCheckBox.setChecked(adapter.isAllSelected());
        adapter.notifyItemChanged(position);
        updateSelectionState();
    }

    /**
     * This one error code opens the blocking dialog that closes the activity. Other codes known to
     * ErrorUtil show a toast, and unknown codes are only logged.
     */
    public final void onShareErrorCode(String errorCode) {
        if ("IVM.20070011".equals(errorCode)) {
            showErrorDialog(getString(R.string.__error_IVM_20070011));
        } else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.isKnownErrorCode(errorCode)) {
                ToastUtils.showToastIfNotEmpty(context, errorUtil.getIvmErrorMessage(errorCode));
            } else {
                Timber.i("maybe token overdue.");
            }
        }
    }

    /**
     * Null data becomes an empty list, so the label then reads a count of 0.
     */
    public final void applyAccountShareDetail(ResponseData<AccountShareDetailBean> responseData) {
        if (adapter instanceof AccountShareChannelAdapter) {
            AccountShareChannelAdapter accountAdapter = (AccountShareChannelAdapter) adapter;
            if (responseData.getData() != null) {
                accountAdapter.setNewInstance(responseData.getData().getChannels());
            } else {
                accountAdapter.setNewInstance(new ArrayList<ShareChannel>());
            }
            listLabelView.setText(getString(R.string.shared_channel_count1, accountAdapter.getData().size()));
        }
    }

    /**
     * The share count is also written back into shareChannel, so the header and any later
     * bindChannelInfo call show the fresh number.
     */
    public final void applyChannelShareDetail(ResponseData<ChannelShareDetailBean> responseData) {
        if (adapter instanceof ChannelShareAccountAdapter) {
            ChannelShareAccountAdapter channelAdapter = (ChannelShareAccountAdapter) adapter;
            int shareNum = 0;
            ChannelShareDetailBean data = responseData.getData();
            if (data != null && data.getShare_details() != null) {
                channelAdapter.setNewInstance(data.getShare_details());
                shareNum = data.getShare_details().size();
            } else {
                channelAdapter.setNewInstance(new ArrayList<ShareReceiver>());
            }

            listLabelView.setText(getString(R.string.channel_shared_account_count, shareNum));
            shareChannel.setSharedNum(shareNum);
            shareNumView.setText(String.valueOf(shareNum));
        }
    }

    /**
     * 经 SingleClickAspect 过滤快速重复点击后再处理点击
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ShareDetailFragment.aroundClick(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ViewModel comes from a custom factory and is scoped to this fragment, so it lives
        // across configuration changes.
        viewModel = new ViewModelProvider(this, new ShareDetailViewModelFactory()).get(ShareDetailViewModel.class);
        readShareArguments(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading is skipped in select mode so the current selection is not replaced. The header
        // is rebound on every resume so remark or thumbnail changes made elsewhere appear.
        if (!selectMode) {
            reloadShareDetail();
        }

        if (displayMode == 1) {
            bindChannelInfo();
        } else {
            bindAccountInfo();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The keys and branching match readShareArguments, which restores exactly these values.
        outState.putInt("share_type", shareType);
        outState.putInt("share_display_mode", displayMode);
        if (shareType == 1) {
            if (displayMode == 1) {
                outState.putParcelable("share_channel", shareChannel);
            } else {
                outState.putParcelable("share_receiver", shareReceiver);
            }
        } else {
            outState.putParcelable("share_sender", shareSender);
        }
    }
}
