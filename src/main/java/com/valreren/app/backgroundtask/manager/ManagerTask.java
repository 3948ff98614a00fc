package com.valreren.app.backgroundtask.manager;

import com.valreren.app.backgroundtask.manager.task.BaseTask;

import java.util.LinkedList;

/**
 * FIFO queue of background tasks: launch() starts the first queued task when none is running,
 * and each task that ends starts the next one.
 */
public class ManagerTask {

    private final LinkedList<BaseTask> tasks = new LinkedList<BaseTask>();
    private BaseTask runningTask;

    public synchronized void addTask(BaseTask task) {
        tasks.add(task);
    }

    public synchronized void launch() {
        if (runningTask != null || tasks.isEmpty()) {
            return;
        }
        runningTask = tasks.removeFirst();
        runningTask.setOnEndListener(new Runnable() {
            @Override
            public void run() {
                synchronized (ManagerTask.this) {
                    runningTask = null;
                }
                launch();
            }
        });
        runningTask.execute();
    }

    public synchronized BaseTask getRunningTask() {
        return runningTask;
    }
}
