// Stand-in for the PRDownloader library (not served): downloads with HttpURLConnection, one thread per file.
package com.downloader;

/** Why a download failed; the app only counts failures. */
public class Error {
}
