/*
 * Imports a project or a template from a content Uri on whatever thread runs it: it opens the
 * Uri's input stream, hands it to DocumentImporter when importKind is 0 or to TemplateImporter for
 * any other value, and closes it afterwards. Open failures, importer exceptions and close failures
 * are all reported through the callback's onError.
 */
package com.talnedor.birthdayinvitation.data.local;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * Task to import a project/template from a file Uri.
 */
public final class FileImportTask implements Runnable {

    /**
     * 0 selects the project archive import; every other value falls to the template branch.
     */
    public final int importKind;
    public final Context context;
    public final Uri uri;
    public final app.projects.actions.ProjectListCallback callback;

    public FileImportTask(Context context, Uri uri, app.projects.actions.ProjectListCallback callback, int importKind) {
        this.importKind = importKind;
        this.context = context;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both branches share one stream-handling shape and differ only in the importer called and
        // the null-stream message.
        switch (importKind) {
            case 0: {
                Context context = this.context;
                Uri uri = this.uri;
                app.projects.actions.ProjectListCallback callback = this.callback;
                try {
                    // Opening can throw, for example when the Uri no longer resolves; that
                    // exception goes to the outer catch and becomes an "Import failed" message.
                    InputStream stream = context.getContentResolver().openInputStream(uri);
                    label58:
                    {
                        try {
                            if (stream != null) {
                                DocumentImporter.importArchive(context, stream, callback);
                                // Jumps past the null check straight to the close below, so a
                                // successful import still releases the stream.
                                break label58;
                            }

                            // With no stream there is nothing to close, so the null check after
                            // this block returns early.
                            callback.onError("Cannot open file");
                        } catch (Throwable error) {
                            // Closes the stream before rethrowing and keeps any close failure
                            // attached as suppressed, so the importer's error is the one reported.
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }
                            throw error;
                        }

                        if (stream == null) {
                            return;
                        }
                    }
                    // A failing close is caught below and reported too, even after a successful
                    // import.
                    stream.close();
                } catch (Exception error) {
                    // Only Exception subclasses are turned into messages; an Error propagates out
                    // of run. A null message yields "Import failed: null".
                    callback.onError("Import failed: " + error.getMessage());
                }
                return;
            }
            default: {
                Context context = this.context;
                Uri uri = this.uri;
                app.projects.actions.ProjectListCallback callback = this.callback;
                try {
                    InputStream stream = context.getContentResolver().openInputStream(uri);
                    label58:
                    {
                        try {
                            if (stream != null) {
                                // Same open, close and error flow as the project branch, using the
                                // template importer.
                                TemplateImporter.importTemplateArchive(context, stream, callback);
                                break label58;
                            }

                            callback.onError("Cannot open template file");
                        } catch (Throwable error) {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }
                            throw error;
                        }

                        if (stream == null) {
                            return;
                        }
                    }
                    stream.close();
                } catch (Exception error) {
                    callback.onError("Import failed: " + error.getMessage());
                }
            }
        }
    }
}
