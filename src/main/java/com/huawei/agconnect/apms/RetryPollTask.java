/*
 * Runnable that takes one sample from its Sampler, stamped with the current wall-clock time, and
 * queues it there; a null sample is dropped.
 */
package com.huawei.agconnect.apms;

public class RetryPollTask implements Runnable {
    public final Sampler owner;

    public RetryPollTask(Sampler poller) {
        owner = poller;
    }

    @Override
    public void run() {
        long nowInMs = System.currentTimeMillis();
        Sample record = Sampler.takeSample(this.owner, nowInMs);
        if (record != null) {
            this.owner.samples.offer(record);
        }
    }
}
