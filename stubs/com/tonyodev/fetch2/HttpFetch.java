// Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served): the working part of
// the replacement, behind Fetch.Impl.getInstance. One worker thread per instance downloads the
// requests in turn with HttpURLConnection; the listeners hear of each step on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class HttpFetch implements Fetch {
    private static final int TIMEOUT_MILLIS = 20_000;

    private final String namespace;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker;
    private volatile boolean closed;

    HttpFetch(FetchConfiguration configuration) {
        this.namespace = configuration.getNamespace();
        this.worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "fetch-" + namespace);
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        if (closed) {
            if (func2 != null) {
                main.post(() -> func2.call(Error.FETCH_ALREADY_CLOSED));
            }
            return this;
        }
        // The request's priority and network type are never read here, so requests run one at a
        // time in enqueue order over any network. Fetch2 orders its queue by priority and holds a
        // request until a network of its type is available.
        Info info = new Info(request);
        info.status = Status.QUEUED;
        Info queued = info.copy();
        main.post(() -> {
            for (FetchListener l : listeners) {
                l.onAdded(queued);
                // waitingOnNetwork is always false in this stub, whereas Fetch2 passes true while
                // a request is waiting for its network.
                l.onQueued(queued, false);
            }
            if (func != null) {
                func.call(request);
            }
        });
        worker.execute(() -> download(info));
        return this;
    }

    @Override
    public void close() {
        closed = true;
        worker.shutdownNow();
    }

    private void download(Info info) {
        long started = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(info.request.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            for (Map.Entry<String, String> h : info.request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                fail(info, Error.REQUEST_NOT_SUCCESSFUL, new IOException("HTTP " + code + " for " + info.request.getUrl()));
                return;
            }
            info.total = conn.getContentLengthLong();
            info.status = Status.DOWNLOADING;
            File file = new File(info.request.getFile());
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            int lastProgress = -2;
            // The file is opened fresh and rewritten from its first byte on every run. Fetch2 can
            // resume a partial file from where it stopped.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) >= 0) {
                    if (closed) {
                        return;
                    }
                    out.write(buf, 0, n);
                    info.downloaded += n;
                    int progress = info.getProgress();
                    // Progress is posted each time the whole percent changes, so the pace depends
                    // on chunk size and transfer speed. Fetch2 reports progress at a set time
                    // interval, two seconds by default.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long elapsed = Math.max(1, System.currentTimeMillis() - started);
                        long speed = info.downloaded * 1000 / elapsed;
                        long eta = info.total > 0 && speed > 0 ? (info.total - info.downloaded) * 1000 / speed : -1;
                        Info snapshot = info.copy();
                        main.post(() -> {
                            for (FetchListener l : listeners) {
                                l.onProgress(snapshot, eta, speed);
                            }
                        });
                    }
                }
            }
            if (info.total < 0) {
                info.total = info.downloaded;
            }
            info.status = Status.COMPLETED;
            Info done = info.copy();
            main.post(() -> {
                for (FetchListener l : listeners) {
                    l.onCompleted(done);
                }
            });
        } catch (UnknownHostException e) {
            fail(info, Error.UNKNOWN_HOST, e);
        } catch (SocketTimeoutException e) {
            fail(info, Error.CONNECTION_TIMED_OUT, e);
        } catch (IOException | RuntimeException e) {
            fail(info, Error.UNKNOWN, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(Info info, Error error, Throwable throwable) {
        info.status = Status.FAILED;
        info.error = error;
        Info failed = info.copy();
        main.post(() -> {
            for (FetchListener l : listeners) {
                l.onError(failed, error, throwable);
            }
        });
    }

    /** A download's state; the listeners get copies. */
    static final class Info implements Download {
        final Request request;
        Status status = Status.NONE;
        Error error = Error.NONE;
        long downloaded;
        long total = -1;

        Info(Request request) {
            this.request = request;
        }

        Info copy() {
            Info c = new Info(request);
            c.status = status;
            c.error = error;
            c.downloaded = downloaded;
            c.total = total;
            return c;
        }

        @Override
        public int getId() {
            return request.getId();
        }

        @Override
        public int getGroup() {
            return request.getGroupId();
        }

        @Override
        public String getUrl() {
            return request.getUrl();
        }

        @Override
        public String getFile() {
            return request.getFile();
        }

        @Override
        public Request getRequest() {
            return request;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public Error getError() {
            return error;
        }

        @Override
        public long getDownloaded() {
            return downloaded;
        }

        @Override
        public long getTotal() {
            return total;
        }

        @Override
        public int getProgress() {
            if (status == Status.COMPLETED) {
                return 100;
            }
            if (total <= 0) {
                return -1;
            }
            return (int) (downloaded * 100 / total);
        }
    }
}
