/*
 * Lets the user choose a light flicker mode from horizontal tabs and returns the choice to the
 * caller. The tab index is the value itself: it comes in as LIGHT_FREQ (default 0), indexes both
 * the tab labels and freqFiles, and goes back as LIGHT_FREQ with RESULT_OK. Indexes 0 to 2 play a
 * looping Lottie animation. Index 3 hides it and shows a static image instead.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class LEDFreqActivity extends BaseActivity implements View.OnClickListener {

    public LottieAnimationView lottieView;
    public ImageView imageView;
    public RecyclerView recyclerView;
    public FreqTabAdapter tabAdapter;
    public List<String> freqFiles = new ArrayList<>();
    /**
     * Tab index of the current mode. It is also used as the index into freqFiles.
     */
    public int lightFreq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_freq);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.light_flicker, this);

        lightFreq = getIntent().getIntExtra("LIGHT_FREQ", 0);
        initViews();
    }

    public final void initViews() {
        lottieView = findView(R.id.la_aw);
        imageView = findView(R.id.changliang);
        recyclerView = findView(R.id.freq_rv);
        tabAdapter = new FreqTabAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping the tab that is already selected is ignored, so the running animation is
                // not restarted.
                if (position == tabAdapter.getSelectedPosition()) {
                    return;
                }
                tabAdapter.setSelectedPosition(position);
                lightFreq = position;
                // Positions 0 to 2 play their freqFiles entry. Position 3 swaps to the static
                // image and never plays changliang.json.
                if (position != 3) {
                    lottieView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    lottieView.setImageAssetsFolder("images/");    //设置图片相对路径的assets子目录
                    lottieView.setAnimation(freqFiles.get(position));
                    lottieView.playAnimation();
                    lottieView.loop(true);
                } else {
                    lottieView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Must run after the adapter and views exist, since initData uses both tabAdapter and
        // lottieView.
        initData();
    }

    public final void initData() {
        // The order must match light_freq_array, because one tab position indexes both lists.
        freqFiles.add("gaopin.json");
        freqFiles.add("zhongpin.json");
        freqFiles.add("dipin.json");
        freqFiles.add("changliang.json");
        // 恢复上次选中的频率
        List<String> tabData = Arrays.asList(getResources().getStringArray(R.array.light_freq_array));
        tabAdapter.setList(tabData);
        // Restores the incoming value. For example, LIGHT_FREQ 2 highlights the third tab and
        // plays dipin.json.
        tabAdapter.setSelectedPosition(lightFreq);
        // Uses the same split as the click handler: below 3 animates, otherwise shows the static
        // image.
        if (lightFreq < 3) {
            lottieView.setAnimation(freqFiles.get(lightFreq));
            lottieView.playAnimation();
            lottieView.setImageAssetsFolder("images/");    //设置图片相对路径的assets子目录
            lottieView.loop(true);
        } else {
            lottieView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the current value, even if nothing changed.
        Intent intent = new Intent();
        intent.putExtra("LIGHT_FREQ", lightFreq);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The top bar back button goes through onBackPressed, so both exits return the same
        // result.
        if (v.getId() == R.id.left_btn) {
            onBackPressed();
        }
    }
}
