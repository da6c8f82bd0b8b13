// Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served): a download's state.
package com.tonyodev.fetch2;

public enum Status {
    NONE, QUEUED, DOWNLOADING, COMPLETED, FAILED
}
