/*
 * Runs a three-step task across threads. execute calls onPreExecute at once, queues doInBackground
 * on one shared daemon thread, and posts the result to the main looper for onPostExecute. The ref
 * is looked up again before each step, so a collected ref stops the chain at the next step. All
 * subclasses share the executor, so a slow task delays every task queued after it.
 */
package app.scan.core.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A small AsyncTask: {@link #onPreExecute} runs on the caller's thread, {@link #doInBackground}
 * on a worker thread and {@link #onPostExecute} on the main looper. Tasks run one after another.
 * The task holds its ref weakly; once the ref is collected the remaining steps are skipped.
 *
 * @param <Ref>    the object the task works for
 * @param <Params> the type of the arguments passed to execute
 * @param <Result> the type of the background result
 */
public abstract class BaseAsyncTask<Ref, Params, Result> {

    /**
     * A single shared thread runs the tasks of all subclasses in the order they were submitted.
     * Because it is a daemon thread, it does not keep the JVM alive.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BaseAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    private final WeakReference<Ref> reference;

    public BaseAsyncTask(@NonNull Ref ref) {
        this.reference = new WeakReference<>(ref);
    }

    protected void onPreExecute(@NonNull Ref ref) {
    }

    protected abstract Result doInBackground(@NonNull Ref ref, Params... params);

    protected void onPostExecute(@NonNull Ref ref, Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        Ref ref = reference.get();
        if (ref == null) {
            return;
        }
        onPreExecute(ref);
        // The Handler is bound to the main looper, not to the caller's looper, so onPostExecute
        // runs on the main thread even when execute is called from a worker.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Ref workRef = reference.get();
            if (workRef == null) {
                return;
            }
            // If doInBackground throws, this runnable ends and onPostExecute is never posted.
            final Result result = doInBackground(workRef, params);
            mainHandler.post(() -> {
                Ref postRef = reference.get();
                if (postRef != null) {
                    onPostExecute(postRef, result);
                }
            });
        });
    }
}
