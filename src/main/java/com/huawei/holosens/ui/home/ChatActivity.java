/*
 * Shows one conversation, either a single spot (type 0) or a group (type 1), as a list of messages
 * and operations loaded through ChatViewModel and drawn by ChatAdapter. onCreate reads the intent,
 * then sets up the top bar, list, view models, buttons and refresh view in that order. onResume
 * refreshes the conversation info. It then either loads or re-reads messages around
 * mLastTimeStamp, or, when opened from the calendar or after the new-message jump, loads forward
 * from mNextTimeStamp. Every list update passes through handleReturnedMessage, which picks the
 * scroll position and resets the two timestamps that later page requests start from. Button taps
 * pass through tracking and debounce steps before onClick dispatches them by view id. Deletes and
 * task cancels share one confirm dialog. Back marks the conversation read and waits for that
 * before returning a result.
 */
package com.huawei.holosens.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.adapter.ChatAdapter;
import com.huawei.holosens.ui.home.adapter.ChatCallBack;
import com.huawei.holosens.ui.message.ModifyGroupNameActivity;
import com.huawei.holosens.ui.message.VideoSpotMsgSettingActivity;
import com.huawei.holosens.ui.message.data.MsgSettingViewModel;
import com.huawei.holosens.ui.message.data.MsgSettingViewModelFactory;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.mine.share.ShareSelectChannelActivity;
import com.huawei.holosens.ui.mine.share.ShareTargetActivity;
import com.huawei.holosens.ui.widget.ClearMessageDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity implements ChatCallBack {
    /**
     * 101 is compared in onActivityResult both as a request code and as a result code, and is
     * passed on as a result.
     */
    private final int LISTENGROUPDELETECODE = 101;
    /**
     * Request code used when opening the message settings screen; onActivityResult branches on it.
     */
    private final int LISTENGROUPCREATECODE = 102;

    private boolean mIsPullDownRefresh = true;
    /**
     * Read together with mCheckNewMsg to choose onResume's loading branch and whether load-more is
     * enabled.
     */
    private boolean mFromCalendar = false;
    /**
     * Package-private so the new-message listener can set it; handleReturnedMessage consumes it
     * once, and it takes priority over mScrollToBottom.
     */
    boolean mScrollToTop = false;
    /**
     * Starts true so the first load scrolls to the last item; it is cleared after that use, or by
     * onResume's forward branch.
     */
    private boolean mScrollToBottom = true;
    /**
     * Set only by the new-message listener; it switches onResume and initRefreshView into
     * forward-loading mode.
     */
    boolean mCheckNewMsg = false;

    private TextView mNewMsgText;
    /**
     * Package-private so the new-message listener can hide it.
     */
    ConstraintLayout mNewMsgBtn;
    /**
     * 是否处于多选状态
     */
    private Boolean mIsMultiChoosing;
    /**
     * Package-private for the new-message listener, which calls refreshDbMessage and
     * cleanDbMessage on it.
     */
    ChatViewModel mChatViewModel;
    /**
     * 第一条未读消息的时间
     */
    String mFirstUnreadtime;

    private MsgSettingViewModel mMsgSettingViewModel;
    /**
     * Package-private so the new-message listener can clear its data.
     */
    ChatAdapter mAdapter;
    private ConversationBean mConversationBean;

    private RelativeLayout mRlShareBtn;
    private ImageView mTaskCountRedDot;
    private TextView mTaskCountTv;
    private FrameLayout mTaskCountFl;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mMultiDeleteBtn;
    /**
     * 会话名称
     */
    private String mTitle;
    /**
     * 此频道号将会用于跳转通过频道号查找设备的直播界面，群聊需要跳群聊的直播界面
     */
    String mId;
    /**
     * 会话类型：0-单个点位，1-群聊
     */
    int mType;
    /**
     * 用于网络请求标记起始时间
     */
    private String mLastTimeStamp;
    /**
     * 用于网络请求标记结束时间
     */
    String mNextTimeStamp;
    /**
     * Starts from the intent; for groups, the conversation observer replaces it with the bean's
     * channel list. It is passed to the adapter, the live-view jump and the settings screen.
     */
    private String mChannelIdList;
    /**
     * Tells handleReturnedMessage how to merge a result: BEFORE and AFTER add with flag true and
     * false, REFRESH replaces the list.
     */
    public enum MessageLoadType {
        BEFORE, AFTER, REFRESH
    }
    /**
     * Chooses the dialog texts and which action the confirm button takes.
     */
    public enum ActionType {
        DELETE, CANEL_TASK
    }
    private ClearMessageDialog mClearMessageDialog;
    /**
     * A value of 1 stops onResume from closing other activities and switching the home fragment.
     */
    private int mStartType;

    private int mSwitchType;
    private int mPlayIndex;

    private boolean mShowMoreIcon;

    /**
     * The extras use the keys initIntentData reads back. "time", "title", "start_type",
     * "enter_from_calendar" and "show_more_icon" are not set here, so their defaults apply (null,
     * 0, false, true).
     */
    public static void startAction(Activity activity, String id, int type, int switchType, String channelList,
            int playIndex, int requestCode) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("switch_type", switchType);
        intent.putExtra("channel_list", channelList);
        intent.putExtra("chat_index", playIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initIntentData() {
        final Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mType = intent.getIntExtra("type", 0);
        mFromCalendar = intent.getBooleanExtra("enter_from_calendar", false);

        mShowMoreIcon = intent.getBooleanExtra("show_more_icon", true);
        String requestTime = intent.getStringExtra("time");
        mSwitchType = intent.getIntExtra("switch_type", 0);
        mChannelIdList = intent.getStringExtra("channel_list");
        mStartType = intent.getIntExtra("start_type", 0);
        mTitle = intent.getStringExtra("title");
        mPlayIndex = intent.getIntExtra("chat_index", 0);
        // Both timestamps start from the "time" extra. When it is absent, requestMessageData
        // replaces the empty mLastTimeStamp with the current time.
        mNextTimeStamp = requestTime;
        // 定位到什么时间
        mLastTimeStamp = intent.getStringExtra("time");
    }

    private void initMvvm() {
        mMsgSettingViewModel = new ViewModelProvider(this, new MsgSettingViewModelFactory()).get(MsgSettingViewModel.class);
        // Failed responses and null data are ignored. For groups, the channel list comes from the
        // bean before it is handed to the adapter.
        mMsgSettingViewModel.getDatabaseConversationBean().observe(this, response -> {
            if (response.getCode() != ResponseData.SUCCESS_CODE) {
                return;
            }
            mConversationBean = response.getData();
            if (mConversationBean == null) {
                return;
            }

            if (isGroup()) {
                mChannelIdList = mConversationBean.getChannelListIds();
            }

            mAdapter.setInfos(mChannelIdList, mConversationBean.getName(), mPlayIndex);

            // A null name is passed on as "", so refreshTitle never receives null from here.
            refreshTitle(mConversationBean.getName() == null ? "" : mConversationBean.getName());

            // The do-not-disturb icon is shown only for a single spot; for groups this observer
            // always hides it.
            if (isSingleSpot() && mConversationBean.isNotDisturb()) {
                getTopBarView().setPulldownIconRes(R.drawable.message_ico_disturb);
                getTopBarView().showPullDownIcon(View.VISIBLE);
            } else {
                getTopBarView().showPullDownIcon(View.INVISIBLE);
            }
        });

        if (isGroup()) {
            // Groups sync their channel list first; on success the conversation bean is requested
            // again, so the observer above sees the updated list.
            mMsgSettingViewModel.getSyncGroupChannelListResp().observe(this, responseData -> {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    mMsgSettingViewModel.requestDatabaseConversationBean(mId, mType);
                }
            });
            mMsgSettingViewModel.requestCheckSyncGroupChannelList(mId);
        }

        mChatViewModel = new ViewModelProvider(this, new ChatViewModelFactory()).get(ChatViewModel.class);
        mChatViewModel.dbMessages().observe(this, data -> {
            if (data == null) {
                return;
            }
            handleReturnedMessage(data, MessageLoadType.REFRESH);
        });
        mChatViewModel.getNextMessages().observe(this, data -> {
            // Load-more and refresh are finished before the null check, so the spinner stops even
            // when nothing arrives.
            mRefreshLayout.finishLoadMore(true);
            if (data == null) {
                return;
            }
            handleReturnedMessage(data, MessageLoadType.AFTER);
        });
        mChatViewModel.getPrevMessages().observe(this, data -> {
            mRefreshLayout.finishRefresh(true);
            if (data == null) {
                return;
            }
            handleReturnedMessage(data, MessageLoadType.BEFORE);
        });

        // After a delete, the local messages are re-read from mLastTimeStamp to now so the list
        // drops the removed items.
        mChatViewModel.getDeleteMsgResponse().observe(this, data -> mChatViewModel.refreshDbMessage(mId, mType, mLastTimeStamp, DateUtil.getCurrentDateAndTimeInRFC3339()));

        mChatViewModel.taskCount(mId, mType).observe(this, data -> {
            // Null or 0 hides the badge. Counts 1 to 99 show the number. Above 99 shows the red
            // dot instead; for example, 120 shows the dot, and the text is set to the dotdotdot
            // string but stays hidden.
            if (data != null && data != 0) {
                mTaskCountFl.setVisibility(View.VISIBLE);
                mTaskCountTv.setVisibility(data <= 99 ? View.VISIBLE : View.GONE);
                mTaskCountRedDot.setVisibility(data > 99 ? View.VISIBLE : View.GONE);
                mTaskCountTv.setText(data <= 99 ? data + "" : getResources().getString(R.string.dotdotdot));
            } else {
                mTaskCountTv.setVisibility(View.GONE);
                mTaskCountFl.setVisibility(View.GONE);
            }
        });

        mMessageObserver = new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
            }
        };
    }

    private Observer<ResponseData> mMessageObserver;

    private boolean isSingleSpot() {
        return mType == 0;
    }

    private void initButton() {
        mNewMsgText = findViewById(R.id.chat_new_msg_text);
        mNewMsgBtn = findViewById(R.id.chat_new_msg_btn);
        mMultiDeleteBtn = findViewById(R.id.chat_multi_delete_btn);
        mRlShareBtn = findViewById(R.id.chat_btn_share);
        mTaskCountTv = findViewById(R.id.chat_task_count);
        mTaskCountRedDot = findViewById(R.id.unread_red_dot);
        mTaskCountFl = findViewById(R.id.unread_layout);
        // A user_type of 1 always hides sharing; otherwise the share button appears only when
        // existShareableChannel finds a channel that is not shared by others.
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            mRlShareBtn.setVisibility(View.GONE);
        } else {
            if (existShareableChannel()) {
                mRlShareBtn.setVisibility(View.VISIBLE);
            } else {
                mRlShareBtn.setVisibility(View.GONE);
            }
        }

        // All buttons use this activity as their listener, so every tap goes through onClick's
        // tracking and debounce steps.
        mMultiDeleteBtn.setOnClickListener(this);
        findViewById(R.id.event_track_chat_btn_video).setOnClickListener(this);
        findViewById(R.id.chat_btn_share).setOnClickListener(this);
        // 个人版不显示"待办"按钮
        if (AppUtils.isPersonal()) {
            findViewById(R.id.rl_chat_task).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.event_track_chat_btn_task).setOnClickListener(this);
    }

    /**
     * 判断当前群聊/短视频消息对应的设备或者频道是否已被删除
     *
     * @return T-已被删除 / F-存在
     */
    private boolean deviceDeleted() {
        // Groups never count as deleted, and an empty id counts as deleted.
        if (isGroup()) {
            return false;
        }

        // 查询设备或者通道
        if (!TextUtils.isEmpty(mId)) {
            Channel mChannel = null;
            // An id without "/" is looked up by device channel id, and "device/channel" by parent
            // and channel. More parts are only logged, leaving mChannel null, so the result is
            // deleted.
            if (mId.split("/").length == 1) {
                mChannel = AppDatabase.getInstance().getChannelDao().findByDeviceChannelId(mId.split("/")[0]);
            } else if (mId.split("/").length == 2) {
                final String deviceId = mId.split("/")[0];
                final String channelId = mId.split("/")[1];
                mChannel = AppDatabase.getInstance().getChannelDao().getByParentAndChannelId(deviceId, channelId);
            } else {
                Timber.d("Caught unexpected case.");
            }

            return mChannel == null;
        }

        return true;
    }

    /**
     * 判断是否存在可跳转或者可分享的频道
     */
    private boolean existShareableChannel() {
        // 普通消息： 判断消息对应频道or群聊内的频道中是否存在非他人分享的频道
        // 存在返回true，不存在返回false
        if (mType == 0) {
            // A "device/channel" id is looked up by both parts; any other id is looked up whole.
            // Only a found channel not shared by others counts.
            String[] ids = mId.split("/");
            Channel channel = ids.length == 2
                    ? AppDatabase.getInstance().getChannelDao().getByParentAndChannelId(ids[0], ids[1])
                    : AppDatabase.getInstance().getChannelDao().findByDeviceChannelId(mId);
            return channel != null && !channel.isSharedChannel();
        }
        // For groups, the cluster's channel list is split on commas and the DAO checks whether any
        // of them is shareable.
        List<String> mChannelList = Arrays.asList(AppDatabase.getInstance().getClusterDao().loadByClusterId(mId).getChannelList().split(","));
        return AppDatabase.getInstance().getClusterDao().checkClusterContainsShareableChannel(mChannelList);
    }

    /**
     * 是否为群聊
     */
    private boolean isGroup() {
        return mType == 1;
    }

    private void refreshTitle(String showName) {
        // mTitle keeps the full name for the return intent; only the displayed copy is shortened.
        mTitle = showName + "";
        String title = showName;
        // 防止名称过长，进行取子串
        if (title != null && title.length() > 10) {
            title = title.substring(0, 10) + "...";
        }

        if (isGroup()) {
            title = TextUtils.isEmpty(title) ? getResources().getString(R.string.group_num) : title;
            title = title + String.format(Locale.ROOT, " (%d)", mConversationBean.getChannelList().size());
        }
        getTopBarView().setTitle("     " + title);
        TextView lTitleTV = getTopBarView().findViewById(R.id.tv_center_title);
        lTitleTV.setTextSize(16);
    }

    private void initTopbar() {
        if (mShowMoreIcon) {
            getTopBarView().setRightButtonRes(R.drawable.ic_24px_more);
            getTopBarView().findViewById(R.id.event_track_fl_right).setOnClickListener(this);
        }
        getTopBarView().setBackgroundResource(R.drawable.bg_shadow_bottom);
        getTopBarView().findViewById(R.id.event_track_fl_left).setOnClickListener(this);
        if (isGroup()) {
            getTopBarView().setPulldownIconRes(R.drawable.message_ico_disturb);
        }
    }

    private void initNewMsgBtn() {
        // At 20 or more unread the button shows the count; for example, 25 shows it, and the
        // listener below receives 25, so it takes the re-read branch.
        int unreadCount = mChatViewModel.getStaticUnreadCount(mType, mId);
        if (unreadCount >= 20) {
            // 未读消息较多时显示新消息按钮及条数
            mNewMsgText.setText(String.format(Locale.ROOT, getResources().getString(R.string.new_msg_tip), unreadCount));
            mNewMsgBtn.setVisibility(View.VISIBLE);
        } else {
            mNewMsgBtn.setVisibility(View.GONE);
        }

        AppDatabase instance = AppDatabase.getInstance();
        // Group first-unread time uses the cluster's channel list and reset time; a single spot
        // uses its id. Both use the system alarm types.
        if (isGroup()) {
            Cluster cluster = instance.getClusterDao().loadByClusterId(mId);
            mFirstUnreadtime = instance.getMessageDao().getClusterFirstUnreadTime(cluster.getChannelList(), cluster.getResetTime(),
                    AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        } else {
            mFirstUnreadtime = instance.getMessageDao().getFirstUnreadTime(mId, AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
        }

        // Rebuilt on every call from onResume, so the listener captures the count just read.
        mNewMsgBtn.setOnClickListener(new ChatActivity$13(this, unreadCount));
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.chat_rv);
        mAdapter = new ChatAdapter(this);
        mAdapter.setGroup(isGroup());
        mAdapter.setOnItemClickListener(new ChatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Object o = mAdapter.getData().get(position);
                // Only an Operation with ops_type 4 opens the rename screen; other items ignore
                // the tap.
                if (o instanceof Operation) {
                    // 4：群组改名操作
                    if (4 == ((Operation) o).getOps_type()) {
                        Intent intent = new Intent(ChatActivity.this, ModifyGroupNameActivity.class);
                        intent.putExtra("id", mId);
                        startActivity(intent);
                    }
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Package-private because the new-message listener calls it again. Each call re-attaches the
     * refresh listener and re-decides load-more from mFromCalendar and mCheckNewMsg.
     */
    final void initRefreshView() {
        mRefreshLayout = findViewById(R.id.chat_refresh_layout);
        ClassicsHeader header = findViewById(R.id.chat_refresh_header);
        header.setEnableLastTime(false);

        // 设置上拉下拉事件
        mRefreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
            mIsPullDownRefresh = true;
            // Pull-down asks for the page before mLastTimeStamp, keyed by the adapter's last id.
            mChatViewModel.requestLastPageMsg(mLastTimeStamp, mId, mType, mAdapter.getLastId());
        });

        if (!mFromCalendar && !mCheckNewMsg) {
            // 没跳转到其他页面，关闭上拉事件
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
            mRefreshLayout.setOnLoadMoreListener((RefreshLayout refreshLayout) -> {
                mIsPullDownRefresh = false;
                // Load-more asks for the page after mNextTimeStamp, keyed by the adapter's first
                // id.
                mChatViewModel.requestNextPageMsg(mNextTimeStamp, mId, mType, mAdapter.getFirstId());
            });
        }
    }

    private void handleReturnedMessage(ResponseData<List<Object>> data, MessageLoadType messageLoadType) {
        switch (messageLoadType) {
            case BEFORE:
                mAdapter.addData(data.getData(), true);
                break;
            case AFTER:
                mAdapter.addData(data.getData(), false);
                break;
            case REFRESH:
                mAdapter.setData(data.getData());
                break;
            default:
                Timber.d("Unknown Message Load Type!");
                break;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Scrolling priority: the top flag, then the bottom flag, each cleared after use.
        // Otherwise only BEFORE moves the list, to keep the previous view.
        if (mScrollToTop) {
            layoutManager.scrollToPositionWithOffset(0, 0);
            mScrollToTop = false;
        } else if (mScrollToBottom) {
            // Integer.MIN_VALUE is LinearLayoutManager's INVALID_OFFSET, so the last item is just
            // brought into view with default alignment.
            layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, Integer.MIN_VALUE);
            mScrollToBottom = false;
        } else {
            if (messageLoadType == MessageLoadType.BEFORE) {
                // 定位到新加载的历史消息之后，保持之前的显示位置
                layoutManager.scrollToPositionWithOffset(data.getData().size(), 0);
            }
        }

        mRecyclerView.setVisibility(View.VISIBLE);

        // An empty list clears both timestamps, so the next requestMessageData starts from the
        // current time.
        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            mNextTimeStamp = "";
            mLastTimeStamp = "";
        } else {
            // The names are crossed: firstObj is the last element and lastObj is element 0.
            // setTimeStamp receives lastObj first, which matches its parameter order.
            Object firstObj = mAdapter.getData().get(mAdapter.getData().size() - 1);
            Object lastObj = mAdapter.getData().get(0);

            setTimeStamp(lastObj, firstObj);
        }
    }

    private void setTimeStamp(Object lastObj, Object firstObj) {
        // If either end is null, both timestamps are cleared rather than only one.
        if (firstObj == null || lastObj == null) {
            mNextTimeStamp = "";
            mLastTimeStamp = "";
            return;
        }
        // Only Message and Operation carry a time; any other item type yields "".
        if (firstObj instanceof Message) {
            mNextTimeStamp = ((Message) firstObj).getTime();
        } else if (firstObj instanceof Operation) {
            mNextTimeStamp = ((Operation) firstObj).getTime();
        } else {
            mNextTimeStamp = "";
        }

        if (lastObj instanceof Message) {
            mLastTimeStamp = ((Message) lastObj).getTime();
        } else if (lastObj instanceof Operation) {
            mLastTimeStamp = ((Operation) lastObj).getTime();
        } else {
            mLastTimeStamp = "";
        }

        // Checked after every load. Nothing in this class shows the button again except
        // initNewMsgBtn on resume, so once hidden it stays hidden until then.
        if (DateUtil.TimeCompare_RFC3339(mFirstUnreadtime, mLastTimeStamp) <= 0) {
            //  时间戳大于或等于未读消息的第一条，说明已经滚到顶端的未读消息了，隐藏“回到未读消息”按钮
            mNewMsgBtn.setVisibility(View.GONE);
        }
    }

    private void requestMessageData() {
        // 请求用当前时间到第一天
        if (TextUtils.isEmpty(mLastTimeStamp)) {
            // An empty start time becomes now, so the first page ends at the current time.
            mLastTimeStamp = DateUtil.getCurrentDateAndTimeInRFC3339();
        }
        // 如果本地没有消息时或者重进页面，内存有数据时，先刷新数据库里内存有的数据
        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            // 内存无数据，向网络请求
            String mCurrentMsgId = mAdapter.getLastId();
            mChatViewModel.requestLastPageMsg(mLastTimeStamp, mId, mType, mCurrentMsgId);
        } else {
            // 内存有数据，从比较初始的时间刷新到现在的数据
            mNextTimeStamp = DateUtil.getCurrentDateAndTimeInRFC3339();
            mChatViewModel.refreshDbMessage(mId, mType, mLastTimeStamp, mNextTimeStamp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新会话信息
        mMsgSettingViewModel.requestDatabaseConversationBean(mId, mType);
        if (!mFromCalendar && !mCheckNewMsg) {
            // Normal entry: the new-message button is recomputed from the database before data is
            // requested, so mFirstUnreadtime is ready for setTimeStamp.
            initNewMsgBtn();

            requestMessageData();

            if (mStartType != 1) {
                // Unless started with type 1, other activities are closed and the home screen is
                // told to switch to fragment 0.
                ActivityManager.getInstance().finishActivitiesExcept(true, this, true);
                notifySwitchToHomeFragment();
            }

            // observeForever is not bound to the lifecycle, so onPause must remove this observer
            // to balance each resume.
            LiveEventBus.get("message_fetch_finish", ResponseData.class).observeForever(mMessageObserver);
        } else {
            if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                // 内存无数据，向网络请求
                mScrollToTop = true;
                mScrollToBottom = false;
                String mCurrentMsgId = mAdapter.getFirstId();
                mChatViewModel.requestNextPageMsg(mNextTimeStamp, mId, mType, mCurrentMsgId);
            } else {
                // 内存有数据，按之前的时间刷新到现在的数据
                mChatViewModel.refreshDbMessage(mId, mType, mLastTimeStamp, mNextTimeStamp);
            }
        }
    }

    private void notifySwitchToHomeFragment() {
        LiveEventBus.get("main_activity_switch_fragment").post(0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving multi-select on pause resets the delete button and the adapter before the screen
        // is covered.
        if (mIsMultiChoosing) {
            multiChoice();
        }

        LiveEventBus.get("message_fetch_finish", ResponseData.class).removeObserver(mMessageObserver);
    }

    public void transferToShareActivity() {
        Intent intent;
        // Groups go to channel selection with the group id. A single spot goes to the share target
        // screen with its channel id, type 0 and share mode 1.
        if (isGroup()) {
            intent = new Intent(this, ShareSelectChannelActivity.class);
            intent.putExtra("group_id", mId);
        } else {
            intent = new Intent(this, ShareTargetActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("channel_id", mId);
            intent.putExtra("share_mode", 1);
        }
        startActivity(intent);
    }

    public void transferToTaskActivity() {
        // Groups need the bean for its reset time; a single spot opens the task screen even when
        // the bean is still null.
        if (isGroup() && mConversationBean == null) {
            return;
        }

        Intent intent = new Intent(this, TaskHandleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("conversation", mConversationBean);

        if (isGroup()) {
            intent.putExtra("time", mConversationBean.getResetTime());
        }

        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void transferToMsgSettingActivity() {
        // A deleted device or channel shows an error toast and does not open settings.
        if (deviceDeleted()) {
            ToastUtils.showToastRes(this, R.string.error_22001);
            return;
        }
        Intent intent = new Intent(getBaseContext(), VideoSpotMsgSettingActivity.class);
        intent.putExtra("id", mId);
        intent.putExtra("type", mType);
        intent.putExtra("switch_type", mSwitchType);
        intent.putExtra("channel_list", mChannelIdList);
        intent.putExtra("chat_index", mPlayIndex);
        // Started with LISTENGROUPCREATECODE so onActivityResult can react to the settings result.
        startActivityForResult(intent, LISTENGROUPCREATECODE);
    }

    public void jumpToLive(String id) {
        // Same deleted check as settings: a toast instead of the live view.
        if (deviceDeleted()) {
            ToastUtils.showToastRes(this, R.string.error_22001);
            return;
        }
        JumpLiveBroadUtil jumpLiveBroadUtil = new JumpLiveBroadUtil(mChannelIdList, mActivity, mPlayIndex);
        // The personal version splits mId into device and channel, looks up the channel and passes
        // the DeviceType.isIpcE result for its model, or false when the channel is not found.
        if (AppUtils.isPersonalVersion()) {
            String[] ids = mId.split("/");
            String deviceId = ids[0];
            String channelId = ids[1];
            Channel channel = AppDatabase.getInstance().getChannelDao().getByParentAndChannelId(deviceId, channelId);
            jumpLiveBroadUtil.refreshChannelInfo(deviceId, channelId, channel != null && DeviceType.isIpcE(channel.getChannelModel()));
        } else {
            jumpLiveBroadUtil.startLiveBroad();
        }
    }

    private Intent getReturnIntent() {
        Intent it = new Intent();
        it.putExtra("id", mId);
        it.putExtra("type", mType);
        // chat_name is added only when the bean has a non-empty name; title is always the
        // adapter's last title.
        if (mConversationBean != null && !TextUtils.isEmpty(mConversationBean.getName())) {
            it.putExtra("chat_name", mTitle);
        }
        it.putExtra("title", mAdapter.getLastTitle());
        return it;
    }

    public void setSelected(int count) {
        StringBuilder text = new StringBuilder(getString(R.string.delete));
        // Zero selected makes the button gray and unclickable with the plain label. For example, 3
        // gives the delete label followed by "   (3)" in red.
        if (count != 0) {
            mMultiDeleteBtn.setClickable(true);
            text.append(String.format(Locale.ROOT, "   (%d)", count));
            mMultiDeleteBtn.setTextColor(getColor(R.color.red_1));
        } else {
            mMultiDeleteBtn.setClickable(false);
            mMultiDeleteBtn.setTextColor(getColor(R.color.gray));
        }
        mMultiDeleteBtn.setText(text.toString());
    }

    public void multiChoice() {
        mIsMultiChoosing = !mIsMultiChoosing;
        mMultiDeleteBtn.setVisibility(mIsMultiChoosing ? View.VISIBLE : View.GONE);
        mAdapter.setMultichoosing(mIsMultiChoosing);
    }

    @Override
    public boolean getBubbleDirection(int y) {
        // True when the task button's top edge on screen is at least 60 dp below y.
        int[] location = new int[2];
        findViewById(R.id.event_track_chat_btn_task).getLocationOnScreen(location);
        return location[1] - y >= ScreenUtils.dip2px(60);
    }

    @Override
    public void deleteMsg(Object object) {
        showDeleteMsgDialog(object, ActionType.DELETE);
    }

    @Override
    public void cancelTask(Message message) {
        showDeleteMsgDialog(message, ActionType.CANEL_TASK);
    }

    private void showDeleteMsgDialog(@Nullable Object object, ActionType actionType) {
        // The dialog is created once and reused; the listener is replaced on each show, so it acts
        // on the current object and action.
        if (mClearMessageDialog == null) {
            mClearMessageDialog = new ClearMessageDialog(mActivity);
        }

        String title;
        String negativeBtn;
        String positiveBtn;
        if (actionType == ActionType.DELETE) {
            title = getResources().getString(R.string.msg_delete_single_msg_tip);
            negativeBtn = getResources().getString(R.string.cancel);;
            positiveBtn = getResources().getString(R.string.delete);;
        } else {
            title = getResources().getString(R.string.dialog_delete_task);
            negativeBtn = getResources().getString(R.string.think_again);
            positiveBtn = getResources().getString(R.string.cancel_task);
        }

        mClearMessageDialog.setOnClickBottomListener(new ClearMessageDialog.OnClickBottonListener() {
            @Override
            public void onPositiveClick() {
                // Cancel applies only to CANEL_TASK with a Message. Every other case deletes:
                // multi-select deletes the selected cells and leaves the mode, and a single object
                // is deleted directly. A null object outside multi-select only dismisses the
                // dialog.
                if (actionType == ActionType.CANEL_TASK && object instanceof Message) {
                    mChatViewModel.cancelTask(mId, mType, (Message) object, mLastTimeStamp, DateUtil.getCurrentDateAndTimeInRFC3339());
                } else {
                    if (mIsMultiChoosing) {
                        mChatViewModel.deleteByList(mAdapter.getSelectedCell(), mId, mType);
                        multiChoice();
                    } else if (object != null) {
                        mChatViewModel.deleteMsg(object, mId, mType);
                    }
                }
                mClearMessageDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                mClearMessageDialog.dismiss();
            }
        });
        // The texts are set after show, each time the dialog opens.
        mClearMessageDialog.show();
        mClearMessageDialog.setNegativeText(negativeBtn);
        mClearMessageDialog.setPositiveText(positiveBtn);
        mClearMessageDialog.setMessage(title);
    }

    @Override
    public void addTask(Message message) {
        // The task is added with the range mLastTimeStamp to now; the toast appears at once,
        // without waiting for a result.
        mChatViewModel.addTask(mId, mType, message, mLastTimeStamp, DateUtil.getCurrentDateAndTimeInRFC3339());
        ToastUtils.showToastIfNotEmpty(this, getString(R.string.add_task_success));
    }

    @Override
    public void onBackPressed() {
        // Opened from the calendar, or no stored chat, means a plain back.
        Chat chat = AppDatabase.getInstance().getChatDao().queryChat(mId, mType);
        if (mFromCalendar || chat == null) {
            super.onBackPressed();
        } else {
            LiveData<Integer> unreadCount = Transformations.distinctUntilChanged(mChatViewModel.unreadCount(mType, mId));
            // Registered before setAllRead so the change is seen. The activity finishes with
            // result 104 only when the distinct unread count reaches -1, and the observer removes
            // itself first.
            unreadCount.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (integer != null && integer == -1) {
                        unreadCount.removeObserver(this);
                        setResult(104, getReturnIntent());
                        finish();
                    }
                }
            });
            mChatViewModel.setAllRead(mType, mId);
        }
    }

    @Override
    public void taskMsgPressed() {
        // Simulates a tap so the task screen opens through the same tracking and debounce path.
        findViewById(R.id.event_track_chat_btn_task).callOnClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A settings result of 101 with OK is passed up as OK.
        if (requestCode == LISTENGROUPDELETECODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        if (requestCode == LISTENGROUPCREATECODE && resultCode == RESULT_OK) {
            // A successful settings result posts its intent on the "group_create" event bus before
            // finishing.
            LiveEventBus.get("group_create").post(data);
            finish();
            return;
        }

        // Settings returning 101 is forwarded with the return intent so the caller gets the id,
        // type and names.
        if (requestCode == LISTENGROUPCREATECODE && resultCode == LISTENGROUPDELETECODE) {
            setResult(LISTENGROUPDELETECODE, getReturnIntent());
            finish();
        }
    }

    public void backBtnPressed() {
        // The back button leaves multi-select first; a second press really goes back.
        if (mIsMultiChoosing) {
            multiChoice();
        } else {
            onBackPressed();
        }
    }

// #################  埋点  ##################
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * Static parts for onCreate and onClick, built once at class initialization and used for each
     * join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ChatActivity.java", ChatActivity.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.home.ChatActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 121);
        ajc$tjp_1 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.ChatActivity", "android.view.View", "v", "", "void"), 430);
    }

    /**
     * Lets the static body method call BaseActivity.onCreate, which it cannot reach through super.
     */
    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private static final void onCreate_aroundBody0(ChatActivity chatActivity, Bundle bundle, JoinPoint thisJoinPoint) {
        // setContentView must come before the init calls because they use findViewById.
        // initIntentData runs before initTopbar, which reads mShowMoreIcon and mType. The list is
        // created before initMvvm, whose observers use mAdapter.
        chatActivity.super$onCreate(bundle);
        chatActivity.setContentView(R.layout.activity_chat);
        chatActivity.mIsMultiChoosing = false;

        chatActivity.initIntentData();

        chatActivity.initTopbar();

        chatActivity.initRecyclerView();

        chatActivity.initMvvm();

        chatActivity.initButton();

        chatActivity.initRefreshView();
    }

    /**
     * The body runs first. Page tracking follows only when onCreate carries PageTrackPoint and the
     * class name is in trackablePages. It then pushes start time info onto the activity or
     * fragment stack by a substring of the name and records an entry event.
     */
    private static final void onCreate_aroundBody1$advice(ChatActivity chatActivity, Bundle bundle, JoinPoint thisJoinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint joinPoint) {
        try {
            onCreate_aroundBody0(chatActivity, bundle, joinPoint);
        } catch (Throwable t) {
            throw new IllegalStateException(Log.getStackTraceString(t));
        }

        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        final String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        if (!method.isAnnotationPresent(PageTrackPoint.class) || !AspectUtils.trackablePages.contains(className)) {
            return;
        }

        TrackTimeInfo info = new TrackTimeInfo();
        info.setClassName(className);
        info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
        if (className.contains("Activity")) {
            AspectUtils.activityTimeStack.push(info);
        } else if (className.contains("Fragment")) {
            AspectUtils.fragmentTimeStack.push(info);
        }
        Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
        AspectUtils.collectTrackEvent(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());

        TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, className);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The join point uses this as both the executing object and the target, with the bundle as
        // its argument.
        JoinPoint lJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, bundle);
        //AOP插桩入口
        TrackPageAspect aspectOf = TrackPageAspect.aspectOf();
        onCreate_aroundBody1$advice(this, bundle, lJoinPoint, aspectOf, (ProceedingJoinPoint) lJoinPoint);
    }

    private static final void onClick_aroundBody2(ChatActivity chatActivity, View v, JoinPoint thisJoinPoint) {
        // Dispatch by view id; any other id does nothing.
        int i = v.getId();
        if (i == R.id.chat_btn_share) {
            chatActivity.transferToShareActivity();
        } else if (i == R.id.event_track_chat_btn_task) {
            chatActivity.transferToTaskActivity();
        } else if (i == R.id.event_track_chat_btn_video) {
            chatActivity.jumpToLive(chatActivity.mId);
        } else if (i == R.id.chat_multi_delete_btn) {
            // A null object with DELETE makes the dialog act on the multi-select selection.
            chatActivity.showDeleteMsgDialog(null, ActionType.DELETE);
        } else if (i == R.id.event_track_fl_right) {
            chatActivity.transferToMsgSettingActivity();
        } else if (i == R.id.event_track_fl_left) {
            chatActivity.backBtnPressed();
        }
    }

    private static final void onClick_aroundBody3$advice(ChatActivity chatActivity, View v, JoinPoint thisJoinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint) {
        View target = null;
        // The debounce key is the first View argument; without one the dispatch is skipped
        // silently.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
        }
        if (target == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        // Default repeat window of 1000, overridden by SingleClick's value when present;
        // IgnoreClick lets every tap through.
        long checkTime = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            checkTime = annotation.value();
        }
        if (!XClickUtil.isFastDoubleClick(target, checkTime) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                onClick_aroundBody2(chatActivity, v, joinPoint);
                return;
            } catch (Throwable t) {
                // Body failures are rethrown as IllegalStateException carrying only the
                // stack-trace text.
                throw new IllegalStateException(Log.getStackTraceString(t));
            }
        }
        Timber.d("isFastDoubleClick");
    }

    private static final void onClick_aroundBody4(ChatActivity chatActivity, View v, JoinPoint thisJoinPoint) {
        onClick_aroundBody3$advice(chatActivity, v, thisJoinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    private static final void onClick_aroundBody5$advice(ChatActivity chatActivity, View v, JoinPoint thisJoinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint joinPoint) {
        // 在此处进行埋点，通过判断是否携带有埋点管道
        final String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = joinPoint.getArgs();
        // Only the first argument is inspected; its id's resource name becomes the tag, or "-1"
        // without an id.
        if (args.length >= 1 && args[0] instanceof View) {
            View view = (View) args[0];
            String elementTag;

            int id = view.getId();
            if (id != View.NO_ID) {
                elementTag = view.getResources().getResourceEntryName(id);
            } else {
                elementTag = "-1";
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, elementTag);

            // Only names containing "event_track", such as the task, video and top-bar buttons,
            // are reported to the aspect's filter.
            if (elementTag.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, elementTag, view, method);
            }
        }

        try {
            // The debounced dispatch runs whether or not the tap was reported.
            onClick_aroundBody4(chatActivity, v, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        // Tracking wraps the debounce step, which wraps the dispatch, so every tap is logged even
        // when it is later dropped as a repeat.
        JoinPoint lJoinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
        //点击埋点
        TrackClickAspect aspectOf = TrackClickAspect.aspectOf();
        onClick_aroundBody5$advice(this, view, lJoinPoint, aspectOf, (ProceedingJoinPoint) lJoinPoint);
    }
}
