package com.huawei.agconnect.crash.internal.bean;

/**
 * Class for encapsulating the thread info.
 */
public class ThreadInfo {
    private String name;
    private String stack;

    /**
     * Constructor of <code>ThreadInfo</code>.
     * It is a thread snapshot when a crash happened.
     *
     * @param name The thread name.
     * @param stack The thread stack context info.
     */
    public ThreadInfo(String name, String stack) {
        this.name = name;
        this.stack = stack;
    }

    /**
     * Set the thread name.
     *
     * @param name The thread name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the stack info.
     *
     * @param stack The thread stack context info.
     */
    public void setStack(String stack) {
        this.stack = stack;
    }

    /**
     * The no-arg constructor and setters serve reflective JSON deserialization.
     */
    public ThreadInfo() {
    }


    /**
     * An auxiliary builder class of <code>ThreadInfo</code>.
     */
    public static class Builder {
        private static final String LINE_SEPARATOR = System.lineSeparator();
        private String name;
        /**
         * Defaults to an empty string, so a thread with no frames gives "" rather than null.
         */
        private String stack = "";

        /**
         * Constructor of the builder class.
         *
         * @param thread The thread instance.
         */
        public Builder(Thread thread) {
            name = thread.getName();
            // Taken at builder construction, so it is a snapshot of that moment and changes for a
            // running thread.
            StackTraceElement[] trace = thread.getStackTrace();

            if ((trace != null) && (trace.length > 0)) {
                StringBuilder temp = new StringBuilder();
                for (StackTraceElement traceElement : trace) {
                    temp.append("\tat ").append(traceElement.toString()).append(LINE_SEPARATOR);
                }
                stack = temp.toString();
            }
        }

        /**
         * Build one <code>ThreadInfo</code>.
         *
         * @return One <code>ThreadInfo</code> instance.
         */
        public ThreadInfo build() {
            return new ThreadInfo(name, stack);
        }
    }
}
