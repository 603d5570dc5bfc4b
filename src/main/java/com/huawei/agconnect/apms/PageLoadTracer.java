/*
 * Extends the page trace so that finishing it queues a PageLoadEvent, built from the page name and
 * the load info returned by the parent class, onto EventHub from the agent executor, and returns
 * that info unchanged. A null result from the parent queues nothing.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.collect.model.event.interaction.PageLoadEvent;

/**
 * Intercept the page loading results, and then add the event to EventHub.
 *
 */
public class PageLoadTracer extends PageTrace {
    public String pageName;

    @Override
    public PageLoadInfo finish() {
        final PageLoadInfo pageLoadInfo = super.finish();
        if (null == pageLoadInfo) {
            return null;
        }
        Agent.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PageLoadEvent pageLoadEvent = new PageLoadEvent(pageName, pageLoadInfo);
                EventHub.events.add(pageLoadEvent);
            }
        });
        return pageLoadInfo;
    }

    @Override
    public void startTrace(String key, String tag) {
        super.startTrace(key, tag);
        // The key from the latest startTrace becomes the page name read by the event built in
        // finish.
        this.pageName = key;
    }
}
