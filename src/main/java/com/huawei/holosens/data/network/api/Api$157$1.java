package com.huawei.holosens.data.network.api;

import com.huawei.holosens.data.network.request.ResponseData;

/**
 * Runs the deliver-record update off the calling thread. The file and subject come from the outer
 * Api$157 callback.
 */
class Api$157$1 implements Runnable {
    public final Api$157 this$1;
    public final ResponseData val$data;

    @Override // java.lang.Runnable
    public void run() {
        // The update receives the subject so it can emit the result itself; this runnable emits
        // nothing.
        this.this$1.this$0.updateDeliverRecords(this.this$1.val$file, this.val$data, this.this$1.val$subject);
    }

    public Api$157$1(Api$157 this$1, ResponseData data) {
        this.this$1 = this$1;
        this.val$data = data;
    }
}
