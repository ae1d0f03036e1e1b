/*
 * Builds one component from the dependencies that a DependencyContainer provides.
 */
package components;

public interface ComponentCreator {
    Object create(DependencyContainer container);
}
