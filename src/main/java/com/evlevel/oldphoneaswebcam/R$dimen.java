package com.evlevel.oldphoneaswebcam;

/**
 * Declares no dimension resource constants.
 */
public final class R$dimen {
}
