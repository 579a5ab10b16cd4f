/*
 * Declares integer constants, one per attribute name, as static fields of an abstract class. The
 * fields appear in name order and their values rise along that order. Several share a prefix and
 * form consecutive runs.
 */
package app.res;

public abstract class AttrIds {
   /**
    * Unprefixed names such as max, min, step and progress are separate fields from the sve_ and
    * other prefixed ones, with different values.
    */
   public static int animationReversed = 2130968636;
   public static int arcColor = 2130968639;
   public static int arcWidth = 2130968641;
   public static int autoStart = 2130968654;
   public static int clockwise = 2130968815;
   /**
    * The four cp_ fields hold consecutive values, 2130968970 through 2130968973.
    */
   public static int cp_backgroundColor = 2130968970;
   public static int cp_darkTheme = 2130968971;
   public static int cp_orientation = 2130968972;
   public static int cp_showOpacityBar = 2130968973;
   public static int direction = 2130969006;
   public static int distanceExample = 2130969009;
   public static int enableButtons = 2130969069;
   /**
    * The three fadingTextView fields are consecutive, 2130969137 to 2130969139.
    */
   public static int fadingTextViewShuffle = 2130969137;
   public static int fadingTextViewTexts = 2130969138;
   public static int fadingTextViewTimeout = 2130969139;
   /**
    * The six fpl_ fields are consecutive, 2130969201 to 2130969206.
    */
   public static int fpl_backgroundColor = 2130969201;
   public static int fpl_cornerRadius = 2130969202;
   public static int fpl_gradientColors = 2130969203;
   public static int fpl_isRounded = 2130969204;
   public static int fpl_progressColor = 2130969205;
   public static int fpl_progressDirection = 2130969206;
   public static int gradientCenterColorWidth = 2130969211;
   /**
    * The thirteen gs_ fields run without gaps from 2130969223 to 2130969235.
    */
   public static int gs_alphaBarPosition = 2130969223;
   public static int gs_barHeight = 2130969224;
   public static int gs_barMargin = 2130969225;
   public static int gs_barRadius = 2130969226;
   public static int gs_bgColor = 2130969227;
   public static int gs_colorBarPosition = 2130969228;
   public static int gs_colorSeeds = 2130969229;
   public static int gs_disabledColor = 2130969230;
   public static int gs_isVertical = 2130969231;
   public static int gs_maxPosition = 2130969232;
   public static int gs_showAlphaBar = 2130969233;
   public static int gs_showThumb = 2130969234;
   public static int gs_thumbHeight = 2130969235;
   public static int horizontal = 2130969258;
   public static int imageSrc = 2130969283;
   public static int maskWidth = 2130969489;
   /**
    * The fields max, maxHeight and maxHeightDp are three distinct constants.
    */
   public static int max = 2130969546;
   public static int maxHeight = 2130969551;
   public static int maxHeightDp = 2130969552;
   public static int min = 2130969565;
   public static int optionAction = 2130969650;
   public static int optionIcon = 2130969651;
   public static int optionIconOnly = 2130969652;
   public static int optionShapeSquare = 2130969653;
   public static int optionText = 2130969654;
   public static int progress = 2130969716;
   public static int progressColor = 2130969719;
   public static int progressWidth = 2130969720;
   public static int rotation = 2130969744;
   public static int roundEdges = 2130969747;
   public static int rulerMode = 2130969751;
   public static int scalableType = 2130969757;
   public static int scaleType = 2130969759;
   public static int scrollEdgeColor = 2130969764;
   public static int seekArcStyle = 2130969770;
   public static int shimmerAngle = 2130969799;
   public static int shimmerColor = 2130969800;
   public static int shimmerDuration = 2130969801;
   public static int startAngle = 2130969865;
   public static int step = 2130969887;
   /**
    * The six sve_ fields are consecutive, 2130969908 to 2130969913. The plain max, min and step
    * fields hold other values.
    */
   public static int sve_decimals = 2130969908;
   public static int sve_layout = 2130969909;
   public static int sve_max = 2130969910;
   public static int sve_min = 2130969911;
   public static int sve_step = 2130969912;
   public static int sve_suffix = 2130969913;
   public static int sweepAngle = 2130969915;
   public static int thumb = 2130970037;
   public static int thumbOffset = 2130970045;
   public static int titleName = 2130970078;
   public static int touchInside = 2130970096;
   public static int value = 2130970137;
   public static int vertical = 2130970139;
}
