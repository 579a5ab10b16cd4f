/*
 * Deferred task that reapplies the filters menu's settings to one captured renderer, starting from
 * whichever control changed. The label picks the static entry point: 0 hue, 1 saturation, 2
 * brightness, and any other value contrast. Fragment and renderer are fixed at construction so the
 * work can run later.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.editor.element.EffectRenderer;

public final class FiltersMenuRunnable implements Runnable {
	public final int label;
	public final FiltersMenuFragment fragment;
	public final EffectRenderer renderer;

	public FiltersMenuRunnable(FiltersMenuFragment filtersMenuFragment, EffectRenderer effectRenderer, int i) {
		this.label = i;
		this.fragment = filtersMenuFragment;
		this.renderer = effectRenderer;
	}

	@Override
	public final void run() {
		int label = this.label;
		FiltersMenuFragment filtersMenuFragment = this.fragment;
		EffectRenderer effectRenderer = this.renderer;
		switch (label) {
			case 0:
				FiltersMenuFragment.applyFiltersFromHue(filtersMenuFragment, effectRenderer);
				return;
			case 1:
				FiltersMenuFragment.applyFiltersFromSaturation(filtersMenuFragment, effectRenderer);
				return;
			case 2:
				FiltersMenuFragment.applyFiltersFromBrightness(filtersMenuFragment, effectRenderer);
				return;
			default:
				FiltersMenuFragment.applyFiltersFromContrast(filtersMenuFragment, effectRenderer);
				return;
		}
	}
}
