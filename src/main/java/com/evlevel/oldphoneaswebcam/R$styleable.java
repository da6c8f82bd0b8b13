package com.evlevel.oldphoneaswebcam;

/**
 * Declares no styleable attribute arrays.
 */
public final class R$styleable {
}
