/*
 * Runs one of three jobs for an UndoManager, chosen by kind. Kind 0 sends undo/redo availability
 * and the current entry's name to the change listener's activity. Kind 1 notifies the history
 * listener. Any other kind writes the whole history as JSON into the app's files directory. All
 * three read the manager's shared history list and historyIndex as they stand when run() executes.
 */
package com.talnedor.birthdayinvitation.editor;

import android.content.Context;

import app.svg.LayoutBehavior;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public final class UndoHistoryTask implements Runnable {
    public final UndoManager manager;
    public final int kind;

    public UndoHistoryTask(UndoManager undoManager, int n) {
        this.kind = n;
        this.manager = undoManager;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                UndoManager undoManager = this.manager;
                UndoListener listener = undoManager.changeListener;
                if (listener != null) {
                    // Undo counts as available whenever historyIndex is 0 or more. The label is
                    // that entry's name, or empty when the index falls outside the list, for
                    // example -1.
                    boolean bl = undoManager.historyIndex >= 0;
                    boolean bl2 = undoManager.canRedo();
                    ArrayList history = undoManager.history;
                    int n = undoManager.historyIndex;
                    String string2 = n >= 0 && n < history.size() ? ((UndoEntry2)history.get(undoManager.historyIndex)).name : "";
                    EditorActivity.runBindUndoButtonsTo(listener.activity, string2, bl, bl2);
                }
                return;
            }
            case 1: {
                UndoListener listener = this.manager.historyListener;
                if (listener != null) {
                    EditorActivity activity = listener.activity;
                    // Listener kind 0 initializes the activity's managers, and any other listener
                    // kind triggers an autosave.
                    switch (listener.kind) {
                        case 0:
                            EditorActivity.invokeInitializeManagers(activity);
                            break;
                        default:
                            EditorActivity.triggerAutoSaveFromUndo(activity);
                            break;
                    }
                }
                return;
            }
            default: {
                UndoManager undoManager = this.manager;
                Context context = undoManager.context;
                FileWriter fileWriter = null;
                try {
                    File file = new File(context.getFilesDir(), "undo_history_v4.json");
                    ItemGroup undoHistoryDTO = new ItemGroup();
                    undoHistoryDTO.index = 4;
                    // historyIndex is stored in count alongside the entries, so the saved file
                    // records the current position as well as the list.
                    undoHistoryDTO.count = undoManager.historyIndex;
                    System.currentTimeMillis();
                    undoHistoryDTO.items = new ArrayList<>();
                    ArrayList history = undoManager.history;
                    int size = history.size();
                    int i = 0;
                    while (i < size) {
                        Object o = history.get(i);
                        i++;
                        UndoEntry2 undoEntry2 = (UndoEntry2)o;
                        try {
                            // Each entry is copied field by field into an UndoEntry. An entry
                            // whose copy throws is left out, and the remaining entries are still
                            // written.
                            UndoEntry savedEditorState = new UndoEntry();
                            savedEditorState.name = undoEntry2.name;
                            savedEditorState.timestamp = undoEntry2.timestamp;
                            savedEditorState.undoState = undoEntry2.undoState;
                            savedEditorState.redoState = undoEntry2.redoState;
                            undoHistoryDTO.items.add(savedEditorState);
                        }
                        catch (Exception exception) {
                            String skippedName = undoEntry2.name;
                        }
                    }
                    String string3 = LayoutBehavior.getGson().toJson(undoHistoryDTO);
                    // write to a temp file first, then swap it in place of the old history
                    File tmpFile = new File(context.getFilesDir(), "undo_history_v4.json.tmp");
                    fileWriter = new FileWriter(tmpFile);
                    fileWriter.write(string3);
                    fileWriter.flush();
                    fileWriter.close();
                    if (file.exists()) {
                        file.delete();
                    }
                    if (tmpFile.renameTo(file)) {
                        undoHistoryDTO.items.size();
                        string3.getClass();
                    }
                }
                catch (Exception exception) {
                    UndoManager.closeQuietly(fileWriter);
                }
                catch (Throwable throwable) {
                    UndoManager.closeQuietly(fileWriter);
                    throw throwable;
                }
                return;
            }
        }
    }
}
