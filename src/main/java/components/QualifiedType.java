/*
 * Pairs a type with an optional qualifier class to form a lookup key; two keys are equal when both
 * parts match.
 */
package components;

import java.util.Objects;

public final class QualifiedType {
    public final Class qualifier;
    public final Class type;

    public QualifiedType(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    // An unqualified type has a null qualifier.
    public static QualifiedType of(Class type) {
        return new QualifiedType(null, type);
    }

    @Override
    public boolean equals(Object o) {
        // The qualifier is compared null-safely. The type is dereferenced, so it must not be null
        // when equals is called.
        return o instanceof QualifiedType && Objects.equals(this.qualifier, ((QualifiedType) o).qualifier) && this.type.equals(((QualifiedType) o).type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.qualifier, this.type);
    }
}
