/*
 * Runs each task at once on the calling thread, through a single enum instance.
 */
package messaging;

import java.util.concurrent.Executor;

public enum ImmediateExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
