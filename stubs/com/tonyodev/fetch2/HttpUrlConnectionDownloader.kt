// Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served): the default HTTP
// client of a configuration. The replacement's downloader always uses HttpURLConnection itself.
package com.tonyodev.fetch2

class HttpUrlConnectionDownloader
