/*
 * Holds a table of integer identifiers whose names describe colors, one public static int per
 * name, with no methods and no logic. Reading a field such as ColorResources.accent yields only a
 * number; turning it into a color is left to other code. The names run in ASCII order, where
 * uppercase letters sort before the underscore and the underscore before lowercase letters, and
 * the values rise strictly with them, so each name has its own distinct number. Because the fields
 * are not final, any code can reassign one, and every later reader sees the new value.
 */
package app.res;

/**
 * Declaring the class abstract stops new ColorResources() from compiling, which suits a class with
 * only static members; a subclass could still be written, and it would share these same static
 * fields rather than get its own.
 */
public abstract class ColorResources{

    /**
     * Since these fields are not final, they are not compile-time constants: each read happens at
     * run time instead of being folded into the caller, and none of them can serve as a case label
     * in a switch statement, so code choosing among them has to compare with if/else.
     */
    public static int accent = 2131099673;
    /**
     * The four action_button entries hold consecutive values 2131099676 to 2131099679, but nothing
     * in this class links them, so code that needs one of them must name that field directly.
     */
    public static int action_button_disabled = 2131099676;
    public static int action_button_focused = 2131099677;
    public static int action_button_normal = 2131099678;
    public static int action_button_pressed = 2131099679;
    /**
     * action_button_tint takes 2131099680, one more than action_button_pressed, because names
     * sharing a prefix sit next to each other in the sorted list and here carry neighbouring
     * numbers.
     */
    public static int action_button_tint = 2131099680;
    public static int action_panel_background = 2131099681;
    public static int action_panel_border = 2131099682;
    public static int actionbar_color = 2131099683;
    public static int actionbar_color_fontSelector_section = 2131099684;
    public static int actionbar_color_textEditor = 2131099685;
    public static int actionbar_quick_tools = 2131099686;
    public static int add_icon_tint = 2131099687;
    public static int alignment_icon_tint = 2131099688;
    /**
     * Values are not contiguous across the table: background_color is 2131099691 while
     * alignment_icon_tint just above is 2131099688, so one identifier cannot be computed from
     * another by adding an offset.
     */
    public static int background_color = 2131099691;
    /**
     * black and its suffixed variants are separate identifiers; no variant is derived from black
     * here, so each must be read from its own field.
     */
    public static int black = 2131099696;
    public static int black_10_per = 2131099697;
    public static int black_color_20 = 2131099698;
    public static int black_color_30 = 2131099699;
    public static int black_color_60 = 2131099700;
    public static int black_color_80 = 2131099701;
    public static int blue_highlight = 2131099702;
    public static int blue_normal = 2131099703;
    public static int blue_pressed = 2131099704;
    public static int bottom_nav_bg = 2131099705;
    public static int bottom_nav_tint = 2131099706;
    public static int button_icon_selector = 2131099717;
    /**
     * The four category_..._start fields run 2131099726 to 2131099729 in name order: logo, poster,
     * social, thumbnail.
     */
    public static int category_logo_start = 2131099726;
    public static int category_poster_start = 2131099727;
    public static int category_social_start = 2131099728;
    public static int category_thumbnail_start = 2131099729;
    /**
     * colorAccent (2131099730) sorts before color_10per_black (2131099737) because uppercase A is
     * code 65 and the underscore is 95; the mixed-case names sit wherever that ordering puts them.
     */
    public static int colorAccent = 2131099730;
    public static int colorAppBg = 2131099731;
    public static int colorEnd = 2131099732;
    public static int colorPrimary = 2131099733;
    public static int colorPrimaryDark = 2131099734;
    public static int colorStart = 2131099735;
    public static int colorStartNew = 2131099736;
    /**
     * Near-duplicate names such as color_10per_black here and black_10_per above hold different
     * numbers, 2131099737 and 2131099697, so swapping one for the other changes which identifier a
     * caller passes on.
     */
    public static int color_10per_black = 2131099737;
    public static int color_20per_black = 2131099738;
    public static int color_20per_white = 2131099739;
    public static int color_30per_white = 2131099740;
    public static int color_35per_white = 2131099741;
    public static int color_50per_black = 2131099742;
    public static int color_50per_white = 2131099743;
    public static int color_SubLine = 2131099744;
    public static int color_add_btn = 2131099745;
    public static int color_app_font_primary = 2131099746;
    public static int color_app_font_secondary = 2131099747;
    public static int color_app_non_selected = 2131099748;
    public static int color_bar = 2131099749;
    public static int color_bg = 2131099750;
    /**
     * The color_bg_ set for attending, maybe, not_attending and not_replied (2131099751 to
     * 2131099754) is matched by a color_text_ set with the same four suffixes further down
     * (2131099777 to 2131099780); the two sets share no values.
     */
    public static int color_bg_attending = 2131099751;
    public static int color_bg_maybe = 2131099752;
    public static int color_bg_not_attending = 2131099753;
    public static int color_bg_not_replied = 2131099754;
    public static int color_brand_indigo = 2131099755;
    public static int color_divider_new = 2131099756;
    public static int color_intro_main_text = 2131099757;
    public static int color_intro_sub_text = 2131099758;
    public static int color_invitation_event_unselected_option = 2131099759;
    /**
     * The invitation_type entries sort by suffix, so canceled, completed, draft and scheduled take
     * 2131099760 to 2131099763 in that order.
     */
    public static int color_invitation_type_canceled = 2131099760;
    public static int color_invitation_type_completed = 2131099761;
    public static int color_invitation_type_draft = 2131099762;
    public static int color_invitation_type_scheduled = 2131099763;
    public static int color_link_bg = 2131099764;
    public static int color_link_error = 2131099765;
    public static int color_link_hint = 2131099766;
    public static int color_link_http = 2131099767;
    public static int color_none_bg = 2131099768;
    public static int color_popular_tag_text = 2131099769;
    public static int color_premium_blue = 2131099770;
    public static int color_purchase_offer = 2131099771;
    public static int color_purchase_text_strike = 2131099772;
    public static int color_search_suggestion = 2131099773;
    public static int color_section_line = 2131099774;
    public static int color_setting_divider_view = 2131099775;
    public static int color_setting_screen_bg = 2131099776;
    public static int color_text_attending = 2131099777;
    public static int color_text_maybe = 2131099778;
    public static int color_text_not_attending = 2131099779;
    public static int color_text_not_replied = 2131099780;
    public static int color_title_black = 2131099781;
    /**
     * Entries with the cp_ prefix form one gapless run from 2131099793 to 2131099824, thirty-two
     * fields in all.
     */
    public static int cp_btn_selection_dark = 2131099793;
    public static int cp_btn_selection_light = 2131099794;
    public static int cp_chk_bg_color = 2131099795;
    public static int cp_chk_true_color = 2131099796;
    public static int cp_color_30per_black = 2131099797;
    public static int cp_color_30per_white = 2131099798;
    public static int cp_color_accent = 2131099799;
    public static int cp_color_end = 2131099800;
    public static int cp_color_start = 2131099801;
    public static int cp_color_trans = 2131099802;
    public static int cp_edit_text_color = 2131099803;
    /**
     * Dark and light variants are separate fields, so code that moves between them has to pick the
     * field itself; cp_gradient_bg_default_dark is 2131099804 and its light counterpart
     * 2131099805.
     */
    public static int cp_gradient_bg_default_dark = 2131099804;
    public static int cp_gradient_bg_default_light = 2131099805;
    public static int cp_gradient_bg_selected_dark = 2131099806;
    public static int cp_gradient_bg_selected_light = 2131099807;
    public static int cp_group_title_text_color = 2131099808;
    public static int cp_hue_bg_transparent = 2131099809;
    public static int cp_orange = 2131099810;
    public static int cp_picker_name_color = 2131099811;
    public static int cp_progress_bg_dark = 2131099812;
    public static int cp_progress_bg_light = 2131099813;
    public static int cp_rotation_bg_color = 2131099814;
    public static int cp_save_bg_color = 2131099815;
    public static int cp_save_color = 2131099816;
    public static int cp_text_hint_color = 2131099817;
    public static int cp_thumb_border_color = 2131099818;
    public static int cp_title_text_color = 2131099819;
    public static int cp_toolbar_back_icon_color = 2131099820;
    public static int cp_view_line_dark = 2131099821;
    public static int cp_view_line_light = 2131099822;
    public static int cp_white = 2131099823;
    public static int cp_yellow = 2131099824;
    public static int crop_selected_color = 2131099825;
    public static int dark_brown = 2131099826;
    public static int dark_gray = 2131099827;
    public static int delete_red = 2131099828;
    /**
     * dialog_background jumps to 2131099867 from delete_red at 2131099828, a gap of 39 that no
     * field here fills.
     */
    public static int dialog_background = 2131099867;
    public static int divider = 2131099872;
    public static int editorTextColor = 2131099881;
    public static int editor_canvas_backdrop = 2131099882;
    public static int editor_chip_bg = 2131099883;
    public static int editor_panel_divider = 2131099884;
    public static int editor_subtab_text_color = 2131099885;
    public static int erase_tool_btn_bg_selector = 2131099886;
    public static int event_accent = 2131099889;
    public static int event_bg = 2131099890;
    public static int event_card = 2131099891;
    public static int fill_all_box = 2131099892;
    public static int fm_divider = 2131099893;
    public static int fm_surface_card = 2131099894;
    public static int fm_text_primary = 2131099895;
    public static int fm_text_secondary = 2131099896;
    /**
     * font_card_stroke_selector sits between the selected and unselected entries only because of
     * alphabetical order (2131099897, 2131099898, 2131099899); its position says nothing about how
     * the three relate.
     */
    public static int font_card_stroke_selected = 2131099897;
    public static int font_card_stroke_selector = 2131099898;
    public static int font_card_stroke_unselected = 2131099899;
    public static int font_tab_idle = 2131099900;
    public static int font_variant_text = 2131099901;
    public static int frame_category_tab_text = 2131099904;
    public static int grid_icon_tint = 2131099905;
    public static int grid_snap_tint = 2131099906;
    public static int home_arc_bg_color = 2131099909;
    public static int home_edit_text_search_divider = 2131099910;
    public static int hover_segment = 2131099911;
    public static int icon_background_selected = 2131099912;
    public static int icon_tint = 2131099913;
    public static int input_stroke_selector = 2131099914;
    public static int labelTextColor = 2131099915;
    public static int light_gray = 2131099916;
    /**
     * The largest jump in the table is here: light_gray is 2131099916 and menu_background is
     * 2131100687, a difference of 771, and the ascending order still holds across it.
     */
    public static int menu_background = 2131100687;
    public static int menu_icon_selector = 2131100688;
    public static int menu_selected_color = 2131100689;
    public static int menu_tab_background = 2131100690;
    public static int menu_text_selector = 2131100691;
    public static int newcomer_bg = 2131100747;
    /**
     * The onb_ entries run from 2131100750 to 2131100787 without gaps, with the onb_sp_ subgroup
     * nested inside because "sp" sorts after "skip" and before "text".
     */
    public static int onb_accent_cyan = 2131100750;
    public static int onb_accent_gold = 2131100751;
    public static int onb_accent_indigo = 2131100752;
    public static int onb_accent_lime = 2131100753;
    public static int onb_accent_pink = 2131100754;
    public static int onb_accent_purple = 2131100755;
    public static int onb_accent_red = 2131100756;
    public static int onb_bg_dark = 2131100757;
    public static int onb_bottom_nav_text_color = 2131100758;
    public static int onb_brand_end = 2131100759;
    public static int onb_brand_start = 2131100760;
    public static int onb_dot_inactive = 2131100761;
    public static int onb_green = 2131100762;
    public static int onb_hint = 2131100763;
    public static int onb_progress_track = 2131100764;
    public static int onb_search_track = 2131100765;
    public static int onb_skip_text = 2131100766;
    public static int onb_sp_amber_bg = 2131100767;
    public static int onb_sp_bg_subtle = 2131100768;
    public static int onb_sp_card_bg = 2131100769;
    public static int onb_sp_card_border = 2131100770;
    public static int onb_sp_chip_bg = 2131100771;
    public static int onb_sp_chip_text = 2131100772;
    public static int onb_sp_gold = 2131100773;
    public static int onb_sp_gold_border = 2131100774;
    public static int onb_sp_gold_dark = 2131100775;
    public static int onb_sp_gold_light = 2131100776;
    public static int onb_sp_indigo_bg = 2131100777;
    public static int onb_sp_text_muted = 2131100778;
    public static int onb_sp_text_primary = 2131100779;
    public static int onb_sp_text_secondary = 2131100780;
    public static int onb_text_dark = 2131100781;
    public static int onb_text_dark_50 = 2131100782;
    public static int onb_text_dark_85 = 2131100783;
    public static int onb_text_muted = 2131100784;
    public static int onb_text_primary = 2131100785;
    public static int onb_text_secondary = 2131100786;
    public static int onb_white = 2131100787;
    public static int paywall_bg = 2131100788;
    public static int progress_gray_dark = 2131100797;
    public static int purple_light = 2131100798;
    /**
     * The six rate_us fields occupy 2131100801 to 2131100806; ripple_black_color follows at
     * 2131100807 and ripple_white_color skips to 2131100810.
     */
    public static int rate_us_bg_bsd_hope_rating = 2131100801;
    public static int rate_us_bottom_color_black = 2131100802;
    public static int rate_us_bottom_color_white = 2131100803;
    public static int rate_us_color_white = 2131100804;
    public static int rate_us_hope_title = 2131100805;
    public static int rate_us_sub_text_hope_rating = 2131100806;
    public static int ripple_black_color = 2131100807;
    public static int ripple_white_color = 2131100810;
    public static int round_icon_circle = 2131100811;
    public static int rounded_progress_accent_color = 2131100812;
    /**
     * rsvp_chip_bg, rsvp_maybe, rsvp_no and rsvp_pending are consecutive from 2131100813, and
     * nothing here maps any other value onto them.
     */
    public static int rsvp_chip_bg = 2131100813;
    public static int rsvp_maybe = 2131100814;
    public static int rsvp_no = 2131100815;
    public static int rsvp_pending = 2131100816;
    public static int save_format_text_unselected = 2131100817;
    public static int save_quality_selected_bg = 2131100818;
    public static int save_quality_stroke_selected = 2131100819;
    public static int save_quality_stroke_unselected = 2131100820;
    public static int save_quality_unselected_bg = 2131100821;
    public static int save_sheet_divider = 2131100822;
    public static int save_sheet_text_muted = 2131100823;
    public static int save_sheet_text_primary = 2131100824;
    public static int save_sheet_text_secondary = 2131100825;
    public static int search_strip = 2131100826;
    /**
     * segment_selected_color and segment_text_selector come before segmented_background because
     * the underscore (95) sorts below lowercase e (101).
     */
    public static int segment_selected_color = 2131100831;
    public static int segment_text_selector = 2131100832;
    public static int segmented_background = 2131100833;
    public static int segmented_border = 2131100834;
    public static int segmented_button_background_selector = 2131100835;
    public static int segmented_button_text_selector = 2131100836;
    public static int selectedNavIconColor = 2131100837;
    public static int selectedTabTextColor = 2131100838;
    public static int shimmer_color = 2131100839;
    public static int shimmer_start = 2131100840;
    public static int sticker_background_gray = 2131100841;
    public static int studio_segmented_button_bg = 2131100842;
    public static int studio_segmented_button_text = 2131100843;
    public static int subTabDisSelected = 2131100844;
    /**
     * The sve_ entries are a gapless run of eighteen values, 2131100845 to 2131100862.
     */
    public static int sve_accent = 2131100845;
    public static int sve_action_icon_disabled = 2131100846;
    public static int sve_canvas_bg = 2131100847;
    public static int sve_error = 2131100848;
    public static int sve_layer_selected_bg = 2131100849;
    public static int sve_layer_selected_stroke = 2131100850;
    public static int sve_on_primary = 2131100851;
    public static int sve_on_primary_container = 2131100852;
    public static int sve_on_surface = 2131100853;
    public static int sve_on_surface_variant = 2131100854;
    public static int sve_outline = 2131100855;
    public static int sve_outline_variant = 2131100856;
    public static int sve_primary = 2131100857;
    public static int sve_primary_container = 2131100858;
    public static int sve_surface = 2131100859;
    public static int sve_surface_high = 2131100860;
    public static int sve_surface_low = 2131100861;
    public static int sve_surface_lowest = 2131100862;
    /**
     * Fields named as selectors, such as switch_thumb_selector, are still plain ints like every
     * other entry; this class does not record what kind of resource each identifier points to.
     */
    public static int switch_thumb_selector = 2131100869;
    public static int switch_track_selector = 2131100870;
    public static int tab_icon_tint = 2131100871;
    public static int tab_selected = 2131100872;
    public static int text_color = 2131100873;
    public static int text_hint = 2131100874;
    public static int text_primary = 2131100875;
    public static int text_secondary = 2131100876;
    public static int text_white = 2131100877;
    public static int titlecolorbtn = 2131100878;
    public static int tool_text_color = 2131100879;
    /**
     * transparent (2131100882) and transparent_color (2131100883) are two different identifiers,
     * so comparing a value against one does not match the other.
     */
    public static int transparent = 2131100882;
    public static int transparent_color = 2131100883;
    public static int ui_buttons_select = 2131100884;
    public static int unSelectedNavIconColor = 2131100885;
    public static int unselect_segment = 2131100886;
    public static int up_arrow_color = 2131100887;
    /**
     * The walkthrough_ fields take 2131100888 to 2131100894 in name order: btn_bg, btn_text,
     * card_bg, dim_scrim, text_desc, text_muted, text_title.
     */
    public static int walkthrough_btn_bg = 2131100888;
    public static int walkthrough_btn_text = 2131100889;
    public static int walkthrough_card_bg = 2131100890;
    public static int walkthrough_dim_scrim = 2131100891;
    public static int walkthrough_text_desc = 2131100892;
    public static int walkthrough_text_muted = 2131100893;
    public static int walkthrough_text_title = 2131100894;
    /**
     * white (2131100895) is followed by white_color_35, white_color_50 and white_color_80 at the
     * next three numbers, ending the table at its highest value, 2131100898.
     */
    public static int white = 2131100895;
    public static int white_color_35 = 2131100896;
    public static int white_color_50 = 2131100897;
    public static int white_color_80 = 2131100898;

}
