package com.talnedor.birthdayinvitation.data.remote;

/** Result of one events-API call: the parsed "data" on success, else a message to show. */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onError(String message);
}
