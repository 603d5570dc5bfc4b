/*
 * Shows a group's channels, loaded from the local database, as a selectable list that can be
 * filtered by name, and lets the user turn display alarms on or off for the selected channels in
 * one batch after a confirmation dialog. onCreate reads the group id, binds views and builds the
 * view model and adapter, registers listeners and LiveData observers, and only then requests the
 * data. The database observer fills mAllChannels and the adapter. The batch observers toast the
 * result and close the screen on success. refreshButtonView keeps the batch buttons and the
 * select-all box in step with the adapter's selection, using mIsBatchOpenBtnSelected to decide
 * which batch button is highlighted.
 */
package com.huawei.holosens.ui.message;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.message.data.GroupDisplayAlarmSettingViewModel;
import com.huawei.holosens.ui.message.data.GroupDisplayAlarmSettingViewModelFactory;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.ClearMessageDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.TransformUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class GroupDisplayAlarmSettingActivity extends BaseActivity {

    private RelativeLayout mRlTopBarLeft;
    private LinearLayout mLlEmptyTip;
    private IndexBarRecyclerView mRecyclerView;
    GroupDisplayAlarmSettingAdapter mAdapter;
    CheckBox mBtnSelectAll;
    TextView mBtnBatchClose;
    TextView mBtnBatchOpen;

    private ClearEditText mEtSearch;
    private GroupDisplayAlarmSettingViewModel mViewModel;
    /**
     * Stays null until the database observer delivers a result, so every reader checks it for null
     * first.
     */
    private List<Channel> mAllChannels;
    // 搜索匹配成员缓存，用于搜索数据
    private List<Channel> mSearchChannels;
    private String mGroupId;
    private ClearMessageDialog mDialog;
    /**
     * Decides which batch button refreshButtonView highlights; starting as true makes the open
     * button highlighted the first time items are selected.
     */
    boolean mIsBatchOpenBtnSelected = true;

    // 设定成员数达到10个才显示索引栏
    private final int THRESHOLD_SHOW_INDEX_BAR = 10;

    @Override
    public int getTitleBarLayoutId() {
        return -1;
    }

    /**
     * 获取上个界面传递过来的参数
     */
    private void getIntentData() {
        // Passed to the view model unchanged; if the extra is absent it is null.
        mGroupId = getIntent().getStringExtra("id");
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The result arrives later through the getConversationBeanFromLocalDb observer registered
        // in initListener.
        mViewModel.requestConversationBeanFromLocalDb(mGroupId, 1);
    }

    /**
     * 点击事件初始化
     */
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
                // Any non-empty text filters the list and hides the index bar. searchMember trims
                // the key, so text of only spaces gives no matches and shows the empty tip.
                if (mEtSearch.getText().length() > 0) {
                    String key = mEtSearch.getText().toString();
                    searchMember(key);
                    mAdapter.setData2Search(mSearchChannels);
                    mLlEmptyTip.setVisibility(mSearchChannels.size() == 0 ? View.VISIBLE : View.GONE);
                    mRecyclerView.setIndexBarVisibility(false);
                } else {
                    // Clearing the text restores the full list, shows the index bar only for 10 or
                    // more channels, and refreshes the buttons, because the filtered branch does
                    // not refresh them.
                    mAdapter.setData2Search(mAllChannels);
                    mLlEmptyTip.setVisibility(View.GONE);
                    mRecyclerView.setIndexBarVisibility(mAllChannels != null && mAllChannels.size() >= THRESHOLD_SHOW_INDEX_BAR);
                    refreshButtonView();
                }
            }
        });

        mRlTopBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked already holds
                // the new state here.
                if (mBtnSelectAll.isChecked()) {
                    mAdapter.selectAll();
                    smoothScrollToFirstSelectedPosition();
                } else {
                    mAdapter.unSelectAll();
                }
                refreshButtonView();
            }
        });

        mBtnBatchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no item is selected; refreshButtonView also disables the
                // button in that case.
                if (mAdapter.getSelectedItemCount() == 0) {
                    return;
                }
                // Remembering the choice keeps this button highlighted when later selection
                // changes call refreshButtonView.
                mIsBatchOpenBtnSelected = false;
                mBtnBatchClose.setSelected(true);
                mBtnBatchOpen.setSelected(false);

                showConfirmDialog(false);
            }
        });

        mBtnBatchOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getSelectedItemCount() == 0) {
                    return;
                }

                mIsBatchOpenBtnSelected = true;
                mBtnBatchOpen.setSelected(true);
                mBtnBatchClose.setSelected(false);

                showConfirmDialog(true);
            }
        });

        mAdapter.setOnItemClickListener(new GroupDisplayAlarmSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Channel data) {
                refreshButtonView();
            }
        });

        // The loading dialog shown on confirm is dismissed first, and the result is handled only
        // once it is gone. On failure the screen stays open so the user can retry.
        mViewModel.getDisplayAlarmBatchCloseResp().observe(this, response -> dismissLoading(new LoadingDialog.DialogListener() {
            @Override
            public void onDialogDismissed() {
                if (response.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(GroupDisplayAlarmSettingActivity.this, R.string.close_success);
                    finish();
                } else {
                    Timber.e("request failed when displayAlarmBatchClose.");
                    ToastUtils.showToastRes(GroupDisplayAlarmSettingActivity.this, R.string.close_failed_retry_later);
                }
            }
        }));

        mViewModel.getDisplayAlarmBatchOpenResp().observe(this, response -> dismissLoading(new LoadingDialog.DialogListener() {
            @Override
            public void onDialogDismissed() {
                if (response.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(GroupDisplayAlarmSettingActivity.this, R.string.open_success);
                    finish();
                } else {
                    Timber.e("request failed when displayAlarmBatchOpen.");
                    ToastUtils.showToastRes(GroupDisplayAlarmSettingActivity.this, R.string.open_failed_retry_later);
                }
            }
        }));

        mViewModel.getConversationBeanFromLocalDb().observe(this, new Observer<ConversationBean>() {
            @Override
            public void onChanged(ConversationBean conversationBean) {
                // A null bean is ignored and the current list is kept; otherwise the full list and
                // the adapter are replaced.
                if (conversationBean != null) {
                    mAllChannels = conversationBean.getChannelList();
                    mAdapter.setAdapterData(mAllChannels);
                    mRecyclerView.setIndexBarVisibility(mAllChannels.size() >= THRESHOLD_SHOW_INDEX_BAR);
                    refreshButtonView();
                }
            }
        });
    }

    private void initView() {
        mRlTopBarLeft = findViewById(R.id.rl_topBar_left);
        mLlEmptyTip = findViewById(R.id.ll_empty_tip);
        mRecyclerView = findViewById(R.id.rv_list);
        mBtnSelectAll = findViewById(R.id.cb_select_all);
        mEtSearch = findViewById(R.id.et_search_words);
        mBtnBatchClose = findViewById(R.id.tv_batch_close);
        mBtnBatchOpen = findViewById(R.id.tv_batch_open);

        mBtnBatchClose.setText(R.string.batch_close);
        mBtnBatchOpen.setText(R.string.batch_open);
        mBtnBatchClose.setSelected(false);
        mBtnBatchOpen.setSelected(false);
        mBtnBatchClose.setEnabled(false);
        mBtnBatchOpen.setEnabled(false);

        // The view model and adapter are created here because initListener, which runs next,
        // observes the one and attaches a click listener to the other.
        mViewModel = new ViewModelProvider(this, new GroupDisplayAlarmSettingViewModelFactory()).get(GroupDisplayAlarmSettingViewModel.class);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupDisplayAlarmSettingAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_display_alarm_setting);
        getIntentData();
        initView();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void refreshButtonView() {
        // With items selected, both labels show the count, for example 3 selected formats
        // batch_close_num with 3; Locale.ROOT keeps the digits ASCII. With none selected, the
        // plain labels return and both buttons are disabled and unhighlighted.
        int selectedItemCount = mAdapter.getSelectedItemCount();
        if (selectedItemCount > 0) {
            mBtnBatchClose.setText(String.format(Locale.ROOT, getString(R.string.batch_close_num), mAdapter.getSelectedItemCount()));
            mBtnBatchOpen.setText(String.format(Locale.ROOT, getString(R.string.batch_open_num), mAdapter.getSelectedItemCount()));
            if (mIsBatchOpenBtnSelected) {
                mBtnBatchClose.setSelected(false);
                mBtnBatchOpen.setSelected(true);
            } else {
                mBtnBatchClose.setSelected(true);
                mBtnBatchOpen.setSelected(false);
            }
            mBtnBatchClose.setEnabled(true);
            mBtnBatchOpen.setEnabled(true);
        } else {
            mBtnBatchClose.setText(R.string.batch_close);
            mBtnBatchOpen.setText(R.string.batch_open);
            mBtnBatchClose.setSelected(false);
            mBtnBatchOpen.setSelected(false);
            mBtnBatchClose.setEnabled(false);
            mBtnBatchOpen.setEnabled(false);
        }
        // Select-all is checked only when the adapter's selected-and-share count equals the full
        // list size; for example, 12 of 12 checks it and switches its text to choose_all_cancel.
        mBtnSelectAll.setChecked(mAllChannels != null && mAdapter.getSelectedAndShareItemCount() == mAllChannels.size());
        mBtnSelectAll.setText(mBtnSelectAll.isChecked() ? getString(R.string.choose_all_cancel) : getString(R.string.choose_all));
    }

    final void showConfirmDialog(boolean isBatchOpen) {
        if (mDialog == null) {
            // One dialog is reused. The listener is set again on every call so that confirming
            // uses the current isBatchOpen.
            mDialog = new ClearMessageDialog(mActivity);
        }
        mDialog.setOnClickBottomListener(new ClearMessageDialog.OnClickBottonListener() {
            @Override
            public void onPositiveClick() {
                mDialog.dismiss();
                // Shows the loading dialog, which the response observers dismiss before acting on
                // the result.
                loading(false);

                // The selection is read when the user confirms, not when the dialog opens.
                List<String> deviceChannelIds = TransformUtil.getDeviceChannelIds(mAdapter.getSelectedItems());
                if (isBatchOpen) {
                    mViewModel.requestDisplayAlarmBatchOpen(deviceChannelIds);
                } else {
                    mViewModel.requestDisplayAlarmBatchClose(deviceChannelIds);
                }
            }

            @Override
            public void onNegativeClick() {
                mDialog.dismiss();
            }
        });
        mDialog.show();

        //设置正向按钮颜色为蓝色
        mDialog.setPositiveTextAndColor(getString(R.string.sure), getColor(R.color.blue_ff1581ed));

        // The message is chosen per call because the reused dialog may have shown the other action
        // before.
        if (isBatchOpen) {
            mDialog.setMessage(getResources().getString(R.string.display_alarm_batch_open_tip));
        } else {
            mDialog.setMessage(getResources().getString(R.string.display_alarm_batch_close_tip));
        }
    }

    /**
     * 滚到已选中的第一个item位置
     */
    final void smoothScrollToFirstSelectedPosition() {
        // Scrolls to the first selected item in the adapter's current data; if nothing is
        // selected, no scroll happens.
        RecyclerView recyclerView = mRecyclerView.getRecyclerView();
        List<Channel> data = mAdapter.getDatas();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                recyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    public void searchMember(String key) {
        // The cached list is reused and cleared, so the adapter is handed the same list object on
        // each search.
        if (mSearchChannels == null) {
            mSearchChannels = new ArrayList<>();
        } else {
            mSearchChannels.clear();
        }
        // A blank key leaves the results empty.
        if (!StringUtils.isNotBlank(key)) {
            return;
        }
        // Matching is a case-insensitive substring test; for example, " Gate " becomes "gate",
        // which matches "Front GATE 1".
        key = key.trim().toLowerCase(Locale.ROOT);

        if (mAllChannels == null) {
            return;
        }
        for (Channel member : mAllChannels) {
            String name = member.getChannelName();
            // Channels with an empty or null name never match.
            if (!TextUtils.isEmpty(name) && name.toLowerCase(Locale.ROOT).contains(key)) {
                mSearchChannels.add(member);
            }
        }
    }
}
