/*
 * Loads the chat's ConversationBean through MsgSettingViewModel and fills the name, the two
 * switches and the spot grid from it. Every later action also goes through that view model, and
 * its replies are handled in observe. Adding or removing members opens SelectVideoSpotActivity,
 * and renaming opens ModifyGroupNameActivity. A RESULT_OK from either sets changed and reloads the
 * bean. finish turns changed into the result, whichever path ends the screen.
 */
package com.huawei.holosens.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.add.group.SelectVideoSpotActivity;
import com.huawei.holosens.ui.message.data.MsgSettingViewModel;
import com.huawei.holosens.ui.message.data.MsgSettingViewModelFactory;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;

/**
 * The settings of a chat ("id", "type": 0 a channel, 1 a group): its spots, with add and remove
 * tiles for a group, pinning, do-not-disturb, clearing its messages and, for a group, its name
 * and deleting it. A change of members or name returns RESULT_OK; deleting the group returns
 * "is_group_deleted".
 */
public class VideoSpotMsgSettingActivity extends BaseActivity {
    /**
     * onActivityResult does not tell these codes apart: a RESULT_OK under any of them reloads the
     * bean.
     */
    public static final int REQUEST_ADD_MEMBER = 1002;

    public static final int REQUEST_DELETE_MEMBER = 1003;

    public static final int REQUEST_RENAME = 1004;

    public MsgSettingViewModel viewModel;

    public VideoSpotMsgSettingAdapter spotAdapter;

    public ConversationBean conversationBean;

    public String id;

    public int type;

    public CompoundButton topSwitch;

    public CompoundButton notDisturbSwitch;

    public TextView groupNameView;

    /**
     * Set by a successful clear or by a returned member or name edit. The delete reply clears it
     * so that finish keeps the delete result.
     */
    public boolean changed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_spot_msg_setting);
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.message_settings, this);

        RecyclerView spots = findViewById(R.id.rv_video_spot);
        // Five spot tiles per row.
        spots.setLayoutManager(new GridLayoutManager(this, 5));
        spotAdapter = new VideoSpotMsgSettingAdapter();
        // A spot tap does nothing. The next two listeners open the member picker with operate_type
        // 1 and 2 under their request codes. The last listener shows group_checked_limit_tip.
        spotAdapter.setOnItemClickListener(position -> {
        }, v -> openMembers(1, REQUEST_ADD_MEMBER), v -> openMembers(2, REQUEST_DELETE_MEMBER),
            v -> ToastUtils.showToastRes(currentActivity, R.string.group_checked_limit_tip));
        spots.setAdapter(spotAdapter);

        topSwitch = findViewById(R.id.switch_top);
        notDisturbSwitch = findViewById(R.id.switch_not_disturb);
        groupNameView = findViewById(R.id.tv_group_name);
        // The name row and the delete entry exist only for a group (type 1).
        findViewById(R.id.rl_group_name).setVisibility(type == 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        findViewById(R.id.tv_delete_group).setVisibility(type == 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        findViewById(R.id.rl_group_name).setOnClickListener(
            v -> ModifyGroupNameActivity.startActionForResult(this, id, false, REQUEST_RENAME));
        // No loading is shown here; the clear reply only toasts and sets changed.
        findViewById(R.id.tv_clear_message).setOnClickListener(v -> viewModel.requestClearMessageRecordFromDb(id, type));
        findViewById(R.id.tv_delete_group).setOnClickListener(v -> {
            // Dismissed in the delete reply observer, on success or failure.
            showLoading(false);
            viewModel.requestDeleteGroup(id);
        });

        // The click lambdas read viewModel only when they run, so creating it here is fine. It
        // must exist before observe and before the first request.
        viewModel = new ViewModelProvider(this, new MsgSettingViewModelFactory()).get(MsgSettingViewModel.class);
        observe();
        viewModel.requestDatabaseConversationBean(id, type);
    }

    public final void observe() {
        viewModel.getDatabaseConversationBean().observe(this, response -> {
            // On failure or empty data, conversationBean stays null, so openMembers does nothing
            // until a later load succeeds.
            if (response.isFailed() || response.getData() == null) {
                showErrorToastIfNeed(response);
                return;
            }
            conversationBean = response.getData();
            groupNameView.setText(conversationBean.getName());
            // Listeners are detached first, so that setting the stored state does not send a top
            // or do-not-disturb request back; they are attached again afterwards.
            topSwitch.setOnCheckedChangeListener(null);
            notDisturbSwitch.setOnCheckedChangeListener(null);
            topSwitch.setChecked(conversationBean.isTop());
            notDisturbSwitch.setChecked(conversationBean.isNotDisturb());
            topSwitch.setOnCheckedChangeListener((b, checked) -> viewModel.requestSetMessageTop(id, type, checked));
            notDisturbSwitch.setOnCheckedChangeListener((b, checked) -> viewModel.requestSetNotDisturb(id, checked));
            // A group passes its channel list twice with true to setData; a channel shows its list
            // through setData2Search.
            if (type == 1) {
                spotAdapter.setData(conversationBean.getChannelList(), true, conversationBean.getChannelList());
            } else {
                spotAdapter.setData2Search(conversationBean.getChannelList());
            }
        });
        // The switch replies only surface errors; success needs no UI change.
        viewModel.getSetMessageTopResp().observe(this, this::showErrorToastIfNeed);
        viewModel.getSetNotDisturbResp().observe(this, this::showErrorToastIfNeed);
        viewModel.getClearMessageRecordResp().observe(this, response -> {
            if (response.isFailed()) {
                showErrorToastIfNeed(response);
                return;
            }
            // Lets the opener know the chat's messages changed.
            changed = true;
            ToastUtils.showToastRes(currentActivity, R.string.delete_success);
        });
        viewModel.getDeleteGroupResp().observe(this, response -> {
            dismissLoading();
            if (response.isFailed()) {
                showErrorToastIfNeed(response);
                return;
            }
            // Cleared so that finish does not replace the "is_group_deleted" result with the
            // id-only one.
            changed = false;
            Intent data = new Intent();
            data.putExtra("is_group_deleted", true);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * Does nothing until the bean has loaded. The current channel list goes along as "data", so
     * the picker starts from the spots already in the chat.
     */
    public final void openMembers(int operateType, int requestCode) {
        if (conversationBean == null) {
            return;
        }
        Intent intent = new Intent(this, SelectVideoSpotActivity.class);
        intent.putExtra("operate_type", operateType);
        intent.putExtra("id", id);
        intent.putExtra("data", (Serializable) conversationBean.getChannelList());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker or rename that reported RESULT_OK counts as a change; a cancelled one
        // leaves the data as is.
        if (resultCode == RESULT_OK) {
            changed = true;
            viewModel.requestDatabaseConversationBean(id, type);
        }
    }

    @Override
    public void finish() {
        // Unchanged, no result is set here, so the caller gets the default cancel result unless
        // the delete reply already set one.
        if (changed) {
            setResult(RESULT_OK, new Intent().putExtra("id", id));
        }
        super.finish();
    }
}
