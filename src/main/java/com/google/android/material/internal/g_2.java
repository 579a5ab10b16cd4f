package com.google.android.material.internal;

/** Marks a listener of the navigation views; it declares no members of its own. */
public interface g_2 {
}
