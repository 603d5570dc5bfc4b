package com.huawei.hmf.tasks;

/**
 * Stand-in for the maker's task library (com.huawei.hmf.tasks.TaskCompletionSource): completes
 * its task once, with a result or an exception.
 */
public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
