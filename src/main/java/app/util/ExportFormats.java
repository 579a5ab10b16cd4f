package app.util;

/**
 * Names of the export formats: 1 is PNG, 3 is PDF, any other value is JPG.
 */
public final class ExportFormats {

    private ExportFormats() {
    }

    public static String name(int format) {
        switch (format) {
            case 1:
                return "PNG";
            case 3:
                return "PDF";
            default:
                return "JPG";
        }
    }
}
