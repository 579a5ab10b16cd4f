package com.google.android.gms.internal.ads;

/** A serialization configuration: b is the module of serializers it uses. */
public class v01 {
    public Object b;
}
