/*
 * Runnable that takes one sample from its Sampler, stamped with the current wall-clock time, and
 * queues it on that Sampler; null samples are dropped.
 */
package com.huawei.agconnect.apms;

public class PollTask implements Runnable {
    public final Sampler owner;

    public PollTask(Sampler poller) {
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
