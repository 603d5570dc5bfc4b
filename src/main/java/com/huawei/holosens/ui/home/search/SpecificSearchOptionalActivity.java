/*
 * Turns the one-category search into a picker: intent flags choose the adapter type, whether items
 * can be selected and whether a selection is returned. Its parseIntent and createAdapter overrides
 * run inside the base onCreate. Its own onCreate then adds the title bar and sets the confirm
 * label. In edit mode each item click refreshes that label from the selection count in
 * PersonalSearchCache, and confirming returns the selected channels or device IDs from that cache.
 */
package com.huawei.holosens.ui.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.AllDeviceSubSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.VideoOrDeviceSearchAdapter;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.Serializable;

import timber.log.Timber;

public class SpecificSearchOptionalActivity extends SpecificSearchActivity {
    /**
     * Whether confirming returns data; when the extra is absent, it follows isEditMode.
     */
    public boolean needResult;
    public boolean isCamera;//camera type
    public String title;
    public String groupId;
    public boolean isChannel;


    @Override
    public void parseIntent(Intent intent) {
        // A null intent leaves every field unset, including the base class fields.
        if (intent == null) {
            return;
        }
        super.parseIntent(intent);
        isCamera = intent.getBooleanExtra("IS_CAMERA", false);
        title = intent.getStringExtra("title");
        groupId = intent.getStringExtra("group_id");
        isChannel = intent.getBooleanExtra("is_channel", false);
        // super.parseIntent has already set isEditMode, so it can serve as the default here.
        needResult = intent.getBooleanExtra("need_result", isEditMode);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The title-bar left control and both back controls go through onBackPressed, which hides
        // the keyboard first; the title-bar right text confirms.
        if (v.getId() == R.id.event_track_fl_left || v.getId() == R.id.search_selector_back || v.getId() == R.id.search_specific_back) {
            onBackPressed();
        } else if (v.getId() == R.id.event_track_fl_right) {
            confirmSelection();
        } else {
            Timber.d("Clicked elsewhere");
        }
    }

    /**
     * This does not override the base setup, which is private and already ran in super.onCreate.
     * It runs afterwards, adding the title bar and hiding the selector back control.
     */
    public void initViews() {
        if (!TextUtils.isEmpty(title)) {
            setupTitleBar();
        }
        View searchSelectorBack = findViewById(R.id.search_selector_back);
        searchSelectorBack.setVisibility(View.GONE);
        findViewById(R.id.search_specific_back).setOnClickListener(this);
    }

    public final void confirmSelection() {
        // A confirm that arrives while the screen is already closing is ignored, so the result is
        // set only once.
        if (isFinishing()) {
            return;
        }
        hideKeyboard(searchEditText);
        Intent data = buildResultIntent();
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Builds the result intent with the current selection.
     * @return the result intent, or null when no result is needed
     */
    @Nullable
    public final Intent buildResultIntent() {
        // Without needResult, the screen still finishes with RESULT_OK, but with no data.
        if (!needResult) {
            return null;
        }
        Intent data = new Intent();
        // Video types are checked first; a type that matches neither leaves the intent without
        // extras.
        if (isVideoType()) {
            data.putExtra("SELECTED_CHANNEL", (Serializable) PersonalSearchCache.INS.getSelectedChannels());
        } else if (isDeviceType()) {
            data.putExtra("select_device", (Serializable) PersonalSearchCache.INS.getSelectedDeviceIds());
        } else {
            Timber.d("unknown search type");
        }
        return data;
    }

    public final boolean isDeviceType() {
        return TextUtils.equals(searchType, "\u667a\u80fd\u8bbe\u5907");
    }

    public final boolean isVideoType() {
        return TextUtils.equals(searchType, "\u6444\u50cf\u673a") || TextUtils.equals(searchType, "\u89c6\u9891");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        updateConfirmButton();
    }

    public final void updateConfirmButton() {
        // The flag passed to the cache is true for video types or when isChannel is set. A count
        // of 0 shows the plain label; 3, for example, is formatted into confirm_format.
        int selectedCount = PersonalSearchCache.INS.getSelectedCount(isVideoType() || isChannel);
        if (selectedCount == 0) {
            getTopBarLayout().setRightTextRes(R.string.confirm);
        } else {
            getTopBarLayout().setRightText(currentActivity.getString(R.string.confirm_format, selectedCount));
        }
    }

    public final void setupTitleBar() {
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1,
                title, this);
        if (isEditMode) {
            // In edit mode the right text starts as the plain confirm label in blue_12, and
            // updateConfirmButton in onCreate then replaces it.
            getTopBarLayout().setRightTextWithColor(R.string.confirm, getResources().getColor(R.color.blue_12));
        }
        getTopBarLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(searchEditText);
        super.onBackPressed();
    }

    @Override
    public void searchByKeyword(String keyWord) {
        // All searches go through the filtered search, which also receives isCamera.
        getSearchViewModel().searchWithFilter(keyWord, appInfo, isCamera);
    }

    @Override
    @NonNull
    public SubSearchAdapter createAdapter() {
        // Both adapters are held as VideoOrDeviceSearchAdapter, so the camera adapter is one of
        // its subtypes.
        VideoOrDeviceSearchAdapter adapter;
        if (isCamera) {
            adapter = new AllDeviceSubSearchAdapter(this, searchType, true);
        } else {
            adapter = new VideoOrDeviceSearchAdapter(this, searchType, true);
        }
        adapter.setSelectMode(isEditMode);
        adapter.setSelectedGroupId(groupId);
        // Outside edit mode the item click listener is cleared; in edit mode each click refreshes
        // the confirm count.
        if (!isEditMode) {
            adapter.setOnItemClickListener(null);
        } else {
            adapter.setOnItemClickListener(new SubSearchAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Object object) {
                    updateConfirmButton();
                }
            });
        }
        return adapter;
    }
}
