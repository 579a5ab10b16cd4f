/*
 * Holds a reference to the texture menu fragment as a ChangeListener and declares no methods of
 * its own.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.ChangeListener;

public final class TextureMenuCallback implements ChangeListener {
	public final TextureMenuFragment fragment;

	public TextureMenuCallback(TextureMenuFragment tfm) {
		this.fragment = tfm;
	}
}
