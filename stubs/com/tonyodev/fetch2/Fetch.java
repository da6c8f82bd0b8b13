// Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served): the downloader. The
// replacement downloads each enqueued request over HTTP (HttpURLConnection) on a worker thread into
// its file, and reports queueing, progress, completion and errors to the listeners on the main
// thread.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

public interface Fetch {
    String getNamespace();

    boolean isClosed();

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    /** func gets the request once it is queued; func2 gets the error when it can't be. */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    void close();

    final class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new HttpFetch(configuration);
        }
    }
}
