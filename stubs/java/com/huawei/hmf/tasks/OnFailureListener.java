package com.huawei.hmf.tasks;

/**
 * Stand-in for the maker's task library (com.huawei.hmf.tasks): called with a task's failure.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
