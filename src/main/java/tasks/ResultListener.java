/*
 * Receives a completed AsyncResult's value through a single callback method.
 */
package tasks;

public interface ResultListener {
    void onResult(Object result);
}
