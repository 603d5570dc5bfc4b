/*
 * Runs a search screen for one category. It reads the category, mode, starting keyword and tree
 * string from the launch intent, then builds the views, attaches the text listeners, gets a
 * SearchViewModel and fills the list. Each text change trims the keyword, shows or hides the
 * content area and starts a search, either straight through the view model or, for one fixed type
 * string, as a delayed organization query. Results come back through observed LiveData and go to
 * the adapter, which also decides whether the empty view shows. A matching result from a screen it
 * launched is passed on to its own caller, and this screen then closes.
 */
package com.huawei.holosens.ui.home.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.SearchType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class SpecificSearchActivity extends BaseActivity {
    /**
     * Category from the launch intent. It is shown in the hint and the label, passed to the
     * adapter and the view model, and compared with fixed strings to pick the icon and the search
     * path.
     */
    public String searchType;

    /**
     * Trimmed text of the search box, kept up to date by the text watcher. While it is empty,
     * onSearchResults ignores incoming results.
     */
    public String keyWord;
    public String appInfo;
    public String searchMode;
    public SearchViewModel viewModel;

    public boolean isEditMode;
    public ClearEditText searchEditText;
    public RecyclerView resultRecyclerView;
    public RelativeLayout contentLayout;
    public RelativeLayout emptyLayout;

    public SubSearchAdapter adapter;
    public String organizationTree;
    /**
     * The delayed organization query still waiting on handler, kept so the next keystroke can
     * cancel it.
     */
    public Runnable pendingSearchTask;

    /**
     * This method is private, so a subclass method with the same name does not replace it: this
     * setup always runs inside onCreate.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews() {
        searchEditText = findViewById(R.id.search_specific_words);
        emptyLayout = findViewById(R.id.rl_empty);
        ImageView searchIcon = findViewById(R.id.iv_search_icon);

        searchEditText.setHint(getString(R.string.search) + " " + searchType);
        // The same fixed type string that picks the delayed query in search also picks this icon;
        // every other type gets the generic search icon.
        Drawable drawable = TextUtils.equals(searchType, "\u7ec4\u7ec7") ? getDrawable(R.drawable.icon_search_organization) : getDrawable(R.mipmap.ico_search);
        searchIcon.setImageDrawable(drawable);

        // searchMode cannot be null here because parseIntent turns a missing extra into an empty
        // string.
        if (searchMode.equals("search_mode_specific")) {
            focusAndShowInput(this, searchEditText);
        }
        if (SearchType.isVideoSearchType(searchType) || SearchType.isDeviceSearchType(searchType)) {
            TextView textView = findViewById(R.id.specific_type);
            textView.setText(searchType);
            textView.setVisibility(View.VISIBLE);
            searchEditText.setConstrainedLength(16, 2);
            // The posted task runs after onCreate returns. By then initRecyclerView has set the
            // starting keyword, so the cursor lands after that text.
            searchEditText.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(searchEditText.getText())) {
                        searchEditText.setSelection(searchEditText.getText().length());
                    }
                }
            });
            focusAndShowInput(this, searchEditText);
        }
        findViewById(R.id.search_selector_back).setOnClickListener(this);
        findViewById(R.id.search_specific_back).setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The selector back control acts like the system back key, while the specific back control
        // reports RESULT_OK to the caller before finishing.
        if (v.getId() == R.id.search_selector_back) {
            onBackPressed();
        } else if (v.getId() == R.id.search_specific_back) {
            setResult(RESULT_OK);
            finish();
        } else {
            Timber.d("Clicked elsewhere");
        }
    }

    /**
     * Opens the screen for a result with request code 105, the code onActivityResult checks. The
     * starting keyword is always empty.
     */
    public static void start(Activity activity, String searchType, String searchMode, String organizationTree) {
        Intent intent = new Intent(activity, SpecificSearchActivity.class);
        intent.putExtra("search_type", searchType);
        intent.putExtra("search_key_word", "");
        intent.putExtra("search_mode", searchMode);
        intent.putExtra("search_organization_tree", organizationTree);
        activity.startActivityForResult(intent, 105);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_specific);
        getTopBarLayout().setVisibility(View.GONE);

        // Order matters here. parseIntent fills the fields every later step reads. The view model
        // must exist before initRecyclerView sets its filter type. The listeners must be attached
        // before initRecyclerView sets the text, so that setting the starting keyword fires the
        // watcher.
        parseIntent(getIntent());

        initViews();
        initListeners();
        initViewModel();
        initRecyclerView();
    }

    public void parseIntent(Intent intent) {
        String type = intent.getStringExtra("search_type");
        String keyWord = intent.getStringExtra("search_key_word");
        String mode = intent.getStringExtra("search_mode");
        String orgTree = intent.getStringExtra("search_organization_tree");

        // Each missing string extra becomes empty, so later equals calls on these fields never run
        // on null.
        searchType = StringUtils.emptyIfNull(type);
        this.keyWord = StringUtils.emptyIfNull(keyWord);
        searchMode = StringUtils.emptyIfNull(mode);
        organizationTree = StringUtils.emptyIfNull(orgTree);

        appInfo = AppUtils.getCurrentScene();
        // Defaults to false; the subclass uses this value as the default for needResult.
        isEditMode = intent.getBooleanExtra("is_edit_mode", false);
    }

    public final void initRecyclerView() {
        contentLayout = findViewById(R.id.rl_content);
        resultRecyclerView = findViewById(R.id.search_specific_result);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(linearLayoutManager);

        // createAdapter can be overridden, and an override runs here inside onCreate, after the
        // matching parseIntent override has filled its fields.
        adapter = createAdapter();
        adapter.setSelectMode(isEditMode);
        viewModel.setFilterType(searchType);
        resultRecyclerView.setAdapter(adapter);
        // Setting the text last fires the text watcher, which runs the first search with the
        // intent keyword. Through start that keyword is empty, so no search runs.
        searchEditText.setText(keyWord);
    }

    @NonNull
    @NotNull
    public SubSearchAdapter createAdapter() {
        return new SubSearchAdapter(this, organizationTree, 1, searchType);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchEditText != null) {
            // Setting the same text again fires the text watcher, so the search runs again
            // whenever the screen resumes.
            searchEditText.setText(searchEditText.getText().toString());
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        searchEditText.clearFocus();
    }

    public final void initListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyWord = s.toString();
                keyWord = keyWord.trim();
                // For example, "  ab " stores "ab" and shows the content area, while "   " stores
                // an empty keyword and hides it.
                if (TextUtils.isEmpty(keyWord)) {
                    contentLayout.setVisibility(View.GONE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                emptyLayout.setVisibility(View.GONE);
                // The untrimmed text is what gets searched, so input made only of spaces still
                // calls search, but onSearchResults drops those results because keyWord is empty.
                if(s.length() > 0){
                    search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only closes the keyboard, since searching already happens on each
                // change. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchEditText);
                    return true;
                }
                return false;
            }
        });
    }
    public void searchByKeyword(String keyWord) {
        viewModel.search(keyWord, appInfo);
    }

    public void onSearchResults(Map<String, List<Object>> groupedResults) {

        // Results that arrive after the box was cleared are skipped, so the list stays hidden.
        if("".equals(keyWord)){
            return;
        }
        adapter.setGroupedItems(groupedResults, keyWord);
        emptyLayout.setVisibility(View.VISIBLE);
        // The results count as empty only when every category list is empty, and an empty map
        // counts too. For example, {A: [], B: [x]} stops at B and shows the list.
        boolean isAllEmpty = true;
        for (String category : groupedResults.keySet()) {
            List<Object> items = groupedResults.get(category);
            if (!ArrayUtil.isEmpty(items)) {
                isAllEmpty = false;
                break;
            }
        }
        if (isAllEmpty) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new SearchViewModelFactory()).get(SearchViewModel.class);
        // Both observers are bound to this activity's lifecycle, and null result maps are skipped.
        viewModel.getResultLiveData().observe(this, new Observer<Map<String, List<Object>>>() {
            @Override
            public void onChanged(Map<String, List<Object>> groupedResults) {
                if (groupedResults != null) {
                    onSearchResults(groupedResults);
                }
            }
        });

        // The organization observer is attached only when the stored user type is 1 (default 0).
        // For other users, queryOrgs responses are not applied on this screen.
        if (LocalStore.INSTANCE.getInt("user_type", 0) == 1) {
            viewModel.getOrgQueryLiveData().observe(this, new Observer<ResponseData<DevOrgQuery>>() {
                @Override
                public void onChanged(ResponseData<DevOrgQuery> responseData) {
                    updateDeviceOrgs(responseData);
                }
            });
        }
    }

    public final void updateDeviceOrgs(ResponseData<DevOrgQuery> responseData) {
        // Each level of the response is null-checked, and the org list is passed on as a new
        // ArrayList.
        if (responseData != null && responseData.getData() != null && responseData.getData().getDeviceOrgs() != null) {
            viewModel.setOrganizationResults(new ArrayList<>(responseData.getData().getDeviceOrgs()));
        }
    }

    public final void search(String keyWord) {
        // Only this fixed type string takes the delayed path.
        if (searchType.equals("\u7ec4\u7ec7")) {
            // debounce organization queries while typing
            if (pendingSearchTask != null) {
                handler.removeCallbacks(pendingSearchTask);
            }
            pendingSearchTask = new Runnable() {
                @Override
                public void run() {
                    getSearchViewModel().queryOrgs(SpecificSearchActivity.this.keyWord);
                }
            };
            handler.postDelayed(pendingSearchTask, 300L);
        } else {
            // Every other type searches at once on each change; subclasses can replace
            // searchByKeyword.
            searchByKeyword(keyWord);
        }
    }

    public final SearchViewModel getSearchViewModel() {
        return viewModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 106 from request 105 with data is passed on. The returned intent is
        // nested whole as an extra, display mode 1 is added, and this screen finishes with 106 so
        // the result travels up the chain.
        if(requestCode == 105 && resultCode == 106 && data != null){
            Intent intent = new Intent();
            intent.putExtra("dev_org_bean", data);
            intent.putExtra("dev_org_tree_display_mode", 1);
            setResult(106, intent);
            finish();
        } else {
            Timber.d("Returned back to Specific Search Activity");
        }
    }
}
