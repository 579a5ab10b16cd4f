/*
 * Runs one project operation on a background thread and posts its outcome through the repository's
 * main-thread Handler. Mode 0 looks the project up with findById and hands the possibly null
 * result, the callback and the id to a main-thread runnable. Every other mode deletes the row and,
 * only when a row went, the thumbnail and journal files, then reports the deleted row count to
 * callback.onSuccess via MainThreadDispatch type 0.
 */
package com.talnedor.birthdayinvitation.data.local;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * Background task on a project: mode 0 loads a project by id,
 * any other mode deletes it together with its files.
 * Results are posted to the main thread.
 */
public final class ProjectRunnable implements Runnable {

    private final int mode;
    private final ProjectRepository repository;
    private final String projectId;
    private final ResultCallback callback;

    public ProjectRunnable(
            ProjectRepository repository,
            String projectId,
            ResultCallback callback,
            int mode) {
        this.mode = mode;
        this.repository = repository;
        this.projectId = projectId;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                {
                    ProjectEntity result = repository.findById(projectId);
                    repository.mainHandler.post(new androidx.fragment.app.l_2(result, callback, projectId, 2));
                    return;
                }
            default:
                {
                    String[] args = new String[]{projectId};
                    Handler mainHandler = repository.mainHandler;
                    Context appContext = repository.appContext;
                    int deleted;
                    File journal = null;
                    try {
                        deleted = repository.dbHelper.getWritableDatabase().delete("tbl_projects", "id=?", args);
                        // With zero rows deleted no files are touched, and onSuccess still
                        // receives 0.
                        if (deleted > 0) {
                            // Also remove the project's files from internal storage.
                            File thumbnail = DocumentImporter.getThumbnailFile(appContext, projectId);
                            if (thumbnail != null) {
                                DocumentImporter.deleteQuietly(thumbnail);
                            }
                            journal = DocumentImporter.getJournalFile(appContext, projectId);
                        }
                    } catch (Exception e) {
                        // Any exception here, including one from the file lookup after the row is
                        // gone, goes to onError and ends the task without onSuccess; the message
                        // may be null.
                        String message = e.getMessage();
                        mainHandler.post(() -> callback.onError(message));
                        return;
                    }
                    // Journal deletion sits outside the first try, so a failure removing it never
                    // turns a completed delete into an error.
                    try {
                        if (journal != null && journal.exists() && !journal.delete()) {
                            journal.getName();
                        }
                    } catch (Throwable ignored) {}
                    // For one removed row this ends in callback.onSuccess(1) on the main thread.
                    mainHandler.post(new MainThreadDispatch(deleted, 0, callback));
                    return;
                }
        }
    }
}
