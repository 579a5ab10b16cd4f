/*
 * Tells a GridLayoutManager how many spans each adapter position takes by reading the CanvasValue
 * at that position in the holder's items list.
 */
package app.create.ui;

import app.category.AdapterHolder;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	public final AdapterHolder host;

	public GridSpanSizeLookup(AdapterHolder adapter) {
		this.host = adapter;
	}

	// Items of kind 0 take four spans, all others one
	@Override
	public final int getSpanSize(int position) {
		ArrayList items = host.items;
		// A null list or a position outside it falls back to one span instead of throwing.
		if (items != null && position >= 0 && position < items.size()) {
			if (((CanvasValue) items.get(position)).kind == 0) {
				return 4;
			}
		}

		return 1;
	}
}
