/*
 * Holds integer ids for six splash-screen theme attributes, all set in the static initializer. The
 * fields are public and non-final, so any code can reassign them after the class loads.
 */
package app.splash;

public abstract class SplashScreenAttrs
{
    public static int windowSplashScreenAnimatedIcon;
    public static int windowSplashScreenAnimationDuration;
    public static int windowSplashScreenIconBackgroundColor;
    public static int windowSplashScreenBackground;
    public static int splashScreenIconSize;
    public static int postSplashScreenTheme;

    static
    {
        windowSplashScreenAnimatedIcon = 2130970172;
        windowSplashScreenAnimationDuration = 2130970173;
        windowSplashScreenIconBackgroundColor = 2130970175;
        windowSplashScreenBackground = 2130970174;
        splashScreenIconSize = 2130969855;
        postSplashScreenTheme = 2130969710;
    }

}
