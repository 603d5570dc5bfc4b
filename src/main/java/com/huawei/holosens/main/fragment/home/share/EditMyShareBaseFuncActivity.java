/*
 * Shows checkboxes for the base sharing functions (live, record, talk, PTZ and message) with a
 * select-all label in the top bar. Tapping a row clicks its checkbox, and each change on the
 * listened boxes calls updateSelectAllState. That method switches the label and allChecked
 * according to whether all five boxes are checked. Tapping the label sets the record, talk, PTZ
 * and message boxes to the opposite of allChecked. pageType is read from the "pageType" extra,
 * defaulting to 0.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.TopBarLayout;

/**
 * 基础功能参数.
 */
public class EditMyShareBaseFuncActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public TopBarLayout topBar;
    public int pageType;
    public CheckBox cbLive;
    public CheckBox cbRecord;
    public CheckBox cbTalk;
    public CheckBox cbPtz;
    public CheckBox cbMessage;

    /**
     * Mirrors whether all five boxes are checked. It is only updated by updateSelectAllState and
     * decides which way the right-text tap goes.
     */
    public boolean allChecked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_share_base_func);
        topBar = getTopBarView();
        topBar.setTopBar(R.drawable.selector_back_icon, -1,R.string.str_share_base_function, this);
        topBar.setRightTextRes(R.string.select_all);
        initPageType();
        initViews();
    }

    public final void initViews() {
        findViewById(R.id.rl_base_record).setOnClickListener(this);
        findViewById(R.id.rl_base_talk).setOnClickListener(this);
        findViewById(R.id.rl_base_ptz).setOnClickListener(this);
        findViewById(R.id.rl_base_message).setOnClickListener(this);
        cbLive = findViewById(R.id.cb_base_live);
        cbRecord = findViewById(R.id.cb_base_record);
        cbTalk = findViewById(R.id.cb_base_talk);
        cbPtz = findViewById(R.id.cb_base_ptz);
        cbMessage = findViewById(R.id.cb_base_message);
        // Changes on these four boxes are what keep the label and allChecked current.
        cbRecord.setOnCheckedChangeListener(this);
        cbTalk.setOnCheckedChangeListener(this);
        cbPtz.setOnCheckedChangeListener(this);
        cbMessage.setOnCheckedChangeListener(this);
        topBar.getmRightText().setOnClickListener(this);
    }

    public final void initPageType() {
        pageType = getIntent().getIntExtra("pageType", 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        compoundButton.getId();
        updateSelectAllState();
    }

    public final void updateSelectAllState() {
        // All five boxes, including cbLive, must be checked. For example, with four checked and
        // live unchecked, the label stays "select all" and allChecked is false.
        if (cbLive.isChecked() && cbRecord.isChecked() && cbTalk.isChecked() && cbPtz.isChecked() && cbMessage.isChecked()) {
            topBar.setRightTextRes(R.string.check_all_cancel);
            allChecked = true;
        } else {
            topBar.setRightTextRes(R.string.select_all);
            allChecked = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.rl_base_record:
                // performClick toggles the box and fires onCheckedChanged, so the label is
                // recomputed.
                cbRecord.performClick();
                break;
            case R.id.rl_base_ptz:
                cbPtz.performClick();
                break;
            case R.id.rl_base_talk:
                cbTalk.performClick();
                break;
            case R.id.rl_base_message:
                cbMessage.performClick();
                break;
            case R.id.tv_right:
                // setChecked fires onCheckedChanged only for boxes whose state actually changes,
                // so the label is re-evaluated as the boxes flip.
                if (allChecked) {
                    cbRecord.setChecked(false);
                    cbTalk.setChecked(false);
                    cbPtz.setChecked(false);
                    cbMessage.setChecked(false);
                } else {
                    cbRecord.setChecked(true);
                    cbTalk.setChecked(true);
                    cbPtz.setChecked(true);
                    cbMessage.setChecked(true);
                }
                break;
            default:
                break;
        }
    }
}
