package model;

/** The identity the settings request is made for: the id of this app install. */
public final class IdentityInfo {
    public final String instanceIdentifier;

    public IdentityInfo(String instanceIdentifier) {
        this.instanceIdentifier = instanceIdentifier;
    }
}
