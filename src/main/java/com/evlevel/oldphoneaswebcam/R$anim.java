package com.evlevel.oldphoneaswebcam;

/**
 * Declares no animation resource constants.
 */
public final class R$anim {
}
