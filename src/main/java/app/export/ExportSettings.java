/*
 * Export options. The no-argument constructor sets one copy, quality 100, 72 dpi, grayscale off
 * and no offset; setQuality clamps to 0..100.
 */
package app.export;

public final class ExportSettings {
 public int copies;
 public int quality;
 public int dpi;
 public boolean grayscale;
 public int offsetX;
 public int offsetY;

 public ExportSettings() {
 copies = 1;
 quality = 100;
 dpi = 72;
 grayscale = false;
 offsetX = 0;
 offsetY = 0;
 }

 public final void setQuality(int q) {
 this.quality = Math.max(0, Math.min(100, q));
 }

 // Leaves every field at its zero default.
 public ExportSettings(int marker) {}
}
