/*
 * Handles incoming push broadcasts on a new thread by running a DeferredTask with the message and
 * a latch. The broadcast is held open until that latch is released.
 */
package messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.twa.bridge.DeferredTask;

import java.util.concurrent.CountDownLatch;

/** Acknowledges each push message off the main thread and finishes once that is done. */
public final class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns, so the work can finish on the
        // new thread. Finish is called once the latch opens, or once the wait is interrupted.
        PendingResult pendingResult = goAsync();
        new Thread(() -> {
            // The latch starts at 1 and is handed to the task; the thread waits until the task's
            // work counts it down.
            CountDownLatch latch = new CountDownLatch(1);
            new DeferredTask(context, new ReceivedMessage(intent), latch).run();
            try {
                latch.await();
            } catch (InterruptedException ignored) {
                // the broadcast still finishes
            }
            pendingResult.finish();
        }).start();
    }
}
