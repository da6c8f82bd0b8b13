/*
 * These MMKV extensions read and write the role int under ROLE_KEY. An unset role reads as
 * ROLE_INTRODUCTION. roleCode and send are plain aliases of getRole and setRole.
 */
package app.callbacks

import com.tencent.mmkv.MMKV

/** The stored role: 1000 camera (broadcast), 1001 monitor (surveillance), 1002 introduction. */
const val ROLE_KEY = "ROLE"
const val ROLE_CAMERA = 1000
const val ROLE_MONITOR = 1001
const val ROLE_INTRODUCTION = 1002

fun MMKV.getRole(): Int = getInt(ROLE_KEY, ROLE_INTRODUCTION)

fun MMKV.roleCode(): Int = getRole()

fun MMKV.setRole(role: Int) {
    putInt(ROLE_KEY, role)
}

fun MMKV.send(role: Int) = setRole(role)
