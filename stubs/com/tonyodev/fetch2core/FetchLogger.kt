// Stand-in for the Fetch2 download library (com.tonyodev.fetch2core, not served): the logger; its
// tag is "fetch2" until a namespace is put in its place.
package com.tonyodev.fetch2core

class FetchLogger {
    var tag: String = "fetch2"
}
