package com.evlevel.oldphoneaswebcam;

/**
 * Declares no layout resource constants.
 */
public final class R$layout {
}
