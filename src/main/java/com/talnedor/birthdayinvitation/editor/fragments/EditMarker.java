/*
 * Declares no members, so it serves only as a type tag.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

public interface EditMarker {
}
