// Stand-in for the Fetch2 download library (com.tonyodev.fetch2core, not served): the result
// callback that Fetch.enqueue takes.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
