/*
 * Primary tab strip: tabs and their inflated cells are kept as two lists with matching indexes
 * inside a LinearLayout that may sit in a HorizontalScrollView. submit reuses the existing cells
 * when the new list has the same shape and rebuilds them otherwise, and either path clears the
 * selection. The selection is matched by tab id. applySelection marks the selected icon and posts
 * a scroll that centres the cell. setPro shows or hides the pro badges, and each click passes its
 * EditorTab to the listener.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Owns the primary editor tab row: inflates its cells, handles selection and centering, and reports
 * clicks. Callers decide which action to dispatch in the click listener and whether a tab is visible.
 */
public class EditorTabRow {
	public interface OnTabClickListener {
		void onTabClicked(EditorTab tab);
	}
	private final LinearLayout container;
	private final LayoutInflater inflater;
	private final List<EditorTab> tabs = new ArrayList<>();
	private final List<View> cells = new ArrayList<>();
	private OnTabClickListener listener;
	/**
	 * -1 means nothing selected; it is compared against tab ids in applySelection.
	 */
	private int selectedId =-1;
	private boolean isPro=false;


	public EditorTabRow(LinearLayout container) {
		this.container = container;
		inflater = LayoutInflater.from(container.getContext());
	}
	public void setOnTabClickListener(OnTabClickListener listener) {
		this.listener = listener;
	}

	public void submit(List<EditorTab> list) {
		// The comparison has to run before tabs is replaced, because it checks the old tabs and
		// cells against the incoming list.
		boolean same = sameShape(list);
		tabs.clear();
		tabs.addAll(list);
		// Selection is cleared on every submit, so a caller that wants a highlighted tab must call
		// setSelectedId afterwards.
		selectedId = -1;
		// When the shape matches, cells are reused, their visibility is reapplied and their listeners
		// are rebound to the new EditorTab objects.
		if (same) rebind();
		else rebuild();
	}

	public void setSelectedId(int actionId) {
		// Repeating the current id does nothing, including skipping the centering scroll.
		if (selectedId == actionId) return;
		selectedId = actionId;
		applySelection();
	}

	public int getSelectedId() {
		return selectedId;
	}

	public void setPro(boolean isPro) {
		// Badges are only touched when the flag changes; cells inflated later read isPro in
		// rebuild.
		if(this.isPro==isPro) return;
		this.isPro=isPro;
		for (int i = 0; i < cells.size() && i < tabs.size(); i++) {
			View proView = cells.get(i).findViewById(ViewIds.proLogo);
			if(proView!=null) {proView.setVisibility((tabs.get(i).pro && !this.isPro) ? View.VISIBLE : View.GONE);}
		}
	}

	public View findCellForAction(int actionId) {
		// With duplicate ids, the first matching tab's cell is returned; null if no tab has the
		// id.
		for (int i = 0; i < tabs.size() && i < cells.size(); i++) {
			if (tabs.get(i).id == actionId) return cells.get(i);
		}
		return null;
	}

	/** Layout that holds the row's cells. */
	public ViewGroup getContainer() {
		return container;
	}

	public void clear() {
		listener = null;
		container.removeAllViews();
		cells.clear();
		tabs.clear();
	}

	public int size() {
		return cells.size();
	}

	private boolean sameShape(List<EditorTab> list) {
		// A list whose size differs from the current tabs, or cells and tabs whose sizes differ,
		// always forces a rebuild. The first submit of a non-empty list is one such case.
		if (cells.size() != tabs.size() || tabs.size() != list.size()) return false;
		for (int i = 0; i < list.size(); i++) {
			EditorTab cur = tabs.get(i), next = list.get(i);
			// visible is compared so that a change between different tab objects forces a
			// rebuild.
			if (cur.id != next.id || cur.labelRes != next.labelRes || cur.iconRes != next.iconRes
					|| cur.pro != next.pro || cur.legacyViewId != next.legacyViewId||cur.visible!= next.visible) return false;
		}
		return true;
	}

	private void rebind() {
		for (int i = 0; i < cells.size() && i < tabs.size(); i++) {
			EditorTab tab = tabs.get(i);
			cells.get(i).setVisibility(tab.visible ? View.VISIBLE : View.GONE);
			// Each iteration captures its own tab, so a reused cell reports the new EditorTab
			// object rather than the one it was built with.
			cells.get(i).setOnClickListener(v -> onTabRebindClicked(tab, v));
		}
		applySelection();
	}

	private void rebuild() {
		container.removeAllViews();
		cells.clear();
		// A fresh set of cells starts scrolled back to the left edge.
		HorizontalScrollView parentScroll=findScrollView();
		if (parentScroll!= null) {
			parentScroll.scrollTo(0, 0);
		}
		container.getContext();
		for (EditorTab tab : tabs) {
			View cell = inflater.inflate(LayoutIds.item_editor_tab, container, false);
			// A nonzero legacyViewId becomes the cell's view id, so lookups by that id still find
			// the cell; otherwise the cell gets no id.
			cell.setId(tab.legacyViewId != 0 ? tab.legacyViewId : View.NO_ID);
			ImageView icon = cell.findViewById(ViewIds.icTabIcon);
			ImageView proView = cell.findViewById(ViewIds.proLogo);
			TextView label = cell.findViewById(ViewIds.txtTabTitle);
			label.setText(tab.labelRes);
			icon.setImageResource(tab.iconRes);
			// The badge shows only for a pro tab while the row is not in pro mode.
			proView.setVisibility((tab.pro && !isPro) ? View.VISIBLE : View.GONE);
			if(!tab.visible) cell.setVisibility(View.GONE);
			cell.setOnClickListener(v -> onTabRebuildClicked(tab, v));

			container.addView(cell);
			cells.add(cell);
		}
		applySelection();
	}
	public static void scrollCellIntoView(View cell, HorizontalScrollView scroll) {
		// Centring example: scroll width 1000 and cell width 200 give pad 400; a cell at left 900
		// scrolls to 500, one at left 100 gives -300 and is clamped to 0.
		int pad = (scroll.getWidth() - cell.getWidth()) / 2;
		scroll.smoothScrollTo(Math.max(0, cell.getLeft() - pad), 0);
	}
	private void applySelection() {
		HorizontalScrollView scroll = findScrollView();
		for (int i = 0; i < cells.size() && i < tabs.size(); i++) {
			View cell = cells.get(i);
			View icon = cell.findViewById(ViewIds.icTabIcon);
			boolean selected=tabs.get(i).id == selectedId;
			if (icon != null) icon.setSelected(selected);
			// Posted to the cell so the scroll runs after layout, once the widths used for
			// centring are known.
			if(selected&& scroll!=null) {cell.post(() -> scrollCellIntoView(cell, scroll));}
		}
	}

	/**
	 * Both click paths forward identically; the listener is read once into a local before the null
	 * check.
	 */
	void onTabRebuildClicked(EditorTab tab,View cell) {
		OnTabClickListener l = listener;
		if (l != null) l.onTabClicked(tab);
	}
	void onTabRebindClicked(EditorTab tab,View cell) {
		OnTabClickListener l = listener;
		if (l != null) l.onTabClicked(tab);
	}

	private HorizontalScrollView findScrollView() {
		// Walks up the ancestors to the nearest HorizontalScrollView; with none, null is returned
		// and rebuild and applySelection skip scrolling.
		ViewParent p = container.getParent();
		while (p != null) {
			if (p instanceof HorizontalScrollView) return (HorizontalScrollView) p;
			p = p.getParent();
		}
		return null;
	}

	/** Convenience for callers that hold an optional row. */
	public static void submitIfPresent(EditorTabRow row, List<EditorTab> tabs) {
		if (row != null) row.submit(tabs);
	}
}
