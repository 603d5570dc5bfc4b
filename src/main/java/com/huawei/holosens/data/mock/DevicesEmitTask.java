/*
 * Runnable that, when run, pushes every stored device into its subject through
 * MockService.emitDevices.
 */
package com.huawei.holosens.data.mock;

import rx.subjects.ReplaySubject;

class DevicesEmitTask implements Runnable {
    public ReplaySubject subject;

    @Override
    public void run() {
        MockService.emitDevices(subject);
    }
}
