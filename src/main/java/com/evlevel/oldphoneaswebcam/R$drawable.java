package com.evlevel.oldphoneaswebcam;

/**
 * Declares no drawable resource constants.
 */
public final class R$drawable {
}
