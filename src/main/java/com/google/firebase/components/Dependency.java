/*
 * Immutable value naming a class that a component depends on, with required and direct flags
 * stored as ints and read back as booleans.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

public final class Dependency {

    /** Marks a required dependency. */
    private static final int REQUIRED = 1;
    private final Class<?> anInterface;
    /**
     * Only the value REQUIRED reads as required; any other value means optional.
     */
    private final int required;
    private final int direct;

    private Dependency(Class<?> anInterface, int required, int direct) {
        // A null class fails here with the given message.
        this.anInterface = Preconditions.checkNotNull(anInterface, "Null dependency anInterface.");
        this.required = required;
        this.direct = direct;
    }

    /** Creates a dependency on the given class (required, direct). */
    public static Dependency of(Class<?> anInterface) {
        // Built with direct=0, which isDirect treats as direct.
        return new Dependency(anInterface, REQUIRED, 0);
    }


    /** The anInterface this dependency is required on. */
    public final Class<?> getAnInterface() {
        return anInterface;
    }

    public final boolean isRequired() {
        return required == REQUIRED;
    }

    public final boolean isDirect() {
        return direct == 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Dependency) {
            Dependency other = (Dependency) obj;
            // Class objects are compared by reference, and both int flags must match exactly.
            return this.anInterface == other.anInterface
                    && this.required == other.required
                    && this.direct == other.direct;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with XOR and then multiplied by 1000003, wrapping on int
        // overflow; for of(X) this is ((h ^ 1000003) * 1000003 ^ 1) * 1000003 ^ 0, where h is the
        // class hash.
        return ((anInterface.hashCode() ^ 1000003) * 1000003 ^ required) * 1000003 ^ direct;
    }

    @Override
    public final String toString() {
        // Prints the flags as booleans, e.g. Dependency{anInterface=class com.x.Foo,
        // required=true, direct=true}.
        return new StringBuilder("Dependency{anInterface=")
                .append(anInterface)
                .append(", required=")
                .append(required == REQUIRED)
                .append(", direct=")
                .append(direct == 0)
                .append("}")
                .toString();
    }
}
