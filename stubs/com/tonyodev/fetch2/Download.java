// Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served): what the listener
// learns about a download.
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    /** The group the download belongs to (0 when none was given). */
    int getGroup();

    String getUrl();

    String getFile();

    Request getRequest();

    Status getStatus();

    Error getError();

    /** Bytes written so far. */
    long getDownloaded();

    /** Bytes in all, or -1 when the server did not say. */
    long getTotal();

    /** 0..100, or -1 when the total is not known. */
    int getProgress();
}
