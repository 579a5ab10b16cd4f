/*
 * Shows and edits the texture settings of the editor's selected item, with the selected text
 * taking priority and the selected sticker used only when no text is selected. populateControls
 * builds a TextureSelector only when one of them exists, seeds it with the item's texture, scale
 * and flag, and gives it a TextureMenuCallback bound to this fragment. That callback reaches the
 * private setters through the static call and run methods. Each setter calls ensureTransaction
 * before changing the item and then redraws the editor, and onRefreshUI pushes the item's current
 * values back into the selector.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.editor.element.EffectRenderer;
import app.editor.element.TextItem;
import app.colorpicker.ChangeListener;
import image.ImageSource;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.SliderUI;
import com.talnedor.birthdayinvitation.view.TextureSelector;

/**
 * textureSelector stays null when populateControls found nothing selected, and again after
 * onDestroyView.
 */
public class TextureMenuFragment extends BaseOptionFragment {

    private static final String TAG = "TextureMenuFragment";
    private TextureSelector textureSelector;

    public static TextureMenuFragment newInstance() {
        return new TextureMenuFragment();
    }

    // Static entry points for the selector callback
    public static void callRemoveTexture(TextureMenuFragment fragment) {
        // These static methods forward directly to the matching private method on the given
        // fragment.
        fragment.removeTexture();
    }

    public static void callSetTextureMaintainAspect(TextureMenuFragment fragment, boolean maintain) {
        fragment.setTextureMaintainAspect(maintain);
    }

    public static void callSetTextureScale(TextureMenuFragment fragment, int scalePercentage) {
        fragment.setTextureScale(scalePercentage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once cleared, onRefreshUI and the setters skip updating the selector.
        textureSelector = null;
    }

    @Override
    public void onRefreshUI() {
        if (textureSelector == null || callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;

        // Text wins over a sticker; if neither is selected the selector is left unchanged.
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText != null) {
            textureSelector.applyTextureSettings(
                    selectedText.textEffect.resolve(),
                    selectedText.scrollOffset,
                    selectedText.scrolled
            );
        } else {
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                textureSelector.applyTextureSettings(
                        selectedSticker.getFrameParams(),
                        selectedSticker.frameSpacing,
                        selectedSticker.frameFlag
                );
            }
        }
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        // With nothing selected, no selector is added and the panel stays empty.
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;

        TextItem selectedText = editorView.getSelectedText();
        EffectRenderer selectedSticker = editorView.getSelectedSticker();

        if (selectedText != null || selectedSticker != null) {
            ImageSource texture;
            int scrollOffset;
            boolean scrolled;

            // Text supplies textEffect.resolve(), scrollOffset and scrolled; a sticker supplies
            // getFrameParams(), frameSpacing and frameFlag, so both feed the same three selector
            // inputs.
            if (selectedText != null) {
                texture = selectedText.textEffect.resolve();
                scrollOffset = selectedText.scrollOffset;
                scrolled = selectedText.scrolled;
            } else {
                texture = selectedSticker.getFrameParams();
                scrollOffset = selectedSticker.frameSpacing;
                scrolled = selectedSticker.frameFlag;
            }

            Context context = getContext();
            TextureMenuCallback menuCallback = new TextureMenuCallback(this);
            TextureSelector selector = new TextureSelector(
                    context,
                    0
            );
            // nonLinearScale, texture and listener are all assigned before initViews(context)
            // runs.
            selector.nonLinearScale = true;
            selector.texture = texture;
            selector.listener = menuCallback;
            selector.initViews(context);

            // The stored scale is shown times 10 (5 becomes 50) on the selector's non-linear
            // slider; the selector detaches its listener while it applies the values.
            selector.applyTextureSettings(texture, scrollOffset, scrolled);

            // The field is set only after the selector has its values, so the null checks
            // elsewhere never see a half-built selector.
            textureSelector = selector;
            container.addView(selector);
        }
    }

    /**
     * Text takes the value as given and is flagged dirty. A sticker's value is clamped to the
     * range 1 to 100, so 0 becomes 1, 150 becomes 100 and 40 stays 40, and no dirty flag is set.
     */
    private void setTextureScale(int scalePercentage) {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        ensureTransaction();
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText != null) {
            selectedText.scrollOffset = scalePercentage;
            selectedText.dirty = true;
            editorView.invalidate();
        } else {
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                int clamped = Math.max(1, Math.min(100, scalePercentage));
                selectedSticker.frameSpacing = clamped;
                editorView.invalidate();
            }
        }
    }

    /**
     * Stores the flag on the text's scrolled field, or else on the sticker's frameFlag, with the
     * same text-first priority.
     */
    private void setTextureMaintainAspect(boolean maintain) {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        ensureTransaction();
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText != null) {
            selectedText.scrolled = maintain;
            selectedText.dirty = true;
            editorView.invalidate();
        } else {
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                selectedSticker.frameFlag = maintain;
                editorView.invalidate();
            }
        }
    }

    /**
     * Text is cleared with reset(). A sticker gets a new empty ImageSource as its frame and then
     * updateFrame(). Either way, the selector then shows an empty texture alongside the item's
     * current scale and flag.
     */
    private void removeTexture() {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        ensureTransaction();
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText != null) {
            selectedText.reset();
            if (textureSelector != null) {
                textureSelector.applyTextureSettings(
                        new ImageSource(),
                        selectedText.scrollOffset,
                        selectedText.scrolled
                );
            }
            editorView.invalidate();
        } else {
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                selectedSticker.frame = new ImageSource();
                selectedSticker.updateFrame();
                if (textureSelector != null) {
                    textureSelector.applyTextureSettings(
                            new ImageSource(),
                            selectedSticker.frameSpacing,
                            selectedSticker.frameFlag
                    );
                }
                editorView.invalidate();
            }
        }
    }

    /**
     * All five arguments are passed unchanged to setTextEffect for text or setFrame for a sticker.
     * The selector is then shown the chosen image with the item's current scale and flag.
     */
    public void onTextureSelected(ImageSource imageSource, int flexibleCoordinates, RectF horizontalFlip, boolean flexibleCoordinates1, boolean leftRightFlip) {
        if (callback == null) return;
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;
        ensureTransaction();
        TextItem selectedText = editorView.getSelectedText();
        if (selectedText != null) {
            selectedText.setTextEffect(imageSource, flexibleCoordinates, horizontalFlip, flexibleCoordinates1, leftRightFlip);
            if (textureSelector != null) {
                textureSelector.applyTextureSettings(
                        imageSource,
                        selectedText.scrollOffset,
                        selectedText.scrolled
                );
            }
            editorView.invalidate();
        } else {
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                selectedSticker.setFrame(imageSource, flexibleCoordinates, horizontalFlip, flexibleCoordinates1, leftRightFlip);
                if (textureSelector != null) {
                    textureSelector.applyTextureSettings(
                            imageSource,
                            selectedSticker.frameSpacing,
                            selectedSticker.frameFlag
                    );
                }
                editorView.invalidate();
            }
        }
    }

    // Static accessors the listeners of this package call.

    public static void runSetTextureScale(TextureMenuFragment f, int a0) {
        // Has the same effect as callSetTextureScale.
        f.setTextureScale(a0);
    }
}
