package com.evlevel.oldphoneaswebcam;

/**
 * Declares no style resource constants.
 */
public final class R$style {
}
