/*
 * Keeps a list of DimensionHolder spans, each a half-open range from sizeSpec.b up to but
 * excluding sizeSpec.a, carrying a style and an angle. add, remove and contains work on these
 * ranges; both mutators rebuild the list through the shared kept buffer and then replace spans
 * with a fresh list. Spans may overlap and stay in insertion order.
 */
package app.svg;

import androidx.recyclerview.widget.PositionSpan;

import java.util.ArrayList;

public final class IntervalSet {

    public ArrayList spans = new ArrayList();
    /**
     * Scratch buffer used by add and remove; it is emptied at the end of each call, so it holds
     * nothing between calls.
     */
    public final ArrayList kept = new ArrayList();

    // Adds the span and drops every existing span that it fully covers.
    public final void add(DimensionHolder holder) {
      PositionSpan range = holder.sizeSpec;
      int start = range.b;
      int end = range.a;
      // Empty or reversed ranges are ignored. Example: with [0,10) and [5,8), adding [4,9) drops
      // [5,8), keeps the partly overlapped [0,10), and appends [4,9).
      if (start < end) {
         ArrayList current = this.spans;
         int count = current.size();

         for(int index = 0; index < count; ++index) {
            DimensionHolder existing = (DimensionHolder)current.get(index);
            PositionSpan existingRange = existing.sizeSpec;
            if(range.b <= existingRange.b && range.a >= existingRange.a) continue;
            this.kept.add(existing);
         }

         this.spans = new ArrayList(this.kept);
         this.kept.clear();
         this.spans.add(holder);
      }
   }

    /**
     * Builds new holders carrying range, angle and style, so changing the copy's spans leaves this
     * set untouched.
     */
    public final IntervalSet copy() {
         ArrayList copies = new ArrayList();
         ArrayList current = this.spans;
         int count = current.size();

         for(int index = 0; index < count; ++index) {
            DimensionHolder original = (DimensionHolder)current.get(index);
            DimensionHolder duplicate = new DimensionHolder(original.sizeSpec.b, original.sizeSpec.a);
            duplicate.angle = original.angle;
            duplicate.style = original.style;
            copies.add(duplicate);
         }

         IntervalSet result = new IntervalSet();
         result.spans = copies;
         return result;
      }

    public final boolean contains(int position) {
         ArrayList current = this.spans;
         int count = current.size();

         for(int index = 0; index < count; ++index) {
            PositionSpan range = ((DimensionHolder)current.get(index)).sizeSpec;
            // Example: span [2,5) contains 2, 3 and 4 but not 5.
            if(position >= range.b && position < range.a) {
               return true;
            }
         }

         return false;
      }

    // Cuts the range out of every span it touches, keeping the pieces on either side.
    public final void remove(int start, int end) {
         ArrayList current = this.spans;
         int count = current.size();

         for(int index = 0; index < count; ++index) {
            DimensionHolder existing = (DimensionHolder)current.get(index);
            PositionSpan range = existing.sizeSpec;
            int spanStart = range.b;
            int spanEnd = range.a;
            // Touching is inclusive at both ends, so a span that merely abuts the range is rebuilt
            // as an equal new holder. Example: removing [3,6) from [0,10) leaves [0,3) and [6,10),
            // while a span [4,5) inside it leaves nothing.
            if(end < spanStart || start > spanEnd) {
               this.kept.add(existing);
            } else {
               if(spanStart < start) {
                  DimensionHolder before = new DimensionHolder(spanStart, start);
                  before.style = existing.style;
                  before.angle = existing.angle;
                  this.kept.add(before);
               }

               spanEnd = existing.sizeSpec.a;
               if(end < spanEnd) {
                  DimensionHolder after = new DimensionHolder(end, spanEnd);
                  after.style = existing.style;
                  after.angle = existing.angle;
                  this.kept.add(after);
               }
            }
         }

         this.spans = new ArrayList(this.kept);
         this.kept.clear();
      }
}
