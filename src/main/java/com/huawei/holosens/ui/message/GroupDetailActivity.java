/*
 * Shows the detail screen of a group conversation and lets the user delete it. It takes the group
 * id, title and optional channel ids from the launching intent. It then loads the group's
 * conversation record from the local database through MsgSettingViewModel on every resume and
 * fills the name and logo from it. Most taps open other screens and wait until that record has
 * loaded. Deleting goes through a confirmation dialog and a server request, then waits on a live
 * local count before it returns a result and finishes.
 */
package com.huawei.holosens.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.ChatActivity;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.message.data.MsgSettingViewModel;
import com.huawei.holosens.ui.message.data.MsgSettingViewModelFactory;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.widget.ClearMessageDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

public class GroupDetailActivity extends BaseActivity {
    /**
     * Result code passed to setResult after a successful delete, so the caller can tell it apart
     * from the RESULT_OK sent on back press.
     */
    private final int GROUP_DELETED = 102;
    private MsgSettingViewModel mMsgSettingViewModel;
    /**
     * Stays null until a successful database load delivers a record; the click handlers check it
     * before use.
     */
    private ConversationBean mConversationBean;
    private String mGroupId;
    private String mTitle;
    private ImageView mIvLogo;
    private TextView mTvGroupName;
    private TextView mTvDeleteGroup;
    private LinearLayout mLlMessage, mLlVideo, mLlVideoPersonal;
    private RelativeLayout mRlBasicInfo;
    private RelativeLayout mRlNightVisionMode;
    private RelativeLayout mRlAdvancedSetting;
    private LinearLayout mLlEnterpriseEntrance;

    private ClearMessageDialog mDeleteGroupDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so changes to the record made while another screen was on top
        // show on return. The 1 is the same conversation type passed to ChatActivity and to the
        // count query used after a delete.
        mMsgSettingViewModel.requestDatabaseConversationBean(mGroupId, 1);
    }

    private void deleteGroup() {
        // Shows the loading dialog before the request; each outcome handled by the delete observer
        // closes it again through dismissLoading.
        loading(false);
        mMsgSettingViewModel.requestDeleteGroup(mGroupId);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // Both extras are null if the caller did not set them.
        mGroupId = intent.getStringExtra("id");
        mTitle = intent.getStringExtra("title");
    }

    private void initListener() {
        mRlBasicInfo.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mLlVideo.setOnClickListener(this);
        mRlNightVisionMode.setOnClickListener(this);
        mRlAdvancedSetting.setOnClickListener(this);
        mTvDeleteGroup.setOnClickListener(this);
        mLlVideoPersonal.setOnClickListener(this);

        // Created here, after the views, so the observers below attach before onResume first calls
        // requestDatabaseConversationBean.
        mMsgSettingViewModel = new ViewModelProvider(this, new MsgSettingViewModelFactory()).get(MsgSettingViewModel.class);
        mMsgSettingViewModel.getDatabaseConversationBean().observe(this, new Observer<ResponseData<ConversationBean>>() {
            @Override
            public void onChanged(ResponseData<ConversationBean> conversationBeanResponseData) {
                // Responses without the success code are ignored, so the previous record and view
                // stay as they were.
                if (conversationBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    mConversationBean = conversationBeanResponseData.getData();
                    // A successful response with no data leaves mConversationBean null, which
                    // blocks the click handlers again until a record arrives.
                    if (mConversationBean == null) {
                        return;
                    }
                    refreshView();
                }
            }
        });

        mMsgSettingViewModel.getDeleteGroupResp().observe(this, new Observer<ResponseData<GroupOperateResponse>>() {
            @Override
            public void onChanged(ResponseData<GroupOperateResponse> groupOperateResponse) {
                if (groupOperateResponse.getCode() != ResponseData.SUCCESS_CODE) {
                    Timber.e("requestDeleteGroup failed when deleteGroup.");
                    // Code 3000 maps to the network error message, and any other failure to the
                    // generic delete failure. The toast waits until the loading dialog has gone.
                    int tipMsgResId = groupOperateResponse.getCode() == 3000
                            ? R.string.network_error
                            : R.string.delete_group_failed;
                    dismissLoading(new LoadingDialog.DialogListener() {
                        @Override
                        public void onDialogDismissed() {
                            ToastUtils.showToastRes(GroupDetailActivity.this, tipMsgResId);
                        }
                    });
                    return;
                }
                Timber.i("requestDeleteGroup success when deleteGroup.");

                // 等待本地会话表中该群组的会话被删除后再关闭页面
                AppDatabase.getInstance().getChatDao().loadLiveByIdAndType(groupOperateResponse.getData().getGroupId(), 1).observe(GroupDetailActivity.this, new Observer<Integer>() {
                    // Registered before the local delete on the line after this block is issued,
                    // so the count dropping to zero is seen. Non-zero emissions are skipped and
                    // keep the loading dialog up.
                    @Override
                    public void onChanged(Integer integer) {
                        if (integer == 0) {
                            dismissLoading(new LoadingDialog.DialogListener() {
                                @Override
                                public void onDialogDismissed() {
                                    ToastUtils.showToastIfNotEmpty(GroupDetailActivity.this, getString(R.string.delete_success));
                                    Intent intent = new Intent();
                                    intent.putExtra("is_group_deleted", true);
                                    // The caller gets GROUP_DELETED with is_group_deleted set to
                                    // true instead of a standard result code.
                                    setResult(GROUP_DELETED, intent);
                                    finish();
                                }
                            });
                        }
                    }
                });
                DatabaseUtil.DeleteClusterFromLocalDb(groupOperateResponse.getData().getGroupId());
            }
        });
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.group_detail, this);
    }

    private void initView() {
        mIvLogo = findViewById(R.id.iv_logo);
        mTvGroupName = findViewById(R.id.tv_group_name);
        mTvDeleteGroup = findViewById(R.id.tv_delete_group);
        mLlMessage = findViewById(R.id.event_track_ll_message);
        mLlVideo = findViewById(R.id.event_track_ll_video);
        mRlBasicInfo = findViewById(R.id.rl_basic_info);
        mRlNightVisionMode = findViewById(R.id.rl_night_vision_mode);
        mRlAdvancedSetting = findViewById(R.id.rl_advance_setting);
        mLlEnterpriseEntrance = findViewById(R.id.ll_entrance_enterprise);
        mLlVideoPersonal = findViewById(R.id.ll_video_personal);
        // The personal version hides the enterprise entrance block and shows the personal video
        // row, so only one of the two video click paths can be reached on a given build.
        if (AppUtils.isPersonalVersion()) {
            mLlEnterpriseEntrance.setVisibility(View.GONE);
            mLlVideoPersonal.setVisibility(View.VISIBLE);
        } else {
            mLlEnterpriseEntrance.setVisibility(View.VISIBLE);
            mLlVideoPersonal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Set by startActionForResult. When the caller passed null, the default back behaviour
        // runs. Otherwise the same string is echoed back with RESULT_OK.
        String channelIds = getIntent().getStringExtra("channel_id");
        if (null == channelIds) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            intent.putExtra("channel_id", channelIds);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    @PageTrackPoint()
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        initIntentData();
        initTopBarView();
        initView();
        initListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The top bar's back button goes through onBackPressed so the channel id echo also
            // applies here.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.rl_basic_info:
                if (mConversationBean == null) {
                    break;
                }
                startGroupInfoActivity();
                break;
            case R.id.event_track_ll_message:
                if (mConversationBean == null) {
                    break;
                }
                startChatActivity();
                break;
            case R.id.event_track_ll_video:
                // Uses mConversationBean, which stays null until the first database load arrives,
                // so a tap before then is ignored.
                if (mConversationBean == null) {
                    break;
                }
                new JumpLiveBroadUtil(mConversationBean.getChannelListIds(), GroupDetailActivity.this,
                        mConversationBean.getName(), 1, 1,
                        0).jumpSwitchViewActivity();
                break;
            case R.id.ll_video_personal:
                if (mConversationBean == null) {
                    break;
                }
                // The personal build starts the group player with the record's own id instead of
                // the channel id list used by the enterprise path.
                SwitchPlayViewActivity.startForGroup(mActivity, mConversationBean.getId());
                break;
            case R.id.rl_advance_setting:
                // Needs no loaded record, since only mGroupId from the intent is passed on.
                startAdvanceSettingActivity();
                break;
            case R.id.tv_delete_group:
                showDeleteGroupDialog();
                break;
            default:
        }
    }

    private void refreshView() {
        // When the group has no name, the first channel names are joined with a full-width comma,
        // capped at 10. For example, channels A, B, C give "A，B，C"; with 12 channels only the
        // first 10 are used, with 9 separators.
        if (TextUtils.isEmpty(mConversationBean.getName())) {
            StringBuilder sbContactName = new StringBuilder();
            int size = Math.min(mConversationBean.getChannelList().size(), 10);
            for (int i = 0; i < size; i++) {
                sbContactName.append(mConversationBean.getChannelList().get(i).getChannelName());
                if (i < size - 1) {
                    sbContactName.append("，");
                }
            }
            mTvGroupName.setText(sbContactName.toString());
        } else {
            mTvGroupName.setText(mConversationBean.getName());
        }
        // The placeholder is chosen from the channel count and stays shown if the picture URL
        // fails to load.
        Glide.with(this)
                .load(mConversationBean.getPicUrl())
                .centerCrop()
                .placeholder(ResUtils.getDefaultGroupPicResId(mConversationBean.getChannelList().size()))
                .into(mIvLogo);
    }

    private void showDeleteGroupDialog() {
        // One dialog is reused across taps, and its listener is replaced each time it is shown.
        if (mDeleteGroupDialog == null) {
            mDeleteGroupDialog = new ClearMessageDialog(mActivity);
        }
        mDeleteGroupDialog.setOnClickBottomListener(new ClearMessageDialog.OnClickBottonListener() {
            @Override
            public void onNegativeClick() {
                mDeleteGroupDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                mDeleteGroupDialog.dismiss();
                deleteGroup();
            }
        });
        // Text and message are set after show(), on the dialog that is already displayed.
        mDeleteGroupDialog.show();
        mDeleteGroupDialog.setPositiveText(getResources().getString(R.string.delete));
        if (AppUtils.isPersonalVersion()) {
            mDeleteGroupDialog.setMessage(getResources().getString(R.string.dialog_personal_delete_group_tip));
        } else {
            mDeleteGroupDialog.setMessage(getResources().getString(R.string.dialog_delete_group_tip));
        }
    }

    /**
     * channelIds may be null, in which case back press falls through to the default behaviour
     * instead of returning RESULT_OK.
     */
    public static void startActionForResult(Activity activity, String id, String title, int requestCode, String channelIds) {
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("channel_id", channelIds);
        activity.startActivityForResult(intent, requestCode);
    }

    private void startAdvanceSettingActivity() {
        Intent intent = new Intent(this, GroupDisplayAlarmSettingActivity.class);
        intent.putExtra("id", mGroupId);
        startActivity(intent);
    }

    private void startChatActivity() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("id", mGroupId);
        intent.putExtra("type", 1);
        intent.putExtra("show_more_icon", false);
        // Passes the loaded record's channel ids, which is why the message click waits for
        // mConversationBean to be non-null.
        intent.putExtra("channel_list", mConversationBean.getChannelListIds());
        intent.putExtra("chat_index", 0);
        intent.putExtra("title", mTitle);
        intent.putExtra("switch_type", 1);
        startActivity(intent);
    }

    private void startGroupInfoActivity() {
        Intent intent = new Intent(this, MsgGroupMemberActivity.class);
        intent.putExtra("id", mGroupId);
        // Same channel id list as for the chat screen, paired with the group id from the intent.
        intent.putExtra("channel_list", mConversationBean.getChannelListIds());
        startActivity(intent);
    }
}
