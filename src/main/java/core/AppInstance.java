/*
 * Provides the persistence key string for one app instance.
 */
package core;

public interface AppInstance {
    String getPersistenceKey();
}
