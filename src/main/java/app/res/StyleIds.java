/*
 * Maps each style or theme name to a fixed int id through one public static field per entry, with
 * no methods and no instances, so callers read values such as StyleIds.AppModalStyle directly.
 * Unlike the layout registry, values here do not rise with declaration order: several later fields
 * hold smaller numbers than earlier ones. Neither position nor sorting by value can stand in for
 * lookup by field name. Every field is non-final, so each read returns the current static value,
 * and none can serve as a switch case label.
 */
package app.res;

/** Global registry for style resources */
public abstract class StyleIds {
    /**
     * The five App-prefixed fields hold 2132017163 to 2132017167 in a row. Base_Theme_DesignStudio
     * then jumps by 78 to 2132017245.
     */
    public static int AppBottomSheetDialogTheme=2132017163;
    public static int AppModalStyle=2132017164;
    public static int AppShapeAppearance_MediumComponent=2132017165;
    public static int AppTextView=2132017166;
    public static int AppTheme_AdAttribution=2132017167;
    public static int Base_Theme_DesignStudio=2132017245;
    /**
     * From BodyLarge through Btn_Skip, twenty-one fields hold the unbroken run 2132017455 to
     * 2132017475.
     */
    public static int BodyLarge=2132017455;
    public static int BodyMedium=2132017456;
    public static int BodySmall=2132017457;
    public static int BodyTextStyle=2132017458;
    public static int BodyTextStyleDark=2132017459;
    public static int BottomNavActiveIndicator=2132017460;
    public static int BottomNavTextActive=2132017461;
    public static int BottomNavTextInactive=2132017462;
    public static int BottomNavigationStyle=2132017463;
    public static int BottomNavigationTextViewActive=2132017464;
    public static int BottomNavigationView=2132017465;
    /**
     * The seven LanreZo fields sit between BottomNavigationView and Btn_BackText and hold
     * 2132017466 to 2132017472, continuing the same run. Their values follow declaration position,
     * not alphabetical order by name.
     */
    public static int LanreZoFontRow=2132017466;
    public static int LanreZoFontRowChevron=2132017467;
    public static int LanreZoFontRowLabel=2132017468;
    public static int LanreZoFontRowValue=2132017469;
    public static int LanreZoInput=2132017470;
    public static int LanreZoInputEdit=2132017471;
    public static int LanreZoSectionLabel=2132017472;
    public static int Btn_BackText=2132017473;
    public static int Btn_Primary=2132017474;
    public static int Btn_Skip=2132017475;
    /**
     * CollagePickerBottomSheetInner is 2132017479, three past Btn_Skip's 2132017475. No field here
     * holds 2132017476 to 2132017478.
     */
    public static int CollagePickerBottomSheetInner=2132017479;
    public static int CollagePickerBottomSheetShape=2132017480;
    public static int CollagePickerBottomSheetTheme=2132017481;
    /**
     * ColorPicker_Dark (2132017482) and ColorPicker_Light (2132017483) are distinct ids, as are
     * the Dark variants of the button and title styles further down.
     */
    public static int ColorPicker_Dark=2132017482;
    public static int ColorPicker_Light=2132017483;
    public static int CompactSegmentButton=2132017484;
    public static int CompactSegmentButton_Mask=2132017485;
    public static int ControlButton=2132017486;
    public static int CreateEventSheetTheme=2132017487;
    public static int CreateEvtCard=2132017488;
    public static int CreateEvtError=2132017489;
    public static int CreateEvtInput=2132017490;
    public static int CreateEvtLabel=2132017491;
    public static int CreateEvtSectionHeader=2132017492;
    public static int CreateEvtStar=2132017493;
    public static int CreateEvtTab=2132017494;
    public static int CreateOptionsSheetInner=2132017495;
    public static int CreateOptionsSheetTheme=2132017496;
    public static int CustomSizeDialogTheme=2132017497;
    /**
     * DialogAnimation is 2132017499, so 2132017498, after CustomSizeDialogTheme's 2132017497, has
     * no field.
     */
    public static int DialogAnimation=2132017499;
    public static int DialogSlideAnimation=2132017500;
    public static int EditingMenuText=2132017501;
    public static int EditorPositionCell=2132017502;
    public static int EditorPositionIcon=2132017503;
    public static int EditorPositionLabel=2132017504;
    public static int EditorStyleIcon=2132017505;
    public static int EditorStylePill=2132017506;
    public static int EditorSubTab=2132017507;
    public static int EditorValueChip=2132017508;
    public static int EraseDialogTheme=2132017509;
    public static int EventBottomSheetDialog=2132017510;
    public static int EventBottomSheetModal=2132017511;
    public static int EventDialog=2132017512;
    public static int EventDialog_Title=2132017513;
    public static int EventField=2132017514;
    public static int EventShareIcon=2132017515;
    public static int ExportFmtCard=2132017516;
    public static int FileChooserDialogTheme=2132017517;
    public static int FontDialogTabStyle=2132017518;
    public static int FontDialogTabText=2132017519;
    public static int FullScreenDialog=2132017520;
    public static int FullScreenDialogDark=2132017521;
    public static int GradientMakerTheme=2132017522;
    public static int InviteGuestRow=2132017523;
    public static int LinkBottomSheetDialogTheme=2132017524;
    public static int LinkBottomSheetModal=2132017525;
    public static int LoadingThumb=2132017526;
    /**
     * MenuTab jumps to 2132017547 from LoadingThumb's 2132017526, leaving twenty values,
     * 2132017527 to 2132017546, without a field.
     */
    public static int MenuTab=2132017547;
    /**
     * Each button style and its Dark variant take adjacent values: Negative is 2132017554 and
     * 2132017555, Neutral is 2132017556 and 2132017557, and Positive below is 2132017580 and
     * 2132017581.
     */
    public static int NegativeButtonStyle=2132017554;
    public static int NegativeButtonStyleDark=2132017555;
    public static int NeutralButtonStyle=2132017556;
    public static int NeutralButtonStyleDark=2132017557;
    public static int NewcomerOfferAnim=2132017558;
    public static int NewcomerOfferStyle=2132017559;
    public static int OnbSettingsHeader=2132017560;
    /**
     * The four Paywall fields hold 2132017562 to 2132017565, skipping 2132017561 after
     * OnbSettingsHeader.
     */
    public static int PaywallBottomSheetAnimation=2132017562;
    public static int PaywallBottomSheetInner=2132017563;
    public static int PaywallBottomSheetShape=2132017564;
    public static int PaywallBottomSheetStyle=2132017565;
    public static int PositiveButtonStyle=2132017580;
    public static int PositiveButtonStyleDark=2132017581;
    public static int RadioButton=2132017582;
    public static int RoundedProgressDialog=2132017583;
    public static int SegmentedButton=2132017601;
    public static int SegmentedButtonGroup=2132017602;
    /**
     * The five ShapeAppearance_ fields run from 2132017675 to 2132017679.
     */
    public static int ShapeAppearance_Onboarding_Thumb=2132017675;
    public static int ShapeAppearance_Sve_Action=2132017676;
    public static int ShapeAppearance_Sve_DragHandle=2132017677;
    public static int ShapeAppearance_Sve_LayerCard=2132017678;
    public static int ShapeAppearance_Sve_Toolbox=2132017679;
    public static int StudioSegmentedButton=2132017699;
    public static int StudioSegmentedButtonGroup=2132017700;
    public static int TAB_TextAppearance_Regular=2132017701;
    public static int TAB_TextAppearance_event=2132017702;
    public static int TabTextAppearance=2132017703;
    public static int TabTextStyle=2132017704;
    public static int TextAppearance_Sve_PanelLabel=2132017854;
    public static int TextSetting=2132017858;
    /**
     * Text_Onb_Subtitle is 2132017705, which is 153 below TextSetting's 2132017858 on the line
     * above. This is the first place where a later field holds a smaller value.
     */
    public static int Text_Onb_Subtitle=2132017705;
    public static int Text_Onb_Title=2132017706;
    public static int ThemeOverlay_App_MaterialAlertDialog=2132018100;
    public static int ThemeOverlay_App_MaterialAlertDialog_Dark=2132018101;
    public static int ThemeOverlay_App_PopupMenu_Dark=2132018102;
    /**
     * ThemeOverlay_App_Snackbar is 2132017978, 124 below the 2132018102 of
     * ThemeOverlay_App_PopupMenu_Dark just above it.
     */
    public static int ThemeOverlay_App_Snackbar=2132017978;
    public static int ThemeOverlay_App_Toolbar=2132017979;
    /**
     * Theme_AppTheme_DrawerArrowStyle (2132017883) is declared before Theme_App_Starting
     * (2132017859) but holds the larger value.
     */
    public static int Theme_AppTheme_DrawerArrowStyle=2132017883;
    public static int Theme_App_Starting=2132017859;
    public static int Theme_App_SvgEditor=2132017860;
    public static int Theme_OnbClone_Splash=2132017968;
    public static int Theme_OnbClone_White=2132017969;
    public static int Theme_Onboarding=2132017970;
    /**
     * Theme_OnbClone_Splash (2132017968) and Theme_Onboarding_Splash (2132017971) are separate
     * entries despite their similar names. The same holds for the two White themes, 2132017969 and
     * 2132017972.
     */
    public static int Theme_Onboarding_Splash=2132017971;
    public static int Theme_Onboarding_White=2132017972;
    public static int Theme_Splash=2132017974;
    /**
     * TitleTextStyle through Widget_App_Snackbar, eight fields, hold 2132018103 to 2132018110.
     * This picks up directly from the 2132018102 declared six lines earlier.
     */
    public static int TitleTextStyle=2132018103;
    public static int TitleTextStyleDark=2132018104;
    public static int ToolbarTitleTextAppearance=2132018105;
    public static int TransparentBottomSheetInner=2132018106;
    public static int TransparentBottomSheetTheme=2132018107;
    public static int TrialBenefit=2132018108;
    public static int Widget_App_PopupMenu_Dark=2132018109;
    public static int Widget_App_Snackbar=2132018110;
    public static int Widget_DesignStudio_CheckBox=2132018197;
    public static int Widget_DesignStudio_Slider=2132018198;
    /**
     * The eight Widget_Sve_ fields hold 2132018528 to 2132018535 consecutively.
     */
    public static int Widget_Sve_Action=2132018528;
    public static int Widget_Sve_Action_Danger=2132018529;
    public static int Widget_Sve_Action_Primary=2132018530;
    public static int Widget_Sve_Divider=2132018531;
    public static int Widget_Sve_GridIconButton=2132018532;
    public static int Widget_Sve_IconButton=2132018533;
    public static int Widget_Sve_IconButton_Small=2132018534;
    public static int Widget_Sve_Option=2132018535;
    /**
     * setting_text holds the largest value in this class, 2132018536. That is 15465111 below
     * Integer.MAX_VALUE, so every value fits a positive int.
     */
    public static int setting_text=2132018536;
}
