package com.huawei.holosens.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.home.adapter.TaskStatus;
import com.huawei.holosens.ui.home.data.TaskHandleRepository;
import com.huawei.holosens.ui.home.data.model.TaskCount;
import com.huawei.holosens.ui.home.data.model.ToggleMessage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * The alarm tasks of a chat, split by state (unhandled, handling, handled): the list of the state
 * shown, the number of tasks, and moving tasks to another state or dropping them.
 */
public class TaskHandleViewModel extends BaseViewModel {
    private final TaskHandleRepository repository;

    private final MutableLiveData<List<ToggleMessage>> curList = new MutableLiveData<>();

    private final MutableLiveData<TaskCount> taskCount = new MutableLiveData<>();

    private final Map<TaskStatus, List<ToggleMessage>> tasksByStatus = new EnumMap<>(TaskStatus.class);

    private TaskStatus curStatus = TaskStatus.UNHANDLED;

    public TaskHandleViewModel(TaskHandleRepository repository) {
        this.repository = repository;
        for (TaskStatus status : TaskStatus.values()) {
            tasksByStatus.put(status, new ArrayList<>());
        }
    }

    public LiveData<List<ToggleMessage>> getCurList() {
        return curList;
    }

    public LiveData<TaskCount> getTaskCount() {
        return taskCount;
    }

    /**
     * Loads the tasks of the channels; when time names a task's alarm, the count carries that
     * task's state, so the screen opens on it.
     */
    public void requestTasks(List<String> deviceIds, int type, String time) {
        repository.queryTasks(deviceIds).subscribe(new Action1<List<Message>>() {
            @Override
            public void call(List<Message> messages) {
                TaskStatus opened = null;
                for (List<ToggleMessage> list : tasksByStatus.values()) {
                    list.clear();
                }
                for (Message message : messages) {
                    TaskStatus status = TaskStatus.getStatus(message.getTaskState());
                    tasksByStatus.get(status).add(new ToggleMessage(message, false));
                    if (time != null && !time.isEmpty() && time.equals(message.getTime())) {
                        opened = status;
                    }
                }
                taskCount.postValue(new TaskCount(messages.size(), opened));
                curList.postValue(new ArrayList<>(tasksByStatus.get(curStatus)));
            }
        });
    }

    public void setCurStatus(TaskStatus status) {
        curStatus = status;
        curList.setValue(new ArrayList<>(tasksByStatus.get(status)));
    }

    /**
     * Moves the tasks from one state to another and keeps the change.
     */
    public void handleTask(List<ToggleMessage> tasks, TaskStatus from, TaskStatus to) {
        List<Message> changed = new ArrayList<>();
        for (ToggleMessage task : tasks) {
            task.setValue(false);
            task.getKey().setTaskState(to.getValue());
            changed.add(task.getKey());
            tasksByStatus.get(from).remove(task);
            tasksByStatus.get(to).add(task);
        }
        repository.updateTasks(changed);
        curList.setValue(new ArrayList<>(tasksByStatus.get(curStatus)));
    }

    /**
     * Turns the alarms back into plain messages.
     */
    public void cancelTask(List<ToggleMessage> tasks) {
        List<Message> changed = new ArrayList<>();
        for (ToggleMessage task : tasks) {
            task.getKey().setTask(false);
            task.getKey().setTaskState(TaskStatus.UNHANDLED.getValue());
            changed.add(task.getKey());
            tasksByStatus.get(curStatus).remove(task);
        }
        repository.updateTasks(changed);
        int total = 0;
        for (List<ToggleMessage> list : tasksByStatus.values()) {
            total += list.size();
        }
        taskCount.setValue(new TaskCount(total, null));
        curList.setValue(new ArrayList<>(tasksByStatus.get(curStatus)));
    }

    /**
     * The numbers of unhandled, handling and handled tasks, as "unhandled,handling,handled".
     */
    public String getTaskSummary() {
        return tasksByStatus.get(TaskStatus.UNHANDLED).size() + ","
                + tasksByStatus.get(TaskStatus.HANDLING).size() + ","
                + tasksByStatus.get(TaskStatus.HANDLED).size();
    }
}
