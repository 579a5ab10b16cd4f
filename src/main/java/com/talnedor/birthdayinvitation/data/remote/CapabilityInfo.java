package com.talnedor.birthdayinvitation.data.remote;

/** What the account may do: invites left, and whether it is pro (unlimited invites). */
public final class CapabilityInfo {
    public final int availableInvites;
    public final boolean isPro;

    public CapabilityInfo(int availableInvites, boolean isPro) {
        this.availableInvites = availableInvites;
        this.isPro = isPro;
    }
}
