/*
 * Holds one public static int per layout name, each set to a fixed numeric id, so other code can
 * name a layout through a field such as LayoutIds.activity_home instead of writing the number. The
 * class has no methods and no instance state, and each field has a single static copy shared
 * across the process. Because the fields are not final, each read returns the current value at run
 * time, and an assignment made anywhere would be seen by every later reader. Values rise in the
 * same order the fields are declared, but they are not gap-free.
 */
package app.res;

/** Global registry for layout resources */
public abstract class LayoutIds {
    /**
     * The thirty activity_ fields from here through activity_trial_reminder hold consecutive
     * values, 2131558428 up to 2131558457. Each one is exactly one more than the field above it.
     */
    public static int activity_account=2131558428;
    public static int activity_add_guests=2131558429;
    public static int activity_ai_logo_generator=2131558430;
    public static int activity_ai_logo_result=2131558431;
    public static int activity_base=2131558432;
    public static int activity_brand_kit=2131558433;
    public static int activity_category_browser=2131558434;
    public static int activity_category_detail=2131558435;
    public static int activity_collage_maker=2131558436;
    public static int activity_create_event=2131558437;
    public static int activity_daily_reminder=2131558438;
    public static int activity_event_detail=2131558439;
    public static int activity_event_success=2131558440;
    public static int activity_font_library=2131558441;
    /**
     * These fields are not final, so none is a compile-time constant. A field from this class
     * cannot be used as a switch case label or as an annotation element value; compare ids with
     * if/else or equals-style checks instead.
     */
    public static int activity_home=2131558442;
    public static int activity_invite_guests=2131558443;
    public static int activity_logo_editor=2131558444;
    public static int activity_logo_preview=2131558445;
    public static int activity_onboarding=2131558446;
    public static int activity_onboarding_question=2131558447;
    public static int activity_poll_results=2131558448;
    public static int activity_search_result=2131558449;
    public static int activity_select_color=2131558450;
    public static int activity_select_gradient=2131558451;
    public static int activity_select_size=2131558452;
    public static int activity_svg_shape_editor=2131558453;
    public static int activity_temp=2131558454;
    public static int activity_template_preview=2131558455;
    public static int activity_trial_offer=2131558456;
    public static int activity_trial_reminder=2131558457;
    /**
     * The step from ad_banner_main_container (2131558458) to arcseek_ui (2131558460) skips
     * 2131558459, which no field here holds. Read each id from its own field rather than adding an
     * offset to a neighbouring field.
     */
    public static int ad_banner_main_container=2131558458;
    public static int arcseek_ui=2131558460;
    public static int background_fragment_main=2131558461;
    public static int background_list=2131558462;
    public static int bezier_tools=2131558463;
    public static int bottom_sheet_dialog_view=2131558464;
    public static int bottom_sheet_editor_setting=2131558465;
    public static int bottomsheet_invite_packages=2131558466;
    /**
     * bsd_guest_pass is 2131558469 while bottomsheet_invite_packages above it is 2131558466. No
     * field holds 2131558467 or 2131558468, so adjacent declarations can differ by more than one.
     */
    public static int bsd_guest_pass=2131558469;
    public static int bsd_verify_guest_pass=2131558470;
    public static int card_background=2131558471;
    public static int card_frame_dark=2131558472;
    public static int card_search_suggestion=2131558473;
    public static int card_search_tag=2131558474;
    public static int card_sticker=2131558475;
    public static int card_sticker_collection=2131558476;
    public static int card_tag=2131558477;
    public static int contact_dialog=2131558478;
    /**
     * dialog_add_guest is 2131558495 while contact_dialog is 2131558478. That skips sixteen
     * values, 2131558479 through 2131558494, none of which any field here holds.
     */
    public static int dialog_add_guest=2131558495;
    public static int dialog_canvas_custom_size=2131558496;
    public static int dialog_collage_processing=2131558497;
    public static int dialog_collage_source_picker=2131558498;
    public static int dialog_download_progress=2131558499;
    public static int dialog_export_progress=2131558500;
    public static int dialog_font_selector=2131558501;
    public static int dialog_gradient_color_picker=2131558502;
    /**
     * dialog_gradient_color_picker (2131558502) and this _root field (2131558503) are separate
     * entries with adjacent but different values. Passing one where the other is expected selects
     * a different layout, and nothing in this class catches the swap. The solid colour picker pair
     * just below, 2131558509 and 2131558510, follows the same pattern.
     */
    public static int dialog_gradient_color_picker_root=2131558503;
    public static int dialog_gradient_maker=2131558504;
    public static int dialog_loading_progress=2131558505;
    public static int dialog_premium_loading=2131558506;
    public static int dialog_remove_watermark=2131558507;
    public static int dialog_shapes_picker=2131558508;
    public static int dialog_solid_color_picker=2131558509;
    public static int dialog_solid_color_picker_root=2131558510;
    /**
     * erase_bmp is 2131558512, two above dialog_solid_color_picker_root's 2131558510, because
     * 2131558511 is held by no field here.
     */
    public static int erase_bmp=2131558512;
    public static int filepicker_fragment=2131558513;
    public static int filepicker_list_item=2131558514;
    public static int fm_purchase_offer=2131558515;
    public static int font_item=2131558516;
    public static int font_item_section=2131558517;
    public static int fragmen_tcolor_selector_menu=2131558518;
    public static int fragment_bg_tab=2131558519;
    public static int fragment_category_list=2131558520;
    public static int fragment_control_menu=2131558521;
    public static int fragment_controls_holder=2131558522;
    public static int fragment_create=2131558523;
    public static int fragment_curve_menu=2131558524;
    public static int fragment_editor_page=2131558525;
    public static int fragment_events=2131558526;
    public static int fragment_font_library_custom=2131558527;
    public static int fragment_font_library_grid=2131558528;
    public static int fragment_font_library_list=2131558529;
    public static int fragment_font_menu=2131558530;
    public static int fragment_font_select=2131558531;
    public static int fragment_frame_opt=2131558532;
    public static int fragment_frame_search=2131558533;
    public static int fragment_frame_tab=2131558534;
    public static int fragment_home=2131558535;
    public static int fragment_multi_select=2131558536;
    public static int fragment_opacity_menu=2131558537;
    public static int fragment_option_expand=2131558538;
    public static int fragment_paywall_bottom_sheet=2131558539;
    /**
     * fragment_paywall_bottom_sheet (2131558539) and its _tab variant (2131558540) are distinct
     * ids. The vip_subscription pair further down, 2131558558 and 2131558559, works the same way.
     */
    public static int fragment_paywall_bottom_sheet_tab=2131558540;
    public static int fragment_print_sheet=2131558541;
    public static int fragment_projects=2131558542;
    public static int fragment_rate_us_bottom_sheet=2131558543;
    public static int fragment_relative_position_menu=2131558544;
    public static int fragment_reward_consent_sheet=2131558545;
    public static int fragment_rotation_menu=2131558546;
    public static int fragment_save_as_bottom_sheet=2131558547;
    public static int fragment_search=2131558548;
    public static int fragment_setting=2131558549;
    /**
     * fragment_setting (2131558549) and fragment_settings (2131558550) are two distinct fields
     * whose names differ by a single trailing letter. Picking the wrong one still compiles and
     * yields the other id.
     */
    public static int fragment_settings=2131558550;
    public static int fragment_size_menu=2131558551;
    public static int fragment_sticker_tab=2131558552;
    public static int fragment_templates_paging=2131558553;
    public static int fragment_terms_of_use_bottom_sheet=2131558554;
    public static int fragment_text_edit=2131558555;
    public static int fragment_text_tab=2131558556;
    public static int fragment_tools_tab=2131558557;
    public static int fragment_vip_subscription_bottom_sheet=2131558558;
    public static int fragment_vip_subscription_bottom_sheet_tab=2131558559;
    public static int frame_list_dark=2131558560;
    public static int grid_reset=2131558561;
    public static int image_cropper_dialog=2131558562;
    public static int image_size_dialog=2131558563;
    /**
     * include_dots_1 through include_dots_4 hold 2131558566 through 2131558569 in step with their
     * digit; for example, include_dots_3 is 2131558568. The digit is not stored anywhere, so
     * choose the field by name. Before this run, image_size_dialog at 2131558563 leaves 2131558564
     * and 2131558565 held by no field.
     */
    public static int include_dots_1=2131558566;
    public static int include_dots_2=2131558567;
    public static int include_dots_3=2131558568;
    public static int include_dots_4=2131558569;
    public static int include_editor_tab_row=2131558570;
    public static int include_empty_list_view=2131558571;
    /**
     * include_empty_list_view (2131558571) and include_empty_list_view_new (2131558572) are
     * independent entries. Changing which one a caller reads changes the id it gets.
     */
    public static int include_empty_list_view_new=2131558572;
    public static int include_error_list_view=2131558573;
    public static int include_shimmer_large=2131558574;
    public static int include_sticker_shimmer_small=2131558575;
    /**
     * The sixty-two item_ fields from here through item_texture run without a break, from
     * 2131558576 to 2131558637.
     */
    public static int item_add_guest_chip=2131558576;
    public static int item_add_guest_row=2131558577;
    public static int item_ai_style=2131558578;
    public static int item_all_mode_section=2131558579;
    public static int item_ask_option=2131558580;
    public static int item_category_boxes=2131558581;
    public static int item_category_chip=2131558582;
    public static int item_category_row=2131558583;
    public static int item_collage_frame=2131558584;
    public static int item_color=2131558585;
    public static int item_color_picker_gradient_card=2131558586;
    public static int item_editor_subtab=2131558587;
    public static int item_editor_tab=2131558588;
    public static int item_event=2131558589;
    public static int item_font=2131558590;
    public static int item_font_family_column=2131558591;
    public static int item_font_grid_card=2131558592;
    public static int item_font_horizontal_new=2131558593;
    public static int item_font_library_family=2131558594;
    public static int item_font_library_variant=2131558595;
    public static int item_font_more=2131558596;
    public static int item_font_name=2131558597;
    public static int item_frame_category_tab=2131558598;
    public static int item_guest=2131558599;
    public static int item_home_banner=2131558600;
    public static int item_home_category_browser=2131558601;
    public static int item_improved_search=2131558602;
    public static int item_invite_guest=2131558603;
    public static int item_invite_plan=2131558604;
    public static int item_layer=2131558605;
    public static int item_link_option=2131558606;
    public static int item_load_state=2131558607;
    public static int item_loading=2131558608;
    public static int item_logo_card=2131558609;
    public static int item_onboarding_option=2131558610;
    public static int item_poll_header=2131558611;
    public static int item_poll_option=2131558612;
    public static int item_poll_text=2131558613;
    public static int item_preview_side=2131558614;
    public static int item_preview_thumb=2131558615;
    public static int item_registry=2131558616;
    public static int item_search_result=2131558617;
    public static int item_search_suggestion=2131558618;
    public static int item_section_header=2131558619;
    public static int item_see_more_card=2131558620;
    public static int item_select_color=2131558621;
    public static int item_select_color_header=2131558622;
    public static int item_select_gradient=2131558623;
    public static int item_select_size_ratio=2131558624;
    public static int item_shadow_preset=2131558625;
    public static int item_shareable_link=2131558626;
    public static int item_size_preset=2131558627;
    public static int item_sticker_grid=2131558628;
    /**
     * item_sticker_shadow_preset (2131558629) is a different entry from item_shadow_preset
     * (2131558625) four lines above. The shared suffix does not make their values related.
     */
    public static int item_sticker_shadow_preset=2131558629;
    public static int item_sve_layer=2131558630;
    public static int item_template=2131558631;
    public static int item_template_grid=2131558632;
    public static int item_template_grid_small=2131558633;
    public static int item_template_horizontal=2131558634;
    public static int item_template_pinterest=2131558635;
    public static int item_text_style=2131558636;
    public static int item_texture=2131558637;
    public static int layer_selection_toolbar=2131558638;
    public static int layout_my_banner=2131558639;
    public static int layout_my_native=2131558640;
    public static int linear_scrollview=2131558641;
    /**
     * mask_mode is 2131558649 while linear_scrollview above it is 2131558641. The seven values
     * 2131558642 to 2131558648 belong to no field in this class.
     */
    public static int mask_mode=2131558649;
    /**
     * native_ads jumps to 2131558696, leaving the forty-six values 2131558650 through 2131558695
     * unheld here.
     */
    public static int native_ads=2131558696;
    public static int native_fb_ads_feed=2131558697;
    /**
     * The eleven onb_ fields run consecutively from 2131558705 to 2131558715. They start after
     * native_fb_ads_feed's 2131558697, skipping the seven values 2131558698 to 2131558704.
     */
    public static int onb_activity_intro=2131558705;
    public static int onb_activity_pre_trial_free=2131558706;
    public static int onb_activity_pre_trial_reminder=2131558707;
    public static int onb_activity_questions=2131558708;
    public static int onb_activity_social_proof=2131558709;
    public static int onb_activity_splash=2131558710;
    public static int onb_activity_trust=2131558711;
    public static int onb_fragment_category=2131558712;
    public static int onb_item_category=2131558713;
    public static int onb_item_option=2131558714;
    public static int onb_item_trust_review=2131558715;
    /**
     * option_toggle is 2131558717, so 2131558716, between it and onb_item_trust_review, matches no
     * field.
     */
    public static int option_toggle=2131558717;
    public static int option_ui=2131558718;
    public static int page_category_grid=2131558719;
    public static int page_invite_guests=2131558720;
    public static int panel_brand_kit=2131558721;
    public static int pick_color_prompt=2131558722;
    public static int popup_font_sort=2131558723;
    public static int popup_link_window=2131558724;
    public static int quick_edit_sticker_popup=2131558725;
    public static int quick_edit_text_popup=2131558726;
    public static int quick_tools_panel=2131558727;
    public static int remove_color_tools=2131558728;
    public static int section_title_ui=2131558730;
    /**
     * The fourteen sheet_ fields run consecutively from 2131558734 to 2131558747. section_title_ui
     * at 2131558730 leaves 2131558731 to 2131558733 without a field.
     */
    public static int sheet_brand_panel=2131558734;
    public static int sheet_create_event=2131558735;
    public static int sheet_create_options=2131558736;
    public static int sheet_event_invite_promote=2131558737;
    public static int sheet_export_guests=2131558738;
    public static int sheet_export_success=2131558739;
    public static int sheet_import_email=2131558740;
    public static int sheet_invite_guest=2131558741;
    public static int sheet_link_options=2131558742;
    public static int sheet_manage_event=2131558743;
    public static int sheet_manage_guests=2131558744;
    public static int sheet_manage_shareable_link=2131558745;
    public static int sheet_message_guest=2131558746;
    public static int sheet_poll_voters=2131558747;
    public static int shimmer_category_browser_loader=2131558748;
    public static int shimmer_home_loader=2131558749;
    public static int shimmer_item_card=2131558750;
    public static int shimmer_tabs_bar=2131558751;
    public static int shimmer_templates_accurate=2131558752;
    public static int size_options_grid_collage=2131558753;
    public static int slider_ui=2131558754;
    public static int snackbar_layout=2131558755;
    /**
     * spinner_dropdown_item_canvas is 2131558757, so snackbar_layout's 2131558755 is followed by a
     * one-value gap at 2131558756.
     */
    public static int spinner_dropdown_item_canvas=2131558757;
    public static int spinner_item_canvas=2131558758;
    public static int sticker_collection=2131558761;
    /**
     * sticker_collection (2131558761) and sticker_collection_new (2131558762) are separate ids.
     * Both come after spinner_item_canvas's 2131558758, leaving 2131558759 and 2131558760 without
     * a field.
     */
    public static int sticker_collection_new=2131558762;
    public static int sticker_fragment_main=2131558763;
    public static int sticker_list=2131558764;
    public static int sticker_search_fragment=2131558765;
    /**
     * The thirteen submenu_ fields hold consecutive values, 2131558766 through 2131558778.
     */
    public static int submenu_alignment=2131558766;
    public static int submenu_color=2131558767;
    public static int submenu_curve=2131558768;
    public static int submenu_font=2131558769;
    public static int submenu_frame_color=2131558770;
    public static int submenu_letter_spacing=2131558771;
    public static int submenu_line_spacing=2131558772;
    public static int submenu_mask=2131558773;
    public static int submenu_opacity=2131558774;
    public static int submenu_rotation=2131558775;
    public static int submenu_shadow=2131558776;
    public static int submenu_size=2131558777;
    public static int submenu_stroke=2131558778;
    /**
     * The sve_ fields start at 2131558780, skipping 2131558779. The three action-button variants,
     * plain, danger and primary, are 2131558780, 2131558781 and 2131558782, each its own entry.
     */
    public static int sve_action_button=2131558780;
    public static int sve_action_button_danger=2131558781;
    public static int sve_action_button_primary=2131558782;
    public static int sve_layers_strip=2131558783;
    public static int sve_panel_actions=2131558784;
    public static int sve_panel_align=2131558785;
    public static int sve_panel_color=2131558786;
    public static int sve_panel_empty=2131558787;
    public static int sve_panel_nudge=2131558788;
    public static int sve_panel_transform=2131558789;
    public static int tab_search=2131558790;
    public static int texture_selector=2131558791;
    public static int top_bar=2131558792;
    public static int type_preset=2131558793;
    public static int view_color_picker_sat_val_thumb=2131558794;
    public static int view_latest_collection_layout=2131558795;
    public static int view_loading_item=2131558796;
    public static int view_promo_avatars=2131558797;
    public static int view_promo_invite_guests=2131558798;
    public static int view_promo_rsvp_row=2131558799;
    public static int view_promo_track_rsvp=2131558800;
    public static int view_refresh_item=2131558801;
    public static int view_scrollable_image=2131558802;
    public static int view_seekbar_with_controls=2131558803;
    public static int view_title_item=2131558804;
    /**
     * widget_gradient_controls holds the largest value in this class, 2131558805. That is 15924842
     * below Integer.MAX_VALUE (2147483647), so every value fits a positive int.
     */
    public static int widget_gradient_controls=2131558805;
}
