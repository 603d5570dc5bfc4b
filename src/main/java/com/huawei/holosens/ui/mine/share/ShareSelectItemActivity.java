/*
 * Takes a list of names and a selection string through the intent and lets ShareSelectItemAdapter
 * show and toggle them. On finish it reads the adapter's checkedMap by position to rebuild the
 * checked names in list order. The items field is kept so that those positions can be mapped back
 * to names.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.share.adapter.ShareSelectItemAdapter;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of a permission group ("play_item_list") with check marks; the ones named in
 * "play_item_list_selected" start checked. "finish" hands the checked names back under
 * "play_item_list". With "display_intent" 2 the list is only shown.
 */
public class ShareSelectItemActivity extends BaseActivity {
    private ShareSelectItemAdapter adapter;

    private List<String> items;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select_item);
        Intent intent = getIntent();
        String title = StringUtils.emptyIfNull(intent.getStringExtra("title"));
        // Defaults to 0. Only 2 changes behavior here: the finish text is left out, and the mode
        // is passed to the adapter.
        int displayMode = intent.getIntExtra("display_intent", 0);
        items = (List<String>) intent.getSerializableExtra("play_item_list");
        // A missing list becomes empty, so the adapter gets size 0 and finish returns an empty
        // list.
        if (items == null) {
            items = new ArrayList<>();
        }
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, title, this);
        if (displayMode != 2) {
            getTopBarLayout().setRightTextRes(R.string.finish);
        }
        adapter = new ShareSelectItemAdapter(this, items.size(), title);
        adapter.setDisplayMode(displayMode);
        // The listener does nothing; checked items are read only when finish is tapped.
        adapter.setOnItemClickListener((view, checkedCount) -> {
        });
        // The selection arrives as one string rather than a list, and a missing one becomes an
        // empty string, so no null reaches the adapter from it.
        adapter.updateData(items, null, false,
            StringUtils.emptyIfNull(intent.getStringExtra("play_item_list_selected")), null, null);
        RecyclerView recyclerView = findViewById(R.id.rv_share_select_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.event_track_fl_right) {
            ArrayList<String> checked = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // checkedMap is keyed by position, and a missing or null entry counts as
                // unchecked. Example: items [a, b, c] with true at 0 and 2 return [a, c].
                if (Boolean.TRUE.equals(adapter.checkedMap.get(i))) {
                    checked.add(items.get(i));
                }
            }
            Intent data = new Intent();
            data.putExtra("play_item_list", checked);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
