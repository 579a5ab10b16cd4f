package enums;

/** Enum values stored as ints count from 1; this gives the ordinal. */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
