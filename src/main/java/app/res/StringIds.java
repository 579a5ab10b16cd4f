/*
 * Maps 1980 names to one int each, as public static fields that callers read as StringIds.name
 * without any instance. Names run in character-code order, where digits, uppercase letters and the
 * underscore compare by their codes, and the values rise with them, from 2131951616 on the first
 * field to 2131953821 on the last, so no two fields share a value. The sequence is not gapless: of
 * the 2206 integers between those bounds, 226 belong to no field, and the widest hole, 66 values,
 * lies just before multiple_select. Because no field is final, the values are stored when the
 * class is initialized, on the first read of any field, rather than copied into callers at compile
 * time.
 */
package app.res;

/**
 * The class is abstract, so it cannot be instantiated directly; every member is static and is
 * reached through the class name. No field is final, so none is a compile-time constant: a switch
 * cannot use these names as case labels, each read loads the field's current value, and an
 * assignment to one from code that can see this public class is seen by every later reader.
 */
public abstract class StringIds {
	public static int aa = 2131951616;

	/**
	 * aa_2 and aa_3 take 2131951617 and 2131951618, the two values after the first field; like
	 * best_value_2, loading_2 and rotation_2, a numeric suffix only makes a separate name that
	 * sorts one place later, and the digit is never added to or multiplied into any value.
	 */
	public static int aa_2 = 2131951617;

	public static int aa_3 = 2131951618;

	public static int abc = 2131951619;

	/**
	 * about_us jumps to 2131951647, 28 above abc (2131951619), so 27 integers here belong to no
	 * field; stepping by 1 from abc reaches values that no field in this class holds.
	 */
	public static int about_us = 2131951647;

	/**
	 * The eleven account_ fields occupy 2131951648 through 2131951658 with no gaps, one value per
	 * field in declaration order; account_sign_out, the tenth, is 2131951648 + 9 = 2131951657.
	 */
	public static int account_delete = 2131951648;

	public static int account_delete_confirm = 2131951649;

	public static int account_google_sign_in = 2131951650;

	public static int account_guest = 2131951651;

	public static int account_invite_balance = 2131951652;

	public static int account_my_account = 2131951653;

	public static int account_profile_settings = 2131951654;

	public static int account_set_password = 2131951655;

	public static int account_sign_in_prompt = 2131951656;

	public static int account_sign_out = 2131951657;

	public static int account_title = 2131951658;

	/**
	 * actiom_from_gallery sorts ahead of every action_ name because m comes before n. Its value,
	 * 2131951659, therefore sits before the action_ run instead of next to action_from_camera at
	 * 2131951695.
	 */
	public static int actiom_from_gallery = 2131951659;

	/**
	 * The 73 action_ fields run without a gap from 2131951660 to 2131951732. Within the run, a
	 * field's value minus 2131951660 equals its zero-based position, so action_back, the tenth, is
	 * 2131951669.
	 */
	public static int action_3d_rotate = 2131951660;

	public static int action_3d_shadow = 2131951661;

	public static int action_3d_sticker = 2131951662;

	public static int action_3d_text = 2131951663;

	/**
	 * Mixed-case names sort by character code, so action_addSticker (S) and action_addText_date
	 * (T) come before action_add_Text, because every uppercase letter has a lower code than the
	 * underscore; the three take 2131951664, 2131951665 and 2131951666.
	 */
	public static int action_addSticker = 2131951664;

	public static int action_addText_date = 2131951665;

	public static int action_add_Text = 2131951666;

	public static int action_add_arrow = 2131951667;

	public static int action_align = 2131951668;

	public static int action_back = 2131951669;

	public static int action_background = 2131951670;

	public static int action_blur = 2131951671;

	/**
	 * action_cancel (2131951672) is one of seven cancel-like names, with btn_cancel, cancel,
	 * cancel_caps, capital_cancel, cd_cancel and reminder_dialog_cancel. Each holds its own value,
	 * so using one name in place of another hands the caller a different int.
	 */
	public static int action_cancel = 2131951672;

	public static int action_change_photo = 2131951673;

	public static int action_color = 2131951674;

	public static int action_copy = 2131951675;

	public static int action_crop = 2131951676;

	public static int action_curve = 2131951677;

	public static int action_cut_inside = 2131951678;

	public static int action_cut_outside = 2131951679;

	public static int action_delete = 2131951680;

	public static int action_done = 2131951681;

	public static int action_draw = 2131951682;

	public static int action_edit_text = 2131951683;

	public static int action_emboss = 2131951684;

	public static int action_end = 2131951685;

	public static int action_ends = 2131951686;

	public static int action_eraser = 2131951687;

	public static int action_eraser_color = 2131951688;

	public static int action_exit = 2131951689;

	public static int action_export_image = 2131951690;

	public static int action_feedback = 2131951691;

	public static int action_fill_content = 2131951692;

	public static int action_fit_content = 2131951693;

	public static int action_font = 2131951694;

	public static int action_from_camera = 2131951695;

	public static int action_get_started = 2131951696;

	public static int action_image = 2131951697;

	public static int action_import = 2131951698;

	public static int action_inner_shadow = 2131951699;

	public static int action_line = 2131951700;

	public static int action_line_spacing = 2131951701;

	public static int action_mask = 2131951702;

	public static int action_next = 2131951703;

	public static int action_opacity = 2131951704;

	public static int action_paths = 2131951705;

	public static int action_perspective = 2131951706;

	public static int action_position = 2131951707;

	public static int action_reflection = 2131951708;

	public static int action_relative_position = 2131951709;

	public static int action_remove_photo = 2131951710;

	public static int action_replace = 2131951711;

	public static int action_reset = 2131951712;

	public static int action_resize = 2131951713;

	/**
	 * A name sorts before any longer name that begins with it, so
	 * action_restore_background_unavailable follows action_restore_background directly, at
	 * 2131951715 after 2131951714.
	 */
	public static int action_restore_background = 2131951714;

	public static int action_restore_background_unavailable = 2131951715;

	public static int action_rotate = 2131951716;

	/**
	 * action_setBg_camera and action_setBg_gallery (2131951717, 2131951718) fall between
	 * action_rotate and action_shadow, because the lowercase e in "se" sorts before the h in "sh";
	 * the uppercase B after it never matters for that comparison.
	 */
	public static int action_setBg_camera = 2131951717;

	public static int action_setBg_gallery = 2131951718;

	public static int action_shadow = 2131951719;

	public static int action_shape = 2131951720;

	public static int action_shapes = 2131951721;

	public static int action_size = 2131951722;

	public static int action_skip = 2131951723;

	public static int action_spacing = 2131951724;

	public static int action_start = 2131951725;

	public static int action_stickers = 2131951726;

	public static int action_stroke = 2131951727;

	public static int action_style = 2131951728;

	public static int action_texture = 2131951729;

	public static int action_transparent = 2131951730;

	public static int action_tutorials = 2131951731;

	public static int action_undo_point = 2131951732;

	/**
	 * actions_option comes after the whole action_ block because the underscore ending "action_"
	 * (code 95) sorts before the s (code 115). Its value, 2131951733, is one past
	 * action_undo_point.
	 */
	public static int actions_option = 2131951733;

	public static int ad_attribution = 2131951734;

	public static int add_cohost = 2131951735;

	public static int add_curve = 2131951736;

	public static int add_directory = 2131951737;

	/**
	 * The twenty add_guest_ fields fill 2131951738 to 2131951757 without gaps. Their chip, empty,
	 * perm, search and status variants interleave by spelling, so a pair such as
	 * add_guest_empty_desc (2131951743) and add_guest_empty_title (2131951744) is adjacent only
	 * because desc sorts before title.
	 */
	public static int add_guest_added_toast = 2131951738;

	public static int add_guest_chip_all = 2131951739;

	public static int add_guest_chip_contacts = 2131951740;

	public static int add_guest_chip_past = 2131951741;

	public static int add_guest_chip_phone = 2131951742;

	public static int add_guest_empty_desc = 2131951743;

	public static int add_guest_empty_title = 2131951744;

	public static int add_guest_new = 2131951745;

	public static int add_guest_past_empty_desc = 2131951746;

	public static int add_guest_past_empty_title = 2131951747;

	public static int add_guest_perm_cta = 2131951748;

	public static int add_guest_perm_desc = 2131951749;

	public static int add_guest_perm_title = 2131951750;

	public static int add_guest_phone_empty_desc = 2131951751;

	public static int add_guest_phone_empty_title = 2131951752;

	public static int add_guest_search_empty_desc = 2131951753;

	public static int add_guest_search_empty_title = 2131951754;

	public static int add_guest_search_hint = 2131951755;

	public static int add_guest_status_added = 2131951756;

	public static int add_guest_status_invited = 2131951757;

	public static int add_image = 2131951758;

	public static int add_link_hint = 2131951759;

	public static int add_point = 2131951760;

	public static int add_question = 2131951761;

	public static int add_text = 2131951762;

	public static int add_your_brand_name = 2131951763;

	public static int add_your_slogan = 2131951764;

	public static int adjust = 2131951765;

	public static int admob_app_id = 2131951766;

	public static int advanced = 2131951767;

	/**
	 * The six ai_ fields take 2131951768 to 2131951773. your_ai_logos shares words with them but
	 * sorts under y, so its value is 2131953816, far from this group.
	 */
	public static int ai_banner_full = 2131951768;

	public static int ai_banner_subtitle = 2131951769;

	public static int ai_banner_title = 2131951770;

	public static int ai_generate_btn_label = 2131951771;

	public static int ai_logo_generator = 2131951772;

	public static int ai_logo_result = 2131951773;

	/**
	 * The seven align_ fields take 2131951774 to 2131951780 in spelling order, so
	 * align_center_horizontal (2131951776) and align_center_vertical (2131951777) sit between
	 * align_center and align_left, not beside align_top.
	 */
	public static int align_bottom = 2131951774;

	public static int align_center = 2131951775;

	public static int align_center_horizontal = 2131951776;

	public static int align_center_vertical = 2131951777;

	public static int align_left = 2131951778;

	public static int align_right = 2131951779;

	public static int align_top = 2131951780;

	public static int all = 2131951781;

	/**
	 * angle is 2131951783, two above the field before it (2131951781), so 2131951782 belongs to no
	 * field in this class.
	 */
	public static int angle = 2131951783;

	/**
	 * app_content_provider through app_title take seven consecutive values, 2131951784 to
	 * 2131951790; the next field, apply, skips 2131951791 and starts at 2131951792.
	 */
	public static int app_content_provider = 2131951784;

	public static int app_name = 2131951785;

	public static int app_open_ad1 = 2131951786;

	public static int app_package_name = 2131951787;

	public static int app_purchase_tag_line = 2131951788;

	public static int app_tagline = 2131951789;

	public static int app_title = 2131951790;

	public static int apply = 2131951792;

	public static int apply_crop = 2131951793;

	public static int arrow = 2131951794;

	/**
	 * aspect_ratio_3_4 (2131951795), portrait_3_4 (2131953009) and val_3_4 (2131953602) are
	 * separate fields whose names share the digits 3_4. Nothing links their values; each is placed
	 * by its own leading letters.
	 */
	public static int aspect_ratio_3_4 = 2131951795;

	public static int aspect_ratio_label = 2131951796;

	public static int auto = 2131951797;

	public static int auto_remove_background = 2131951798;

	/**
	 * back (2131951799) differs from action_back (2131951669), cd_back (2131951916), sve_cd_back
	 * (2131953378) and sve_cd_panel_back (2131953394). Each of these five ints is read by its own
	 * name, and none can be computed from another.
	 */
	public static int back = 2131951799;

	public static int background_photo = 2131951800;

	public static int banner_ad1 = 2131951801;

	public static int banner_erase_id = 2131951802;

	public static int barcode_hint = 2131951803;

	public static int begin_size = 2131951804;

	public static int benefits = 2131951805;

	public static int best_value = 2131951806;

	public static int best_value_2 = 2131951807;

	public static int bezier = 2131951808;

	public static int bezier_fill_needs_closed = 2131951809;

	public static int bezier_mode = 2131951810;

	public static int bg_sub_cat_id = 2131951811;

	/**
	 * Long names such as billed_yearly_auto_renews_unless_cancell (2131951812) and
	 * subscription_auto_renews_unless_cancelle (2131953367) must be referenced exactly as spelled,
	 * because Java matches field names character for character.
	 */
	public static int billed_yearly_auto_renews_unless_cancell = 2131951812;

	public static int blog_cover = 2131951813;

	public static int blue = 2131951814;

	public static int blur = 2131951815;

	public static int border = 2131951816;

	/**
	 * brand_add_color opens the brand_ block at 2131951822, six above border (2131951816), leaving
	 * five integers unused. The 54 brand_ fields then run without gaps to brand_use_my_details at
	 * 2131951875.
	 */
	public static int brand_add_color = 2131951822;

	public static int brand_add_custom_font = 2131951823;

	public static int brand_add_logo = 2131951824;

	public static int brand_applied_count = 2131951825;

	public static int brand_apply_my_brand = 2131951826;

	public static int brand_choose_font = 2131951827;

	public static int brand_colors_section = 2131951828;

	public static int brand_details_section = 2131951829;

	public static int brand_discard = 2131951830;

	public static int brand_discard_changes_q = 2131951831;

	public static int brand_font_body = 2131951832;

	public static int brand_font_header = 2131951833;

	public static int brand_font_import_failed = 2131951834;

	public static int brand_font_not_set = 2131951835;

	public static int brand_font_subheader = 2131951836;

	public static int brand_fonts_section = 2131951837;

	/**
	 * The nine brand_hint_ fields cover 2131951838 to 2131951846 in the spelling order of their
	 * final words, address through website, so brand_hint_phone2 (2131951844) sits one above
	 * brand_hint_phone.
	 */
	public static int brand_hint_address = 2131951838;

	public static int brand_hint_company = 2131951839;

	public static int brand_hint_designation = 2131951840;

	public static int brand_hint_email = 2131951841;

	public static int brand_hint_person = 2131951842;

	public static int brand_hint_phone = 2131951843;

	public static int brand_hint_phone2 = 2131951844;

	public static int brand_hint_slogan = 2131951845;

	public static int brand_hint_website = 2131951846;

	public static int brand_keep_editing = 2131951847;

	public static int brand_kit = 2131951848;

	public static int brand_logo_import_failed = 2131951849;

	public static int brand_logo_option = 2131951850;

	public static int brand_logo_section = 2131951851;

	public static int brand_my_fonts = 2131951852;

	public static int brand_no_details = 2131951853;

	public static int brand_no_logos = 2131951854;

	public static int brand_nothing_to_fill = 2131951855;

	/**
	 * The eleven brand_panel_ fields take 2131951856 through 2131951866; the four
	 * brand_panel_empty_ names inside them are consecutive, 2131951859 to 2131951862.
	 */
	public static int brand_panel_colors_hint = 2131951856;

	public static int brand_panel_edit = 2131951857;

	public static int brand_panel_edit_desc = 2131951858;

	public static int brand_panel_empty_colors = 2131951859;

	public static int brand_panel_empty_details = 2131951860;

	public static int brand_panel_empty_fonts = 2131951861;

	public static int brand_panel_empty_logos = 2131951862;

	public static int brand_panel_setup_cta = 2131951863;

	public static int brand_panel_setup_sub = 2131951864;

	public static int brand_panel_setup_title = 2131951865;

	public static int brand_panel_tap_logo_hint = 2131951866;

	public static int brand_remove_color_q = 2131951867;

	public static int brand_remove_logo_q = 2131951868;

	public static int brand_save = 2131951869;

	public static int brand_saved = 2131951870;

	/**
	 * brand_tab_colors, _details, _fonts and _logos sit together at 2131951871 to 2131951874,
	 * while the matching brand_colors_section, brand_details_section, brand_fonts_section and
	 * brand_logo_section are scattered (2131951828, 2131951829, 2131951837, 2131951851), since
	 * each sorts by the word after brand_.
	 */
	public static int brand_tab_colors = 2131951871;

	public static int brand_tab_details = 2131951872;

	public static int brand_tab_fonts = 2131951873;

	public static int brand_tab_logos = 2131951874;

	public static int brand_use_my_details = 2131951875;

	public static int bring_to_front = 2131951876;

	public static int brochure_maker_app = 2131951877;

	/**
	 * btnContinue through btnUserGuideSkip (2131951878 to 2131951882) precede btn_cancel
	 * (2131951883) because every uppercase letter has a lower character code than the underscore.
	 */
	public static int btnContinue = 2131951878;

	public static int btnEdit = 2131951879;

	public static int btnManageSubscriptions = 2131951880;

	public static int btnResubscribe = 2131951881;

	public static int btnUserGuideSkip = 2131951882;

	public static int btn_cancel = 2131951883;

	public static int business_card_app = 2131951884;

	/**
	 * cancel sits eight above business_card_app (2131951884), so seven integers are unassigned.
	 * The cancel-like names that follow, cancel_caps and capital_cancel, are separate values,
	 * 2131951894 and 2131951896.
	 */
	public static int cancel = 2131951892;

	public static int cancel_anytime_in_google_play = 2131951893;

	public static int cancel_caps = 2131951894;

	public static int canvas_size = 2131951895;

	public static int capital_cancel = 2131951896;

	/**
	 * The four cat_box_ fields are 2131951897 to 2131951900, ordered logo, poster, social,
	 * thumbnail by spelling; their values follow no other ranking.
	 */
	public static int cat_box_logo_title = 2131951897;

	public static int cat_box_poster_title = 2131951898;

	public static int cat_box_social_title = 2131951899;

	public static int cat_box_thumbnail_title = 2131951900;

	public static int catalog_name = 2131951901;

	public static int category = 2131951902;

	public static int category_name = 2131951903;

	/**
	 * Among name prefixes that end in an underscore, only walkthrough_ has more fields than cd_.
	 * Its 115 fields run from 2131951904 to 2131952018 with no value skipped, so cd_zoom_out
	 * equals cd_about_links + 114.
	 */
	public static int cd_about_links = 2131951904;

	public static int cd_add = 2131951905;

	public static int cd_add_colour_to_remove = 2131951906;

	public static int cd_add_gradient_colour = 2131951907;

	public static int cd_add_horizontal_guide = 2131951908;

	/**
	 * cd_add_point (2131951909) and add_point (2131951760) are different fields 149 apart; adding
	 * or dropping the cd_ prefix always names another int, never the same one.
	 */
	public static int cd_add_point = 2131951909;

	public static int cd_add_to_favourites = 2131951910;

	public static int cd_add_vertical_guide = 2131951911;

	public static int cd_advanced_colour_options = 2131951912;

	public static int cd_apply_colour = 2131951913;

	public static int cd_apply_hex_colour = 2131951914;

	public static int cd_apply_shape = 2131951915;

	public static int cd_back = 2131951916;

	public static int cd_cancel = 2131951917;

	public static int cd_cancel_colour_pick = 2131951918;

	public static int cd_cancel_shape = 2131951919;

	public static int cd_change_layout = 2131951920;

	public static int cd_choose_image = 2131951921;

	public static int cd_choose_social_icon = 2131951922;

	public static int cd_choose_texture_from_gallery = 2131951923;

	public static int cd_clear = 2131951924;

	public static int cd_clear_search = 2131951925;

	public static int cd_close = 2131951926;

	public static int cd_close_gradient_editor = 2131951927;

	public static int cd_close_path = 2131951928;

	public static int cd_continue = 2131951929;

	public static int cd_copy_guest_details = 2131951930;

	/**
	 * cd_decrease_blur is 2131951931 and cd_increase_blur 2131951959, 28 apart;
	 * cd_decrease_opacity and cd_increase_opacity (2131951932, 2131951960) differ by the same 28
	 * only because 27 names sit between each pair. Read each field by name rather than adding 28.
	 */
	public static int cd_decrease_blur = 2131951931;

	public static int cd_decrease_opacity = 2131951932;

	public static int cd_delete = 2131951933;

	public static int cd_delete_path = 2131951934;

	public static int cd_delete_section = 2131951935;

	public static int cd_design_option = 2131951936;

	public static int cd_duplicate_path = 2131951937;

	public static int cd_edit = 2131951938;

	public static int cd_edit_name = 2131951939;

	public static int cd_eraser = 2131951940;

	public static int cd_event_options = 2131951941;

	public static int cd_exit_full_screen = 2131951942;

	public static int cd_flip_gradient_direction = 2131951943;

	public static int cd_go_premium = 2131951944;

	public static int cd_grid = 2131951945;

	public static int cd_grid_settings = 2131951946;

	public static int cd_guest_options = 2131951947;

	public static int cd_guest_status = 2131951948;

	public static int cd_guide_position = 2131951949;

	/**
	 * The nine cd_help_ fields run from 2131951950 to 2131951958. cd_help_drag_to_select and
	 * drag_to_select (2131952176), and cd_help_snapping and settings_snapping (2131953312), are
	 * different ints despite their shared words.
	 */
	public static int cd_help_drag_to_select = 2131951950;

	public static int cd_help_grid_lines = 2131951951;

	public static int cd_help_how_to_buy = 2131951952;

	public static int cd_help_how_to_use = 2131951953;

	public static int cd_help_resizing_the_canvas = 2131951954;

	public static int cd_help_safe_area = 2131951955;

	public static int cd_help_selecting_several_items = 2131951956;

	public static int cd_help_snapping = 2131951957;

	public static int cd_help_vibration_feedback = 2131951958;

	public static int cd_increase_blur = 2131951959;

	public static int cd_increase_opacity = 2131951960;

	public static int cd_layers = 2131951961;

	public static int cd_load_more = 2131951962;

	public static int cd_lock_width_and_height_together = 2131951963;

	public static int cd_locked = 2131951964;

	public static int cd_more = 2131951965;

	public static int cd_more_apps = 2131951966;

	public static int cd_more_options = 2131951967;

	public static int cd_more_sharing_options = 2131951968;

	public static int cd_next_colour = 2131951969;

	public static int cd_next_gradient_colour = 2131951970;

	public static int cd_next_point = 2131951971;

	public static int cd_open_colour_picker = 2131951972;

	public static int cd_open_path = 2131951973;

	public static int cd_pick_a_colour_to_remove = 2131951974;

	public static int cd_pick_colour_from_the_design = 2131951975;

	public static int cd_premium = 2131951976;

	public static int cd_premium_template = 2131951977;

	public static int cd_previous_colour = 2131951978;

	public static int cd_previous_gradient_colour = 2131951979;

	public static int cd_previous_point = 2131951980;

	/**
	 * cd_rate_1_star through cd_rate_5_stars are five consecutive values, 2131951981 to
	 * 2131951985, so for a star count n from 1 to 5 the field equals 2131951980 + n; 3 gives
	 * 2131951983. Outside 1..5 the sum lands on cd_previous_point (n = 0) or cd_redo (n = 6).
	 */
	public static int cd_rate_1_star = 2131951981;

	public static int cd_rate_2_stars = 2131951982;

	public static int cd_rate_3_stars = 2131951983;

	public static int cd_rate_4_stars = 2131951984;

	public static int cd_rate_5_stars = 2131951985;

	public static int cd_redo = 2131951986;

	public static int cd_remove_gradient_colour = 2131951987;

	public static int cd_remove_guide = 2131951988;

	public static int cd_remove_point = 2131951989;

	public static int cd_remove_texture = 2131951990;

	public static int cd_remove_this_colour = 2131951991;

	public static int cd_remove_watermark = 2131951992;

	public static int cd_reset_guides = 2131951993;

	public static int cd_resize_path = 2131951994;

	public static int cd_rotate_path = 2131951995;

	public static int cd_save_design = 2131951996;

	public static int cd_scroll_to_top = 2131951997;

	public static int cd_search = 2131951998;

	public static int cd_search_by_voice = 2131951999;

	public static int cd_see_all = 2131952000;

	public static int cd_selected = 2131952001;

	public static int cd_settings = 2131952002;

	/**
	 * cd_share_by_email and cd_share_by_sms (2131952003, 2131952004) precede the three
	 * cd_share_on_ fields (2131952005 to 2131952007) only because b sorts before o.
	 */
	public static int cd_share_by_email = 2131952003;

	public static int cd_share_by_sms = 2131952004;

	public static int cd_share_on_facebook = 2131952005;

	public static int cd_share_on_instagram = 2131952006;

	public static int cd_share_on_whatsapp = 2131952007;

	public static int cd_show_fewer_link_options = 2131952008;

	public static int cd_show_more_link_options = 2131952009;

	public static int cd_snap_to_grid = 2131952010;

	public static int cd_split_path = 2131952011;

	public static int cd_undo = 2131952012;

	public static int cd_use_this_colour = 2131952013;

	public static int cd_use_this_suggestion = 2131952014;

	public static int cd_verified = 2131952015;

	public static int cd_zoom = 2131952016;

	public static int cd_zoom_in = 2131952017;

	public static int cd_zoom_out = 2131952018;

	public static int center = 2131952019;

	/**
	 * choose_canvas_ratio_for_frame_design is 2131952023, four above center (2131952019), so three
	 * integers go unused between them.
	 */
	public static int choose_canvas_ratio_for_frame_design = 2131952023;

	public static int choose_how_you_want_to_unlock_watermark = 2131952024;

	public static int choose_source_for_this_slot = 2131952025;

	public static int christmas = 2131952026;

	public static int circular_crop = 2131952027;

	public static int clear = 2131952028;

	public static int clear_search = 2131952029;

	public static int clear_text = 2131952030;

	/**
	 * close (2131952032) skips 2131952031 after clear_text. It is distinct from cd_close
	 * (2131951926), cp_close (2131952103) and rate_us_close (2131953164).
	 */
	public static int close = 2131952032;

	public static int close_path = 2131952033;

	/**
	 * The five code_ fields run from 2131952034 to 2131952038; code_color (2131952036) is
	 * unrelated by value to color_color (2131952043), though the names share a word.
	 */
	public static int code_add_to_design = 2131952034;

	public static int code_background = 2131952035;

	public static int code_color = 2131952036;

	public static int code_enter_content = 2131952037;

	public static int code_generate_failed = 2131952038;

	public static int cohost_added = 2131952039;

	public static int cohost_email_hint = 2131952040;

	public static int cohost_name_hint = 2131952041;

	public static int collage_maker = 2131952042;

	public static int color_color = 2131952043;

	public static int color_filter = 2131952044;

	public static int color_gradient = 2131952045;

	public static int colors = 2131952046;

	/**
	 * Although its name is far longer than its neighbours',
	 * com_google_firebase_crashlytics_mapping_file_id is one int, 2131952047. It falls between
	 * colors and coming_soon because "com_" sorts before "comi".
	 */
	public static int com_google_firebase_crashlytics_mapping_file_id = 2131952047;

	public static int coming_soon = 2131952048;

	/**
	 * The three comma_separated_sticker_ids_ fields hold 2131952049 to 2131952051. Each holds a
	 * single int, not a list, whatever its name says.
	 */
	public static int comma_separated_sticker_ids_graphics = 2131952049;

	public static int comma_separated_sticker_ids_shapes = 2131952050;

	public static int comma_separated_sticker_ids_text_arts = 2131952051;

	/**
	 * confirm jumps to 2131952070, nineteen above comma_separated_sticker_ids_text_arts
	 * (2131952051), leaving 18 integers that belong to no field.
	 */
	public static int confirm = 2131952070;

	public static int confirm_delete_layer = 2131952071;

	public static int confirm_delete_layers = 2131952072;

	public static int confirm_operation = 2131952073;

	public static int confirm_removal = 2131952074;

	public static int confirm_stop_op = 2131952075;

	public static int continue_label = 2131952076;

	public static int control = 2131952077;

	public static int controls_label_expand = 2131952078;

	public static int controls_opacity = 2131952079;

	public static int controls_position = 2131952080;

	public static int controls_to_back = 2131952081;

	public static int copied = 2131952082;

	public static int copy_event_done = 2131952083;

	public static int copy_link = 2131952084;

	/**
	 * cover_image is 2131952086, skipping 2131952085 after copy_link. cover_image, cover_photo and
	 * cover_photos then run consecutively, with the plural one past the singular because it only
	 * adds a trailing s.
	 */
	public static int cover_image = 2131952086;

	public static int cover_photo = 2131952087;

	public static int cover_photos = 2131952088;

	/**
	 * The 41 cp_ fields span 2131952089 to 2131952129 without gaps. The cp_cd_ names inside them
	 * form a nested run, 2131952092 to 2131952100, because "cp_cd" sorts after "cp_bl" and before
	 * "cp_ce".
	 */
	public static int cp_add_color = 2131952089;

	public static int cp_alpha = 2131952090;

	/**
	 * cp_red, cp_green and cp_blue (2131952122, 2131952114, 2131952091) do not rise in red, green,
	 * blue order, since they sort by name. They are also separate from the unprefixed red, green
	 * and blue at 2131953194, 2131952436 and 2131951814.
	 */
	public static int cp_blue = 2131952091;

	public static int cp_cd_add_color = 2131952092;

	public static int cp_cd_current_preview = 2131952093;

	public static int cp_cd_down_arrow = 2131952094;

	public static int cp_cd_new_preview = 2131952095;

	public static int cp_cd_preview = 2131952096;

	public static int cp_cd_remove_color = 2131952097;

	public static int cp_cd_rotation = 2131952098;

	public static int cp_cd_sat_val_box = 2131952099;

	public static int cp_cd_up_arrow = 2131952100;

	public static int cp_center_x = 2131952101;

	public static int cp_center_y = 2131952102;

	public static int cp_close = 2131952103;

	public static int cp_color_picker = 2131952104;

	/**
	 * cp_color_remove_msg, _no, _title and _yes take 2131952105 to 2131952108 in spelling order,
	 * so the no and yes answers are not adjacent: the title lies between them.
	 */
	public static int cp_color_remove_msg = 2131952105;

	public static int cp_color_remove_no = 2131952106;

	public static int cp_color_remove_title = 2131952107;

	public static int cp_color_remove_yes = 2131952108;

	public static int cp_current = 2131952109;

	public static int cp_custom_colors = 2131952110;

	public static int cp_degree_zero = 2131952111;

	public static int cp_gradient_preset = 2131952112;

	public static int cp_gradient_title = 2131952113;

	public static int cp_green = 2131952114;

	public static int cp_hex = 2131952115;

	public static int cp_hex_error_msg = 2131952116;

	public static int cp_hex_validation = 2131952117;

	/**
	 * cp_linear, cp_radial and cp_sweep (2131952118, 2131952121, 2131952129) are not consecutive
	 * because other cp_ names sort between them. They also differ from linear, radial and sweep
	 * (2131952621, 2131953162, 2131953432).
	 */
	public static int cp_linear = 2131952118;

	public static int cp_new = 2131952119;

	public static int cp_preview = 2131952120;

	public static int cp_radial = 2131952121;

	public static int cp_red = 2131952122;

	public static int cp_remove_color = 2131952123;

	public static int cp_reverse = 2131952124;

	public static int cp_save = 2131952125;

	public static int cp_select_color = 2131952126;

	public static int cp_solid_title = 2131952127;

	public static int cp_style = 2131952128;

	public static int cp_sweep = 2131952129;

	/**
	 * create and its thirteen create_ extensions occupy 2131952130 to 2131952143 consecutively.
	 * create_error_max_size and create_error_min_size are adjacent (2131952135, 2131952136) only
	 * because max sorts before min.
	 */
	public static int create = 2131952130;

	public static int create_add_new = 2131952131;

	public static int create_choose_size = 2131952132;

	public static int create_custom_size = 2131952133;

	public static int create_custom_size_desc = 2131952134;

	public static int create_error_max_size = 2131952135;

	public static int create_error_min_size = 2131952136;

	public static int create_event_title = 2131952137;

	public static int create_from_calendar = 2131952138;

	public static int create_from_contact = 2131952139;

	public static int create_instant_invitation = 2131952140;

	public static int create_new_design = 2131952141;

	public static int create_new_event = 2131952142;

	public static int create_preset_sizes = 2131952143;

	public static int creating_an_eye_catching_poster_is_no_lo = 2131952144;

	public static int crop_adjust = 2131952145;

	public static int crop_mode = 2131952146;

	public static int csv_imported = 2131952147;

	public static int csv_none = 2131952148;

	/**
	 * current_1080_x_1440 (2131952149) and val_1080_1440 (2131953564) share digits in their names
	 * but are unrelated ints; digits in a name are never read by anything in this class.
	 */
	public static int current_1080_x_1440 = 2131952149;

	public static int custom_export_size = 2131952150;

	public static int custom_size_title = 2131952151;

	public static int daily_reminder_perm_needed = 2131952152;

	public static int darken = 2131952153;

	public static int decrease = 2131952154;

	public static int default_notification_channel_id = 2131952155;

	public static int default_web_client_id = 2131952156;

	public static int delete_font = 2131952157;

	public static int delete_layer = 2131952158;

	public static int delete_point = 2131952159;

	/**
	 * depth1 (2131952161) sits between depth and depth_color because the digit 1 has a lower
	 * character code than the underscore.
	 */
	public static int depth = 2131952160;

	public static int depth1 = 2131952161;

	public static int depth_color = 2131952162;

	public static int dimension = 2131952163;

	public static int dir = 2131952164;

	public static int done = 2131952165;

	public static int dot_separator = 2131952166;

	public static int down = 2131952167;

	public static int download_failed_ntap_to_retry = 2131952168;

	public static int download_successfully_msg_1 = 2131952169;

	public static int downloading = 2131952170;

	public static int downloading_template = 2131952171;

	public static int downloading_template_2 = 2131952172;

	public static int dpi_label = 2131952173;

	public static int drag = 2131952174;

	public static int drag_to_reorder = 2131952175;

	public static int drag_to_select = 2131952176;

	public static int draw_options = 2131952177;

	/**
	 * draw_options and draw_smoothness (2131952177, 2131952178) sort before drawer_collection and
	 * the drawing_ fields because "draw_" has an underscore where drawer has e.
	 */
	public static int draw_smoothness = 2131952178;

	public static int drawer_collection = 2131952179;

	public static int drawing_dashed = 2131952180;

	public static int drawing_fill = 2131952181;

	public static int drawing_neon = 2131952182;

	public static int due_today_label = 2131952183;

	public static int edit_layer = 2131952184;

	public static int edit_mode = 2131952185;

	public static int edit_template = 2131952186;

	public static int edit_text = 2131952187;

	public static int editor = 2131952188;

	public static int editor_options = 2131952189;

	public static int editor_settings = 2131952190;

	public static int effect_brightness = 2131952191;

	public static int effect_contrast = 2131952192;

	public static int effect_hue = 2131952193;

	public static int effect_saturation = 2131952194;

	public static int element_locked_hint = 2131952195;

	public static int email_load_error = 2131952196;

	public static int enable_stroke_outline = 2131952197;

	public static int end_size = 2131952198;

	public static int enter_print_dimensions_in_inches = 2131952199;

	public static int eraser_offset = 2131952200;

	/**
	 * eraser_size (2131952201) and option_label_eraser_size (2131952921) are different fields 720
	 * apart; matching words after a prefix never imply equal values.
	 */
	public static int eraser_size = 2131952201;

	public static int eraser_softness = 2131952202;

	public static int eraser_title_short = 2131952203;

	/**
	 * The fourteen err_ fields run from 2131952204 to 2131952217 and come before error
	 * (2131952218), since "err_" has an underscore where error has o. The seven err_no_internet_
	 * names inside are consecutive, 2131952209 to 2131952215.
	 */
	public static int err_empty_list = 2131952204;

	public static int err_error_list = 2131952205;

	public static int err_error_list_new = 2131952206;

	public static int err_failed_to_pick_img = 2131952207;

	public static int err_no_app_found = 2131952208;

	public static int err_no_internet_backgrounds = 2131952209;

	public static int err_no_internet_graphics = 2131952210;

	public static int err_no_internet_popular_tag = 2131952211;

	public static int err_no_internet_shapes = 2131952212;

	public static int err_no_internet_stocks = 2131952213;

	public static int err_no_internet_templates = 2131952214;

	public static int err_no_internet_text_arts = 2131952215;

	public static int err_no_unable_to_connect = 2131952216;

	public static int err_tap_to_retry = 2131952217;

	public static int error = 2131952218;

	/**
	 * error_event_cohost_email is 2131952220, skipping 2131952219 after error. The nine
	 * error_event_ fields then run to error_event_when at 2131952228.
	 */
	public static int error_event_cohost_email = 2131952220;

	public static int error_event_cohost_name = 2131952221;

	public static int error_event_host = 2131952222;

	public static int error_event_name = 2131952223;

	/**
	 * error_event_option_dup, _max and _min (2131952224 to 2131952226) are three separate fields;
	 * nothing in this class chooses among them.
	 */
	public static int error_event_option_dup = 2131952224;

	public static int error_event_option_max = 2131952225;

	public static int error_event_option_min = 2131952226;

	public static int error_event_question = 2131952227;

	public static int error_event_when = 2131952228;

	public static int error_get_camera = 2131952229;

	public static int error_get_image = 2131952230;

	/**
	 * error_no_draw is 2131952232, leaving 2131952231 after error_get_image without a field.
	 */
	public static int error_no_draw = 2131952232;

	public static int error_no_internet = 2131952233;

	public static int error_registry_name = 2131952234;

	public static int error_registry_url = 2131952235;

	public static int error_save_image = 2131952236;

	public static int error_unable_to_load = 2131952237;

	/**
	 * The 86 event_ fields run without a gap from 2131952238 to 2131952323, so event_your_question
	 * equals event_add_another_registry + 85. The events_ names follow because s sorts after the
	 * underscore.
	 */
	public static int event_add_another_registry = 2131952238;

	public static int event_add_card = 2131952239;

	public static int event_add_cohost = 2131952240;

	public static int event_add_end = 2131952241;

	public static int event_add_gift_registry = 2131952242;

	public static int event_add_location = 2131952243;

	public static int event_add_option = 2131952244;

	public static int event_additional_settings = 2131952245;

	public static int event_address_hint = 2131952246;

	public static int event_allow_plus_ones = 2131952247;

	public static int event_ask_question = 2131952248;

	public static int event_calendar_empty = 2131952249;

	public static int event_calendar_perm_needed = 2131952250;

	public static int event_card_default = 2131952251;

	public static int event_cohost_email_hint = 2131952252;

	public static int event_cohost_email_label = 2131952253;

	public static int event_cohost_name_hint = 2131952254;

	public static int event_cohost_name_label = 2131952255;

	public static int event_create_cta = 2131952256;

	public static int event_created = 2131952257;

	public static int event_creating_subtitle = 2131952258;

	public static int event_creating_title = 2131952259;

	public static int event_date_label = 2131952260;

	public static int event_delete = 2131952261;

	public static int event_delete_btn = 2131952262;

	public static int event_delete_confirm = 2131952263;

	public static int event_deleted = 2131952264;

	public static int event_email_reminder = 2131952265;

	/**
	 * event_end_date_hint (2131952266) and event_start_date_hint (2131952313) are 47 apart, as are
	 * the time hints (2131952267, 2131952314). The equal spacing comes only from each pair being
	 * adjacent in spelling order, not from any rule in this class.
	 */
	public static int event_end_date_hint = 2131952266;

	public static int event_end_time_hint = 2131952267;

	public static int event_family_headcount = 2131952268;

	public static int event_gift_registry_name_hint = 2131952269;

	public static int event_gift_registry_url_hint = 2131952270;

	public static int event_guest_details_hint = 2131952271;

	public static int event_host_by_hint = 2131952272;

	public static int event_host_hint = 2131952273;

	public static int event_in_person = 2131952274;

	public static int event_invite_guest_now = 2131952275;

	public static int event_invite_guest_sub_title = 2131952276;

	public static int event_invite_guest_title = 2131952277;

	/**
	 * event_label_host, _name and _when (2131952279 to 2131952281) have error_event_host, _name
	 * and _when counterparts at 2131952222, 2131952223 and 2131952228. The differences are 57, 57
	 * and 53, so one group's values cannot be derived from the other's.
	 */
	public static int event_label_end = 2131952278;

	public static int event_label_host = 2131952279;

	public static int event_label_name = 2131952280;

	public static int event_label_when = 2131952281;

	public static int event_link_copied = 2131952282;

	public static int event_location_hint = 2131952283;

	public static int event_location_type = 2131952284;

	public static int event_max_plus_ones = 2131952285;

	public static int event_more_options = 2131952286;

	public static int event_name_hint = 2131952287;

	public static int event_name_required = 2131952288;

	public static int event_no_thanks = 2131952289;

	public static int event_note_hint = 2131952290;

	public static int event_notify_owner = 2131952291;

	public static int event_online_link_hint = 2131952292;

	public static int event_option_hint = 2131952293;

	public static int event_option_label = 2131952294;

	public static int event_options = 2131952295;

	public static int event_page = 2131952296;

	public static int event_phone_hint = 2131952297;

	public static int event_pick_date = 2131952298;

	public static int event_pick_time = 2131952299;

	public static int event_preparing_invite = 2131952300;

	public static int event_question_hint = 2131952301;

	public static int event_registry_name_label = 2131952302;

	public static int event_registry_url_label = 2131952303;

	public static int event_reminder_days_hint = 2131952304;

	public static int event_remove = 2131952305;

	public static int event_rsvp_deadline = 2131952306;

	public static int event_rsvp_deadline_toggle = 2131952307;

	public static int event_save = 2131952308;

	public static int event_saving = 2131952309;

	public static int event_share_invite = 2131952310;

	public static int event_share_text = 2131952311;

	public static int event_show_guest_list = 2131952312;

	public static int event_start_date_hint = 2131952313;

	public static int event_start_time_hint = 2131952314;

	public static int event_success_title = 2131952315;

	public static int event_time_label = 2131952316;

	public static int event_toggle_guest_details = 2131952317;

	public static int event_toggle_phone = 2131952318;

	public static int event_type_hint = 2131952319;

	public static int event_untitled = 2131952320;

	public static int event_uploading_card = 2131952321;

	public static int event_virtual = 2131952322;

	public static int event_your_question = 2131952323;

	/**
	 * The five events_ fields, 2131952324 to 2131952328, are separate from event_create_cta
	 * (2131952256) and create_new_event (2131952142); events_create and events_new differ by 4.
	 */
	public static int events_create = 2131952324;

	public static int events_empty_subtitle = 2131952325;

	public static int events_empty_title = 2131952326;

	public static int events_loading = 2131952327;

	public static int events_new = 2131952328;

	public static int everything_you_need_to_create_stunning_d = 2131952329;

	public static int exit_confirm = 2131952330;

	/**
	 * The ten export_ fields take 2131952331 to 2131952340; export_done and export_successfully
	 * are separate values nine apart.
	 */
	public static int export_action = 2131952331;

	public static int export_done = 2131952332;

	public static int export_filename = 2131952333;

	public static int export_folder_path = 2131952334;

	public static int export_format = 2131952335;

	public static int export_guest_list = 2131952336;

	public static int export_guest_list_as = 2131952337;

	public static int export_open_failed = 2131952338;

	public static int export_rsvp = 2131952339;

	public static int export_successfully = 2131952340;

	public static int exporting_logo = 2131952341;

	/**
	 * extrude_stroke is 2131952343, one more than an unbroken step would give, because 2131952342,
	 * after exporting_logo, has no field.
	 */
	public static int extrude_stroke = 2131952343;

	public static int eyedropper = 2131952344;

	/**
	 * facebook is 2131952347, three above eyedropper (2131952344), so two integers are unassigned.
	 * It differs from cd_share_on_facebook (2131952005) and preset_facebook_post (2131953044).
	 */
	public static int facebook = 2131952347;

	public static int failed_to_choose_img = 2131952348;

	public static int failed_to_load = 2131952349;

	/**
	 * feedback_bug restarts at 2131952354 after failed_to_load (2131952349), skipping four
	 * integers. The four feedback_ fields then run to 2131952357 and are distinct from
	 * settings_feedback (2131953299) and action_feedback (2131951691).
	 */
	public static int feedback_bug = 2131952354;

	public static int feedback_idea = 2131952355;

	public static int feedback_message = 2131952356;

	public static int feedback_question = 2131952357;

	/**
	 * fffff_255_255_255 (2131952358) and ffffff (2131952359) are ordinary int fields; the letters
	 * and digits in their names say nothing about the values.
	 */
	public static int fffff_255_255_255 = 2131952358;

	public static int ffffff = 2131952359;

	public static int fill_color = 2131952360;

	public static int fill_fill = 2131952361;

	public static int fill_stroke = 2131952362;

	public static int filter_all = 2131952363;

	/**
	 * flip_h, flip_horizontal, flip_v and flip_vertical interleave as 2131952364 to 2131952367,
	 * because each short name begins its long form and so sorts just before it.
	 */
	public static int flip_h = 2131952364;

	public static int flip_horizontal = 2131952365;

	public static int flip_v = 2131952366;

	public static int flip_vertical = 2131952367;

	public static int follow_us = 2131952368;

	/**
	 * font is 2131952369, and the 41 font_ fields follow it without gaps to font_warning_default
	 * at 2131952410. font_sort, _az, _default and _za are consecutive, so az and za are two apart
	 * with default between them.
	 */
	public static int font = 2131952369;

	public static int font_add_custom_subtitle = 2131952370;

	public static int font_add_custom_title = 2131952371;

	public static int font_add_fonts = 2131952372;

	public static int font_custom_art_glyph = 2131952373;

	public static int font_delete_fail = 2131952374;

	public static int font_deleted = 2131952375;

	public static int font_download_failed = 2131952376;

	public static int font_downloaded = 2131952377;

	public static int font_downloading = 2131952378;

	public static int font_expand_family = 2131952379;

	public static int font_get_more = 2131952380;

	public static int font_go_to_setting = 2131952381;

	public static int font_import_accept = 2131952382;

	public static int font_import_confirm_message = 2131952383;

	public static int font_import_confirm_title = 2131952384;

	public static int font_import_failed = 2131952385;

	public static int font_import_not_a_font = 2131952386;

	public static int font_import_unavailable = 2131952387;

	public static int font_imported = 2131952388;

	public static int font_label_free = 2131952389;

	public static int font_label_pro = 2131952390;

	public static int font_library_help = 2131952391;

	public static int font_library_title = 2131952392;

	public static int font_name = 2131952393;

	public static int font_need_permission = 2131952394;

	public static int font_none_found = 2131952395;

	public static int font_permission_msg = 2131952396;

	public static int font_preview = 2131952397;

	public static int font_search_from_list = 2131952398;

	public static int font_see_all = 2131952399;

	public static int font_sort = 2131952400;

	public static int font_sort_az = 2131952401;

	public static int font_sort_default = 2131952402;

	public static int font_sort_za = 2131952403;

	public static int font_status = 2131952404;

	/**
	 * font_tab_custom, _downloaded, _free and _paid are 2131952405 to 2131952408. font_label_free
	 * and font_label_pro (2131952389, 2131952390) are a separate pair, so a tab field and a label
	 * field ending in the same word hold different values.
	 */
	public static int font_tab_custom = 2131952405;

	public static int font_tab_downloaded = 2131952406;

	public static int font_tab_free = 2131952407;

	public static int font_tab_paid = 2131952408;

	public static int font_variant_count = 2131952409;

	public static int font_warning_default = 2131952410;

	public static int format = 2131952411;

	public static int frame = 2131952412;

	public static int frame_name = 2131952413;

	public static int frame_texture = 2131952414;

	public static int frames = 2131952415;

	public static int front = 2131952416;

	public static int fullscreen_set = 2131952417;

	public static int gallery = 2131952418;

	/**
	 * gcm_defaultSenderId mixes cases, but its leading "gc" places it between gallery and
	 * generate_more, at 2131952419; the uppercase letters later in the name do not affect that
	 * position.
	 */
	public static int gcm_defaultSenderId = 2131952419;

	public static int generate_more = 2131952420;

	public static int generating = 2131952421;

	public static int generic_error = 2131952422;

	public static int get_premium = 2131952423;

	public static int go = 2131952424;

	public static int go_premium = 2131952425;

	public static int google_api_key = 2131952426;

	public static int google_app_id = 2131952427;

	public static int google_cover = 2131952428;

	public static int google_crash_reporting_api_key = 2131952429;

	public static int google_post = 2131952430;

	public static int google_storage_bucket = 2131952431;

	public static int goto_settings = 2131952432;

	public static int gradient = 2131952433;

	public static int graphics = 2131952434;

	public static int graphics_sub_cat_id = 2131952435;

	public static int green = 2131952436;

	/**
	 * The 24 guest_ fields cover 2131952437 to 2131952460 without gaps; guest_status_cohost
	 * through guest_status_viewed are five consecutive values inside them, 2131952454 to
	 * 2131952458.
	 */
	public static int guest_add = 2131952437;

	public static int guest_added = 2131952438;

	public static int guest_delete = 2131952439;

	public static int guest_delete_msg = 2131952440;

	public static int guest_delete_title = 2131952441;

	public static int guest_edit = 2131952442;

	public static int guest_email_hint = 2131952443;

	public static int guest_name_hint = 2131952444;

	public static int guest_name_required = 2131952445;

	public static int guest_no_contact = 2131952446;

	public static int guest_phone_hint = 2131952447;

	public static int guest_remove = 2131952448;

	public static int guest_removed = 2131952449;

	public static int guest_save = 2131952450;

	public static int guest_send_pass = 2131952451;

	public static int guest_set_rsvp = 2131952452;

	public static int guest_share_link = 2131952453;

	public static int guest_status_cohost = 2131952454;

	public static int guest_status_host = 2131952455;

	/**
	 * guest_status_invited (2131952456), add_guest_status_invited (2131951757) and rsvp_invited
	 * (2131953228) are three separate fields; sharing the word invited never makes values equal.
	 */
	public static int guest_status_invited = 2131952456;

	public static int guest_status_not_responded = 2131952457;

	public static int guest_status_viewed = 2131952458;

	public static int guest_update_details = 2131952459;

	public static int guest_updated = 2131952460;

	/**
	 * guests_ follows every guest_ name because the underscore sorts before s. Its seven fields
	 * take 2131952461 to 2131952467, so guests_add (2131952461) and guest_add (2131952437) are 24
	 * apart.
	 */
	public static int guests_add = 2131952461;

	public static int guests_add_action = 2131952462;

	public static int guests_add_title = 2131952463;

	public static int guests_empty = 2131952464;

	public static int guests_import_contacts = 2131952465;

	public static int guests_import_csv = 2131952466;

	public static int guests_title = 2131952467;

	public static int h = 2131952468;

	public static int hd = 2131952469;

	public static int header_photo = 2131952470;

	public static int height_inches = 2131952471;

	public static int help = 2131952472;

	public static int help_center = 2131952473;

	public static int hex = 2131952474;

	/**
	 * higher_dpi_larger_file_size_but_better_p is 2131952476, two above hex, leaving 2131952475
	 * unassigned.
	 */
	public static int higher_dpi_larger_file_size_but_better_p = 2131952476;

	public static int hint_start_typing = 2131952477;

	public static int hor_guides = 2131952478;

	public static int how_to_use_feature = 2131952479;

	/**
	 * hype_stat1_label, hype_stat2_label and hype_stat3_label are 2131952481 to 2131952483, so for
	 * n from 1 to 3 the value is hype_cta (2131952480) + n.
	 */
	public static int hype_cta = 2131952480;

	public static int hype_stat1_label = 2131952481;

	public static int hype_stat2_label = 2131952482;

	public static int hype_stat3_label = 2131952483;

	public static int hype_subtitle = 2131952484;

	/**
	 * image is 2131952486, two above hype_subtitle, leaving 2131952485 unassigned. image_height,
	 * image_size and image_width follow in spelling order, so height and width are not adjacent.
	 */
	public static int image = 2131952486;

	public static int image_height = 2131952487;

	public static int image_size = 2131952488;

	public static int image_width = 2131952489;

	/**
	 * The eleven import_ fields take 2131952490 to 2131952500; the four import_email_ names lead,
	 * 2131952490 to 2131952493, because e sorts before f, l, n and p.
	 */
	public static int import_email_hint = 2131952490;

	public static int import_email_none = 2131952491;

	public static int import_email_placeholder = 2131952492;

	public static int import_email_required = 2131952493;

	public static int import_from_contacts = 2131952494;

	public static int import_from_email = 2131952495;

	public static int import_from_past_event = 2131952496;

	public static int import_loading_events = 2131952497;

	public static int import_loading_guests = 2131952498;

	public static int import_no_past_events = 2131952499;

	public static int import_past_empty = 2131952500;

	public static int in = 2131952501;

	public static int increase = 2131952502;

	public static int inside = 2131952503;

	public static int instagram = 2131952504;

	public static int instagram_photo = 2131952505;

	public static int interstitial_ad1 = 2131952506;

	public static int intro_continue = 2131952507;

	public static int intro_images = 2131952508;

	public static int intro_one_description = 2131952509;

	public static int intro_one_title = 2131952510;

	public static int invalid_color = 2131952511;

	public static int invitation_card_maker = 2131952512;

	/**
	 * The eighteen invite_ fields run from 2131952513 to 2131952530. The invite_empty_invited_
	 * pair (2131952514, 2131952515) lies 14 below invite_tab_invited at its title, and the
	 * invite_empty_not_yet_ pair (2131952516, 2131952517) lies 13 below invite_tab_not_yet, so no
	 * common offset links them.
	 */
	public static int invite_all = 2131952513;

	public static int invite_empty_invited_desc = 2131952514;

	public static int invite_empty_invited_title = 2131952515;

	public static int invite_empty_not_yet_desc = 2131952516;

	public static int invite_empty_not_yet_title = 2131952517;

	public static int invite_guest_confirmation = 2131952518;

	public static int invite_guests_title = 2131952519;

	public static int invite_need_consent = 2131952520;

	public static int invite_need_credits = 2131952521;

	public static int invite_none = 2131952522;

	public static int invite_none_to_send = 2131952523;

	public static int invite_send = 2131952524;

	public static int invite_sent = 2131952525;

	public static int invite_sent_toast = 2131952526;

	public static int invite_share_subject = 2131952527;

	public static int invite_share_text = 2131952528;

	public static int invite_tab_invited = 2131952529;

	public static int invite_tab_not_yet = 2131952530;

	/**
	 * jpg (2131952532) skips 2131952531 after invite_tab_not_yet. It is unrelated by value to png
	 * (2131953005), pdf (2131952995) and lbl_pdf (2131952591), each placed by its own spelling.
	 */
	public static int jpg = 2131952532;

	public static int just = 2131952533;

	public static int just_38_33_week = 2131952534;

	public static int just_a_moment = 2131952535;

	public static int keep_crop = 2131952536;

	public static int keep_current_background_crop_instead_of = 2131952537;

	public static int l = 2131952538;

	public static int latest_collection = 2131952539;

	/**
	 * The twenty layer_ fields fill 2131952540 to 2131952559; the three layer_merge_failed_
	 * variants are consecutive at 2131952548 to 2131952550.
	 */
	public static int layer_clear_selection = 2131952540;

	public static int layer_delete_message = 2131952541;

	public static int layer_delete_selected_title = 2131952542;

	public static int layer_delete_title = 2131952543;

	public static int layer_duplicate = 2131952544;

	public static int layer_duplicate_transaction = 2131952545;

	public static int layer_duplicated_toast = 2131952546;

	public static int layer_merge = 2131952547;

	public static int layer_merge_failed_generic = 2131952548;

	public static int layer_merge_failed_render = 2131952549;

	public static int layer_merge_failed_save = 2131952550;

	public static int layer_merge_message = 2131952551;

	public static int layer_merge_title = 2131952552;

	public static int layer_merged_toast = 2131952553;

	public static int layer_no_layers_selected = 2131952554;

	public static int layer_panel_title = 2131952555;

	public static int layer_select_all = 2131952556;

	/**
	 * layer_selection_count (2131952557) and layer_selection_count_zero (2131952558) are two
	 * fields; nothing in this class chooses between them for a given count.
	 */
	public static int layer_selection_count = 2131952557;

	public static int layer_selection_count_zero = 2131952558;

	public static int layer_thumbnail = 2131952559;

	/**
	 * Digits precede letters in character order, so lbl_0_going, lbl_0_invited, lbl_10_00_am,
	 * lbl_12_guests and lbl_3d_text take the first five of the 56 lbl_ values, 2131952560 to
	 * 2131952564, ahead of lbl_b; the whole run ends at 2131952615 without gaps.
	 */
	public static int lbl_0_going = 2131952560;

	public static int lbl_0_invited = 2131952561;

	public static int lbl_10_00_am = 2131952562;

	public static int lbl_12_guests = 2131952563;

	public static int lbl_3d_text = 2131952564;

	public static int lbl_b = 2131952565;

	public static int lbl_better_value = 2131952566;

	public static int lbl_birthday = 2131952567;

	public static int lbl_buy = 2131952568;

	public static int lbl_csv = 2131952569;

	public static int lbl_date = 2131952570;

	public static int lbl_day_of_occasion = 2131952571;

	public static int lbl_distribute = 2131952572;

	public static int lbl_e_g_food = 2131952573;

	public static int lbl_e_g_taste_the_difference = 2131952574;

	public static int lbl_e_g_urban_cafe = 2131952575;

	public static int lbl_email = 2131952576;

	public static int lbl_event_name = 2131952577;

	public static int lbl_going = 2131952578;

	public static int lbl_gradient = 2131952579;

	public static int lbl_guest_name = 2131952580;

	public static int lbl_height = 2131952581;

	public static int lbl_i = 2131952582;

	public static int lbl_in_this_artwork = 2131952583;

	public static int lbl_millions = 2131952584;

	public static int lbl_more_invites = 2131952585;

	public static int lbl_need_0_more_to_send_to_0_guests = 2131952586;

	public static int lbl_no_layers = 2131952587;

	public static int lbl_outline = 2131952588;

	public static int lbl_package = 2131952589;

	public static int lbl_palette = 2131952590;

	public static int lbl_pdf = 2131952591;

	public static int lbl_pick_all_that_apply = 2131952592;

	public static int lbl_privacy_policy = 2131952593;

	public static int lbl_relative_to = 2131952594;

	public static int lbl_remove_watermark = 2131952595;

	public static int lbl_restore = 2131952596;

	public static int lbl_rotation = 2131952597;

	public static int lbl_saved_design = 2131952598;

	public static int lbl_select_a_package_to_increase_your_invite_bal = 2131952599;

	public static int lbl_send_invites = 2131952600;

	public static int lbl_send_to = 2131952601;

	public static int lbl_silver = 2131952602;

	public static int lbl_step = 2131952603;

	public static int lbl_step_1_of_3 = 2131952604;

	public static int lbl_terms_of_use = 2131952605;

	public static int lbl_try_now = 2131952606;

	public static int lbl_u = 2131952607;

	public static int lbl_we_ll_remind_you_a_day_before_your_trial_end = 2131952608;

	public static int lbl_we_offer_3_days_free_so_you_can_create_birth = 2131952609;

	public static int lbl_what_are_you_planning = 2131952610;

	public static int lbl_width = 2131952611;

	public static int lbl_x = 2131952612;

	public static int lbl_y = 2131952613;

	public static int lbl_you_have_0_invites = 2131952614;

	public static int lbl_your_design_is_ready_to_share = 2131952615;

	public static int left = 2131952616;

	public static int letters = 2131952617;

	public static int lifetime = 2131952618;

	public static int line = 2131952619;

	public static int line_spacing = 2131952620;

	public static int linear = 2131952621;

	public static int link_add = 2131952622;

	public static int link_info_message = 2131952623;

	public static int link_select = 2131952624;

	public static int linkedin_cover = 2131952625;

	/**
	 * loading and its eight extensions fill 2131952626 to 2131952634. loading_2 comes right after
	 * loading because 2 sorts before every letter, and loading_finding_fmt follows loading_finding
	 * by one.
	 */
	public static int loading = 2131952626;

	public static int loading_2 = 2131952627;

	public static int loading_ad = 2131952628;

	public static int loading_finding = 2131952629;

	public static int loading_finding_fmt = 2131952630;

	public static int loading_poster_templates = 2131952631;

	public static int loading_stat_label = 2131952632;

	public static int loading_stat_value = 2131952633;

	public static int loading_template = 2131952634;

	public static int location_address_label = 2131952635;

	public static int location_name_label = 2131952636;

	/**
	 * location_where is 2131952641, five above location_name_label, so four integers are unused;
	 * event_location_hint and event_add_location are separate fields.
	 */
	public static int location_where = 2131952641;

	public static int lock_aspect_ratio = 2131952642;

	public static int lock_unlock = 2131952643;

	public static int logo = 2131952644;

	public static int logo_maker = 2131952645;

	public static int logo_maker_app = 2131952646;

	public static int logo_maker_pro = 2131952647;

	public static int m = 2131952648;

	/**
	 * maintain_aspect_ratio jumps to 2131952666, eighteen above the field before it, so 17
	 * integers are unused. lock_aspect_ratio (2131952642) and option_label_maintain_ratio
	 * (2131952924) are different fields despite the similar words.
	 */
	public static int maintain_aspect_ratio = 2131952666;

	public static int manage = 2131952667;

	public static int manage_copy_event = 2131952668;

	public static int manage_guests = 2131952669;

	public static int manage_preview_page = 2131952670;

	public static int manage_subscription = 2131952671;

	public static int manage_view_rsvp = 2131952672;

	public static int mask_mode = 2131952673;

	public static int mask_mode_2 = 2131952674;

	/**
	 * maximize_crop is 2131952697, 23 above mask_mode_2 (2131952674), which leaves 22 integers
	 * that no field holds.
	 */
	public static int maximize_crop = 2131952697;

	public static int message_guest = 2131952698;

	public static int message_guests = 2131952699;

	public static int more = 2131952700;

	public static int more_about_us = 2131952701;

	public static int more_app = 2131952702;

	public static int more_fonts = 2131952703;

	/**
	 * move_down, move_left, move_right and move_up follow move in spelling order, 2131952705 to
	 * 2131952708, so the directions follow no axis or clockwise order; sve_cd_nudge_ down, left,
	 * right and up show the same order at 2131953390 to 2131953393.
	 */
	public static int move = 2131952704;

	public static int move_down = 2131952705;

	public static int move_left = 2131952706;

	public static int move_right = 2131952707;

	public static int move_up = 2131952708;

	/**
	 * ms_align through ms_ungroup (2131952709 to 2131952713) precede every msg_ field because
	 * "ms_" has an underscore where "msg" has g, and the underscore sorts first.
	 */
	public static int ms_align = 2131952709;

	public static int ms_color = 2131952710;

	public static int ms_group = 2131952711;

	public static int ms_opacity = 2131952712;

	public static int ms_ungroup = 2131952713;

	public static int msg_all_guests = 2131952714;

	public static int msg_empty = 2131952715;

	public static int msg_hint = 2131952716;

	public static int msg_message = 2131952717;

	/**
	 * msg_pro (2131952718) and msg_pro_ (2131952719) differ only by a trailing underscore and are
	 * still two fields with two values; the one with the underscore sorts after the other.
	 */
	public static int msg_pro = 2131952718;

	public static int msg_pro_ = 2131952719;

	public static int msg_send = 2131952720;

	public static int msg_sent = 2131952721;

	public static int msg_to = 2131952722;

	/**
	 * multiple_select is 2131952789, 67 above msg_to (2131952722); the 66 integers between them
	 * are the widest run of values in this class that no field holds.
	 */
	public static int multiple_select = 2131952789;

	public static int my_account = 2131952790;

	public static int native_ad1 = 2131952791;

	/**
	 * nav_create, nav_events, nav_home and nav_projects take 2131952795 to 2131952798, after three
	 * unused integers following native_ad1. The nav_title_ names start two values later, so
	 * nav_title_create minus nav_create is 6, not 4.
	 */
	public static int nav_create = 2131952795;

	public static int nav_events = 2131952796;

	public static int nav_home = 2131952797;

	public static int nav_projects = 2131952798;

	public static int nav_title_create = 2131952801;

	public static int nav_title_events = 2131952802;

	public static int nav_title_explore = 2131952803;

	public static int nav_title_projects = 2131952804;

	public static int nav_title_search = 2131952805;

	public static int need_permission_message = 2131952806;

	public static int need_permission_title = 2131952807;

	public static int newcomer_gift = 2131952808;

	public static int no_browser_found = 2131952809;

	public static int no_email_app = 2131952810;

	public static int no_email_client = 2131952811;

	/**
	 * no_projects_yet (2131952812) and projects_no_projects_yet (2131953112) are 300 apart;
	 * rearranging the words of a name always leads to a different field.
	 */
	public static int no_projects_yet = 2131952812;

	public static int no_responses_yet = 2131952813;

	public static int no_results_found = 2131952814;

	public static int no_templates = 2131952815;

	public static int no_templates_available = 2131952816;

	public static int no_templates_found = 2131952817;

	public static int not_happy_go_back_to_regenerate_for_50 = 2131952818;

	public static int not_now = 2131952819;

	/**
	 * off is 2131952825, five integers past the unassigned ones after not_now, and offset
	 * (2131952834) leaves eight more unused; ok_caps then resumes the unbroken sequence at
	 * 2131952835.
	 */
	public static int off = 2131952825;

	public static int offset = 2131952834;

	public static int ok_caps = 2131952835;

	/**
	 * onb1_ through onb4_ names sort before every onb_ name because digits precede the underscore.
	 * Together the 74 fields starting with onb run from 2131952836 to 2131952909 without gaps.
	 */
	public static int onb1_subtitle = 2131952836;

	public static int onb1_title = 2131952837;

	public static int onb2_badge = 2131952838;

	public static int onb2_subtitle = 2131952839;

	public static int onb2_title = 2131952840;

	public static int onb3_subtitle = 2131952841;

	public static int onb3_title = 2131952842;

	public static int onb4_subtitle = 2131952843;

	public static int onb4_title = 2131952844;

	public static int onb_chip_colors = 2131952845;

	public static int onb_chip_details = 2131952846;

	public static int onb_chip_fonts = 2131952847;

	public static int onb_chip_logo = 2131952848;

	public static int onb_continue = 2131952849;

	public static int onb_find_your_perfect_invitation = 2131952850;

	public static int onb_get_started = 2131952851;

	/**
	 * onb_greeting_op_2_empty sits between _2 and _3 at 2131952854, and _4_empty follows _4, so
	 * the numbered options are not evenly spaced: _1 to _4 are 2131952852, 2131952853, 2131952855
	 * and 2131952856.
	 */
	public static int onb_greeting_op_1 = 2131952852;

	public static int onb_greeting_op_2 = 2131952853;

	public static int onb_greeting_op_2_empty = 2131952854;

	public static int onb_greeting_op_3 = 2131952855;

	public static int onb_greeting_op_4 = 2131952856;

	public static int onb_greeting_op_4_empty = 2131952857;

	/**
	 * The eleven onb_invite_op_ fields put every no_ entry (2131952858 to 2131952863) before every
	 * yes_ entry (2131952864 to 2131952868), and the _empty variants push later numbers up, so
	 * yes_3 is 2131952867, not yes_1 + 2.
	 */
	public static int onb_invite_op_no_1 = 2131952858;

	public static int onb_invite_op_no_2 = 2131952859;

	public static int onb_invite_op_no_2_empty = 2131952860;

	public static int onb_invite_op_no_3 = 2131952861;

	public static int onb_invite_op_no_4 = 2131952862;

	public static int onb_invite_op_no_4_empty = 2131952863;

	public static int onb_invite_op_yes_1 = 2131952864;

	public static int onb_invite_op_yes_2 = 2131952865;

	public static int onb_invite_op_yes_2_empty = 2131952866;

	public static int onb_invite_op_yes_3 = 2131952867;

	public static int onb_invite_op_yes_4 = 2131952868;

	public static int onb_no_results = 2131952869;

	public static int onb_ready_made_invitation_templates = 2131952870;

	/**
	 * Here the no_ options are four consecutive values, so onb_rsvp_event_op_no_n equals
	 * 2131952870 + n for n from 1 to 4. On the yes_ side, yes_3_empty at 2131952878 pushes yes_4
	 * to 2131952879.
	 */
	public static int onb_rsvp_event_op_no_1 = 2131952871;

	public static int onb_rsvp_event_op_no_2 = 2131952872;

	public static int onb_rsvp_event_op_no_3 = 2131952873;

	public static int onb_rsvp_event_op_no_4 = 2131952874;

	public static int onb_rsvp_event_op_yes_1 = 2131952875;

	public static int onb_rsvp_event_op_yes_2 = 2131952876;

	public static int onb_rsvp_event_op_yes_3 = 2131952877;

	public static int onb_rsvp_event_op_yes_3_empty = 2131952878;

	public static int onb_rsvp_event_op_yes_4 = 2131952879;

	public static int onb_search_category = 2131952880;

	public static int onb_search_hint = 2131952881;

	public static int onb_send_celebrate = 2131952882;

	public static int onb_simply_download_print_share = 2131952883;

	public static int onb_skip = 2131952884;

	/**
	 * The eighteen onb_social_proof_ fields fill 2131952885 to 2131952902. Names ending in _num,
	 * such as onb_social_proof_rating_num (2131952892), hold only the int shown here.
	 */
	public static int onb_social_proof_badge = 2131952885;

	public static int onb_social_proof_chip_custom = 2131952886;

	public static int onb_social_proof_chip_rsvp = 2131952887;

	public static int onb_social_proof_chip_templates = 2131952888;

	public static int onb_social_proof_feat_rank = 2131952889;

	public static int onb_social_proof_guarantee = 2131952890;

	public static int onb_social_proof_rating_label = 2131952891;

	public static int onb_social_proof_rating_num = 2131952892;

	public static int onb_social_proof_rating_reviews = 2131952893;

	public static int onb_social_proof_stat_invites_label = 2131952894;

	public static int onb_social_proof_stat_invites_num = 2131952895;

	public static int onb_social_proof_stat_invites_sub = 2131952896;

	public static int onb_social_proof_stat_users_label = 2131952897;

	public static int onb_social_proof_stat_users_num = 2131952898;

	public static int onb_social_proof_stat_users_sub = 2131952899;

	public static int onb_social_proof_subtitle = 2131952900;

	public static int onb_social_proof_title_1 = 2131952901;

	public static int onb_social_proof_title_2 = 2131952902;

	public static int onb_start_creating = 2131952903;

	public static int onb_step = 2131952904;

	/**
	 * onb_tab_category through onb_tab_templates take 2131952905 to 2131952909; onb_tab_create
	 * (2131952906) is unrelated by value to nav_create (2131952795) and nav_title_create
	 * (2131952801).
	 */
	public static int onb_tab_category = 2131952905;

	public static int onb_tab_create = 2131952906;

	public static int onb_tab_my_design = 2131952907;

	public static int onb_tab_my_events = 2131952908;

	public static int onb_tab_templates = 2131952909;

	public static int one_time = 2131952910;

	public static int only = 2131952911;

	public static int opacity_transparency = 2131952912;

	public static int open_it = 2131952913;

	public static int open_path = 2131952914;

	public static int operation_confirmation = 2131952915;

	public static int optimizing_your_collage_for_editor = 2131952916;

	/**
	 * The 21 option_label_ fields run from 2131952917 to 2131952937 in spelling order, so the four
	 * padding_ sides appear as bottom, left, right, top (2131952928 to 2131952931), not clockwise.
	 */
	public static int option_label_ambient_light = 2131952917;

	public static int option_label_bending = 2131952918;

	public static int option_label_bevel = 2131952919;

	public static int option_label_blur_radius = 2131952920;

	public static int option_label_eraser_size = 2131952921;

	public static int option_label_intensity = 2131952922;

	public static int option_label_light_direction = 2131952923;

	public static int option_label_maintain_ratio = 2131952924;

	/**
	 * option_label_offset_vertical (2131952925) precedes option_label_offset_x and
	 * option_label_offset_y (2131952926, 2131952927) because v sorts before x.
	 */
	public static int option_label_offset_vertical = 2131952925;

	public static int option_label_offset_x = 2131952926;

	public static int option_label_offset_y = 2131952927;

	public static int option_label_padding_bottom = 2131952928;

	public static int option_label_padding_left = 2131952929;

	public static int option_label_padding_right = 2131952930;

	public static int option_label_padding_top = 2131952931;

	public static int option_label_pen_size = 2131952932;

	public static int option_label_radius = 2131952933;

	public static int option_label_specular_hardness = 2131952934;

	public static int option_label_stroke_width = 2131952935;

	public static int option_label_x_axis = 2131952936;

	public static int option_label_y_axis = 2131952937;

	public static int option_title_appearance = 2131952938;

	/**
	 * optional (2131952939) comes after every option_ name because the underscore in "option_"
	 * sorts before the a in optional.
	 */
	public static int optional = 2131952939;

	public static int original = 2131952940;

	public static int out = 2131952941;

	public static int outline = 2131952942;

	public static int outside = 2131952943;

	public static int pages = 2131952944;

	public static int paper_size = 2131952945;

	public static int party_one_adult = 2131952946;

	/**
	 * path is 2131952948, skipping 2131952947 after party_one_adult; pay_once_yours_forever then
	 * skips four more and takes 2131952953.
	 */
	public static int path = 2131952948;

	public static int pay_once_yours_forever = 2131952953;

	/**
	 * The 41 paywall_ fields run from 2131952954 to 2131952994 without gaps, so
	 * paywall_whats_included equals paywall_already_pro + 40.
	 */
	public static int paywall_already_pro = 2131952954;

	public static int paywall_app_description = 2131952955;

	public static int paywall_billed_yearly = 2131952956;

	public static int paywall_cta_continue = 2131952957;

	public static int paywall_cta_subscribe = 2131952958;

	public static int paywall_cta_trial = 2131952959;

	public static int paywall_days_free_paren = 2131952960;

	/**
	 * paywall_due_today, _row and _zero are 2131952961 to 2131952963 and are not due_today_label
	 * (2131952183); nothing here picks the _zero field for a zero amount.
	 */
	public static int paywall_due_today = 2131952961;

	public static int paywall_due_today_row = 2131952962;

	public static int paywall_due_today_zero = 2131952963;

	/**
	 * paywall_feature_n for n from 1 to 4 equals 2131952963 + n, so paywall_feature_3 is
	 * 2131952966. n = 0 would give paywall_due_today_zero and n = 5 paywall_fine_print_notrial, so
	 * an index must stay within 1..4.
	 */
	public static int paywall_feature_1 = 2131952964;

	public static int paywall_feature_2 = 2131952965;

	public static int paywall_feature_3 = 2131952966;

	public static int paywall_feature_4 = 2131952967;

	public static int paywall_fine_print_notrial = 2131952968;

	public static int paywall_fine_print_placeholder = 2131952969;

	public static int paywall_fine_print_trial = 2131952970;

	public static int paywall_hero_placeholder_sub = 2131952971;

	public static int paywall_hero_placeholder_title = 2131952972;

	public static int paywall_manage_sub = 2131952973;

	public static int paywall_plan_header = 2131952974;

	/**
	 * Five privacy names map to five ints: paywall_privacy (2131952975), paywall_privacy_policy
	 * (2131952976), lbl_privacy_policy (2131952593), privacy_policy_txt (2131953081) and
	 * privacy_policy_v3 (2131953082).
	 */
	public static int paywall_privacy = 2131952975;

	public static int paywall_privacy_policy = 2131952976;

	public static int paywall_pro_subtitle = 2131952977;

	public static int paywall_pro_title = 2131952978;

	public static int paywall_restore = 2131952979;

	public static int paywall_reviews_placeholder_sub = 2131952980;

	public static int paywall_reviews_placeholder_title = 2131952981;

	public static int paywall_subtitle = 2131952982;

	/**
	 * The terms names likewise stay apart: paywall_terms (2131952983), paywall_terms_of_service
	 * (2131952984), lbl_terms_of_use (2131952605), terms_of_service_v3 (2131953453) and
	 * terms_of_use (2131953454).
	 */
	public static int paywall_terms = 2131952983;

	public static int paywall_terms_of_service = 2131952984;

	public static int paywall_then_price = 2131952985;

	public static int paywall_then_price_placeholder = 2131952986;

	/**
	 * paywall_title, paywall_title_a and paywall_title_b are three consecutive ints, 2131952987 to
	 * 2131952989; nothing in this class picks one of them.
	 */
	public static int paywall_title = 2131952987;

	public static int paywall_title_a = 2131952988;

	public static int paywall_title_b = 2131952989;

	public static int paywall_transparency = 2131952990;

	public static int paywall_trial_cancel = 2131952991;

	public static int paywall_trial_remind = 2131952992;

	public static int paywall_try_for_free = 2131952993;

	public static int paywall_whats_included = 2131952994;

	public static int pdf = 2131952995;

	public static int permission_denied = 2131952996;

	/**
	 * photo_3_2 is 2131953000, four above permission_denied (2131952996), leaving three integers
	 * unassigned; photo_5_4 follows at 2131953001.
	 */
	public static int photo_3_2 = 2131953000;

	public static int photo_5_4 = 2131953001;

	public static int please_pick_a_color = 2131953002;

	public static int please_wait = 2131953003;

	public static int plus_sign = 2131953004;

	public static int png = 2131953005;

	public static int popular_cat = 2131953006;

	public static int popular_tag = 2131953007;

	public static int popular_tags = 2131953008;

	public static int portrait_3_4 = 2131953009;

	/**
	 * The seven pos_ fields sort as backward, bottom, forward, middle, to_back, to_front, top
	 * (2131953010 to 2131953016), so their values follow neither stacking nor vertical order;
	 * pos_to_back and pos_to_front precede pos_top because the underscore sorts before p.
	 */
	public static int pos_backward = 2131953010;

	public static int pos_bottom = 2131953011;

	public static int pos_forward = 2131953012;

	public static int pos_middle = 2131953013;

	public static int pos_to_back = 2131953014;

	public static int pos_to_front = 2131953015;

	public static int pos_top = 2131953016;

	/**
	 * poster_templates (2131953017) follows every pos_ name since "pos_" has an underscore where
	 * poster has t.
	 */
	public static int poster_templates = 2131953017;

	public static int premium = 2131953018;

	public static int premium_get_started = 2131953019;

	public static int premium_template = 2131953020;

	public static int preparing = 2131953021;

	public static int preparing_design = 2131953022;

	public static int preparing_download = 2131953023;

	public static int preparing_editor = 2131953024;

	public static int preset = 2131953025;

	/**
	 * The 50 preset_ fields cover 2131953026 to 2131953075 with no gaps. The ten preset_bc_ names
	 * are consecutive from 2131953030 to 2131953039, and preset_business_card and
	 * preset_business_card_vertical are apart from them at 2131953041 and 2131953042.
	 */
	public static int preset_4k_uhd = 2131953026;

	public static int preset_a4_landscape = 2131953027;

	public static int preset_a4_portrait = 2131953028;

	public static int preset_a5_portrait = 2131953029;

	public static int preset_bc_aus = 2131953030;

	public static int preset_bc_china = 2131953031;

	public static int preset_bc_europe = 2131953032;

	public static int preset_bc_europe_vertical = 2131953033;

	public static int preset_bc_folded = 2131953034;

	public static int preset_bc_japan = 2131953035;

	public static int preset_bc_slim = 2131953036;

	public static int preset_bc_square = 2131953037;

	public static int preset_bc_us = 2131953038;

	public static int preset_bc_us_vertical = 2131953039;

	public static int preset_brochure = 2131953040;

	public static int preset_business_card = 2131953041;

	public static int preset_business_card_vertical = 2131953042;

	public static int preset_facebook_cover = 2131953043;

	public static int preset_facebook_post = 2131953044;

	public static int preset_facebook_story = 2131953045;

	public static int preset_flyer = 2131953046;

	public static int preset_full_hd = 2131953047;

	public static int preset_hd_ready = 2131953048;

	public static int preset_icon_large = 2131953049;

	public static int preset_icon_small = 2131953050;

	public static int preset_instagram_post = 2131953051;

	public static int preset_instagram_reels = 2131953052;

	public static int preset_instagram_story = 2131953053;

	public static int preset_landscape = 2131953054;

	public static int preset_letter = 2131953055;

	public static int preset_linkedin_banner = 2131953056;

	public static int preset_linkedin_post = 2131953057;

	public static int preset_pinterest_pin = 2131953058;

	public static int preset_portrait = 2131953059;

	public static int preset_poster_medium = 2131953060;

	public static int preset_poster_small = 2131953061;

	/**
	 * preset_square_large, _medium and _small are 2131953062 to 2131953064, and
	 * preset_poster_medium precedes preset_poster_small; spelling order decides, so a rising value
	 * never signals a rising size word.
	 */
	public static int preset_square_large = 2131953062;

	public static int preset_square_medium = 2131953063;

	public static int preset_square_small = 2131953064;

	public static int preset_tall_banner = 2131953065;

	public static int preset_tiktok_video = 2131953066;

	public static int preset_twitch_banner = 2131953067;

	public static int preset_twitch_thumbnail = 2131953068;

	public static int preset_twitter_header = 2131953069;

	public static int preset_twitter_post = 2131953070;

	public static int preset_whatsapp_status = 2131953071;

	public static int preset_wide_banner = 2131953072;

	public static int preset_youtube_banner = 2131953073;

	public static int preset_youtube_shorts = 2131953074;

	public static int preset_youtube_thumbnail = 2131953075;

	public static int presets = 2131953076;

	public static int preview_page = 2131953077;

	public static int previous = 2131953078;

	public static int print_quality_dpi = 2131953079;

	public static int print_ready_pdf = 2131953080;

	public static int privacy_policy_txt = 2131953081;

	public static int privacy_policy_v3 = 2131953082;

	public static int pro = 2131953083;

	public static int project_id = 2131953084;

	/**
	 * The 45 projects_ fields run from 2131953085 to 2131953129 without gaps, so projects_untitled
	 * equals projects_cannot_share + 44.
	 */
	public static int projects_cannot_share = 2131953085;

	public static int projects_delete = 2131953086;

	public static int projects_delete_message = 2131953087;

	public static int projects_delete_title = 2131953088;

	public static int projects_deleted_toast = 2131953089;

	public static int projects_export = 2131953090;

	public static int projects_export_all_default = 2131953091;

	public static int projects_export_btn = 2131953092;

	public static int projects_export_complete_title = 2131953093;

	public static int projects_export_name_hint = 2131953094;

	public static int projects_export_name_sub = 2131953095;

	public static int projects_export_name_title_all = 2131953096;

	public static int projects_export_name_title_one = 2131953097;

	public static int projects_export_saved_as = 2131953098;

	public static int projects_export_size = 2131953099;

	public static int projects_import_added = 2131953100;

	public static int projects_import_complete_title = 2131953101;

	public static int projects_import_failed_title = 2131953102;

	public static int projects_import_partial = 2131953103;

	public static int projects_imported_toast = 2131953104;

	public static int projects_just_now = 2131953105;

	public static int projects_later = 2131953106;

	public static int projects_my_favorites = 2131953107;

	public static int projects_my_projects = 2131953108;

	public static int projects_no_favorites_hint = 2131953109;

	public static int projects_no_favorites_yet = 2131953110;

	public static int projects_no_projects_to_export = 2131953111;

	public static int projects_no_projects_yet = 2131953112;

	public static int projects_processing = 2131953113;

	/**
	 * projects_project_plural (2131953114) precedes projects_project_singular (2131953115) by
	 * spelling; which applies to a given count is not decided by anything in this class.
	 */
	public static int projects_project_plural = 2131953114;

	public static int projects_project_singular = 2131953115;

	public static int projects_reading_file = 2131953116;

	public static int projects_rename_title = 2131953117;

	public static int projects_renamed_toast = 2131953118;

	public static int projects_save = 2131953119;

	public static int projects_save_failed = 2131953120;

	public static int projects_save_to = 2131953121;

	public static int projects_saved_ok = 2131953122;

	public static int projects_share = 2131953123;

	public static int projects_share_file = 2131953124;

	/**
	 * projects_subtitle_many, _one and _zero (2131953125 to 2131953127) sort by word, so the field
	 * for zero has the highest value of the three.
	 */
	public static int projects_subtitle_many = 2131953125;

	public static int projects_subtitle_one = 2131953126;

	public static int projects_subtitle_zero = 2131953127;

	public static int projects_this_project = 2131953128;

	public static int projects_untitled = 2131953129;

	/**
	 * The seven promo_ fields take 2131953130 to 2131953136; promo_maybe (2131953132) and
	 * rsvp_maybe (2131953229) are distinct.
	 */
	public static int promo_attending = 2131953130;

	public static int promo_invite_guests_title = 2131953131;

	public static int promo_maybe = 2131953132;

	public static int promo_not_attending = 2131953133;

	public static int promo_plus_more = 2131953134;

	public static int promo_track_rsvp_title = 2131953135;

	public static int promo_view_rsvp = 2131953136;

	public static int pull_down_to_refresh = 2131953137;

	/**
	 * purchase_count_day, _hour, _min and _sec fall at 2131953138 to 2131953141 in decreasing unit
	 * size only because d, h, m and s happen to be in alphabetical order.
	 */
	public static int purchase_count_day = 2131953138;

	public static int purchase_count_hour = 2131953139;

	public static int purchase_count_min = 2131953140;

	public static int purchase_count_sec = 2131953141;

	public static int purchase_seprator = 2131953142;

	public static int purchase_text_nothing_to_restore = 2131953143;

	public static int purchase_text_restored_successfully = 2131953144;

	/**
	 * The six qr_hint_ fields (2131953145 to 2131953150) and six qr_type_ fields (2131953151 to
	 * 2131953156) list the same suffixes in the same order, so each qr_type_ value equals its
	 * qr_hint_ partner + 6: qr_type_vcard 2131953154 = qr_hint_vcard 2131953148 + 6.
	 */
	public static int qr_hint_email = 2131953145;

	public static int qr_hint_phone = 2131953146;

	public static int qr_hint_text = 2131953147;

	public static int qr_hint_vcard = 2131953148;

	public static int qr_hint_website = 2131953149;

	public static int qr_hint_whatsapp = 2131953150;

	public static int qr_type_email = 2131953151;

	public static int qr_type_phone = 2131953152;

	public static int qr_type_text = 2131953153;

	public static int qr_type_vcard = 2131953154;

	public static int qr_type_website = 2131953155;

	public static int qr_type_whatsapp = 2131953156;

	public static int question_added = 2131953157;

	public static int question_delete_font = 2131953158;

	public static int question_options_hint = 2131953159;

	public static int question_responses = 2131953160;

	public static int question_text_hint = 2131953161;

	public static int radial = 2131953162;

	public static int rate_app = 2131953163;

	/**
	 * The 29 rate_us_ fields fill 2131953164 to 2131953192 without gaps; rate_app (2131953163)
	 * sorts before them because a precedes u.
	 */
	public static int rate_us_close = 2131953164;

	public static int rate_us_cta_rate = 2131953165;

	public static int rate_us_cta_submit = 2131953166;

	public static int rate_us_feedback_hint = 2131953167;

	public static int rate_us_feedback_title = 2131953168;

	public static int rate_us_hope_bsd_feedback_hint = 2131953169;

	public static int rate_us_hope_bsd_feedback_title = 2131953170;

	public static int rate_us_hope_bsd_sub_title = 2131953171;

	public static int rate_us_hope_bsd_text_after = 2131953172;

	public static int rate_us_hope_bsd_text_before = 2131953173;

	public static int rate_us_hope_bsd_title = 2131953174;

	/**
	 * The rate_us_hope_ star pairs sort by the spelled number, five, four, one, three, two, so the
	 * one-star pair (2131953179, 2131953180) lies between four-star and three-star, and a star
	 * count cannot be turned into these values by arithmetic.
	 */
	public static int rate_us_hope_five_star_sub = 2131953175;

	public static int rate_us_hope_five_star_title = 2131953176;

	public static int rate_us_hope_four_star_sub = 2131953177;

	public static int rate_us_hope_four_star_title = 2131953178;

	public static int rate_us_hope_one_star_sub = 2131953179;

	public static int rate_us_hope_one_star_title = 2131953180;

	public static int rate_us_hope_three_star_sub = 2131953181;

	public static int rate_us_hope_three_star_title = 2131953182;

	public static int rate_us_hope_two_star_sub = 2131953183;

	public static int rate_us_hope_two_star_title = 2131953184;

	/**
	 * The rate_us_state_ fields, by contrast, are numbered in order: rate_us_state_n equals
	 * 2131953184 + n for n from 1 to 5, so rate_us_state_4 is 2131953188.
	 */
	public static int rate_us_state_1 = 2131953185;

	public static int rate_us_state_2 = 2131953186;

	public static int rate_us_state_3 = 2131953187;

	public static int rate_us_state_4 = 2131953188;

	public static int rate_us_state_5 = 2131953189;

	public static int rate_us_subtitle = 2131953190;

	public static int rate_us_thanks = 2131953191;

	public static int rate_us_title = 2131953192;

	public static int recent_designs = 2131953193;

	public static int red = 2131953194;

	public static int reflect = 2131953195;

	public static int regenerate = 2131953196;

	public static int reminder_date_dialog_title = 2131953197;

	public static int reminder_dialog_cancel = 2131953198;

	public static int reminder_dialog_ok = 2131953199;

	/**
	 * reminder_notif_in_days, _title, _today and _tomorrow are consecutive (2131953200 to
	 * 2131953203) in spelling order, not in order of day offset, and nothing here chooses among
	 * them.
	 */
	public static int reminder_notif_in_days = 2131953200;

	public static int reminder_notif_title = 2131953201;

	public static int reminder_notif_today = 2131953202;

	public static int reminder_notif_tomorrow = 2131953203;

	public static int reminder_row_date = 2131953204;

	public static int reminder_row_time = 2131953205;

	public static int remove = 2131953206;

	public static int reset_all = 2131953207;

	public static int resize_canvas = 2131953208;

	public static int responses_count = 2131953209;

	public static int restore_v3_p_u = 2131953210;

	public static int retry = 2131953211;

	public static int rewarded_ad_fail_to_load = 2131953212;

	public static int rewarded_ad_fail_to_show = 2131953213;

	public static int rewarded_video_ad1 = 2131953214;

	public static int right = 2131953215;

	/**
	 * rotate_0, rotate_180, rotate_270 and rotate_90 sort by characters, not by angle, so
	 * rotate_90 is the highest of the four at 2131953219 while rotate_180 is 2131953217; stepping
	 * through angles by a fixed offset does not work.
	 */
	public static int rotate_0 = 2131953216;

	public static int rotate_180 = 2131953217;

	public static int rotate_270 = 2131953218;

	public static int rotate_90 = 2131953219;

	public static int rotate_clockwise = 2131953220;

	public static int rotate_counterclockwise = 2131953221;

	public static int rotation = 2131953222;

	public static int rotation_2 = 2131953223;

	public static int rotation_3d = 2131953224;

	/**
	 * The eleven rsvp_ fields fill 2131953225 to 2131953235; each _colon variant is its own field,
	 * so rsvp_maybe is 2131953229 and rsvp_maybe_colon 2131953230.
	 */
	public static int rsvp_all = 2131953225;

	public static int rsvp_attending_colon = 2131953226;

	public static int rsvp_going = 2131953227;

	public static int rsvp_invited = 2131953228;

	public static int rsvp_maybe = 2131953229;

	public static int rsvp_maybe_colon = 2131953230;

	public static int rsvp_no = 2131953231;

	public static int rsvp_not_attending_colon = 2131953232;

	public static int rsvp_not_invited = 2131953233;

	public static int rsvp_not_replied_colon = 2131953234;

	public static int rsvp_pending = 2131953235;

	public static int s = 2131953236;

	/**
	 * s_1028x1028 opens the s_ group at 2131953244, eight above the field before it, so seven
	 * integers are unused. Within the group s_1080_1080_px precedes s_10_px because 8 sorts before
	 * the underscore.
	 */
	public static int s_1028x1028 = 2131953244;

	public static int s_1080_1080_px = 2131953245;

	public static int s_10_px = 2131953246;

	public static int s_150_templates = 2131953247;

	/**
	 * s_1_999_year, s_1_month, s_1_of_2 and s_1_of_6 take 2131953248 to 2131953251 and follow
	 * s_150_templates because 5 sorts before the underscore; the digits in these names are text,
	 * not values.
	 */
	public static int s_1_999_year = 2131953248;

	public static int s_1_month = 2131953249;

	public static int s_1_of_2 = 2131953250;

	public static int s_1_of_6 = 2131953251;

	public static int s_24_items = 2131953252;

	public static int s_2_px = 2131953253;

	public static int s_300_dpi = 2131953254;

	/**
	 * s_3_months (2131953255) precedes s_3d_text (2131953256) because the underscore has a lower
	 * code than d; s_1_month and s_6_months (2131953249, 2131953258) bear no relation to the month
	 * counts.
	 */
	public static int s_3_months = 2131953255;

	public static int s_3d_text = 2131953256;

	public static int s_4k = 2131953257;

	public static int s_6_months = 2131953258;

	public static int s_continue = 2131953259;

	public static int s_default = 2131953260;

	public static int sample_arabic = 2131953261;

	public static int sample_tamil = 2131953262;

	public static int sample_text = 2131953263;

	public static int sample_urdu = 2131953264;

	public static int save = 2131953265;

	public static int save_as = 2131953266;

	public static int saved_design = 2131953267;

	public static int screen_background = 2131953268;

	public static int sdcard = 2131953269;

	public static int search = 2131953270;

	public static int search_fonts = 2131953271;

	/**
	 * search_tag_cat_id (2131953273) skips 2131953272 after search_fonts. Like bg_sub_cat_id,
	 * graphics_sub_cat_id, shapes_sub_cat_id, sticker_sub_cat_id and text_art_sub_cat_id, it holds
	 * one int, and their values are scattered by spelling.
	 */
	public static int search_tag_cat_id = 2131953273;

	public static int search_template = 2131953274;

	/**
	 * searched_result is 2131953276, two past search_template, leaving 2131953275 unassigned;
	 * section_title then skips two more and takes 2131953279.
	 */
	public static int searched_result = 2131953276;

	public static int section_title = 2131953279;

	public static int section_title_2 = 2131953280;

	public static int see_all = 2131953281;

	public static int see_all_text = 2131953282;

	public static int see_more = 2131953283;

	/**
	 * select and its seven select_ extensions run from 2131953284 to 2131953291; selected and
	 * selection follow because the underscore sorts before e and i.
	 */
	public static int select = 2131953284;

	public static int select_color = 2131953285;

	public static int select_folder = 2131953286;

	public static int select_font = 2131953287;

	public static int select_frame = 2131953288;

	public static int select_frame_size = 2131953289;

	public static int select_text_to_apply_font = 2131953290;

	public static int select_your_industry = 2131953291;

	public static int selected = 2131953292;

	public static int selection = 2131953293;

	public static int server_client_id = 2131953294;

	public static int set_as_default = 2131953295;

	/**
	 * settings (2131953296) is distinct from cd_settings (2131952002), editor_settings
	 * (2131952190) and goto_settings (2131952432); the seventeen settings_ fields then run without
	 * gaps to settings_unlimited at 2131953313.
	 */
	public static int settings = 2131953296;

	public static int settings_available_invites = 2131953297;

	public static int settings_daily_reminders = 2131953298;

	public static int settings_feedback = 2131953299;

	public static int settings_get_pro = 2131953300;

	public static int settings_get_pro_desc = 2131953301;

	public static int settings_gridlines = 2131953302;

	public static int settings_haptic = 2131953303;

	public static int settings_languages = 2131953304;

	public static int settings_notifications = 2131953305;

	public static int settings_pro_user = 2131953306;

	public static int settings_pro_user_desc = 2131953307;

	public static int settings_rate_us = 2131953308;

	public static int settings_restore_purchased = 2131953309;

	public static int settings_safe_area = 2131953310;

	public static int settings_share = 2131953311;

	public static int settings_snapping = 2131953312;

	public static int settings_unlimited = 2131953313;

	public static int setup_event_subtitle = 2131953314;

	public static int setup_event_title = 2131953315;

	public static int shadow = 2131953316;

	public static int shadow_glow = 2131953317;

	public static int shape = 2131953318;

	/**
	 * shape_2 sorts before shape_circle because digits precede letters, so it leads the shape_
	 * fields at 2131953319; action_shape (2131951720) and action_shapes (2131951721) are separate.
	 */
	public static int shape_2 = 2131953319;

	public static int shape_circle = 2131953320;

	public static int shape_freehand = 2131953321;

	public static int shape_rectangle = 2131953322;

	public static int shapes_sub_cat_id = 2131953323;

	public static int share = 2131953324;

	public static int share_app_text = 2131953325;

	public static int share_invitations_via = 2131953326;

	public static int shared_image = 2131953327;

	public static int show_hide = 2131953328;

	/**
	 * simulate_lighting is 2131953331, three above show_hide (2131953328), so two integers go
	 * unused.
	 */
	public static int simulate_lighting = 2131953331;

	public static int size = 2131953332;

	public static int size_2 = 2131953333;

	public static int small_text = 2131953334;

	public static int smoothness = 2131953335;

	public static int soft = 2131953336;

	public static int something_went_wrong = 2131953337;

	public static int speech_not_supported = 2131953338;

	public static int sponsored_content = 2131953339;

	public static int square = 2131953340;

	public static int standard_invitation = 2131953341;

	public static int standard_invitation_size = 2131953342;

	public static int standard_pin = 2131953343;

	public static int standard_print_invitation = 2131953344;

	public static int standard_print_size = 2131953345;

	/**
	 * start_bg_color and start_bg_colors are 2131953346 and 2131953347, and start_bg_gradient and
	 * start_bg_gradients 2131953348 and 2131953349; each plural follows its singular directly
	 * because it only adds a trailing s.
	 */
	public static int start_bg_color = 2131953346;

	public static int start_bg_colors = 2131953347;

	public static int start_bg_gradient = 2131953348;

	public static int start_bg_gradients = 2131953349;

	public static int start_bg_image = 2131953350;

	public static int start_bg_size = 2131953351;

	public static int start_creating = 2131953352;

	public static int start_with_background = 2131953353;

	/**
	 * step is 2131953355, skipping 2131953354 after start_with_background; onb_step (2131952904)
	 * and lbl_step (2131952603) are different fields.
	 */
	public static int step = 2131953355;

	public static int sticker = 2131953356;

	public static int sticker_shapes = 2131953357;

	public static int sticker_sub_cat_id = 2131953358;

	public static int stops = 2131953359;

	public static int straight = 2131953360;

	public static int stroke_color = 2131953361;

	public static int stroke_fill_color = 2131953362;

	public static int stroke_width = 2131953363;

	public static int stuff = 2131953364;

	public static int style_image = 2131953365;

	public static int subscribe_1_year = 2131953366;

	public static int subscription_auto_renews_unless_cancelle = 2131953367;

	public static int success_add_guests = 2131953368;

	public static int support_and_feedback = 2131953369;

	/**
	 * The 61 sve_ fields span 2131953370 to 2131953430 without gaps. The 29 sve_cd_ names inside
	 * sit together from 2131953372 to 2131953400, between sve_arrange and sve_combine, because
	 * "cd" sorts after "ar" and before "co".
	 */
	public static int sve_align = 2131953370;

	public static int sve_arrange = 2131953371;

	public static int sve_cd_align_bottom = 2131953372;

	public static int sve_cd_align_center_h = 2131953373;

	public static int sve_cd_align_center_v = 2131953374;

	public static int sve_cd_align_left = 2131953375;

	public static int sve_cd_align_right = 2131953376;

	public static int sve_cd_align_top = 2131953377;

	public static int sve_cd_back = 2131953378;

	public static int sve_cd_dist_h = 2131953379;

	public static int sve_cd_dist_v = 2131953380;

	public static int sve_cd_done = 2131953381;

	/**
	 * sve_cd_layer_drag through sve_cd_layer_more (2131953382 to 2131953386) precede sve_cd_layers
	 * (2131953387) since the underscore sorts before s, so the layer_ and layers names form two
	 * runs.
	 */
	public static int sve_cd_layer_drag = 2131953382;

	public static int sve_cd_layer_expand = 2131953383;

	public static int sve_cd_layer_hide = 2131953384;

	public static int sve_cd_layer_lock = 2131953385;

	public static int sve_cd_layer_more = 2131953386;

	public static int sve_cd_layers = 2131953387;

	public static int sve_cd_layers_close = 2131953388;

	public static int sve_cd_layers_expand = 2131953389;

	public static int sve_cd_nudge_down = 2131953390;

	public static int sve_cd_nudge_left = 2131953391;

	public static int sve_cd_nudge_right = 2131953392;

	public static int sve_cd_nudge_up = 2131953393;

	public static int sve_cd_panel_back = 2131953394;

	public static int sve_cd_panel_done = 2131953395;

	public static int sve_cd_ratio_lock = 2131953396;

	public static int sve_cd_redo = 2131953397;

	public static int sve_cd_relative_to = 2131953398;

	public static int sve_cd_resize = 2131953399;

	public static int sve_cd_undo = 2131953400;

	public static int sve_combine = 2131953401;

	public static int sve_corner = 2131953402;

	public static int sve_delete = 2131953403;

	public static int sve_delete_point = 2131953404;

	public static int sve_done_points = 2131953405;

	public static int sve_duplicate = 2131953406;

	public static int sve_fill = 2131953407;

	public static int sve_fit = 2131953408;

	public static int sve_flip = 2131953409;

	public static int sve_focus = 2131953410;

	/**
	 * Paired opposites do not sit together: sve_group and sve_ungroup are 18 apart, sve_hide and
	 * sve_show 12, sve_lock and sve_unlock 14 (2131953411/2131953429, 2131953412/2131953424,
	 * 2131953416/2131953430), so no single offset toggles between a pair.
	 */
	public static int sve_group = 2131953411;

	public static int sve_hide = 2131953412;

	public static int sve_hint_empty = 2131953413;

	public static int sve_insert_point = 2131953414;

	public static int sve_layers = 2131953415;

	public static int sve_lock = 2131953416;

	public static int sve_none = 2131953417;

	public static int sve_nudge = 2131953418;

	public static int sve_opacity = 2131953419;

	public static int sve_pick = 2131953420;

	public static int sve_points = 2131953421;

	public static int sve_rename = 2131953422;

	public static int sve_select_all = 2131953423;

	public static int sve_show = 2131953424;

	public static int sve_smooth = 2131953425;

	public static int sve_stroke = 2131953426;

	public static int sve_title = 2131953427;

	public static int sve_transform = 2131953428;

	public static int sve_ungroup = 2131953429;

	public static int sve_unlock = 2131953430;

	public static int swap = 2131953431;

	public static int sweep = 2131953432;

	/**
	 * The fifteen tab_ fields run from 2131953433 to 2131953447; the four tab_erase_ entries
	 * (2131953438 to 2131953441) sit inside them, after tab_custom, because e sorts after c.
	 */
	public static int tab_additional_settings = 2131953433;

	public static int tab_ask_guests = 2131953434;

	public static int tab_business_card = 2131953435;

	public static int tab_co_host = 2131953436;

	public static int tab_custom = 2131953437;

	public static int tab_erase_auto_ai = 2131953438;

	public static int tab_erase_brush = 2131953439;

	public static int tab_erase_lasso = 2131953440;

	public static int tab_erase_reset = 2131953441;

	public static int tab_event_details = 2131953442;

	public static int tab_gift_registry = 2131953443;

	public static int tab_location_virtual = 2131953444;

	public static int tab_print = 2131953445;

	public static int tab_social_media = 2131953446;

	public static int tab_video = 2131953447;

	public static int tag = 2131953448;

	public static int tap_a_logo_to_select_it_then_tap_use_thi = 2131953449;

	public static int tap_a_slot_to_add_image = 2131953450;

	public static int template_preview = 2131953451;

	public static int template_thumbnail = 2131953452;

	public static int terms_of_service_v3 = 2131953453;

	public static int terms_of_use = 2131953454;

	/**
	 * The five test_ fields, 2131953455 to 2131953459, are separate from app_open_ad1, banner_ad1,
	 * interstitial_ad1, native_ad1 and rewarded_video_ad1 (2131951786, 2131951801, 2131952506,
	 * 2131952791, 2131953214); swapping a test_ name for its partner changes the int a caller
	 * reads.
	 */
	public static int test_app_open_ad1 = 2131953455;

	public static int test_banner_ad1 = 2131953456;

	public static int test_interstitial_ad1 = 2131953457;

	public static int test_native_ad1 = 2131953458;

	public static int test_rewarded_video_ad1 = 2131953459;

	public static int text_alignment = 2131953460;

	public static int text_art = 2131953461;

	public static int text_art_sub_cat_id = 2131953462;

	public static int text_curve = 2131953463;

	public static int text_style = 2131953464;

	public static int text_styles = 2131953465;

	public static int texture_no_texture = 2131953466;

	public static int texture_selected = 2131953467;

	public static int thumbnail = 2131953468;

	public static int timeline_photo = 2131953469;

	public static int tip_manage_subs_on_play = 2131953470;

	public static int tip_use_layers_to_organize_your_design = 2131953471;

	public static int title_background_eraser = 2131953472;

	public static int title_date_label = 2131953473;

	public static int title_email_label = 2131953474;

	public static int title_section3 = 2131953475;

	public static int title_total_label = 2131953476;

	public static int toggle_enable = 2131953477;

	public static int toggle_favorite = 2131953478;

	public static int toggle_lock = 2131953479;

	public static int toggle_selection = 2131953480;

	public static int toggle_visibility = 2131953481;

	/**
	 * tools (2131953487) follows every tool_ name because the underscore sorts before s;
	 * tool_qr_code and tool_qr_desc (2131953485, 2131953486) are unrelated to the qr_type_ values.
	 */
	public static int tool_barcode = 2131953482;

	public static int tool_barcode_desc = 2131953483;

	public static int tool_link = 2131953484;

	public static int tool_qr_code = 2131953485;

	public static int tool_qr_desc = 2131953486;

	public static int tools = 2131953487;

	/**
	 * trial_benefitN for N from 1 to 5 equals 2131953487 + N, so trial_benefit4 is 2131953491. N =
	 * 0 lands on tools and N = 6 on trial_kicker, so an index outside 1..5 reads the wrong field.
	 */
	public static int trial_benefit1 = 2131953488;

	public static int trial_benefit2 = 2131953489;

	public static int trial_benefit3 = 2131953490;

	public static int trial_benefit4 = 2131953491;

	public static int trial_benefit5 = 2131953492;

	public static int trial_kicker = 2131953493;

	public static int trial_not_now = 2131953494;

	public static int trial_offer_cta = 2131953495;

	public static int trial_offer_subtitle = 2131953496;

	public static int trial_offer_terms = 2131953497;

	public static int trial_offer_title = 2131953498;

	public static int trial_reminder_cta = 2131953499;

	public static int trial_reminder_title = 2131953500;

	/**
	 * For N from 1 to 3, trial_stepN_desc is 2131953499 + 2N and trial_stepN_title one more;
	 * trial_step2_title, for example, is 2131953499 + 4 + 1 = 2131953504.
	 */
	public static int trial_step1_desc = 2131953501;

	public static int trial_step1_title = 2131953502;

	public static int trial_step2_desc = 2131953503;

	public static int trial_step2_title = 2131953504;

	public static int trial_step3_desc = 2131953505;

	public static int trial_step3_title = 2131953506;

	public static int try_different_category = 2131953507;

	public static int twitter_cover = 2131953508;

	/**
	 * The 33 txt_ fields run from 2131953509 to 2131953541 without gaps, so txt_search_text_arts
	 * equals txt_claim_now + 32.
	 */
	public static int txt_claim_now = 2131953509;

	public static int txt_created_on = 2131953510;

	public static int txt_delete_link_desc = 2131953511;

	public static int txt_delete_link_title = 2131953512;

	public static int txt_empty_view_no_event_page = 2131953513;

	public static int txt_empty_view_no_event_page_cta = 2131953514;

	public static int txt_empty_view_no_rsvp_new = 2131953515;

	public static int txt_empty_view_no_rsvp_new_cta = 2131953516;

	public static int txt_empty_view_no_shareable_link = 2131953517;

	public static int txt_empty_view_no_shareable_link_cta = 2131953518;

	public static int txt_hosted_by_other = 2131953519;

	public static int txt_hosted_by_you = 2131953520;

	public static int txt_link_copied = 2131953521;

	public static int txt_my_events_empty_link_link = 2131953522;

	public static int txt_my_events_empty_link_rsvp = 2131953523;

	public static int txt_my_events_empty_view_events = 2131953524;

	public static int txt_my_events_event_page = 2131953525;

	public static int txt_my_events_shareable_link = 2131953526;

	/**
	 * The four txt_my_events_status_ fields (2131953527 to 2131953530) sort canceled, completed,
	 * draft, scheduled; their order follows no event lifecycle, and nothing here maps a status to
	 * one of them.
	 */
	public static int txt_my_events_status_canceled = 2131953527;

	public static int txt_my_events_status_completed = 2131953528;

	public static int txt_my_events_status_draft = 2131953529;

	public static int txt_my_events_status_scheduled = 2131953530;

	public static int txt_my_events_tab_rsvp = 2131953531;

	public static int txt_offer_ends_soon = 2131953532;

	public static int txt_reedit_option_copy_link = 2131953533;

	public static int txt_reedit_option_delete_link = 2131953534;

	public static int txt_reedit_option_preview_link = 2131953535;

	public static int txt_reedit_option_share_link = 2131953536;

	public static int txt_remove_watermark = 2131953537;

	/**
	 * txt_search_background, _graphics, _shapes and _text_arts (2131953538 to 2131953541) share
	 * suffixes with err_no_internet_ fields at 2131952209, 2131952210, 2131952212 and 2131952215.
	 * The partner offsets are 1329, 1329, 1328 and 1326, so no single shift converts one family to
	 * the other.
	 */
	public static int txt_search_background = 2131953538;

	public static int txt_search_graphics = 2131953539;

	public static int txt_search_shapes = 2131953540;

	public static int txt_search_text_arts = 2131953541;

	public static int type_oblique = 2131953542;

	public static int type_perspective = 2131953543;

	public static int undo = 2131953544;

	public static int unlock_all_features = 2131953545;

	public static int unlock_premium = 2131953546;

	public static int up = 2131953547;

	public static int update_event = 2131953548;

	public static int update_to_server = 2131953549;

	public static int upload_csv_file = 2131953550;

	public static int use = 2131953551;

	public static int use_this_logo = 2131953552;

	/**
	 * The 86 val_ fields run without gaps from 2131953553 to 2131953638 and sort by characters, so
	 * val_10, val_100 and val_1000 (2131953557 to 2131953559) precede val_1024_1024, and val_15
	 * precedes val_1500_500 and val_15591; the digits never determine a value.
	 */
	public static int val_0 = 2131953553;

	public static int val_0_2 = 2131953554;

	public static int val_0_3 = 2131953555;

	public static int val_1 = 2131953556;

	public static int val_10 = 2131953557;

	public static int val_100 = 2131953558;

	public static int val_1000 = 2131953559;

	public static int val_1024_1024 = 2131953560;

	public static int val_1025_390 = 2131953561;

	public static int val_1080 = 2131953562;

	public static int val_1080_1080 = 2131953563;

	public static int val_1080_1440 = 2131953564;

	public static int val_1080_1620 = 2131953565;

	public static int val_1080_270 = 2131953566;

	public static int val_1080_360 = 2131953567;

	public static int val_1080_540 = 2131953568;

	public static int val_1080_567 = 2131953569;

	public static int val_1080_608 = 2131953570;

	public static int val_1080_720 = 2131953571;

	public static int val_1080_810 = 2131953572;

	public static int val_1080_864 = 2131953573;

	public static int val_10_00 = 2131953574;

	public static int val_1280_720 = 2131953575;

	public static int val_135_76 = 2131953576;

	public static int val_1440 = 2131953577;

	public static int val_1440_425 = 2131953578;

	public static int val_15 = 2131953579;

	public static int val_1500_500 = 2131953580;

	public static int val_15591 = 2131953581;

	public static int val_15_2 = 2131953582;

	public static int val_15_3 = 2131953583;

	/**
	 * val_16_9 (2131953584), val_9_16 (2131953618) and wide_16_9 (2131953805) are three unrelated
	 * ints; reversing the digits in a name does not relate the values in any way.
	 */
	public static int val_16_9 = 2131953584;

	public static int val_180 = 2131953585;

	public static int val_1_1 = 2131953586;

	public static int val_1_1_2 = 2131953587;

	public static int val_1_900 = 2131953588;

	public static int val_20 = 2131953589;

	public static int val_205_78 = 2131953590;

	public static int val_21_9 = 2131953591;

	public static int val_255 = 2131953592;

	public static int val_2560_1440 = 2131953593;

	public static int val_270 = 2131953594;

	public static int val_27_10 = 2131953595;

	public static int val_2_1 = 2131953596;

	public static int val_2_3 = 2131953597;

	public static int val_3 = 2131953598;

	public static int val_32_18 = 2131953599;

	public static int val_3_1 = 2131953600;

	public static int val_3_2 = 2131953601;

	public static int val_3_4 = 2131953602;

	public static int val_40_21 = 2131953603;

	public static int val_4_1 = 2131953604;

	public static int val_4_3 = 2131953605;

	public static int val_4_5 = 2131953606;

	public static int val_4_8 = 2131953607;

	public static int val_50 = 2131953608;

	public static int val_500_000 = 2131953609;

	public static int val_50_2 = 2131953610;

	public static int val_512_800 = 2131953611;

	public static int val_56_17 = 2131953612;

	public static int val_5_4 = 2131953613;

	public static int val_8 = 2131953614;

	public static int val_85 = 2131953615;

	public static int val_851_315 = 2131953616;

	public static int val_90 = 2131953617;

	public static int val_9_16 = 2131953618;

	/**
	 * val_x opens a run of 20 fields ending at 2131953638, but character order puts val_x_10
	 * through val_x_19 (2131953620 to 2131953629) before val_x_2, so val_x_2 is 2131953630, eleven
	 * above val_x, while val_x_3 is only two above val_x_2.
	 */
	public static int val_x = 2131953619;

	public static int val_x_10 = 2131953620;

	public static int val_x_11 = 2131953621;

	public static int val_x_12 = 2131953622;

	public static int val_x_13 = 2131953623;

	public static int val_x_14 = 2131953624;

	public static int val_x_15 = 2131953625;

	public static int val_x_16 = 2131953626;

	public static int val_x_17 = 2131953627;

	public static int val_x_18 = 2131953628;

	public static int val_x_19 = 2131953629;

	public static int val_x_2 = 2131953630;

	public static int val_x_20 = 2131953631;

	public static int val_x_3 = 2131953632;

	public static int val_x_4 = 2131953633;

	public static int val_x_5 = 2131953634;

	public static int val_x_6 = 2131953635;

	public static int val_x_7 = 2131953636;

	public static int val_x_8 = 2131953637;

	public static int val_x_9 = 2131953638;

	/**
	 * ver_guides (2131953639) and hor_guides (2131952478) are 1161 apart because their first
	 * letters differ; cd_add_horizontal_guide and cd_add_vertical_guide (2131951908, 2131951911)
	 * are separate again.
	 */
	public static int ver_guides = 2131953639;

	/**
	 * view_all (2131953640) and view_all_2 (2131953641) are separate from see_all (2131953281),
	 * see_all_text, cd_see_all and font_see_all, so six names ending in or containing see_all or
	 * view_all give six ints.
	 */
	public static int view_all = 2131953640;

	public static int view_all_2 = 2131953641;

	public static int view_question = 2131953642;

	public static int view_rsvp_title = 2131953643;

	public static int view_type = 2131953644;

	public static int view_voters = 2131953645;

	/**
	 * The five virtual_ fields (2131953646 to 2131953650) are apart from event_virtual
	 * (2131952322) and tab_location_virtual (2131953444), each placed under its own first letters.
	 */
	public static int virtual_desc_hint = 2131953646;

	public static int virtual_desc_label = 2131953647;

	public static int virtual_service_hint = 2131953648;

	public static int virtual_service_label = 2131953649;

	public static int virtual_url_label = 2131953650;

	public static int voice_search = 2131953651;

	public static int w = 2131953652;

	/**
	 * walkthrough_done opens the largest gapless run in the class, 146 walkthrough_ fields from
	 * 2131953653 to 2131953798. Many names come as _desc/_title pairs with desc one below title,
	 * for example walkthrough_editor_add_desc 2131953656 and walkthrough_editor_add_title
	 * 2131953657.
	 */
	public static int walkthrough_done = 2131953653;

	public static int walkthrough_editor_action_done_desc = 2131953654;

	public static int walkthrough_editor_action_done_title = 2131953655;

	public static int walkthrough_editor_add_desc = 2131953656;

	public static int walkthrough_editor_add_title = 2131953657;

	public static int walkthrough_editor_back_desc = 2131953658;

	public static int walkthrough_editor_back_title = 2131953659;

	public static int walkthrough_editor_bg_camera_desc = 2131953660;

	public static int walkthrough_editor_bg_camera_title = 2131953661;

	public static int walkthrough_editor_bg_color_desc = 2131953662;

	public static int walkthrough_editor_bg_color_title = 2131953663;

	public static int walkthrough_editor_bg_crop_desc = 2131953664;

	public static int walkthrough_editor_bg_crop_title = 2131953665;

	public static int walkthrough_editor_bg_gallery_desc = 2131953666;

	public static int walkthrough_editor_bg_gallery_title = 2131953667;

	/**
	 * Pairing breaks where one name extends another: walkthrough_editor_bg_image_desc is
	 * 2131953668 but walkthrough_editor_bg_image_title is 2131953671, because the bg_image_size_
	 * pair (2131953669, 2131953670) sorts between desc and title.
	 */
	public static int walkthrough_editor_bg_image_desc = 2131953668;

	public static int walkthrough_editor_bg_image_size_desc = 2131953669;

	public static int walkthrough_editor_bg_image_size_title = 2131953670;

	public static int walkthrough_editor_bg_image_title = 2131953671;

	public static int walkthrough_editor_bg_tab_desc = 2131953672;

	public static int walkthrough_editor_bg_tab_title = 2131953673;

	public static int walkthrough_editor_bg_transparent_desc = 2131953674;

	public static int walkthrough_editor_bg_transparent_title = 2131953675;

	public static int walkthrough_editor_canvas_desc = 2131953676;

	public static int walkthrough_editor_canvas_title = 2131953677;

	public static int walkthrough_editor_frame_tab_desc = 2131953678;

	public static int walkthrough_editor_frame_tab_title = 2131953679;

	public static int walkthrough_editor_layers_desc = 2131953680;

	public static int walkthrough_editor_layers_title = 2131953681;

	public static int walkthrough_editor_save_desc = 2131953682;

	public static int walkthrough_editor_save_title = 2131953683;

	public static int walkthrough_editor_sticker_3d_element_desc = 2131953684;

	public static int walkthrough_editor_sticker_3d_element_title = 2131953685;

	public static int walkthrough_editor_sticker_3d_rotate_desc = 2131953686;

	public static int walkthrough_editor_sticker_3d_rotate_title = 2131953687;

	public static int walkthrough_editor_sticker_add_desc = 2131953688;

	public static int walkthrough_editor_sticker_add_title = 2131953689;

	public static int walkthrough_editor_sticker_arrow_desc = 2131953690;

	public static int walkthrough_editor_sticker_arrow_title = 2131953691;

	public static int walkthrough_editor_sticker_back_desc = 2131953692;

	public static int walkthrough_editor_sticker_back_title = 2131953693;

	public static int walkthrough_editor_sticker_bezier_desc = 2131953694;

	public static int walkthrough_editor_sticker_bezier_title = 2131953695;

	public static int walkthrough_editor_sticker_copy_desc = 2131953696;

	public static int walkthrough_editor_sticker_copy_title = 2131953697;

	public static int walkthrough_editor_sticker_crop_desc = 2131953698;

	public static int walkthrough_editor_sticker_crop_title = 2131953699;

	public static int walkthrough_editor_sticker_delete_desc = 2131953700;

	public static int walkthrough_editor_sticker_delete_title = 2131953701;

	public static int walkthrough_editor_sticker_draw_desc = 2131953702;

	public static int walkthrough_editor_sticker_draw_title = 2131953703;

	public static int walkthrough_editor_sticker_edit_arrow_desc = 2131953704;

	public static int walkthrough_editor_sticker_edit_arrow_title = 2131953705;

	public static int walkthrough_editor_sticker_edit_curve_desc = 2131953706;

	public static int walkthrough_editor_sticker_edit_curve_title = 2131953707;

	public static int walkthrough_editor_sticker_edit_shape_desc = 2131953708;

	public static int walkthrough_editor_sticker_edit_shape_title = 2131953709;

	public static int walkthrough_editor_sticker_emboss_desc = 2131953710;

	public static int walkthrough_editor_sticker_emboss_title = 2131953711;

	public static int walkthrough_editor_sticker_eraser_desc = 2131953712;

	public static int walkthrough_editor_sticker_eraser_title = 2131953713;

	public static int walkthrough_editor_sticker_filters_desc = 2131953714;

	public static int walkthrough_editor_sticker_filters_title = 2131953715;

	public static int walkthrough_editor_sticker_front_desc = 2131953716;

	public static int walkthrough_editor_sticker_front_title = 2131953717;

	public static int walkthrough_editor_sticker_gallery_desc = 2131953718;

	public static int walkthrough_editor_sticker_gallery_title = 2131953719;

	public static int walkthrough_editor_sticker_inner_shadow_desc = 2131953720;

	public static int walkthrough_editor_sticker_inner_shadow_title = 2131953721;

	public static int walkthrough_editor_sticker_mask_desc = 2131953722;

	public static int walkthrough_editor_sticker_mask_title = 2131953723;

	public static int walkthrough_editor_sticker_opacity_desc = 2131953724;

	public static int walkthrough_editor_sticker_opacity_title = 2131953725;

	public static int walkthrough_editor_sticker_overlay_desc = 2131953726;

	public static int walkthrough_editor_sticker_overlay_title = 2131953727;

	public static int walkthrough_editor_sticker_perspective_desc = 2131953728;

	public static int walkthrough_editor_sticker_perspective_title = 2131953729;

	public static int walkthrough_editor_sticker_position_desc = 2131953730;

	public static int walkthrough_editor_sticker_position_title = 2131953731;

	public static int walkthrough_editor_sticker_relative_position_desc = 2131953732;

	public static int walkthrough_editor_sticker_relative_position_title = 2131953733;

	public static int walkthrough_editor_sticker_relative_size_desc = 2131953734;

	public static int walkthrough_editor_sticker_relative_size_title = 2131953735;

	public static int walkthrough_editor_sticker_remove_bg_desc = 2131953736;

	public static int walkthrough_editor_sticker_remove_bg_title = 2131953737;

	public static int walkthrough_editor_sticker_reselect_desc = 2131953738;

	public static int walkthrough_editor_sticker_reselect_title = 2131953739;

	public static int walkthrough_editor_sticker_rotate_desc = 2131953740;

	public static int walkthrough_editor_sticker_rotate_title = 2131953741;

	public static int walkthrough_editor_sticker_shadow_desc = 2131953742;

	public static int walkthrough_editor_sticker_shadow_title = 2131953743;

	public static int walkthrough_editor_sticker_shape_desc = 2131953744;

	public static int walkthrough_editor_sticker_shape_title = 2131953745;

	public static int walkthrough_editor_sticker_stroke_desc = 2131953746;

	public static int walkthrough_editor_sticker_stroke_title = 2131953747;

	public static int walkthrough_editor_sticker_tab_desc = 2131953748;

	public static int walkthrough_editor_sticker_tab_title = 2131953749;

	public static int walkthrough_editor_sticker_texture_desc = 2131953750;

	public static int walkthrough_editor_sticker_texture_title = 2131953751;

	/**
	 * walkthrough_editor_text_3d_shadow_title, _3d_text_title and _3d_title are single titles with
	 * no desc, at 2131953752 to 2131953754; _3d_title comes last because "ti" sorts after "te" and
	 * "sh".
	 */
	public static int walkthrough_editor_text_3d_shadow_title = 2131953752;

	public static int walkthrough_editor_text_3d_text_title = 2131953753;

	public static int walkthrough_editor_text_3d_title = 2131953754;

	public static int walkthrough_editor_text_add_desc = 2131953755;

	public static int walkthrough_editor_text_add_title = 2131953756;

	public static int walkthrough_editor_text_align_title = 2131953757;

	public static int walkthrough_editor_text_background_title = 2131953758;

	/**
	 * walkthrough_editor_text_color_action_desc and _color_palette_desc (2131953759, 2131953760)
	 * both precede walkthrough_editor_text_color_title (2131953761), so one title can have two
	 * desc fields and title minus desc is not always 1.
	 */
	public static int walkthrough_editor_text_color_action_desc = 2131953759;

	public static int walkthrough_editor_text_color_palette_desc = 2131953760;

	public static int walkthrough_editor_text_color_title = 2131953761;

	public static int walkthrough_editor_text_curve_title = 2131953762;

	public static int walkthrough_editor_text_edit_desc = 2131953763;

	public static int walkthrough_editor_text_edit_title = 2131953764;

	public static int walkthrough_editor_text_emboss_title = 2131953765;

	public static int walkthrough_editor_text_font_action_desc = 2131953766;

	public static int walkthrough_editor_text_font_list_desc = 2131953767;

	public static int walkthrough_editor_text_font_title = 2131953768;

	public static int walkthrough_editor_text_inner_shadow_title = 2131953769;

	public static int walkthrough_editor_text_line_spacing_title = 2131953770;

	public static int walkthrough_editor_text_option_controls_desc = 2131953771;

	public static int walkthrough_editor_text_option_open_desc = 2131953772;

	public static int walkthrough_editor_text_perspective_title = 2131953773;

	public static int walkthrough_editor_text_reflection_title = 2131953774;

	public static int walkthrough_editor_text_shadow_title = 2131953775;

	public static int walkthrough_editor_text_size_action_desc = 2131953776;

	public static int walkthrough_editor_text_size_slider_desc = 2131953777;

	public static int walkthrough_editor_text_size_title = 2131953778;

	public static int walkthrough_editor_text_spacing_title = 2131953779;

	public static int walkthrough_editor_text_stroke_title = 2131953780;

	public static int walkthrough_editor_text_style_title = 2131953781;

	public static int walkthrough_editor_text_tab_desc = 2131953782;

	public static int walkthrough_editor_text_tab_title = 2131953783;

	public static int walkthrough_editor_text_texture_title = 2131953784;

	public static int walkthrough_editor_undo_desc = 2131953785;

	public static int walkthrough_editor_undo_title = 2131953786;

	/**
	 * The five walkthrough_home_ pairs, create, explore, premium, projects and search, occupy
	 * 2131953787 to 2131953796 with each _desc one below its _title, so for the pair at zero-based
	 * index k the title is 2131953787 + 2k + 1; search (k = 4) gives 2131953796.
	 */
	public static int walkthrough_home_create_desc = 2131953787;

	public static int walkthrough_home_create_title = 2131953788;

	public static int walkthrough_home_explore_desc = 2131953789;

	public static int walkthrough_home_explore_title = 2131953790;

	public static int walkthrough_home_premium_desc = 2131953791;

	public static int walkthrough_home_premium_title = 2131953792;

	public static int walkthrough_home_projects_desc = 2131953793;

	public static int walkthrough_home_projects_title = 2131953794;

	public static int walkthrough_home_search_desc = 2131953795;

	public static int walkthrough_home_search_title = 2131953796;

	/**
	 * walkthrough_next and walkthrough_skip (2131953797, 2131953798) close the walkthrough_ run;
	 * action_next, action_skip, onb_skip and btnUserGuideSkip are other fields with other values.
	 */
	public static int walkthrough_next = 2131953797;

	public static int walkthrough_skip = 2131953798;

	public static int warning_no_user_fonts_text = 2131953799;

	public static int watch_ad_free = 2131953800;

	public static int watch_video = 2131953801;

	/**
	 * we_arrange_your_front_and_back_aligned_f is 2131953803, leaving 2131953802 unused after
	 * watch_video; no integer between here and the last field lacks a field.
	 */
	public static int we_arrange_your_front_and_back_aligned_f = 2131953803;

	public static int whats_new = 2131953804;

	public static int wide_16_9 = 2131953805;

	public static int width_inches = 2131953806;

	public static int wood = 2131953807;

	public static int words = 2131953808;

	public static int x = 2131953809;

	/**
	 * x_rot, y_rot and z_rot are 2131953810, 2131953813 and 2131953821; other names sort between
	 * them, so the axes are 3 and 8 apart rather than consecutive, and rotation_3d (2131953224) is
	 * a separate field.
	 */
	public static int x_rot = 2131953810;

	public static int xl = 2131953811;

	public static int y = 2131953812;

	public static int y_rot = 2131953813;

	public static int yearly = 2131953814;

	public static int you_ve_made_the_perfect_choice = 2131953815;

	public static int your_ai_logos = 2131953816;

	public static int your_design_is_ready_to_share = 2131953817;

	public static int your_saved_designs_will_appear_here = 2131953818;

	public static int youtube_cover = 2131953819;

	public static int youtube_tutorials = 2131953820;

	/**
	 * z_rot holds the largest value, 2131953821, which is 15529826 below Integer.MAX_VALUE. Adding
	 * any two of these fields still overflows an int: 2131951616 + 2131951616 wraps to −31064064.
	 */
	public static int z_rot = 2131953821;
}
