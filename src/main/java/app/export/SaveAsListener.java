/*
 * Callbacks for a chosen format, quality and export flag, or a server update.
 */
package app.export;

public interface SaveAsListener {
 void onSave(int fmt, int qual, boolean exp);

 void onUpdateToServer();
}
