/*
 * Holds a table of 901 named int values and nothing else. There are no methods and no logic, only
 * public static fields that the class's static initializer fills in when the class is first used.
 * Apart from three gaps, the values climb by exactly one from field to field, in the same order as
 * the field names sort by character code, so no two fields share a value. None of the fields is
 * final, so together they form shared mutable state: any code may reassign one, and every later
 * reader in the program sees the new number.
 */
package ra;

/**
 * The class is abstract but has no abstract methods, so `new ActivityAction()` does not compile,
 * while a subclass can still be created through the implicit public no-argument constructor. Every
 * member is static, so a subclass gets no copies of its own: `ActivityAction.x` and `SubClass.x`
 * name the same storage. No instance is ever needed to read a value.
 */
public abstract class ActivityAction {
   /**
    * This field holds the smallest value in the class. Reading any field here is an active use
    * that triggers the static initializer, which runs every assignment below in textual order
    * before the read returns. Because no field is final, none is a compile-time constant. Other
    * classes therefore read the stored value at run time instead of a copy folded into their own
    * code, and none of these fields can serve as a case label in a switch.
    */
   public static int appcompat_dialog_background_inset = 2131166026;
   /**
    * This field sits 11 above appcompat_dialog_background_inset (2131166037 − 2131166026). It is
    * one end of the three gaps in the whole sequence. The other two gaps are 43 just after this
    * field and 144 between design_textinput_caption_translate_y and
    * m3_alert_dialog_action_bottom_padding. Every other neighbouring pair differs by exactly one,
    * and nothing in the class reads or depends on the skipped numbers.
    */
   public static int clock_face_margin_start = 2131166037;
   /**
    * The first unbroken run starts here. From this field through
    * design_textinput_caption_translate_y, 50 fields take 2131166080 to 2131166129, each one more
    * than the field above. The count checks out as last minus first plus one: 2131166129 −
    * 2131166080 + 1 = 50.
    */
   public static int default_navigation_active_text_size = 2131166080;
   /**
    * The fields are plain statics with no volatile modifier and no locking. Values stored by the
    * static initializer are visible to every thread once initialization completes, because class
    * initialization orders those writes before any later read. A later reassignment made by one
    * thread, however, has no guaranteed visibility to another thread under the Java memory model.
    */
   public static int default_navigation_text_size = 2131166081;
   /**
    * The 48 design_ fields begin here and span 2131166082 through 2131166129. Within them the
    * names follow character order, so design_appbar comes before design_bottom, and design_bottom
    * before design_fab, design_navigation, design_snackbar, design_tab and design_textinput.
    */
   public static int design_appbar_elevation = 2131166082;
   /**
    * The max/min pairs here and below put max first because 'a' sorts before 'i'. Their values
    * follow the same order, so the max field is always one below its min partner, as in 2131166083
    * and 2131166084.
    */
   public static int design_bottom_navigation_active_item_max_width = 2131166083;
   public static int design_bottom_navigation_active_item_min_width = 2131166084;
   public static int design_bottom_navigation_active_text_size = 2131166085;
   public static int design_bottom_navigation_elevation = 2131166086;
   /**
    * The design_bottom_navigation_ block holds 12 fields valued 2131166085 through 2131166096. The
    * next word decides their order: active, elevation, height, icon, item, label, margin, shadow,
    * text.
    */
   public static int design_bottom_navigation_height = 2131166087;
   public static int design_bottom_navigation_icon_size = 2131166088;
   public static int design_bottom_navigation_item_max_width = 2131166089;
   public static int design_bottom_navigation_item_min_width = 2131166090;
   public static int design_bottom_navigation_label_padding = 2131166091;
   public static int design_bottom_navigation_margin = 2131166092;
   public static int design_bottom_navigation_shadow_height = 2131166093;
   public static int design_bottom_navigation_text_size = 2131166094;
   /**
    * Three design_bottom_sheet_ fields follow the navigation block at 2131166095 to 2131166097,
    * because "sheet" sorts after "navigation". The values stay one apart across the change of name
    * group.
    */
   public static int design_bottom_sheet_elevation = 2131166095;
   public static int design_bottom_sheet_modal_elevation = 2131166096;
   public static int design_bottom_sheet_peek_height_min = 2131166097;
   /**
    * Seven design_fab_ fields run 2131166098 through 2131166104. Their suffixes sort as border,
    * elevation, image, size, translation, which is the same order as their values.
    */
   public static int design_fab_border_width = 2131166098;
   public static int design_fab_elevation = 2131166099;
   public static int design_fab_image_size = 2131166100;
   public static int design_fab_size_mini = 2131166101;
   public static int design_fab_size_normal = 2131166102;
   public static int design_fab_translation_z_hovered_focused = 2131166103;
   public static int design_fab_translation_z_pressed = 2131166104;
   /**
    * The design_navigation_ block holds nine fields at 2131166105 through 2131166113. Inside it,
    * design_navigation_item_horizontal_padding comes before design_navigation_item_icon_padding
    * because 'h' precedes 'i' at the first differing character.
    */
   public static int design_navigation_elevation = 2131166105;
   public static int design_navigation_icon_padding = 2131166106;
   public static int design_navigation_icon_size = 2131166107;
   public static int design_navigation_item_horizontal_padding = 2131166108;
   public static int design_navigation_item_icon_padding = 2131166109;
   public static int design_navigation_item_vertical_padding = 2131166110;
   public static int design_navigation_max_width = 2131166111;
   public static int design_navigation_padding_bottom = 2131166112;
   public static int design_navigation_separator_vertical_padding = 2131166113;
   /**
    * The design_snackbar_ block holds 11 fields from 2131166114 to 2131166124, ordered by the word
    * after "snackbar_": action, background, elevation, extra, max, min, padding, text.
    */
   public static int design_snackbar_action_inline_max_width = 2131166114;
   public static int design_snackbar_action_text_color_alpha = 2131166115;
   public static int design_snackbar_background_corner_radius = 2131166116;
   public static int design_snackbar_elevation = 2131166117;
   public static int design_snackbar_extra_spacing_horizontal = 2131166118;
   public static int design_snackbar_max_width = 2131166119;
   public static int design_snackbar_min_width = 2131166120;
   public static int design_snackbar_padding_horizontal = 2131166121;
   public static int design_snackbar_padding_vertical = 2131166122;
   /**
    * This field follows design_snackbar_padding_vertical because a name that is a prefix of
    * another sorts first. The longer name therefore receives the next value, 2131166123 after
    * 2131166122.
    */
   public static int design_snackbar_padding_vertical_2lines = 2131166123;
   public static int design_snackbar_text_size = 2131166124;
   /**
    * The design_tab_ fields take 2131166125 to 2131166128. design_tab_text_size_2line follows
    * design_tab_text_size by the same prefix rule as the snackbar padding pair above.
    */
   public static int design_tab_max_width = 2131166125;
   public static int design_tab_scrollable_min_width = 2131166126;
   public static int design_tab_text_size = 2131166127;
   public static int design_tab_text_size_2line = 2131166128;
   /**
    * This is the last field of the first run, at 2131166129. The next field jumps by 144 to
    * 2131166273, the widest gap in the class; the other two gaps are 43 and 11.
    */
   public static int design_textinput_caption_translate_y = 2131166129;
   /**
    * The second and final unbroken run starts here: 849 fields from 2131166273 to
    * mtrl_transition_shared_axis_slide_distance at 2131167121. Inside this run a field's value
    * equals 2131166273 plus the number of run fields above it. For example,
    * m3_sys_elevation_level0 has 544 such fields above it and holds 2131166817. The m3_ group
    * alone covers the first 614 of these fields, up to 2131166886.
    */
   public static int m3_alert_dialog_action_bottom_padding = 2131166273;
   public static int m3_alert_dialog_action_top_padding = 2131166274;
   public static int m3_alert_dialog_corner_size = 2131166275;
   public static int m3_alert_dialog_elevation = 2131166276;
   public static int m3_alert_dialog_icon_margin = 2131166277;
   public static int m3_alert_dialog_icon_size = 2131166278;
   public static int m3_alert_dialog_title_bottom_margin = 2131166279;
   /**
    * Ten m3_appbar_ fields take 2131166280 through 2131166289. m3_appbar_size_large_with_subtitle
    * directly follows m3_appbar_size_large because the shorter name is its prefix. The same holds
    * for the medium pair.
    */
   public static int m3_appbar_expanded_title_margin_bottom = 2131166280;
   public static int m3_appbar_expanded_title_margin_horizontal = 2131166281;
   public static int m3_appbar_scrim_height_trigger = 2131166282;
   public static int m3_appbar_scrim_height_trigger_large = 2131166283;
   public static int m3_appbar_scrim_height_trigger_medium = 2131166284;
   public static int m3_appbar_size_compact = 2131166285;
   public static int m3_appbar_size_large = 2131166286;
   public static int m3_appbar_size_large_with_subtitle = 2131166287;
   public static int m3_appbar_size_medium = 2131166288;
   public static int m3_appbar_size_medium_with_subtitle = 2131166289;
   /**
    * Seven m3_back_progress_ fields span 2131166290 to 2131166296. Inside them bottom, main and
    * side sort in that order, and grow precedes shrink.
    */
   public static int m3_back_progress_bottom_container_max_scale_x_distance = 2131166290;
   public static int m3_back_progress_bottom_container_max_scale_y_distance = 2131166291;
   public static int m3_back_progress_main_container_max_translation_y = 2131166292;
   public static int m3_back_progress_main_container_min_edge_gap = 2131166293;
   public static int m3_back_progress_side_container_max_scale_x_distance_grow = 2131166294;
   public static int m3_back_progress_side_container_max_scale_x_distance_shrink = 2131166295;
   public static int m3_back_progress_side_container_max_scale_y_distance = 2131166296;
   /**
    * Nine m3_badge_ fields span 2131166297 to 2131166305. The five m3_badge_with_text_ names come
    * after m3_badge_vertical_offset because 'w' follows 'v'.
    */
   public static int m3_badge_horizontal_offset = 2131166297;
   public static int m3_badge_offset = 2131166298;
   public static int m3_badge_size = 2131166299;
   public static int m3_badge_vertical_offset = 2131166300;
   public static int m3_badge_with_text_horizontal_offset = 2131166301;
   public static int m3_badge_with_text_offset = 2131166302;
   public static int m3_badge_with_text_size = 2131166303;
   public static int m3_badge_with_text_vertical_offset = 2131166304;
   public static int m3_badge_with_text_vertical_padding = 2131166305;
   /**
    * Seven m3_bottom_nav_ fields run 2131166306 to 2131166312. They precede m3_bottom_sheet_
    * because 'n' sorts before 's' at the first differing character.
    */
   public static int m3_bottom_nav_item_active_indicator_height = 2131166306;
   public static int m3_bottom_nav_item_active_indicator_margin_horizontal = 2131166307;
   public static int m3_bottom_nav_item_active_indicator_width = 2131166308;
   public static int m3_bottom_nav_item_expanded_active_indicator_height = 2131166309;
   public static int m3_bottom_nav_item_padding_bottom = 2131166310;
   public static int m3_bottom_nav_item_padding_top = 2131166311;
   public static int m3_bottom_nav_min_height = 2131166312;
   /**
    * These three m3_bottom_sheet_ fields (2131166313 to 2131166315) sort before m3_bottomappbar_.
    * After "m3_bottom", the underscore (code 0x5F) is lower than 'a' (0x61), and the values follow
    * that character order.
    */
   public static int m3_bottom_sheet_drag_handle_bottom_padding = 2131166313;
   public static int m3_bottom_sheet_elevation = 2131166314;
   public static int m3_bottom_sheet_modal_elevation = 2131166315;
   /**
    * Six m3_bottomappbar_ fields take 2131166316 to 2131166321. The three fab_cradle_ names come
    * in margin, rounded, vertical order, followed by fab_end_margin, height and
    * horizontal_padding.
    */
   public static int m3_bottomappbar_fab_cradle_margin = 2131166316;
   public static int m3_bottomappbar_fab_cradle_rounded_corner_radius = 2131166317;
   public static int m3_bottomappbar_fab_cradle_vertical_offset = 2131166318;
   public static int m3_bottomappbar_fab_end_margin = 2131166319;
   public static int m3_bottomappbar_height = 2131166320;
   public static int m3_bottomappbar_horizontal_padding = 2131166321;
   /**
    * The m3_btn_ block holds 25 fields at 2131166322 through 2131166346. m3_btn_icon_btn_ comes
    * before m3_btn_icon_only_ because 'b' sorts before 'o'. The text_btn_ names fall between
    * stroke_size and translation_z because "te" lies between "st" and "tr".
    */
   public static int m3_btn_dialog_btn_min_width = 2131166322;
   public static int m3_btn_dialog_btn_spacing = 2131166323;
   public static int m3_btn_disabled_elevation = 2131166324;
   public static int m3_btn_disabled_translation_z = 2131166325;
   public static int m3_btn_elevated_translation_z_hovered = 2131166326;
   public static int m3_btn_elevation = 2131166327;
   public static int m3_btn_icon_btn_padding_left = 2131166328;
   public static int m3_btn_icon_btn_padding_right = 2131166329;
   public static int m3_btn_icon_only_default_padding = 2131166330;
   public static int m3_btn_icon_only_default_size = 2131166331;
   public static int m3_btn_icon_only_icon_padding = 2131166332;
   public static int m3_btn_icon_only_min_width = 2131166333;
   public static int m3_btn_inset = 2131166334;
   public static int m3_btn_max_width = 2131166335;
   public static int m3_btn_padding_bottom = 2131166336;
   public static int m3_btn_padding_left = 2131166337;
   public static int m3_btn_padding_right = 2131166338;
   public static int m3_btn_padding_top = 2131166339;
   public static int m3_btn_stroke_size = 2131166340;
   public static int m3_btn_text_btn_icon_padding_left = 2131166341;
   public static int m3_btn_text_btn_icon_padding_right = 2131166342;
   public static int m3_btn_text_btn_padding_left = 2131166343;
   public static int m3_btn_text_btn_padding_right = 2131166344;
   public static int m3_btn_translation_z_base = 2131166345;
   public static int m3_btn_translation_z_hovered = 2131166346;
   /**
    * Nine m3_card_ fields span 2131166347 to 2131166355. The four m3_card_elevated_ names fall
    * between dragged_z and m3_card_elevation: "elevated" and "elevation" share "elevat", then 'e'
    * sorts before 'i'.
    */
   public static int m3_card_disabled_z = 2131166347;
   public static int m3_card_dragged_z = 2131166348;
   public static int m3_card_elevated_disabled_z = 2131166349;
   public static int m3_card_elevated_dragged_z = 2131166350;
   public static int m3_card_elevated_elevation = 2131166351;
   public static int m3_card_elevated_hovered_z = 2131166352;
   public static int m3_card_elevation = 2131166353;
   public static int m3_card_hovered_z = 2131166354;
   public static int m3_card_stroke_width = 2131166355;
   /**
    * Six m3_carousel_ fields (2131166356 to 2131166361) are followed by seven m3_chip_ fields
    * (2131166362 to 2131166368). Both groups precede m3_comp_, since "ca" and "ch" sort before
    * "co".
    */
   public static int m3_carousel_debug_keyline_width = 2131166356;
   public static int m3_carousel_extra_small_item_size = 2131166357;
   public static int m3_carousel_gone_size = 2131166358;
   public static int m3_carousel_small_item_default_corner_size = 2131166359;
   public static int m3_carousel_small_item_size_max = 2131166360;
   public static int m3_carousel_small_item_size_min = 2131166361;
   public static int m3_chip_checked_hovered_translation_z = 2131166362;
   public static int m3_chip_corner_size = 2131166363;
   public static int m3_chip_disabled_translation_z = 2131166364;
   public static int m3_chip_dragged_translation_z = 2131166365;
   public static int m3_chip_elevated_elevation = 2131166366;
   public static int m3_chip_hovered_translation_z = 2131166367;
   public static int m3_chip_icon_size = 2131166368;
   /**
    * The largest name group begins here: 350 m3_comp_ fields valued 2131166369 through 2131166718.
    * Its sub-blocks follow character order from app_bar to toolbar. A field in the block can be
    * located by value as 2131166369 plus its position counted from zero.
    */
   public static int m3_comp_app_bar_container_elevation = 2131166369;
   public static int m3_comp_app_bar_large_container_height = 2131166370;
   public static int m3_comp_app_bar_large_flexible_container_height = 2131166371;
   public static int m3_comp_app_bar_medium_container_height = 2131166372;
   public static int m3_comp_app_bar_medium_flexible_container_height = 2131166373;
   public static int m3_comp_app_bar_on_scroll_container_elevation = 2131166374;
   public static int m3_comp_app_bar_small_container_height = 2131166375;
   public static int m3_comp_assist_chip_container_height = 2131166376;
   public static int m3_comp_assist_chip_elevated_container_elevation = 2131166377;
   public static int m3_comp_assist_chip_flat_container_elevation = 2131166378;
   public static int m3_comp_assist_chip_flat_outline_width = 2131166379;
   public static int m3_comp_assist_chip_with_icon_icon_size = 2131166380;
   public static int m3_comp_badge_large_size = 2131166381;
   public static int m3_comp_badge_size = 2131166382;
   public static int m3_comp_bottom_app_bar_container_elevation = 2131166383;
   public static int m3_comp_bottom_app_bar_container_height = 2131166384;
   /**
    * m3_comp_button_ holds 38 fields at 2131166385 through 2131166422. Size-named sets of five
    * (large, medium, small, xlarge, xsmall) are interleaved with the outlined_, text_ and tonal_
    * fields. For example, the three outlined state-layer fields sit between the medium and small
    * sets because "outlined" sorts between them.
    */
   public static int m3_comp_button_elevated_container_elevation = 2131166385;
   public static int m3_comp_button_elevated_disabled_container_elevation = 2131166386;
   public static int m3_comp_button_filled_container_elevation = 2131166387;
   public static int m3_comp_button_filled_disabled_container_elevation = 2131166388;
   public static int m3_comp_button_group_connected_small_between_space = 2131166389;
   public static int m3_comp_button_group_standard_small_between_space = 2131166390;
   public static int m3_comp_button_large_icon_label_space = 2131166391;
   public static int m3_comp_button_large_icon_size = 2131166392;
   public static int m3_comp_button_large_leading_space = 2131166393;
   public static int m3_comp_button_large_outlined_outline_width = 2131166394;
   public static int m3_comp_button_large_trailing_space = 2131166395;
   public static int m3_comp_button_medium_icon_label_space = 2131166396;
   public static int m3_comp_button_medium_icon_size = 2131166397;
   public static int m3_comp_button_medium_leading_space = 2131166398;
   public static int m3_comp_button_medium_outlined_outline_width = 2131166399;
   public static int m3_comp_button_medium_trailing_space = 2131166400;
   /**
    * The three m3_comp_button_outlined_ fields interrupt the size sets. "outlined" follows
    * "medium" and precedes "small", so the medium set ends at 2131166400 and the small set only
    * starts at 2131166404.
    */
   public static int m3_comp_button_outlined_focused_state_layer_opacity = 2131166401;
   public static int m3_comp_button_outlined_hovered_state_layer_opacity = 2131166402;
   public static int m3_comp_button_outlined_pressed_state_layer_opacity = 2131166403;
   public static int m3_comp_button_small_icon_label_space = 2131166404;
   public static int m3_comp_button_small_icon_size = 2131166405;
   public static int m3_comp_button_small_leading_space = 2131166406;
   public static int m3_comp_button_small_outlined_outline_width = 2131166407;
   public static int m3_comp_button_small_trailing_space = 2131166408;
   public static int m3_comp_button_text_focused_state_layer_opacity = 2131166409;
   public static int m3_comp_button_text_hovered_state_layer_opacity = 2131166410;
   public static int m3_comp_button_text_pressed_state_layer_opacity = 2131166411;
   public static int m3_comp_button_tonal_container_elevation = 2131166412;
   /**
    * The xlarge and xsmall sets of five come last in the button block, at 2131166413 to
    * 2131166422. Both names start with 'x', which sorts after every other leading word here.
    * xlarge precedes xsmall because 'l' sorts before 's'.
    */
   public static int m3_comp_button_xlarge_icon_label_space = 2131166413;
   public static int m3_comp_button_xlarge_icon_size = 2131166414;
   public static int m3_comp_button_xlarge_leading_space = 2131166415;
   public static int m3_comp_button_xlarge_outlined_outline_width = 2131166416;
   public static int m3_comp_button_xlarge_trailing_space = 2131166417;
   public static int m3_comp_button_xsmall_icon_label_space = 2131166418;
   public static int m3_comp_button_xsmall_icon_size = 2131166419;
   public static int m3_comp_button_xsmall_leading_space = 2131166420;
   public static int m3_comp_button_xsmall_outlined_outline_width = 2131166421;
   public static int m3_comp_button_xsmall_trailing_space = 2131166422;
   public static int m3_comp_checkbox_selected_disabled_container_opacity = 2131166423;
   public static int m3_comp_date_picker_modal_date_today_container_outline_width = 2131166424;
   public static int m3_comp_date_picker_modal_header_container_height = 2131166425;
   public static int m3_comp_date_picker_modal_range_selection_header_container_height = 2131166426;
   public static int m3_comp_divider_thickness = 2131166427;
   public static int m3_comp_elevated_card_container_elevation = 2131166428;
   public static int m3_comp_elevated_card_icon_size = 2131166429;
   /**
    * Twenty-two m3_comp_extended_fab_ fields span 2131166430 to 2131166451. The seven
    * primary_container_ fields sit between the medium and small sets of five because 'p' falls
    * between 'm' and 's'.
    */
   public static int m3_comp_extended_fab_large_container_height = 2131166430;
   public static int m3_comp_extended_fab_large_icon_label_space = 2131166431;
   public static int m3_comp_extended_fab_large_icon_size = 2131166432;
   public static int m3_comp_extended_fab_large_leading_space = 2131166433;
   public static int m3_comp_extended_fab_large_trailing_space = 2131166434;
   public static int m3_comp_extended_fab_medium_container_height = 2131166435;
   public static int m3_comp_extended_fab_medium_icon_label_space = 2131166436;
   public static int m3_comp_extended_fab_medium_icon_size = 2131166437;
   public static int m3_comp_extended_fab_medium_leading_space = 2131166438;
   public static int m3_comp_extended_fab_medium_trailing_space = 2131166439;
   public static int m3_comp_extended_fab_primary_container_container_elevation = 2131166440;
   public static int m3_comp_extended_fab_primary_container_focused_container_elevation = 2131166441;
   public static int m3_comp_extended_fab_primary_container_focused_state_layer_opacity = 2131166442;
   public static int m3_comp_extended_fab_primary_container_hovered_container_elevation = 2131166443;
   public static int m3_comp_extended_fab_primary_container_hovered_state_layer_opacity = 2131166444;
   public static int m3_comp_extended_fab_primary_container_pressed_container_elevation = 2131166445;
   public static int m3_comp_extended_fab_primary_container_pressed_state_layer_opacity = 2131166446;
   public static int m3_comp_extended_fab_small_container_height = 2131166447;
   public static int m3_comp_extended_fab_small_icon_label_space = 2131166448;
   public static int m3_comp_extended_fab_small_icon_size = 2131166449;
   public static int m3_comp_extended_fab_small_leading_space = 2131166450;
   public static int m3_comp_extended_fab_small_trailing_space = 2131166451;
   /**
    * Fifteen m3_comp_fab_ fields take 2131166452 to 2131166466. container_height and icon_size
    * come first, then large, medium, primary_container and small. This mirrors the extended block
    * but with two fields per size instead of five.
    */
   public static int m3_comp_fab_container_height = 2131166452;
   public static int m3_comp_fab_icon_size = 2131166453;
   public static int m3_comp_fab_large_container_height = 2131166454;
   public static int m3_comp_fab_large_icon_size = 2131166455;
   public static int m3_comp_fab_medium_container_height = 2131166456;
   public static int m3_comp_fab_medium_icon_size = 2131166457;
   public static int m3_comp_fab_primary_container_container_elevation = 2131166458;
   public static int m3_comp_fab_primary_container_focused_container_elevation = 2131166459;
   public static int m3_comp_fab_primary_container_focused_state_layer_opacity = 2131166460;
   public static int m3_comp_fab_primary_container_hovered_container_elevation = 2131166461;
   public static int m3_comp_fab_primary_container_hovered_state_layer_opacity = 2131166462;
   public static int m3_comp_fab_primary_container_pressed_container_elevation = 2131166463;
   public static int m3_comp_fab_primary_container_pressed_state_layer_opacity = 2131166464;
   public static int m3_comp_fab_small_container_height = 2131166465;
   public static int m3_comp_fab_small_icon_size = 2131166466;
   /**
    * The six m3_comp_filled_card_ fields follow the single filled_autocomplete_ entry, and
    * filled_text_field_ follows them. m3_comp_filter_chip_ comes after every filled_ name because
    * "filt" sorts after "fill".
    */
   public static int m3_comp_filled_autocomplete_menu_container_elevation = 2131166467;
   public static int m3_comp_filled_card_container_elevation = 2131166468;
   public static int m3_comp_filled_card_dragged_state_layer_opacity = 2131166469;
   public static int m3_comp_filled_card_focus_state_layer_opacity = 2131166470;
   public static int m3_comp_filled_card_hover_state_layer_opacity = 2131166471;
   public static int m3_comp_filled_card_icon_size = 2131166472;
   public static int m3_comp_filled_card_pressed_state_layer_opacity = 2131166473;
   public static int m3_comp_filled_text_field_disabled_active_indicator_opacity = 2131166474;
   public static int m3_comp_filter_chip_container_height = 2131166475;
   public static int m3_comp_filter_chip_elevated_container_elevation = 2131166476;
   public static int m3_comp_filter_chip_flat_container_elevation = 2131166477;
   public static int m3_comp_filter_chip_flat_unselected_outline_width = 2131166478;
   public static int m3_comp_filter_chip_with_icon_icon_size = 2131166479;
   /**
    * m3_comp_icon_button_ is a regular grid of 40 fields, 2131166480 to 2131166519. There are five
    * size words in alphabetical order (large, medium, small, xlarge, xsmall), each with the same
    * eight suffixes in the same order. A field's value is therefore 2131166480 + 8 × size index +
    * suffix index. For example, medium (index 1) with outlined_outline_width (index 5) gives
    * 2131166493.
    */
   public static int m3_comp_icon_button_large_default_leading_space = 2131166480;
   public static int m3_comp_icon_button_large_default_trailing_space = 2131166481;
   public static int m3_comp_icon_button_large_icon_size = 2131166482;
   public static int m3_comp_icon_button_large_narrow_leading_space = 2131166483;
   public static int m3_comp_icon_button_large_narrow_trailing_space = 2131166484;
   public static int m3_comp_icon_button_large_outlined_outline_width = 2131166485;
   public static int m3_comp_icon_button_large_wide_leading_space = 2131166486;
   public static int m3_comp_icon_button_large_wide_trailing_space = 2131166487;
   public static int m3_comp_icon_button_medium_default_leading_space = 2131166488;
   public static int m3_comp_icon_button_medium_default_trailing_space = 2131166489;
   public static int m3_comp_icon_button_medium_icon_size = 2131166490;
   public static int m3_comp_icon_button_medium_narrow_leading_space = 2131166491;
   public static int m3_comp_icon_button_medium_narrow_trailing_space = 2131166492;
   public static int m3_comp_icon_button_medium_outlined_outline_width = 2131166493;
   public static int m3_comp_icon_button_medium_wide_leading_space = 2131166494;
   public static int m3_comp_icon_button_medium_wide_trailing_space = 2131166495;
   public static int m3_comp_icon_button_small_default_leading_space = 2131166496;
   public static int m3_comp_icon_button_small_default_trailing_space = 2131166497;
   public static int m3_comp_icon_button_small_icon_size = 2131166498;
   public static int m3_comp_icon_button_small_narrow_leading_space = 2131166499;
   public static int m3_comp_icon_button_small_narrow_trailing_space = 2131166500;
   public static int m3_comp_icon_button_small_outlined_outline_width = 2131166501;
   public static int m3_comp_icon_button_small_wide_leading_space = 2131166502;
   public static int m3_comp_icon_button_small_wide_trailing_space = 2131166503;
   public static int m3_comp_icon_button_xlarge_default_leading_space = 2131166504;
   public static int m3_comp_icon_button_xlarge_default_trailing_space = 2131166505;
   public static int m3_comp_icon_button_xlarge_icon_size = 2131166506;
   public static int m3_comp_icon_button_xlarge_narrow_leading_space = 2131166507;
   public static int m3_comp_icon_button_xlarge_narrow_trailing_space = 2131166508;
   public static int m3_comp_icon_button_xlarge_outlined_outline_width = 2131166509;
   public static int m3_comp_icon_button_xlarge_wide_leading_space = 2131166510;
   public static int m3_comp_icon_button_xlarge_wide_trailing_space = 2131166511;
   public static int m3_comp_icon_button_xsmall_default_leading_space = 2131166512;
   public static int m3_comp_icon_button_xsmall_default_trailing_space = 2131166513;
   public static int m3_comp_icon_button_xsmall_icon_size = 2131166514;
   public static int m3_comp_icon_button_xsmall_narrow_leading_space = 2131166515;
   public static int m3_comp_icon_button_xsmall_narrow_trailing_space = 2131166516;
   public static int m3_comp_icon_button_xsmall_outlined_outline_width = 2131166517;
   public static int m3_comp_icon_button_xsmall_wide_leading_space = 2131166518;
   public static int m3_comp_icon_button_xsmall_wide_trailing_space = 2131166519;
   /**
    * Five m3_comp_input_chip_ fields span 2131166520 to 2131166524. They are followed by the two
    * loading_indicator_ fields, then menu at 2131166527.
    */
   public static int m3_comp_input_chip_container_elevation = 2131166520;
   public static int m3_comp_input_chip_container_height = 2131166521;
   public static int m3_comp_input_chip_unselected_outline_width = 2131166522;
   public static int m3_comp_input_chip_with_avatar_avatar_size = 2131166523;
   public static int m3_comp_input_chip_with_leading_icon_leading_icon_size = 2131166524;
   public static int m3_comp_loading_indicator_container_height = 2131166525;
   public static int m3_comp_loading_indicator_container_width = 2131166526;
   public static int m3_comp_menu_container_elevation = 2131166527;
   /**
    * Eight m3_comp_nav_bar_ fields (2131166528 to 2131166535) precede 24 m3_comp_nav_rail_ fields
    * (2131166536 to 2131166559). Both come before m3_comp_navigation_drawer_, since the underscore
    * after "nav" is lower than the 'i' in "navigation".
    */
   public static int m3_comp_nav_bar_container_elevation = 2131166528;
   public static int m3_comp_nav_bar_container_height = 2131166529;
   public static int m3_comp_nav_bar_item_active_indicator_icon_label_space = 2131166530;
   public static int m3_comp_nav_bar_item_horizontal_active_indicator_height = 2131166531;
   public static int m3_comp_nav_bar_item_icon_size = 2131166532;
   public static int m3_comp_nav_bar_item_vertical_active_indicator_height = 2131166533;
   public static int m3_comp_nav_bar_item_vertical_active_indicator_width = 2131166534;
   public static int m3_comp_nav_bar_item_vertical_container_between_space = 2131166535;
   public static int m3_comp_nav_rail_collapsed_container_elevation = 2131166536;
   public static int m3_comp_nav_rail_collapsed_container_width = 2131166537;
   public static int m3_comp_nav_rail_collapsed_item_vertical_space = 2131166538;
   public static int m3_comp_nav_rail_collapsed_narrow_container_width = 2131166539;
   public static int m3_comp_nav_rail_collapsed_top_space = 2131166540;
   public static int m3_comp_nav_rail_expanded_container_width_maximum = 2131166541;
   public static int m3_comp_nav_rail_expanded_container_width_minimum = 2131166542;
   public static int m3_comp_nav_rail_item_active_focused_state_layer_opacity = 2131166543;
   public static int m3_comp_nav_rail_item_active_hovered_state_layer_opacity = 2131166544;
   public static int m3_comp_nav_rail_item_active_pressed_state_layer_opacity = 2131166545;
   public static int m3_comp_nav_rail_item_container_height = 2131166546;
   public static int m3_comp_nav_rail_item_container_vertical_space = 2131166547;
   public static int m3_comp_nav_rail_item_header_space_minimum = 2131166548;
   public static int m3_comp_nav_rail_item_horizontal_active_indicator_height = 2131166549;
   public static int m3_comp_nav_rail_item_horizontal_full_width_leading_space = 2131166550;
   public static int m3_comp_nav_rail_item_horizontal_full_width_trailing_space = 2131166551;
   public static int m3_comp_nav_rail_item_horizontal_icon_label_space = 2131166552;
   public static int m3_comp_nav_rail_item_icon_size = 2131166553;
   public static int m3_comp_nav_rail_item_short_container_height = 2131166554;
   public static int m3_comp_nav_rail_item_vertical_active_indicator_height = 2131166555;
   public static int m3_comp_nav_rail_item_vertical_active_indicator_width = 2131166556;
   public static int m3_comp_nav_rail_item_vertical_icon_label_space = 2131166557;
   public static int m3_comp_nav_rail_item_vertical_leading_space = 2131166558;
   public static int m3_comp_nav_rail_item_vertical_trailing_space = 2131166559;
   /**
    * Seven m3_comp_navigation_drawer_ fields span 2131166560 to 2131166566. The outlined_ block
    * that follows runs through 2131166576 and holds autocomplete, card and text_field names in
    * that order.
    */
   public static int m3_comp_navigation_drawer_container_width = 2131166560;
   public static int m3_comp_navigation_drawer_focus_state_layer_opacity = 2131166561;
   public static int m3_comp_navigation_drawer_hover_state_layer_opacity = 2131166562;
   public static int m3_comp_navigation_drawer_icon_size = 2131166563;
   public static int m3_comp_navigation_drawer_modal_container_elevation = 2131166564;
   public static int m3_comp_navigation_drawer_pressed_state_layer_opacity = 2131166565;
   public static int m3_comp_navigation_drawer_standard_container_elevation = 2131166566;
   public static int m3_comp_outlined_autocomplete_menu_container_elevation = 2131166567;
   public static int m3_comp_outlined_card_container_elevation = 2131166568;
   public static int m3_comp_outlined_card_disabled_outline_opacity = 2131166569;
   public static int m3_comp_outlined_card_icon_size = 2131166570;
   public static int m3_comp_outlined_card_outline_width = 2131166571;
   public static int m3_comp_outlined_text_field_disabled_input_text_opacity = 2131166572;
   public static int m3_comp_outlined_text_field_disabled_label_text_opacity = 2131166573;
   public static int m3_comp_outlined_text_field_disabled_supporting_text_opacity = 2131166574;
   public static int m3_comp_outlined_text_field_focus_outline_width = 2131166575;
   public static int m3_comp_outlined_text_field_outline_width = 2131166576;
   /**
    * Eight m3_comp_primary_navigation_tab_ fields take 2131166577 to 2131166584. active sorts
    * before inactive, and the with_icon_ name closes the block.
    */
   public static int m3_comp_primary_navigation_tab_active_focus_state_layer_opacity = 2131166577;
   public static int m3_comp_primary_navigation_tab_active_hover_state_layer_opacity = 2131166578;
   public static int m3_comp_primary_navigation_tab_active_indicator_height = 2131166579;
   public static int m3_comp_primary_navigation_tab_active_pressed_state_layer_opacity = 2131166580;
   public static int m3_comp_primary_navigation_tab_inactive_focus_state_layer_opacity = 2131166581;
   public static int m3_comp_primary_navigation_tab_inactive_hover_state_layer_opacity = 2131166582;
   public static int m3_comp_primary_navigation_tab_inactive_pressed_state_layer_opacity = 2131166583;
   public static int m3_comp_primary_navigation_tab_with_icon_icon_size = 2131166584;
   /**
    * Twelve m3_comp_progress_indicator_ fields span 2131166585 to 2131166596, circular before
    * linear. Inside circular, circular_size precedes circular_track_ and circular_with_wave_size
    * comes last because 'w' is the highest leading letter among them.
    */
   public static int m3_comp_progress_indicator_circular_active_indicator_wave_amplitude = 2131166585;
   public static int m3_comp_progress_indicator_circular_active_indicator_wave_wavelength = 2131166586;
   public static int m3_comp_progress_indicator_circular_size = 2131166587;
   public static int m3_comp_progress_indicator_circular_track_active_indicator_space = 2131166588;
   public static int m3_comp_progress_indicator_circular_track_thickness = 2131166589;
   public static int m3_comp_progress_indicator_circular_with_wave_size = 2131166590;
   public static int m3_comp_progress_indicator_linear_active_indicator_wave_amplitude = 2131166591;
   public static int m3_comp_progress_indicator_linear_active_indicator_wave_wavelength = 2131166592;
   public static int m3_comp_progress_indicator_linear_indeterminate_active_indicator_wave_wavelength = 2131166593;
   public static int m3_comp_progress_indicator_linear_stop_indicator_size = 2131166594;
   public static int m3_comp_progress_indicator_linear_track_active_indicator_space = 2131166595;
   public static int m3_comp_progress_indicator_linear_track_thickness = 2131166596;
   /**
    * Eight m3_comp_radio_button_ fields (2131166597 to 2131166604) are followed by the lone scrim
    * entry. Then come search_bar_ (five fields), search_view_ (three) and
    * secondary_navigation_tab_ (four), ending at 2131166617.
    */
   public static int m3_comp_radio_button_disabled_selected_icon_opacity = 2131166597;
   public static int m3_comp_radio_button_disabled_unselected_icon_opacity = 2131166598;
   public static int m3_comp_radio_button_selected_focus_state_layer_opacity = 2131166599;
   public static int m3_comp_radio_button_selected_hover_state_layer_opacity = 2131166600;
   public static int m3_comp_radio_button_selected_pressed_state_layer_opacity = 2131166601;
   public static int m3_comp_radio_button_unselected_focus_state_layer_opacity = 2131166602;
   public static int m3_comp_radio_button_unselected_hover_state_layer_opacity = 2131166603;
   public static int m3_comp_radio_button_unselected_pressed_state_layer_opacity = 2131166604;
   public static int m3_comp_scrim_container_opacity = 2131166605;
   public static int m3_comp_search_bar_avatar_size = 2131166606;
   public static int m3_comp_search_bar_container_elevation = 2131166607;
   public static int m3_comp_search_bar_container_height = 2131166608;
   public static int m3_comp_search_bar_hover_state_layer_opacity = 2131166609;
   public static int m3_comp_search_bar_pressed_state_layer_opacity = 2131166610;
   public static int m3_comp_search_view_container_elevation = 2131166611;
   public static int m3_comp_search_view_docked_header_container_height = 2131166612;
   public static int m3_comp_search_view_full_screen_header_container_height = 2131166613;
   public static int m3_comp_secondary_navigation_tab_active_indicator_height = 2131166614;
   public static int m3_comp_secondary_navigation_tab_focus_state_layer_opacity = 2131166615;
   public static int m3_comp_secondary_navigation_tab_hover_state_layer_opacity = 2131166616;
   public static int m3_comp_secondary_navigation_tab_pressed_state_layer_opacity = 2131166617;
   /**
    * Seven m3_comp_sheet_ fields span 2131166618 to 2131166624, with the bottom_docked_ set ahead
    * of the side_docked_ set.
    */
   public static int m3_comp_sheet_bottom_docked_drag_handle_height = 2131166618;
   public static int m3_comp_sheet_bottom_docked_drag_handle_width = 2131166619;
   public static int m3_comp_sheet_bottom_docked_modal_container_elevation = 2131166620;
   public static int m3_comp_sheet_bottom_docked_standard_container_elevation = 2131166621;
   public static int m3_comp_sheet_side_docked_container_width = 2131166622;
   public static int m3_comp_sheet_side_docked_modal_container_elevation = 2131166623;
   public static int m3_comp_sheet_side_docked_standard_container_elevation = 2131166624;
   /**
    * Twenty-nine m3_comp_slider_ fields take 2131166625 to 2131166653. As in the button block, the
    * size-named sets (large, medium, small, xlarge, xsmall) are split by other names:
    * stop_indicator_size and value_indicator_ sit between small and xlarge.
    */
   public static int m3_comp_slider_active_handle_height = 2131166625;
   public static int m3_comp_slider_active_handle_leading_space = 2131166626;
   public static int m3_comp_slider_active_handle_width = 2131166627;
   public static int m3_comp_slider_active_stop_indicator_container_opacity = 2131166628;
   public static int m3_comp_slider_disabled_active_track_opacity = 2131166629;
   public static int m3_comp_slider_disabled_handle_opacity = 2131166630;
   public static int m3_comp_slider_disabled_inactive_track_opacity = 2131166631;
   public static int m3_comp_slider_inactive_stop_indicator_container_opacity = 2131166632;
   public static int m3_comp_slider_inactive_track_height = 2131166633;
   public static int m3_comp_slider_large_active_handle_height = 2131166634;
   public static int m3_comp_slider_large_active_track_height = 2131166635;
   public static int m3_comp_slider_large_active_track_shape_leading = 2131166636;
   public static int m3_comp_slider_large_icon_size = 2131166637;
   public static int m3_comp_slider_medium_active_handle_height = 2131166638;
   public static int m3_comp_slider_medium_active_track_height = 2131166639;
   public static int m3_comp_slider_medium_active_track_shape_leading = 2131166640;
   public static int m3_comp_slider_medium_icon_size = 2131166641;
   public static int m3_comp_slider_small_active_handle_height = 2131166642;
   public static int m3_comp_slider_small_active_track_height = 2131166643;
   public static int m3_comp_slider_small_active_track_shape_leading = 2131166644;
   public static int m3_comp_slider_stop_indicator_size = 2131166645;
   public static int m3_comp_slider_value_indicator_active_bottom_space = 2131166646;
   public static int m3_comp_slider_xlarge_active_handle_height = 2131166647;
   public static int m3_comp_slider_xlarge_active_track_height = 2131166648;
   public static int m3_comp_slider_xlarge_active_track_shape_leading = 2131166649;
   public static int m3_comp_slider_xlarge_icon_size = 2131166650;
   public static int m3_comp_slider_xsmall_active_handle_height = 2131166651;
   public static int m3_comp_slider_xsmall_active_track_height = 2131166652;
   public static int m3_comp_slider_xsmall_active_track_shape_leading = 2131166653;
   public static int m3_comp_snackbar_container_elevation = 2131166654;
   /**
    * m3_comp_split_button_ is a regular grid of 25 fields, 2131166655 to 2131166679: five size
    * words in alphabetical order times five suffixes. Value = 2131166655 + 5 × size index + suffix
    * index. For example, small (index 2) with trailing_button_icon_size (index 2) gives
    * 2131166667.
    */
   public static int m3_comp_split_button_large_leading_button_leading_space = 2131166655;
   public static int m3_comp_split_button_large_leading_button_trailing_space = 2131166656;
   public static int m3_comp_split_button_large_trailing_button_icon_size = 2131166657;
   public static int m3_comp_split_button_large_trailing_button_leading_space = 2131166658;
   public static int m3_comp_split_button_large_trailing_button_trailing_space = 2131166659;
   public static int m3_comp_split_button_medium_leading_button_leading_space = 2131166660;
   public static int m3_comp_split_button_medium_leading_button_trailing_space = 2131166661;
   public static int m3_comp_split_button_medium_trailing_button_icon_size = 2131166662;
   public static int m3_comp_split_button_medium_trailing_button_leading_space = 2131166663;
   public static int m3_comp_split_button_medium_trailing_button_trailing_space = 2131166664;
   public static int m3_comp_split_button_small_leading_button_leading_space = 2131166665;
   public static int m3_comp_split_button_small_leading_button_trailing_space = 2131166666;
   public static int m3_comp_split_button_small_trailing_button_icon_size = 2131166667;
   public static int m3_comp_split_button_small_trailing_button_leading_space = 2131166668;
   public static int m3_comp_split_button_small_trailing_button_trailing_space = 2131166669;
   public static int m3_comp_split_button_xlarge_leading_button_leading_space = 2131166670;
   public static int m3_comp_split_button_xlarge_leading_button_trailing_space = 2131166671;
   public static int m3_comp_split_button_xlarge_trailing_button_icon_size = 2131166672;
   public static int m3_comp_split_button_xlarge_trailing_button_leading_space = 2131166673;
   public static int m3_comp_split_button_xlarge_trailing_button_trailing_space = 2131166674;
   public static int m3_comp_split_button_xsmall_leading_button_leading_space = 2131166675;
   public static int m3_comp_split_button_xsmall_leading_button_trailing_space = 2131166676;
   public static int m3_comp_split_button_xsmall_trailing_button_icon_size = 2131166677;
   public static int m3_comp_split_button_xsmall_trailing_button_leading_space = 2131166678;
   public static int m3_comp_split_button_xsmall_trailing_button_trailing_space = 2131166679;
   /**
    * Five m3_comp_suggestion_chip_ fields (2131166680 to 2131166684) are followed by 13
    * m3_comp_switch_ fields (2131166685 to 2131166697). In the switch names, disabled, selected,
    * track and unselected appear in that order.
    */
   public static int m3_comp_suggestion_chip_container_height = 2131166680;
   public static int m3_comp_suggestion_chip_elevated_container_elevation = 2131166681;
   public static int m3_comp_suggestion_chip_flat_container_elevation = 2131166682;
   public static int m3_comp_suggestion_chip_flat_outline_width = 2131166683;
   public static int m3_comp_suggestion_chip_with_leading_icon_leading_icon_size = 2131166684;
   public static int m3_comp_switch_disabled_selected_handle_opacity = 2131166685;
   public static int m3_comp_switch_disabled_selected_icon_opacity = 2131166686;
   public static int m3_comp_switch_disabled_track_opacity = 2131166687;
   public static int m3_comp_switch_disabled_unselected_handle_opacity = 2131166688;
   public static int m3_comp_switch_disabled_unselected_icon_opacity = 2131166689;
   public static int m3_comp_switch_selected_focus_state_layer_opacity = 2131166690;
   public static int m3_comp_switch_selected_hover_state_layer_opacity = 2131166691;
   public static int m3_comp_switch_selected_pressed_state_layer_opacity = 2131166692;
   public static int m3_comp_switch_track_height = 2131166693;
   public static int m3_comp_switch_track_width = 2131166694;
   public static int m3_comp_switch_unselected_focus_state_layer_opacity = 2131166695;
   public static int m3_comp_switch_unselected_hover_state_layer_opacity = 2131166696;
   public static int m3_comp_switch_unselected_pressed_state_layer_opacity = 2131166697;
   /**
    * The single time_input_ field and eight time_picker_ fields take 2131166698 to 2131166706. The
    * 12 m3_comp_toolbar_ fields then close the m3_comp_ block at 2131166718.
    */
   public static int m3_comp_time_input_time_input_field_focus_outline_width = 2131166698;
   public static int m3_comp_time_picker_container_elevation = 2131166699;
   public static int m3_comp_time_picker_period_selector_focus_state_layer_opacity = 2131166700;
   public static int m3_comp_time_picker_period_selector_hover_state_layer_opacity = 2131166701;
   public static int m3_comp_time_picker_period_selector_outline_width = 2131166702;
   public static int m3_comp_time_picker_period_selector_pressed_state_layer_opacity = 2131166703;
   public static int m3_comp_time_picker_time_selector_focus_state_layer_opacity = 2131166704;
   public static int m3_comp_time_picker_time_selector_hover_state_layer_opacity = 2131166705;
   public static int m3_comp_time_picker_time_selector_pressed_state_layer_opacity = 2131166706;
   public static int m3_comp_toolbar_docked_container_height = 2131166707;
   public static int m3_comp_toolbar_docked_container_leading_space = 2131166708;
   public static int m3_comp_toolbar_docked_container_trailing_space = 2131166709;
   public static int m3_comp_toolbar_floating_container_elevation = 2131166710;
   public static int m3_comp_toolbar_floating_container_leading_space = 2131166711;
   public static int m3_comp_toolbar_floating_container_trailing_space = 2131166712;
   public static int m3_comp_toolbar_floating_horizontal_container_height = 2131166713;
   public static int m3_comp_toolbar_floating_vertical_container_width = 2131166714;
   public static int m3_comp_toolbar_standard_disabled_icon_opacity = 2131166715;
   public static int m3_comp_toolbar_standard_disabled_label_text_opacity = 2131166716;
   public static int m3_comp_toolbar_vibrant_disabled_icon_opacity = 2131166717;
   public static int m3_comp_toolbar_vibrant_disabled_label_text_opacity = 2131166718;
   /**
    * After m3_comp_ the names fall back to shorter m3_ groups. m3_datepicker, m3_divider and then
    * the 12 m3_extended_fab_ fields (2131166721 to 2131166732) continue the same count without a
    * gap.
    */
   public static int m3_datepicker_elevation = 2131166719;
   public static int m3_divider_heavy_thickness = 2131166720;
   public static int m3_extended_fab_bottom_padding = 2131166721;
   public static int m3_extended_fab_disabled_elevation = 2131166722;
   public static int m3_extended_fab_disabled_translation_z = 2131166723;
   public static int m3_extended_fab_end_padding = 2131166724;
   public static int m3_extended_fab_icon_padding = 2131166725;
   public static int m3_extended_fab_min_height = 2131166726;
   public static int m3_extended_fab_start_padding = 2131166727;
   public static int m3_extended_fab_top_padding = 2131166728;
   public static int m3_extended_fab_translation_z_base = 2131166729;
   public static int m3_extended_fab_translation_z_focused = 2131166730;
   public static int m3_extended_fab_translation_z_hovered = 2131166731;
   public static int m3_extended_fab_translation_z_pressed = 2131166732;
   /**
    * Eight m3_fab_ fields take 2131166733 to 2131166740. They come after m3_extended_fab_ because
    * 'f' sorts after 'e', even though both groups share the fab word.
    */
   public static int m3_fab_border_width = 2131166733;
   public static int m3_fab_corner_size = 2131166734;
   public static int m3_fab_disabled_elevation = 2131166735;
   public static int m3_fab_disabled_translation_z = 2131166736;
   public static int m3_fab_translation_z_base = 2131166737;
   public static int m3_fab_translation_z_focused = 2131166738;
   public static int m3_fab_translation_z_hovered = 2131166739;
   public static int m3_fab_translation_z_pressed = 2131166740;
   /**
    * The next run of small m3_ groups (floatingtoolbar, large_fab, large_text, loading_indicator,
    * menu, multiline, nav_badge) fills 2131166741 to 2131166750. m3_nav_badge_ precedes
    * m3_navigation_ by the underscore-before-letter rule.
    */
   public static int m3_floatingtoolbar_min_height = 2131166741;
   public static int m3_floatingtoolbar_min_width = 2131166742;
   public static int m3_large_fab_max_image_size = 2131166743;
   public static int m3_large_fab_size = 2131166744;
   public static int m3_large_text_vertical_offset_adjustment = 2131166745;
   public static int m3_loading_indicator_container_size = 2131166746;
   public static int m3_loading_indicator_shape_size = 2131166747;
   public static int m3_menu_elevation = 2131166748;
   public static int m3_multiline_hint_filled_text_extra_space = 2131166749;
   public static int m3_nav_badge_with_text_vertical_offset = 2131166750;
   /**
    * Thirty-eight m3_navigation_ fields span 2131166751 to 2131166788. The 18 rail_ names in the
    * middle occupy 2131166767 to 2131166784, between menu_ and subheader_.
    */
   public static int m3_navigation_content_horizontal_margin = 2131166751;
   public static int m3_navigation_divider_bottom_margin = 2131166752;
   public static int m3_navigation_divider_top_margin = 2131166753;
   public static int m3_navigation_drawer_layout_corner_size = 2131166754;
   public static int m3_navigation_item_active_indicator_label_padding = 2131166755;
   public static int m3_navigation_item_expanded_active_indicator_height_default = 2131166756;
   public static int m3_navigation_item_horizontal_padding = 2131166757;
   public static int m3_navigation_item_icon_padding = 2131166758;
   public static int m3_navigation_item_leading_trailing_space = 2131166759;
   public static int m3_navigation_item_shape_inset_bottom = 2131166760;
   public static int m3_navigation_item_shape_inset_end = 2131166761;
   public static int m3_navigation_item_shape_inset_start = 2131166762;
   public static int m3_navigation_item_shape_inset_top = 2131166763;
   public static int m3_navigation_item_vertical_padding = 2131166764;
   public static int m3_navigation_menu_divider_horizontal_padding = 2131166765;
   public static int m3_navigation_menu_headline_horizontal_padding = 2131166766;
   public static int m3_navigation_rail_default_width = 2131166767;
   public static int m3_navigation_rail_elevation = 2131166768;
   public static int m3_navigation_rail_expanded_active_indicator_height = 2131166769;
   public static int m3_navigation_rail_expanded_item_spacing = 2131166770;
   public static int m3_navigation_rail_expanded_leading_trailing_space = 2131166771;
   public static int m3_navigation_rail_icon_label_horizontal_padding = 2131166772;
   public static int m3_navigation_rail_icon_label_padding = 2131166773;
   public static int m3_navigation_rail_icon_size = 2131166774;
   public static int m3_navigation_rail_item_active_indicator_height = 2131166775;
   public static int m3_navigation_rail_item_active_indicator_margin_horizontal = 2131166776;
   public static int m3_navigation_rail_item_active_indicator_width = 2131166777;
   public static int m3_navigation_rail_item_min_height = 2131166778;
   public static int m3_navigation_rail_item_padding_bottom = 2131166779;
   public static int m3_navigation_rail_item_padding_bottom_with_large_font = 2131166780;
   public static int m3_navigation_rail_item_padding_top = 2131166781;
   public static int m3_navigation_rail_item_padding_top_with_large_font = 2131166782;
   public static int m3_navigation_rail_label_padding_horizontal = 2131166783;
   public static int m3_navigation_rail_max_expanded_width = 2131166784;
   public static int m3_navigation_rail_min_expanded_width = 2131166785;
   public static int m3_navigation_subheader_horizontal_padding = 2131166786;
   public static int m3_navigation_subheader_top_margin = 2131166787;
   public static int m3_navigation_subheader_vertical_padding = 2131166788;
   /**
    * Five m3_ripple_ fields (2131166789 to 2131166793) precede eight m3_searchbar_ fields
    * (2131166794 to 2131166801) and three m3_searchview_ fields (2131166802 to 2131166804).
    */
   public static int m3_ripple_default_alpha = 2131166789;
   public static int m3_ripple_focused_alpha = 2131166790;
   public static int m3_ripple_hovered_alpha = 2131166791;
   public static int m3_ripple_pressed_alpha = 2131166792;
   public static int m3_ripple_selectable_pressed_alpha = 2131166793;
   public static int m3_searchbar_elevation = 2131166794;
   public static int m3_searchbar_height = 2131166795;
   public static int m3_searchbar_margin_horizontal = 2131166796;
   public static int m3_searchbar_margin_vertical = 2131166797;
   public static int m3_searchbar_outlined_stroke_width = 2131166798;
   public static int m3_searchbar_padding_start = 2131166799;
   public static int m3_searchbar_text_margin_start_no_navigation_icon = 2131166800;
   public static int m3_searchbar_text_size = 2131166801;
   public static int m3_searchview_divider_size = 2131166802;
   public static int m3_searchview_elevation = 2131166803;
   public static int m3_searchview_height = 2131166804;
   /**
    * The groups from m3_side_sheet_ through m3_snackbar_ fill 2131166805 to 2131166816, in the
    * order side, simple, slider, small, snackbar.
    */
   public static int m3_side_sheet_margin_detached = 2131166805;
   public static int m3_side_sheet_modal_elevation = 2131166806;
   public static int m3_side_sheet_standard_elevation = 2131166807;
   public static int m3_side_sheet_width = 2131166808;
   public static int m3_simple_item_color_hovered_alpha = 2131166809;
   public static int m3_simple_item_color_selected_alpha = 2131166810;
   public static int m3_slider_thumb_elevation = 2131166811;
   public static int m3_slider_track_icon_padding = 2131166812;
   public static int m3_small_fab_max_image_size = 2131166813;
   public static int m3_small_fab_size = 2131166814;
   public static int m3_snackbar_action_text_color_alpha = 2131166815;
   public static int m3_snackbar_margin = 2131166816;
   /**
    * The 67 m3_sys_ fields span 2131166817 to 2131166883, in four sub-blocks ordered elevation,
    * motion, shape, state. The six elevation levels take 2131166817 to 2131166822, so level n
    * holds 2131166817 + n.
    */
   public static int m3_sys_elevation_level0 = 2131166817;
   public static int m3_sys_elevation_level1 = 2131166818;
   public static int m3_sys_elevation_level2 = 2131166819;
   public static int m3_sys_elevation_level3 = 2131166820;
   public static int m3_sys_elevation_level4 = 2131166821;
   public static int m3_sys_elevation_level5 = 2131166822;
   /**
    * The 36 m3_sys_motion_easing_ fields (2131166823 to 2131166858) form nine sets of four, each
    * ordered x1, x2, y1, y2. Within a set, field k (counting from zero) is 4 × set index + k above
    * 2131166823. For example, the linear set has index 5, so its y1 holds 2131166823 + 20 + 2 =
    * 2131166845.
    */
   public static int m3_sys_motion_easing_emphasized_accelerate_control_x1 = 2131166823;
   public static int m3_sys_motion_easing_emphasized_accelerate_control_x2 = 2131166824;
   public static int m3_sys_motion_easing_emphasized_accelerate_control_y1 = 2131166825;
   public static int m3_sys_motion_easing_emphasized_accelerate_control_y2 = 2131166826;
   public static int m3_sys_motion_easing_emphasized_decelerate_control_x1 = 2131166827;
   public static int m3_sys_motion_easing_emphasized_decelerate_control_x2 = 2131166828;
   public static int m3_sys_motion_easing_emphasized_decelerate_control_y1 = 2131166829;
   public static int m3_sys_motion_easing_emphasized_decelerate_control_y2 = 2131166830;
   /**
    * The legacy sets come in accelerate, plain, decelerate order because "accelerate" < "control"
    * < "decelerate". The plain legacy set therefore sits in the middle, at 2131166835 to
    * 2131166838.
    */
   public static int m3_sys_motion_easing_legacy_accelerate_control_x1 = 2131166831;
   public static int m3_sys_motion_easing_legacy_accelerate_control_x2 = 2131166832;
   public static int m3_sys_motion_easing_legacy_accelerate_control_y1 = 2131166833;
   public static int m3_sys_motion_easing_legacy_accelerate_control_y2 = 2131166834;
   public static int m3_sys_motion_easing_legacy_control_x1 = 2131166835;
   public static int m3_sys_motion_easing_legacy_control_x2 = 2131166836;
   public static int m3_sys_motion_easing_legacy_control_y1 = 2131166837;
   public static int m3_sys_motion_easing_legacy_control_y2 = 2131166838;
   public static int m3_sys_motion_easing_legacy_decelerate_control_x1 = 2131166839;
   public static int m3_sys_motion_easing_legacy_decelerate_control_x2 = 2131166840;
   public static int m3_sys_motion_easing_legacy_decelerate_control_y1 = 2131166841;
   public static int m3_sys_motion_easing_legacy_decelerate_control_y2 = 2131166842;
   public static int m3_sys_motion_easing_linear_control_x1 = 2131166843;
   public static int m3_sys_motion_easing_linear_control_x2 = 2131166844;
   public static int m3_sys_motion_easing_linear_control_y1 = 2131166845;
   public static int m3_sys_motion_easing_linear_control_y2 = 2131166846;
   public static int m3_sys_motion_easing_standard_accelerate_control_x1 = 2131166847;
   public static int m3_sys_motion_easing_standard_accelerate_control_x2 = 2131166848;
   public static int m3_sys_motion_easing_standard_accelerate_control_y1 = 2131166849;
   public static int m3_sys_motion_easing_standard_accelerate_control_y2 = 2131166850;
   public static int m3_sys_motion_easing_standard_control_x1 = 2131166851;
   public static int m3_sys_motion_easing_standard_control_x2 = 2131166852;
   public static int m3_sys_motion_easing_standard_control_y1 = 2131166853;
   public static int m3_sys_motion_easing_standard_control_y2 = 2131166854;
   public static int m3_sys_motion_easing_standard_decelerate_control_x1 = 2131166855;
   public static int m3_sys_motion_easing_standard_decelerate_control_x2 = 2131166856;
   public static int m3_sys_motion_easing_standard_decelerate_control_y1 = 2131166857;
   public static int m3_sys_motion_easing_standard_decelerate_control_y2 = 2131166858;
   /**
    * Twelve spring fields take 2131166859 to 2131166870: default, fast and slow speeds, each with
    * effects then spatial, each with damping then stiffness. Value = 2131166859 + 4 × speed + 2 ×
    * kind + param. For example, fast spatial stiffness is 2131166859 + 4 + 2 + 1 = 2131166866.
    */
   public static int m3_sys_motion_standard_spring_default_effects_damping = 2131166859;
   public static int m3_sys_motion_standard_spring_default_effects_stiffness = 2131166860;
   public static int m3_sys_motion_standard_spring_default_spatial_damping = 2131166861;
   public static int m3_sys_motion_standard_spring_default_spatial_stiffness = 2131166862;
   public static int m3_sys_motion_standard_spring_fast_effects_damping = 2131166863;
   public static int m3_sys_motion_standard_spring_fast_effects_stiffness = 2131166864;
   public static int m3_sys_motion_standard_spring_fast_spatial_damping = 2131166865;
   public static int m3_sys_motion_standard_spring_fast_spatial_stiffness = 2131166866;
   public static int m3_sys_motion_standard_spring_slow_effects_damping = 2131166867;
   public static int m3_sys_motion_standard_spring_slow_effects_stiffness = 2131166868;
   public static int m3_sys_motion_standard_spring_slow_spatial_damping = 2131166869;
   public static int m3_sys_motion_standard_spring_slow_spatial_stiffness = 2131166870;
   /**
    * Nine corner fields span 2131166871 to 2131166879 in plain alphabetical order. So
    * extra_extra_large comes before extra_large, and none sits between medium and small; the value
    * order follows the text, not the words' sense.
    */
   public static int m3_sys_shape_corner_value_extra_extra_large = 2131166871;
   public static int m3_sys_shape_corner_value_extra_large = 2131166872;
   public static int m3_sys_shape_corner_value_extra_large_increased = 2131166873;
   public static int m3_sys_shape_corner_value_extra_small = 2131166874;
   public static int m3_sys_shape_corner_value_large = 2131166875;
   public static int m3_sys_shape_corner_value_large_increased = 2131166876;
   public static int m3_sys_shape_corner_value_medium = 2131166877;
   public static int m3_sys_shape_corner_value_none = 2131166878;
   public static int m3_sys_shape_corner_value_small = 2131166879;
   /**
    * The four m3_sys_state_ fields (2131166880 to 2131166883) end m3_sys_. The final
    * m3_timepicker_ and m3_toolbar_ fields bring the m3_ group to its last value, 2131166886.
    */
   public static int m3_sys_state_dragged_state_layer_opacity = 2131166880;
   public static int m3_sys_state_focus_state_layer_opacity = 2131166881;
   public static int m3_sys_state_hover_state_layer_opacity = 2131166882;
   public static int m3_sys_state_pressed_state_layer_opacity = 2131166883;
   public static int m3_timepicker_display_stroke_width = 2131166884;
   public static int m3_timepicker_window_elevation = 2131166885;
   public static int m3_toolbar_text_size_title = 2131166886;
   /**
    * Thirty-eight material_ fields run 2131166887 through 2131166924. They follow every m3_ name
    * because 'a' (0x61) sorts after '3' (0x33) at the second character.
    */
   public static int material_bottom_sheet_max_width = 2131166887;
   public static int material_clock_display_height = 2131166888;
   public static int material_clock_display_padding = 2131166889;
   public static int material_clock_display_width = 2131166890;
   public static int material_clock_face_margin_bottom = 2131166891;
   public static int material_clock_face_margin_top = 2131166892;
   public static int material_clock_hand_center_dot_radius = 2131166893;
   public static int material_clock_hand_padding = 2131166894;
   public static int material_clock_hand_stroke_width = 2131166895;
   public static int material_clock_number_text_size = 2131166896;
   public static int material_clock_period_toggle_height = 2131166897;
   public static int material_clock_period_toggle_horizontal_gap = 2131166898;
   public static int material_clock_period_toggle_vertical_gap = 2131166899;
   public static int material_clock_period_toggle_width = 2131166900;
   public static int material_clock_size = 2131166901;
   public static int material_cursor_inset = 2131166902;
   public static int material_cursor_width = 2131166903;
   public static int material_divider_thickness = 2131166904;
   public static int material_emphasis_disabled = 2131166905;
   public static int material_emphasis_disabled_background = 2131166906;
   public static int material_emphasis_high_type = 2131166907;
   public static int material_emphasis_medium = 2131166908;
   /**
    * The font_1_3 names precede font_2_0 because '1' sorts before '2'. The four filled_edittext_
    * fields therefore go 1_3 bottom, 1_3 top, 2_0 bottom, 2_0 top, at 2131166909 to 2131166912.
    */
   public static int material_filled_edittext_font_1_3_padding_bottom = 2131166909;
   public static int material_filled_edittext_font_1_3_padding_top = 2131166910;
   public static int material_filled_edittext_font_2_0_padding_bottom = 2131166911;
   public static int material_filled_edittext_font_2_0_padding_top = 2131166912;
   public static int material_font_1_3_box_collapsed_padding_top = 2131166913;
   public static int material_font_2_0_box_collapsed_padding_top = 2131166914;
   public static int material_helper_text_default_padding_top = 2131166915;
   public static int material_helper_text_font_1_3_padding_horizontal = 2131166916;
   public static int material_helper_text_font_1_3_padding_top = 2131166917;
   public static int material_input_text_to_prefix_suffix_padding = 2131166918;
   public static int material_textinput_default_width = 2131166919;
   public static int material_textinput_max_width = 2131166920;
   public static int material_textinput_min_width = 2131166921;
   public static int material_textinput_min_width_with_label = 2131166922;
   public static int material_time_picker_minimum_screen_height = 2131166923;
   public static int material_time_picker_minimum_screen_width = 2131166924;
   /**
    * The final name group, mtrl_, holds 197 fields from 2131166925 to 2131167121. "mtrl" sorts
    * after "material" because 't' is higher than 'a' at the second character.
    */
   public static int mtrl_alert_dialog_background_inset_bottom = 2131166925;
   public static int mtrl_alert_dialog_background_inset_end = 2131166926;
   public static int mtrl_alert_dialog_background_inset_start = 2131166927;
   public static int mtrl_alert_dialog_background_inset_top = 2131166928;
   public static int mtrl_alert_dialog_picker_background_inset = 2131166929;
   public static int mtrl_badge_horizontal_edge_offset = 2131166930;
   public static int mtrl_badge_long_text_horizontal_padding = 2131166931;
   public static int mtrl_badge_size = 2131166932;
   public static int mtrl_badge_text_horizontal_edge_offset = 2131166933;
   public static int mtrl_badge_text_size = 2131166934;
   public static int mtrl_badge_toolbar_action_menu_item_horizontal_offset = 2131166935;
   public static int mtrl_badge_toolbar_action_menu_item_vertical_offset = 2131166936;
   public static int mtrl_badge_with_text_size = 2131166937;
   /**
    * mtrl_bottomappbar_fabOffsetEndMode sorts ahead of mtrl_bottomappbar_fab_bottom_margin because
    * uppercase 'O' (0x4F) is lower than the underscore (0x5F). Names are case-sensitive, so the
    * mixed-case spelling must be used exactly.
    */
   public static int mtrl_bottomappbar_fabOffsetEndMode = 2131166938;
   public static int mtrl_bottomappbar_fab_bottom_margin = 2131166939;
   public static int mtrl_bottomappbar_fab_cradle_margin = 2131166940;
   public static int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131166941;
   public static int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131166942;
   public static int mtrl_bottomappbar_height = 2131166943;
   /**
    * Twenty-four mtrl_btn_ fields span 2131166944 to 2131166967. mtrl_btn_z is last because 'z' is
    * the highest first letter after "mtrl_btn_". Its companions disabled_z, focused_z, hovered_z
    * and pressed_z are scattered by their first words.
    */
   public static int mtrl_btn_corner_radius = 2131166944;
   public static int mtrl_btn_dialog_btn_min_width = 2131166945;
   public static int mtrl_btn_disabled_elevation = 2131166946;
   public static int mtrl_btn_disabled_z = 2131166947;
   public static int mtrl_btn_elevation = 2131166948;
   public static int mtrl_btn_focused_z = 2131166949;
   public static int mtrl_btn_hovered_z = 2131166950;
   public static int mtrl_btn_icon_btn_padding_left = 2131166951;
   public static int mtrl_btn_icon_padding = 2131166952;
   public static int mtrl_btn_inset = 2131166953;
   public static int mtrl_btn_letter_spacing = 2131166954;
   public static int mtrl_btn_max_width = 2131166955;
   public static int mtrl_btn_padding_bottom = 2131166956;
   public static int mtrl_btn_padding_left = 2131166957;
   public static int mtrl_btn_padding_right = 2131166958;
   public static int mtrl_btn_padding_top = 2131166959;
   public static int mtrl_btn_pressed_z = 2131166960;
   public static int mtrl_btn_snackbar_margin_horizontal = 2131166961;
   public static int mtrl_btn_stroke_size = 2131166962;
   public static int mtrl_btn_text_btn_icon_padding = 2131166963;
   public static int mtrl_btn_text_btn_padding_left = 2131166964;
   public static int mtrl_btn_text_btn_padding_right = 2131166965;
   public static int mtrl_btn_text_size = 2131166966;
   public static int mtrl_btn_z = 2131166967;
   /**
    * Forty-one mtrl_calendar_ fields take 2131166968 to 2131167008. Every _fullscreen variant sits
    * directly after its shorter base name, for example header_height at 2131166984 and
    * header_height_fullscreen at 2131166985.
    */
   public static int mtrl_calendar_action_confirm_button_min_width = 2131166968;
   public static int mtrl_calendar_action_height = 2131166969;
   public static int mtrl_calendar_action_padding = 2131166970;
   public static int mtrl_calendar_bottom_padding = 2131166971;
   public static int mtrl_calendar_content_padding = 2131166972;
   public static int mtrl_calendar_day_corner = 2131166973;
   public static int mtrl_calendar_day_height = 2131166974;
   public static int mtrl_calendar_day_horizontal_padding = 2131166975;
   public static int mtrl_calendar_day_today_stroke = 2131166976;
   public static int mtrl_calendar_day_vertical_padding = 2131166977;
   public static int mtrl_calendar_day_width = 2131166978;
   /**
    * mtrl_calendar_days_of_week_height follows the day_ names because the 's' in "days" is higher
    * than the underscore in "day_".
    */
   public static int mtrl_calendar_days_of_week_height = 2131166979;
   public static int mtrl_calendar_dialog_background_inset = 2131166980;
   public static int mtrl_calendar_header_content_padding = 2131166981;
   public static int mtrl_calendar_header_content_padding_fullscreen = 2131166982;
   public static int mtrl_calendar_header_divider_thickness = 2131166983;
   public static int mtrl_calendar_header_height = 2131166984;
   public static int mtrl_calendar_header_height_fullscreen = 2131166985;
   public static int mtrl_calendar_header_selection_line_height = 2131166986;
   public static int mtrl_calendar_header_text_padding = 2131166987;
   public static int mtrl_calendar_header_toggle_margin_bottom = 2131166988;
   public static int mtrl_calendar_header_toggle_margin_top = 2131166989;
   public static int mtrl_calendar_landscape_header_width = 2131166990;
   public static int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131166991;
   public static int mtrl_calendar_month_horizontal_padding = 2131166992;
   public static int mtrl_calendar_month_vertical_padding = 2131166993;
   public static int mtrl_calendar_navigation_bottom_padding = 2131166994;
   public static int mtrl_calendar_navigation_height = 2131166995;
   public static int mtrl_calendar_navigation_top_padding = 2131166996;
   public static int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131166997;
   public static int mtrl_calendar_selection_text_baseline_to_bottom = 2131166998;
   public static int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131166999;
   public static int mtrl_calendar_selection_text_baseline_to_top = 2131167000;
   public static int mtrl_calendar_text_input_padding_top = 2131167001;
   public static int mtrl_calendar_title_baseline_to_top = 2131167002;
   public static int mtrl_calendar_title_baseline_to_top_fullscreen = 2131167003;
   public static int mtrl_calendar_year_corner = 2131167004;
   public static int mtrl_calendar_year_height = 2131167005;
   public static int mtrl_calendar_year_horizontal_padding = 2131167006;
   public static int mtrl_calendar_year_vertical_padding = 2131167007;
   public static int mtrl_calendar_year_width = 2131167008;
   /**
    * Six mtrl_card_ fields and two mtrl_chip_ fields fill 2131167009 to 2131167016. The three
    * exposed_dropdown_ fields follow at 2131167017 to 2131167019.
    */
   public static int mtrl_card_checked_icon_margin = 2131167009;
   public static int mtrl_card_checked_icon_size = 2131167010;
   public static int mtrl_card_corner_radius = 2131167011;
   public static int mtrl_card_dragged_z = 2131167012;
   public static int mtrl_card_elevation = 2131167013;
   public static int mtrl_card_spacing = 2131167014;
   public static int mtrl_chip_pressed_translation_z = 2131167015;
   public static int mtrl_chip_text_size = 2131167016;
   public static int mtrl_exposed_dropdown_menu_popup_elevation = 2131167017;
   public static int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131167018;
   public static int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131167019;
   /**
    * Sixteen mtrl_extended_fab_ fields span 2131167020 to 2131167035. end_padding_icon and
    * start_padding_icon each follow their base name directly, by the prefix rule.
    */
   public static int mtrl_extended_fab_bottom_padding = 2131167020;
   public static int mtrl_extended_fab_disabled_elevation = 2131167021;
   public static int mtrl_extended_fab_disabled_translation_z = 2131167022;
   public static int mtrl_extended_fab_elevation = 2131167023;
   public static int mtrl_extended_fab_end_padding = 2131167024;
   public static int mtrl_extended_fab_end_padding_icon = 2131167025;
   public static int mtrl_extended_fab_icon_size = 2131167026;
   public static int mtrl_extended_fab_icon_text_spacing = 2131167027;
   public static int mtrl_extended_fab_min_height = 2131167028;
   public static int mtrl_extended_fab_min_width = 2131167029;
   public static int mtrl_extended_fab_start_padding = 2131167030;
   public static int mtrl_extended_fab_start_padding_icon = 2131167031;
   public static int mtrl_extended_fab_top_padding = 2131167032;
   public static int mtrl_extended_fab_translation_z_base = 2131167033;
   public static int mtrl_extended_fab_translation_z_hovered_focused = 2131167034;
   public static int mtrl_extended_fab_translation_z_pressed = 2131167035;
   /**
    * Four mtrl_fab_ fields (2131167036 to 2131167039) come next. Then the high_ripple_ and
    * low_ripple_ sets of four take 2131167040 to 2131167047, each ordered default, focused,
    * hovered, pressed.
    */
   public static int mtrl_fab_elevation = 2131167036;
   public static int mtrl_fab_min_touch_target = 2131167037;
   public static int mtrl_fab_translation_z_hovered_focused = 2131167038;
   public static int mtrl_fab_translation_z_pressed = 2131167039;
   public static int mtrl_high_ripple_default_alpha = 2131167040;
   public static int mtrl_high_ripple_focused_alpha = 2131167041;
   public static int mtrl_high_ripple_hovered_alpha = 2131167042;
   public static int mtrl_high_ripple_pressed_alpha = 2131167043;
   public static int mtrl_low_ripple_default_alpha = 2131167044;
   public static int mtrl_low_ripple_focused_alpha = 2131167045;
   public static int mtrl_low_ripple_hovered_alpha = 2131167046;
   public static int mtrl_low_ripple_pressed_alpha = 2131167047;
   public static int mtrl_min_touch_target_size = 2131167048;
   /**
    * Seventeen mtrl_navigation_ fields span 2131167049 to 2131167065. The bar_ names precede the
    * single elevation entry, then the item_ names, then the nine rail_ names.
    */
   public static int mtrl_navigation_bar_item_default_icon_size = 2131167049;
   public static int mtrl_navigation_bar_item_default_margin = 2131167050;
   public static int mtrl_navigation_elevation = 2131167051;
   public static int mtrl_navigation_item_horizontal_padding = 2131167052;
   public static int mtrl_navigation_item_icon_padding = 2131167053;
   public static int mtrl_navigation_item_icon_size = 2131167054;
   public static int mtrl_navigation_item_shape_horizontal_margin = 2131167055;
   public static int mtrl_navigation_item_shape_vertical_margin = 2131167056;
   public static int mtrl_navigation_rail_active_text_size = 2131167057;
   public static int mtrl_navigation_rail_compact_width = 2131167058;
   public static int mtrl_navigation_rail_default_width = 2131167059;
   public static int mtrl_navigation_rail_elevation = 2131167060;
   public static int mtrl_navigation_rail_icon_margin = 2131167061;
   public static int mtrl_navigation_rail_icon_size = 2131167062;
   public static int mtrl_navigation_rail_margin = 2131167063;
   public static int mtrl_navigation_rail_text_bottom_margin = 2131167064;
   public static int mtrl_navigation_rail_text_size = 2131167065;
   /**
    * Fourteen mtrl_progress_ fields take 2131167066 to 2131167079. The circular_ names come first,
    * with extra_small, medium and small trailing their bases, then indicator_, then
    * track_thickness at the end.
    */
   public static int mtrl_progress_circular_inset = 2131167066;
   public static int mtrl_progress_circular_inset_extra_small = 2131167067;
   public static int mtrl_progress_circular_inset_medium = 2131167068;
   public static int mtrl_progress_circular_inset_small = 2131167069;
   public static int mtrl_progress_circular_radius = 2131167070;
   public static int mtrl_progress_circular_size = 2131167071;
   public static int mtrl_progress_circular_size_extra_small = 2131167072;
   public static int mtrl_progress_circular_size_medium = 2131167073;
   public static int mtrl_progress_circular_size_small = 2131167074;
   public static int mtrl_progress_circular_track_thickness_extra_small = 2131167075;
   public static int mtrl_progress_circular_track_thickness_medium = 2131167076;
   public static int mtrl_progress_circular_track_thickness_small = 2131167077;
   public static int mtrl_progress_indicator_full_rounded_corner_radius = 2131167078;
   public static int mtrl_progress_track_thickness = 2131167079;
   public static int mtrl_shape_corner_size_large_component = 2131167080;
   public static int mtrl_shape_corner_size_medium_component = 2131167081;
   public static int mtrl_shape_corner_size_small_component = 2131167082;
   /**
    * Eleven mtrl_slider_ fields (2131167083 to 2131167093) and six mtrl_snackbar_ fields
    * (2131167094 to 2131167099) come next. The six mtrl_switch_ fields follow at 2131167100 to
    * 2131167105.
    */
   public static int mtrl_slider_halo_radius = 2131167083;
   public static int mtrl_slider_label_padding = 2131167084;
   public static int mtrl_slider_label_radius = 2131167085;
   public static int mtrl_slider_label_square_side = 2131167086;
   public static int mtrl_slider_thumb_elevation = 2131167087;
   public static int mtrl_slider_thumb_radius = 2131167088;
   public static int mtrl_slider_tick_min_spacing = 2131167089;
   public static int mtrl_slider_tick_radius = 2131167090;
   public static int mtrl_slider_track_height = 2131167091;
   public static int mtrl_slider_track_side_padding = 2131167092;
   public static int mtrl_slider_widget_height = 2131167093;
   public static int mtrl_snackbar_action_text_color_alpha = 2131167094;
   public static int mtrl_snackbar_background_corner_radius = 2131167095;
   public static int mtrl_snackbar_background_overlay_color_alpha = 2131167096;
   public static int mtrl_snackbar_margin = 2131167097;
   public static int mtrl_snackbar_message_margin_horizontal = 2131167098;
   public static int mtrl_snackbar_padding_horizontal = 2131167099;
   public static int mtrl_switch_text_padding = 2131167100;
   public static int mtrl_switch_thumb_elevation = 2131167101;
   public static int mtrl_switch_thumb_icon_size = 2131167102;
   public static int mtrl_switch_thumb_size = 2131167103;
   public static int mtrl_switch_track_height = 2131167104;
   public static int mtrl_switch_track_width = 2131167105;
   /**
    * Nine mtrl_textinput_ fields span 2131167106 to 2131167114. Within them the box_ names lead,
    * with corner radius medium before small and stroke width default before focused.
    */
   public static int mtrl_textinput_box_corner_radius_medium = 2131167106;
   public static int mtrl_textinput_box_corner_radius_small = 2131167107;
   public static int mtrl_textinput_box_label_cutout_padding = 2131167108;
   public static int mtrl_textinput_box_stroke_width_default = 2131167109;
   public static int mtrl_textinput_box_stroke_width_focused = 2131167110;
   public static int mtrl_textinput_counter_margin_start = 2131167111;
   public static int mtrl_textinput_end_icon_margin_start = 2131167112;
   public static int mtrl_textinput_outline_box_expanded_padding = 2131167113;
   public static int mtrl_textinput_start_icon_margin_end = 2131167114;
   public static int mtrl_toolbar_default_height = 2131167115;
   /**
    * Five mtrl_tooltip_ fields take 2131167116 to 2131167120. Their mixed-case names sort as
    * arrowSize, cornerSize, minHeight, minWidth, padding; minHeight precedes minWidth because 'H'
    * is lower than 'W'.
    */
   public static int mtrl_tooltip_arrowSize = 2131167116;
   public static int mtrl_tooltip_cornerSize = 2131167117;
   public static int mtrl_tooltip_minHeight = 2131167118;
   public static int mtrl_tooltip_minWidth = 2131167119;
   public static int mtrl_tooltip_padding = 2131167120;
   /**
    * This field holds the largest value in the class, 2131167121, which leaves 16316526 below
    * Integer.MAX_VALUE (2147483647). Any arithmetic that adds to these values wraps to a negative
    * int once it exceeds that margin.
    */
   public static int mtrl_transition_shared_axis_slide_distance = 2131167121;
}
