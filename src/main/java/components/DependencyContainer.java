/*
 * Looks up dependencies by class, by qualified type as a single value or a set, or lazily through
 * a ValueProvider.
 */
package components;

import inject.ValueProvider;

import java.util.Set;

/** Handed in by the component runtime that calls ComponentCreator.create. */
public interface DependencyContainer {
    Object get(Class type);

    Set getAll(QualifiedType type);

    ValueProvider getProvider(Class type);

    Object getQualified(QualifiedType type);
}
