/*
 * Lets the user pick camera channels to create a group, add members to an existing group, or
 * remove members, chosen by the operate_type extra (0, 1 or 2). Channels come from the local
 * database into SelectVideoSpotAdapter; in delete mode they come from the passed member list
 * instead. Search and select-all update the confirm or delete button. On submit, a picture is
 * built from up to four channels, the view model sends the request, and LiveData observers save
 * the group locally; except for a group created in the personal version, they then request all
 * groups before returning RESULT_OK with the group id. A failed request may get one retry: group
 * and channel lists are re-synced, a Handler polls until both syncs succeed or 30 s pass, then the
 * selection is rebuilt from the database and the same operation is sent again with mHasRetry set,
 * so a second failure ends with a toast.
 */
package com.huawei.holosens.ui.home.add.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.adapter.SelectVideoSpotAdapter;
import com.huawei.holosens.ui.message.ModifyGroupNameActivity;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.message.data.model.GroupChannel;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.ClearMessageDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.CombimeBitmapAsyncTask;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.PhotoUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.TransformUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Several fields are shared across callbacks. The adapter holds the visible list and selection
 * flags, while mTotalSelectedChannels, mNewGroupBitmap and mGroupId carry a submitted operation
 * from its request through its response observer and any retry.
 */
public class SelectVideoSpotActivity extends BaseActivity {

    public static final int REQUEST_CREATE_GROUP_CODE = 1001;
    public static final int REQUEST_ADD_MEMBER_CODE = 1002;
    public static final int REQUEST_DELETE_MEMBER_CODE = 1003;
    /**
     * Request code for the rename screen opened after a group is created in the personal version;
     * onActivityResult finishes this activity when that screen returns.
     */
    public static final int REQUEST_CREATE_PERSONAL_GROUP_CODE = 1004;

    private LinearLayout mLlEmptyTip;
    private IndexBarRecyclerView mRecyclerView;
    CheckBox mBtnSelectAll;
    TextView mBtnFinish;
    private ClearEditText mEtSearch;
    private Button mBtnDelete;
    private ClearMessageDialog mDeleteDialog;
    /**
     * Source list for the adapter and for search: channels from the local database, or in delete
     * mode the same list object as mExistedChannels.
     */
    private List<Channel> mAllChannels;
    /**
     * Result buffer of searchMember, created on first use and cleared on each later search.
     */
    private List<Channel> mSearchChannels;
    SelectVideoSpotAdapter mAdapter;
    /**
     * Count shown on the confirm button: selections minus existing members outside delete mode,
     * all selections in delete mode. Example: 12 selected with 5 existing members gives 7.
     */
    int mUserSelectedCount = 0;
    /**
     * Snapshot of the adapter's selection at the last submit; response observers and
     * refreshChannelDataAndRetry read it after the request returns, so later taps do not change
     * what is stored.
     */
    private List<Channel> mTotalSelectedChannels;
    private String mGroupId;
    private int mOperateType;
    /**
     * Current group members from the data extra, never null after getIntentData; outside delete
     * mode they appear preselected and are subtracted from the counts.
     */
    List<Channel> mExistedChannels;
    /**
     * The index bar is shown only for lists of 10 or more channels, and hidden while searching or
     * deleting.
     */
    private final int THRESHOLD_SHOW_INDEX_BAR = 10;
    /**
     * Limits the retry poll to 30 s; the retry loading dialog gets 10 s more, 40 s in all.
     */
    private final int REQUEST_TIMEOUT_INTERVAL = 30_000;
    /**
     * Set on the retry pass so that a second failure is reported instead of retried again; each
     * fresh button press clears it.
     */
    boolean mHasRetry;
    private SelectVideoSpotViewModel mViewModel;
    /**
     * Set by the sync observers only on a success response, so a failed sync keeps the poll
     * running until the timeout.
     */
    private boolean mFinishedSyncGroupChannelList;
    private boolean mFinishedSyncDeviceChannelList;
    private Handler mHandler = new Handler();
    /**
     * Milliseconds counted by syncResultRunnable, reset to 0 by syncChannelData2Retry.
     */
    private long mWaitedTime = 0;
    /**
     * Picture built for the current request; saveGroupData2LocalDb writes it to disk once the
     * server accepts the change.
     */
    private Bitmap mNewGroupBitmap;

    /**
     * Polls once a second after syncChannelData2Retry starts it. mWaitedTime is raised before the
     * check, so the first run counts 1000 and the 30th reaches 30000, stops polling and shows a
     * failure toast chosen by operate type. When both sync flags are set first, it waits 3 s more,
     * then rebuilds and resends; it does not repost itself in that case, so the poll ends.
     */
    private final Runnable syncResultRunnable = new Runnable() {
        @Override
        public void run() {
            mWaitedTime += 1000;
            if (mFinishedSyncGroupChannelList && mFinishedSyncDeviceChannelList) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshChannelDataAndRetry();
                    }
                }, 3000);
            } else {
                if (mWaitedTime < REQUEST_TIMEOUT_INTERVAL) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    Timber.e("timeout when sync channelList2LocalDb.");
                    dismissLoading(new LoadingDialog.DialogListener() {
                        @Override
                        public void onDialogDismissed() {
                            if (isAddMember()) {
                                ToastUtils.showToastRes(SelectVideoSpotActivity.this, R.string.add_group_member_failed);
                            } else if (isDeleteMember()) {
                                ToastUtils.showToastRes(SelectVideoSpotActivity.this, R.string.delete_group_member_failed);
                            } else {
                                ToastUtils.showToastRes(SelectVideoSpotActivity.this, R.string.create_group_failed);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Passes only operate_type, so a screen started here has no group id and no existing members:
     * getIntentData gives mGroupId null and an empty mExistedChannels. The result arrives in the
     * caller's onActivityResult with requestCode.
     */
    public static void startActionForResult(@NonNull Activity activity, @NonNull Context context, int operateType, int requestCode) {
        Intent intent = new Intent(context, SelectVideoSpotActivity.class);
        intent.putExtra("operate_type", operateType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity variant, but the result goes to the fragment's onActivityResult.
     */
    public static void startActionForResult(@NonNull Fragment fragment, @NonNull Context context, int operateType, int requestCode) {
        Intent intent = new Intent(context, SelectVideoSpotActivity.class);
        intent.putExtra("operate_type", operateType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_spot);
        getIntentData();
        initTopBar();
        initView();
        initData();
        initListener();
        observeAllGroups();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops the pending poll and any delayed retry so they cannot run on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whatever the rename screen returns, because that screen opens only after the
        // group was created; the result code is not checked.
        if (requestCode == REQUEST_CREATE_PERSONAL_GROUP_CODE) {
            finish();
        }
    }

    private void observeAllGroups() {
        // Final step of each successful operation: any emission, whatever its code, returns
        // RESULT_OK with the mGroupId set by the response observer, then closes the screen.
        mViewModel.getAllGroupResult().observe(this, new Observer<ResponseData<GroupListBean>>() {
            @Override
            public void onChanged(ResponseData<GroupListBean> groupListBeanResponseData) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("id", mGroupId);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("id");
        mOperateType = intent.getIntExtra("operate_type", 0);
        // Unchecked cast of the Serializable extra; a missing extra becomes an empty list so later
        // loops need no null check.
        mExistedChannels = (List) intent.getSerializableExtra("data");
        if (mExistedChannels == null) {
            mExistedChannels = new ArrayList<>();
        }
    }

    private void initTopBar() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.select_video_spot, this);
    }

    private void initView() {
        mLlEmptyTip = findViewById(R.id.ll_empty_tip);
        mRecyclerView = findViewById(R.id.rv_list);
        mBtnSelectAll = findViewById(R.id.cb_select_all);
        mEtSearch = findViewById(R.id.et_search_words);
        mBtnDelete = findViewById(R.id.btn_delete);
        mBtnFinish = findViewById(R.id.event_track_tv_finish);
        // Starts at 0 selected; the finish and delete buttons stay disabled until
        // refreshButtonView enables them.
        mBtnFinish.setText(String.format(Locale.ROOT, getString(R.string.confirms_num), mUserSelectedCount));
        mBtnFinish.setEnabled(false);
        mBtnDelete.setEnabled(false);
        RelativeLayout rlSelectAll = findViewById(R.id.rl_select_all);
        RelativeLayout rlDelete = findViewById(R.id.rl_delete);
        // Delete mode hides search and select-all and shows the delete button instead.
        if (isDeleteMember()) {
            mEtSearch.setVisibility(View.GONE);
            rlSelectAll.setVisibility(View.GONE);
            rlDelete.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectVideoSpotAdapter(this, 100, 100);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        mViewModel = new ViewModelProvider(this, new SelectVideoSpotViewModelFactory()).get(SelectVideoSpotViewModel.class);
        // In delete mode the list is the passed members with every flag cleared, and the adapter
        // gets no preselected list.
        if (isDeleteMember()) {
            mAllChannels = mExistedChannels;
            setDefaultSelected();
            mAdapter.setData(mAllChannels, null);
            mRecyclerView.setIndexBarVisibility(false);
        } else {
            // The observer is attached before requestAllChannelFromLocalDb is issued, and null
            // results are ignored. Each delivery reapplies existing members as preselected: for
            // example, 3 of 15 channels that match members start checked, and the index bar shows
            // since 15 is at least 10.
            mViewModel.getAllChannelFromLocalDb().observe(this, new Observer<List<Channel>>() {
                @Override
                public void onChanged(List<Channel> channels) {
                    if (channels != null) {
                        mAllChannels = channels;
                        setDefaultSelected();
                        mAdapter.setData(mAllChannels, mExistedChannels);
                        mRecyclerView.setIndexBarVisibility(mAllChannels.size() >= THRESHOLD_SHOW_INDEX_BAR);
                    }
                }
            });
            mViewModel.requestAllChannelFromLocalDb();
        }

    }

    private void initListener() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEtSearch.getText().length() > 0) {
                    String keyword = mEtSearch.getText().toString();
                    searchMember(keyword);
                    mAdapter.setItems(mSearchChannels);
                    mLlEmptyTip.setVisibility(mSearchChannels.size() == 0 ? View.VISIBLE : View.GONE);
                    mRecyclerView.setIndexBarVisibility(false);
                } else {
                    mAdapter.setItems(mAllChannels);
                    mLlEmptyTip.setVisibility(View.GONE);
                    mRecyclerView.setIndexBarVisibility(mAllChannels.size() >= THRESHOLD_SHOW_INDEX_BAR);
                    refreshButtonView(false);
                }
            }
        });
        mBtnSelectAll.setOnClickListener(new View.OnClickListener() {
            // With 100 or more existing members nothing more can be added, so checking select-all
            // only shows the limit tip. Otherwise the adapter selects what it allows, and a
            // positive unselectedCount means some items were left out. The count excludes existing
            // members, so 100 selected with 40 existing shows 60.
            @IgnoreClick
            @Override
            public void onClick(View v) {
                if (mBtnSelectAll.isChecked()) {
                    if (mExistedChannels.size() >= 100) {
                        ToastUtils.showToastRes(SelectVideoSpotActivity.this, R.string.group_member_limit_tip);
                        return;
                    }
                    mAdapter.selectAll();
                    smoothScrollToFirstSelectedPosition();
                    if (mAdapter.unselectedCount > 0) {
                        ToastUtils.showToastRes(SelectVideoSpotActivity.this, R.string.group_member_limit_tip);
                    }
                } else {
                    mAdapter.deselectAll();
                }
                mUserSelectedCount = mAdapter.getSelectedCount() - mExistedChannels.size();
                mBtnFinish.setEnabled(mUserSelectedCount > 0);
                mBtnFinish.setText(String.format(Locale.ROOT, getString(R.string.confirms_num), mUserSelectedCount));
            }
        });
        // Create and add start with mHasRetry cleared so one retry is allowed; delete goes through
        // the confirm dialog instead.
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCreateGroup()) {
                    mHasRetry = false;
                    createGroup();
                } else if (isAddMember()) {
                    mHasRetry = false;
                    addGroupMember();
                }
            }
        });
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDeleteMember()) {
                    showDeleteDialog();
                }
            }
        });
        // Reason 1 shows the member limit tip and reason 2 the checked limit tip; any other reason
        // is a plain toggle that refreshes the buttons and may show the limit tip.
        mAdapter.setOnItemClickListener(new SelectVideoSpotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Channel channel, int reason) {
                if (reason == 1) {
                    ToastUtils.showToastRes(SelectVideoSpotActivity.this, R.string.group_member_limit_tip);
                } else if (reason == 2) {
                    ToastUtils.showToastRes(SelectVideoSpotActivity.this, R.string.group_checked_limit_tip);
                } else {
                    refreshButtonView(true);
                }
            }
        });

        // On success the new group id, picture and all selected channels are inserted locally, the
        // chat is refreshed, and the loading dialog closes after 3 s. A local save failure ends
        // with the create failed toast.
        mViewModel.getCreateGroupResp().observe(this, new Observer<ResponseData<GroupOperateResponse>>() {
            @Override
            public void onChanged(ResponseData<GroupOperateResponse> groupOperateResponseResponseData) {
                if (groupOperateResponseResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    String groupId = groupOperateResponseResponseData.getData().getGroupId();
                    if (saveGroupData2LocalDb(groupId, mTotalSelectedChannels, true)) {
                        AlarmSyncUtil.refreshChat(groupId, 1, AlarmSyncUtil.ChatRefreshType.FULL);
                        dismissLoadingDelayed(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDialogDismissed() {
                                // The personal version opens the rename screen, whose return
                                // finishes this one. Otherwise mGroupId is set for the result
                                // intent and all groups are requested, which observeAllGroups
                                // turns into RESULT_OK.
                                if (AppUtils.isPersonalVersion()) {
                                    ModifyGroupNameActivity.startActionForResult(mActivity, groupId, true, REQUEST_CREATE_PERSONAL_GROUP_CODE);
                                } else {
                                    mGroupId = groupId;
                                    mViewModel.requestAllGroups();
                                }
                            }
                        }, 3000);
                    } else {
                        Timber.e("saveGroupData2LocalDb failed when createGroup.");
                        dismissLoading(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDialogDismissed() {
                                ToastUtils.showToastRes(SelectVideoSpotActivity.this, R.string.create_group_failed);
                            }
                        });
                    }
                } else {
                    // Retries only on a first failure whose code is not 3000, whose error code is
                    // not IVM.20120008, and which ErrorUtil would both show and recognise; every
                    // other failure ends here.
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (mHasRetry || groupOperateResponseResponseData.getCode() == 3000
                            || "IVM.20120008".equals(groupOperateResponseResponseData.getErrorCode())
                            || !errorUtil.shouldShowError(groupOperateResponseResponseData.getCode())
                            || !errorUtil.isKnownErrorCode(groupOperateResponseResponseData.getErrorCode())) {
                        Timber.e("request failed when createGroup.");
                        // A tip appears only for errors ErrorUtil would show and recognises. Code
                        // 3000 maps to the network tip, IVM.20120008 to a tip that depends on the
                        // enterprise user flag, and anything else to create failed; other failures
                        // just close the dialog.
                        if (errorUtil.shouldShowError(groupOperateResponseResponseData.getCode())
                                && errorUtil.isKnownErrorCode(groupOperateResponseResponseData.getErrorCode())) {
                            int tipMsgResId;
                            if (groupOperateResponseResponseData.getCode() == 3000) {
                                tipMsgResId = R.string.network_error;
                            } else {
                                tipMsgResId = "IVM.20120008".equals(groupOperateResponseResponseData.getErrorCode()) ?
                                        (AppUtils.isEnterpriseUser() ? R.string.error_IVM_20120008_enterprise : R.string.error_IVM_20120008) : R.string.create_group_failed;
                            }
                            dismissLoading(new LoadingDialog.DialogListener() {
                                @Override
                                public void onDialogDismissed() {
                                    ToastUtils.showToastRes(SelectVideoSpotActivity.this, tipMsgResId);
                                }
                            });
                        } else {
                            dismissLoading();
                        }
                    } else {
                        syncChannelData2Retry();
                    }
                }
            }
        });

        // Same success path as create, but it updates the stored group with all selected channels,
        // existing ones included, and then requests all groups with no personal-version branch.
        mViewModel.getAddGroupMemberResp().observe(this, new Observer<ResponseData<GroupOperateResponse>>() {
            @Override
            public void onChanged(ResponseData<GroupOperateResponse> groupOperateResponseResponseData) {
                if (groupOperateResponseResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    String groupId = groupOperateResponseResponseData.getData().getGroupId();
                    if (saveGroupData2LocalDb(groupId, mTotalSelectedChannels, false)) {
                        AlarmSyncUtil.refreshChat(groupId, 1, AlarmSyncUtil.ChatRefreshType.FULL);
                        dismissLoadingDelayed(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDialogDismissed() {
                                mGroupId = groupId;
                                mViewModel.requestAllGroups();
                            }
                        }, 3000);
                    } else {
                        Timber.e("saveGroupData2LocalDb failed when addGroupMember.");
                        dismissLoading(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDialogDismissed() {
                                ToastUtils.showToastRes(SelectVideoSpotActivity.this, R.string.add_group_member_failed);
                            }
                        });
                    }
                } else {
                    // Unlike create, any first failure other than code 3000 is retried; code 3000
                    // shows the network tip and a failed retry shows add failed.
                    if (mHasRetry || groupOperateResponseResponseData.getCode() == 3000) {
                        Timber.e("request failed when addGroupMember.");
                        int tipMsgResId = groupOperateResponseResponseData.getCode() == 3000 ? R.string.network_error : R.string.add_group_member_failed;
                        dismissLoading(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDialogDismissed() {
                                ToastUtils.showToastRes(SelectVideoSpotActivity.this, tipMsgResId);
                            }
                        });
                    } else {
                        syncChannelData2Retry();
                    }
                }
            }
        });

        // On success the stored member list becomes the existing members minus the deleted ones,
        // as computed by getItemsAfterDeleteMember.
        mViewModel.getDeleteGroupMemberResp().observe(this, new Observer<ResponseData<GroupOperateResponse>>() {
            @Override
            public void onChanged(ResponseData<GroupOperateResponse> groupOperateResponseResponseData) {
                if (groupOperateResponseResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    String groupId = groupOperateResponseResponseData.getData().getGroupId();
                    List<Channel> channels = getItemsAfterDeleteMember();
                    if (saveGroupData2LocalDb(groupId, channels, false)) {
                        AlarmSyncUtil.refreshChat(groupId, 1, AlarmSyncUtil.ChatRefreshType.FULL);
                        dismissLoadingDelayed(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDialogDismissed() {
                                mGroupId = groupId;
                                mViewModel.requestAllGroups();
                            }
                        }, 3000);
                    } else {
                        Timber.e("saveGroupData2LocalDb failed when deleteGroupMember.");
                        dismissLoading(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDialogDismissed() {
                                ToastUtils.showToastRes(SelectVideoSpotActivity.this, R.string.delete_group_member_failed);
                            }
                        });
                    }
                } else {
                    // Same retry rule as adding: code 3000 or a second failure ends with a tip.
                    if (mHasRetry || groupOperateResponseResponseData.getCode() == 3000) {
                        Timber.e("request failed when deleteGroupMember.");
                        int tipMsgResId = groupOperateResponseResponseData.getCode() == 3000 ? R.string.network_error : R.string.delete_group_member_failed;
                        dismissLoading(new LoadingDialog.DialogListener() {
                            @Override
                            public void onDialogDismissed() {
                                ToastUtils.showToastRes(SelectVideoSpotActivity.this, tipMsgResId);
                            }
                        });
                    } else {
                        syncChannelData2Retry();
                    }
                }
            }
        });

        // These two observers only raise the flags that syncResultRunnable waits for; failure
        // responses leave them false.
        mViewModel.getQueryGroupAndSync2LocalDbResp().observe(this, new Observer<ResponseData<GroupListBean>>() {
            @Override
            public void onChanged(ResponseData<GroupListBean> groupListBeanResponseData) {
                if (groupListBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    mFinishedSyncGroupChannelList = true;
                }
            }
        });

        mViewModel.getAllNetChannelAndSync2LocalDbResp().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> channelListResultResponseData) {
                if (channelListResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    mFinishedSyncDeviceChannelList = true;
                }
            }
        });
    }

    /**
     * Starts the single retry. mHasRetry is set first so the resent operation cannot retry again,
     * and both flags are cleared before the group and channel syncs are requested so stale values
     * cannot end the poll early. The poll then starts from 0 ms, and once the current loading
     * dialog closes it is replaced by one with a 40 s timeout.
     */
    private void syncChannelData2Retry() {
        Timber.i("syncChannelData2Retry, operateType: %s", mOperateType);
        mHasRetry = true;
        mFinishedSyncGroupChannelList = false;
        mFinishedSyncDeviceChannelList = false;
        mViewModel.requestGroupAndSyncChannelList2LocalDb(mGroupId);
        mViewModel.requestChannelListAndSync2LocalDb(null, false);
        mWaitedTime = 0;
        mHandler.post(syncResultRunnable);
        dismissLoading(new LoadingDialog.DialogListener() {
            @Override
            public void onDialogDismissed() {
                loading(false, true, REQUEST_TIMEOUT_INTERVAL + 10_000);
            }
        });
    }

    /**
     * Validates the selection, builds the group picture asynchronously, and sends the create
     * request from the task's callback. An empty selection returns silently on the first pass and
     * shows the failure toast on the retry pass; more than 100 shows the checked limit tip before
     * any loading starts.
     */
    final void createGroup() {
        mTotalSelectedChannels = mAdapter.getSelectedChannels();
        if (!mHasRetry && mTotalSelectedChannels.size() == 0) {
            Timber.e("selectedChannels is null when createGroup.");
            return;
        }
        if (mHasRetry && mTotalSelectedChannels.size() == 0) {
            Timber.e("selectedChannels is null when retry createGroup.");
            ToastUtils.showToastRes(this, R.string.create_group_failed);
            return;
        }
        if (mTotalSelectedChannels.size() > 100) {
            ToastUtils.showToastRes(this, R.string.group_checked_limit_tip);
            return;
        }

        loading(false, mHasRetry, REQUEST_TIMEOUT_INTERVAL);

        // Only the first four selected channels feed the picture; for example, 7 selected gives 4
        // paths and 2 selected gives 2.
        int validChannelCount = Math.min(mTotalSelectedChannels.size(), 4);
        String[] scenePaths = new String[validChannelCount];
        for (int i = 0; i < validChannelCount; ++i) {
            String scenePath = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT,
                    mTotalSelectedChannels.get(i).getParentDeviceId(), mTotalSelectedChannels.get(i).getChannelId());
            // An empty formatted path falls back to the default home picture resource.
            if (TextUtils.isEmpty(scenePath)) {
                scenePath = ResUtils.getResourcePath(R.mipmap.icon_home_fave_bg_default);
            }
            scenePaths[i] = scenePath;
        }
        new CombimeBitmapAsyncTask(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // Stored so the response observer can save it under the new group id.
                mNewGroupBitmap = bitmap;
                String pictures = PhotoUtil.compressBitmapToBase64(bitmap);
                List<GroupChannel> listItems = TransformUtil.toGroupChannels(mTotalSelectedChannels);
                Timber.i("requestCreateGroup when CreateGroup.");
                mViewModel.requestCreateGroup(pictures, listItems);
            }
        }).execute(scenePaths);
    }

    /**
     * Returns the selected channels whose device channel id is not in dataSource, keeping
     * selection order, using a nested scan. Example: selected A, B, C with existing A gives B, C.
     */
    private List<Channel> getIncrementItems(List<Channel> selectedItems, List<Channel> dataSource) {
        List<Channel> items = new ArrayList<>();
        for (Channel channel : selectedItems) {
            boolean isExist = false;
            for (Channel data : dataSource) {
                if (channel.getDeviceChannelId().equals(data.getDeviceChannelId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                items.add(channel);
            }
        }
        return items;
    }

    /**
     * Sends only new members, found by getIncrementItems. No new members returns silently on the
     * first pass. On the retry pass mExistedChannels was reloaded from the local database, so an
     * empty increment means every pick is already a member, and the screen finishes with RESULT_OK
     * and the group id.
     */
    final void addGroupMember() {
        mTotalSelectedChannels = mAdapter.getSelectedChannels();
        List<Channel> incrementItems = getIncrementItems(mTotalSelectedChannels, mExistedChannels);
        if (!mHasRetry && incrementItems.size() == 0) {
            Timber.e("incrementItems is null when addGroupMember.");
            return;
        }
        if (mHasRetry && incrementItems.size() == 0){
            Timber.e("incrementItems is null when retry addGroupMember.");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("id", mGroupId);
            setResult(RESULT_OK, resultIntent);
            finish();
            return;
        }
        if (incrementItems.size() > 100) {
            ToastUtils.showToastRes(this, R.string.group_checked_limit_tip);
            return;
        }

        loading(false, mHasRetry, REQUEST_TIMEOUT_INTERVAL);

        // The picture uses the first four of all selected channels, existing members included,
        // while the request lists only the new ones.
        int validChannelCount = Math.min(mTotalSelectedChannels.size(), 4);
        String[] scenePaths = new String[validChannelCount];
        for (int i = 0; i < validChannelCount; ++i) {
            String scenePath = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT,
                    mTotalSelectedChannels.get(i).getParentDeviceId(), mTotalSelectedChannels.get(i).getChannelId());
            if (TextUtils.isEmpty(scenePath)) {
                scenePath = ResUtils.getResourcePath(R.mipmap.icon_home_fave_bg_default);
            }
            scenePaths[i] = scenePath;
        }
        new CombimeBitmapAsyncTask(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                mNewGroupBitmap = bitmap;
                String pictures = PhotoUtil.compressBitmapToBase64(bitmap);
                List<GroupChannel> listItems = TransformUtil.toGroupChannels(incrementItems);
                Timber.i("requestAddGroupMember with pictures when addGroupMember.");
                mViewModel.requestAddGroupMember(mGroupId, pictures, listItems);
            }
        }).execute(scenePaths);
    }

    /**
     * Reached from the confirm dialog or a retry. The deleted channels go in the request, and the
     * picture is built from the members that remain.
     */
    private void deleteGroupMember() {
        mTotalSelectedChannels = mAdapter.getSelectedChannels();
        if (!mHasRetry && mTotalSelectedChannels.size() == 0) {
            Timber.e("selectedChannels is null when deleteGroupMember.");
            return;
        }
        if (mHasRetry && mTotalSelectedChannels.size() == 0){
            Timber.e("selectedChannels is null when retry deleteGroupMember.");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("id", mGroupId);
            setResult(RESULT_OK, resultIntent);
            finish();
            return;
        }
        if (mTotalSelectedChannels.size() > 100) {
            ToastUtils.showToastRes(this, R.string.group_checked_limit_tip);
            return;
        }

        loading(false, mHasRetry, REQUEST_TIMEOUT_INTERVAL);

        final List<GroupChannel> listItems = TransformUtil.toGroupChannels(mTotalSelectedChannels);
        List<Channel> items = getItemsAfterDeleteMember();
        // With no members left, the empty-group picture is decoded synchronously and sent at once,
        // without the async task.
        if (items.size() == 0) {
            mNewGroupBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_group_member_empty);
            String pictures = PhotoUtil.compressBitmapToBase64(mNewGroupBitmap);
            Timber.i("requestDeleteGroupMember with default empty pictures when deleteGroupMember.");
            mViewModel.requestDeleteGroupMember(mGroupId, pictures, listItems);
        } else {
            // Up to four remaining members feed the picture; for example, 6 remaining gives 4
            // paths.
            int validChannelCount = Math.min(items.size(), 4);
            String[] scenePaths = new String[validChannelCount];
            for (int i = 0; i < validChannelCount; ++i) {
                String scenePath = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT,
                        items.get(i).getParentDeviceId(), items.get(i).getChannelId());
                if (TextUtils.isEmpty(scenePath)) {
                    scenePath = ResUtils.getResourcePath(R.mipmap.icon_home_fave_bg_default);
                }
                scenePaths[i] = scenePath;
            }
            new CombimeBitmapAsyncTask(new Action1<Bitmap>() {
                @Override
                public void call(Bitmap bitmap) {
                    mNewGroupBitmap = bitmap;
                    String pictures = PhotoUtil.compressBitmapToBase64(bitmap);
                    Timber.i("requestDeleteGroupMember with pictures when deleteGroupMember.");
                    mViewModel.requestDeleteGroupMember(mGroupId, pictures, listItems);
                }
            }).execute(scenePaths);
        }
    }

    /**
     * Finds the first item that is selected but not preselected as an existing member, places it
     * at the top with zero offset, and moves the index bar to it; nothing happens when there is no
     * such item.
     */
    final void smoothScrollToFirstSelectedPosition() {
        List<Channel> datas = mAdapter.getDataList();
        for (int i = 0; i < datas.size(); ++i) {
            Channel channel = datas.get(i);
            if (channel.isSelected() && !channel.isDefaultSelected()) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
                mRecyclerView.setIndexBarSelection(i);
                break;
            }
        }
    }

    /**
     * Case-insensitive substring match on channel names under Locale.ROOT after trimming the word.
     * Channels with an empty name never match, and a word rejected by StringUtils.isNotBlank
     * leaves the result empty. Example: " Gate " matches "Main gate 2".
     */
    public void searchMember(String searchWord) {
        if (mSearchChannels == null) {
            mSearchChannels = new ArrayList<>();
        } else {
            mSearchChannels.clear();
        }
        if (!StringUtils.isNotBlank(searchWord)) {
            return;
        }
        String keyword = searchWord.trim().toLowerCase(Locale.ROOT);
        for (Channel channel : mAllChannels) {
            if (!TextUtils.isEmpty(channel.getChannelName()) && channel.getChannelName().toLowerCase(Locale.ROOT).contains(keyword)) {
                mSearchChannels.add(channel);
            }
        }
    }

    /**
     * Resets both flags on every channel, then outside delete mode marks each channel whose device
     * channel id matches an existing member as default selected and selected. Example: existing A
     * and C among A, B, C leave B as the only free choice.
     */
    private void setDefaultSelected() {
        if (isDeleteMember()) {
            for (int i = 0; i < mAllChannels.size(); ++i) {
                mAllChannels.get(i).setDefaultSelected(false);
                mAllChannels.get(i).setSelected(false);
            }
        } else {
            for (int i = 0; i < mAllChannels.size(); ++i) {
                mAllChannels.get(i).setDefaultSelected(false);
                mAllChannels.get(i).setSelected(false);
                for (int j = 0; j < mExistedChannels.size(); ++j) {
                    if (mAllChannels.get(i).getDeviceChannelId().equals(mExistedChannels.get(j).getDeviceChannelId())) {
                        mAllChannels.get(i).setDefaultSelected(true);
                        mAllChannels.get(i).setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * In delete mode, any selection enables the delete button and turns its text red; none greys
     * it. In other modes the finish button is enabled when there are new picks and the total
     * selection is at most 100, so 101 selected disables it. Select-all shows checked when there
     * are new picks and either everything or exactly 100 items are selected, and needShowUnselect
     * adds the limit tip when the adapter left items unselected.
     */
    private void refreshButtonView(boolean needShowUnselect) {
        if (isDeleteMember()) {
            mUserSelectedCount = mAdapter.getSelectedCount();
            mBtnDelete.setEnabled(mUserSelectedCount > 0);
            if (mUserSelectedCount > 0) {
                mBtnDelete.setTextColor(getColor(R.color.red_2));
            } else {
                mBtnDelete.setTextColor(getColor(R.color.gray_1));
            }
        } else {
            mUserSelectedCount = mAdapter.getSelectedCount() - mExistedChannels.size();
            if (mAdapter.getSelectedCount() > 100) {
                mBtnFinish.setEnabled(false);
            } else {
                mBtnFinish.setEnabled(mUserSelectedCount > 0);
            }
            mBtnFinish.setText(String.format(Locale.ROOT, getString(R.string.confirms_num), mUserSelectedCount));
            mBtnSelectAll.setChecked(mUserSelectedCount > 0 && (mAdapter.isAllSelected() || (mAdapter.getSelectedCount() == 100)));
            if (needShowUnselect && mBtnSelectAll.isChecked() && (mAdapter.unselectedCount > 0)) {
                ToastUtils.showToastRes(this, R.string.group_member_limit_tip);
            }
        }
    }

    /**
     * Operate type 2; isAddMember checks type 1 and isCreateGroup type 0.
     */
    final boolean isDeleteMember() {
        return mOperateType == 2;
    }

    /**
     * Runs after both syncs succeed and reloads from the local database. Add reloads all channels
     * and the group's members, delete takes both lists from the stored group, and create drops
     * existing members that no longer exist. It then reselects prior picks, refreshes the buttons,
     * and once the loading dialog closes resends the same operation with mHasRetry still true.
     */
    private void refreshChannelDataAndRetry() {
        Timber.i("enter refreshChannelDataAndRetry.");
        if (isAddMember()) {
            mAllChannels = DatabaseUtil.getAllChannelFromLocalDb();
            ConversationBean bean = DatabaseUtil.getConversationBeanFromLocalDb(mGroupId, 1);
            mExistedChannels = bean.getChannelList();
        } else if (isDeleteMember()){
            ConversationBean bean = DatabaseUtil.getConversationBeanFromLocalDb(mGroupId, 1);
            mExistedChannels = bean.getChannelList();
            mAllChannels = bean.getChannelList();
        } else {
            mAllChannels = DatabaseUtil.getAllChannelFromLocalDb();
            Iterator<Channel> itExist = mExistedChannels.iterator();
            while (itExist.hasNext()) {
                Channel channel = itExist.next();
                boolean isFind = false;
                for (Channel all: mAllChannels) {
                    if (all.getDeviceChannelId().equals(channel.getDeviceChannelId())) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    itExist.remove();
                }
            }
        }
        setDefaultSelected();
        // Starts from the existing members (none when deleting, so only the picks are deleted
        // again) and adds each previous pick that still exists and was
        // not already selected. Picks that vanished in the sync are lost here.
        List<Channel> defaultSelectedChannels = isDeleteMember() ? new ArrayList<>() : new ArrayList<>(mExistedChannels);
        for (Channel channel : mTotalSelectedChannels) {
            for (int i = 0; i < mAllChannels.size(); ++i) {
                if (mAllChannels.get(i).getDeviceChannelId().equals(channel.getDeviceChannelId())) {
                    if (!mAllChannels.get(i).isSelected()) {
                        mAllChannels.get(i).setSelected(true);
                        defaultSelectedChannels.add(channel);
                    }
                }
            }
        }
        if (isDeleteMember()) {
            mAdapter.setData(mAllChannels, defaultSelectedChannels);
            mRecyclerView.setIndexBarVisibility(false);
        } else {
            mAdapter.setData(mAllChannels, defaultSelectedChannels);
            mRecyclerView.setIndexBarVisibility(mAllChannels.size() >= THRESHOLD_SHOW_INDEX_BAR);
        }
        // Brings the count and buttons in line with the rebuilt selection before the resend reads
        // the adapter.
        refreshButtonView(false);
        dismissLoading(new LoadingDialog.DialogListener() {
            @Override
            public void onDialogDismissed() {
                if (isAddMember()) {
                    addGroupMember();
                } else if (isDeleteMember()) {
                    deleteGroupMember();
                } else {
                    createGroup();
                }
            }
        });
    }

    final boolean isAddMember() {
        return mOperateType == 1;
    }

    final boolean isCreateGroup() {
        return mOperateType == 0;
    }

    /**
     * Reuses one dialog and resets its listener on each call; the texts are set after show().
     * Confirming clears mHasRetry so the delete may retry once.
     */
    final void showDeleteDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = new ClearMessageDialog(mActivity);
        }
        mDeleteDialog.setOnClickBottomListener(new ClearMessageDialog.OnClickBottonListener() {
            @Override
            public void onNegativeClick() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                mDeleteDialog.dismiss();
                mHasRetry = false;
                deleteGroupMember();
            }
        });
        mDeleteDialog.show();
        mDeleteDialog.setPositiveText(getResources().getString(R.string.delete));
        mDeleteDialog.setMessage(getResources().getString(R.string.dialog_delete_group_member_tip));
    }

    /**
     * Copy of the existing members with every deleted channel removed by device channel id;
     * removing through the iterator keeps the loop valid. Example: A, B, C minus B gives A, C.
     */
    private List<Channel> getItemsAfterDeleteMember() {
        List<Channel> items = new ArrayList<>(mExistedChannels);
        Iterator<Channel> iterator = items.iterator();
        while (iterator.hasNext()) {
            Channel channel = iterator.next();
            for (Channel delete : mTotalSelectedChannels) {
                if (channel.getDeviceChannelId().equals(delete.getDeviceChannelId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        return items;
    }

    /**
     * Writes mNewGroupBitmap to GROUP_IMG_PATH plus the group id and ".jpg"; a failed write stores
     * an empty picture path but still saves the channels. insert is true for create, which inserts
     * the group, and false for add and delete, which update its picture and channels. The return
     * value comes only from the database call.
     */
    private boolean saveGroupData2LocalDb(String groupId, List<Channel> channels, boolean insert) {
        String picPath = AppConsts.GROUP_IMG_PATH + groupId + ".jpg";
        Timber.i("save pictures picPath: %s", picPath);

        if (!BitmapUtil.saveBitmap(mNewGroupBitmap, picPath)) {
            Timber.e("save pictures failed when saveGroupData2LocalDb.");
            picPath = "";
        }
        return insert ? DatabaseUtil.insertCluster2LocalDb(groupId, picPath, channels)
                : DatabaseUtil.updateClusterPicAndChannelList2LocalDb(groupId, picPath, channels);
    }
}
