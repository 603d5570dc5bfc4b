/*
 * Lets the user move a conversation's tasks between three statuses, with one tab per status, or
 * cancel them. onCreate wires the buttons, tabs, top bar, view model observers and list in that
 * order. onResume asks the view model for the tasks of the conversation's channels. The view
 * model's current list drives the counts, the empty view and the adapter contents, and
 * TaskSelected turns the selection into enabled or grey action buttons. Any status change or
 * cancel sets mOperated, and leaving the screen then stores a summary Operation in the local
 * database before finishing.
 */
package com.huawei.holosens.ui.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.adapter.TaskHandleAdapter;
import com.huawei.holosens.ui.home.adapter.TaskSelectCallBack;
import com.huawei.holosens.ui.home.adapter.TaskStatus;
import com.huawei.holosens.ui.home.data.model.TaskCount;
import com.huawei.holosens.ui.home.data.model.ToggleMessage;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.widget.ClearMessageDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class TaskHandleActivity extends BaseActivity implements TaskSelectCallBack {
    TabLayout mTabLayout;
    RecyclerView mRecyclerView;
    TextView mStatusL, mStatusR;
    ToggleButton mAllBtn;
    TaskHandleAdapter mAdapter;

    /**
     * Status of the selected tab, used as the source status whenever tasks are moved.
     */
    TaskStatus mCurStatus;
    TaskHandleViewModel mTaskHandleViewModel;
    private RelativeLayout mBtnL, mBtnR;
    private LinearLayout mSelText;
    private RelativeLayout mSelLayout;
    private TextView mSelNum;
    private TextView mTotalNum;
    private ToggleButton mSelBtn;
    private LinearLayout mAllLayout;
    private RelativeLayout mBtnCancel;
    private TextView mCancelNum;
    private LinearLayout mCancelNumLayout;
    private ClearMessageDialog mClearMessageDialog;
    private TopBarLayout mTopBarLayout;
    private LinearLayout mEmptyView;
    /**
     * Set by any status change or cancel; saveOperation writes a record only when it is true.
     */
    public boolean mOperated;
    private ConversationBean mConversationBean;
    /**
     * Time extra from the launching intent, passed to requestTasks on every resume.
     */
    private String mTime = "";
    /**
     * Makes saveOperation return early, so a repeated back press does not insert a second
     * Operation.
     */
    private boolean mSaving;

    /**
     * Finds the header and bottom controls that the listeners, observers and style helpers below
     * rely on, and attaches their click handlers.
     */
    private void btn_init() {
        mSelLayout = findViewById(R.id.task_handle_sel_layout);
        mSelBtn = findViewById(R.id.task_handle_sel_button);
        mSelText = findViewById(R.id.task_handle_sel_text_layout);
        mAllBtn = findViewById(R.id.task_handle_btn_all);
        mAllLayout = findViewById(R.id.task_handle_layout_all);
        mStatusL = findViewById(R.id.task_handle_text_l);
        mStatusR = findViewById(R.id.task_handle_text_r);
        mBtnL = findViewById(R.id.task_handle_btn_l);
        mBtnR = findViewById(R.id.task_handle_btn_r);
        mBtnCancel = findViewById(R.id.task_handle_cancel_btn);
        mCancelNum = findViewById(R.id.task_handle_cancel_num);
        mCancelNumLayout = findViewById(R.id.task_handle_cancel_num_layout);
        mEmptyView = findViewById(R.id.task_handle_empty_view);

        //多选
        mAllLayout.setOnClickListener(new TaskHandleActivity$2(this));

        // Checked means edit mode, where the manage toggle swaps the status buttons for the cancel
        // button.
        mSelBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEditing(b);
            }
        });

        //处理左侧按钮点击
        mBtnL.setOnClickListener(new TaskHandleActivity$4(this));

        //右侧按钮点击
        mBtnR.setOnClickListener(new TaskHandleActivity$5(this));

        //右下角删除按钮
        mBtnCancel.setOnClickListener(new TaskHandleActivity$6(this));
    }

    /**
     * 获取mSelLayout的position信息
     *
     * @return position
     */
    private int getTabLocation() {
        int[] location = new int[2];
        mSelLayout.getLocationOnScreen(location);
        // Index 1 is the on-screen y coordinate of the view's top edge, in pixels.
        return location[1];
    }

    /**
     * LiveData delivers to these observers only once the activity is started, so mAdapter and
     * mTopBarLayout, set later in onCreate, exist by then.
     */
    private void mvvm_init() {
        mTotalNum = findViewById(R.id.task_handle_total_num);
        mSelNum = findViewById(R.id.task_handle_sel_num);
        mTaskHandleViewModel = new ViewModelProvider(this, new TaskHandleViewModelFactory()).get(TaskHandleViewModel.class);

        mTaskHandleViewModel.getCurList().observe(this, new Observer<List<ToggleMessage>>() {
            @Override
            public void onChanged(List<ToggleMessage> msgs) {
                mTotalNum.setText(String.valueOf(msgs.size()));
                int selectedNum = 0;
                // The two other statuses become the adapter's bubble titles below.
                TaskStatus[] otStatus = mCurStatus.getOtherStatus();
                for (ToggleMessage message : msgs) {
                    if (message.getValue()) {
                        selectedNum++;
                    }
                }
                if (msgs.size() == 0) {
                    // 没有任务时顶部文字变为灰色,无法操作
                    mEmptyView.setVisibility(View.VISIBLE);
                    mSelBtn.setClickable(false);
                    mSelBtn.setTextColor(getResources().getColor(R.color.gray_text));
                    // Only textOn changes here, so a checked toggle shows the manage label while
                    // the list is empty.
                    mSelBtn.setTextOn(getResources().getString(R.string.manage));
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mSelBtn.setClickable(true);
                    mSelBtn.setTextColor(getResources().getColor(R.color.blue_2));
                    mSelBtn.setTextOn(getResources().getString(R.string.finish));
                    mSelBtn.setTextOff(getResources().getString(R.string.manage));
                }
                // ToggleButton.setChecked re-syncs its shown text even when the state is
                // unchanged, so the labels set above appear now.
                mSelBtn.setChecked(mSelBtn.isChecked());
                // For an empty list 0 == 0 makes the first argument true, but TaskSelected still
                // leaves the all button unchecked because the count is zero.
                TaskSelected(selectedNum == msgs.size(), selectedNum);
                mAdapter.setValue(msgs);
                mAdapter.setBubbleTitles(otStatus[0], otStatus[1]);
                mAdapter.notifyDataSetChanged();
            }
        });

        mTaskHandleViewModel.getTaskCount().observe(this, new Observer<TaskCount>() {
            @Override
            public void onChanged(TaskCount taskCount) {
                StringBuilder title = new StringBuilder(getString(R.string.chat_task));
                // A count of 0 shows the bare title; a count of 5 appends a space and
                // count_group_member formatted with 5.
                if (taskCount.getCount() != 0) {
                    title.append(" ").append(String.format(getString(R.string.count_group_member), taskCount.getCount()));
                }
                mTopBarLayout.setTitle(title.toString());
                if (taskCount.getStatus() != null) {
                    // The tab index here comes from getValue, while the button handlers use
                    // ordinal, so both must match tab order. Picking a different tab also fires
                    // onTabSelected.
                    mTabLayout.selectTab(mTabLayout.getTabAt(taskCount.getStatus().getValue()));
                    mCurStatus = taskCount.getStatus();
                }
            }
        });

        mSelNum.setText(String.valueOf(0));
    }

    /**
     * The adapter receives this activity, which implements TaskSelectCallBack.
     */
    private void rv_init() {
        mRecyclerView = findViewById(R.id.task_handle_rv);
        mAdapter = new TaskHandleAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
    }

    /**
     * Back goes to saveOperation instead of super, so the screen closes only through the finish
     * calls there.
     */
    @Override
    public void onBackPressed() {
        saveOperation();
    }

    /**
     * With no changes it finishes at once. Otherwise it builds an Operation from the view model's
     * task summary and observes the row keyed by the same time, type and id. It then inserts the
     * Operation and finishes from the observer after refreshing the chat.
     */
    private void saveOperation() {
        if (mOperated) {
            if (mSaving) {
                return;
            }
            // Set before the asynchronous work and never cleared on this screen.
            mSaving = true;
            String taskMsg = mTaskHandleViewModel.getTaskSummary();
            AppDatabase appDatabase = AppDatabase.getInstance();
            // The same formatted time is used for the insert and the lookup below.
            String time = DateUtil.getCurrentDateAndTimeInRFC3339();
            Operation operation = new Operation.Builder(3, null, mConversationBean.getType(), mConversationBean.getId(), taskMsg)
                    .isSaved("false")
                    .picUrl(null)
                    .time(time)
                    .build();
            // finish runs from this callback, so the screen stays open until the lookup emits.
            appDatabase.getOperationDao().load(time, mConversationBean.getType(), mConversationBean.getId()).observe(this, new Observer<Operation>() {
                @Override
                public void onChanged(Operation operation) {
                    AlarmSyncUtil.refreshChat(mConversationBean.getId(), mConversationBean.getType(), AlarmSyncUtil.ChatRefreshType.MESSAGE_ONLY);
                    finish();
                }
            });
            appDatabase.getOperationDao().insert(operation);
        } else {
            finish();
        }
    }

    /**
     * Labels the two buttons with the statuses other than the current one; for example, HANDLING
     * gives UNHANDLED on the left and HANDLED on the right. The click handlers parse these texts
     * back with getStatus, so they must be exact descriptions.
     */
    private void setBtnTitles(TaskStatus status) {
        String titleL, titleR;

        switch (status) {
            case UNHANDLED:
                titleL = TaskStatus.HANDLED.getDescription();
                titleR = TaskStatus.HANDLING.getDescription();
                break;
            case HANDLING:
                titleL = TaskStatus.UNHANDLED.getDescription();
                titleR = TaskStatus.HANDLED.getDescription();
                break;
            case HANDLED:
                titleL = TaskStatus.UNHANDLED.getDescription();
                titleR = TaskStatus.HANDLING.getDescription();
                break;
            default:
                // For any other status the labels keep their previous text.
                Timber.d("unrecognized status");
                return;
        }

        mStatusL.setText(titleL);
        mStatusR.setText(titleR);
    }

    /**
     * Disabled means nothing is selected: both buttons turn grey and ignore clicks, and enabled
     * restores their own backgrounds and colours.
     */
    private void setLRBtnStyle(boolean disabled) {
        int bgL = R.drawable.bg_gray_btn, bgR = R.drawable.bg_gray_btn, textLColor, textRColor;

        if (disabled) {
            textLColor = getResources().getColor(R.color.gray_text);
            textRColor = getResources().getColor(R.color.gray_text);
        } else {
            textLColor = getResources().getColor(R.color.blue_2);
            textRColor = getResources().getColor(R.color.white);
            bgL = R.drawable.bg_task_handle_btn_l;
            bgR = R.drawable.shape_common_btn_gradient;
        }
        mBtnL.setBackgroundResource(bgL);
        mBtnR.setBackgroundResource(bgR);
        mStatusL.setTextColor(textLColor);
        mStatusR.setTextColor(textRColor);
        mBtnL.setClickable(!disabled);
        mBtnR.setClickable(!disabled);
    }

    /**
     * Follows the same rule for the cancel button, whose title, count and brackets share one text
     * colour.
     */
    private void setCancelBtnStyle(boolean disabled) {
        int bgColor, textColor;
        TextView titleTV = findViewById(R.id.task_handle_cancel_text);
        TextView bracketL = findViewById(R.id.task_handle_cancel_bracket_l), bracketR = findViewById(R.id.task_handle_cancel_bracket_r);
        if (disabled) {
            textColor = getResources().getColor(R.color.gray_text);
            bgColor = R.drawable.bg_gray_btn;
        } else {
            textColor = getResources().getColor(R.color.white);
            bgColor = R.drawable.shape_common_btn_gradient;
        }
        mBtnCancel.setBackgroundResource(bgColor);
        titleTV.setTextColor(textColor);
        mCancelNum.setTextColor(textColor);
        mBtnCancel.setClickable(!disabled);
        bracketL.setTextColor(textColor);
        bracketR.setTextColor(textColor);
    }

    /**
     * Single-task version of the left button, using the left label as the target status.
     */
    @Override
    public void TaskHandleL(ToggleMessage message) {
        mOperated = true;
        TaskStatus nStatus = TaskStatus.getStatus(mStatusL.getText().toString());
        mTaskHandleViewModel.handleTask(Arrays.asList(message), mCurStatus, nStatus);
        mTabLayout.selectTab(mTabLayout.getTabAt(nStatus.ordinal()), true);
    }

    @Override
    public void TaskHandleR(ToggleMessage message) {
        mOperated = true;
        TaskStatus nStatus = TaskStatus.getStatus(mStatusR.getText().toString());
        mTaskHandleViewModel.handleTask(Arrays.asList(message), mCurStatus, nStatus);
        mTabLayout.selectTab(mTabLayout.getTabAt(nStatus.ordinal()), true);
    }

    /**
     * Checked shows only the cancel button and hides the selection text; unchecked shows the two
     * status buttons and the text.
     */
    private void setEditing(Boolean isChecked) {
        mBtnL.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        mBtnR.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        mBtnCancel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        mSelText.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * With 3 of 5 selected, the buttons are enabled, both counters show 3 and the all button is
     * unchecked. With 5 of 5, the all button is checked. With 0, everything turns grey and the
     * cancel count is hidden.
     */
    @Override
    public void TaskSelected(Boolean isOneChecked, int checkedNum) {
        String numString = String.valueOf(checkedNum);
        boolean isNoOneSelected = checkedNum == 0;
        
        setLRBtnStyle(isNoOneSelected);
        setCancelBtnStyle(isNoOneSelected);

        mCancelNumLayout.setVisibility(isNoOneSelected ? View.GONE : View.VISIBLE);
        mCancelNum.setText(numString);
        mSelNum.setText(numString);
        mAllBtn.setChecked(isOneChecked && !isNoOneSelected);
    }

    /**
     * True when the header row's top is at least dip2px(60) below boundY. If that is 180, a header
     * at 900 and boundY 700 give 200 >= 180, so true.
     */
    @Override
    public boolean getBubbleDirection(int boundY) {
        int bounding = 60;
        return getTabLocation() - boundY >= ScreenUtils.dip2px(bounding);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_handling);

        // The intent must carry a ConversationBean under "conversation"; with no extras at all
        // this line throws.
        mConversationBean = (ConversationBean) getIntent().getExtras().get("conversation");
        mTime = getIntent().getStringExtra("time");
        mOperated = false;

        btn_init();
        tab_init();
        topbar_init();
        mvvm_init();
        rv_init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the tasks from every channel's device channel id, then passes the
        // current tab's status to the view model again.
        if (mConversationBean != null) {
            List<String> deviceIds = new ArrayList<>();
            for (Channel d : mConversationBean.getChannelList()) {
                deviceIds.add(d.getDeviceChannelId());
            }
            mTaskHandleViewModel.requestTasks(deviceIds, mConversationBean.getType(), mTime);
            mTaskHandleViewModel.setCurStatus(mCurStatus);
        }
    }

    // dialog弹框
    final void showDeleteTaskDialog() {
        // One dialog is created lazily and reused, and its click listener is replaced on each
        // show; confirming marks the screen changed and cancels all selected tasks.
        if (mClearMessageDialog == null) {
            mClearMessageDialog = new ClearMessageDialog(mActivity);
        }

        mClearMessageDialog.setOnClickBottomListener(new ClearMessageDialog.OnClickBottonListener() {
            @Override
            public void onPositiveClick() {
                mOperated = true;
                List<ToggleMessage> data = mAdapter.getSelectMsg();
                mTaskHandleViewModel.cancelTask(data);
                mClearMessageDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                mClearMessageDialog.dismiss();
            }
        });
        mClearMessageDialog.show();
        mClearMessageDialog.setNegativeText(getResources().getString(R.string.think_again));
        mClearMessageDialog.setPositiveText(getResources().getString(R.string.cancel_task));
        mClearMessageDialog.setMessage(getResources().getString(R.string.dialog_delete_task));
    }


    /**
     * Builds one custom-view tab per task_tab string, the first in bold; a tab's position indexes
     * TaskStatus.values().
     */
    private void tab_init() {
        mTabLayout = findViewById(R.id.task_handle_tabLayout);
        String[] tabTitleArray = getBaseContext().getResources().getStringArray(R.array.task_tab);
        for (int i = 0; i < tabTitleArray.length; i++) {
            String title = tabTitleArray[i];
            View tabView = LayoutInflater.from(getBaseContext()).inflate(R.layout.discovery_item_view, null);
            TextView txt_Title = (TextView) tabView.findViewById(R.id.textview);
            txt_Title.setText(title);
            if (i == 0) {
                txt_Title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(tabView);
            mTabLayout.addTab(tab);
        }
        // Selecting a tab updates mCurStatus, the view model and the button labels and bolds the
        // title; the tab being left goes back to normal.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mCurStatus = TaskStatus.values()[tab.getPosition()];
                mTaskHandleViewModel.setCurStatus(mCurStatus);
                View customView = tab.getCustomView();
                TextView txtView = customView.findViewById(R.id.textview);
                txtView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab.setCustomView(customView);
                setBtnTitles(mCurStatus);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView txtView = customView.findViewById(R.id.textview);
                txtView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab.setCustomView(customView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first addTab already selected tab 0 before this listener existed, so this call
        // reaches only the empty onTabReselected; mCurStatus is therefore set directly.
        mTabLayout.selectTab(mTabLayout.getTabAt(0));
        mCurStatus = TaskStatus.UNHANDLED;
    }

    /**
     * Hides the base activity's top bar in favour of the layout's own bar and routes its back icon
     * to onBackPressed.
     */
    private void topbar_init() {
        getTopBarView().setVisibility(View.GONE);
        mTopBarLayout = findViewById(R.id.task_handle_tbl);
        findViewById(R.id.task_handle_back).setOnClickListener(new TaskHandleActivity$9(this));
    }
}
