/*
 * Mutable holder for a list of UndoEntry values and two int counters, with no logic.
 */
package com.talnedor.birthdayinvitation.editor;

import java.util.ArrayList;

public final class ItemGroup {
    public int count;
    public int index;
    public ArrayList<UndoEntry> items;
}
