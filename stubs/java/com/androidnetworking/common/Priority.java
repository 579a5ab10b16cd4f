// Stand-in for the AndroidNetworking library (not served): a small HttpURLConnection client with the calls the app makes.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
