package com.huawei.hms.framework.network.restclient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's REST client headers (com.huawei.hms.framework.network.restclient
 * .Headers): an ordered list of name and value pairs, changed through its builder.
 */
public final class Headers {
    private final List<String[]> entries;

    private Headers(List<String[]> entries) {
        this.entries = entries;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.entries.addAll(entries);
        return builder;
    }

    public static final class Builder {
        private final List<String[]> entries = new ArrayList<>();

        /** Adds a value beside those the name already has. */
        public Builder add(String name, String value) {
            entries.add(new String[] {name, value});
            return this;
        }

        /** Replaces every value of the name with this one. */
        public Builder set(String name, String value) {
            entries.removeIf(entry -> entry[0].equalsIgnoreCase(name));
            return add(name, value);
        }

        public Headers build() {
            return new Headers(new ArrayList<>(entries));
        }
    }
}
