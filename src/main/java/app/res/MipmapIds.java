package app.res;

/** Global registry for mipmap resources */
public abstract class MipmapIds {
    /**
     * The values are 0x7F100000 to 0x7F100002: type 0x10, entries 0 through 2.
     */
    public static int ic_launcher=2131755008;
    public static int ic_launcher_foreground=2131755009;
    public static int ic_launcher_round=2131755010;
}
