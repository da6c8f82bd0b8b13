// Stand-in for the Fetch2 download library (com.tonyodev.fetch2core, not served): the background
// handler of a namespace, counted once per user.
package com.tonyodev.fetch2core

class HandlerWrapper {
    var usageCounter = 0
        private set

    fun retain() {
        synchronized(this) { usageCounter++ }
    }
}
