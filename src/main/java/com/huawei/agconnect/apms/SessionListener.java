/*
 * Callback through which each new Session is handed to its receiver.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.util.Session;

public interface SessionListener {

    void addNewSession(Session session);
}
