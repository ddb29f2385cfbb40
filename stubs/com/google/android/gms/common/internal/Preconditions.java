// Stand-in for Play services' Preconditions.
package com.google.android.gms.common.internal;

import java.util.Objects;

public final class Preconditions {
    public static <T> T checkNotNull(T t) { return Objects.requireNonNull(t); }
    public static <T> T checkNotNull(T t, Object message) { return Objects.requireNonNull(t, String.valueOf(message)); }
}
