// Stand-in for Fetch2 com.tonyodev.fetch2.FetchConfiguration: the settings of a Fetch instance, made with its Builder.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2.exception.FetchException;
import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {
    private final Context appContext;
    private final String namespace;
    private final int concurrentLimit;
    private final long progressReportingIntervalMillis;
    private final boolean loggingEnabled;
    private final Downloader<?, ?> httpDownloader;
    private final NetworkType globalNetworkType;

    private FetchConfiguration(Builder builder) {
        appContext = builder.context;
        namespace = builder.namespace;
        concurrentLimit = builder.concurrentLimit;
        progressReportingIntervalMillis = builder.progressReportingIntervalMillis;
        loggingEnabled = builder.loggingEnabled;
        httpDownloader = builder.httpDownloader;
        globalNetworkType = builder.globalNetworkType;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getConcurrentLimit() {
        return concurrentLimit;
    }

    public long getProgressReportingIntervalMillis() {
        return progressReportingIntervalMillis;
    }

    public boolean getLoggingEnabled() {
        return loggingEnabled;
    }

    public Downloader<?, ?> getHttpDownloader() {
        return httpDownloader;
    }

    public NetworkType getGlobalNetworkType() {
        return globalNetworkType;
    }

    public static class Builder {
        private final Context context;
        private String namespace = "LibGlobalFetchLib";
        private int concurrentLimit = 1;
        private long progressReportingIntervalMillis = 2000L;
        private boolean loggingEnabled = false;
        private Downloader<?, ?> httpDownloader;
        private NetworkType globalNetworkType = NetworkType.GLOBAL_OFF;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace == null || namespace.isEmpty() ? "LibGlobalFetchLib" : namespace;
            return this;
        }

        /** How many downloads run at once; 0 keeps every download queued. */
        public Builder setDownloadConcurrentLimit(int limit) {
            if (limit < 0) {
                throw new FetchException("Concurrent limit cannot be less than 0");
            }
            this.concurrentLimit = limit;
            return this;
        }

        public Builder setProgressReportingInterval(long progressReportingIntervalMillis) {
            if (progressReportingIntervalMillis < 0) {
                throw new FetchException("progressReportingIntervalMillis cannot be less than 0");
            }
            this.progressReportingIntervalMillis = progressReportingIntervalMillis;
            return this;
        }

        public Builder enableLogging(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public Builder setHttpDownloader(Downloader<?, ?> downloader) {
            this.httpDownloader = downloader;
            return this;
        }

        /** Kept for callers; this stand-in downloads on any network. */
        public Builder setGlobalNetworkType(NetworkType networkType) {
            this.globalNetworkType = networkType;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
