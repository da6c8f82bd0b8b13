package com.evlevel.oldphoneaswebcam;

/**
 * Declares no view id constants.
 */
public final class R$id {
}
