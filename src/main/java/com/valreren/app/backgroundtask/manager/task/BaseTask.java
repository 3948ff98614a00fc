package com.valreren.app.backgroundtask.manager.task;

/**
 * A unit of background work that ManagerTask runs. execute() starts it; the subclass calls
 * markEnded() on the main thread once the task is over, so the manager can start the next one.
 */
public abstract class BaseTask {

    /**
     * 0..100
     */
    protected volatile int progress = 0;
    private long startTime = System.currentTimeMillis();
    private Runnable onEndListener;

    public abstract void execute();

    public int getProgress() {
        return progress;
    }

    public String getTaskName() {
        String name = getClass().getSimpleName();
        // Anonymous tasks have no simple name.
        return name.isEmpty() ? getClass().getName() : name;
    }

    /**
     * @return seconds since the task started
     */
    public long currentTimeSeconds() {
        return (System.currentTimeMillis() - startTime) / 1000;
    }

    protected void markStarted() {
        startTime = System.currentTimeMillis();
    }

    protected void markEnded() {
        if (onEndListener != null) {
            onEndListener.run();
        }
    }

    public void setOnEndListener(Runnable onEndListener) {
        this.onEndListener = onEndListener;
    }
}
