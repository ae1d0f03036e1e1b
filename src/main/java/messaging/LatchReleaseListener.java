/*
 * Counts a latch down once for each result it receives, ignoring the value, so that a waiting
 * thread can go on.
 */
package messaging;

import java.util.concurrent.CountDownLatch;

import tasks.ResultListener;

public final class LatchReleaseListener implements ResultListener {
    public final CountDownLatch latch;

    public LatchReleaseListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onResult(Object result) {
        this.latch.countDown();
    }
}
