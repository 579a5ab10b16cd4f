/*
 * Bottom sheet where the user picks a link type and types the variable part of a link. newInstance
 * stores any existing url in the arguments and keeps the listener in a field. onViewCreated picks
 * the type whose prefix best matches that url, fills the input without the prefix, and attaches
 * the text, click and IME listeners. bindLinkType and refreshPreview keep the icon, hint, input
 * type and preview in step with the chosen type. submit builds the final link and hands it, or
 * null to remove the link, to EditorActivity through the listener before dismissing.
 */
package com.talnedor.birthdayinvitation.editor.link;

import app.actions.AlertDialogs;
import app.actions.DispatchClickListener;
import app.actions.DispatchingTextWatcher;
import app.actions.ImageLoadListener;
import app.actions.LinkSheetClickListener;
import app.actions.OptionItem;
import app.actions.SearchEditorActionListener;
import app.editor.element.StickerItem;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.DialogUtils;
import app.text.EditTextHelper;
import app.ui.UiUtils;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.editor.BitmapSaveCallback;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class LinkOptionsSheet extends BottomSheetDialogFragment {
    public EditText linkInput;
    public ImageView clearIcon;
    public TextView previewText;
    public LinearLayout inputLayout;
    public ImageView socialIcon;
    /**
     * Set only by newInstance, not kept in the arguments bundle; submit casts it to
     * BitmapSaveCallback, so it must be that type.
     */
    public ImageLoadListener listener;

    /**
     * Raw list from AlertDialogs.loadLinkTypes; every element is cast to OptionItem where it is
     * read.
     */
    public List linkTypes;
    /**
     * Current link type; it stays null when no types were loaded, and bindLinkType, refreshPreview
     * and submit each handle that case.
     */
    public OptionItem selectedLinkType;
    public PopupWindow popupWindow;

    /**
     * A null or empty existingUrl means a new link; a non-empty one means editing, and an empty
     * submit then removes the link.
     */
    public static LinkOptionsSheet newInstance(String existingUrl, ImageLoadListener listener) {

        LinkOptionsSheet fragment = new LinkOptionsSheet();
        Bundle args = new Bundle();
        args.putString("existing_url", existingUrl);
        fragment.setArguments(args);
        fragment.listener = listener;

        return fragment;
    }

    @Override
    public final int getTheme() {
        return StyleIds.LinkBottomSheetDialogTheme;
    }

    /**
     * A null option is recorded and nothing else changes, so the views keep their previous icon,
     * hint and input type.
     */
    public final void bindLinkType(OptionItem option, boolean clearExistingInput) {
        selectedLinkType = option;
        if (selectedLinkType == null) {
            return;
        }

        String currentHint = option.hint;
        Bitmap iconBitmap = UiUtils.loadBitmapFromAssets(getActivity(), option.iconPath);
        if (iconBitmap != null) {
            socialIcon.setImageBitmap(iconBitmap);
        }
        // Passing true drops text typed for the previous type; onViewCreated passes false because
        // it fills the input itself afterwards.
        if (clearExistingInput) {
            linkInput.setText("");
        }
        // Falls back to the app's default hint string when the type has no hint of its own.
        linkInput.setHint(TextUtils.isEmpty(currentHint) ? getString(StringIds.add_link_hint) : currentHint);

        // Link types 4 and 6 take numeric input; every other type takes plain text.
        int desiredInputType = (option.type == 4 || option.type == 6)
                ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_TEXT;
        // The input type is changed only when it differs; after a change the typeface is set to
        // sans serif and the caret is moved back to the end of the text.
        if (linkInput.getInputType() != desiredInputType) {
            linkInput.setInputType(desiredInputType);
            linkInput.setTypeface(Typeface.SANS_SERIF);
            linkInput.setSelection(linkInput.getText().length());
        }

        refreshPreview();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        DialogUtils.setupBottomSheet((BottomSheetDialog) dialog, 540);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.sheet_link_options, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Any open type popup is dismissed and dropped before the view is torn down, so it does
        // not outlive its anchor.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Views
        linkInput = view.findViewById(ViewIds.edtInputLink);
        previewText = view.findViewById(ViewIds.txtLink);
        inputLayout = view.findViewById(ViewIds.layInputLink);
        socialIcon = view.findViewById(ViewIds.btnSocialIcon);
        clearIcon = view.findViewById(ViewIds.btnClear);

        Button applyButton = view.findViewById(ViewIds.btnApplyLink);
        View closeButton = view.findViewById(ViewIds.btnCloseLeft);
        View infoButton = view.findViewById(ViewIds.btnInfo);
        View dropdownArrow = view.findViewById(ViewIds.btnControlDownArrow);
        View popUpRoot = view.findViewById(ViewIds.layPopUpView);

        // Data
        linkTypes = AlertDialogs.loadLinkTypes(requireContext());
        Bundle args = getArguments();
        String existingUrl = (args == null) ? null : args.getString("existing_url");

        // pick the link type with the longest prefix matching the existing url
        OptionItem bestMatch = null;
        // Example: for url "abcd" with type prefixes "ab" and "abc", both match and "abc" wins
        // because it is longer (3 > 2).
        if (linkTypes != null && !linkTypes.isEmpty()) {
            if (!TextUtils.isEmpty(existingUrl)) {
                for (Object item : linkTypes) {
                    OptionItem opt = (OptionItem) item;
                    String prefix = opt.prefix;
                    if (!TextUtils.isEmpty(prefix) && existingUrl.startsWith(prefix)) {
                        if (bestMatch == null || prefix.length() > bestMatch.prefix.length()) {
                            bestMatch = opt;
                        }
                    }
                }
                // If no prefix matches, or there is no url, the first loaded type becomes the
                // default.
                if (bestMatch == null) bestMatch = (OptionItem) linkTypes.get(0);
            } else {
                bestMatch = (OptionItem) linkTypes.get(0);
            }
        }

        selectedLinkType = bestMatch;
        bindLinkType(selectedLinkType, false);

        if (!TextUtils.isEmpty(existingUrl)) {
            String content = existingUrl;

            if (selectedLinkType != null) {
                String prefix = selectedLinkType.prefix;
                // Only the part after the prefix goes into the input; for url "abcd" with prefix
                // "abc" the field shows "d".
                if (!TextUtils.isEmpty(prefix) && existingUrl.startsWith(prefix)) {
                    content = existingUrl.substring(prefix.length());
                }
            }

            linkInput.setText(content);
            linkInput.setSelection(linkInput.getText().length());
        }

        // Needed because the text was set before the watcher below was attached, so no text event
        // refreshed the preview.
        refreshPreview();

        // text change listener
        linkInput.addTextChangedListener(new DispatchingTextWatcher(0, this));



        // click listeners
        clearIcon.setOnClickListener(new LinkSheetClickListener(this, 0));

        closeButton.setOnClickListener(new LinkSheetClickListener(this, 1));

        infoButton.setOnClickListener(new LinkSheetClickListener(this, 2));

        // One listener instance is shared by the icon, the arrow and the popup root, and it is
        // also given the popup root view.
        DispatchClickListener dispatchClickListener = new DispatchClickListener(this, 0, popUpRoot);
        socialIcon.setOnClickListener(dispatchClickListener);
        dropdownArrow.setOnClickListener(dispatchClickListener);
        popUpRoot.setOnClickListener(dispatchClickListener);

        applyButton.setOnClickListener(new LinkSheetClickListener(this, 3));

        // IME action listener
        linkInput.setOnEditorActionListener(new SearchEditorActionListener(this, 0));
    }

    /**
     * Empty input with no existing url marks the input box with the error border and keeps the
     * sheet open. Empty input on an existing url sends null to remove the link. Any other input
     * sends the built link, or the raw text when no type is selected.
     */
    public final void submit() {
        String raw = EditTextHelper.readText(linkInput);
        if (raw.isEmpty()) {

            // existing url check
            Bundle args = getArguments();
            String existing = (args == null) ? null : args.getString("existing_url");

            if (TextUtils.isEmpty(existing)) {

                inputLayout.setBackgroundResource(DrawableIds.border_link_square_box_error);
                return;
            } else {

                // input cleared on an existing link: remove the link
                if (listener != null) {
                    // The listener's activity and fileName fields identify the editor and the
                    // sticker whose link is being changed; fileName is cast to StickerItem.
                    BitmapSaveCallback bitmapSaveCallback=(BitmapSaveCallback) listener;


                    EditorActivity.runShowLinkDialogForSelection(bitmapSaveCallback.activity, (StickerItem) bitmapSaveCallback.fileName,null);
                }
                // Both exit paths use dismissAllowingStateLoss, so the sheet still closes if its
                // state was already saved.
                dismissAllowingStateLoss();
                return;
            }
        }

        String finalUrl = (selectedLinkType != null) ? selectedLinkType.buildLink(raw) : raw;

        if (listener != null) {
            BitmapSaveCallback bitmapSaveCallback=(BitmapSaveCallback) listener;
            EditorActivity.runShowLinkDialogForSelection(bitmapSaveCallback.activity, (StickerItem) bitmapSaveCallback.fileName,finalUrl);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Empty input shows only the selected type's prefix, or nothing when there is no type;
     * otherwise it shows the same link that submit would send.
     */
    public final void refreshPreview() {
        String raw = EditTextHelper.readText(linkInput);
        if (raw.isEmpty()) {
            previewText.setText(selectedLinkType == null ? "" : selectedLinkType.prefix);
            return;
        }
        String formatted = (selectedLinkType != null) ? selectedLinkType.buildLink(raw) : raw;
        previewText.setText(formatted);
    }

}
