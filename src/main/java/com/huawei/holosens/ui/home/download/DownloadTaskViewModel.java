/*
 * Holds UI state for the download task screen: LiveData for a busy flag, one shared check-all
 * status object and the task list, plus per-key counts and an active-key set rebuilt from a task
 * list. refreshTaskStats must run before getTaskCount or isTaskActive can return anything but zero
 * or false.
 */
package com.huawei.holosens.ui.home.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadTaskViewModel extends BaseViewModel {
    public final MutableLiveData<Boolean> busyStatus = new MutableLiveData<>();

    public final MutableLiveData<CheckAllStatus> checkAllStatus = new MutableLiveData<>(new CheckAllStatus());

    public final MutableLiveData<List<DownloadTask>> taskList = new MutableLiveData<>();

    /**
     * Keyed by each task's device channel path; null until the first refreshTaskStats.
     */
    public Map<String, Integer> taskCounts;
    public Set<String> activeTaskKeys;

    /**
     * Rebuilds both lookups from scratch and reuses the existing containers; a null list just
     * clears them. For paths A, A, B it gives counts {A=2, B=1}, and A joins activeTaskKeys if
     * either A task passes isStatusThree.
     */
    public void refreshTaskStats(@Nullable List<DownloadTask> tasks) {
        if (tasks == null) {
            tasks = Collections.emptyList();
        }
        if (null == taskCounts) {
            taskCounts = new HashMap<>(tasks.size());
        } else {
            taskCounts.clear();
        }

        if (null == activeTaskKeys) {
            activeTaskKeys = new HashSet<>();
        } else {
            activeTaskKeys.clear();
        }

        for (DownloadTask task : tasks) {
            Integer count = taskCounts.get(task.getDeviceChannelPath());
            taskCounts.put(task.getDeviceChannelPath(), (count == null) ? 1 : count + 1);
            if (DownloadStatus.isStatusThree(task)) {
                activeTaskKeys.add(task.getDeviceChannelPath());
            }
        }
    }

    public LiveData<CheckAllStatus> getCheckAllStatus() {
        return checkAllStatus;
    }

    /**
     * Returns 0 for an empty key, before any refresh, or for a key missing from the last list.
     */
    public int getTaskCount(String key) {
        if (TextUtils.isEmpty(key) || ArrayUtil.isMapEmpty(taskCounts)) {
            return 0;
        }
        Integer count = taskCounts.get(key);
        return (count == null) ? 0 : count;
    }

    public LiveData<List<DownloadTask>> getTaskList() {
        return taskList;
    }

    public LiveData<Boolean> getBusyStatus() {
        return busyStatus;
    }

    public boolean isTaskActive(String key) {
        if (TextUtils.isEmpty(key) || ArrayUtil.isCollectionEmpty(activeTaskKeys)) {
            return false;
        }
        return activeTaskKeys.contains(key);
    }

    public boolean trySetCheckAll(boolean checked) {
        return checkAllStatus.getValue() != null && checkAllStatus.getValue().isAllChecked(checked);
    }


    public boolean isBusy() {
        return Boolean.TRUE.equals(busyStatus.getValue());
    }

    public void clearCheckAll() {
        CheckAllStatus status = checkAllStatus.getValue();
        if (status != null) {
            status.reset();
        }
    }

    /**
     * The status object is changed in place, so observers hear of it only when needPost re-sets
     * it; setValue must be called on the main thread.
     */
    public void updateCheckAll(boolean isCurrentFragment, boolean checked, boolean needPost) {
        CheckAllStatus status = checkAllStatus.getValue();
        if (status == null) {
            return;
        }
        status.setChecked(isCurrentFragment, checked);
        if (needPost) {
            checkAllStatus.setValue(status);
        }
    }

    public void setBusy(boolean busy) {
        busyStatus.setValue(busy);
    }

    /**
     * postValue may be called from any thread; observers get the value later on the main thread,
     * and only the latest of several quick posts.
     */
    public void postTaskList(@Nullable List<DownloadTask> tasks) {
        taskList.postValue(tasks);
    }
}
