/*
 * A Clock backed by wall time: it returns System.currentTimeMillis, not the time since boot.
 */
package clock;

import time.Clock;

public final class WallClock implements Clock {
    @Override
    public long getElapsedRealtime() {
        return System.currentTimeMillis();
    }
}
