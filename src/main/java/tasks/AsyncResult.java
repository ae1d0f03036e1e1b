/*
 * Holds a one-shot result together with the listeners waiting for it. complete stores the value
 * and then runs the queued notifications outside the lock. addCompletionListener either queues a
 * notification or, once the result is complete, runs it at once. Each listener is handed to its
 * own executor, so it runs wherever that executor puts it.
 */
package tasks;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * A value that arrives later. It completes once; listeners added before that wait for it, and
 * listeners added after it are called at once.
 */
public final class AsyncResult {
    public final ArrayList<Runnable> waiting = new ArrayList<>();
    public boolean complete;
    public Object value;

    public void complete(Object result) {
        ArrayList<Runnable> ready;
        synchronized (this) {
            // A second completion is ignored, so listeners only ever see the first value.
            if (this.complete) {
                return;
            }
            this.value = result;
            this.complete = true;
            // The waiting list is copied and cleared under the lock and then run outside it. That
            // way a listener which adds another listener neither changes the list mid-iteration
            // nor holds other threads on the lock.
            ready = new ArrayList<>(this.waiting);
            this.waiting.clear();
        }
        for (Runnable runnable : ready) {
            runnable.run();
        }
    }

    public void addCompletionListener(Executor executor, ResultListener listener) {
        // The value is read only when the notification runs, which always happens after complete
        // has set it.
        Runnable notify = () -> executor.execute(() -> listener.onResult(this.value));
        synchronized (this) {
            if (!this.complete) {
                this.waiting.add(notify);
                return;
            }
        }
        // This runs outside the lock, so a listener added after completion goes to its executor
        // straight away on the caller's thread.
        notify.run();
    }
}
