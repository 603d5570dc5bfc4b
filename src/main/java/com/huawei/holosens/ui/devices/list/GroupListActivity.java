/*
 * Shows the locally stored groups (clusters) in a list and lets the user open, add, rename or
 * delete them. refreshGroupList reads all clusters from the app database ordered by create time.
 * It fills in a generated name for each unnamed cluster, puts the count in the title and hands the
 * list to the adapter. A long press opens one shared bubble popup whose buttons act on the pressed
 * row. A delete request goes through MsgSettingViewModel, and its LiveData answer comes back
 * through observeData into handleDeleteGroupResult. The list is reloaded after a successful
 * delete, after an add result, and on every resume except the first.
 */
package com.huawei.holosens.ui.devices.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.adapter.GroupListAdapter;
import com.huawei.holosens.ui.home.HomeViewModel;
import com.huawei.holosens.ui.home.HomeViewModelFactory;
import com.huawei.holosens.ui.home.add.group.SelectVideoSpotActivity;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.message.data.MsgSettingViewModel;
import com.huawei.holosens.ui.message.data.MsgSettingViewModelFactory;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GroupListActivity extends BaseActivity {

    private TextView mTvBubbleRename;
    private TextView mTvBubbleDelete;

    private RecyclerView mRvList;
    private ImageView mIvAddGroup;

    private List<Cluster> mClusters;

    GroupListAdapter mGroupListAdapter;

    private boolean mIsFirstResume = true;
    private HomeViewModel mHomeViewModel;

    MsgSettingViewModel mMsgSettingViewModel;

    private int mPxOf60Dp;
    private int mScreenHeight;

    BubblePopupWindow mPopupWindow;

    /**
     * A result code of 3000 picks the network-error text; any other non-success code picks the
     * delete-failed text. The toast is shown only once the loading dialog has closed.
     */
    private void handleDeleteGroupResult(ResponseData<GroupOperateResponse> result) {
        int tipMsgResId;
        if (result.getCode() != ResponseData.SUCCESS_CODE) {
            Timber.e("requestDeleteGroup failed when deleteGroup.");
            tipMsgResId = result.getCode() == 3000 ? R.string.network_error : R.string.delete_group_failed;
            dismissLoading(new LoadingDialog.DialogListener() {
                @Override
                public void onDialogDismissed() {
                    ToastUtils.showToastRes(GroupListActivity.this, tipMsgResId);
                }
            });
        } else {
            Timber.i("requestDeleteGroup success when deleteGroup.");
            // The local row is removed before the refresh because refreshGroupList reads only the
            // database, so the deleted cluster drops out of the list.
            DatabaseUtil.DeleteClusterFromLocalDb(result.getData().getGroupId());
            dismissLoading(new LoadingDialog.DialogListener() {
                @Override
                public void onDialogDismissed() {
                    ToastUtils.showToastIfNotEmpty(GroupListActivity.this, getString(R.string.delete_success));
                    // Refreshing inside the dismiss callback keeps the list change from happening
                    // while the loading dialog is still on screen.
                    refreshGroupList();
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        mHomeViewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        mMsgSettingViewModel = new ViewModelProvider(this, new MsgSettingViewModelFactory()).get(MsgSettingViewModel.class);

        getTopBarView().setLeftButtonRes(R.drawable.selector_back_icon);

        initView();
        initBubble();
        initRecyclerView();
        initEvent();
        // This must run after initRecyclerView, because it pushes the loaded list into
        // mGroupListAdapter.
        refreshGroupList();
        observeData();

        // Both values are read only by the long-press handler, which picks the bubble's arrow
        // direction from them.
        mPxOf60Dp = ScreenUtils.dip2px(60.0F);
        mScreenHeight = ScreenUtils.getScreenHeight();
    }

    private void observeData() {
        mMsgSettingViewModel.getDeleteGroupResp().observe(this, new Observer<ResponseData<GroupOperateResponse>>() {
            @Override
            public void onChanged(ResponseData<GroupOperateResponse> result) {
                handleDeleteGroupResult(result);
            }
        });
    }

    private void initView() {
        mRvList = findViewById(R.id.rv_list);
        mIvAddGroup = findViewById(R.id.iv_add_group);
    }

    private void initBubble() {
        @SuppressLint("InflateParams") BubbleLinearLayout bubbleView =
                (BubbleLinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.bubble_target_group, null);
        bubbleView.setBackgroundResource(R.color.black_363636);

        mTvBubbleRename = bubbleView.findViewById(R.id.bubble_rename);
        mTvBubbleDelete = bubbleView.findViewById(R.id.bubble_delete);

        // One popup is shared by every row; its Rename and Delete listeners are rebound on each
        // long press.
        mPopupWindow = new BubblePopupWindow(bubbleView, bubbleView);
        mPopupWindow.setCancelOnTouchOutside(true);
        // 允许弹窗超出屏幕边界显示
        mPopupWindow.setClippingEnabled(false);
    }

    private void initRecyclerView() {
        mRvList.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mGroupListAdapter = new GroupListAdapter();
        // The empty layout appears when the database returns no clusters.
        mGroupListAdapter.setEmptyView(R.layout.layout_empty_message);
        mGroupListAdapter.setUseEmpty(true);
        mRvList.setAdapter(mGroupListAdapter);
    }

    private void initEvent() {
        mIvAddGroup.setOnClickListener(this);
        mGroupListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Cluster item = mGroupListAdapter.getItem(position);
                jumpMultiView(item);
            }
        });
        mGroupListAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // location[1] is the row's top edge in screen pixels, used below to measure the
                // space left under the row.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The arrow points Up when at least 60dp is left under the row, and Down
                // otherwise. With a 2000px screen, a row top at 1800 and a height of 150, 50px
                // remains; if 60dp is 180px, the arrow is Down.
                @SuppressLint("DrawAllocation")
                BubbleStyle.ArrowDirection arrowDirection =
                        (mScreenHeight - location[1] - view.getHeight() >= mPxOf60Dp) ? BubbleStyle.ArrowDirection.Up : BubbleStyle.ArrowDirection.Down;
                mPopupWindow.showArrowTo(view, arrowDirection);
                // The highlight set below is undone here when the popup closes, whether a button
                // was tapped or the user touched outside.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        view.setBackgroundResource(R.color.white);
                    }
                });
                // Binds the popup buttons to this position so Rename and Delete act on the row
                // that was pressed.
                setBubbleClickListener(position);
                view.setBackgroundResource(R.color.black_8);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    private void jumpMultiView(Cluster cluster) {
        SwitchPlayViewActivity.startForGroup(mActivity, cluster.getClusterId());
    }

    /**
     * Only clusters with an empty name are changed. Channels "A" and "B" give the generated name
     * "A,B". A group with no channels gets the group_num string instead.
     */
    private void prepareClusterName(List<Cluster> clusters) {
        // 数据库保存的Cluster没有自定义名称的,需要自己根据包含的通道拼接新名称
        for (Cluster cluster : clusters) {
            if (TextUtils.isEmpty(cluster.getClusterName())) {
                List<Channel> channelsFromLocalDbByGroupId =
                        DatabaseUtil.getChannelsFromLocalDbByGroupId(cluster.getClusterId());
                StringBuilder nameBuilder = new StringBuilder();
                for (int i = 0; i < channelsFromLocalDbByGroupId.size(); i++) {
                    nameBuilder.append(channelsFromLocalDbByGroupId.get(i).getChannelName());
                    nameBuilder.append(",");
                }
                if (nameBuilder.length() > 0) {
                    // Drops the comma left after the last channel name.
                    nameBuilder.deleteCharAt(nameBuilder.length() - 1);
                } else {
                    // 分组没通道时，显示默认名称
                    nameBuilder.append(App.getContext().getString(R.string.group_num));
                }
                cluster.setGeneratedName(nameBuilder.toString());
            }
        }
    }

    private void refreshGroupList() {
        mClusters = AppDatabase.getInstance().getClusterDao().loadAllByCreateTime();
        // A null result from the DAO becomes an empty list, so the size in the title and the
        // adapter still work.
        if (mClusters == null) {
            mClusters = new ArrayList<>();
        }
        prepareClusterName(mClusters);

        getTopBarView().setTitle(getString(R.string.group_quota_count, mClusters.size()));
        // The adapter receives the same list object stored in mClusters.
        mGroupListAdapter.setNewInstance(mClusters);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // This is the top bar's left button, set to the back icon in onCreate.
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_add_group) {
            // Request code 1001 must match the check in onActivityResult, or a new group will not
            // trigger a reload.
            SelectVideoSpotActivity.startActionForResult(this, mActivity, 0, 1001);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add leaves the list as it is.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            refreshGroupList();
        }
    }

    private void setBubbleClickListener(int position) {
        GroupListBubbleClickListener clickListener = new GroupListBubbleClickListener(this, position);
        mTvBubbleRename.setOnClickListener(clickListener);
        mTvBubbleDelete.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because onCreate has already loaded the list. Later resumes
        // reload it, for example after returning from the rename screen.
        if (mIsFirstResume) {
            mIsFirstResume = false;
        } else {
            refreshGroupList();
        }
    }
}
