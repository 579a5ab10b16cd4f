package com.talnedor.birthdayinvitation.editor.fragments;

import app.svg.IntervalSet;

/**
 * Callback interface for text edit confirmation/deletion.
 */
public interface TextConfirmListener {

    /**
     * Receives the edited text together with its font path, spans and style options.
     */
    void onConfirmed(String newText, String fontPath, IntervalSet spans, int styleOptions);

    void onDelete();
}
