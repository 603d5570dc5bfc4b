/*
 * Base activity that wires a search field to a SearchViewModel and shows its grouped results in a
 * RecyclerView through the adapter a subclass supplies. onCreate reads the intent extras, binds
 * the views, creates the adapter and observes the view model's result LiveData, then attaches a
 * text watcher. Each edit then triggers a search with the trimmed keyword, and the results arrive
 * in showResults. The keyword field is shared by the watcher, the adapter and showResults, which
 * uses it to decide whether to show the empty view.
 */
package com.huawei.holosens.ui.home.management;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.search.SearchViewModel;
import com.huawei.holosens.ui.home.search.SearchViewModelFactory;
import com.huawei.holosens.ui.home.search.adapter.SearchAdapter;
import com.huawei.holosens.ui.widget.ClearEditText;

import java.util.List;
import java.util.Map;

/**
 * Base of the screens that search the user's devices and channels to pick some of them: a search
 * field, the results grouped by category, and "more" on a category opening the screen that
 * {@link #getTargetActivity()} names. Subclasses give the adapter and the extras.
 */
public abstract class SearchAllDevicesActivity extends BaseActivity implements SearchAdapter.SearchMore {
    public String groupId;
    public boolean isEditMode;
    public boolean isCameraMode;
    /**
     * Starts empty, so showResults keeps the empty view hidden before anything is typed.
     */
    public String keyword = "";
    public ClearEditText searchEditText;
    public RecyclerView resultList;
    public RelativeLayout emptyView;
    public SearchAdapter searchAdapter;
    public SearchViewModel viewModel;

    @NonNull
    public abstract SearchAdapter createSearchAdapter();

    /**
     * Missing extras leave groupId null and both flags false. The method is public and not final,
     * so a subclass may override it to read other extras.
     */
    public void readIntentExtras(Intent intent) {
        groupId = intent.getStringExtra("group_id");
        isEditMode = intent.getBooleanExtra("is_edit_mode", false);
        isCameraMode = intent.getBooleanExtra("is_camera_mode", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all_devices);
        // Extras are read before createSearchAdapter runs, so a subclass adapter can already use
        // groupId and the mode flags.
        readIntentExtras(getIntent());
        searchEditText = findViewById(R.id.et_search_words);
        emptyView = findViewById(R.id.rl_empty);
        resultList = findViewById(R.id.rv_search);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = createSearchAdapter();
        resultList.setAdapter(searchAdapter);

        viewModel = new ViewModelProvider(this, new SearchViewModelFactory()).get(SearchViewModel.class);
        viewModel.setFilterType("");
        // Observed with this activity as lifecycle owner, so results are delivered only while it
        // is started and no longer after it is destroyed.
        viewModel.getResultLiveData().observe(this, this::showResults);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so " cam " and "cam" run the same search.
                keyword = s.toString().trim();
                // The empty view is hidden while a new search is pending; showResults decides
                // again when the results arrive.
                emptyView.setVisibility(View.GONE);
                viewModel.search(keyword, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter gets the keyword that onTextChanged stored for the same edit.
                searchAdapter.setKeyword(keyword);
            }
        });
    }

    /**
     * Shows the empty view when a keyword was typed and no category holds a result.
     */
    public final void showResults(Map<String, List<Object>> resultMap) {
        // A null map is ignored, leaving the list and the empty view as they were.
        if (resultMap == null) {
            return;
        }
        searchAdapter.setData(resultMap);
        // A null list counts as empty. For example, {"device": [], "channel": null} keeps empty
        // true, so the empty view shows for the keyword "cam" and stays hidden for "".
        boolean empty = true;
        for (List<Object> list : resultMap.values()) {
            if (list != null && !list.isEmpty()) {
                empty = false;
                break;
            }
        }
        emptyView.setVisibility(empty && !keyword.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
