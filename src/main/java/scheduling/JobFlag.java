/*
 * Conditions that a scheduled job can require; device idle is the only one defined.
 */
package scheduling;

public enum JobFlag {
    DEVICE_IDLE
}
