/*
 * Holds styleable attribute tables for custom views: each int array lists attribute resource ids,
 * and each Name_attr int gives one attribute's position inside its array. A TypedArray obtained
 * with one of these arrays holds values in array order, so each index must match its id's place.
 * Within every array the ids ascend, and the indices follow that order, which is also alphabetical
 * by attribute name.
 */
package app.res;

/**
 * Styleable attribute arrays and their indices for the app's custom views.
 */
public abstract class AppStyleables {
    /**
     * A single-entry array pairs with an index of 0, here and in each one-attribute table below.
     */
    public static int[] AdaptableScrollView = new int[]{2130969551};
    public static int AdaptableScrollView_maxHeight = 0;
    /**
     * Index 0 is the first id and index 1 the second; swapping the ids without swapping the
     * indices would read the background color as the dark theme flag.
     */
    public static int[] ColorPickerRootLayout = new int[]{2130968970, 2130968971};
    public static int ColorPickerRootLayout_cp_backgroundColor = 0;
    public static int ColorPickerRootLayout_cp_darkTheme = 1;
    public static int[] ColoredHorizontalScrollView = new int[]{2130969764};
    public static int ColoredHorizontalScrollView_scrollEdgeColor = 0;
    public static int[] ContinuousScrollableImageView = new int[]{2130969006, 2130969283, 2130969759};
    public static int ContinuousScrollableImageView_direction = 0;
    public static int ContinuousScrollableImageView_imageSrc = 1;
    public static int ContinuousScrollableImageView_scaleType = 2;
    public static int[] FadingTextView = new int[]{2130969137, 2130969138, 2130969139};
    public static int FadingTextView_fadingTextViewShuffle = 0;
    public static int FadingTextView_fadingTextViewTexts = 1;
    public static int FadingTextView_fadingTextViewTimeout = 2;
    /**
     * Six attributes at 0 to 5; in every table here the last index equals the array length minus
     * one.
     */
    public static int[] FillProgressLayout = new int[]{2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206};
    public static int FillProgressLayout_fpl_backgroundColor = 0;
    public static int FillProgressLayout_fpl_cornerRadius = 1;
    public static int FillProgressLayout_fpl_gradientColors = 2;
    public static int FillProgressLayout_fpl_isRounded = 3;
    public static int FillProgressLayout_fpl_progressColor = 4;
    public static int FillProgressLayout_fpl_progressDirection = 5;
    /**
     * Thirteen ids at indices 0 through 12; inserting an attribute in the middle means renumbering
     * every index after it.
     */
    public static int[] GradientColorSeekBar = new int[]{2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235};
    public static int GradientColorSeekBar_gs_alphaBarPosition = 0;
    public static int GradientColorSeekBar_gs_barHeight = 1;
    public static int GradientColorSeekBar_gs_barMargin = 2;
    public static int GradientColorSeekBar_gs_barRadius = 3;
    public static int GradientColorSeekBar_gs_bgColor = 4;
    public static int GradientColorSeekBar_gs_colorBarPosition = 5;
    public static int GradientColorSeekBar_gs_colorSeeds = 6;
    public static int GradientColorSeekBar_gs_disabledColor = 7;
    public static int GradientColorSeekBar_gs_isVertical = 8;
    public static int GradientColorSeekBar_gs_maxPosition = 9;
    public static int GradientColorSeekBar_gs_showAlphaBar = 10;
    public static int GradientColorSeekBar_gs_showThumb = 11;
    public static int GradientColorSeekBar_gs_thumbHeight = 12;
    public static int[] ImportedImageList = new int[]{2130969258};
    public static int ImportedImageList_horizontal = 0;
    public static int[] MaxHeightLinearLayout = new int[]{2130969552};
    public static int MaxHeightLinearLayout_maxHeightDp = 0;
    public static int[] MyBannerView = new int[]{2130969009};
    public static int MyBannerView_distanceExample = 0;
    public static int[] OpacityPickerView = new int[]{2130968973};
    public static int OpacityPickerView_cp_showOpacityBar = 0;
    public static int[] OrientedColorSeekBar = new int[]{2130968972};
    public static int OrientedColorSeekBar_cp_orientation = 0;
    public static int[] ScalableImageView = new int[]{2130969757};
    public static int ScalableImageView_scalableType = 0;
    public static int[] SectionTitle = new int[]{2130970078};
    public static int SectionTitle_titleName = 0;
    /**
     * SeekArc and SeekBarWithControls share one id for their max attribute, yet it sits at index 3
     * here and at index 1 there, so an index is only valid with the array it belongs to.
     */
    public static int[] SeekArc = new int[]{2130968639, 2130968641, 2130968815, 2130969546, 2130969716, 2130969719, 2130969720, 2130969744, 2130969747, 2130969865, 2130969915, 2130970037, 2130970045, 2130970096};
    public static int SeekArc_arcColor = 0;
    public static int SeekArc_arcWidth = 1;
    public static int SeekArc_clockwise = 2;
    public static int SeekArc_max = 3;
    public static int SeekArc_progress = 4;
    public static int SeekArc_progressColor = 5;
    public static int SeekArc_progressWidth = 6;
    public static int SeekArc_rotation = 7;
    public static int SeekArc_roundEdges = 8;
    public static int SeekArc_startAngle = 9;
    public static int SeekArc_sweepAngle = 10;
    public static int SeekArc_thumb = 11;
    public static int SeekArc_thumbOffset = 12;
    public static int SeekArc_touchInside = 13;
    public static int[] SeekBarWithControls = new int[]{2130969069, 2130969546, 2130969565, 2130969751, 2130969887, 2130970137, 2130970139};
    public static int SeekBarWithControls_enableButtons = 0;
    public static int SeekBarWithControls_max = 1;
    public static int SeekBarWithControls_min = 2;
    public static int SeekBarWithControls_rulerMode = 3;
    public static int SeekBarWithControls_step = 4;
    public static int SeekBarWithControls_value = 5;
    public static int SeekBarWithControls_vertical = 6;
    /**
     * Reading shimmerDuration takes position 6 of a TypedArray obtained with this array.
     */
    public static int[] ShimmerLayout = new int[]{2130968636, 2130968654, 2130969211, 2130969489, 2130969799, 2130969800, 2130969801};
    public static int ShimmerLayout_animationReversed = 0;
    public static int ShimmerLayout_autoStart = 1;
    public static int ShimmerLayout_gradientCenterColorWidth = 2;
    public static int ShimmerLayout_maskWidth = 3;
    public static int ShimmerLayout_shimmerAngle = 4;
    public static int ShimmerLayout_shimmerColor = 5;
    public static int ShimmerLayout_shimmerDuration = 6;
    public static int[] SveDynamicLayoutButton = new int[]{2130969909};
    public static int SveDynamicLayoutButton_sve_layout = 0;
    /**
     * Five ids, with decimals at 0 and suffix at 4.
     */
    public static int[] SveValueControls = new int[]{2130969908, 2130969910, 2130969911, 2130969912, 2130969913};
    public static int SveValueControls_sve_decimals = 0;
    public static int SveValueControls_sve_max = 1;
    public static int SveValueControls_sve_min = 2;
    public static int SveValueControls_sve_step = 3;
    public static int SveValueControls_sve_suffix = 4;
    /**
     * The lowercase option_ui table follows the same ascending order and indexing as the others.
     */
    public static int[] option_ui = new int[]{2130969650, 2130969651, 2130969652, 2130969653, 2130969654};
    public static int option_ui_optionAction = 0;
    public static int option_ui_optionIcon = 1;
    public static int option_ui_optionIconOnly = 2;
    public static int option_ui_optionShapeSquare = 3;
    public static int option_ui_optionText = 4;
}
