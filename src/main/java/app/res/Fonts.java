/*
 * Names typeface values as public static ints on an abstract holder with no methods. Because the
 * fields are not final, reassigning one changes what every later reader sees.
 */
package app.res;

public abstract class Fonts {
	

	
	public static int montserrat_extrabold_800 = 2131296261;
	public static int roboto_bold = 2131296264;
	public static int roboto_medium = 2131296265;

	public static int satoshi_bold = 2131296268;
	public static int satoshi_medium = 2131296269;

	public static int roboto_semi_bold = 2131296267;
	public static int roboto_regular = 2131296266;
	public static int mona_sans_medium = 2131296259;

	public static int mona_sans_semi_bold = 2131296260;
	public static int mona_sans_bold = 2131296258;
	public static int abhaya_libre_extra_bold = 2131296256;

	public static int elmessiri_semibold = 2131296257;
	public static int outfit_medium = 2131296262;
	public static int outfit_regular = 2131296263;
}
