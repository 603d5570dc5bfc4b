/*
 * Observer for the search view model's result map. Each map it receives goes to the activity's
 * adapter along with the current keyword and search type, and then the empty view is shown or
 * hidden. Every onChanged call first builds a join point and passes through the TrackLoadAspect
 * around advice. That advice runs the body and then, only for the two search activity class names,
 * asks the aspect for the search load time. The static initializer must fill ajc$tjp_0 before any
 * onChanged call can build a join point from it.
 */
package com.huawei.holosens.ui.home;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.huawei.holosens.track.TrackLoadAspect;
import com.huawei.holosens.track.utils.AspectUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class MsgSearchActivity$1 implements Observer<Map<String, List<Object>>> {
    /**
     * Static description of the onChanged join point, filled once when the class loads and reused
     * for every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Owning activity; the observer reads its adapter, text field and view model and toggles its
     * empty view.
     */
    public final MsgSearchActivity activity;

    static {
        ajc$preClinit();
    }

    public MsgSearchActivity$1(MsgSearchActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MsgSearchActivity.java", MsgSearchActivity$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onChanged", "com.huawei.holosens.ui.home.MsgSearchActivity$1", "java.util.Map", "resp",
                        "", "void"), 88);
    }

    /**
     * Body of onChanged. A null map is ignored completely, so the adapter and the empty view keep
     * their previous state.
     */
    private static final void onChanged_aroundBody0(MsgSearchActivity$1 observer, Map resp, JoinPoint point) {
        if (resp != null) {
            MsgSearchActivity activity = observer.activity;
            // The text is read at delivery time, so results are shown against whatever the field
            // holds now, not the keyword that started the search.
            activity.mAdapter.setData(resp, activity.mEditText.getText().toString(), false,
                    activity.mViewModel.getSearchType(), false);
            boolean empty = true;
            // One non-empty group is enough to count the result as not empty; an empty map or only
            // null or empty groups leave empty set to true.
            for (String key : (Set<String>) resp.keySet()) {
                if (resp.get(key) != null && !((List<?>) resp.get(key)).isEmpty()) {
                    activity.emptyView.setVisibility(View.GONE);
                    empty = false;
                    break;
                }
            }
            // Show the empty view only when a keyword was typed and no group has results
            if (!activity.mEditText.getText().toString().equals("") && empty) {
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Runs onChanged, then records the search load time for the search pages
    private static final void onChanged_aroundBody1$advice(MsgSearchActivity$1 observer, Map resp, JoinPoint point,
            TrackLoadAspect aspect, ProceedingJoinPoint joinPoint) {
        try {
            onChanged_aroundBody0(observer, resp, joinPoint);
        } catch (Throwable e) {
            // Any throwable from the body, checked or not, is rethrown as an unchecked
            // IllegalStateException holding only the stack trace text, so callers lose the
            // original exception type.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        // Load time is reported only when the target's simple name, as AspectUtils returns it,
        // matches one of the two search activity names; otherwise the advice ends once the body
        // has run.
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        if (!className.equals("SearchActivity") && !className.equals("MsgSearchActivity")) {
            return;
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        Timber.d("=====TRACK==SEARCH=====: %s", className);
        TrackLoadAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$getSearchLoadTime(aspect,
                className, method, args);
    }

    @Override
    public void onChanged(Map<String, List<Object>> resp) {
        // onChanged holds no logic of its own. It packs this observer and the map into a join
        // point and hands it, cast to ProceedingJoinPoint, to the advice together with the aspect
        // singleton.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, resp);
        onChanged_aroundBody1$advice(this, resp, point, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
