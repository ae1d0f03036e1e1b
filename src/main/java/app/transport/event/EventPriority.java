/*
 * Priority levels that key the per-priority settings held in JobSchedulingConfig.
 */
package app.transport.event;

public enum EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
