/*
 * Supplies a current time reading as a long, through one method.
 */
package time;

public interface Clock {
    long getElapsedRealtime();
}
