package com.evlevel.oldphoneaswebcam;

/**
 * Declares no raw resource constants.
 */
public final class R$raw {
}
