package app.export;

/**
 * Target page size for a print-ready PDF, in PDF points (1/72 inch).
 * ORIGINAL has no fixed size.
 */
public enum PageSize {
 ORIGINAL(0f,0f),
 /**
  * A4 is 210 × 297 mm; 210 / 25.4 × 72 ≈ 595.28 pt.
  */
 A4(595.28f,841.89f),
 US_LETTER(612f,792f),
 A3(841.89f,1190.55f),
 A5(419.53f,595.28f);

 public final float widthPt;
 public final float heightPt;
 PageSize(float w,float h){this.widthPt=w;this.heightPt=h;}
}
