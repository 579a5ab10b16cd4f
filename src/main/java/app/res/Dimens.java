/*
 * Holds a flat table of named int values as public static fields on one abstract class, grouped by
 * blank lines and shared name prefixes. Callers read each value straight from its field; there are
 * no methods, no computation and no required call order. The fields are not final, so an
 * assignment anywhere in the program changes the value that every later reader sees.
 */
package app.res;

/**
 * Abstract and holding only static members, so it is never instantiated and acts purely as a
 * namespace for the fields below.
 */
public abstract class Dimens {


    /**
     * Each value is set at class initialization and bears no relation to declaration order; for
     * example editor_float_row_height (2131166180) is declared before editor_float_row_bottom
     * (2131166178) and editor_float_row_gap (2131166179), so no code may rely on the order of
     * fields in this file.
     */
    public static int editor_bar_height = 2131166161;
    public static int editor_bar_with_tabrow_height = 2131166165;
    public static int editor_float_row_height = 2131166180;
    public static int editor_float_row_bottom = 2131166178;
    public static int editor_float_row_gap = 2131166179;
    public static int editor_menu_shadow_height = 2131166185;
    public static int editor_tools_panel_height = 2131166225;

    /**
     * The expanded, idle and selected variants are three independent values beside the plain
     * editor_tools_panel_height; nothing in this class relates them or picks one, so a caller must
     * name the variant it wants.
     */
    public static int editor_tools_panel_height_expanded = 2131166226;
    public static int editor_tools_panel_height_idle = 2131166227;
    public static int editor_tools_panel_height_selected = 2131166228;

    public static int editor_ruler_height = 2131166208;
    public static int editor_font_row_height = 2131166183;
    public static int editor_font_name_height = 2131166182;
    public static int editor_subtab_height = 2131166213;
    public static int editor_panel_tab_height = 2131166200;
    public static int editor_panel_divider_height = 2131166195;
    public static int editor_panel_shadow_height = 2131166198;
    public static int editor_close_size = 2131166173;
    public static int editor_close_padding = 2131166172;
    public static int editor_close_margin_end = 2131166170;
    public static int editor_close_margin_top = 2131166171;
    public static int editor_pos_row_top = 2131166205;
    public static int editor_ctl_row_top = 2131166174;
    /**
     * The btn_ fields sit among the editor_ fields but are separate entries; btn_height_small,
     * declared much further down, is a distinct value (2131166030 against 2131166029 here).
     */
    public static int btn_height = 2131166029;
    public static int btn_margin_bottom = 2131166031;
    public static int btn_radius = 2131166032;
    public static int editor_chip_size = 2131166168;
    public static int editor_value_chip_width = 2131166233;
    public static int editor_value_chip_height = 2131166230;

    /**
     * Declared apart from the rest of the cp_ group further down; where a field sits in the file
     * carries no meaning.
     */
    public static int cp_common_radius = 2131166048;

    public static int editor_panel_sheet_height = 2131166199;
    public static int editor_panel_header_height = 2131166196;
    public static int editor_panel_open_clearance = 2131166197;
    public static int editor_close_clearance = 2131166169;
    public static int editor_page_indicator_height = 2131166191;
    public static int editor_swatch_row_height = 2131166220;
    public static int editor_bar_item_width = 2131166162;
    public static int editor_bar_item_width_wide = 2131166163;
    public static int editor_font_item_max_width = 2131166181;
    public static int editor_canvas_top_inset = 2131166166;
    public static int editor_multiselect_bar_height = 2131166186;
    public static int editor_multiselect_row_height = 2131166187;
    public static int editor_tablet_controls_height = 2131166223;
    public static int editor_tablet_side_panel_width = 2131166224;
    public static int editor_panel_corner_radius = 2131166194;
    public static int editor_panel_content_height = 2131166192;

    /**
     * Distinct from editor_panel_content_height just above (2131166193 against 2131166192), so
     * swapping the two names silently yields the other value.
     */
    public static int editor_panel_content_height_draw = 2131166193;

    public static int action_button_size = 2131166025;
    public static int editor_top_bar_height = 2131166229;
    public static int editor_zoom_pill_margin_h = 2131166237;
    public static int editor_zoom_pill_bottom = 2131166236;
    public static int editor_zoom_glyph_pad_h = 2131166234;
    public static int editor_zoom_glyph_pad_v = 2131166235;

    /**
     * The square, its margin and its padding are three unrelated ints; changing one leaves the
     * others as they are.
     */
    public static int editor_ctl_square = 2131166175;
    public static int editor_ctl_square_margin = 2131166176;
    public static int editor_ctl_square_padding = 2131166177;

    public static int editor_seek_track_height = 2131166209;
    public static int editor_pro_crown_size = 2131166207;
    public static int editor_pro_crown_overlap = 2131166206;
    public static int editor_style_icon_width = 2131166211;
    public static int editor_style_icon_height = 2131166210;
    public static int editor_pos_icon = 2131166202;
    public static int editor_chip_padding = 2131166167;
    public static int editor_pos_label = 2131166204;
    public static int editor_pos_icon_padding = 2131166203;
    public static int editor_pos_cell_margin = 2131166201;
    public static int editor_swatch_chip = 2131166217;
    public static int editor_swatch_margin = 2131166218;
    public static int editor_swatch_box = 2131166216;
    public static int editor_swatch_selected_box = 2131166221;
    public static int editor_subtab_text = 2131166215;
    public static int editor_tab_label_size = 2131166222;
    public static int editor_bar_label_size = 2131166164;
    public static int editor_subtab_dot = 2131166212;
    public static int editor_subtab_margin_end = 2131166214;
    public static int editor_value_chip_top = 2131166232;
    public static int editor_value_chip_text = 2131166231;
    public static int editor_swatch_radius = 2131166219;
    /**
     * Width, height and padding for the nudge entry are stored separately, with no check that they
     * agree with each other.
     */
    public static int editor_nudge_width = 2131166190;
    public static int editor_nudge_height = 2131166188;
    public static int editor_nudge_padding = 2131166189;
    public static int editor_footer_reserve = 2131166184;
    public static int button_corner_radius = 2131166033;

    /**
     * The min, default and max toolbox heights are plain ints with no check tying them together,
     * so this class does not enforce any min to default to max ordering, and reassigning one
     * leaves the other two unchanged.
     */
    public static int sve_toolbox_min_height = 2131167198;
    public static int sve_toolbox_default_height = 2131167195;
    public static int sve_toolbox_max_height = 2131167197;
    public static int sve_toolbox_handle_margin = 2131167196;
    public static int sve_toolbox_outer_margin = 2131167199;

    public static int sve_layer_card_width = 2131167192;
    public static int sve_layer_card_height = 2131167191;

    /**
     * The expanded variant is a separate field, 2131167194 against 2131167193 for the plain
     * height.
     */
    public static int sve_layers_panel_height = 2131167193;
    public static int sve_layers_panel_height_expanded = 2131167194;

    /**
     * The numeric suffix in each dim_ name is only a label, not the field's value: dim_10 holds
     * 2131166132, not 10. The suffixes also skip numbers (there is no dim_11 or dim_14), so a dim_
     * name with an unlisted number does not exist here.
     */
    public static int dim_0 = 2131166130;
    public static int dim_1 = 2131166131;
    public static int dim_2 = 2131166138;
    public static int dim_3 = 2131166143;
    public static int dim_4 = 2131166147;
    public static int dim_5 = 2131166150;
    public static int dim_6 = 2131166152;
    public static int dim_7 = 2131166155;
    public static int dim_8 = 2131166157;
    public static int dim_9 = 2131166158;
    public static int dim_10 = 2131166132;
    public static int dim_12 = 2131166133;
    public static int dim_13 = 2131166134;
    public static int dim_15 = 2131166135;
    public static int dim_16 = 2131166136;
    public static int dim_18 = 2131166137;
    public static int dim_20 = 2131166139;
    public static int dim_24 = 2131166140;
    public static int dim_25 = 2131166141;
    public static int dim_28 = 2131166142;
    public static int dim_30 = 2131166144;
    public static int dim_32 = 2131166145;
    public static int dim_35 = 2131166146;
    public static int dim_40 = 2131166148;
    public static int dim_45 = 2131166149;
    public static int dim_50 = 2131166151;
    public static int dim_60 = 2131166153;
    public static int dim_62 = 2131166154;
    public static int dim_70 = 2131166156;

    public static int vertical_margin_for_view = 2131167213;
    public static int spacing_medium = 2131167182;
    public static int spacing_small = 2131167183;
    public static int panel_corner_radius = 2131167177;
    public static int img_btn_height = 2131166264;
    public static int opt_img_dim = 2131167174;
    public static int img_dim = 2131166265;
    public static int font_size_28 = 2131166247;
    public static int purchase_btn = 2131167178;
    public static int layers_layout_width = 2131166269;
    public static int option_ui_text = 2131167176;
    public static int option_ui_icon = 2131167175;
    public static int rate_star_size = 2131167181;
    public static int native_main_image_height = 2131167122;
    /**
     * The cp_ fields continue the group begun by cp_common_radius near the top; several cp_ names
     * differ only in their last word, such as cp_style_radius_width and
     * cp_style_padding_radius_width, which hold different values.
     */
    public static int cp_hue_margin_portrait = 2131166064;
    public static int cp_main_left_right_margin = 2131166065;
    public static int cp_slider_margin_portrait = 2131166068;
    public static int cp_style_left_margin = 2131166069;
    public static int cp_style_radius_width = 2131166071;
    public static int cp_sub_part_top_bottom_margin = 2131166072;
    public static int cp_style_padding_radius_width = 2131166070;
    public static int cp_txt_margin = 2131166077;
    public static int cp_add_gradient_height_width = 2131166046;
    public static int cp_add_gradient_add_color_padding = 2131166045;
    public static int cp_add_gradient_remove_color_padding = 2131166047;
    public static int cp_title_left_margin = 2131166073;
    public static int cp_title_text_size = 2131166075;
    public static int cp_title_text_padding = 2131166074;
    public static int cp_et_padding = 2131166059;
    public static int cp_rgb_et_left_margin = 2131166066;
    public static int cp_save_font_size = 2131166067;
    public static int cp_title_text_top_margin = 2131166076;
    /**
     * As with dim_, the cp_dim_ suffixes are labels rather than values, and cp_dim_20 is declared
     * separately further down rather than in this run.
     */
    public static int cp_dim_2 = 2131166051;
    public static int cp_dim_3 = 2131166055;
    public static int cp_dim_5 = 2131166056;
    public static int cp_dim_7 = 2131166058;
    public static int cp_dim_10 = 2131166049;
    public static int cp_dim_15 = 2131166050;
    public static int cp_dim_50 = 2131166057;
    public static int cp_dim_22 = 2131166053;
    public static int cp_dim_25 = 2131166054;
    public static int cp_font_size_medium = 2131166060;
    public static int cp_font_size_medium_l = 2131166061;
    public static int cp_font_size_small = 2131166062;
    public static int cp_font_size_tiny = 2131166063;
    /**
     * font_size_ fields are spread across several runs in this file (font_size_28 above, the named
     * sizes below, the sp-suffixed ones after that), but each is an independent value.
     */
    public static int font_size_small_extra = 2131166255;
    public static int font_size_tiny = 2131166256;
    public static int template_download_dialog_margin_h = 2131167200;
    public static int template_item_default_height = 2131167201;
    public static int template_item_max_height = 2131167202;
    public static int template_item_min_height = 2131167203;
    public static int template_item_width = 2131167204;
    public static int font_size_extra_large = 2131166250;
    public static int font_size_medium_extra = 2131166253;
    public static int font_size_medium = 2131166252;
    public static int font_size_large = 2131166251;

    public static int font_size_small = 2131166254;
    public static int btn_height_small = 2131166030;
    /**
     * The sp-suffixed names form their own set apart from font_size_small, medium and large;
     * font_size_13sp sits alone further down, and font_size_28 above has no suffix and is a
     * different field from all of these.
     */
    public static int font_size_12sp = 2131166243;
    public static int font_size_20sp = 2131166245;
    public static int font_size_22sp = 2131166246;
    public static int font_size_30sp = 2131166248;
    public static int cp_dim_20 = 2131166052;
    public static int font_size_8sp = 2131166249;

    public static int font_size_13sp = 2131166244;

    /**
     * The onboarding_ and onb_ prefixes coexist and are not aliases: onboarding_bottom_padding
     * holds 2131167162 while onb_bottom_padding holds 2131167138, so the two names can't be
     * swapped.
     */
    public static int onboarding_content_max_width = 2131167163;
    public static int onboarding_bottom_padding = 2131167162;
    public static int onboarding_content_padding_h = 2131167164;
    public static int onb_space_xs = 2131167161;
    public static int onb_space_sm = 2131167159;
    public static int onb_space_md = 2131167158;
    public static int onb_space_lg = 2131167157;
    public static int onb_dot_margin_top = 2131167142;
    public static int onb_button_height = 2131167139;
    public static int onb_button_margin_top = 2131167140;
    public static int onb_bottom_padding = 2131167138;
    public static int onb_skip_margin_top = 2131167156;
    public static int onb_page_padding = 2131167153;
    public static int onb_hero_margin_top = 2131167144;
    public static int onb_hero_margin_h = 2131167143;
    public static int onb_hero_stage_padding = 2131167145;
    /**
     * The onb_land_ fields are separate values from their unprefixed counterparts, for example
     * onb_land_copy_max_width against onb_copy_max_width.
     */
    public static int onb_land_hero_margin_top = 2131167150;
    public static int onb_land_hero_margin_start = 2131167149;
    public static int onb_land_hero_margin_end = 2131167148;
    public static int onb_land_hero_margin_bottom = 2131167147;
    public static int onb_land_skip_margin_end = 2131167152;
    public static int onb_land_padding = 2131167151;
    public static int onb_space_xl = 2131167160;
    public static int onb_skip_margin_end = 2131167155;
    public static int onb_copy_max_width = 2131167141;
    public static int onb_portrait_hero_top = 2131167154;
    public static int onb_land_copy_max_width = 2131167146;
    public static int onboarding_panel_height = 2131167169;
    public static int onboarding_min_height = 2131167168;
    public static int onboarding_visual_max_width = 2131167173;
    public static int onboarding_title_size = 2131167172;
    public static int onboarding_metric_height = 2131167167;
    public static int onboarding_feature_height = 2131167166;
    public static int onboarding_description_size = 2131167165;
    public static int onboarding_preview_title_size = 2131167171;

    public static int onboarding_preview_subtitle_size = 2131167170;

    /**
     * Font item height and font card preview height are two independent values with no constraint
     * between them.
     */
    public static int font_item_height = 2131166242;
    public static int font_card_preview_height = 2131166241;


    /**
     * The list item fields end the table; like every field above, they are mutable statics whose
     * values any assignment can replace.
     */
    public static int list_item_icon_width = 2131166270;
    public static int list_item_name_left_margin = 2131166271;
    public static int list_item_padding = 2131166272;

}
