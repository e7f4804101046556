/*
 * Stand-in for com.tonyodev.fetch2core.Func of the Fetch2 download manager, which no registry
 * serves: the callback a download request answers with its result.
 */
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
