package com.huawei.holosens.ui.main;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Alert settings built from a Builder; instances order by priority, highest first, and count as
 * equal whenever their priorities match.
 */
public class MultiAlertViewConfiguration implements Comparable<MultiAlertViewConfiguration> {
    public int priority;

    public int type;

    public String title;

    public String message;

    public String confirmText;

    public String cancelText;

    public String subtitle;

    public boolean cancelable;

    /**
     * Copies every field out of the builder once, so later changes to the builder do not reach
     * this instance.
     */
    public MultiAlertViewConfiguration(Builder builder) {
        priority = Builder.getPriority(builder);
        type = Builder.getType(builder);
        title = Builder.getTitle(builder);
        message = Builder.getMessage(builder);
        confirmText = Builder.getConfirmText(builder);
        cancelText = Builder.getCancelText(builder);
        subtitle = Builder.getSubtitle(builder);
        cancelable = Builder.isCancelable(builder);
    }

    @Override
    public int compareTo(MultiAlertViewConfiguration multiAlertViewConfiguration) {
        // Arguments are swapped so a higher priority sorts first; with priorities 5 and 2, the 5
        // comes before the 2 in a sorted list or a priority queue.
        return Integer.compare(multiAlertViewConfiguration.getPriority(), getPriority());
    }

    public static class Builder {
        public int priority;

        public int type;

        public String title;

        public String message;

        public String confirmText;

        public String cancelText;

        /**
         * Defaults to an empty string, so an alert built without a subtitle has "" rather than
         * null; the other text fields stay null unless set.
         */
        public String subtitle = "";

        /**
         * Alerts cannot be cancelled unless the caller turns this on.
         */
        public boolean cancelable = false;

        public Builder() {
        }

        /**
         * Get priority
         *
         * @param builder builder
         * @return Int
         */
        public static int getPriority(Builder builder) {
            return builder.priority;
        }

        /**
         * Get type
         *
         * @param builder builder
         * @return Int
         */
        public static int getType(Builder builder) {
            return builder.type;
        }

        /**
         * Get title
         *
         * @param builder builder
         * @return String
         */
        public static String getTitle(Builder builder) {
            return builder.title;
        }

        /**
         * Get message
         *
         * @param builder builder
         * @return String
         */
        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public static String getConfirmText(Builder builder) {
            return builder.confirmText;
        }

        /**
         * Get cancelText
         *
         * @param builder builder
         * @return String
         */
        public static String getCancelText(Builder builder) {
            return builder.cancelText;
        }

        public static String getSubtitle(Builder builder) {
            return builder.subtitle;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        /**
         * Each call makes a new configuration from the builder's current values, so one builder
         * can produce several alerts.
         */
        public MultiAlertViewConfiguration build() {
            return new MultiAlertViewConfiguration(this);
        }

        /**
         * Set subtitle
         *
         * @param subtitle subtitle
         * @return this builder
         */
        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * Set priority
         *
         * @param priority priority
         * @return this builder
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Set type
         *
         * @param type type
         * @return this builder
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Set title
         *
         * @param title title
         * @return this builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set cancel text
         *
         * @param cancelText cancel text
         * @return this builder
         */
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Set message
         *
         * @param message message
         * @return this builder
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }
    }

    /**
     * Get priority
     *
     * @return Int
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Get type
     *
     * @return Int
     */
    public int getType() {
        return type;
    }

    /**
     * Get title
     *
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * Equal when the priorities are equal.
     *
     * @param object other object
     * @return boolean
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MultiAlertViewConfiguration)) {
            return false;
        }
        MultiAlertViewConfiguration that = (MultiAlertViewConfiguration) object;
        // Only priority is compared, so two alerts with different titles but the same priority are
        // equal, and a set or map keeps just one of them. This matches compareTo returning 0.
        return getPriority() == that.getPriority();
    }

    /**
     * Get cancel text.
     *
     * @return String
     **/
    public String getCancelText() {
        return cancelText;
    }

    /**
     * Get message.
     *
     * @return String
     **/
    public String getMessage() {
        return message;
    }

    /**
     * Get confirm text.
     *
     * @return String
     **/
    public String getConfirmText() {
        return confirmText;
    }

    /**
     * Hash code.
     *
     * @return Int
     **/
    @Override
    public int hashCode() {
        // Hashes priority alone to stay consistent with equals.
        return Objects.hash(getPriority());
    }
}
