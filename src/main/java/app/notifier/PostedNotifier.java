package app.notifier;

/**
 * A Notifier whose stop is posted to the main thread (TaskRunnable kind 19).
 */
public final class PostedNotifier extends Notifier {
}
