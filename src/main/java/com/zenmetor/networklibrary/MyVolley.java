/*
 * Keeps one process-wide instance that owns the application Context and a lazily built Volley
 * RequestQueue, through which addRequest and cancelAll reach the network. GsonRequest takes its
 * context from getContext, which returns null until getInstance has run. The instance also acts as
 * a Volley listener hub. Passed as a request's listener, it forwards each String success and each
 * error to every listener registered through the add methods. downloadFile is a separate helper
 * that copies a stream to a file.
 */
package com.zenmetor.networklibrary;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.Volley;

public final class MyVolley implements Response.Listener, Response.ErrorListener {

    private static final String TAG = "MyVolley";
    private static MyVolley instance;
    private final Context context;
    /**
     * HashSets hold each listener once even if it is added twice, and they notify in hash order
     * rather than registration order.
     */
    private final Set<Response.Listener> responseListeners;
    private final Set<Response.ErrorListener> errorListeners;
    private RequestQueue requestQueue;

    private MyVolley(Context context) {
        // Storing the application context keeps the singleton from holding on to an Activity.
        this.context = context != null ? context.getApplicationContext() : null;
        // Built right away, so the queue exists before the first addRequest.
        this.requestQueue = getRequestQueue();
        this.responseListeners = new HashSet<>();
        this.errorListeners = new HashSet<>();
    }

    public static Context getContext() {
        return (instance != null) ? instance.context : null;
    }

    /**
     * Synchronized so that two threads cannot build two instances. Once one exists, the context
     * argument of later calls is ignored.
     */
    public static synchronized MyVolley getInstance(Context context) {
        if (instance == null) {
            instance = new MyVolley(context.getApplicationContext());
        }
        return instance;
    }

    public void addErrorListener(Response.ErrorListener listener) {
        if (listener != null) {
            errorListeners.add(listener);
        }
    }

    public void addRequest(Request request) {
        if (request != null) {
            // Goes through getRequestQueue, so a queue is created if none exists.
            getRequestQueue().add(request);
        }
    }

    public void addResponseListener(Response.Listener listener) {
        if (listener != null) {
            responseListeners.add(listener);
        }
    }

    public void cancelAll(Object tag) {
        // A null tag, or a queue not yet built, is skipped.
        if (tag != null && requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public boolean downloadFile(InputStream inputStream, File file) {
        if (inputStream == null || file == null) {
            LogUtils.logError(TAG, "FileDownload Error", "Invalid input stream or file.");
            return false;
        }

        boolean status = false;
        // Copies in 64 KiB chunks, and the file is overwritten from the start. True is returned
        // only after the stream reaches its end.
        final int BUFFER_SIZE = 64 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];

        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            status = true;
        } catch (IOException e) {
            LogUtils.logError(TAG, "FileDownload Error Error writing to file: " + e.getMessage(), e);
        } finally {
            try {
                // The stream is closed here even when the copy fails, so callers must not reuse
                // it. A failed copy can leave a partly written file.
                inputStream.close();
            } catch (IOException e) {
                LogUtils.logError(TAG, "FileDownload Error Error closing input stream: " + e.getMessage(), e);
            }
        }

        return status;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // LogUtils does nothing, so this only fans the error out to the registered listeners.
        LogUtils.logError(TAG, " MyVolley ErrorError occurred: " + error.getMessage(), error);
        for (Response.ErrorListener listener : errorListeners) {
            listener.onErrorResponse(error);
        }
    }

    @Override
    public void onResponse(Object response) {
        // Volley passes an Object, and the cast means this listener only suits requests whose
        // result is a String.
        onResponse((String) response);
    }

    public void removeErrorListener(Response.ErrorListener listener) {
        if (listener != null) {
            errorListeners.remove(listener);
        }
    }

    public void removeResponseListener(Response.Listener listener) {
        if (listener != null) {
            responseListeners.remove(listener);
        }
    }

    public void onResponse(String response) {
        // Each registered listener receives the same String.
        for (Response.Listener listener : responseListeners) {
            listener.onResponse(response);
        }
    }

}
