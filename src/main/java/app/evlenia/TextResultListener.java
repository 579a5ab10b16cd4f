/*
 * Callback that receives a single selected text string.
 */
package app.evlenia;

public interface TextResultListener {
      void onTextSelected(String text);
}
