package com.talnedor.birthdayinvitation.editor.tabs;

/**
 * Data contract for the primary editor tab row. The row owns selection and rendering; callers own
 * policy such as visibility, gating, and the action dispatched by listeners.
 */
public class EditorTab {
	/** Action id used to identify the tab. */
	public final int id;
	public final int labelRes;
	public final int iconRes;
	/** Legacy cell view id; 0 means no legacy id. */
	public final int legacyViewId;
	/**
	 * When set, EditorTabRow shows the pro badge unless the row was told the user is pro.
	 */
	public final boolean pro;
	/**
	 * The only mutable field. The row reads it only when inflating cells, so a change shows after
	 * the next submit that rebuilds.
	 */
	public boolean visible=true;

	/**
	 * Defaults to legacyViewId 0 (no view id) and pro false.
	 */
	public EditorTab(int id, int labelRes, int iconRes) {
		this(id, labelRes, iconRes, 0, false);
	}

	public EditorTab(int id, int labelRes, int iconRes, int legacyViewId) {
		this(id, labelRes, iconRes, legacyViewId, false);
	}

	public EditorTab(int id, int labelRes, int iconRes, int legacyViewId, boolean pro) {
		this.id = id;
		this.labelRes = labelRes;
		this.iconRes = iconRes;
		this.legacyViewId = legacyViewId;
		this.pro = pro;
	}
}
