/*
 * Asks for a heartbeat to be sent, with no arguments and no result.
 */
package app.heartbeat;

public interface HeartBeatTrigger {
    void sendHeartBeat();
}
