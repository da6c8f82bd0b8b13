package com.evlevel.oldphoneaswebcam;

/**
 * Declares no string resource constants.
 */
public final class R$string {
}
