/*
 * Shows a vertically scrolling playback time line with a time label and a zoom scaler, and keeps
 * currentSeconds in step with the scroll offset. setRecords turns recording data into a
 * TimeLineRecord, rebuilds the TimeLineView and ScalerView, wires their listeners and, in a posted
 * task, shows the scaler and scrolls to the latest end time. Code-driven moves go through
 * scrollToSeconds, which disarms userScrollArmed so that the scroll callback it triggers keeps the
 * exact seconds. User drags update the label live, and when scrolling stops the position is
 * snapped into a recording and reported.
 */
package com.huawei.holosens.ui.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.bean.TimeLineRecord;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action3;

import timber.log.Timber;

public class PlayBackView extends FrameLayout {
    /**
     * 时间显示文本
     */
    public TextView timeText;
    /**
     * Placed once by a global layout listener so that its center sits at the time line's top gap.
     */
    public View indicatorView;

    /**
     * Receives the hh:mm:ss text of the time the line settled on, after a scroll stops or a
     * thumbnail is tapped.
     */
    public Action1<String> scrollStoppedListener;
    /**
     * Receives the hour, minute and second of currentSeconds when the time label is clicked.
     */
    public Action3<Integer, Integer, Integer> timePickListener;
    /**
     * Receives ACTION_DOWN, ACTION_CANCEL, ACTION_UP or ACTION_UP_NO_MOVE as the time line is
     * touched.
     */
    public Action1<String> upDownListener;

    /**
     * Parent of the scaler; the time line is added to this view itself.
     */
    public RelativeLayout rootLayout;
    /**
     * 时间轴视图
     */
    public TimeLineView timeLineView;
    /**
     * 时间轴缩放控件
     */
    public ScalerView scalerView;

    /**
     * Set by bindTimeLine; when present and hasPic is false, resumeAtEnd runs it instead of
     * scrolling to the last recording.
     */
    public Action0 pendingCallback;
    /**
     * Start second of each record in record order, searched by findRecordStart with a binary
     * search, so it relies on records being sorted by start.
     */
    public int[] recordStartTimes;

    /**
     * 数据类
     */
    public RecordData recordData;
    public List<Record> records;

    /**
     * Read from the styled attributes in the two-argument constructor and passed to each new
     * TimeLineView; it also decides whether resumeAtEnd may defer to pendingCallback.
     */
    public boolean hasPic;

    /**
     * 是否忽略触摸事件, 为true时非DOWN事件按CANCEL处理, 收到DOWN才重置
     */
    public boolean ignoreTouch;

    /**
     * 是否监听scroller变化，true-监听
     */
    public boolean userScrollArmed = true;

    /**
     * 当前时间（秒）
     */
    public double currentSeconds;
    /**
     * Target of the last seekTo, or Integer.MIN_VALUE for none; a touch cancel applies it when it
     * is non-negative, and a drag release clears it.
     */
    public int pendingSeconds = Integer.MIN_VALUE ;
    /**
     * Whole second shown when the current gesture began; a cancel with no pending seek snaps back
     * to it.
     */
    public int touchDownSeconds = Integer.MIN_VALUE ;

    public PlayBackView(Context context) {
        super(context);
        initView(context);
    }

    public void hideScaler() {
        if (scalerView != null) {
            scalerView.hide();
        }
    }

    /**
     * Inflates the layout into this view and wires the time label; both constructors call it, and
     * the attribute constructor calls it only after reading hasPic.
     */
    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_play_back, this);

        indicatorView = view.findViewById(R.id.rl_indicator);
        rootLayout = view.findViewById(R.id.rl_root);
        timeText = view.findViewById(R.id.tv_time);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePickListener == null) {
                    return;
                }
                // The cast applies to currentSeconds before the division, so 3725.6 becomes 3725
                // and splits into 1 h, 2 min, 5 s.
                int hour = (int) currentSeconds / 3600;
                int minute = ((int) currentSeconds % 3600) / 60;
                int second = ((int) currentSeconds % 3600) % 60;

                timePickListener.call(hour, minute, second);
            }
        });
    }


    /**
     * 设置的录像数据是否有变化
     *
     * @return 是否有变化
     */
    public boolean isRecordChanged(RecordData rd) {
        // 若之前没有设置或者本次要设置为空则返回true
        if (rd == null || recordData == null) {
            // No earlier data, or none supplied, counts as a change, so callers rebuild.
            return true;
        }
        // 比较录像数据是否不同
        return !recordData.equals(rd);
    }

    /**
     * The touch listener then turns every later event into ACTION_CANCEL until the next
     * ACTION_DOWN, which also ends the time line's own handling of the gesture.
     */
    public void cancelTouch() {
        ignoreTouch = true;
    }

    public void seekTo(int seconds) {
        // Stored first so that, if the line is moving and the scroll below is skipped, a later
        // touch cancel can still apply it.
        pendingSeconds = seconds;
        scrollToSeconds(seconds, true);
    }

    /**
     * 第一次进入时间轴，滑动到最后一条录时间戳所在的位置
     */
    public final void resumeAtEnd() {
        // records is set by bindTimeLine, so this expects data to have been bound.
        if (records.size() == 0) {
            return;
        }

        // With a callback waiting and no thumbnails, the caller chooses the start position;
        // otherwise the line shows the latest end time.
        if (pendingCallback != null && !hasPic) {
            pendingCallback.call();
        } else {
            scrollToSeconds(getFinalTimeInSeconds(), false);
        }
    }

    public void scrollToSeconds(double seconds, boolean isCheckMoving) {
        // isCheckMoving keeps a drag or fling that is still in progress from being overridden.
        if (isCheckMoving && timeLineView.isMoving()) {
            return;
        }

        currentSeconds = seconds;
        // Disarmed so that the onScrollChange fired by the scrollTo below only re-arms the flag,
        // instead of replacing currentSeconds with a pixel-rounded value.
        userScrollArmed = false;
        double scrollValue = timeLineView.valueToY(seconds);

        // 本次滚动回调不更新文字，这里手动设置timeText的text
        timeLineView.scrollTo(0, (int) scrollValue);
        timeText.setText(formatTime((int) currentSeconds));

    }

    /**
     * 设置时间轴缩放比和对应的跨度
     *
     * @param zoom 时间轴缩放比
     * @param span 时间关键点跨度
     */
    public void applyZoom(double zoom, int span) {
        // After the zoom changes, the same second maps to a different offset, so the line is
        // re-scrolled to keep currentSeconds under the indicator.
        timeLineView.setZoomLevel(zoom, span);
        scrollToSeconds(currentSeconds, false);
    }

    public void setRecords(RecordData rd, RecordData rdNewest, Action0 callback) {
        this.recordData = rd;
        TimeLineRecord timeLineRecord = buildTimeLineRecord(rd, rdNewest);
        bindTimeLine(timeLineRecord, callback);
    }

    /**
     * 创建时间轴数据并显示
     *
     * @param timeLineRecord 时间轴数据
     * @param callback callback when view is ready
     */
    public final void bindTimeLine(TimeLineRecord timeLineRecord, Action0 callback) {
        pendingCallback = callback;

        records = timeLineRecord.getRecords();
        // Start times are cached once per binding so findRecordStart need not walk the records.
        recordStartTimes = new int[records.size()];
        for (int i = 0; i < records.size(); i++) {
            recordStartTimes[i] = records.get(i).getStartTimeInSeconds();
        }

        //1. create/update/bind subviews
        if (timeLineView != null) {
            removeView(timeLineView);
        }

        if (scalerView != null) {
            rootLayout.removeView(scalerView);
        }

        timeLineView = createTimeLineView(timeLineRecord);
        // Listeners are attached before the views are added; this also resets ignoreTouch and
        // pendingSeconds for the new line.
        setupTimeLineListeners();

        scalerView = createScalerView();
        ScalerController controller = createScalerController(scalerView);
        // The controller is linked both ways: the scaler gets it in createScalerController, and
        // the time line gets it here.
        timeLineView.setScalerController(controller);

        //2: add subviews
        addView(timeLineView, 0);
        rootLayout.addView(scalerView);

        // Deferred to a later UI-thread message, so the scaler appears and the first scroll runs
        // after the new views have been added.
        timeLineView.post(new Runnable() {
            @Override
            public void run() {
                showScaler();
                resumeAtEnd();
            }
        });
    }

    public void showScaler() {
        if (scalerView != null) {
            scalerView.show();
        }
    }

    public void stopTimeLine() {
        if (timeLineView != null) {
            timeLineView.stopScroller();
        }
    }

    /**
     * 获取录像列表中时间最大时间戳
     *
     * @return max time
     */
    public int getFinalTimeInSeconds() {
        // Starts at 0, so an empty list, or one whose end times are all 0 or less, yields 0.
        int maxTime = 0;
        if (ArrayUtil.isCollectionEmpty(records)) {
            return maxTime;
        }

        for (Record record : records) {
            if (maxTime < record.getEndTimeInSeconds()) {
                maxTime = record.getEndTimeInSeconds();
            }
        }

        return maxTime;
    }

    /**
     * 初始化时间轴
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupTimeLineListeners() {
        // 时间轴中间时间指示更新
        timeLineView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // False only right after scrollToSeconds; that one callback is used to re-arm the
                // flag and keeps the seconds that were set.
                if (userScrollArmed) {
                    currentSeconds = timeLineView.yToValue(scrollY);
                    timeText.setText(formatTime((int) currentSeconds));
                } else {
                    userScrollArmed = true;
                }
            }
        });
        // 设置时间轴触摸监听
        ignoreTouch = false;
        pendingSeconds = Integer.MIN_VALUE;
        timeLineView.setOnTouchListener(new OnTouchListener() {
            // Last known Y of each pointer id that is still down; it is empty between gestures,
            // and the check below relies on that to drop stray events.
            public final Map<Integer, Float> pointerYs = new HashMap<>();

            public final void notifyUpDown(String action) {
                if (upDownListener != null) {
                    upDownListener.call(action);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int oldAction = event.getActionMasked();
                int ptrIndex = event.getActionIndex();
                int ptrId = event.getPointerId(ptrIndex);
                int finalAction;
                float oldDistanceY;
                float newDistanceY;

                // The event itself is rewritten, so the time line also sees a cancel, because it
                // still receives the event when this listener returns false.
                if (ignoreTouch && oldAction != MotionEvent.ACTION_DOWN) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    finalAction = MotionEvent.ACTION_CANCEL;
                } else {
                    finalAction = oldAction;
                }

                // Without a recorded DOWN there is no gesture to track, so moves or cancels after
                // a clear are dropped.
                if (pointerYs.isEmpty() && finalAction != MotionEvent.ACTION_DOWN) {
                    Timber.d("[onTouch] ignore action : %s", MotionEvent.actionToString(oldAction));
                    return false;
                }

                switch (finalAction) {
                    case MotionEvent.ACTION_DOWN:
                        notifyUpDown("ACTION_DOWN");
                        ignoreTouch = false;
                        pointerYs.clear();
                        pointerYs.put(ptrId, event.getY(ptrIndex));
                        touchDownSeconds = (int) currentSeconds;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointerYs.put(ptrId, event.getY(ptrIndex));
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        pointerYs.remove(ptrId);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        Timber.d("[onTouch] action canceled : old=%s",
                                MotionEvent.actionToString(oldAction));
                        notifyUpDown("ACTION_CANCEL");
                        pointerYs.clear();
                        // A pending seekTo takes priority over the drag: with a touch down at 100
                        // and a pending 160, the line jumps to 160; with a pending 100, nothing
                        // happens.
                        if (pendingSeconds >= 0) {
                            // 仅当本次拖动的时间与上次有差异时才执行动作
                            if (Math.abs((touchDownSeconds - pendingSeconds)) >= 1) {
                                scrollToSeconds(pendingSeconds, false);
                            }
                        } else if (Double.compare(currentSeconds, touchDownSeconds) != 0) {
                            // 回弹到按键前的时刻
                            scrollToSeconds(touchDownSeconds, false);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        showScaler();

                        // Compares the lifting pointer's Y with its own DOWN Y; 2 pixels or more
                        // counts as a drag, anything less as a tap.
                        oldDistanceY = pointerYs.get(ptrId);
                        newDistanceY = event.getY(ptrIndex);
                        if (Math.abs(newDistanceY - oldDistanceY) >= 2) {
                            // A real drag discards any earlier seekTo target before
                            // postScrollCheck is queued.
                            pendingSeconds = Integer.MIN_VALUE;
                            timeLineView.postScrollCheck();
                            notifyUpDown("ACTION_UP");
                        } else {
                            notifyUpDown("ACTION_UP_NO_MOVE");
                        }
                        pointerYs.clear();
                        break;

                    default:
                        Timber.d("[onTouch] do nothing with action : old=%s, final=%s",
                                MotionEvent.actionToString(oldAction), MotionEvent.actionToString(finalAction));
                        break;
                }

                // Always false, so the time line's own touch handling still scrolls it and this
                // listener only observes.
                return false;
            }
        });

        //设置跳转
        timeLineView.setOnThumbPicClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer time) {
                // A thumbnail tap jumps straight to its time without clamping into a record.
                scrollToSeconds(time, false);
                if (scrollStoppedListener != null) {
                    scrollStoppedListener.call(formatTime(time));
                }
            }
        });
        // 回放时间轴停止滚动监听
        timeLineView.setOnScrollStoppedListener(new Action0() {
            @Override
            public void call() {
                if (getContext() == null) {
                    return;
                }

                int scrollY = timeLineView.getScrollY();
                // The stopped offset is converted back to whole seconds and snapped into a
                // recording: with records 100-200 and 500-600, stopping at 300 lands on 500.
                int time = (int) timeLineView.yToValue(scrollY);

                double newTime = clampToRecord(time);
                scrollToSeconds(newTime, false);
                if (scrollStoppedListener != null) {
                    scrollStoppedListener.call(formatTime((int) newTime));
                }

                // Cleared last; scrollToSeconds above passes isCheckMoving false, so the moving
                // flag does not block it.
                timeLineView.setMoving(false);
            }
        });

        timeLineView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layouts run before the time line has a height are skipped, and the
                        // listener is removed only after one with a height, so the adjustment runs
                        // once.
                        if (timeLineView.getHeight() == 0) {
                            return;
                        }
                        timeLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // 调整指示器位置，使其中心与时间轴顶部间距对齐
                        ViewGroup.MarginLayoutParams lp =
                                (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
                        // Centers the indicator on the top gap: a 48 px gap and a 20 px tall
                        // indicator give a top margin of 38.
                        lp.topMargin =
                                timeLineView.getTopGap() - indicatorView.getMeasuredHeight() / 2;

                        indicatorView.setLayoutParams(lp);
                    }
                });
    }

    public void setOnScrollStoppedListener(Action1<String> listener) {
        scrollStoppedListener = listener;
    }

    public void setOnTimePickListener(Action3<Integer, Integer, Integer> listener) {
        timePickListener = listener;
    }

    public void setOnUpDownListener(Action1<String> listener) {
        upDownListener = listener;
    }

    /**
     * Returns value unchanged if it falls inside any record, with both ends inclusive; otherwise
     * findRecordStart moves it to a record start.
     */
    public double clampToRecord(double value) {
        for (Record r : records) {
            if (r.getStartTimeInSeconds() > value) {
                continue;
            } else if (value > r.getEndTimeInSeconds()) {
                continue;
            } else {
                return value;
            }
        }

        return findRecordStart(value);
    }

    public final int findRecordStart(double value) {
        if (recordStartTimes.length == 0) {
            // With no records, the value is only truncated.
            return (int) value;
        }
        // For a missing key, binarySearch returns -(insertion point)-1, so this recovers the index
        // of the first start after value: with starts 100, 500, 900 and value 300, it returns -2,
        // giving index 1 and a result of 500; value 1000 gives index 3, which is clamped to 900.
        int index = -Arrays.binarySearch(recordStartTimes, (int) value) - 1;
        if (index >= recordStartTimes.length) {
            index = recordStartTimes.length - 1;
        }

        return recordStartTimes[index];
    }

    public final TimeLineRecord buildTimeLineRecord(RecordData rd, RecordData rdNewest) {
        int startTime = rd.getStartTimeInSeconds();
        int endTime = rd.getEndTimeInSeconds();
        // Only the start and end of rd are passed on, together with rdNewest as a whole.
        return TimeLineRecord.from(startTime, endTime, rdNewest);
    }

    public final String formatTime(int time) {
        // 3725 formats as 01:02:05; hours do not wrap, so 90000 gives 25:00:00, and Locale.ROOT
        // keeps the digits ASCII.
        long hour = time / 3600;
        long minute = (time % 3600) / 60;
        long second = (time % 3600) % 60;
        return String.format(Locale.ROOT,"%02d:%02d:%02d", hour, minute, second);
    }

    public final ScalerController createScalerController(ScalerView scalerView) {
        ScalerController controller = new ScalerController(this, scalerView);
        scalerView.setScrollController(controller);
        return controller;
    }

    public final ScalerView createScalerView() {
        ScalerView scalerView = new ScalerView(getContext());
        // A strip 16 dp wide and 200 dp tall, pinned to the top right of rootLayout with 16 dp
        // margins.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(16f), ScreenUtils.dp2px(200f));
        lp.topMargin = ScreenUtils.dp2px(16);
        lp.rightMargin = ScreenUtils.dp2px(16);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        scalerView.setLayoutParams(lp);
        scalerView.setBackgroundResource(R.drawable.shape_corner_white_3);
        return scalerView;
    }

    public final TimeLineView createTimeLineView(TimeLineRecord timeLineRecord) {
        // Fills the parent, inset 16 dp on the left, with 16 dp of vertical padding; hasPic is
        // read at creation, so a later change affects only the next binding.
        TimeLineView timeLineView = new TimeLineView(getContext(), timeLineRecord, hasPic);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int gap = ScreenUtils.dp2px(16);
        lp.leftMargin = gap;
        timeLineView.setLayoutParams(lp);
        timeLineView.setPadding(0, gap, 0, gap);
        return timeLineView;
    }

    public PlayBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayBackView);
        // hasPic is read here, before any binding; the one-argument constructor leaves it false.
        hasPic = ta.getBoolean(0, false);
        ta.recycle();
        initView(context);
    }
}
