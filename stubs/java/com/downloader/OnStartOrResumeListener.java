// Stand-in for the PRDownloader library (not served): downloads with HttpURLConnection, one thread per file.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
