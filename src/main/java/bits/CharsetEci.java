/*
 * Maps charsets to their ECI numbers: each constant holds one or more values and the names it
 * answers to, and byName, filled once when the enum loads, finds a constant by its constant name
 * or any of those names, with exact, case-sensitive keys.
 */
package bits;

import java.util.HashMap;
import java.util.Map;

/** Charsets with their ECI (Extended Channel Interpretation) values, found by charset name. */
public enum CharsetEci {
    /**
     * Cp437, ISO8859_1 and ASCII each carry two ECI values, which values keeps in the order given.
     */
    Cp437(new int[]{0, 2}, "IBM437"),
    ISO8859_1(new int[]{1, 3}, "ISO-8859-1"),
    ISO8859_2(4, "ISO-8859-2"),
    ISO8859_3(5, "ISO-8859-3"),
    ISO8859_4(6, "ISO-8859-4"),
    ISO8859_5(7, "ISO-8859-5"),
    ISO8859_6(8, "ISO-8859-6"),
    ISO8859_7(9, "ISO-8859-7"),
    ISO8859_8(10, "ISO-8859-8"),
    ISO8859_9(11, "ISO-8859-9"),
    ISO8859_10(12, "ISO-8859-10"),
    ISO8859_11(13, "ISO-8859-11"),
    ISO8859_13(15, "ISO-8859-13"),
    ISO8859_14(16, "ISO-8859-14"),
    ISO8859_15(17, "ISO-8859-15"),
    ISO8859_16(18, "ISO-8859-16"),
    SJIS(20, "Shift_JIS"),
    Cp1250(21, "windows-1250"),
    Cp1251(22, "windows-1251"),
    Cp1252(23, "windows-1252"),
    Cp1256(24, "windows-1256"),
    UnicodeBigUnmarked(25, "UTF-16BE", "UnicodeBig"),
    UTF8(26, "UTF-8"),
    ASCII(new int[]{27, 170}, "US-ASCII"),
    Big5(28, "Big5"),
    GB18030(29, "GB18030", "GB2312", "EUC_CN", "GBK"),
    EUC_KR(30, "EUC-KR");

    /** Each entry under its own name and its charset names. */
    public static final Map<String, CharsetEci> byName = new HashMap<>();

    static {
        for (CharsetEci eci : values()) {
            byName.put(eci.name(), eci);
            // No two constants share a name, so no map entry is overwritten.
            for (String name : eci.names) {
                byName.put(name, eci);
            }
        }
    }

    public final int[] values;
    private final String[] names;

    /**
     * Wraps the single value so every constant keeps an array.
     */
    CharsetEci(int value, String... names) {
        this(new int[]{value}, names);
    }

    CharsetEci(int[] values, String... names) {
        this.values = values;
        this.names = names;
    }
}
