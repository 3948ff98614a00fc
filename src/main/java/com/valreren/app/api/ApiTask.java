/*
 * Runs one API call as a task: execute() first moves to the main thread, marks the start and tells
 * the listener, then hands runInBackground() to a shared pool. runInBackground() turns the outcome
 * of doAction() into either a result or an ApiException, posts bus events for a captive Wi-Fi or
 * an unreachable server, and moves back to the main thread to finish. There it sets progress to
 * 100, calls onTaskFinished and then markEnded(), which lets ManagerTask start the next queued
 * task. getContent() is the helper subclasses use to unwrap the status/content envelope of a
 * response.
 */
package com.valreren.app.api;

import android.os.Handler;
import android.os.Looper;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.ApiGardenWalletException;
import com.valreren.app.api.exception.FailConnectException;
import com.valreren.app.api.exception.NoConnectionException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.task.BaseTask;
import com.valreren.app.event.CheckWallGardenEvent;
import com.valreren.app.event.FailApiConnectEvent;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One API call: execute() runs doAction() on a background thread. The listener (may be null) is
 * told on the main thread: onTaskStarted() before, setProgress/setMessage while running and
 * onTaskFinished(getAction(), result, exception) after. An IOException reaches the listener as a
 * FailConnectException, or as a NoConnectionException when the device is offline.
 */
public abstract class ApiTask extends BaseTask {

    /**
     * A cached pool creates threads on demand and reuses idle ones, so tasks never wait behind
     * each other here. The threads are daemons, so they do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ApiTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Read once, when the task is built, from the singleton.
     */
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();
    private final ApiTaskListener apiTaskListener;

    public ApiTask(ApiTaskListener apiTaskListener) {
        this.apiTaskListener = apiTaskListener;
    }

    protected abstract Integer getAction();

    protected abstract Object doAction() throws ApiException, IOException;

    @Override
    public void execute() {
        // onTaskStarted is always made on the main thread, even when execute() is called from
        // another thread; on the main thread this runs at once.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                markStarted();
                if (apiTaskListener != null) {
                    apiTaskListener.onTaskStarted();
                }
                // Work leaves the main thread only after onTaskStarted, so the listener hears of
                // the start before any progress or result.
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        runInBackground();
                    }
                });
            }
        });
    }

    private void runInBackground() {
        Object result = null;
        ApiException exception = null;
        try {
            result = doAction();
        } catch (ApiException e) {
            exception = e;
            // The listener still gets this exception; the bus event is sent in addition.
            if (e instanceof ApiGardenWalletException) {
                ValrerenApplication.bus.post(new CheckWallGardenEvent());
            }
        } catch (IOException e) {
            exception = connectionException(e);
        } catch (final RuntimeException | Error e) {
            // Like an AsyncTask, a programming error crashes on the main thread instead of being
            // reported to the listener.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // This path returns before the finishing runnable, so neither onTaskFinished
                    // nor markEnded() runs for the task.
                    throw new RuntimeException("An error occurred while executing " + getTaskName(), e);
                }
            });
            return;
        }

        // Final copies are needed for the anonymous Runnable to capture them.
        final Object finalResult = result;
        final ApiException finalException = exception;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Set to 100 whatever setProgress last reported, failures included.
                progress = 100;
                if (apiTaskListener != null) {
                    apiTaskListener.onTaskFinished(getAction(), finalResult, finalException);
                }
                // Called after the listener, so the next queued task starts only once this result
                // has been handled.
                markEnded();
            }
        });
    }

    private ApiException connectionException(IOException e) {
        e.printStackTrace();
        // Being offline gives a NoConnectionException with no bus event; only an online failure is
        // broadcast.
        if (!Tools.existConnection(valrerenContext.getContext())) {
            return new NoConnectionException(e);
        }
        // The message names the task, for example "AppsTask: " followed by the IOException's
        // message.
        ValrerenApplication.bus.post(new FailApiConnectEvent(getTaskName() + ": " + e.getMessage()));
        return new FailConnectException(e);
    }

    /**
     * Reports progress as (total, current), e.g. (100, 1).
     */
    protected void setProgress(final int totalItems, final int actualItem) {
        // Integer percent, stored at once on the calling thread: (3, 1) gives 33. A total of 0 or
        // less gives 0 and avoids a division by zero.
        progress = totalItems > 0 ? actualItem * 100 / totalItems : 0;
        if (apiTaskListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    apiTaskListener.setProgress(totalItems, actualItem);
                }
            });
        }
    }

    protected void setMessage(final String message) {
        if (apiTaskListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    apiTaskListener.setMessage(message);
                }
            });
        }
    }

    /**
     * Returns the "content" of a response shaped {"status": {"code": 200, "message": ...},
     * "content": ...}. Another status code becomes an ApiException carrying the server's message,
     * which is then meant for the user.
     */
    protected static JsonElement getContent(String body) throws ApiException {
        JsonObject response;
        try {
            response = new Gson().fromJson(body, JsonObject.class);
        } catch (JsonParseException e) {
            throw new ApiException(e);
        }
        if (response == null) {
            throw new ApiException("empty response");
        }
        JsonObject status = response.getAsJsonObject("status");
        JsonElement code = status != null ? status.get("code") : null;
        // A missing status or code counts as failure. For code 404 with message "Not found" the
        // exception carries "Not found" and mustAlertUser() is true; with no message it becomes
        // "status 404", or "status null" when the code is absent.
        if (code == null || code.getAsInt() != 200) {
            JsonElement message = status != null ? status.get("message") : null;
            if (message != null && !message.isJsonNull()) {
                throw new ApiException(message.getAsString(), true);
            }
            throw new ApiException("status " + code);
        }
        // Null when the response has no "content" key.
        return response.get("content");
    }

    private static void runOnMainThread(Runnable runnable) {
        // Posting from another thread goes through the main looper's queue, so callbacks arrive in
        // the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
