package com.evlevel.oldphoneaswebcam;

/**
 * Declares no colour resource constants.
 */
public final class R$color {
}
