package billing;

/** Watches the invite-package purchases of a PurchaseManager. */
public interface PurchaseObserver {
}
