package app.res;

/** Global registry for raw resources */
public abstract class RawIds {
    /**
     * The value is 0x7F120005, type 0x12, entry 5, and is the only field in this class.
     */
    public static int splash_intro_video=2131886085;
}
