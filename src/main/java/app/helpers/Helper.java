package app.helpers;

/**
 * Built by CallbackDispatcher around an Owner.
 */
public final class Helper {
    public final Owner owner;

    public Helper(Owner owner) {
        this.owner = owner;
    }
}
