/*
 * Records click analytics around advised click handlers. When the first argument is a View whose
 * resource entry name contains "event_track", aspectFilter picks a label and a text from the
 * target's class name and the view id, and hands them to AspectUtils.collectTrackEvent. Recording
 * runs before the handler proceeds, so the handler runs after any recording, and a failure in the
 * handler surfaces as an IllegalStateException. Helper methods read display text from views near
 * the clicked one: the root view, a chat item's title, or the event-type list of a filter dialog.
 */
package com.huawei.holosens.track;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.utils.AspectUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

/**
 * 点击事件埋点切面
 */
@Aspect
public class TrackClickAspect {
    /**
     * Eagerly created singleton that aspectOf returns to every advised call site.
     */
    private static final TrackClickAspect INSTANCE = new TrackClickAspect();

    /** The aspect's one instance, as the AspectJ weaver hands it to the woven call sites. */
    public static TrackClickAspect aspectOf() {
        return INSTANCE;
    }


    @Pointcut
    public void onClickPointcut() {

    }

    @Around("onClickPointcut()")
    public void aroundJoinClickPoint(ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = joinPoint.getArgs();
        // Only handlers whose first argument is a View are examined; any other call goes straight
        // to proceed with nothing recorded.
        if (args.length >= 1) {
            if (args[0] instanceof View) {
                View view = (View) args[0];
                int viewId = view.getId();
                // A view without an id keeps the name "-1", which never contains "event_track", so
                // such views are never tracked.
                String viewIdName = "-1";
                if (viewId != -1) {
                    viewIdName = view.getResources().getResourceEntryName(viewId);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, viewIdName);
                // For example, "event_track_fl_left" passes this test, while a name such as
                // "btn_ok" is only logged.
                if (viewIdName.contains("event_track")) {
                    aspectFilter(className, viewIdName, view, method);
                }
            }
        }
        // Any throwable from the handler, checked or not, is rethrown as IllegalStateException
        // whose message is the stack trace text, so callers never see the original exception type.
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * The accessor through which woven code calls the private aspectFilter (AspectJ's inline access method).
     */
    public static void ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(TrackClickAspect aspect, String className, String viewIdName, View view, Method method) {
        aspect.aspectFilter(className, viewIdName, view, method);
    }

    /**
     * 筛选事件入口
     */
    private void aspectFilter(String className, String viewIdName, View view, Method method) {
        // Branch order matters. The adapter branches come first, so in a class whose name contains
        // "HomeAdapter", "ChatAdapter" or "ChannelListAdapter", every tracked view is recorded
        // under that adapter's label and never reaches the generic branch. The TipDialog and
        // EventFilterDialog branches also require a specific view id, and other views in those
        // dialogs fall through to the later checks.
        if (className.contains("HomeAdapter")) {
            String text = AspectUtils.getTextInRootView(view, R.id.tv_name);
            AspectUtils.collectTrackEvent(className, viewIdName, method.getName(), "Click", "Chat List", text);
        } else if (className.contains("ChatAdapter")) {
            String text = getChatAdapterTitle(view);
            AspectUtils.collectTrackEvent(className, viewIdName, method.getName(), "Click", "Chat Msg", text);
        } else if (className.contains("ChannelListAdapter")) {
            String text;
            // item被点击时，获取item的名字
            if (viewIdName.equals("event_track_ll_text_container")) {
                text = AspectUtils.getTextById(view, R.id.tv_channel_name);
            } else {
                text = AspectUtils.getTextInGrandparent(view, R.id.tv_channel_name);
            }

            AspectUtils.collectTrackEvent(className, viewIdName, method.getName(), "Click", "Channel List", text);
        } else if (className.contains("TipDialog") && viewIdName.equals("event_track_positive")) {
            // 弹窗中的确认按钮被点击
            if (view instanceof Button) {
                // A positive button that is not a Button, or whose text lacks "开始升级", records
                // nothing.
                String text = ((Button) view).getText().toString();
                if (text.contains("开始升级")) { // 检测升级确认弹窗
                    AspectUtils.collectTrackEvent(className, viewIdName, method.getName(), "Click", "Upgrade Dialog", text);
                }
            }
        } else if (className.contains("EventFilterDialog") && viewIdName.equals("event_track_tv_confirm")) {
            // 智能列表确认键
            String text = trackSelectedItem(view);
            AspectUtils.collectTrackEvent(className, viewIdName, method.getName(), "Click", "Intelligent list", text);
        } else if (viewIdName.equals("event_track_tv_finish") && !aspectFinishButton(className)) {
            Timber.d("No need to collect.");
        } else if (viewIdName.equals("event_track_fl_left") && !aspectLeftButton(className)) {
            Timber.d("No need to collect.");
        } else if (viewIdName.equals("event_track_fl_right") && !aspectRightButton(className)) {
            Timber.d("No need to collect.");
        } else {
            // Generic record: the view id name doubles as the text value, since no display text is
            // read here.
            AspectUtils.collectTrackEvent(className, viewIdName, method.getName(), "Click", "Click", viewIdName);

            // Runs after the generic event, so a click in AlarmDetailActivity yields two events:
            // the click and an "Interval Time" reading.
            collectSpecificActivities(className, method, view);
        }
    }

    /**
     * 结束按钮于指定页面中生效
     */
    private boolean aspectFinishButton(String className) {
        // This is an exact name match, unlike the substring checks in aspectFilter.
        return className.equals("SendVoiceActivity");
    }

    /**
     * 左侧按钮于指定页面中生效
     */
    private boolean aspectLeftButton(String className) {
        return className.equals("ChatActivity")
                || className.equals("AlarmDetailActivity")
                || className.equals("ContactActivity");
    }

    /**
     * 右侧按钮于指定页面中生效
     */
    private boolean aspectRightButton(String className) {
        return className.equals("PerimeterLineConfigActivity")
                || className.equals("AlarmVoiceLightActivity");
    }

    /**
     * 特殊的点击采集需求
     */
    private void collectSpecificActivities(String className, Method method, View view) {
        if (className.equals("AlarmDetailActivity")) {
            String value = AspectUtils.getTextInRootView(view, R.id.alarm_detail_time_text);
            AspectUtils.collectTrackEvent(className, "None", method.getName(), "Interval Time", "Interval Time", value);
        }
    }

    /**
     * 根据不同的消息类型采集标题
     */
    @SuppressLint("ResourceType")
    private String getChatAdapterTitle(View view) {
        TextView msgTitle;
        // The view id is compared against layout ids. An id that matches none of them falls
        // through to the alarm title, and then to whichever other title view the item holds.
        if (view.getId() == R.layout.item_msg_live) {
            msgTitle = view.findViewById(R.id.event_track_cmd_msg_title);
        } else if (view.getId() == R.layout.item_msg_record) {
            msgTitle = view.findViewById(R.id.event_track_cmd_msg_title);
        } else if (view.getId() == R.layout.item_msg_share) { // 分享
            msgTitle = view.findViewById(R.id.event_track_share_msg_title);
        } else if (view.getId() == R.layout.item_msg_task) {
            msgTitle = view.findViewById(R.id.event_track_task_msg_title);
        } else if (view.getId() == R.layout.item_msg_guide_set_name) {
            msgTitle = view.findViewById(R.id.event_track_task_msg_title);
        } else {
            msgTitle = view.findViewById(R.id.event_track_alarm_msg_title);
        }
        // The fallback chain tries each remaining title id in turn, so the result comes from the
        // first title view found in the item; when none exists, the title is the empty string.
        if (msgTitle == null) {
            msgTitle = view.findViewById(R.id.event_track_cmd_msg_title);
        }
        if (msgTitle == null) {
            msgTitle = view.findViewById(R.id.event_track_share_msg_title);
        }
        if (msgTitle == null) {
            msgTitle = view.findViewById(R.id.event_track_task_msg_title);
        }
        if (msgTitle == null) {
            return "";
        }
        return msgTitle.getText().toString();
    }

    /**
     * 获取智能列表已选中项目
     */
    private String trackSelectedItem(View view) {
        RecyclerView alarmListRv = view.getRootView().findViewById(R.id.rv_events);

        StringBuilder sb = new StringBuilder();
        if (alarmListRv != null) {
            // Every current child of the list is read, whether selected or not. Each child must be
            // a LinearLayout holding a tv_event_type TextView, or the cast or the getText call
            // fails.
            for (int i = 0; i < alarmListRv.getChildCount(); i++) {
                LinearLayout eventFilterLayout = (LinearLayout) alarmListRv.getChildAt(i);
                TextView eventTypeText = eventFilterLayout.findViewById(R.id.tv_event_type);
                sb.append(eventTypeText.getText().toString());
                sb.append(",");
            }
        }
        // 删除最后一个","
        if (sb.length() > 0) {
            // For example, children "Fire" and "Intrusion" build "Fire,Intrusion," and end as
            // "Fire,Intrusion"; an absent or empty list yields "".
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
