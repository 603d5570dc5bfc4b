/*
 * Tracks application start timing on one shared tracker from getInstance, adding trace nodes under
 * the dispatcher's root for app, page and event callbacks and keeping timestamps that
 * reportAppStart turns into an ApplicationStartEvent. AppInstrumentation.selfApplication chooses
 * between two paths: with it set, a start counts as cold when coldStartTime is non-zero; without
 * it, the test is processCreateTime, taken from the agent. onAppForeground stops the trace,
 * reports, and then always clears isBackground and zeroes the timestamps, so each foreground
 * return yields at most one report.
 */
package com.huawei.agconnect.apms;

import android.content.Context;

import com.huawei.agconnect.apms.collect.model.event.interaction.ApplicationStartEvent;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.log.AgentLog;
import com.huawei.agconnect.apms.log.AgentLogManager;

/**
 * Application start time tracking.
 *
 */
public class AppStartTracker {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    public static AppStartTracker instance = null;

    public static final AgentLog logger = AgentLogManager.getAgentLog();

    /**
     * start opens a new trace whose rootTrace later calls attach nodes to; every attach is skipped
     * while rootTrace is null.
     */
    public TraceManager eventDispatcher = new TraceManager();

    /**
     * The outer check avoids locking once the tracker exists; the inner check stops two threads
     * that both saw null from each creating a tracker.
     */
    public static AppStartTracker getInstance() {
        if (instance == null) {
            synchronized (AppStartTracker.class) {
                if (instance == null) {
                    instance = new AppStartTracker();
                }
            }
        }
        return instance;
    }

    /*
     * Agent creation time; when the application class is not instrumented, a non-zero value marks a cold start.
     */
    public long processCreateTime = Agent.getCreateTime();

    /*
     * Start time reported with the event.
     */
    public long appCreateTime = Agent.getCreateTime();

    /*
     * Set when the instrumented application starts; a non-zero value marks a cold start.
     */
    public long coldStartTime;

    /**
     * Zero means no activity creation was recorded: reportAppStart then reports -1 for the
     * activity create duration, and otherwise uses this as the end of the class create span.
     */
    public long activityCreateTime;

    /**
     * When non-zero on an instrumented start, it is the start point of the page load duration.
     */
    public long activityResumeTime;

    /**
     * Fallback point for page load and startup durations when the usual timestamps are zero.
     */
    public long pauseTime;

    /**
     * Set by every onPageStart; zero sends getStartDuration and reportAppStart to the restart and
     * pause fallbacks.
     */
    public long foregroundTime;

    /**
     * Non-zero blocks further onPageRestart calls until reset.
     */
    public long lastPageRestartTime;

    public long firstPageResumeTime;

    /**
     * Time at which the start is reported.
     */
    public long endTime;

    /**
     * Page name reported with the start event.
     */
    public String currentPageName;

    public AppStartTracker() {

    }

    /**
     * start must run before rootTrace is read so the new node joins the fresh trace and not an
     * earlier one; setting coldStartTime here is what later makes the report a cold start.
     */
    private void onAppStart(String eventName) {
        appCreateTime = coldStartTime = System.currentTimeMillis();
        eventDispatcher.start(clickStaticPart.appstart);
        Trace appStartEvent = new Trace(eventName, TraceCategory.OTHER.value);
        TraceNode rootTrace = eventDispatcher.rootTrace;
        if (rootTrace != null) {
            rootTrace.addChild(appStartEvent);
        }
    }

    /**
     * With a null context the name is only the suffix; for an application class App and suffix S
     * the name is AppS.
     */
    public void onAppStart(Context context, String suffiex) {
        String appClassName = "";
        if (context != null) {
            appClassName = context.getApplicationInfo().className;
        }
        String eventName = appClassName + suffiex;
        onAppStart(eventName);
    }

    /**
     * Adds nothing unless the application class is instrumented.
     */
    private void recordEvent(String eventName) {
        long now = System.currentTimeMillis();
        if (!AppInstrumentation.selfApplication) {
            return;
        }
        Trace appEvent = new Trace(eventName, TraceCategory.OTHER.value);
        TraceNode rootTrace = eventDispatcher.rootTrace;
        if (rootTrace != null) {
            rootTrace.addChild(appEvent);
        }
    }

    public void recordEvent(String activityClassName, String suffix) {
        String eventName = activityClassName + suffix;
        recordEvent(eventName);
    }

    /**
     * Unlike recordEvent, this adds the node whether or not selfApplication is set.
     */
    public void recordApplicationInfo(Context context, String suffiex) {
        long now = System.currentTimeMillis();
        String appClassName = "";
        if (context != null) {
            appClassName = context.getApplicationInfo().className;
        }
        String eventName = appClassName + suffiex;
        Trace appEvent = new Trace(eventName, TraceCategory.OTHER.value);
        TraceNode rootTrace = eventDispatcher.rootTrace;
        if (rootTrace != null) {
            rootTrace.addChild(appEvent);
        }
    }

    /**
     * currentPageName and the trace are left as they are, so the next report can still use the
     * last page name.
     */
    public final void reset() {
        processCreateTime = 0;
        appCreateTime = 0;
        coldStartTime = 0;
        activityCreateTime = 0;
        activityResumeTime = 0;
        foregroundTime = 0;
        firstPageResumeTime = 0;
        endTime = 0;
        lastPageRestartTime = 0;
        pauseTime = 0;
    }

    /**
     * The page name is stored before the selfApplication check, so it reaches the report even when
     * no trace node is added.
     */
    public void onPageNameChanged(String pageName, String suffiex) {
        currentPageName = pageName;
        long now = System.currentTimeMillis();
        if (!AppInstrumentation.selfApplication) {
            return;
        }
        String eventName = pageName + suffiex;
        Trace pageChangedEvent = new Trace(eventName, TraceCategory.OTHER.value);
        TraceNode rootTrace = eventDispatcher.rootTrace;
        if (rootTrace != null) {
            rootTrace.addChild(pageChangedEvent);
        }
    }

    /**
     * foregroundTime moves on every call; without instrumentation only the first page start after
     * a reset sets appCreateTime, and with it a page start with no cold start recorded opens a new
     * trace, which reportAppStart later labels a hot start.
     */
    public void onPageStart(String pageName, String suffiex) {
        long now = System.currentTimeMillis();
        foregroundTime = now;
        if (!AppInstrumentation.selfApplication) {
            if (0 == appCreateTime) {
                appCreateTime = now;
            }
            return;
        }
        if (0 == coldStartTime) {
            appCreateTime = now;
            eventDispatcher.start(clickStaticPart.appstart);
        }
        String eventName = pageName + suffiex;
        Trace pageStartEvent = new Trace(eventName, TraceCategory.OTHER.value);
        TraceNode rootTrace = eventDispatcher.rootTrace;
        if (rootTrace != null) {
            rootTrace.addChild(pageStartEvent);
        }
    }

    /**
     * Picks the baseline: cold start time, then agent-based app create time, then foreground time,
     * then last restart time; for example with instrumentation, coldStartTime 1000 and endTime
     * 2500 the result is 1500.
     */
    public final long getStartDuration() {
        if (AppInstrumentation.selfApplication) {
            if (0 != coldStartTime) {
                return endTime - coldStartTime;
            }
        } else {
            if (0 != processCreateTime) {
                return endTime - appCreateTime;
            }
        }
        if (0 == foregroundTime) {
            return endTime - lastPageRestartTime;
        }
        return endTime - foregroundTime;
    }

    public final void reportAppStart() {
        // endTime must be set first because getStartDuration and every duration below read it.
        this.endTime = System.currentTimeMillis();
        long startDuration = getStartDuration();
        // Only durations strictly between zero and the configured limit are sent; any other value
        // sends nothing, and onAppForeground still resets.
        if (!(startDuration > 0 && startDuration < ApmsConfiguration.getInstance().startDurationLimit)) {
            return;
        }
        String startType;
        if (AppInstrumentation.selfApplication) {
            startType = (0 != coldStartTime) ? "cold_start" : "hot_start";
        } else {
            startType = (0 != processCreateTime) ? "cold_start" : "hot_start";
        }

        long classCreateDuration;
        // -1 marks a phase with no recorded start, so the event can tell it from a real zero.
        if (0 == coldStartTime) {
            classCreateDuration = -1;
        } else {
            classCreateDuration = activityCreateTime - coldStartTime;
        }
        long activityCreateDuration;
        if (0 == activityCreateTime) {
            activityCreateDuration = -1;
        } else {
            activityCreateDuration = activityResumeTime - activityCreateTime;
        }

        long pageLoadDuration;
        // Page load is measured from activity resume or agent start when known, then from
        // foreground time if a first page resume exists, else from the last restart to the pause.
        if (AppInstrumentation.selfApplication) {
            if (0 != activityResumeTime) {
                pageLoadDuration = firstPageResumeTime - activityResumeTime;
            } else if (0 != foregroundTime && 0 != firstPageResumeTime) {
                pageLoadDuration = firstPageResumeTime - foregroundTime;
            } else {
                pageLoadDuration = pauseTime - lastPageRestartTime;
            }
        } else {
            if (0 != processCreateTime) {
                pageLoadDuration = firstPageResumeTime - appCreateTime;
            } else if (0 != foregroundTime && 0 != firstPageResumeTime) {
                pageLoadDuration = firstPageResumeTime - foregroundTime;
            } else {
                pageLoadDuration = pauseTime - lastPageRestartTime;
            }
        }

        final String pageName = currentPageName;

        long startupDuration;
        // Zero foregroundTime measures the startup span from the pause instead of the first page
        // resume.
        if (0 == foregroundTime) {
            startupDuration = endTime - pauseTime;
        } else {
            startupDuration = endTime - firstPageResumeTime;
        }
        // The values are copied into finals because the runnable runs later on the agent executor,
        // while onAppForeground's finally block zeroes the fields right after this method returns.
        final long appCreateTime = this.appCreateTime;
        final long finalClassCreateDuration = classCreateDuration;
        final long finalActivityCreateDuration = activityCreateDuration;
        final long finalPageLoadDuration = pageLoadDuration;
        final long finalStartupDuration = startupDuration;
        Agent.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ApplicationStartEvent event = new ApplicationStartEvent(appCreateTime, pageName, startType,
                        startDuration, finalClassCreateDuration, finalActivityCreateDuration, finalPageLoadDuration,
                        finalStartupDuration);
                // Page load details from the trace are attached only for an instrumented
                // application and only when present.
                if (AppInstrumentation.selfApplication) {
                    PageLoadInfo pageLoadInfo = eventDispatcher.getPageLoadInfo();
                    if (pageLoadInfo != null) {
                        event.setPageLoadInfo(pageLoadInfo);
                    }
                }
                EventHub.events.add(event);
            }
        });
    }

    /**
     * Only the first restart after a reset counts; appCreateTime and lastPageRestartTime are set
     * even without instrumentation, but the trace is opened only with it.
     */
    public void onPageRestart(String pageName, String suffix) {
        if (0 != lastPageRestartTime) {
            return;
        }
        long now = System.currentTimeMillis();
        this.appCreateTime = lastPageRestartTime = now;
        String eventName;
        if (!AppInstrumentation.selfApplication) {
            return;
        }
        eventDispatcher.start(clickStaticPart.appstart);
        eventName = pageName + suffix;
        Trace pageStart = new Trace(eventName, TraceCategory.OTHER.value);
        TraceNode rootTrace = eventDispatcher.rootTrace;
        if (rootTrace != null) {
            rootTrace.addChild(pageStart);
        }
    }

    /**
     * The finally block runs even when reporting throws, so stale timestamps never carry into the
     * next start and the background flag is always cleared.
     */
    public void onAppForeground() {
        try {
            if (AppInstrumentation.selfApplication) {
                eventDispatcher.stop();
            }
            reportAppStart();
        } catch (Exception e) {
            logger.warn("application trace error: " + e.getMessage());
        } finally {
            AppInstrumentation.isBackground = false;
            reset();
        }
    }
}
