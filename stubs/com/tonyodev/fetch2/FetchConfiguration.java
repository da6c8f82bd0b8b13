// Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served): the configuration a
// Fetch instance is built from (its context and namespace).
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.DefaultStorageResolver;
import com.tonyodev.fetch2core.FetchLogger;

public final class FetchConfiguration {
    private final Context appContext;
    private final String namespace;
    private final FetchLogger logger;

    private FetchConfiguration(Context appContext, String namespace) {
        this.appContext = appContext;
        this.namespace = namespace;
        this.logger = new FetchLogger();
        this.logger.setTag(namespace);
    }

    /** Built from its parts: the namespace is the logger's tag. */
    public FetchConfiguration(Context appContext, HttpUrlConnectionDownloader httpDownloader, FetchLogger logger,
                              int concurrentLimit, DefaultStorageResolver storageResolver) {
        // This stub drops httpDownloader, concurrentLimit and storageResolver and keeps only the
        // context and logger. Fetch2's configuration keeps its download client, concurrent
        // download limit and storage resolver.
        this.appContext = appContext;
        this.namespace = logger.getTag();
        this.logger = logger;
    }

    public FetchLogger getLogger() {
        return logger;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getNamespace() {
        return namespace;
    }

    public static final class Builder {
        private final Context context;
        private String namespace = "LibGlobalFetchLib";

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(context, namespace);
        }
    }
}
