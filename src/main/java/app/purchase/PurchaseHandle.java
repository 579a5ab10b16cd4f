package app.purchase;

/**
 * Told the outcome of an asynchronous call: its value, or the exception it failed with.
 */
public interface PurchaseHandle {
    void onSuccess(Object result);

    void onError(Exception error);
}
