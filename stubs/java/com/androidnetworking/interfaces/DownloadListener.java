// Stand-in for the AndroidNetworking library (not served): a small HttpURLConnection client with the calls the app makes.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError error);
}
