package app.dispatch2;

/**
 * The consents a consent string covers, in the order they are written.
 */
public enum ConsentType {
    AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA
}
