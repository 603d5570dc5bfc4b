package com.huawei.agconnect.crash.internal.bean;

import android.content.Context;

import com.huawei.agconnect.common.api.AGCInstanceID;
import com.huawei.agconnect.common.api.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class for encapsulating the crash information-- a crash event.
 */
public class Event {
    /**
     * Field names are the JSON keys of the serialized event; properties holds the DeviceInfo.
     */
    private String aaid;
    private String level;
    private String summary;
    private long eventtime;
    private DeviceInfo properties;
    private List<StackInfo> stack;
    private List<ThreadInfo> thread;
    /**
     * type is set only through setType; the Builder never fills it.
     */
    private String type;
    private String user_id;
    private List<StatusInfo> status_infos;
    private List<LogInfo> log_infos;

    /**
     * Get the device info.
     *
     * @return The device info.
     */
    public DeviceInfo getDeviceInfo() {
        return properties;
    }

    /**
     * Get the stack info.
     *
     * @return The stack info. See <code>StackInfo</code>.
     */
    public List<StackInfo> getStack() {
        return stack;
    }

    /**
     * Set the event happening time.
     *
     * @param time timestamp of the event happening time.
     */
    public void setEventtime(long time) {
        this.eventtime = time;
    }

    public void setLogInfos(List<LogInfo> logInfos) {
        this.log_infos = logInfos;
    }

    /**
     * Set the stack info of the event.
     *
     * @param stack The stack info.
     */
    public void setStack(List<StackInfo> stack) {
        this.stack = stack;
    }

    public void setStatusInfos(List<StatusInfo> statusInfos) {
        this.status_infos = statusInfos;
    }

    /**
     * Set the event summary information.
     *
     * @param summary The summary of a crash event.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Set the event type.
     *
     * @param type the type of the event.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set the user id of the event.
     *
     * @param userId The user id of the event.
     */
    public void setUserId(String userId) {
        this.user_id = userId;
    }

    /**
     * An auxiliary builder class of <code>Event</code>.
     */
    public static class Builder {
        /**
         * Crash happened.
         */
        public static final int LEVEL_CRASH = 0;

        /**
         * Major problem.
         */
        public static final int LEVEL_MAJOR = 1;

        /**
         * Minor problem.
         */
        public static final int LEVEL_MINOR = 2;

        private static final String TAG = "Event";
        private String level;
        private String userId;
        private String summary;
        private long time;
        private DeviceInfo deviceInfo;
        private List<StackInfo> stackList;
        private List<ThreadInfo> threadList;
        private String aaid;
        private List<StatusInfo> statusInfoList;
        private List<LogInfo> logInfoList;

        /**
         * Constructor of the builder class.
         *
         * @param context The application or activity or service context. Cannot be null.
         */
        public Builder(Context context) {
            // An unavailable instance ID leaves aaid as an empty string so the event can still be
            // built.
            try {
                AGCInstanceID agcId = AGCInstanceID.getInstance(context);
                aaid = agcId.getId();
            } catch (Exception e) {
                Logger.e(TAG, "get aaid exception");
                aaid = "";
            }
            // Lists start empty so add methods never hit null; logInfoList and statusInfoList can
            // later be replaced by caller lists, including null.
            stackList = new ArrayList<>();
            threadList = new ArrayList<>();
            statusInfoList = new ArrayList<>();
            logInfoList = new ArrayList<>();
        }

        /**
         * Add a stack information to the event.
         *
         * @param stack A stack information.
         * @return The builder class.
         */
        public Builder addStack(StackInfo stack) {
            stackList.add(stack);
            return this;
        }

        /**
         * Add the thread information for the thread that the crash event happened.
         *
         * @param threadInfo The failure thread info.
         * @return The builder class.
         */
        public Builder addThread(ThreadInfo threadInfo) {
            this.threadList.add(threadInfo);
            return this;
        }

        /**
         * Build a <code>Event</code>.
         *
         * @return A <code>Event</code> instance.
         */
        public Event build() {
            Event event = new Event();
            event.aaid = aaid;
            event.level = level;
            event.summary = summary;
            event.eventtime = time;
            event.properties = deviceInfo;
            // The builder's lists are handed over by reference, so adding after build changes the
            // event.
            event.stack = stackList;
            event.thread = threadList;
            event.user_id = userId;
            event.status_infos = statusInfoList;
            event.log_infos = logInfoList;
            return event;
        }

        /**
         * Add the crash happening time.
         *
         * @param time The crash happen time.
         * @return The builder class.
         */
        public Builder crashwhen(long time) {
            this.time = time;
            return this;
        }

        /**
         * Add the device info.
         *
         * @param deviceInfo The device info.
         * @return The builder class.
         */
        public Builder device(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        /**
         * Add the event level--crash or major or minor.
         *
         * @param level The event level.
         * @return The builder class.
         */
        public Builder level(int level) {
            // Level is stored as a string, e.g. LEVEL_CRASH becomes "0"; without a call it stays
            // null.
            this.level = String.valueOf(level);
            return this;
        }

        /**
         * Set the log info list.
         *
         * @param logs The log info list.A related log information.
         * @return The builder class.
         */
        public Builder logInfoList(List<LogInfo> logs) {
            this.logInfoList = logs;
            return this;
        }

        /**
         * Build the crash time.
         *
         * @return The builder class.
         */
        public Builder now() {
            try {
                // Epoch milliseconds do not depend on the zone; on failure time keeps its earlier
                // value (0 by default).
                this.time = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0")).getTime().getTime();
            } catch (Exception e) {
                Logger.e(TAG, "get time exception");
            }
            return this;
        }

        /**
         * Set the status info list at the time when the crash event happened.
         *
         * @param statusInfoList The status info list at the time when the crash event happened. See <code>StatusInfo</code>.
         * @return The builder class.
         */
        public Builder statusInfoList(List<StatusInfo> statusInfoList) {
            this.statusInfoList = statusInfoList;
            return this;
        }

        /**
         * Build the event crash summary information.
         *
         * @param tw The throwable caused the crash event.
         * @return The builder class.
         */
        public Builder summary(Throwable tw) {
            // A throwable with no stack frames yields an empty location.
            StackTraceElement firstElement =
                tw.getStackTrace().length == 0 ? null : tw.getStackTrace()[0];
            // Example: "java.lang.NullPointerException|(at Foo.bar(Foo.java:10))".
            summary = String.format(Locale.ENGLISH, "%s|(at %s)",
                tw.getClass().getName(), firstElement != null ? firstElement.toString() : "");
            return this;
        }

        /**
         * Add a user id.
         *
         * @param userId The user id.
         * @return The builder class.
         */
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
