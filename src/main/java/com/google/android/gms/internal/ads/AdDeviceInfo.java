package com.google.android.gms.internal.ads;

/** Device info for ad requests. */
public class AdDeviceInfo {
    private final String id;
    private final int status;

    public AdDeviceInfo(String id, int status) {
        this.id = id;
        this.status = status;
    }

    /** Device id. */
    public String t0() { return id; }

    /** Status, 1-based. */
    public int i0() { return status; }

    /** Whether the id may be used. */
    public boolean f0() { return false; }

    /** Integrity level. */
    public int u0() { return 0; }

    /** Attestation info. */
    public Attestation s0() { return Attestation.NONE; }

    public static final class Attestation {
        static final Attestation NONE = new Attestation();

        public String w() { return ""; }

        public int y() { return 0; }

        public String z() { return ""; }
    }
}
