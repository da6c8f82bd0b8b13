/*
 * Holds one public static array of three fixed int values.
 */
package com.evlevel.library;

public final class R$styleable {
    public static final int[] styleableAttrs = {2130903100, 2130903629, 2130903630};
}
