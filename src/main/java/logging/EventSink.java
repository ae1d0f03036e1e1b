/*
 * Takes logged events by integer code, and then a signal that logging has finished.
 */
package logging;

import java.io.Serializable;

public interface EventSink {
    void logEvent(int code, Serializable event);

    void onFinished();
}
