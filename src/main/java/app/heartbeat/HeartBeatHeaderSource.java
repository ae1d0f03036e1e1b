/*
 * Provides the heartbeat header as an AsyncResult that completes later with it.
 */
package app.heartbeat;

import tasks.AsyncResult;

public interface HeartBeatHeaderSource {
    AsyncResult getHeartBeatHeader();
}
