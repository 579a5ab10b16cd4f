/*
 * Builds ordered lists of EditorTab entries for the editor's submenus: text, stickers, graphics
 * tools, background tools, frames, frame content, multi-selection and the shared more group. Each
 * entry holds an action id, a label string, an icon and, in the component submenus, a view id.
 * Every builder creates and returns a new ArrayList, so a caller can keep or change it without
 * touching other lists. FrameTab shows a primary list headed by GROUP_MORE and swaps in
 * moreGroup() when that header is tapped. The GROUP_BACK header of that group brings the frame
 * list back, so the header ids must not clash with any action id used here.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import selection.MultiSelectCapabilities;

import java.util.ArrayList;
import java.util.List;

import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;

/**
 * Builds the tab lists for the editor's submenus.
 */
public final class EditorTabs {

    /** Ids for the multi-select submenu actions. */
    public static final int MS_SELECT_ALL = -101;
    /**
     * Added to every multi-select list, between the optional Ungroup item and the optional Merge
     * item.
     */
    public static final int MS_DUPLICATE  = -102;
    /**
     * Offered only when the capabilities are null or at least two components are selected.
     */
    public static final int MS_MERGE      = -103;
    /** Group the selected components. */
    public static final int MS_GROUP      = -104;
    /** Ungroup the selected components. */
    public static final int MS_UNGROUP    = -105;
    /**
     * Always the last item of the multi-select list.
     */
    public static final int MS_DELETE     = -106;

    /** Edit entry for vector stickers. */
    public static final int EDIT_SVG        = -91;
    /** Header item in the more submenu: back-arrow to close it. */
    public static final int GROUP_BACK      = -111;
    /** Header item in the primary submenus: opens the more group. */
    public static final int GROUP_MORE      = -110;
    /** Link-tool entry shown at the end of the primary submenus. */
    public static final int LINK            = -120;

    /**
     * Holds only static builders, so it is never instantiated.
     */
    private EditorTabs() {}

    // ---------------------------------------------------------------- text

    public static List<EditorTab> forText() {
        // Takes no input, so every call yields the same order of 23 entries, with the more header
        // first and the link tool last.
        List<EditorTab> out = new ArrayList<>();
        out.add(new EditorTab(GROUP_MORE, StringIds.more,                     DrawableIds.hp_more));
        // Action id 36 is reused for position in the sticker, frame and frame-content lists; only
        // the fourth argument changes per component kind.
        out.add(new EditorTab(36,  StringIds.action_position,          DrawableIds.hp_position_menu,    ViewIds.ui_text_pos));
        out.add(new EditorTab(3,   StringIds.action_edit_text,         DrawableIds.hp_edit_menu,        ViewIds.ui_text_edit));
        out.add(new EditorTab(8,   StringIds.action_font,              DrawableIds.hp_font_menu,        ViewIds.ui_text_font));
        out.add(new EditorTab(4,   StringIds.action_color,             DrawableIds.hp_color_menu,       ViewIds.ui_text_color));
        out.add(new EditorTab(6,   StringIds.action_size,              DrawableIds.hp_size_menu,        ViewIds.ui_text_size));
        out.add(new EditorTab(9,   StringIds.action_align,             DrawableIds.hp_alignment_menu,   ViewIds.ui_text_align));
        out.add(new EditorTab(18,  StringIds.action_style,             DrawableIds.hp_style_menu,       ViewIds.ui_text_style));
        out.add(new EditorTab(10,  StringIds.action_spacing,           DrawableIds.hp_letter_spacing,   ViewIds.ui_text_letter_spacing));
        out.add(new EditorTab(20,  StringIds.action_line_spacing,      DrawableIds.hp_line_spacing,     ViewIds.ui_text_line_spacing));
        // Text shadow uses id 12, while the sticker list uses 27 for its shadow entry.
        out.add(new EditorTab(12,  StringIds.action_shadow,            DrawableIds.hp_shadow_menu,      ViewIds.ui_text_shadow));
        out.add(new EditorTab(50,  StringIds.action_opacity,           DrawableIds.hp_opacity_menu,     ViewIds.ui_text_opacity));
        out.add(new EditorTab(11,  StringIds.action_stroke,            DrawableIds.hp_stroke_menu,      ViewIds.ui_text_stroke));
        out.add(new EditorTab(19,  StringIds.action_curve,             DrawableIds.hp_curve_menu,       ViewIds.ui_text_curve));
        out.add(new EditorTab(7,   StringIds.action_background,        DrawableIds.hp_background_menu,  ViewIds.ui_text_bg));
        out.add(new EditorTab(5,   StringIds.action_rotate,            DrawableIds.hp_rotation_menu,    ViewIds.ui_text_rotation));
        out.add(new EditorTab(37,  StringIds.action_relative_position, DrawableIds.hp_relative_menu,    ViewIds.ui_text_relative_position));
        out.add(new EditorTab(49,  StringIds.action_texture,           DrawableIds.hp_texture_menu,     ViewIds.ui_text_texture));
        out.add(new EditorTab(17,  StringIds.action_reflection,        DrawableIds.hp_reflection_menu,  ViewIds.ui_text_reflection));
        out.add(new EditorTab(15,  StringIds.action_3d_rotate,         DrawableIds.hp_rotate_three_d,   ViewIds.ui_text_3d_rotate));
        out.add(new EditorTab(92,  StringIds.action_perspective,       DrawableIds.hp_perspective_menu, ViewIds.ui_text_perspective));
        // Mask uses the negative id -16, and forSticker reuses it, so the same id must stay free
        // of the named constants above.
        out.add(new EditorTab(-16, StringIds.action_mask,              DrawableIds.hp_mask_menu,        ViewIds.ui_text_mask));
        // The link entry is built with three arguments and carries no view id, like the more
        // header.
        out.add(new EditorTab(LINK, StringIds.tool_link,               DrawableIds.ic_link));
        return out;
    }

    // --------------------------------------------------------------- sticker (picture / shape / svg)

    public static List<EditorTab> forSticker(int shapeType) {
        // Passes behindMode false, so for SHAPE_TYPE_STICKER this gives the full 22-entry sticker
        // list.
        return forSticker(shapeType, false);
    }

    public static List<EditorTab> forSticker(int shapeType, boolean behindMode) {
        // Passes vectorSticker false, so the remove-background entry is kept for sticker and
        // gallery images.
        return forSticker(shapeType, behindMode, false);
    }

    /**
     * @param behindMode    sticker is currently in behind mode
     * @param vectorSticker sticker is rendered from a vector source
     */
    public static List<EditorTab> forSticker(int shapeType, boolean behindMode, boolean vectorSticker) {
        // Worked counts: a sticker image with behindMode and vectorSticker both false gets 22
        // entries. In behind mode it gets 12: more, position, color, size, opacity, rotate,
        // shadow, stroke, relative position, texture, inner shadow and emboss.
        List<EditorTab> out = new ArrayList<>();
        out.add(new EditorTab(GROUP_MORE, StringIds.more,                DrawableIds.hp_more));
        out.add(new EditorTab(36,         StringIds.action_position,     DrawableIds.hp_position_menu, ViewIds.ui_shape_pos));
        // Per-type edit slot: bezier / shape / arrow get their own edit entry,
        // vector stickers get the svg edit entry, sticker and gallery images
        // get the replace entry.
        if      (shapeType == StickerTab.SHAPE_TYPE_BEZIER) {
            // Bezier, shape and arrow are tested first and ignore both flags, so these types keep
            // their edit slot even in behind mode.
            out.add(new EditorTab(-88, StringIds.action_edit_text, DrawableIds.hp_bezier, ViewIds.ui_shape_edit_bezier));
        } else if (shapeType == StickerTab.SHAPE_TYPE_SHAPE) {
            out.add(new EditorTab(-89, StringIds.action_edit_text, DrawableIds.hp_shape,  ViewIds.ui_shape_edit_shape));
        } else if (shapeType == StickerTab.SHAPE_TYPE_ARROW) {
            out.add(new EditorTab(-90, StringIds.action_edit_text, DrawableIds.hp_arrow,  ViewIds.ui_shape_edit_arrow));
        } else if (vectorSticker && !behindMode) {
            // This test comes before the sticker and gallery test, so a vector sticker outside
            // behind mode gets the svg edit entry instead of Replace. In behind mode it falls
            // through to a branch that also needs !behindMode, so no edit slot is added.
            out.add(new EditorTab(EDIT_SVG, StringIds.action_edit_text, DrawableIds.hp_edit_menu, ViewIds.ui_shape_edit_svg));
        } else if (!behindMode && (shapeType == StickerTab.SHAPE_TYPE_STICKER
                || shapeType == StickerTab.SHAPE_TYPE_GALLERY)) {
            // Replace uses id 22 and appears only for sticker or gallery types outside behind
            // mode.
            out.add(new EditorTab(22, StringIds.action_replace, DrawableIds.hp_sticker_reselect, ViewIds.ui_shape_reselect));
        }
        out.add(new EditorTab(4,  StringIds.action_color,        DrawableIds.hp_color_menu,        ViewIds.ui_shape_color));
        out.add(new EditorTab(6,  StringIds.action_size,         DrawableIds.hp_sticker_size,      ViewIds.ui_shape_size));
        // Crop and color filters only for sticker and gallery images outside behind mode.
        if (!behindMode && (shapeType == StickerTab.SHAPE_TYPE_STICKER
                || shapeType == StickerTab.SHAPE_TYPE_GALLERY)) {
            // Crop uses 67 here, while the background tools use 66 for their crop entry.
            out.add(new EditorTab(67, StringIds.action_crop,     DrawableIds.hp_crop,              ViewIds.ui_shape_crop_mode));
            out.add(new EditorTab(91, StringIds.color_filter,    DrawableIds.hp_color_filters,     ViewIds.ui_shape_color_filters));
        }
        out.add(new EditorTab(50, StringIds.action_opacity,      DrawableIds.hp_opacity_menu,      ViewIds.ui_shape_opacity));
        out.add(new EditorTab(5,  StringIds.action_rotate,       DrawableIds.hp_rotation_menu,     ViewIds.ui_shape_rotate));
        // Shadow is id 27 for stickers, unlike the text list's 12.
        out.add(new EditorTab(27, StringIds.action_shadow,       DrawableIds.hp_shadow_menu,       ViewIds.ui_shape_shadow));
        out.add(new EditorTab(11, StringIds.action_stroke,       DrawableIds.hp_stroke_menu,       ViewIds.ui_shape_stroke));
        if (!behindMode && (shapeType == StickerTab.SHAPE_TYPE_STICKER
                || shapeType == StickerTab.SHAPE_TYPE_GALLERY)) {
            // The eraser keeps the same condition as crop and color filters, so a vector sticker
            // of sticker type still gets it.
            out.add(new EditorTab(81, StringIds.action_eraser,   DrawableIds.hp_eraser,            ViewIds.ui_shape_eraser));
            // Background removal is not offered for vector stickers.
            if (!vectorSticker) {
                // For a vector sticker of sticker or gallery type this is the only entry of the
                // group that is dropped, leaving the eraser alone.
                out.add(new EditorTab(52, StringIds.action_eraser_color, DrawableIds.hp_earse_color_menu, ViewIds.ui_shape_remove_bg));
            }
        }
        out.add(new EditorTab(37, StringIds.action_relative_position, DrawableIds.hp_relative_menu, ViewIds.ui_shape_relative_position));
        out.add(new EditorTab(49, StringIds.action_texture,      DrawableIds.hp_texture_menu,      ViewIds.ui_shape_texture));
        out.add(new EditorTab(62, StringIds.action_inner_shadow, DrawableIds.hp_inner_shadow_menu, ViewIds.ui_shape_inner_shadow));
        out.add(new EditorTab(47, StringIds.action_emboss,       DrawableIds.hp_emboss_menu,       ViewIds.ui_shape_emboss));
        // Behind mode drops these five entries, including the link tool, so the list ends at
        // emboss.
        if (!behindMode) {
            out.add(new EditorTab(15,  StringIds.action_3d_rotate,   DrawableIds.hp_rotate_three_d,   ViewIds.ui_shape_3d_rotate));
            out.add(new EditorTab(63,  StringIds.action_3d_sticker,  DrawableIds.hp_three_d_menu,     ViewIds.ui_shape_3d_sticker));
            out.add(new EditorTab(92,  StringIds.action_perspective, DrawableIds.hp_perspective_menu, ViewIds.ui_shape_perspective));
            out.add(new EditorTab(-16, StringIds.action_mask,        DrawableIds.hp_mask_menu,        ViewIds.ui_shape_mask));
            out.add(new EditorTab(LINK, StringIds.tool_link,         DrawableIds.ic_link));
        }
        return out;
    }

    // ---------------------------------------------------------------- graphics tools

    public static List<EditorTab> forGraphicsTools() {
        // Entries for adding new content; none carries a view id, and the list does not vary
        // between calls.
        List<EditorTab> out = new ArrayList<>();
        out.add(new EditorTab(21,  StringIds.action_stickers, DrawableIds.hp_sticker_add));
        out.add(new EditorTab(29,  StringIds.action_import,   DrawableIds.hp_bottom_import_unselected));
        // Draw, shapes, bezier and arrow use negative ids, while stickers and import use positive
        // ones.
        out.add(new EditorTab(-30, StringIds.action_draw,     DrawableIds.hp_draw));
        out.add(new EditorTab(-60, StringIds.action_shapes,   DrawableIds.hp_shape));
        out.add(new EditorTab(-82, StringIds.bezier,          DrawableIds.hp_bezier));
        out.add(new EditorTab(-84, StringIds.arrow,           DrawableIds.hp_arrow));
        return out;
    }

    // ---------------------------------------------------------------- background tools

    public static List<EditorTab> forBackgroundTools() {
        // A fixed list of eight background actions, none with a view id and without a more header.
        List<EditorTab> out = new ArrayList<>();
        out.add(new EditorTab(33, StringIds.color_color,               DrawableIds.hp_color_menu));
        out.add(new EditorTab(59, StringIds.action_restore_background, DrawableIds.hp_undo));
        out.add(new EditorTab(58, StringIds.action_transparent,        DrawableIds.hp_transparent));
        out.add(new EditorTab(43, StringIds.action_image,              DrawableIds.hp_image));
        out.add(new EditorTab(31, StringIds.actiom_from_gallery,       DrawableIds.hp_from_gallery));
        // From camera reuses the import icon that forGraphicsTools uses for its import entry.
        out.add(new EditorTab(32, StringIds.action_from_camera,        DrawableIds.hp_bottom_import_unselected));
        out.add(new EditorTab(65, StringIds.image_size,                DrawableIds.hp_sticker_size));
        out.add(new EditorTab(66, StringIds.action_crop,               DrawableIds.hp_crop));
        return out;
    }

    // ---------------------------------------------------------------- frame

    public static List<EditorTab> forFrame() {
        // FrameTab uses this list when the selected frame holds no photo.
        List<EditorTab> out = new ArrayList<>();
        out.add(new EditorTab(GROUP_MORE, StringIds.more,                   DrawableIds.hp_more));
        out.add(new EditorTab(36,         StringIds.action_position,        DrawableIds.hp_position_menu, ViewIds.ui_frame_pos));
        // Id 701 also means Replace in forFrameContent, so one id serves both frame lists under
        // different labels and view ids.
        out.add(new EditorTab(701,        StringIds.action_change_photo,    DrawableIds.hp_image,         ViewIds.ui_frame_image));
        out.add(new EditorTab(50,         StringIds.action_opacity,         DrawableIds.hp_opacity_menu,  ViewIds.ui_frame_opacity));
        out.add(new EditorTab(37,         StringIds.action_relative_position, DrawableIds.hp_relative_menu, ViewIds.ui_frame_relative_position));
        // Only the plain frame list ends with the link tool; the frame-content list has none.
        out.add(new EditorTab(LINK,       StringIds.tool_link,              DrawableIds.ic_link));
        return out;
    }

    // ---------------------------------------------------------------- frame-content

    public static List<EditorTab> forFrameContent() {
        // FrameTab picks this list when the selected frame's sticker field is non-null; it still
        // starts with the more header.
        List<EditorTab> out = new ArrayList<>();
        out.add(new EditorTab(GROUP_MORE, StringIds.more,                DrawableIds.hp_more));
        out.add(new EditorTab(36,         StringIds.action_position,     DrawableIds.hp_position_menu, ViewIds.ui_frame_content_pos));
        out.add(new EditorTab(701,        StringIds.action_replace,      DrawableIds.hp_image,         ViewIds.ui_frame_content_replace));
        // Ids 702 to 704 appear only in this builder, next to the shared 701.
        out.add(new EditorTab(702,        StringIds.action_fit_content,  DrawableIds.hp_crop,          ViewIds.ui_frame_content_fit));
        out.add(new EditorTab(703,        StringIds.action_fill_content, DrawableIds.hp_crop_circle,   ViewIds.ui_frame_content_fill));
        out.add(new EditorTab(50,         StringIds.action_opacity,      DrawableIds.hp_opacity_menu,  ViewIds.ui_frame_content_opacity));
        // Remove photo is last; after it the frame would hold no photo and FrameTab would choose
        // forFrame on its next submit.
        out.add(new EditorTab(704,        StringIds.action_remove_photo, DrawableIds.hp_delete_menu,   ViewIds.ui_frame_content_remove));
        return out;
    }

    // ---------------------------------------------------------------- multi-select

    /**
     * Build the multi-select submenu items based on the current selection's
     * capabilities. With no capabilities every item is shown; otherwise:
     *   • Color only for kind 2 or 3.
     *   • Align and Merge only with at least 2 selected.
     *   • Group only with at least 2 selected, and not when mode is 1 and
     *     every selected item is already grouped.
     *   • Ungroup only when something in the selection is grouped.
     */
    public static List<EditorTab> forMultiSelect(MultiSelectCapabilities caps) {
        // With null capabilities this yields eight items: select all, color, opacity, align,
        // group, duplicate, merge and delete. Ungroup is left out because its test requires
        // non-null capabilities.
        List<EditorTab> out = new ArrayList<>();
        out.add(new EditorTab(MS_SELECT_ALL, StringIds.filter_all,  DrawableIds.hp_select_all));
        // Color depends only on kind, so one selected item of kind 2 still gets it.
        if (caps == null || caps.kind == 2 || caps.kind == 3) {
            out.add(new EditorTab(4,         StringIds.ms_color,    DrawableIds.hp_color_menu));
        }
        out.add(new EditorTab(50,            StringIds.ms_opacity,  DrawableIds.hp_opacity_menu));
        // Example: kind 1 with one selected and groupCount 0 yields four items: select all,
        // opacity, duplicate and delete.
        if (caps == null || caps.selectedCount >= 2) {
            out.add(new EditorTab(9,         StringIds.ms_align,    DrawableIds.hp_alignment_menu));
        }
        // allGrouped is true only in mode 1, so in any other mode Group is offered even when
        // groupCount equals selectedCount.
        boolean allGrouped = caps != null && caps.mode == 1
                && caps.groupCount == caps.selectedCount;
        // Example: kind 2, mode 1, three selected, groupCount 3 gives allGrouped true, so Group is
        // dropped while Ungroup, Align and Merge remain.
        if (caps == null || (caps.selectedCount >= 2 && !allGrouped)) {
            out.add(new EditorTab(MS_GROUP,  StringIds.ms_group,    DrawableIds.ic_ms_group));
        }
        // Depends only on groupCount, so a single grouped selection still gets Ungroup.
        if (caps != null && caps.groupCount > 0) {
            out.add(new EditorTab(MS_UNGROUP, StringIds.ms_ungroup, DrawableIds.ic_ms_ungroup));
        }
        // Duplicate uses its own MS id rather than the 14 that moreGroup uses for copy.
        out.add(new EditorTab(MS_DUPLICATE,  StringIds.action_copy, DrawableIds.hp_copy_menu));
        if (caps == null || caps.selectedCount >= 2) {
            out.add(new EditorTab(MS_MERGE,  StringIds.layer_merge, DrawableIds.ic_merge));
        }
        out.add(new EditorTab(MS_DELETE,     StringIds.action_delete, DrawableIds.hp_delete_menu));
        return out;
    }

    // ---------------------------------------------------------------- more group

    /**
     * Items shown in the more group.
     *
     * Order: back | bring-to-front | send-to-back | duplicate | delete.
     */
    public static List<EditorTab> moreGroup() {
        // FrameTab submits this list when GROUP_MORE is tapped and replaces it with its frame list
        // on GROUP_BACK.
        List<EditorTab> out = new ArrayList<>();
        // The back header has no view id; FrameTab handles it before any action dispatch.
        out.add(new EditorTab(GROUP_BACK, StringIds.back,             DrawableIds.ic_back));
        // Each action in this group carries a quick-button view id as its fourth argument.
        out.add(new EditorTab(26,         StringIds.bring_to_front,   DrawableIds.hp_bring_front,    ViewIds.btn_quick_front));
        out.add(new EditorTab(44,         StringIds.controls_to_back, DrawableIds.hp_send_back_menu, ViewIds.btn_quick_back));
        out.add(new EditorTab(14,         StringIds.action_copy,      DrawableIds.hp_copy_menu,      ViewIds.btn_quick_copy));
        // Delete uses action id 0, which FrameTab passes on to the activity's action dispatch like
        // any other id.
        out.add(new EditorTab(0,          StringIds.action_delete,    DrawableIds.hp_delete_menu,    ViewIds.btn_quick_delete));
        return out;
    }
}
