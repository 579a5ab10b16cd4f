// Stand-in for the PRDownloader library (not served): downloads with HttpURLConnection, one thread per file.
package com.downloader;

public class Error {
    private final boolean serverError;
    private final boolean connectionError;
    private final int responseCode;

    public Error(boolean serverError, boolean connectionError, int responseCode) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.responseCode = responseCode;
    }

    public boolean isServerError() { return serverError; }

    public boolean isConnectionError() { return connectionError; }

    public int getResponseCode() { return responseCode; }
}
