/*
 * Carries one result to an AsyncCallback and delivers it when run, on whatever thread runs it.
 */
package handler;

import async.AsyncCallback;

public final class CallbackRunnable implements Runnable {
    public final AsyncCallback callback;
    public final Object result;
    // 6 hands a background call's result back, the only mode in use
    public final int mode;

    public CallbackRunnable(AsyncCallback callback, Object result, int mode) {
        this.callback = callback;
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void run() {
        // mode is never read, so every mode delivers the result unchanged.
        this.callback.onResult(this.result);
    }
}
