package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

/**
 * Base fragment class for editor fragments.
 * Provides callback interface dan common utility methods.
 */
public abstract class BaseEditorFragment extends Fragment {

    // ===== CALLBACK INTERFACE =====
    public interface EditorFragmentCallback {
        // UI Operations
        void hideMenu();

        // Transaction Operations
        void onTransactionBegin(String transactionName);
        void onTransactionCommit();

        // Content Refresh
        void refreshLayers();

        // Editor Access
        LogoEditorView getEditorView();
    }

    // ===== MEMBER VARIABLES =====
    protected EditorFragmentCallback callback;

    // ===== LIFECYCLE METHODS =====

    @Override
    public void onAttach(Context context) {
        // A callback already set through setCallback is kept. The host context is used only when
        // none is set and it implements EditorFragmentCallback.
        super.onAttach(context);
        // Auto-resolve callback jika parent implement interface
        if (callback == null && context instanceof EditorFragmentCallback) {
            callback = (EditorFragmentCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so every helper below does nothing afterwards.
        callback = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * May be called before attach, and onAttach keeps this value.
     */
    public void setCallback(EditorFragmentCallback callback) {
        this.callback = callback;
    }

    // ===== UTILITY METHODS =====

    /**
     * Hide menu
     */
    public void hideMenu() {
        if (callback != null) {
            callback.hideMenu();
        }
    }

    /**
     * Begin transaction
     */
    public void beginTransaction(String name) {
        if (callback != null) {
            callback.onTransactionBegin(name);
        }
    }

    /**
     * Commit transaction
     */
    public void commitTransaction() {
        if (callback != null) {
            callback.onTransactionCommit();
        }
    }

    /**
     * Refresh canvas layers
     */
    public void refreshLayers() {
        if (callback != null) {
            callback.refreshLayers();
        }
    }
}
