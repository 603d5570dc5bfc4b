/*
 * Answers IElementConfig queries by delegating them. The event-disabled and instance-event checks
 * go to the injected EventFilter, while the analytics flag, debug mode and element rules come from
 * the ConfigManager singleton's config and its Context.
 */
package com.huawei.hms.analytics;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.analytics.framework.config.IElementConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ElementConfigAdapter implements IElementConfig {
    private final EventFilter eventFilter;

    public ElementConfigAdapter(EventFilter eventFilter) {
        this.eventFilter = eventFilter;
    }

    @Override
    public final ArrayList<JSONObject> buildEventParams(String p0, Bundle p1) {
        // Each call wraps the id and Bundle in a new EventData and returns its events list, so
        // this adapter caches nothing between calls.
        return (new EventData(p0, p1)).events;
    }

    @Override
    public final boolean checkAnalyticsEnabled() {
        return ConfigManager.getInstance().config.analyticsEnabled;
    }

    @Override
    public final boolean checkDisableEvent(String eventId) {
        return this.eventFilter.isEventDisabled(eventId);
    }

    @Override
    public final boolean checkInstanceEvents(String eventName) {
        return this.eventFilter.isInstanceEvent(eventName);
    }

    @Override
    public final boolean debugModeEnabled() {
        Context context = ConfigManager.getInstance().config.context;
        return NetworkUtil2.isDebugMode(context);
    }

    @Override
    public final String getElementRules() {
        Context context = ConfigManager.getInstance().config.context;
        return RulesLoader.loadRules(context);
    }
}
