package app.export;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes the opening objects of a single-page PDF that embeds an image as a
 * DCTDecode-filtered (JPEG) XObject, up to the start of the image stream.
 * Everything here is ASCII, so offsets are taken from the counted bytes.
 */
public final class PdfWriter {

 public final CountingOutputStream counter;
 /**
  * Entry i is the byte offset of object i + 1, so the catalog is at index 0.
  */
 public final ArrayList objectOffsets = new ArrayList<>();
 /**
  * Byte offset of the first image byte, just past "stream\n".
  */
 public long streamStart = -1;
 public final float pageWidthPt;
 public final float pageHeightPt;
 public long pendingOffset = -1;
 public boolean streamStarted = false;
 public boolean finished = false;

 /**
 * @param dpi resolution used to convert the pixel size to PDF points;
 *  72 when not positive.
 */
 public PdfWriter(BufferedOutputStream out, int widthPx, int heightPx,
 int dpi) throws IOException {
 this.counter = new CountingOutputStream(out);
 // Example: 1200 px at 300 dpi gives 1200 × 72 / 300 = 288 pt.
 float d = (dpi <= 0) ? 72f : (float) dpi;
 this.pageWidthPt = widthPx * 72f / d;
 this.pageHeightPt = heightPx * 72f / d;

 writeAscii("%PDF-1.4\n");
 // Binary marker comment line.
 counter.write(new byte[]{0x25, (byte) 0xE2, (byte) 0xE3, (byte) 0xCF,
 (byte) 0xD3, 0x0A});

 // 1 0 obj -- catalog
 writeObjectHeader();
 writeAscii("<</Type/Catalog/Pages 2 0 R>>\nendobj\n");

 // 2 0 obj -- pages tree (single page)
 writeObjectHeader();
 writeAscii("<</Type/Pages/Kids[3 0 R]/Count 1>>\nendobj\n");

 // 3 0 obj -- page
 writeObjectHeader();
 writeAscii(String.format(Locale.US,
 "<</Type/Page/Parent 2 0 R/MediaBox[0 0 %s %s]"
 + "/Resources<</XObject<</Im0 4 0 R>>/ProcSet[/PDF/ImageC]>>"
 + "/Contents 5 0 R>>\nendobj\n",
 formatNumber(pageWidthPt), formatNumber(pageHeightPt)));

 // 4 0 obj -- image XObject, stream bytes follow immediately
 writeObjectHeader();
 // Length points to object 6 so it can be written once the stream size is known. Neither object 5
 // nor object 6 is written by this constructor.
 writeAscii("<</Type/XObject/Subtype/Image/Width " + widthPx
 + "/Height " + heightPx + "/ColorSpace/DeviceRGB"
 + "/BitsPerComponent 8/Filter/DCTDecode/Length 6 0 R>>\nstream\n");
 streamStart = counter.count;
 streamStarted = true;
 }

 public static String formatNumber(float value) {
 // Whole values print without decimals, so 612 gives "612" and 595.28 gives "595.28". Locale.US
 // keeps the decimal point a dot.
 if (value == Math.floor(value)) {
 return String.valueOf((long) value);
 }
 return String.format(Locale.US, "%.2f", value);
 }

 public final void writeObjectHeader() throws IOException {
 // The offset is recorded before the header so it points at "N 0 obj". The object number is the
 // list size after the add, so numbering starts at 1 and follows call order.
 objectOffsets.add(counter.count);
 writeAscii(objectOffsets.size() + " 0 obj\n");
 }

 public final void writeAscii(String s) throws IOException {
 counter.write(s.getBytes(StandardCharsets.US_ASCII));
 }
}
