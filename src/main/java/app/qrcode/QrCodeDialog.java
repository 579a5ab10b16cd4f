/*
 * Builds a full-screen dialog, entirely in code, that turns user input into a QR code or barcode
 * preview and lets the user choose its two colors before adding it to the design. In QR mode a row
 * of pills backed by qrTypes picks how getContent shapes the text: a URL, phone, email, WhatsApp
 * link, plain text, or a vCard built from the LanreZo details. Barcode mode has no pills and
 * encodes the entered text as it stands. Text edits, type changes and color picks all end in
 * refreshPreview. It regenerates the bitmap from getContent and the shared color fields, and it
 * enables the add button only when a bitmap exists. Pill clicks, text edits and the add button are
 * handed to MultiClickListener, DispatchingTextWatcher and SwitchClickListener, each constructed
 * with this dialog and a numeric code.
 */
package app.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.text.KeyBuilder;

import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.EditorCallbackHolder;
import com.talnedor.birthdayinvitation.editor.fragments.MultiClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.talnedor.birthdayinvitation.view.ColorButton;
import com.bumptech.glide.f_2;
import com.google.android.material.button.MaterialButton;

import app.actions.DispatchingTextWatcher;
import app.res.DrawableIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.svg.DialogUtils;

import java.util.ArrayList;
import java.util.Locale;

import guide.AnchorPoints;

/** Dialog for creating QR codes or barcodes in the editor. */
public final class QrCodeDialog extends Dialog {

    /**
     * Creates a QR code or barcode dialog.
     *
     * @param context context used to create dialog resources
     * @param barcodeMode {@code true} to create a barcode instead of a QR code
     * @param lanreZo brand details used for vCard QR codes
     * @param editorCallback callback used to add the generated asset to the editor
     */
    public QrCodeDialog(EditorActivity context, boolean barcodeMode, LanreZo lanreZo,
                        EditorCallbackHolder editorCallback) {
        // onStart later replaces the window size set by this style with a width derived from the
        // screen.
        super(context, StyleIds.FullScreenDialogDark);
        this.barcodeMode = barcodeMode;
        this.lanreZo = lanreZo;
        this.editorCallback = editorCallback;
        // Field initializers have already run at this point, so qrTypes, typeViews and both colors
        // exist. In barcode mode qrTypes stays empty, so nothing may index it then.
        if (!barcodeMode) {
            // List order is significant: the position here is the pill index passed to
            // MultiClickListener and stored in selectedType, and index 0 (website) is selected
            // first.
            this.qrTypes.add(new QrType("https://", StringIds.qr_type_website, StringIds.qr_hint_website, false));
            this.qrTypes.add(new QrType("tel:", StringIds.qr_type_phone, StringIds.qr_hint_phone, false));
            this.qrTypes.add(new QrType("mailto:", StringIds.qr_type_email, StringIds.qr_hint_email, false));
            this.qrTypes.add(new QrType("https://wa.me/", StringIds.qr_type_whatsapp, StringIds.qr_hint_whatsapp, false));
            // An empty prefix makes getContent skip all prefixing, so plain text is encoded
            // exactly as trimmed.
            this.qrTypes.add(new QrType("", StringIds.qr_type_text, StringIds.qr_hint_text, false));
            // The vCard type ignores the input field; getContent builds its content from lanreZo
            // instead.
            this.qrTypes.add(new QrType("", StringIds.qr_type_vcard, StringIds.qr_hint_vcard, true));
        }
        Context context2 = getContext();
        ScrollView scrollView = new ScrollView(context2);
        // Colors in this class are packed ARGB ints.
        scrollView.setBackgroundColor(-14014157);
        LinearLayout linearLayout = new LinearLayout(context2);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int i = this.dp(20);
        linearLayout.setPadding(i, this.dp(18), i, i);
        // The ScrollView's single child matches its width and wraps its height, so only vertical
        // scrolling happens.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.addView(linearLayout, layoutParams);
        TextView textView = new TextView(context2);
        textView.setText(barcodeMode ? StringIds.tool_barcode : StringIds.tool_qr_code);
        textView.setTextColor(-1);
        textView.setTextSize(17.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(textView);
        if (!barcodeMode) {
            // The pill row scrolls horizontally so the six pills still fit on narrow screens.
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context2);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            LinearLayout linearLayout3 = new LinearLayout(context2);
            linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
            horizontalScrollView.addView(linearLayout3);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = this.dp(14);
            linearLayout.addView(horizontalScrollView, layoutParams2);
            // typeViews is filled in the same order as qrTypes, so selectType can highlight a pill
            // by the same index.
            for (int i2 = 0; i2 < this.qrTypes.size(); ++i2) {
                TextView textView2 = new TextView(context2);
                textView2.setText(this.qrTypes.get(i2).labelRes);
                textView2.setTextSize(13.0f);
                textView2.setPadding(this.dp(14), this.dp(8), this.dp(14), this.dp(8));
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams4.setMarginEnd(this.dp(8));
                textView2.setLayoutParams(layoutParams4);
                textView2.setOnClickListener(new MultiClickListener(i2, 8, this));
                this.typeViews.add(textView2);
                linearLayout3.addView(textView2);
            }
        }
        this.inputField = new EditText(context2);
        this.inputField.setTextColor(-1);
        this.inputField.setHintTextColor(-7630688);
        this.inputField.setTextSize(14.0f);
        this.inputField.setBackgroundResource(DrawableIds.bg_brand_kit_row);
        this.inputField.setPadding(this.dp(14), this.dp(12), this.dp(14), this.dp(12));
        this.inputField.setMaxLines(3);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams5.topMargin = this.dp(12);
        linearLayout.addView(this.inputField, layoutParams5);
        // Every edit of the field reaches the watcher built with code 8 and this dialog.
        this.inputField.addTextChangedListener(new DispatchingTextWatcher(8, this));
        FrameLayout frameLayout = new FrameLayout(context2);
        frameLayout.setBackgroundColor(-14803674);
        this.previewImage = new ImageView(context2);
        this.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int i3 = this.dp(180);
        // The preview box is 180×180 dp (square) for QR codes and 260×110 dp for barcodes; at
        // density 2.0, 180 dp becomes 360 px.
        int n = barcodeMode ? this.dp(260) : i3;
        FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(n, barcodeMode ? this.dp(110) : i3);
        layoutParams6.gravity = Gravity.CENTER;
        layoutParams6.topMargin = this.dp(12);
        layoutParams6.bottomMargin = this.dp(12);
        frameLayout.addView(this.previewImage, layoutParams6);
        LinearLayout.LayoutParams layoutParams7 = new MatchWidthLayoutParams();
        layoutParams7.topMargin = this.dp(14);
        linearLayout.addView(frameLayout, layoutParams7);
        LinearLayout linearLayout2 = new LinearLayout(context2);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams8 = new MatchWidthLayoutParams();
        layoutParams8.topMargin = this.dp(14);
        linearLayout.addView(linearLayout2, layoutParams8);
        int n2 = StringIds.code_color;
        TextView textView4 = new TextView(this.getContext());
        textView4.setText(n2);
        textView4.setTextColor(-6511697);
        textView4.setTextSize(13.0f);
        linearLayout2.addView(textView4);
        // The button starts from foregroundColor's initial value; later picks update it through
        // ColorPickListener.setDisplayColor.
        this.foregroundButton = new ColorButton(context2, this.foregroundColor);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(this.dp(36), this.dp(36));
        p1.setMarginEnd(this.dp(20));
        p1.setMarginStart(this.dp(8));
        this.foregroundButton.setLayoutParams(p1);
        // Index 0 opens the picker for the foreground color; the background button below uses 1.
        this.foregroundButton.setOnClickListener(new ColorButtonClickListener(this, context2, 0));
        linearLayout2.addView(this.foregroundButton);
        int n3 = StringIds.code_background;
        TextView textView6 = new TextView(this.getContext());
        textView6.setText(n3);
        textView6.setTextColor(-6511697);
        textView6.setTextSize(13.0f);
        linearLayout2.addView(textView6);
        this.backgroundButton = new ColorButton(context2, this.backgroundColor);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(this.dp(36), this.dp(36));
        p2.setMarginStart(this.dp(8));
        this.backgroundButton.setLayoutParams(p2);
        this.backgroundButton.setOnClickListener(new ColorButtonClickListener(this, context2, 1));
        linearLayout2.addView(this.backgroundButton);
        this.addButton = new MaterialButton(context2);
        this.addButton.setText(StringIds.code_add_to_design);
        this.addButton.setTextColor(-1);
        this.addButton.setTextSize(15.0f);
        this.addButton.setAllCaps(false);
        this.addButton.setCornerRadius(this.dp(24));
        this.addButton.setBackgroundTintList(ColorStateList.valueOf(-10852392));
        LinearLayout.LayoutParams layoutParams11 = new MatchWidthLayoutParams();
        layoutParams11.topMargin = this.dp(16);
        linearLayout.addView(this.addButton, layoutParams11);
        // The add button is only enabled by refreshPreview once a bitmap exists, so this handler
        // runs only with a preview present.
        this.addButton.setOnClickListener(new SwitchClickListener(19, this));
        // The height wraps the content; onStart fixes the width when the dialog is shown.
        this.setContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both branches end in refreshPreview, so the add button starts disabled while the input
        // is empty. In QR mode this happens through selectType(0), which also highlights the first
        // pill.
        if (!barcodeMode) {
            this.selectType(0);
        } else {
            this.inputField.setHint(StringIds.barcode_hint);
            this.refreshPreview();
        }
    }

    /**
     * Resolves the current input to the value that should be encoded in the generated code.
     *
     * @return the QR code or barcode content, or {@code null} when there is nothing to encode
     */
    public String getContent() {
        if (this.barcodeMode) {
            // A null Editable counts as empty, and empty input returns null so that refreshPreview
            // draws nothing.
            String i = this.inputField.getText() != null ? AnchorPoints.trimmedText(this.inputField) : "";
            return i.isEmpty() ? null : i;
        } else {
            QrType qrType;
            // selectedType indexes qrTypes, which is filled only in QR mode; the barcode branch
            // above returns first.
            qrType = this.qrTypes.get(this.selectedType);
            if (qrType.requiresVcard) {
                final LanreZo lanreZo = this.lanreZo;
                // With no details there is nothing to encode, so null disables the add button,
                // just as empty input does.
                if (lanreZo == null || !lanreZo.hasDetails()) {
                    return null;
                }
                final StringBuilder sb = new StringBuilder();
                // vCard 3.0 is built one property per line, and a property is added only if its
                // getter returns non-empty text. Each getter must return non-null, since isEmpty
                // is called on the result directly.
                sb.append("BEGIN:VCARD\nVERSION:3.0\n");
                if (!lanreZo.getBrandContactPerson().isEmpty()) {
                    sb.append("FN:");
                    sb.append(lanreZo.getBrandContactPerson());
                    // N reuses the whole contact name as the family-name component, and ";;;;"
                    // leaves the other four components empty.
                    sb.append("\nN:");
                    sb.append(lanreZo.getBrandContactPerson());
                    sb.append(";;;;\n");
                }
                if (!lanreZo.getBrandName().isEmpty()) {
                    sb.append("ORG:");
                    sb.append(lanreZo.getBrandName());
                    sb.append('\n');
                }
                if (!lanreZo.getBrandDesignation().isEmpty()) {
                    sb.append("TITLE:");
                    sb.append(lanreZo.getBrandDesignation());
                    sb.append('\n');
                }
                if (!lanreZo.getBrandPhone().isEmpty()) {
                    sb.append("TEL;TYPE=CELL:");
                    sb.append(lanreZo.getBrandPhone());
                    sb.append('\n');
                }
                if (!lanreZo.getBrandPhone2().isEmpty()) {
                    sb.append("TEL;TYPE=WORK:");
                    sb.append(lanreZo.getBrandPhone2());
                    sb.append('\n');
                }
                if (!lanreZo.getBrandEmail().isEmpty()) {
                    sb.append("EMAIL:");
                    sb.append(lanreZo.getBrandEmail());
                    sb.append('\n');
                }
                if (!lanreZo.getBrandWebsite().isEmpty()) {
                    sb.append("URL:");
                    sb.append(lanreZo.getBrandWebsite());
                    sb.append('\n');
                }
                if (!lanreZo.getBrandAddress().isEmpty()) {
                    sb.append("ADR:;;");
                    // Newlines are replaced so the address stays on a single property line. The
                    // address fills ADR's street component, between two empty leading and four
                    // empty trailing components.
                    sb.append(lanreZo.getBrandAddress().replace("\n", ", "));
                    sb.append(";;;;\n");
                }
                // For example, with only brand name "Studio" and phone "555" the result is
                // BEGIN:VCARD, VERSION:3.0, ORG:Studio, TEL;TYPE=CELL:555 and END:VCARD on
                // separate lines.
                sb.append("END:VCARD");
                return sb.toString();
            } else {
                String trim = this.inputField.getText() != null ? AnchorPoints.trimmedText(this.inputField) : "";
                if (trim.isEmpty()) {
                    return null;
                }
                if (!qrType.prefix.isEmpty() && !trim.toLowerCase(Locale.US).startsWith("http://") && !trim.toLowerCase(Locale.US).startsWith("https://") && !trim.toLowerCase(Locale.US).startsWith("tel:") && !trim.toLowerCase(Locale.US).startsWith("mailto:")) {
                    if ("https://wa.me/".equals(qrType.prefix)) {
                        trim = KeyBuilder.newBuilder(qrType.prefix).append(trim.replaceAll("[^0-9]", "")).toString();
                    } else {
                        // For other prefixed types the prefix is simply prepended: "555" under
                        // phone becomes "tel:555".
                        trim = qrType.prefix.concat(trim);
                    }
                }
                return trim;
            }
        }
    }

    /**
     * Converts dp to px at the screen's current density.
     *
     * @param i size in density-independent pixels
     * @return equivalent size in device pixels
     */
    public int dp(int i) {
        // The cast truncates toward zero: 20 dp at density 2.625 is 52.5, which becomes 52 px.
        return (int) ((float) i * this.getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Regenerates the preview from the current content and display colors.
     */
    public void refreshPreview() {
        String content = this.getContent();
        Bitmap bitmap = null;
        // bitmap stays null when there is no content; the same null check below also covers a
        // generator that returns null.
        if (content != null) {
            if (this.barcodeMode) {
                // Barcodes render at 512×200 and QR codes as a 512 square, both using the current
                // foreground and background fields.
                bitmap = f_2.p(content, 512, 200, this.foregroundColor, this.backgroundColor);
            } else {
                bitmap = f_2.s(512, this.foregroundColor, content, this.backgroundColor);
            }
        }
        this.previewImage.setImageBitmap(bitmap);
        final boolean btn_on = bitmap != null;
        // The add button is enabled only with a bitmap and is dimmed to 0.45 alpha otherwise, so
        // an empty code can never be added.
        this.addButton.setEnabled(btn_on);
        this.addButton.setAlpha(btn_on ? 1 : 0.45f);
    }

    /**
     * Selects a QR type, updates its highlighted pill, and updates the input hint.
     *
     * @param index selected QR type index
     */
    public void selectType(int index) {
        // index must be within qrTypes, so this only applies in QR mode, where pills exist.
        this.selectedType = index;
        QrType type = this.qrTypes.get(index);
        int i = 0;
        while (i < this.typeViews.size()) {
            TextView textView;
            boolean selected = i == index;
            textView = this.typeViews.get(i);
            textView.setTextColor(selected ? -1 : -6511697);
            // Each pill's background is reset, then mutate() gives it its own drawable state, so
            // tinting one pill does not recolor the others that share the resource.
            textView.setBackgroundResource(DrawableIds.bg_brand_kit_row);
            textView.getBackground().mutate().setTint(selected ? -10852392 : -12961467);
            ++i;
        }
        if (type.requiresVcard) {
            // The vCard type clears and disables the field because its content comes from lanreZo,
            // not from typing.
            this.inputField.setText("");
            this.inputField.setEnabled(false);
            this.inputField.setHint(StringIds.qr_hint_vcard);
        } else {
            this.inputField.setEnabled(true);
            this.inputField.setHint(type.hintRes);
        }
        // Refreshing after the type and field change makes the preview follow the new type at
        // once.
        this.refreshPreview();
    }


      /**
       * Fixed at construction; it decides whether qrTypes and the pill row exist at all.
       */
      public final  boolean barcodeMode;

      public final  LanreZo lanreZo;

      public final  EditorCallbackHolder editorCallback;

      public final  EditText inputField;

      public final  ImageView previewImage;

      public final  ColorButton foregroundButton;

      public final  ColorButton backgroundButton;

      public final  MaterialButton addButton;

      /**
       * Parallel to typeViews: the same index refers to a type and its pill.
       */
      public final  ArrayList<QrType> qrTypes = new ArrayList<>();

      public final  ArrayList<TextView> typeViews = new ArrayList<>();

      /**
       * Written only by selectType and read by getContent; 0 matches the type selected by the
       * constructor.
       */
      public  int selectedType = 0;

      /**
       * Shared state: ColorPickListener writes this field and backgroundColor directly, then calls
       * refreshPreview, which reads both.
       */
      public  int foregroundColor = -16777216;

      public  int backgroundColor = -1;

    /**
     * Sizes the dialog to the screen width minus side margins, capped in width on tablets.
     */
    @Override
    public void onStart() {
        super.onStart();
        // With no window there is nothing to size, so the method leaves the dialog as it is.
        if (this.getWindow() == null) {
            return;
        }
        int dp = dp(24);
        int scr = getContext().getResources().getDisplayMetrics().widthPixels;
        // The dialog keeps a 24 dp margin on each side: a 1080 px wide screen at density 3 gives
        // 1080 − 2×72 = 936 px.
        int target = scr - (dp * 2);
        boolean tabletish = DialogUtils.isTablet(getContext());
        if (tabletish) {
            int cap = dp(540);
            // Tablets are capped at 540 dp: a 2560 px screen at density 2 gives 2464 px, which is
            // capped to 1080 px.
            if (cap < target) target = cap;
        }
        this.getWindow().setLayout(target, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);
    }

}
