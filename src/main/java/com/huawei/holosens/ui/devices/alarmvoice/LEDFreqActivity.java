/*
 * Lets the user pick a warning-light flicker level from a horizontal tab list and previews it with
 * one of four looping Lottie animations. The caller passes the current index under the
 * "LIGHT_FREQ" extra. Each tab click updates freqIndex, the tip text and which animation is
 * visible. A back press hands freqIndex back under the same key, and since all four animations run
 * from setup onward, switching only toggles visibility.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.FreqTabAdapter;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 声光告警频闪程度(警灯)
 * 
 */
public class LEDFreqActivity extends BaseActivity {
    /**
     * Ordered high, mid, low, normal so that list index i matches tab position i;
     * updateAnimationVisibility depends on this order.
     */
    private List<LottieAnimationView> lottieViews = new ArrayList<>();
    /**
     * Replaced in populateFreqData by the names from the string array; the click handler and the
     * initial tip both index it by tab position.
     */
    private List<String> freqNames = new ArrayList<>();

    private LottieAnimationView highFreqView;
    private LottieAnimationView midFreqView;
    private LottieAnimationView lowFreqView;
    private LottieAnimationView normalFreqView;
    private TextView tipsView;
    private RecyclerView recyclerView;
    private FreqTabAdapter adapter;
    private int freqIndex;

    /**
     * 开启声光告警频闪等级设置页面
     */
    public static void start(Activity activity, int freqIndex, int requestCode) {
        // The caller receives the chosen index in onActivityResult under the same "LIGHT_FREQ"
        // key, with the given request code.
        Intent intent = new Intent(activity, LEDFreqActivity.class);
        intent.putExtra("LIGHT_FREQ", freqIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_freq);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.light_flicker,
                this);

        // Falls back to the first tab when no extra is given; the value must be a valid position,
        // since it indexes freqNames and picks the visible animation.
        freqIndex = getIntent().getIntExtra("LIGHT_FREQ", 0);
        initViews();
    }

    private void initViews() {
        highFreqView = findView(R.id.la_aw0);
        midFreqView = findView(R.id.la_aw1);
        lowFreqView = findView(R.id.la_aw2);
        normalFreqView = findView(R.id.la_aw3);

        lottieViews.add(highFreqView);
        lottieViews.add(midFreqView);
        lottieViews.add(lowFreqView);
        lottieViews.add(normalFreqView);

        tipsView = findView(R.id.tv_tips);
        recyclerView = findView(R.id.freq_rv);

        adapter = new FreqTabAdapter();
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // Tapping the already selected tab returns early, so the tip is not rewritten and
                // visibility stays as it is.
                if (position == adapter.getSelectedPosition()) {
                    return;
                }
                adapter.setSelectedPosition(position);
                freqIndex = position;
                tipsView.setText(String.format(Locale.ROOT, getString(R.string.has_switch_freq), freqNames.get(position)));
                updateAnimationVisibility(position);
            }
        });

        // Must run after lottieViews is filled, because it calls updateAnimationVisibility on the
        // initial index.
        populateFreqData();
    }

    /**
     * 填充频闪程度列表
     */
    private void populateFreqData() {
        //设置界面初始布局
        freqNames = Arrays.asList(getResources().getStringArray(R.array.light_freq_array));
        adapter.setNewData(freqNames);
        adapter.setSelectedPosition(freqIndex);

        //设置顶部tips的初始情况
        updateAnimationVisibility(freqIndex);
        tipsView.setText(String.format(Locale.ROOT, getString(R.string.has_switch_freq), freqNames.get(freqIndex)));

        // Each view loops its own animation from here on; changing level never restarts playback,
        // it only hides and shows views.
        playAnimation(highFreqView, "gaopin.json");
        playAnimation(midFreqView, "zhongpin.json");
        playAnimation(lowFreqView, "dipin.json");
        playAnimation(normalFreqView, "changliang.json");
    }

    private void playAnimation(LottieAnimationView animationView, String jsonAsset) {
        animationView.setAnimation(jsonAsset);
        // Keeps the preview moving even when system animations are turned off in device settings.
        animationView.setIgnoreDisabledSystemAnimations(true);
        animationView.setImageAssetsFolder("images/");
        animationView.loop(true);
        animationView.playAnimation();
    }

    /**
     * 更新动画可见性
     */
    private void updateAnimationVisibility(int position) {
        // For example, position 2 shows lowFreqView and hides the other three; a position of 4 or
        // more would hide all four.
        for (int i = 0; i < lottieViews.size(); i++) {
            if (i == position) {
                lottieViews.get(i).setVisibility(View.VISIBLE);
            } else {
                lottieViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only the top bar's back icon is handled, since this activity was passed to the top bar
        // as its click listener.
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with the current index, even when the user changed nothing.
        Intent intent = new Intent();
        intent.putExtra("LIGHT_FREQ", freqIndex);
        setResult(RESULT_OK, intent);
        finish();
    }
}
