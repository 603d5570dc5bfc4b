/*
 * Lists the analysis kinds a device channel supports and opens the schedule screen for the one the
 * user picks. Keywords found in the dev_ability string decide which groups and rows are visible
 * and clickable, and the face row also needs edit_from_dev. onClick maps each row to a numeric
 * type and starts DefenceConfigActivity with it, except the heat map row, which opens
 * WorkConfigActivity. The device and channel extras are forwarded unchanged from this activity's
 * own Intent.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.OptionItemView;

public class DevDefenceAbilityActivity extends BaseActivity implements View.OnClickListener {
    public String ability;
    public boolean editFromDev;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ability = getIntent().getStringExtra("dev_ability");
        // Null becomes an empty string so the contains checks never throw. An empty string leaves
        // every group hidden.
        if (null == ability) {
            ability = "";
        }

        editFromDev = getIntent().getBooleanExtra("edit_from_dev", false);
        setContentView(R.layout.activity_dev_defence_ability);
        getTitleBar().initWithTitleRes(R.drawable.selector_back_icon, -1,
                R.string.dev_defence_plan, this);

        setupDefenceViews();
    }

    public final void setupDefenceViews() {
        // Matching uses contains, so the keyword counts wherever it appears inside the ability
        // string.
        if (ability.contains("perimeter")) {
            findViewById(R.id.layout_perimeter).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_perimeter_yuexianjiance).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_quyuruqin).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_quyujinru).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_quyulikai).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_kuaisuyidong).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_paihuaijiance).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_perimeter).setVisibility(View.GONE);
        }

        // The face group needs both the keyword and edit_from_dev; either one missing hides it.
        if (ability.contains("face_attr") && editFromDev) {
            findViewById(R.id.layout_face).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_face_attr).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_face).setVisibility(View.GONE);
        }

        // The crowd group and each of its rows start hidden. Each matching crowd keyword below
        // shows the group and its own row, so the group appears when at least one keyword matches.
        findViewById(R.id.layout_crowd).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_line).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_region).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_queue).setVisibility(View.GONE);
        findViewById(R.id.oiv_heat_map).setVisibility(View.GONE);
        // The shared layout's rows that only the current version handles.
        findViewById(R.id.oiv_perimeter_leftover_items).setVisibility(View.GONE);
        findViewById(R.id.oiv_perimeter_item_removal).setVisibility(View.GONE);
        findViewById(R.id.oiv_target_statistic).setVisibility(View.GONE);

        if (ability.contains("crowd_line")) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_line).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_line).setOnClickListener(this);
        }

        if (ability.contains("crowd_region")) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_region).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_region).setOnClickListener(this);
        }

        if (ability.contains("crowd_queue")) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_queue).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_queue).setOnClickListener(this);
        }

        if (ability.contains("crowd_heatmap")) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_heat_map).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_heat_map).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
            return;
        }
        // -1 marks a click with no mapped row, and such clicks start nothing.
        int type = -1;
        int id = v.getId();
        // Each row maps to the type code passed on as dev_defence_type, which
        // DefenceConfigActivity then sends as the command's type.
        if (id == R.id.oiv_perimeter_yuexianjiance) {
            type = 204;
        } else if (id == R.id.oiv_perimeter_quyuruqin) {
            type = 200;
        } else if (id == R.id.oiv_perimeter_quyujinru) {
            type = 202;
        } else if (id == R.id.oiv_perimeter_quyulikai) {
            type = 203;
        } else if (id == R.id.oiv_perimeter_kuaisuyidong) {
            type = 205;
        } else if (id == R.id.oiv_perimeter_paihuaijiance) {
            type = 201;
        } else if (id == R.id.oiv_face_attr) {
            type = 300;
        } else if (id == R.id.oiv_heat_map) {
            type = 0;
        } else if (id == R.id.oiv_crowd_line) {
            type = 102;
        } else if (id == R.id.oiv_crowd_region) {
            type = 101;
        } else if (id == R.id.oiv_crowd_queue) {
            type = 100;
        }
        if (type != -1) {
            // Type 0 is the heat map, which is configured on the work schedule page
            if (type == 0) {
                Intent intent = new Intent(this, WorkConfigActivity.class);
                // The tapped row's title becomes the next screen's title, so this cast requires
                // every mapped view to be an OptionItemView.
                intent.putExtra("title", ((OptionItemView) v).getTitle());
                intent.putExtra("dev_defence_type", type);
                // If this activity was started without these extras, the next screen receives a
                // null device_id and channel 0.
                intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, DefenceConfigActivity.class);
                intent.putExtra("title", ((OptionItemView) v).getTitle());
                intent.putExtra("dev_defence_type", type);
                intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(intent);
            }

        }
    }
}
