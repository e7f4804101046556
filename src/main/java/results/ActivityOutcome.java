package results;

/**
 * What a BLE door-reader command came back with (MultiTypeCallback kind 21 hands it to the
 * connection manager).
 */
public final class ActivityOutcome {
}
