// Stand-in for the Fetch2 download library (com.tonyodev.fetch2.fetch, not served): the settings
// shared by the parts of one namespace.
package com.tonyodev.fetch2.fetch

class LiveSettings
