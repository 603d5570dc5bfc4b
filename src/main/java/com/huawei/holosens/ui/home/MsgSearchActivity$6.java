/*
 * TextWatcher for the search field. On every text change it stores the current time in
 * TrackLoadAspect, then updates the icon and empty views and starts a view model search with the
 * new text. Only onTextChanged goes through advice; the other two callbacks do nothing. The join
 * point it builds carries all four callback arguments.
 */
package com.huawei.holosens.ui.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.huawei.holosens.track.TrackLoadAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class MsgSearchActivity$6 implements TextWatcher {
    /**
     * Describes onTextChanged with its CharSequence and three int parameters; it is set during
     * class loading.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final MsgSearchActivity activity;

    static {
        ajc$preClinit();
    }

    public MsgSearchActivity$6(MsgSearchActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MsgSearchActivity.java", MsgSearchActivity$6.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onTextChanged", "com.huawei.holosens.ui.home.MsgSearchActivity$6",
                        "java.lang.CharSequence:int:int:int", "s:start:before:count", "", "void"), 180);
    }

    /**
     * Intentionally empty; only onTextChanged reacts to edits.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The three int parameters are boxed with Conversions.intObject because join point
        // arguments travel as an Object array.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                new Object[]{s, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)});
        onTextChanged_aroundBody1$advice(this, s, start, before, count, point, TrackLoadAspect.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    private static final void onTextChanged_aroundBody0(MsgSearchActivity$6 watcher, CharSequence s, int start,
            int before, int count, JoinPoint point) {
        // Empty text shows the icon view, and any other text hides it. For example, clearing the
        // field passes true, so the icon appears while search("") still goes to the view model.
        watcher.activity.showEmptyView(s.length() == 0);
        watcher.activity.mViewModel.search(s.toString());
    }

    // Stores the search start time before running the search
    private static final void onTextChanged_aroundBody1$advice(MsgSearchActivity$6 watcher, CharSequence s,
            int start, int before, int count, JoinPoint point, TrackLoadAspect aspect,
            ProceedingJoinPoint joinPoint) {
        // The time is stored before the body runs, so the search the body starts is timed from
        // this moment.
        TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(aspect,
                System.currentTimeMillis());
        try {
            onTextChanged_aroundBody0(watcher, s, start, before, count, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }
}
