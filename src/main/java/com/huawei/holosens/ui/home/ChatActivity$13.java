/*
 * Handles a tap on the new-messages button of the chat screen by moving the list to the first
 * unread message. At 150 unread or fewer it re-reads the local messages from that time; above 150
 * it clears the list and restarts forward loading from that time. A tap passes through two layers
 * before the body runs. onClick builds an AspectJ join point and hands it to the click-tracking
 * step, which logs the view's resource name and reports names containing "event_track". That step
 * then calls the debounce step, which runs the body only when the tap is not a fast repeat.
 */
package com.huawei.holosens.ui.home;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class ChatActivity$13 implements View.OnClickListener {
    /**
     * Captured once, when initNewMsgBtn builds this listener; being final, the threshold test
     * always uses the count from that moment, not the current one.
     */
    public final int unreadCount;
    public final ChatActivity activity;

    public ChatActivity$13(ChatActivity activity, int unreadCount) {
        this.activity = activity;
        this.unreadCount = unreadCount;
    }

    // #################  埋点  ##################
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Fills ajc$tjp_0 once at class initialization; onClick builds every join point from it,
        // so it must exist before the first tap.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ChatActivity.java", ChatActivity$13.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.ChatActivity$13", "android.view.View", "v", "", "void"), 514);
    }

    private static final void onClick_aroundBody0(ChatActivity$13 listener, View v, JoinPoint thisJoinPoint) {
        // Set before loading so that handleReturnedMessage scrolls to position 0 when the reloaded
        // data arrives; that method then clears the flag.
        listener.activity.mScrollToTop = true;
        // Example: 120 unread takes this branch and re-reads from the first unread time up to
        // mNextTimeStamp; 200 unread takes the rebuild branch below.
        if (listener.unreadCount <= 150) {
            // 未读消息不多时，直接从第一条未读消息的时间刷新
            listener.activity.mChatViewModel.refreshDbMessage(listener.activity.mId, listener.activity.mType, listener.activity.mFirstUnreadtime, listener.activity.mNextTimeStamp);
        } else {
            // 清空列表，并重新拉取
            listener.activity.mAdapter.setData(new ArrayList<>());
            // The order matters: mNextTimeStamp and mCheckNewMsg must be set before
            // initRefreshView and onResume, because both read mCheckNewMsg. initRefreshView then
            // enables load-more. onResume takes its forward branch and, with the adapter now
            // empty, requests the next page starting at mNextTimeStamp.
            listener.activity.mNextTimeStamp = listener.activity.mFirstUnreadtime;
            listener.activity.mCheckNewMsg = true;
            listener.activity.mChatViewModel.cleanDbMessage();
            listener.activity.initRefreshView();
            listener.activity.onResume();
        }

        // Hidden in both branches, so the button disappears as soon as the jump starts.
        listener.activity.mNewMsgBtn.setVisibility(View.GONE);
    }

    private static final void onClick_aroundBody1$advice(ChatActivity$13 listener, View v, JoinPoint thisJoinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint) {
        View target = null;
        // Uses the first View argument as the debounce key; with no View argument the body is
        // skipped silently.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
        }
        if (target == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        // Default repeat window of 1000, replaced by the SingleClick annotation's value when the
        // method carries one.
        long checkTime = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            checkTime = annotation.value();
        }
        // The body runs when the tap is not a fast repeat, or always when IgnoreClick is present;
        // otherwise only a debug line is logged.
        if (!XClickUtil.isFastDoubleClick(target, checkTime) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                onClick_aroundBody0(listener, v, joinPoint);
                return;
            } catch (Throwable throwable) {
                // Any throwable from the body is rethrown as IllegalStateException; the original
                // survives only as stack-trace text in the message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
        Timber.d("isFastDoubleClick");
    }

    private static final void onClick_aroundBody2(ChatActivity$13 listener, View v, JoinPoint thisJoinPoint) {
        // Bridges the tracking step to the debounce step, passing the shared SingleClickAspect
        // instance and the same join point.
        onClick_aroundBody1$advice(listener, v, thisJoinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) thisJoinPoint);
    }

    private static final void onClick_aroundBody3$advice(ChatActivity$13 listener, View v, JoinPoint thisJoinPoint, TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
        final String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = joinPoint.getArgs();
        // Only the first argument is inspected, and only when it is a View.
        if (args.length >= 1 && args[0] instanceof View) {
            View view = (View) args[0];
            String elementTag;

            int id = view.getId();
            if (id != View.NO_ID) {
                // The tag is the id's resource entry name; for example, a view with id
                // event_track_x gives "event_track_x". Views without an id get "-1", which never
                // matches the filter below.
                elementTag = view.getResources().getResourceEntryName(id);
            } else {
                elementTag = "-1";
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, elementTag);

            // Only elements whose resource name contains "event_track" are passed to the aspect's
            // filter; every other tap is only logged.
            if (elementTag.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, elementTag, view, method);
            }
        }

        try {
            // The body path continues whether or not the tap was reported.
            onClick_aroundBody2(listener, v, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        // The join point uses this as both the executing object and the target, with the tapped
        // view as its only argument; tracking runs first and wraps the debounce step.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        //点击埋点
        TrackClickAspect aspect = TrackClickAspect.aspectOf();
        onClick_aroundBody3$advice(this, view, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }
}
