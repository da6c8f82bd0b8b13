/*
 * Empty class in the app package; it declares no members.
 */
package com.evlevel.oldphoneaswebcam;

public final class R$menu {
}
