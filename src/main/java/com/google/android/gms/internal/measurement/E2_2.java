package com.google.android.gms.internal.measurement;

/**
 * Supplies the measurement flags: b is the shared supplier, a() its flags.
 */
public final class E2_2 {
    public static final E2_2 b = new E2_2(new H2_2());
    private final H2_2 flags;

    private E2_2(H2_2 flags) {
        this.flags = flags;
    }

    public Object a() {
        return flags;
    }
}
