package com.huawei.agconnect.apms;

/**
 * Task that forwards its execution to the owner it was created with.
 *
 */
public class DelegatingTask implements Task {

    public final TaskOwner delegate;

    public DelegatingTask(TaskOwner delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute() {
        delegate.runTask();
    }
}
