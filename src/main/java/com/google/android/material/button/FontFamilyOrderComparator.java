package com.google.android.material.button;

import java.util.Comparator;
import java.util.Map;
import java.util.Locale;

import app.quanozo.FontFamily;

/**
 * Comparators, picked by kind: 1 orders font families by the user's saved order (names in lower
 * case mapped to positions); families missing from it follow, A to Z.
 */
public final class FontFamilyOrderComparator implements Comparator<Object> {

    public final int kind;
    public final Map<String, Integer> rank;

    public FontFamilyOrderComparator(int kind, Map<String, Integer> rank) {
        this.kind = kind;
        this.rank = rank;
    }

    @Override
    public int compare(Object o1, Object o2) {
        FontFamily first = (FontFamily) o1;
        FontFamily second = (FontFamily) o2;
        Integer a = rank.get(first.name.toLowerCase(Locale.US));
        Integer b = rank.get(second.name.toLowerCase(Locale.US));
        if (a != null && b != null) return Integer.compare(a, b);
        if (a != null) return -1;
        if (b != null) return 1;
        return first.name.compareToIgnoreCase(second.name);
    }
}
