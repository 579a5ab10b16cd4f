// Stand-in for the AndroidNetworking library (not served): a small HttpURLConnection client with the calls the app makes.
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorDetail;

    public ANError(String errorDetail) {
        super(errorDetail);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() { return errorDetail; }
}
