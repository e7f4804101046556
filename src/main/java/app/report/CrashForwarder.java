/*
 * Sends each uncaught exception to the crash handler of the holder's current reporter, with this
 * instance's tag; calls on one instance run one at a time.
 */
package app.report;

public final class CrashForwarder implements Thread.UncaughtExceptionHandler {
    public final ReporterHolder reporter;
    public final String tag;

    public CrashForwarder(ReporterHolder reporter, String tag) {
        this.reporter = reporter;
        this.tag = tag;
    }

    @Override
    public final synchronized void uncaughtException(Thread thread, Throwable throwable) {
        this.reporter.getReporter().crashHandler.handle(throwable, this.tag);
    }
}
