/*
 * Handles results for a ProjectsFragment. For activity results, callbackType 0 takes a picked file
 * uri, shows a reading status and starts a background FileImportTask that reports to a mode-1
 * ProjectListCallback. Any other type takes the destination uri chosen for an export and starts a
 * thread running an l_2 task with code 18, fragment.exportedFile and that uri. For poster
 * selection it opens TemplatePreviewActivity with the chosen poster and its position, but only
 * while the fragment is added.
 */
package app.projects.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import androidx.activity.result.ActivityResultCallback;
import app.evlenia.PosterSelectionCallback;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.data.local.FileImportTask;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import java.io.File;

public final class ProjectsActivityCallback
        implements ActivityResultCallback, PosterSelectionCallback {

    /**
     * 0 selects the import branch of onActivityResult and any other value the export branch.
     * onPosterSelected does not read it.
     */
    public final int callbackType;
    public final ProjectsFragment fragment;

    public ProjectsActivityCallback(ProjectsFragment handler, int callbackType) {
        this.callbackType = callbackType;
        fragment = handler;
    }

    @Override
    public void onPosterSelected(PosterThumbFull poster, int position) {
        ProjectsFragment fragment = this.fragment;
        // requireContext and startActivity need an attached fragment, so a selection that arrives
        // after detach is dropped.
        if (fragment.isAdded()) {
            Intent intent = new Intent(fragment.requireContext(), TemplatePreviewActivity.class);
            intent.putExtra("template", poster);
            intent.putExtra("position", position);
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(Object result) {
        int type = this.callbackType;
        Object result2 = result;
        // 0: a picked file to import; otherwise: the uri to write the exported file to
        switch (type) {
            case 0: {
                ActivityResult activityResult = (ActivityResult) result2;
                // -1 is Activity.RESULT_OK. A cancelled picker, missing data or a null uri returns
                // without any status or import.
                if (activityResult.getResultCode() == -1) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            ProjectsFragment fragment = this.fragment;
                            // The reading-file status goes to the fragment's R method with code 0
                            // before the worker thread starts.
                            fragment.R(
                                    0,
                                    fragment.getString(StringIds.projects_reading_file)
                            );

                            // Mode 1 makes a failed import hide progress and report the error.
                            // Mode 0 would drop it.
                            ProjectListCallback callback = new ProjectListCallback(fragment, 1);

                            // .plp files go through the template import, everything else through the kvs import
                            String uriStr = uri.toString().toLowerCase();
                            // The match runs on the lowercased uri text with contains. For
                            // example, …/Party.PLP and …/a.plp.bak both take the template import,
                            // while a uri whose text lacks .plp goes to the kvs import.
                            boolean isPlp = uriStr.endsWith(".plp")
                                    || uriStr.contains(".plp");

                            if (isPlp) {
                                Context ctx = fragment.requireContext();
                                // The two branches differ only in FileImportTask's variant (1
                                // here, 0 below) and the thread name.
                                new Thread(new FileImportTask(ctx, uri, callback, 1), "template-import-thread").start();
                            } else {
                                Context ctx = fragment.requireContext();
                                new Thread(new FileImportTask(ctx, uri, callback, 0), "kvs-import").start();
                            }
                        }
                    }
                }
                return;
            }
            default: {
                ActivityResult activityResult = (ActivityResult) result2;
                if (activityResult.getResultCode() == -1) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        ProjectsFragment fragment = this.fragment;
                        // The export branch does nothing unless a file was prepared earlier. The
                        // File is read into src on the UI thread, so the worker keeps that object
                        // even if exportedFile changes later.
                        if (fragment.exportedFile != null) {
                            Uri destUri = data.getData();
                            if (destUri != null) {
                                File src = fragment.exportedFile;
                                // Activity results arrive on the main thread, so the work goes to
                                // a new thread named kvs-write-uri instead of running there.
                                new Thread(
                                        new androidx.fragment.app.l_2(fragment, src, destUri,
                                                18),
                                        "kvs-write-uri"
                                ).start();
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
