/*
 * Implements every k2_2 method by passing the call, with its arguments unchanged, to the single
 * k2_2 instance given to the constructor. Methods that return a value hand back whatever the
 * delegate returns, with no caching or conversion. The class keeps no state of its own besides
 * that reference, so its behaviour, including on null or failing input, is exactly the delegate's.
 */
package app.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import app.dispatch2.k2_2;

public final class ForwardingAnalyticsService extends AnalyticsServiceBase {
    /**
     * Set once in the constructor and never replaced, so every call made on this object reaches
     * the same target.
     */
    public final k2_2 delegate;

    public ForwardingAnalyticsService(k2_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(String str) {
        this.delegate.a(str);
    }

    @Override
    public final void b(String str, Bundle bundle, String str2) {
        this.delegate.b(str, bundle, str2);
    }

    @Override
    public final Map c(String str, String str2, boolean z) {
        return this.delegate.c(str, str2, z);
    }

    @Override
    public final List d(String str, String str2) {
        return this.delegate.d(str, str2);
    }

    @Override
    public final void e(String str, Bundle bundle, String str2) {
        this.delegate.e(str, bundle, str2);
    }

    /**
     * Of the two zza overloads, this one takes a String and returns an int, while the other takes
     * a Bundle; both forward to the matching delegate overload.
     */
    @Override
    public final int zza(String str) {
        return this.delegate.zza(str);
    }

    @Override
    public final void zzb(String str) {
        this.delegate.zzb(str);
    }

    @Override
    public final long zzf() {
        return this.delegate.zzf();
    }

    @Override
    public final String zzg() {
        return this.delegate.zzg();
    }

    @Override
    public final String zzh() {
        return this.delegate.zzh();
    }

    @Override
    public final String zzi() {
        return this.delegate.zzi();
    }

    @Override
    public final String zzj() {
        return this.delegate.zzj();
    }

    @Override
    public final void zza(Bundle bundle) {
        this.delegate.zza(bundle);
    }
}
