package com.huawei.agconnect.crash.internal.bean;

/**
 * Class for encapsulating the log info.
 */
public class LogInfo {
    private int level;
    private long logtime;
    private String context;

    /**
     * Only the Builder creates filled instances; unset builder fields stay 0 or null.
     */
    private LogInfo(int level, long logtime, String context) {
        this.level = level;
        this.logtime = logtime;
        this.context = context;
    }

    /**
     * The no-arg constructor is for reflective JSON deserialization.
     */
    public LogInfo() {

    }

    /**
     * An auxiliary builder class of <code>LogInfo</code>.
     */
    public static class Builder {
        private int level;
        private long logtime;
        private String context;

        /**
         * Build a log info.
         *
         * @return A log info.
         */
        public LogInfo build() {
            return new LogInfo(level, logtime, context);
        }

        /**
         * Build the context of the log info.
         *
         * @param context The log context.
         * @return The builder class.
         */
        public Builder setContext(String context) {
            this.context = context;
            return this;
        }

        /**
         * Build the log level.
         *
         * @param level The log level.
         * @return The builder class.
         */
        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * Build the log time.
         *
         * @param logtime The log time.
         * @return The builder class.
         */
        public Builder setLogtime(long logtime) {
            this.logtime = logtime;
            return this;
        }
    }
}
