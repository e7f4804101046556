package com.google.android.gms.internal.measurement;

/**
 * The measurement flags in force (the app's own placeholder in a gms package; E2_2.b.a() gives
 * it).
 */
public final class H2_2 {
}
