/*
 * Lists the smart-analysis features a device supports, built from a capability string passed in by
 * the caller. onCreate reads the "dev_ability" extra before setupList runs, because setupList
 * tests that string. setupList turns each matching keyword into a localized label and hands the
 * labels to a DevSmartAdapter shown as a vertical list. The title bar's back button, routed
 * through onClick, closes the screen.
 */
package com.huawei.holosens.main.fragment.device;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DevSmartInfoActivity extends BaseActivity implements View.OnClickListener {
    public DevSmartAdapter adapter;
    public RecyclerView smartRecycler;
    /**
     * Raw capability text from the launching intent; keywords are matched by plain substring, not
     * parsed into tokens.
     */
    public String devAbility;

    /**
     * Keywords are checked in a fixed order, so rows appear in this order whatever their order in
     * devAbility; for example "crowd_queue,perimeter" yields the perimeter row first, then the
     * queue-length row.
     */
    public final void setupList() {
        smartRecycler = findViewById(R.id.smartRv);
        List<String> data = new ArrayList<>();
        if (devAbility.contains("perimeter")) {
            data.add(getResources().getString(R.string.alarm_setting_perimeter));
        }
        if (devAbility.contains("face_attr")) {
            data.add(getResources().getString(R.string.alarm_setting_mask));
        }
        if (devAbility.contains("face_det")) {
            data.add(getResources().getString(R.string.alarm_setting_target_snap));
        }
        if (devAbility.contains("crowd_line")) {
            data.add(getResources().getString(R.string.line_statistics));
        }
        if (devAbility.contains("crowd_region")) {
            data.add(getResources().getString(R.string.people_count_region));
        }
        if (devAbility.contains("crowd_queue")) {
            data.add(getResources().getString(R.string.queue_length));
        }
        if (devAbility.contains("crowd_heatmap")) {
            data.add(getResources().getString(R.string.heat_map));
        }
        adapter = new DevSmartAdapter();
        smartRecycler.setAdapter(adapter);
        smartRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.setList(data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devAbility = getIntent().getStringExtra("dev_ability");
        setContentView(R.layout.activity_dev_smart_info);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.dev_edit_smart, this);
        setupList();
    }
}
