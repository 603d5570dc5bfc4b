/*
 * Searches the messages of one conversation, whose id, type, name, channel list and index arrive
 * as intent extras. onCreate wires the views, then the search view model, then the result list,
 * then a conversation lookup. rvInit puts the starting keyword into the search box, which fires
 * the text watcher and runs the first search. Each text change pushes the chat id and type into
 * MsgSearchViewModel and searches; its observed result map goes to SearchChildAdapter with the
 * current box text. The conversation bean loaded through MsgSettingViewModel drives the header
 * icon and is needed by taskCallBack to open TaskHandleActivity.
 */
package com.huawei.holosens.ui.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.Load;
import com.huawei.holosens.track.SearchResultTime;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.ChatActivity;
import com.huawei.holosens.ui.home.MsgSearchViewModel;
import com.huawei.holosens.ui.home.MsgSearchViewModelFactory;
import com.huawei.holosens.ui.home.TaskHandleActivity;
import com.huawei.holosens.ui.home.adapter.CallBackMore;
import com.huawei.holosens.ui.home.adapter.SearchChildAdapter;
import com.huawei.holosens.ui.message.data.MsgSettingViewModel;
import com.huawei.holosens.ui.message.data.MsgSettingViewModelFactory;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;
import java.util.Map;

/**
 * Implements CallBackMore so the result adapter, which receives this activity, can call
 * taskCallBack.
 */
public class MessageContentSearchActivity extends BaseActivity implements CallBackMore {
    RecyclerView resultListRv;
    SearchChildAdapter mAdapter;
    ClearEditText mSearch;
    MsgSearchViewModel searchVM;
    RelativeLayout emptyView;

    String searchKeyWords;
    String chatId;
    int chatType;
    private String chatName;
    private String channelIdList;
    private int playIndex;
    private TextView tvChatName1;
    private TextView tvChatName2;
    private RoundedImageView mIcon;
    private ConversationBean mConversationBean;
    private MsgSettingViewModel mMsgSettingViewModel;

    /**
     * Called only after the conversation lookup succeeds; a null bean gets the default channel
     * thumbnail.
     */
    private void displayIcon() {
        if (mConversationBean == null) {
            mIcon.setImageResource(R.mipmap.channel_default_thumbnail);
            return;
        }

        // Type 0: the id holds two parts separated by "/"
        if (mConversationBean.getType() == 0) {
            // Relies on the id containing a "/", passing the part before it and the part after it
            // to showCachedSceneImage.
            String[] split = mConversationBean.getId().split("/");
            AppUtils.showCachedSceneImage(split[0], split[1], mIcon);
        } else {
            // The default group picture is picked by channel count, with a missing list counted as
            // zero.
            int resId =
                    ResUtils.getDefaultGroupPicResId(
                            mConversationBean.getChannelList() != null
                                    ? mConversationBean.getChannelList().size() : 0);
            // A missing or empty channel list shows only that default; otherwise the locally
            // stored group image is read, with resId passed along.
            if (mConversationBean.getChannelList() == null
                    || mConversationBean.getChannelList().size() == 0) {
                mIcon.setImageResource(resId);
            } else {
                AppUtils.readImageFromLocalForGroup(mConversationBean.getId(), mIcon, resId);
            }
        }
    }

    private void initData() {
        MsgSearchViewModelFactory msgSearchVMFactory = new MsgSearchViewModelFactory();
        searchVM = new ViewModelProvider(this, msgSearchVMFactory).get(MsgSearchViewModel.class);
        searchVM
                .getResultMap()
                .observe(
                        this,
                        new Observer<>() {
                            @Load(pageName = "SearchActivity")
                            @Override
                            public void onChanged(Map<String, List<Object>> resp) {
                                // The empty view appears only when results are empty while the box
                                // holds text, so clearing the box never shows it; both branches
                                // pass resp, possibly null, to the adapter.
                                if ((resp == null || resp.isEmpty())
                                        && mSearch.getText().length() != 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    mAdapter.setData(resp, mSearch.getText().toString());
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    mAdapter.setData(resp, mSearch.getText().toString());
                                }
                            }
                        });
    }

    private void initView() {
        mSearch = findViewById(R.id.search_message_content_words);
        emptyView = findViewById(R.id.rl_empty);
        tvChatName1 = findViewById(R.id.tv_search_message_content_name);
        tvChatName2 = findViewById(R.id.tv_message_content_name);
        mIcon = findViewById(R.id.iv_search_message_content_url);
        tvChatName1.setText(chatName);
        tvChatName2.setText(chatName);
        mSearch.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @SearchResultTime
                    @Override
                    public void onTextChanged(
                            CharSequence str, int start, int before, int count) {
                        // The trimmed keyword only decides list visibility; the search below still
                        // receives the untrimmed text, so "  " hides the list yet is searched.
                        searchKeyWords = str.toString();
                        searchKeyWords = searchKeyWords.trim();
                        if (TextUtils.isEmpty(searchKeyWords)) {
                            resultListRv.setVisibility(View.GONE);
                        } else {
                            resultListRv.setVisibility(View.VISIBLE);
                        }
                        // Hidden on every change and shown again only by the result observer if
                        // the new search finds nothing.
                        emptyView.setVisibility(View.GONE);
                        // Channels are requested and the type and id set before each search call,
                        // so they are refreshed on every text change.
                        searchVM.requestChannels(chatId, chatType);
                        searchVM.setType(chatType);
                        searchVM.setId(chatId);
                        searchVM.search(str.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });

        mSearch.setOnEditorActionListener(
                (v, actionId, event) -> {
                    // Searching already happens on each text change, so the keyboard's search key
                    // only hides the keyboard and consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hideKeyboard(mSearch);
                        return true;
                    }
                    return false;
                });

        findViewById(R.id.search_message_content_selector_back).setOnClickListener(this);
        findViewById(R.id.search_message_content_back).setOnClickListener(this);
        findViewById(R.id.ll_search_message_content_element).setOnClickListener(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_message_content);
        Intent intent = getIntent();
        searchKeyWords = intent.getStringExtra("search_key_word");
        chatId = intent.getStringExtra("id");
        chatType = intent.getIntExtra("type", 0);
        chatName = intent.getStringExtra("channel_name");
        channelIdList = intent.getStringExtra("channel_list");
        playIndex = intent.getIntExtra("chat_index", 0);
        getTopBarView().setVisibility(View.GONE);
        // Order matters: the text watcher added in initView uses searchVM and resultListRv, which
        // initData and rvInit create before rvInit sets the text that first fires the watcher.
        initView();
        initData();
        rvInit();
        observeConversation();
    }

    private void rvInit() {
        resultListRv = findViewById(R.id.search_message_content_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        resultListRv.setLayoutManager(layoutManager);
        // The box is still empty here because the starting keyword is set only afterwards.
        mAdapter = new SearchChildAdapter(mSearch.getText().toString(), this);
        resultListRv.setAdapter(mAdapter);
        // Setting the text triggers onTextChanged, which runs the initial search with the keyword
        // from the launching intent.
        mSearch.setText(searchKeyWords);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // The selector back button goes through onBackPressed, while the other back button
        // finishes with RESULT_OK set.
        if (v.getId() == R.id.search_message_content_selector_back) {
            onBackPressed();
        } else if (v.getId() == R.id.search_message_content_back) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.ll_search_message_content_element) {
            // Opens the chat for the same conversation, forwarding the extras this screen received
            // plus start_type 1.
            Intent aimIntent = new Intent(this, ChatActivity.class);
            aimIntent.putExtra("id", chatId);
            aimIntent.putExtra("type", chatType);
            aimIntent.putExtra("channel_list", channelIdList);
            aimIntent.putExtra("chat_index", playIndex);
            aimIntent.putExtra("start_type", 1);
            startActivity(aimIntent);
        }
    }

    @Override
    public void taskCallBack() {
        // The bean arrives asynchronously from the database lookup, so a callback before it loads,
        // or after a failed load, only shows a failure toast.
        if (mConversationBean == null) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.opration_fail));
            return;
        }
        Intent intent = new Intent(this, TaskHandleActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("conversation", mConversationBean);
        // The reset time is added only for chat type 1.
        if (chatType == 1) {
            intent.putExtra("time", mConversationBean.getResetTime());
        }

        intent.putExtras(mBundle);
        startActivity(intent);
    }

    private void observeConversation() {
        MsgSettingViewModelFactory factory = new MsgSettingViewModelFactory();
        mMsgSettingViewModel = new ViewModelProvider(this, factory).get(MsgSettingViewModel.class);
        // The observer is registered before the request below so the database reply is not missed.
        mMsgSettingViewModel
                .getDatabaseConversationBean()
                .observe(
                        this,
                        new Observer<>() {
                            @Override
                            public void onChanged(ResponseData<ConversationBean> resp) {
                                // Non-success replies are ignored, leaving mConversationBean null
                                // and the icon unchanged.
                                if (resp.getCode() == ResponseData.SUCCESS_CODE) {
                                    mConversationBean = resp.getData();
                                    displayIcon();
                                }
                            }
                        });
        mMsgSettingViewModel.requestDatabaseConversationBean(chatId, chatType);
    }
}
