/*
 * Sub-tab strip: it fills a LinearLayout with one text cell per title, keeps a single selected
 * index, and styles cells by title colour and dot visibility. submit replaces every cell and
 * clamps the requested index. A cell click goes through select with notification, so the listener
 * is told even when the already-selected cell is tapped again. setSelectedIndex changes the
 * selection silently.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.ColorResources;
import app.res.LayoutIds;
import app.res.ViewIds;

/** Owns the second sub tab row. It has no actions, icons, pro badges, or visibility rules. */
public class EditorSubTabRow {
	public interface OnSubTabSelectedListener {
		void onSubTabSelected(int index);
	}

	private final LinearLayout container;
	private final LayoutInflater inflater;
	/**
	 * Kept in the same order as the container's children, so a list position is also the sub-tab
	 * index reported to the listener.
	 */
	private final List<View> cells = new ArrayList<>();
	private OnSubTabSelectedListener listener;
	private int selectedIndex = 0;

	public EditorSubTabRow(LinearLayout container) {
		this.container = container;
		inflater = LayoutInflater.from(container.getContext());
	}

	public void setOnSubTabSelectedListener(OnSubTabSelectedListener listener) {
		this.listener = listener;
	}

	public void submit(String[] titles, int selectedIndex) {
		submit(java.util.Arrays.asList(titles), selectedIndex);
	}

	public void submit(List<String> titles, int selectedIndex) {
		container.removeAllViews();
		cells.clear();
		for (int i = 0; i < titles.size(); i++) {
			View cell = inflater.inflate(LayoutIds.item_editor_subtab, container, false);
			TextView title = cell.findViewById(ViewIds.txtSubTabTitle);
			title.setText(titles.get(i));
			// A final copy of the loop counter is needed for the lambda to capture this cell's
			// index.
			final int index = i;
			cell.setOnClickListener(v -> onCellClicked(index, v));
			container.addView(cell);
			cells.add(cell);
		}
		// Clamps into range: with 3 titles, 7 becomes min(7,2)=2 and -4 becomes 0. With no titles,
		// min gives a negative number and max lifts it to 0, so the index is 0 with no cells.
		this.selectedIndex = Math.max(0, Math.min(selectedIndex, cells.size() - 1));
		applySelection();
	}

	public void setSelectedIndex(int index) {
		select(index,false);

	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int size() {
		return cells.size();
	}

	public void clear() {
		// The listener is dropped along with the cells, so it must be set again before clicks are
		// reported after the next submit.
		listener = null;
		container.removeAllViews();
		cells.clear();
	}

	private void onCellClicked(int index, View cell) {
		select(index,true);
	}

	public static void onCellClicked(EditorSubTabRow row, int index, View cell) {
		row.onCellClicked(index, cell);
	}

	private void select(int index, boolean notify) {
		// Out-of-range indexes, including every index on an empty row, leave the selection
		// unchanged.
		if (index < 0 || index >= cells.size()) return;
		// Only a silent re-selection of the current index is skipped; a click on it still restyles
		// and notifies.
		if (selectedIndex == index && !notify) return;
		selectedIndex = index;
		applySelection();
		if (notify) {
			OnSubTabSelectedListener l = listener;
			if (l != null) l.onSubTabSelected(index);
		}
	}

	private void applySelection() {
		for (int i = 0; i < cells.size(); i++) {
			boolean selected = i == selectedIndex;
			View cell = cells.get(i);
			TextView title = cell.findViewById(ViewIds.txtSubTabTitle);
			if (title != null) {
				// The title colour is ColorResources.dark_brown for the selected cell and
				// subTabDisSelected for the others.
				title.setTextColor(com.bumptech.glide.g_2.h(cell.getContext(), selected ? ColorResources.dark_brown : ColorResources.subTabDisSelected));
			}
			View dot = cell.findViewById(ViewIds.viewSubTabDot);
			// INVISIBLE rather than GONE keeps the dot's space, so cells do not change size when
			// the selection moves.
			if (dot != null) dot.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
