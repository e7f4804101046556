package logging;

/**
 * The same log as Logger, under the name the eKey observers use.
 */
public final class BleLog extends Logger {
}
