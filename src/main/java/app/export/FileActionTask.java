/*
 * Runnable that passes a file to the print sheet fragment's handleFile. Mode 0 passes false as the
 * flag, and every other mode passes true. The fragment, file and mode are fixed at construction,
 * so the task can be posted and run later.
 */
package app.export;

import com.talnedor.birthdayinvitation.editor.export.PrintSheetBottomSheetFragment;

import java.io.File;

public final class FileActionTask implements Runnable {
    public final int mode;
    public final PrintSheetBottomSheetFragment fragment;
    public final File file;

    public FileActionTask(PrintSheetBottomSheetFragment fragment, File file, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                File file = this.file;
                fragment.handleFile(file, false);
                return;
            }
            default: {
                File file = this.file;
                fragment.handleFile(file, true);
                return;
            }
        }
    }

}
