package com.evlevel.oldphoneaswebcam;

/**
 * Declares no attribute resource constants.
 */
public final class R$attr {
}
