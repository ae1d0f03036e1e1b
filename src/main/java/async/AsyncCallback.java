/*
 * Receives the outcome of an AsyncCall after it has run.
 */
package async;

public interface AsyncCallback {
    // result is the call's value, or the Exception it threw
    void onResult(Object result);
}
