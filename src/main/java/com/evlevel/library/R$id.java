/*
 * Empty class in the library package; it declares no members.
 */
package com.evlevel.library;

public final class R$id {
}
