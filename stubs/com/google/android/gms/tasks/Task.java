// Stand-in for Google Play services Tasks' Task: the result of an asynchronous call. Whoever runs
// the work completes it with setResult or setException; listeners run on the main looper, also when
// they are added after completion.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {

    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        // Play services throws RuntimeExecutionException for a failed task; here the failure comes
        // wrapped in IllegalStateException.
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /**
     * The activity is ignored: unlike Play services, the listener is not dropped when the activity
     * stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (!isSuccessful()) listener.onFailure(exception);
            }
        });
        return this;
    }

    /**
     * Play services completes a task through TaskCompletionSource; here the task itself is
     * completed.
     */
    public void setResult(T result) {
        finish(result, null);
    }

    public void setException(Exception exception) {
        finish(null, exception);
    }

    /** Runs the step on the main looper once the task is complete. */
    private void whenComplete(Runnable step) {
        synchronized (this) {
            if (!complete) {
                waiting.add(step);
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(step);
    }

    private void finish(T result, Exception exception) {
        List<Runnable> steps;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            this.complete = true;
            this.result = result;
            this.exception = exception;
            steps = new ArrayList<>(waiting);
            waiting.clear();
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) main.post(step);
    }
}
