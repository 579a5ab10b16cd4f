/*
 * Builds a multi-page PDF guest list by hand, writing raw PDF syntax without a PDF library.
 * writeGuestListPdf first lays out positioned text items page by page in A4 point coordinates: a
 * title, optional host, date and invite-link lines, a three-column header, then one block per
 * guest, starting a new page when a block would cross the bottom margin. It then serialises a
 * catalog, a pages root, two Type1 fonts, a page/content object pair per page and one link
 * annotation per recorded span, in that fixed numbering order. Finally it records each object's
 * byte offset, appends the cross-reference table and trailer, and writes the buffer to the file in
 * one call. The static helpers keep numbers locale-independent and text within the ISO-8859-1
 * bytes that every object is encoded in.
 */
package app.billing;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.StringFormatter;

public abstract class GuestListPdfWriter {

    /**
     * Locale.US keeps the decimal separator a dot, as PDF number operands require; 44f becomes
     * "44.00", where a comma locale would give "44,00" and break the content stream.
     */
    public static String formatTwoDecimals(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Null, empty and whitespace-only strings all count as blank, so optional lines are skipped
     * entirely rather than emitted as empty rows.
     */
    public static boolean isNotBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /**
     * Null becomes an empty string. Characters 32 to 255 are kept and everything else is replaced
     * with '?', including newline, tab and any char above 255, so the later ISO-8859-1 encoding
     * maps each char to exactly one byte; "Zoë 😀" keeps the ë and turns each of the emoji's two
     * surrogate chars into '?', giving "Zoë ??".
     */
    public static String toLatin1Safe(String value) {
        if (value == null) return "";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 32 && c <= 255) sb.append(c);
            else sb.append('?');
        }
        return sb.toString();
    }


    /**
     * Precondition: guests must not be null, since it is iterated directly. A null event gives the
     * title "Guest list" and no answer rows. The file is opened only after all layout and
     * serialisation, so an exception earlier leaves no output file.
     */
    public static void writeGuestListPdf(File out, EventModel event, List<GuestModel> guests,
                                         String inviteUrl, String hostName, String eventDateLabel) throws IOException {

        // Each inner list holds one page's text items; a page break appends a new list and points
        // page at it.
        List<List<PdfTextItem>> pages = new ArrayList<>();
        // Links are stored with their page index because annotation object numbers and page
        // /Annots arrays are assigned only after layout finishes.
        List<FontSpanSet> links = new ArrayList<>(); // annotations to emit
        List<PdfTextItem> page = new ArrayList<>();
        pages.add(page);

        // A4 size in PDF points; PDF y grows upward from the bottom edge, so layout starts near
        // the top and decreases y.
        float pageWidth = 595f;
        float pageHeight = 842f;
        float left = 44f;
        float top = 798f;
        float rowH = 16f;

        String title = toLatin1Safe(event != null ? event.name : "Guest list");
        page.add(new PdfTextItem(left, top, 17f, title, true, null));

        // The title gets a 24pt gap below it; every later row steps down by rowH.
        float y = top - 24f;
        if (isNotBlank(hostName)) {
            page.add(new PdfTextItem(left, y, 10f, toLatin1Safe(hostName), false, "0.35 0.33 0.36"));
            y -= rowH;
        }
        if (isNotBlank(eventDateLabel)) {
            page.add(new PdfTextItem(left, y, 10f, toLatin1Safe(eventDateLabel), false, "0.35 0.33 0.36"));
            y -= rowH;
        }

        if (isNotBlank(inviteUrl)) {
            y -= 4f;
            float urlY = y;
            String shortLabel = "Open invite page";
            page.add(new PdfTextItem(left, urlY, 11f, shortLabel, false, "0.15 0.35 0.85"));
            // Before the guest loop only the first page exists, so this index is 0 here.
            int linkPage = pages.size() - 1; // current page index
            // The link width is estimated at 5.4pt per character, not measured: the 16-character
            // label gives 86.4pt, so the box runs from x 44 to 130.4 and from 3pt below to 11pt
            // above the baseline.
            links.add(new FontSpanSet(linkPage, urlY - 3f, left + shortLabel.length() * 5.4f, urlY + 11f, inviteUrl));
            y -= rowH;
            // Secondary line with the actual URL text (small, grey) — purely informational
            page.add(new PdfTextItem(left, y, 8f, toLatin1Safe(inviteUrl), false, "0.45 0.45 0.50"));
            // An extra 8pt separates the URL line from the table header.
            y -= rowH + 8f;
        }

        // Table header
        float guestX = left;
        // Fixed column x positions shared by the header and every guest row.
        float rsvpX = 254f;
        float plusX = 344f;
        page.add(new PdfTextItem(guestX, y, 10f, "GUEST", true, null));
        page.add(new PdfTextItem(rsvpX, y, 10f, "RSVP", true, null));
        page.add(new PdfTextItem(plusX, y, 10f, "PARTY", true, null));
        y -= 22f;

        List<EventModel.Question> questions = event != null ? event.questions : null;

        for (GuestModel guest : guests) {
            // Reserve enough room for the primary line and the answer rows beneath it.
            int reserveLines = 2 + (questions == null ? 0 : questions.size());
            // The reservation covers the name row, an email row and one row per question above the
            // 44pt bottom margin; with 3 questions it reserves 5 × 16 = 80pt, so at y = 120 the
            // guest moves to a new page because 120 − 80 = 40 < 44.
            if (y - reserveLines * rowH < 44f) {
                page = new ArrayList<>();
                pages.add(page);
                // Continuation pages restart at top with no title or repeated table header.
                y = top;
            }

            page.add(new PdfTextItem(guestX, y, 11f, toLatin1Safe(guest.name), true, null));

            String statusLabel;
            // A non-empty label on the guest wins; otherwise the attend() code is mapped, and any
            // unrecognised value, null included, shows as "Not Responded".
            if (guest.isAttendLabel != null && !guest.isAttendLabel.isEmpty()) {
                statusLabel = guest.isAttendLabel;
            } else {
                String status = guest.attend();
                if ("yes".equals(status)) statusLabel = "Going";
                else if ("no".equals(status)) statusLabel = "Not Going";
                else if ("maybe".equals(status)) statusLabel = "Maybe";
                else statusLabel = "Not Responded";
            }
            page.add(new PdfTextItem(rsvpX, y, 11f, toLatin1Safe(statusLabel), false, null));

            // Counts the guest plus plus-ones, clamping negatives to zero: plusOnes 2 prints 3,
            // plusOnes −1 prints 1.
            int partySize = 1 + Math.max(0, guest.plusOnes);
            page.add(new PdfTextItem(plusX, y, 11f, String.valueOf(partySize), false, null));
            y -= rowH;

            if (isNotBlank(guest.email)) {
                page.add(new PdfTextItem(left + 10f, y, 9f, toLatin1Safe(guest.email), false, "0.42 0.40 0.44"));
                y -= rowH;
            }

            if (questions != null) {
                for (EventModel.Question q : questions) {
                    String value = guest.answerFor(q.id);
                    // Questions with a blank or missing answer take no row, even though the
                    // page-break reservation counted them.
                    if (!isNotBlank(value)) continue;
                    // Truncate long question text
                    StringBuilder line = new StringBuilder();
                    String qText = q.text == null ? "" : q.text;
                    // Text longer than 44 chars becomes its first 43 chars plus "...", 46 in all;
                    // exactly 44 chars is kept unchanged.
                    if (qText.length() > 44) qText = qText.substring(0, 43) + "...";
                    line.append(qText).append(":  ").append(value);
                    page.add(new PdfTextItem(left + 10f, y, 9f, toLatin1Safe(line.toString()), false, "0.30 0.28 0.32"));
                    y -= rowH;
                }
            }
            // A 6pt gap separates consecutive guest blocks.
            y -= 6f;
        }

        int pageCount = pages.size();
        List<byte[]> objs = new ArrayList<>();

        // Reserved object numbers:
        // 1 catalog
        // 2 pages root
        // 3 Helvetica font
        // 4 Helvetica-Bold font
        // 5..(5 + 2N - 1) interleaved [page_i, content_i, page_i, content_i, ...]
        // (5 + 2N) onward: one annotation object per link

        // First, precompute annotation objects so each page can list them.
        int annotStart = 5 + 2 * pageCount;
        // Annotations are numbered after all page pairs: with 2 pages the pages are 5 and 7, their
        // contents 6 and 8, and the first annotation is 9.
        int nextObj = annotStart;
        List<List<Integer>> pageAnnots = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) pageAnnots.add(new ArrayList<>());
        List<byte[]> annotObjs = new ArrayList<>();
        for (FontSpanSet span : links) {
            int annotObj = nextObj++;
            // Registering the number on its page lets that page's dictionary list it in /Annots.
            pageAnnots.get(span.pageIndex).add(annotObj);
            StringBuilder ann = new StringBuilder();
            // The rectangle's x1 is the left margin; /Border [0 0 0] draws no outline and /F 4
            // sets the annotation's Print flag.
            ann.append("<< /Type /Annot /Subtype /Link /Rect [").append(formatTwoDecimals(left)).append(" ").append(formatTwoDecimals(span.bottom)).append(" ").append(formatTwoDecimals(span.right)).append(" ").append(formatTwoDecimals(span.top)).append("] /Border [0 0 0] /F 4 /A << /S /URI /URI (");
            // Backslashes are escaped first so the backslashes added before parentheses are not
            // doubled again; the URL is not passed through toLatin1Safe.
            String escapedUrl = span.url == null ? "" : span.url.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            annotObjs.add(StringFormatter.appendToString(ann, escapedUrl, ") >> >>").getBytes(StandardCharsets.ISO_8859_1));
        }

        // Catalog
        objs.add("<< /Type /Catalog /Pages 2 0 R >>".getBytes(StandardCharsets.ISO_8859_1));
        // Pages root
        StringBuilder kids = new StringBuilder();
        // Kids lists only the page objects 5, 7, 9 and so on, skipping the interleaved content
        // streams.
        for (int i = 0; i < pageCount; i++) kids.append(5 + i * 2).append(" 0 R ");
        objs.add(("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pageCount + " >>").getBytes(StandardCharsets.ISO_8859_1));
        // Fonts
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>".getBytes(StandardCharsets.ISO_8859_1));
        // These must stay objects 3 and 4, because every page's resources map /F1 and /F2 to those
        // numbers.
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>".getBytes(StandardCharsets.ISO_8859_1));

        // For each page: page object then content stream.
        for (int i = 0; i < pageCount; i++) {
            int pageObjNum = 5 + i * 2;
            // Content always directly follows its page object, matching the interleaved numbering
            // used for Kids.
            int contentObjNum = 5 + i * 2 + 1;
            StringBuilder annotsRef = new StringBuilder();
            for (Integer aObj : pageAnnots.get(i)) annotsRef.append(aObj).append(" 0 R ");
            // /Annots is left out entirely when the page has no links instead of being written as
            // an empty array.
            String pageDict = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + (int) pageWidth + " " + (int) pageHeight + "] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents " + contentObjNum + " 0 R" + (annotsRef.length() == 0 ? "" : " /Annots [" + annotsRef.toString().trim() + "]") + " >>";
            objs.add(pageDict.getBytes(StandardCharsets.ISO_8859_1));

            StringBuilder content = new StringBuilder();
            for (PdfTextItem t : pages.get(i)) {
                content.append("BT ");
                // Colors are "r g b" strings in the 0–1 range for the rg fill operator; null means
                // black.
                content.append(t.color == null ? "0 0 0" : t.color);
                // Each item gets its own BT/ET block with an absolute text matrix, so no item
                // depends on another's position; a bold 10pt header at x 254 emits "/F2 10.00 Tf 1
                // 0 0 1 254.00 … Tm".
                content.append(" rg /").append(t.bold ? "F2" : "F1").append(' ').append(formatTwoDecimals(t.fontSize)).append(" Tf 1 0 0 1 ").append(formatTwoDecimals(t.x)).append(' ').append(formatTwoDecimals(t.y)).append(" Tm (");
                // Same escaping order as the URL so literal parentheses and backslashes survive
                // inside the ( ) string.
                String escaped = t.text == null ? "" : t.text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                content.append(escaped).append(") Tj ET\n");
            }
            // /Length must be the stream's byte count, so it is measured on the ISO-8859-1 bytes
            // rather than the char count of some other encoding.
            byte[] streamBytes = content.toString().getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream dictAndStream = new ByteArrayOutputStream();
            dictAndStream.write(("<< /Length " + streamBytes.length + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
            dictAndStream.write(streamBytes);
            dictAndStream.write("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
            objs.add(dictAndStream.toByteArray());
        }

        // Annotation objects
        objs.addAll(annotObjs);

        // Assemble file with cross-reference table.
        ByteArrayOutputStream rawOut = new ByteArrayOutputStream();
        rawOut.write(("%PDF-1.4\n").getBytes(StandardCharsets.ISO_8859_1));
        // Index equals object number; slot 0 stays unused and matches the free entry written in
        // the xref.
        int[] offsets = new int[objs.size() + 1];
        for (int i = 0; i < objs.size(); i++) {
            // The offset is taken before "N 0 obj" is written, because xref entries must point at
            // the object header.
            offsets[i + 1] = rawOut.size();
            // Object numbers are list position plus one, which is why objs must be filled in
            // exactly the reserved order.
            rawOut.write(((i + 1) + " 0 obj\n").getBytes(StandardCharsets.ISO_8859_1));
            rawOut.write(objs.get(i));
            rawOut.write("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        int xrefStart = rawOut.size();
        StringBuilder trailer = new StringBuilder();
        trailer.append("xref\n");
        trailer.append("0 ").append(objs.size() + 1).append("\n");
        trailer.append("0000000000 65535 f \n");
        for (int i = 1; i <= objs.size(); i++) {
            // Each xref entry is exactly 20 bytes: a 10-digit offset, space, 5-digit generation,
            // space, "n", space and newline.
            trailer.append(String.format(Locale.US, "%010d 00000 n \n", offsets[i]));
        }
        // /Size counts every object plus the free entry 0.
        trailer.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n");
        rawOut.write(StringFormatter.appendIntToString(trailer, xrefStart, "\n%%EOF").getBytes(StandardCharsets.ISO_8859_1));

        // The whole assembled file is written at once, replacing any existing content of out.
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(rawOut.toByteArray());
        }
    }
}
