package com.huawei.hmf.tasks;

/**
 * Stand-in for the maker's task library (com.huawei.hmf.tasks): called with a task's result.
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
