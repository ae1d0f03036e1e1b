/*
 * Returns an instance on request, through one getter that takes no arguments.
 */
package supply;

public interface InstanceSource {
    Object get();
}
