/*
 * Work that returns a value when called, or throws any exception.
 */
package async;

public interface AsyncCall {
    Object call() throws Exception;
}
