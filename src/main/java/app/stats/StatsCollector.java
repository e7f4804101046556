package app.stats;

/**
 * Collects figures and hands them on when flushed (TaskRunnable kind 2 flushes one).
 */
public interface StatsCollector {
    void flush();
}
