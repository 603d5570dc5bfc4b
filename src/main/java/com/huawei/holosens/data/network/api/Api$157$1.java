/*
 * Runnable that carries the callback's captured file and subject plus one successful response, so
 * that updateDeliverRecords runs on a pool thread instead of the emitting thread.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.data.network.request.ResponseData;

class Api$157$1 implements Runnable {
    public final Api$157 outer;
    public final ResponseData data;

    @Override // java.lang.Runnable
    public void run() {
        this.outer.api.updateDeliverRecords(this.outer.file, this.data, this.outer.subject);
    }

    public Api$157$1(Api$157 outer, ResponseData data) {
        this.outer = outer;
        this.data = data;
    }
}
