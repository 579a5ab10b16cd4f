/*
 * Orders values of several types through one raw Comparator whose mode, fixed at construction,
 * picks the rule. Each branch casts both arguments, so a mode paired with the wrong element type
 * throws ClassCastException. The rules cover files by name or name prefix, map entries by key
 * length, strings by their digits, int ranges, FontFamily names, DOM elements in document order,
 * sort keys, layer order and selection modes.
 */
package com.talnedor.birthdayinvitation.data.local;

import com.talnedor.birthdayinvitation.editor.fragments.TextEditFragment;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.quanozo.FontFamily;
import app.layers.LayerSelectionState;
import app.elements.LayerRef;
import loader.Loader;
import sortable.SortableElement;
import sortable.SortableItem;

public final class SortComparator implements Comparator {
    public final int mode;
    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (mode) {
            case 0:
                File f1 = (File) o1;
                File f2 = (File) o2;
                return f1.getName().compareToIgnoreCase(f2.getName());
            case 1:
                Map.Entry<String, ?> a = (Map.Entry<String, ?>) o1;
                Map.Entry<String, ?> b = (Map.Entry<String, ?>) o2;
                // Longest key first. For keys "abc" (a) and "a" (b) it returns 1 - 3 = -2, so
                // "abc" sorts first.
                return b.getKey().length() - a.getKey().length();
            case 2: {
                String s1 = (String) o1;
                String s2 = (String) o2;
                try {
                    // All digits are joined and compared as one number, so "a1b2" counts as 12 and
                    // "page10" follows "page9". No digits, or more digits than fit in an int,
                    // falls back to plain string order.
                    int i1 = Integer.parseInt(s1.replaceAll("\\D+", ""));
                    int i2 = Integer.parseInt(s2.replaceAll("\\D+", ""));
                    return Integer.compare(i1, i2);
                } catch (Exception e) {
                    return s1.compareTo(s2);
                }
            }
            case 3:
                String s12 = (String) o1;
                String s22 = (String) o2;

                try {
                    int i1 = Integer.parseInt(s12.replaceAll("\\D+", ""));
                    int i2 = Integer.parseInt(s22.replaceAll("\\D+", ""));
                    return Integer.compare(i1, i2);
                } catch (Exception e) {
                    return s12.compareTo(s22);
                }
            case 4:
                int[] l1 = (int[]) o1;
                int[] l2 = (int[]) o2;
                return TextEditFragment.compareRangeStarts(l1, l2);
            case 5:
                FontFamily ff = (FontFamily) o1;
                FontFamily ff2 = (FontFamily) o2;
                return ff.name.compareToIgnoreCase(ff2.name);
            case 6:
                FontFamily accountFont = (FontFamily) o1;
                FontFamily account2Font = (FontFamily) o2;
                return accountFont.name.compareToIgnoreCase(account2Font.name);
            case 7:
                FontFamily accountFont1 = (FontFamily) o1;
                FontFamily accountFont2 = (FontFamily) o2;
                // The arguments are swapped, giving Z-to-A order of font names.
                return (accountFont2.name.compareToIgnoreCase(accountFont1.name));
            case 8:
                FontFamily ff11 = (FontFamily) o1;
                FontFamily ff22 = (FontFamily) o2;
                return ff11.name.compareToIgnoreCase(ff22.name);
            case 9:
                Element ea = (Element) o1;
                Element eb = (Element) o2;
                // Gives -1 when eb follows ea in the document, 0 for the same element and 1
                // otherwise, which yields document order.
                if ((((Node) ea).compareDocumentPosition(eb) & Node.DOCUMENT_POSITION_FOLLOWING) != 0) return -1;
                return ea == eb ? 0 : 1;
            case 10:
                SortableItem sa = (SortableItem) o1;
                SortableItem sb = (SortableItem) o2;
                return ((SortableElement) sa).sortKey.compareTo(((SortableElement) sb).sortKey);
            case 11:
                LayerRef la = (LayerRef) o1;
                LayerRef lb = (LayerRef) o2;
                return Integer.compare(lb.order, la.order); // Descending
            case 12: {
                File fb = (File) o1;
                File fc = (File) o2;
                // Only the first Loader.prefixLength characters of each name are compared. A
                // shorter name throws StringIndexOutOfBoundsException.
                String s = fb.getName().substring(0, Loader.prefixLength);
                String s2 = fc.getName().substring(0, Loader.prefixLength);
                return s.compareTo(s2);
            }
            default: {
                // Any mode not matched above, including negative ones, orders LayerSelectionState
                // by ascending mode.
                LayerSelectionState s1 = (LayerSelectionState) o1;
                LayerSelectionState s2 = (LayerSelectionState) o2;
                return Integer.compare(s1.mode, s2.mode);
            }
        }
    }
}
