package com.huawei.agconnect.core;

/**
 * Stand-in for the maker's app gallery connect service entry (com.huawei.agconnect.core.Service):
 * an interface, the class implementing it and whether one instance serves all callers.
 */
public final class Service {
    private final Class<?> type;
    private final Class<?> implementation;
    private final boolean singleton;

    private Service(Class<?> type, Class<?> implementation, boolean singleton) {
        this.type = type;
        this.implementation = implementation;
        this.singleton = singleton;
    }

    public static Builder builder(Class<?> type, Class<?> implementation) {
        return new Builder(type, implementation);
    }

    public static final class Builder {
        private final Class<?> type;
        private final Class<?> implementation;
        private boolean singleton;

        Builder(Class<?> type, Class<?> implementation) {
            this.type = type;
            this.implementation = implementation;
        }

        public Builder isSingleton(boolean singleton) {
            this.singleton = singleton;
            return this;
        }

        public Service build() {
            return new Service(type, implementation, singleton);
        }
    }
}
