/*
 * Creates a new device group. The screen proposes a default name not already taken, lets the user
 * rename it through a dialog that rejects duplicates, and collects channels from
 * SelectTransferDeviceActivity. On add, it asks GroupManagementViewModel to create the group with
 * those channels. Existing groups come from the view model when the network is up, or from the
 * local database otherwise, and they drive both the default name and the duplicate check. After a
 * successful add, each selected channel's local row is moved to the current scene and the new
 * group, and RESULT_OK is returned.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.add.group.GroupManagementViewModel;
import com.huawei.holosens.ui.home.add.group.data.SceneOrGroupResp;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.ui.home.enterprise.widget.RenameDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 添加分组界面
 */
public class AddGroupActivity extends BaseActivity {
    /**
     * Enabled and recolored together only through setTransferEnabled.
     */
    private TextView transferDeviceText;

    private TextView groupNameText;

    private RecyclerView deviceRecyclerView;

    private GroupDeviceAdapter deviceAdapter;

    private RenameDialog renameDialog;

    /**
     * Set once the user confirms a rename. It stops updateDefaultGroupName from overwriting the
     * typed name and stops onResume from reloading groups.
     */
    private boolean nameEdited;

    /**
     * True only after a successful network load. Offline database loads leave it false, so the
     * next onResume tries the network again.
     */
    private boolean groupListLoaded;

    /**
     * Replaced wholesale by each load; read for default-name generation, duplicate checks and the
     * transfer button state.
     */
    private List<Group> groups = new ArrayList<>();

    /**
     * Replaced by each result from the channel picker and sent as-is when the group is added.
     */
    private List<Channel> selectedChannels = new ArrayList<>();

    private GroupManagementViewModel groupViewModel;

    private LinearLayout emptyView;

    /**
     * The caller receives RESULT_OK only after the group was created and local channels were
     * rebound.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddGroupActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.group_add, this);
        // Views must be fetched first, because initRecyclerView's updateEmptyView and both
        // observers use them.
        initViews();
        initViewModelObservers();
        initRecyclerView();
    }

    private void initViewModelObservers() {
        groupViewModel = SimpleViewModelProvider.provideViewModel(this, GroupManagementViewModel.class);
        groupViewModel.getGroupListLiveData().observe(this, new Observer<ResponseData<GroupListBean>>() {
            @Override
            public void onChanged(ResponseData<GroupListBean> responseData) {
                // Runs before the code check, so the loading shown in onResume closes on failure
                // as well.
                dismissLoading();
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    showErrorToastIfNeed(responseData);
                    return;
                }

                // A failed response returns above and leaves this false, so returning to the
                // screen retries the load.
                groupListLoaded = true;
                groups = responseData.getData().getGroups();
                updateDefaultGroupName();
                updateSaveButton();
            }
        });

        groupViewModel.getAddChannelResultLiveData().observe(this, new Observer<ResponseData<SceneOrGroupResp>>() {
            @Override
            public void onChanged(ResponseData<SceneOrGroupResp> sceneOrGroupRespResponseData) {
                if (sceneOrGroupRespResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                    showErrorToastIfNeed(sceneOrGroupRespResponseData);
                    return;
                }

                LocalStore.INSTANCE.putBoolean("is_group_list_update_after_add", false);
                // The scene id from the add response is used as the group id written to the local
                // channel rows.
                bindChannelsToGroup(sceneOrGroupRespResponseData.getData().getSceneId());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initViews() {
        transferDeviceText = findViewById(R.id.tv_transfer_device);
        groupNameText = findViewById(R.id.tv_group_name);
        deviceRecyclerView = findViewById(R.id.rv_device_select);
        emptyView = findViewById(R.id.ll_view_empty);
    }

    private void initRecyclerView() {
        deviceAdapter = new GroupDeviceAdapter(currentActivity, 0);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceRecyclerView.setHasFixedSize(true);
        // selectedChannels starts empty, so the empty view shows until channels are picked.
        updateEmptyView();
    }

    private List<String> getGroupNames() {
        if (ArrayUtil.isEmpty(groups)) {
            // An immutable empty list is returned, which is safe here because callers only read
            // the names.
            return Collections.emptyList();
        }

        List<String> groupNames = new ArrayList<>();
        for (Group group : groups) {
            groupNames.add(group.getGroupName());
        }
        return groupNames;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else {
            Timber.i("un-excepted view clicked");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the channel picker started in onTransferDeviceClick with request code 100 is
        // handled, and only with result code 102; any other result keeps the current selection.
        if (requestCode == 100 && resultCode == 102) {
            if (data == null) {
                return;
            }
            // A missing extra becomes an empty list, which clears the previous selection rather
            // than keeping it.
            selectedChannels = ArrayUtil.emptyIfNull((List<Channel>) data.getSerializableExtra("SELECTED_CHANNEL"));
            deviceAdapter.setChannels(selectedChannels);
            updateEmptyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static cache in GroupDeviceFragment when this screen is destroyed.
        GroupDeviceFragment.clearCache(true);
    }

    /**
     * The dialog is built once and reused. It caps input at 13 characters, and its pattern also
     * requires 1 to 13 characters from a fixed set of letters, digits and punctuation.
     */
    public void onGroupNameRlClicked(View view) {
        if (renameDialog == null) {
            renameDialog = new RenameDialog(this);
            renameDialog.setDialogTitle(ResUtils.getString(R.string.modify_group_name))
                    .setEmptyWarning(ResUtils.getString(R.string.device_edit_name_empty_info))
                    .setHint(ResUtils.getString(R.string.enter_self_defined_name))
                    .setMaxLength(13)
                    .setLengthWarning(StringUtils.format(R.string.scene_name_limit_tip,
                            ResUtils.getString(R.string.add_group_name), 13))
                    .setPattern("^[\\u4e00-\\u9fa5a-zA-Z0-9-_\uff08\uff09(),.\uff0c ]{1,13}$")
                    .setPatternWarning(StringUtils.format(R.string.scene_name_regular_tip,
                            ResUtils.getString(R.string.add_group_name)))
                    .setBackgroundRes(R.drawable.shape_black_0f_radius_4dp)
                    .setShowInputCount(true)
                    .setConfirmAction(new Action1<String>() {
                        @Override
                        public void call(String newName) {
                            // The match is exact and case-sensitive, so "Group A" blocks "Group A"
                            // but not "group a". On a duplicate the dialog stays open.
                            if (containsGroupName(newName)) {
                                ToastUtils.showToastRes(currentActivity, R.string.repeated_name);
                                return;
                            }

                            nameEdited = true;
                            renameDialog.dismiss();
                            groupNameText.setText(newName);
                        }
                    });
        }

        // Prevents a second show when the row is tapped while the dialog is already open.
        if (renameDialog.isShowing()) {
            return;
        }

        // Pre-fills the dialog with whatever name is currently displayed, default or edited.
        renameDialog.setOriginalText(groupNameText.getText().toString());
        renameDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Groups are loaded only while the name is unedited and the list is either not loaded from
        // the network or empty. After a successful non-empty network load, coming back from the
        // picker does not reload them.
        if (!nameEdited && (!groupListLoaded || ArrayUtil.isEmpty(groups))) {
            if (!AppUtils.isNetworkAvailable()) {
                // Offline, groups for the current scene are read from the local database without
                // showing any loading.
                groups = AppDatabase.getInstance().groupDao().getGroups(AppUtils.getCurrentScene());
                updateDefaultGroupName();
                updateSaveButton();
            } else {
                showLoading(false);
                groupViewModel.loadGroups();
            }
        }
    }

    private void updateSaveButton() {
        // With no known groups the transfer action stays disabled, whatever channels exist.
        if (ArrayUtil.isEmpty(groups)) {
            setTransferEnabled(false);
            return;
        }
        boolean hasDevices = SqlUtil.hasChannels();
        setTransferEnabled(hasDevices);
    }

    private boolean containsGroupName(String name) {
        List<String> groupNames = getGroupNames();
        for (String groupName : groupNames) {
            if (TextUtils.equals(groupName, name)) {
                return true;
            }
        }
        return false;
    }

    public void onAddBtnClicked(View view) {
        // Sends the displayed name and current selection; success or failure arrives in the
        // add-channel observer.
        groupViewModel.bindChannelsToGroup(selectedChannels, groupNameText.getText().toString());
    }

    @SingleClick
    public void onTransferDeviceClick(View view) {
        // Request code 100 here must match the check in onActivityResult.
        SelectTransferDeviceActivity.startForChannels(currentActivity, selectedChannels, 100);
    }

    private void updateEmptyView() {
        // With channels selected, the empty view is hidden and the list is made visible.
        if (AppUtils.isCollectionEmpty(selectedChannels)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            deviceRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Candidates are tried for i from 0 to the number of groups, inclusive. With n names, n+1
     * candidates are checked, so a free one is found as long as the candidates differ. For
     * example, if the zero name and number 1 are taken out of two groups, i=2 is chosen.
     */
    private void updateDefaultGroupName() {
        if (nameEdited) {
            return;
        }
        List<String> groupNames = getGroupNames();
        // 1. 生成一个默认的分组名
        for (int i = 0; i <= groupNames.size(); i++) {
            String defaultName;
            // The first candidate comes from its own string resource without a number; later ones
            // insert i into a format.
            if (i == 0) {
                defaultName = getResources().getString(R.string.defined_grouping_zero);
            } else {
                defaultName = StringUtils.format(R.string.defined_grouping, i);
            }
            // 2. 判断新生成的分组名称是否重复，若重复则序号+1重新生成，直至不重复
            if (!groupNames.contains(defaultName)) {
                // 3. 生成后更新当前页面 gourp name
                groupNameText.setText(defaultName);
                break;
            }
        }
    }

    /**
     * Each selected channel is looked up locally by parent device id and channel id, so only rows
     * already stored are changed.
     */
    private void bindChannelsToGroup(String newGroupId) {
        for (Channel channel : selectedChannels) {
            Channel temp = AppDatabase.getInstance().channelDao().getByParentAndChannelId(channel.getParentDeviceId(), channel.getChannelId());
            // A channel missing locally is skipped, and the remaining channels are still updated.
            if (temp == null) {
                continue;
            }
            // Scene is set along with group, so the row ends up under the current scene even if it
            // was stored under another.
            temp.setSceneId(AppUtils.getCurrentScene());
            temp.setGroupId(newGroupId);
            AppDatabase.getInstance().channelDao().updateChannel(temp);
        }
    }

    /**
     * Enabled state and text color are always set together, so the color shows whether the action
     * can be tapped.
     */
    private void setTransferEnabled(boolean enableFlag) {
        transferDeviceText.setEnabled(enableFlag);
        if (enableFlag) {
            transferDeviceText.setTextColor(ResUtils.getColor(R.color.customer_blue_1));
        } else {
            transferDeviceText.setTextColor(ResUtils.getColor(R.color.gray_text));
        }
    }
}
