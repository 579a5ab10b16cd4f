/*
 * Holds one template project's data as plain public fields with no behaviour: canvas ratio and
 * size, pages and editor state as JSON, background, fonts, stickers, frames, texts and a premium
 * flag.
 */
package com.talnedor.birthdayinvitation.core;

import com.talnedor.birthdayinvitation.editor.network.model.FrameInfo;
import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo;

import java.util.ArrayList;

/** The template-open helper's types. */
public class TemplateEditorHelper {
    /**
     * No constructor or checks, so each field keeps its Java default (null, 0 or false) until a
     * caller sets it.
     */
    public static class TemplateProjectData {
        public String ratio;
        public String pagesJson;
        public int backgroundType;
        public String backgroundImage;
        public String backgroundColorStr;
        public ArrayList<String> fontFiles;
        public ArrayList<StickerInfo> stickerInfoList;
        public ArrayList<FrameInfo> frameInfoList;
        public ArrayList<TextInfo> textInfoList;
        public long journalSeq;
        public int postId;
        public int categoryId;
        public String editorStateJson;
        public int canvasWidth;
        public int canvasHeight;
        public boolean isPremium;
    }
}
