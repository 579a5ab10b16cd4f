/*
 * Declares one integer constant, isTablet, as a static field.
 */
package app.res;

public abstract class BoolIds {
   public static int isTablet = 2131034117;
}
