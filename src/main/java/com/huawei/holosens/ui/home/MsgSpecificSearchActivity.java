/*
 * Runs a message search limited to one conversation. The chat id and type arrive as intent extras.
 * Each edit of the search box is sent to MsgSearchViewModel, and the map of result lists it
 * publishes goes to SearchChildAdapter, with an empty-state view shown when every list is empty.
 * onCreate must call initView, initSearch, initData and rvInit in that order: rvInit uses the view
 * model built in initData, and its final setText fires the text watcher, which needs both the list
 * and the view model. A task callback from the adapter opens TaskHandleActivity.
 */
package com.huawei.holosens.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.adapter.CallBackMore;
import com.huawei.holosens.ui.home.adapter.SearchChildAdapter;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.DatabaseUtil;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MsgSpecificSearchActivity extends BaseActivity implements
        CallBackMore {
    private ClearEditText mSearch;
    /**
     * Conversation type from the "type" extra, 0 when absent; type 1 also adds the conversation's
     * reset time in taskCallBack.
     */
    private int chatType;
    private String chatId;
    MsgSearchViewModel searchVM;
    /**
     * Trimmed copy of the current query, used for highlighting and the empty check. It starts as
     * the "search_key_word" extra until the first text change overwrites it.
     */
    String searchKeyWords;
    private ConversationBean mConversationBean;
    RecyclerView resultListRv;
    RelativeLayout emptyView;
    private SearchChildAdapter mAdapter;
    /**
     * Label from the "search_type" extra; it sets the hint, picks the icon and becomes the view
     * model's search type.
     */
    private String searchType;
    private String searchMode;

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView() {
        mSearch = findViewById(R.id.search_specific_words);
        emptyView = findViewById(R.id.rl_empty);
        ImageView leftImage = findViewById(R.id.iv_search_icon);
        mSearch.setHint(getString(R.string.search) + " " + searchType);
        // Three fixed labels each get their own icon; any other label falls back to the
        // message-content icon.
        if (searchType.equals("告警事件")) {
            leftImage.setImageDrawable(getDrawable(R.drawable.message_search_icon_24px_gjsj));
        } else if (searchType.equals("快捷指令")) {
            leftImage.setImageDrawable(getDrawable(R.drawable.message_search_ico_cmd_small));
        } else if (searchType.equals("视频点位")) {
            leftImage.setImageDrawable(getDrawable(R.drawable.message_search_icon24px_));
        } else {
            leftImage.setImageDrawable(getDrawable(R.drawable.icon_search_message_content));
        }
        // Only the "search_mode_specific" mode opens the keyboard as soon as the screen is built.
        if (searchMode.equals("search_mode_specific")) {
            BaseActivity.showSoftInputFromWindow(this, mSearch);
        }
        findViewById(R.id.search_selector_back).setOnClickListener(this);
        findViewById(R.id.search_specific_back).setOnClickListener(this);
    }

    private void initSearch() {
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // Visibility depends on the trimmed text, so a query of only spaces hides the
                // list, while the view model still receives the untrimmed text.
                searchKeyWords = str.toString();
                searchKeyWords = searchKeyWords.trim();
                if (TextUtils.isEmpty(searchKeyWords)) {
                    resultListRv.setVisibility(View.GONE);
                } else {
                    resultListRv.setVisibility(View.VISIBLE);
                }
                // The empty view is hidden on every keystroke and is shown again only by the
                // observer when new results arrive.
                emptyView.setVisibility(View.GONE);
                searchVM.search(str.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key only hides the keyboard, since searching already happens as the
                // text changes; other actions return false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(mSearch);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initData() {
        searchVM = new ViewModelProvider(this, new MsgSearchViewModelFactory())
                .get(MsgSearchViewModel.class);
        // Channels are requested and the type and id stored before rvInit sends the first query.
        searchVM.requestChannels(chatId, chatType);
        searchVM.setType(chatType);
        searchVM.setId(chatId);
        searchVM.getResultMap().observe(MsgSpecificSearchActivity.this, new Observer<Map<String, List<Object>>>() {
            @Override
            public void onChanged(Map<String, List<Object>> resp) {
                // A null map is ignored, leaving the list and empty view as they were.
                if (resp != null) {
                    setEmptyViewVisibility(resp);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSearch != null) {
            // Writing the same text back fires onTextChanged, so the current query is searched
            // again on each resume, for example after returning from TaskHandleActivity.
            mSearch.setText(mSearch.getText().toString());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        mSearch.clearFocus();
    }

    @Override
    public void taskCallBack() {
        // The conversation is read again from the local database on each callback and passed as a
        // serializable extra under "conversation".
        mConversationBean = DatabaseUtil.getConversationBeanFromLocalDb(chatId, chatType);
        Intent intent = new Intent(this, TaskHandleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("conversation", mConversationBean);
        if (chatType == 1) {
            intent.putExtra("time", mConversationBean.getResetTime());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_specific);
        Intent intent = getIntent();
        getTopBarView().setVisibility(View.GONE);
        chatId = intent.getStringExtra("id");
        chatType = intent.getIntExtra("type", 0);
        searchType = intent.getStringExtra("search_type");
        searchKeyWords = intent.getStringExtra("search_key_word");
        searchMode = intent.getStringExtra("search_mode");
        initView();
        initSearch();
        initData();
        rvInit();
    }

    private void rvInit() {
        resultListRv = findViewById(R.id.search_specific_result);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultListRv.setLayoutManager(linearLayoutManager);
        // The adapter is built with the box's current text, which is still empty here because the
        // initial keyword is set only at the end.
        mAdapter = new SearchChildAdapter(mSearch.getText().toString(), this);
        searchVM.setSearchType(searchType);
        resultListRv.setAdapter(mAdapter);
        // Setting the initial keyword last starts the first search through the text watcher once
        // the adapter and view model exist.
        mSearch.setText(searchKeyWords);
    }

    final void setEmptyViewVisibility(Map<String, List<Object>> resp) {
        // Skipped only when the trimmed query is exactly empty, so the adapter keeps its old data;
        // a null keyword still passes because "".equals(null) is false.
        if (!"".equals(searchKeyWords)) {
            mAdapter.setData(resp, searchKeyWords);
            emptyView.setVisibility(View.VISIBLE);
            // The empty view stays visible only when every list in the map is null or empty; a
            // single non-empty entry hides it.
            for (String key : resp.keySet()) {
                if (resp.get(key) != null && !resp.get(key).isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The selector back button uses normal back handling, while the specific back button
        // reports RESULT_OK to the caller before finishing.
        if (view.getId() == R.id.search_selector_back) {
            onBackPressed();
        } else if (view.getId() == R.id.search_specific_back) {
            setResult(RESULT_OK);
            finish();
        } else {
            Timber.d("Clicked elsewhere");
        }
    }
}
