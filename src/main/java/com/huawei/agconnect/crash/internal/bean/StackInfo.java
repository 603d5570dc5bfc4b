package com.huawei.agconnect.crash.internal.bean;

/**
 * Class for encapsulating the stack info.
 */
public class StackInfo {
    private String message;
    private String stack;

    /**
     * Constructor of <code>StackInfo</code>.
     *
     * @param message The message of the layer stack.
     * @param stack The stack context.
     */
    public StackInfo(String message, String stack) {
        this.message = message;
        this.stack = stack;
    }

    /**
     * Set the message of the stack.
     *
     * @param message The message of the stack.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Set the stack context.
     *
     * @param stack The stack context.
     */
    public void setStack(String stack) {
        this.stack = stack;
    }

    /**
     * The no-arg constructor and setters serve reflective JSON deserialization.
     */
    public StackInfo() {

    }

    /**
     * An auxiliary builder class of <code>StackInfo</code>.
     */
    public static class Builder {
        private static final String LINE_SEPARATOR = System.lineSeparator();
        private String msg;
        private String stack;

        /**
         * Constructor of the builder class.
         *
         * @param throwable The throwable thrown when crash happened.
         * @param isCause Whether the throwable is the cause of another exception.
         */
        public Builder(Throwable throwable, boolean isCause) {
            msg(throwable, isCause);
            stack(throwable);
        }

        private void msg(Throwable throwable, boolean isCause) {
            // The "Caused by: " prefix marks a nested cause, like the standard stack trace format.
            msg = isCause ? ("Caused by: " + throwable.toString()) : throwable.toString();
        }

        private void stack(Throwable throwable) {
            StackTraceElement[] trace = throwable.getStackTrace();

            // With no frames, stack stays null rather than empty.
            if ((trace != null) && (trace.length > 0)) {
                StringBuilder temp = new StringBuilder();
                for (StackTraceElement traceElement : trace) {
                    // Each frame is written as a tab, "at ", the frame and the platform line
                    // separator.
                    temp.append("\tat ").append(traceElement.toString()).append(LINE_SEPARATOR);
                }
                stack = temp.toString();
            }
        }

        /**
         * Build a <code>StackInfo</code>.
         *
         * @return The built stack info.
         */
        public StackInfo build() {
            return new StackInfo(msg, stack);
        }
    }
}
