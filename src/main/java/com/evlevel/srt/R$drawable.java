/*
 * Empty class in the srt package; it declares no members.
 */
package com.evlevel.srt;

public final class R$drawable {
}
