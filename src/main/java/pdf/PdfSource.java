package pdf;

import java.util.List;

/** The files a PDF is made from, with its name. */
public final class PdfSource {
    public final List files;
    public final String name;

    public PdfSource(List files, String name) {
        this.files = files;
        this.name = name;
    }
}
