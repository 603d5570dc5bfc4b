/*
 * Counts seconds for one PlayItem1 the same way: an RxJava interval, observed on the Android main
 * thread, writes each elapsed count into the item's delay time. start always cancels a running
 * interval first, so a restart begins again at 0. The ticks end by themselves at MAX_DELAY_TIME,
 * which PlayItem1.reachMaxDelayTime also reads as its threshold.
 */
package com.huawei.holosens.ui.home.live.player;

import com.huawei.holosens.ui.home.live.bean.PlayItem1;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CountDownTimer1 {
    public static final int MAX_DELAY_TIME = 5;

    private Subscription mInterval;
    private final PlayItem1 mPlayItem;

    public CountDownTimer1(PlayItem1 playItem) {
        mPlayItem = playItem;
    }

    public void start() {
        stop();
        // The first value, 0, arrives at once and the rest follow each second, so the last value
        // written is 5, which makes reachMaxDelayTime true.
        mInterval = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long count) {
                        // A null item still lets the interval run and stop at the limit; it only
                        // skips the writes.
                        if (mPlayItem != null) {
                            mPlayItem.setDelayTime(count.intValue());
                        }
                        if (count >= MAX_DELAY_TIME) {
                            stop();
                        }
                    }
                });
    }

    public void stop() {
        if (mInterval != null) {
            mInterval.unsubscribe();
            // Clearing the field makes repeated stop calls do nothing and leaves start free to
            // subscribe again.
            mInterval = null;
        }
    }
}
