/*
 * Empty class in the encoder package; it declares no members.
 */
package com.evlevel.encoder;

public final class R$raw {
}
