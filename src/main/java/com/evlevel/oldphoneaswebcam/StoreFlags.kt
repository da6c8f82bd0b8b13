package com.evlevel.oldphoneaswebcam

import com.tencent.mmkv.MMKV

/** The one consent flag: a Boolean in the default MMKV store, written by every agreeing path. */
const val TERMS_AGREED = "isTermsAgreed"

/** Whether the ad SDK may start: only once consent is stored. */
fun MMKV.a(): Boolean = getBoolean(TERMS_AGREED, false)

/** Whether the user has agreed to the user agreement and the privacy policy. */
fun MMKV.b(): Boolean = getBoolean(TERMS_AGREED, false)

/** Stores consent. */
fun MMKV.agreeTerms() {
    putBoolean(TERMS_AGREED, true)
}
