/*
 * Holds int values named for durations and grid span counts as mutable public static fields.
 */
package app.res;

public abstract class Integers {


	public static int anim_duration_long = 2131427330;
	public static int collection_grid_span_count = 2131427335;
	public static int sticker_grid_span_count = 2131427405;


	public static int home_grid_span_count = 2131427342;
	public static int category_grid_span_count = 2131427334;

}
