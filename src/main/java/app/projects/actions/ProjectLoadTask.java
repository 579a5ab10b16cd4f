/*
 * Runs the steps of opening a project against a ProjectsFragment. Variant 0 refreshes the entity's
 * jsonData from projectStore and hands off to variant 1 on the UI thread, which calls
 * openProjectWithFontCheck. Variant 2 parses jsonData with the fragment's Gson and gathers the
 * font file names the fragment reports as unavailable. It then posts an l_2 task with code 19, or
 * posts variant 3 if anything fails. The default branch schedules a reload and launches the
 * editor. Variants 0 and 1 reset launchPending instead of opening when the fragment is detached.
 */
package app.projects.actions;

import android.os.Handler;
import android.text.TextUtils;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import java.util.ArrayList;
import java.util.Set;

/**
 * Steps of opening a project; the variant picks the step.
 */
public final class ProjectLoadTask implements Runnable {

    public final int variant;
    public final ProjectsFragment fragment;
    public final ProjectEntity project;

    public ProjectLoadTask(ProjectsFragment fragment, ProjectEntity project, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.project = project;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0: {
                // Refresh the stored json before opening
                ProjectsFragment fragment = this.fragment;
                ProjectEntity project = this.project;
                ProjectEntity stored;
                // The lookup key is the id's decimal string. Any exception is treated like a
                // missing row, so the json already on the listed entity is kept.
                try {
                    stored = fragment.projectStore.findById(String.valueOf(project.id));
                } catch (Exception e) {
                    stored = null;
                }
                if (stored != null && stored.jsonData != null) {
                    project.jsonData = stored.jsonData;
                }
                // else keep listed json.
                if (!fragment.isAdded()) {
                    fragment.launchPending = false;
                    return;
                }
                // Variant 1 runs on the activity's UI thread and checks isAdded again, because the
                // fragment can detach before that runnable runs.
                fragment.requireActivity().runOnUiThread(new ProjectLoadTask(fragment, project, 1));
                return;
            }
            case 1: {
                ProjectsFragment fragment = this.fragment;
                if (!fragment.isAdded()) {
                    fragment.launchPending = false;
                } else {
                    fragment.openProjectWithFontCheck(this.project);
                }
                return;
            }
            case 2: {
                // Collect the fonts the project uses that are not available yet
                ProjectEntity p = this.project;
                ProjectsFragment fragment = this.fragment;
                Handler mainHandler = fragment.mainHandler;
                try {
                    // A failure in parsing, in font collection or in the loop ends in the catch
                    // below. That includes a ClassCastException on a non-String reference.
                    Object data = fragment.gson.fromJson(p.jsonData, TemplateEditorHelper.TemplateProjectData.class);
                    Set fonts = ProjectsFragment.collectProjectFonts((TemplateEditorHelper.TemplateProjectData) data);
                    ArrayList missing = new ArrayList();
                    for (Object ref :
                            fonts) {
                        String fn = ProjectsFragment.extractFileName((String) ref);
                        // Empty names, names isFontAvailable accepts, and repeats are skipped. For
                        // example, two references that reduce to the same unavailable name add it
                        // to the list once.
                        if (TextUtils.isEmpty(fn)
                                || fragment.isFontAvailable(fn)
                                || missing.contains(fn)) {
                            continue;
                        }
                        missing.add(fn);
                    }
                    // The list is posted even when it is empty.
                    mainHandler.post(new androidx.fragment.app.l_2(fragment, missing, p, 19));
                } catch (Exception ignored) {
                    // Variant 3 falls to the default branch, so a project whose fonts cannot be
                    // checked still opens in the editor.
                    ProjectLoadTask errorTask = new ProjectLoadTask(fragment, p, 3);
                    mainHandler.post(errorTask);
                }
                return;
            }
            default: {
                ProjectsFragment fragment = this.fragment;
                // Reached by variant 3 from the catch above as well as by any other variant
                // besides 0 to 2.
                fragment.scheduleReload();
                fragment.launchEditor(this.project, false, false);
                return;
            }
        }
    }
}
