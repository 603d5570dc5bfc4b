/*
 * Search landing screen: typing in the search box drives SearchViewModel searches, and the result
 * LiveData fills SearchAdapter or shows the empty view. User type 0 searches on each keystroke.
 * Other user types wait 300 ms through a Handler, so rapid typing collapses into one search, and
 * type 1 also queries organizations. With empty input, a panel of category entries is shown
 * instead. Each entry opens SpecificSearchActivity with request code 100, and a RESULT_OK reply
 * closes this screen as well.
 */
package com.huawei.holosens.ui.home.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.search.adapter.SearchAdapter;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class SearchActivity extends BaseActivity {
    /**
     * Trimmed copy of the current input, written only by the TextWatcher.
     */
    public String keyword;
    public ClearEditText searchInput;

    public SearchViewModel viewModel;
    public RecyclerView resultList;
    public SearchAdapter searchAdapter;
    public RelativeLayout emptyView;
    public LinearLayout specificElementLayout;

    public Handler handler;
    /**
     * The pending debounced search, kept so the next keystroke can cancel it.
     */
    public Runnable searchRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main);

        getTopBarLayout().setVisibility(View.GONE);

        initViews();
        setupTextWatcher();
        setEditorActionListener();

        initViewModel();

        initResultList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 离开时将焦点从搜索框移走
        searchInput.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (searchInput != null) {
            // Setting the same text again fires the TextWatcher, so returning to the screen runs
            // the search again with the current input.
            searchInput.setText(searchInput.getText().toString());
        }
    }

    public final void setEditorActionListener() {
        // 监听输入法动作
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the action. Searching itself
                // is driven by text changes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchInput);
                    return true;
                }
                return false;
            }
        });
    }

    public final void initViews() {
        searchInput = findViewById(R.id.search_words);
        BaseActivity.focusAndShowInput(this, searchInput);
        specificElementLayout = findViewById(R.id.search_specific_element);

        LinearLayout organization = findViewById(R.id.search_organization);
        emptyView = findViewById(R.id.rl_empty);
        if (LocalStore.INSTANCE.getInt("user_type", 0) == 0) {
            //普通用户版本隐藏搜索机构
            organization.setVisibility(View.GONE);
        }

        findViewById(R.id.search_words).setOnClickListener(this);
        findViewById(R.id.main_search_back).setOnClickListener(this);
        findViewById(R.id.search_video_spot).setOnClickListener(this);

        // Builds for which isOfficialBuild is true hide the group entry. Its click listener is
        // still attached below.
        if (AppUtils.isOfficialBuild()) {
            findViewById(R.id.search_group).setVisibility(View.GONE);
        }

        findViewById(R.id.search_group).setOnClickListener(this);
        findViewById(R.id.search_device).setOnClickListener(this);
        findViewById(R.id.search_organization).setOnClickListener(this);
    }

    public final void initResultList() {
        resultList = findViewById(R.id.rv_search_result_list);
        LinearLayoutManager virtualVideoLayoutManager = new LinearLayoutManager(this);
        virtualVideoLayoutManager.setOrientation(RecyclerView.VERTICAL);
        resultList.setLayoutManager(virtualVideoLayoutManager);
        searchAdapter = new SearchAdapter(this, 0);
        resultList.setAdapter(searchAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A specific search that returns RESULT_OK also closes this screen, so the user lands
        // behind it.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        Intent intent = new Intent(this, SpecificSearchActivity.class);
        if (v.getId() == R.id.main_search_back) {
            finish();
        } else if (v.getId() == R.id.search_words) {
            BaseActivity.focusAndShowInput(this, searchInput);
        } else {
            if (v.getId() == R.id.search_video_spot) {
                intent.putExtra("search_type", getString(R.string.search_video_spot));
            } else if (v.getId() == R.id.search_group) {
                intent.putExtra("search_type", getString(R.string.search_video_spot_group));
            } else if (v.getId() == R.id.search_device) {
                intent.putExtra("search_type", getString(R.string.device));
            } else if (v.getId() == R.id.search_organization) {
                intent.putExtra("search_type", getString(R.string.search_organization));
            }
            // The specific screen starts with an empty keyword, and search_type tells it which
            // category to search.
            intent.putExtra("search_key_word", "");
            intent.putExtra("search_mode", "search_mode_specific");
            startActivityForResult(intent, 100);
        }
    }

    public final void initViewModel() {
        handler = new Handler();
        viewModel = new ViewModelProvider(this, new SearchViewModelFactory()).get(SearchViewModel.class);
        viewModel.setFilterType("");
        viewModel.getResultLiveData().observe(this, resultMap -> {
            if (resultMap != null) {
                searchAdapter.setData(resultMap);
                // flag stays true only when the map is empty or every value in it is null. Any
                // non-null value hides the empty view.
                boolean flag = true;
                for (String key : resultMap.keySet()) {
                    if (resultMap.get(key) != null) {
                        emptyView.setVisibility(View.GONE);
                        flag = false;
                        break;
                    }
                }
                // keyword is only set by the TextWatcher and stays null until it fires. A null or
                // blank query never shows the empty view.
                if (!TextUtils.isEmpty(keyword) && flag) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Organization results are observed only for user type 1, and are copied into the
        // ViewModel rather than given to the adapter here.
        if (LocalStore.INSTANCE.getInt("user_type", 0) == 1) {
            viewModel.getOrgQueryLiveData().observe(this, devOrgQuery -> {
                if (devOrgQuery == null || devOrgQuery.getData() == null
                        || devOrgQuery.getData().getDeviceOrgs() == null) {
                    return;
                }

                viewModel.setOrganizationResults(new ArrayList<>(devOrgQuery.getData().getDeviceOrgs()));
            });
        }
    }

    public final void setupTextWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
                keyword = keyword.trim();
                // Whitespace-only input counts as empty for the layout, yet it still has length
                // greater than 0. The search below therefore still runs with it.
                if (TextUtils.isEmpty(keyword)) {
                    specificElementLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                } else {
                    specificElementLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }
                emptyView.setVisibility(View.GONE);
                if (s.length() > 0) {
                    if (LocalStore.INSTANCE.getInt("user_type", 0) == 0) {
                        // Searches receive the raw, untrimmed text. For example, " ab " is
                        // searched as-is, while keyword becomes "ab".
                        viewModel.search(s.toString(), null);
                    } else {
                        if (searchRunnable != null) {
                            // Cancelling the earlier runnable means that typing "abc" within 300
                            // ms of each key runs a single search for "abc".
                            handler.removeCallbacks(searchRunnable);
                        }
                        searchRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The user type is read again when the search runs. Types other
                                // than 0 and 1 only search and skip the organization query.
                                if (LocalStore.INSTANCE.getInt("user_type", 0) == 1) {
                                    viewModel.queryOrgs(s.toString());
                                }
                                viewModel.search(s.toString(), null);
                            }
                        };
                        handler.postDelayed(searchRunnable, 300);
                    }
                } else {
                    // Clearing the input searches at once with an empty string and no delay.
                    viewModel.search(s.toString(), null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter gets the trimmed keyword after every edit, including an empty one.
                searchAdapter.setKeyword(keyword);
            }
        });
    }
}
