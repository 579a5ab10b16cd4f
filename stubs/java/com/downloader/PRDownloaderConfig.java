// Stand-in for the PRDownloader library (not served): downloads with HttpURLConnection, one thread per file.
package com.downloader;

public class PRDownloaderConfig {
    final int readTimeout;
    final int connectTimeout;

    private PRDownloaderConfig(Builder builder) {
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        int readTimeout = 20000;
        int connectTimeout = 20000;

        /**
         * Ignored: this stub keeps no record of downloads, so nothing resumes after a restart.
         */
        public Builder setDatabaseEnabled(boolean enabled) { return this; }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() { return new PRDownloaderConfig(this); }
    }
}
