/*
 * Shows a chat group's channels in a three-column grid, with the channel count in the title, a
 * search box that filters by name, and taps that open device or channel detail. onCreate reads the
 * group id and then builds the views, the view model and adapter, and the listeners. Each
 * onResume, and each OK add or delete selection result with data, asks the view model to reload
 * the conversation. Its observer stores mConversationBean and refreshes the title and list.
 * searchChannels is shared by searchMember and jumpDetail, so a grid position maps back to the
 * right channel while filtering.
 */
package com.huawei.holosens.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.home.add.group.SelectVideoSpotActivity;
import com.huawei.holosens.ui.message.data.MsgSettingViewModel;
import com.huawei.holosens.ui.message.data.MsgSettingViewModelFactory;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Chat group member list.
 */
public class MsgGroupMemberActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private ClearEditText mEtSearch;
    private MsgSettingViewModel mViewModel;
    private TopBarLayout mTopBarView;
    private VideoSpotMsgSettingAdapter mAdapter;
    private LinearLayout mLlEmptyTip;
    /**
     * Package-private so the add and delete listeners can read its channel list. It is null until
     * the observer gets a successful, non-null result.
     */
    ConversationBean mConversationBean;
    /**
     * Read from the "id" extra. It is sent to SelectVideoSpotActivity and to every reload request.
     */
    String groupId;
    /**
     * Reused result list that is created on the first search and cleared on each later one. The
     * same instance is handed to the adapter every time.
     */
    private List<Channel> searchChannels;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_group_member);
        initIntentData();
        initTopBarView();
        // initData needs mRecyclerView from initView, and initListener needs mViewModel and
        // mAdapter from initData, so these calls must stay in this order.
        initView();
        initData();
        initListener();
    }

    private void initIntentData() {
        groupId = getIntent().getStringExtra("id");
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_member);
        mEtSearch = findViewById(R.id.et_search);
        mLlEmptyTip = findViewById(R.id.ll_empty_tip);
    }

    private void initTopBarView() {
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, "", this);
    }

    private void initData() {
        MsgSettingViewModelFactory settingViewModelFactory = new MsgSettingViewModelFactory();
        // The factory builds the view model, scoped to this activity, whose LiveData the observer
        // in initListener watches.
        mViewModel = new ViewModelProvider(MsgGroupMemberActivity.this, settingViewModelFactory).get(MsgSettingViewModel.class);

        mAdapter = new VideoSpotMsgSettingAdapter();
        // Four callbacks are passed: item taps, then the listeners that launch add selection,
        // launch delete selection and show the member limit tip.
        mAdapter.setOnItemClickListener(new VideoSpotMsgSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                jumpDetail(position);
            }
        }, new MsgGroupMemberActivity$2(this), new MsgGroupMemberActivity$3(this), new MsgGroupMemberActivity$4(this));

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);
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
                // Text that is only spaces passes this check, but searchMember returns nothing for
                // it, so the empty tip shows. Example: "cam" against "Cam 1" and "Door" shows only
                // "Cam 1".
                if (mEtSearch.getText().length() > 0) {
                    mAdapter.setData2Search(searchMember(mEtSearch.getText().toString()));
                    mLlEmptyTip.setVisibility(searchChannels.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // Clearing the box restores the full list, which reads mConversationBean.
                    // onResume therefore clears the text only once the bean is set.
                    mAdapter.setData(mConversationBean.getChannelList(), true, mConversationBean.getChannelList());
                    mLlEmptyTip.setVisibility(View.GONE);
                }
            }
        });

        mViewModel.getDatabaseConversationBean().observe(this, new Observer<ResponseData<ConversationBean>>() {
            @Override
            public void onChanged(ResponseData<ConversationBean> data) {
                // A failed response or a null bean is ignored, so the grid keeps whatever it
                // showed before.
                if (data.getCode() == ResponseData.SUCCESS_CODE) {
                    ConversationBean bean = data.getData();
                    if (bean == null) {
                        return;
                    }
                    mConversationBean = bean;
                    refreshView();
                }
            }
        });
    }

    /**
     * The position indexes whatever list the adapter last got. That is the search result while the
     * box has text, and otherwise the full channel list.
     */
    private void jumpDetail(int position) {
        Channel channel;
        if (mEtSearch.getText().length() > 0) {
            channel = searchChannels.get(position);
        } else {
            channel = mConversationBean.getChannelList().get(position);
        }
        // In the personal version, a channel whose parent is an IPC opens device detail built from
        // the channel. Every other channel opens channel detail with the group's channel ids.
        if (AppUtils.isPersonalVersion() && DeviceType.isIpc(channel.getParentDeviceType())) {
            DeviceDetailActivity.startWithChannelList(mActivity, BeanTransformUtil.channelToParentDevBean(channel),
                    mConversationBean.getChannelListIds());
        } else {
            Intent intent = new Intent(this, ChannelDetailActivity.class);
            intent.putExtra("channel_id", channel.getChannelId());
            intent.putExtra("channel_list", mConversationBean.getChannelListIds());
            intent.putExtra("chat_index", position);
            intent.putExtra("parent_device_id", channel.getParentDeviceId());
            intent.putExtra("title", mConversationBean.getName());
            intent.putExtra("switch_type", mConversationBean.getType());
            startActivity(intent);
        }
    }

    private void refreshView() {
        // Puts the channel count into the group_member string, using Locale.ROOT so the digits do
        // not follow the device locale.
        String format = String.format(Locale.ROOT, getResources().getString(R.string.group_member), mConversationBean.getChannelList().size());
        mTopBarView.setTitle(format);
        // This shows the full list even if a query is typed. onResume clears the query before it
        // asks for the reload.
        mAdapter.setData(mConversationBean.getChannelList(), true, mConversationBean.getChannelList());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent ends here even with RESULT_OK, so this path reloads only when the
        // selection screen returns data. onResume reloads on every return anyway.
        if (data == null) {
            return;
        }
        // These are the member selection requests started by the adapter buttons
        if ((resultCode == RESULT_OK) && (requestCode == SelectVideoSpotActivity.REQUEST_ADD_MEMBER_CODE || requestCode == SelectVideoSpotActivity.REQUEST_DELETE_MEMBER_CODE)) {
            mViewModel.requestDatabaseConversationBean(groupId, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting the text triggers afterTextChanged, whose empty branch reads mConversationBean.
        // It is therefore skipped until the first load has set the bean.
        if (mEtSearch != null && mConversationBean != null) {
            mEtSearch.setText("");
        }
        // This runs on every resume, including the first after onCreate. That first request is
        // what fills the grid.
        mViewModel.requestDatabaseConversationBean(groupId, 1);
    }

    /**
     * Refills and returns searchChannels with the channels whose lower-cased name contains the
     * trimmed, lower-cased input. Example: " DOOR " becomes "door", which matches "Front door" but
     * not "Gate".
     */
    public List<Channel> searchMember(String input) {
        if (searchChannels == null) {
            searchChannels = new ArrayList<>();
        } else {
            searchChannels.clear();
        }

        // Blank or null input, or a conversation that has not loaded yet, yields the cleared,
        // empty list.
        if (!StringUtils.isNotBlank(input)) {
            return searchChannels;
        }
        String key = input.trim().toLowerCase(Locale.ROOT);
        if (mConversationBean == null) {
            return searchChannels;
        }
        for (Channel channel : mConversationBean.getChannelList()) {
            if (channel.getChannelName().toLowerCase(Locale.ROOT).contains(key)) {
                searchChannels.add(channel);
            }
        }
        return searchChannels;
    }
}
