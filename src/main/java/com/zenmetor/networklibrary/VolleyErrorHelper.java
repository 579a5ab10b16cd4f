/*
 * Turns a VolleyError into one user-facing sentence, first by the error's class and then by a
 * server message when the error carries a response body. The server text wins only when the body
 * is a JSON object with both a non-empty "status" and a non-empty "message".
 */
package com.zenmetor.networklibrary;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyErrorHelper {

    public static String getMessage(VolleyError error) {
        String message;

        if (error instanceof TimeoutError) {
            message = "Request timed out. Please try again.";
        } else if (error instanceof NoConnectionError) {
            message = "Failed to connect to the server.";
        } else if (error instanceof NetworkError) {
            message = "Network error. Please check your internet connection.";
        } else if (error instanceof ParseError) {
            message = "Failed to parse the response from the server.";
        } else if (error instanceof AuthFailureError) {
            message = "Authentication failure. Please check your credentials.";
        } else if (error instanceof ServerError) {
            message = "Server error. Please try again later.";
        } else {
            message = "Unknown error";
        }

        // The error must be non-null: a null one passes none of the instanceof tests and then
        // fails here.
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            try {
                // Decoded with the platform default charset. For example,
                // {"status":"fail","message":"Bad input"} yields "Bad input". {"message":"Bad
                // input"} keeps the class-based text, because optString gives "" for a missing
                // key.
                String responseBody = new String(networkResponse.data);
                JSONObject jsonObject = new JSONObject(responseBody);
                String status = jsonObject.optString("status");
                String responseMessage = jsonObject.optString("message");

                if (!status.isEmpty() && !responseMessage.isEmpty()) {
                    message = responseMessage;
                }
            } catch (JSONException e) {
                // Body is not JSON; keep the generic message
            }
        }

        return message;
    }
}
