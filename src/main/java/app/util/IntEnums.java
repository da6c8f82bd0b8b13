package app.util;

/** Enum values stored as ints hold ordinal + 1. */
public final class IntEnums {
    private IntEnums() {
    }

    /** The ordinal of an enum value stored as ordinal + 1. */
    public static int ordinal(int value) {
        return value - 1;
    }
}
