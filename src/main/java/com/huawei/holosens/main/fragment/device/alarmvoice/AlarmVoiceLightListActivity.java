/*
 * Lists the alarm types a device reports support for and opens AlarmVoiceLightActivity for the
 * tapped type, in voice or light mode. onCreate reads dev_ability, treating null as empty, titles
 * the bar from is_alarm_voice_set and calls showAbilityItems. That method shows only rows whose
 * keyword occurs in the ability string and registers clicks only on those rows. onClick maps the
 * tapped row to a fixed numeric type and forwards it with the device, channel and mode extras of
 * its own launch intent.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.OptionItemView;

public class AlarmVoiceLightListActivity extends BaseActivity implements View.OnClickListener {

    public String deviceAbility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceAbility = getIntent().getStringExtra("dev_ability");
        // Replacing null with "" lets every contains check below run without a null test.
        if (deviceAbility == null) {
            deviceAbility = "";
        }
        setContentView(R.layout.activity_dev_defence_ability);
        if (getIntent().getBooleanExtra("is_alarm_voice_set", false)) {
            getTopBarView().setTitleBarRes(R.drawable.selector_back_icon, -1, R.string.voice_set, this);
        } else {
            getTopBarView().setTitleBarRes(R.drawable.selector_back_icon, -1, R.string.light_set, this);
        }
        showAbilityItems();
    }

    public final void showAbilityItems() {
        // Matching is by substring, e.g. "perimeter,face_attr" shows the perimeter and face
        // sections and leaves every crowd row hidden.
        if (deviceAbility.contains("perimeter")) {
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

        if (deviceAbility.contains("face_attr")) {
            findViewById(R.id.layout_face).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_face_attr).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_face).setVisibility(View.GONE);
        }

        // The crowd section and its rows start hidden; each crowd keyword below re-shows the
        // section and its own row, so the section appears if any one of them is present.
        findViewById(R.id.layout_crowd).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_line).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_region).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_queue).setVisibility(View.GONE);
        findViewById(R.id.oiv_heat_map).setVisibility(View.GONE);
        // The shared layout's rows that only the current version handles.
        findViewById(R.id.oiv_perimeter_leftover_items).setVisibility(View.GONE);
        findViewById(R.id.oiv_perimeter_item_removal).setVisibility(View.GONE);
        findViewById(R.id.oiv_target_statistic).setVisibility(View.GONE);

        if (deviceAbility.contains("crowd_line")) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_line).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_line).setOnClickListener(this);
        }
        if (deviceAbility.contains("crowd_region")) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_region).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_region).setOnClickListener(this);
        }
        if (deviceAbility.contains("crowd_queue")) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_queue).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_queue).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is handled before the type mapping, so it never opens the detail screen.
        if (v.getId() == R.id.left_btn) {
            finish();
            return;
        }
        // -1 marks a view with no mapped type and skips the launch; rows hidden above never get a
        // listener and so never reach here.
        int type = -1;
        switch (v.getId()) {
            case R.id.oiv_perimeter_quyuruqin:
                type = 200;
                break;
            case R.id.oiv_perimeter_quyujinru:
                type = 202;
                break;
            case R.id.oiv_perimeter_quyulikai:
                type = 203;
                break;
            case R.id.oiv_perimeter_paihuaijiance:
                type = 201;
                break;
            case R.id.oiv_perimeter_kuaisuyidong:
                type = 205;
                break;
            case R.id.oiv_perimeter_yuexianjiance:
                type = 204;
                break;
            case R.id.oiv_face_attr:
                type = 300;
                break;
            case R.id.oiv_crowd_queue:
                type = 100;
                break;
            case R.id.oiv_crowd_region:
                type = 101;
                break;
            case R.id.oiv_crowd_line:
                type = 102;

                break;
            default:
                break;
        }
        if (type != -1) {
            Intent intent = new Intent(this, AlarmVoiceLightActivity.class);
            // The row's title becomes the detail screen's title; every mapped id is cast to
            // OptionItemView.
            intent.putExtra("title", ((OptionItemView) v).getTitle());
            intent.putExtra("dev_defence_type", type);
            intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
            intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
            // The mode flag is passed through unchanged, so the detail screen edits voice or light
            // according to how this list was opened.
            intent.putExtra("is_alarm_voice_set", getIntent().getBooleanExtra("is_alarm_voice_set", false));
            startActivity(intent);
        }
    }
}
