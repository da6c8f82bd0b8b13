// Stand-in for the Fetch2 download library (com.tonyodev.fetch2core, not served): where a
// namespace keeps its files (context and temp directory), or, built from a kind, the per-namespace
// store the holder keeps. The replacement writes each download straight to its request's file.
package com.tonyodev.fetch2core

import android.content.Context

class DefaultStorageResolver {
    val context: Context?
    val tempDir: String?
    val kind: Int

    constructor(context: Context, tempDir: String) {
        this.context = context
        this.tempDir = tempDir
        this.kind = 0
    }

    constructor(kind: Int, flag: Byte) {
        this.context = null
        this.tempDir = null
        this.kind = kind
    }
}
