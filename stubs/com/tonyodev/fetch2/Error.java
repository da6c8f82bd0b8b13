// Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served): why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    NONE, UNKNOWN, UNKNOWN_HOST, CONNECTION_TIMED_OUT, REQUEST_NOT_SUCCESSFUL, FETCH_ALREADY_CLOSED
}
