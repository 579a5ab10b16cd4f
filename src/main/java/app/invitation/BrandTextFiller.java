/*
 * Writes a user's brand details into the text layers of a downloaded template. fillBrandText walks
 * every text item: items with a brand tag get the matching kit field outright, and the rest go
 * line by line through fillLines. fillLines recognizes placeholder lines by pattern or keyword and
 * rewrites them through fillLine and prefixWithIndent. A single BrandFillUsage is shared across
 * all items of one response, so its phone and address slots are used up across the whole template,
 * not per item.
 */
package app.invitation;

import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo;
import com.google.android.gms.internal.ads.BrandFillUsage;

import java.util.Locale;
import java.util.regex.Pattern;

public abstract class BrandTextFiller {

    public static final Pattern EMAIL_PATTERN = Pattern.compile("");
    public static final Pattern PHONE_PATTERN = Pattern.compile("");
    public static final Pattern WEBSITE_PATTERN =
            Pattern.compile("^(HTTPS?://)?(WWW\\.)?[A-Z0-9-]+(\\.[A-Z0-9-]+)*\\.(COM|NET|ORG|IN|CO|IO|BIZ|INFO|SITE|SHOP|ONLINE)(/\\S*)?$");

    public static final String[] COMPANY_PLACEHOLDERS = {
            "COMPANY NAME", "YOUR COMPANY", "BUSINESS NAME", "COMPANY-NAME", "BRAND NAME", "YOUR LOGO"};
    public static final String[] SLOGAN_PLACEHOLDERS = {"TAGLINE", "SLOGAN"};
    public static final String[] ADDRESS_PLACEHOLDERS = {
            "ADDRESS", "ANYWHERE ST", "ANY CITY", "MAIN STREET", "YOUR STREET", "CITY NAME", "STREET,"};

    public static final String[] NAME_PLACEHOLDERS = {
            "YOUR NAME", "NAME HERE", "BARNABY", "", "TOMAS WRENFIELD",
            "", "CORIN MALLORY", "ELLIOT PRAXTON", "FELIX DUNMORE", "LUCINDA HARROW",
            "MORGAN QUILL", "ROSALIND TEAGUE", "", "", "NORA",
            "PENELOPE ASHCOMBE", "VICTOR STANWAY"
    };

    public static final String[] TITLE_PLACEHOLDERS = {
            "DESIGNATION", "YOUR TITLE", "JOB TITLE", "MANAGER", "DIRECTOR", "DESIGNER", "ENGINEER", "HEAD OF", "FOUNDER", "", "CO-FOUNDER", "CONSULTANT", "PHOTOGRAPHER", "DEVELOPER",
            "EXECUTIVE", "OFFICER", "SECRETARY", "ARCHITECT", "ACCOUNTANT", "ADVISOR", "SPECIALIST", "ASSISTANT",
            "COORDINATOR", "SUPERVISOR", "PRESIDENT"
    };

    /**
     * Returns how many text items changed, or 0 when the response or its text list is null. The
     * kit must not be null, and getters whose results call isEmpty are expected to return non-null
     * strings.
     */
    public static int fillBrandText(LogoApiResponse response, LanreZo kit) {
        if (response == null || response.getTextInfo() == null) return 0;
        BrandFillUsage state = new BrandFillUsage();
        int count = 0;
        for (TextInfo ti : response.getTextInfo()) {
            String tag = ti.getBrandTag();
            if (tag != null && !tag.trim().isEmpty()) {
                String fieldValue;
                switch (tag.trim().toLowerCase(Locale.US)) {
                    case "company": fieldValue = kit.getBrandName(); break;
                    case "tagline": fieldValue = kit.getBrandSlogan(); break;
                    case "phone": fieldValue = kit.getBrandPhone(); break;
                    case "phone2":
                        // With no second number set, the layer shows the main number rather than
                        // keeping its sample text.
                        fieldValue = kit.getBrandPhone2().isEmpty()
                                ? kit.getBrandPhone() : kit.getBrandPhone2(); break;
                    case "email": fieldValue = kit.getBrandEmail(); break;
                    case "address": fieldValue = kit.getBrandAddress(); break;
                    case "website": fieldValue = kit.getBrandWebsite(); break;
                    case "person_name": fieldValue = kit.getBrandContactPerson(); break;
                    case "designation": fieldValue = kit.getBrandDesignation(); break;
                    default: fieldValue = null;
                }
                // An unknown tag or an empty kit field leaves the item untouched and uncounted;
                // tagged items never reach line matching.
                if (fieldValue == null || fieldValue.isEmpty()) continue;
                String original = ti.getText();
                if (original != null) {
                    String trimmed = original.trim();
                    // Only sample text that equals its uppercase and holds at least one letter
                    // forces capitals; "555 0100" equals its uppercase but has no letter, so the
                    // value keeps its case.
                    if (!trimmed.isEmpty() && trimmed.equals(trimmed.toUpperCase(Locale.US))) {
                        for (int ci = 0; ci < trimmed.length(); ci++) {
                            if (Character.isLetter(trimmed.charAt(ci))) {
                                fieldValue = fieldValue.toUpperCase(Locale.US);
                                break;
                            }
                        }
                    }
                }
                ti.setText(fieldValue);
                count++;
                continue;
            }

            String newText = fillLines(ti.getText(), kit, state);
            if (newText != null) {
                ti.setText(newText);
                count++;
            }
        }
        return count;
    }

    /**
     * Callers pass text already uppercased, since the lists are in capitals and contains is
     * case-sensitive.
     */
    public static boolean containsAny(String upper, String[] patterns) {
        for (String p : patterns) {
            if (upper.contains(p)) return true;
        }
        return false;
    }

    /**
     * Keeps the source line's leading whitespace and replaces the rest, so "  Tagline " with
     * "Acme" gives "  Acme".
     */
    public static String prefixWithIndent(String line, String newContent) {
        int indent = 0;
        while (indent < line.length() && Character.isWhitespace(line.charAt(indent))) {
            indent++;
        }
        return line.substring(0, indent) + newContent;
    }

    // Returns null when no line was replaced; an empty replacement drops the line.
    public static String fillLines(String text, LanreZo kit, BrandFillUsage state) {
        if (text == null || text.trim().isEmpty()) return null;

        // The limit of -1 keeps trailing empty lines, so text ending in a newline still ends in
        // one after rebuilding.
        String[] lines = text.split("\n", -1);
        StringBuilder result = new StringBuilder();
        boolean anyFilled = false;
        boolean firstLine = true;

        for (String line : lines) {
            String trimmed = line.trim();
            String filled = null;

            if (!trimmed.isEmpty()) {
                String upper = trimmed.toUpperCase(Locale.US);

                // The first matching check wins, and keyword lists are tried only after the email,
                // phone and website patterns fail; "Company Tagline" is filled as a slogan.
                if (EMAIL_PATTERN.matcher(trimmed).matches()) {
                    filled = fillLine(kit.getBrandEmail(), trimmed, line);

                } else if (PHONE_PATTERN.matcher(trimmed).matches()
                        && trimmed.chars().filter(Character::isDigit).count() >= 6) {
                    // The first phone line gets the main phone and sets state.a; while the main
                    // phone is empty the line is kept and state.a stays unset, so later phone
                    // lines try the same slot.
                    if (!state.a) {
                        String phone = kit.getBrandPhone();
                        if (phone.isEmpty()) filled = null;
                        else {
                            state.a = true;
                            filled = prefixWithIndent(line, phone);
                        }
                    } else if (!state.b) {
                        state.b = true;
                        String phone2 = kit.getBrandPhone2();
                        if (!phone2.isEmpty()) filled = prefixWithIndent(line, phone2);
                        else filled = "";
                    } else {
                        filled = "";
                    }

                } else if (WEBSITE_PATTERN.matcher(upper).matches()) {
                    filled = fillLine(kit.getBrandWebsite(), trimmed, line);

                } else if (containsAny(upper, SLOGAN_PLACEHOLDERS)) {
                    filled = fillLine(kit.getBrandSlogan(), trimmed, line);

                } else if (containsAny(upper, COMPANY_PLACEHOLDERS)) {
                    filled = fillLine(kit.getBrandName(), trimmed, line);

                } else if (containsAny(upper, ADDRESS_PLACEHOLDERS)) {
                    // Only the first address line in the response gets the address, cased like its
                    // sample; later ones are dropped so a multi-line sample address is not
                    // repeated.
                    String address = kit.getBrandAddress();
                    if (address.isEmpty()) filled = null;
                    else if (!state.c) {
                        state.c = true;
                        if (trimmed.equals(trimmed.toUpperCase(Locale.US))) {
                            for (int i = 0; i < trimmed.length(); i++) {
                                if (Character.isLetter(trimmed.charAt(i))) {
                                    address = address.toUpperCase(Locale.US);
                                    break;
                                }
                            }
                        }
                        filled = prefixWithIndent(line, address);
                    } else {
                        filled = "";
                    }

                } else if (containsAny(upper, TITLE_PLACEHOLDERS)) {
                    filled = fillLine(kit.getBrandDesignation(), trimmed, line);

                } else if (containsAny(upper, NAME_PLACEHOLDERS)) {
                    filled = fillLine(kit.getBrandContactPerson(), trimmed, line);
                }
            }

            // An empty replacement counts as filled but removes the line and its newline.
            if (filled != null) {
                anyFilled = true;
                if (filled.isEmpty()) continue;
                line = filled;
            }

            if (!firstLine) result.append('\n');
            result.append(line);
            firstLine = false;
        }

        // Null both when nothing matched and when every line was removed or left blank, so
        // fillBrandText counts neither.
        return anyFilled && !result.toString().trim().isEmpty() ? result.toString() : null;
    }

    /**
     * A missing or empty value returns null, which fillLines treats as no match, keeping the
     * sample line.
     */
    public static String fillLine(String value, String original, String sourceLine) {
        if (value == null || value.isEmpty()) return null;
        if (original.equals(original.toUpperCase(Locale.US))) {
            for (int i = 0; i < original.length(); i++) {
                if (Character.isLetter(original.charAt(i))) {
                    value = value.toUpperCase(Locale.US);
                    break;
                }
            }
        }
        return prefixWithIndent(sourceLine, value);
    }
}
