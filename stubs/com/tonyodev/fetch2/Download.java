// Stand-in for Fetch2 com.tonyodev.fetch2.Download: a snapshot of one download as the listener sees it.
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    String getUrl();

    String getFile();

    String getTag();

    /** Total bytes, or -1 while unknown. */
    long getTotal();

    long getDownloaded();

    /** 0..100, or -1 while the total is unknown. */
    int getProgress();

    Request getRequest();
}
