// Stand-in for Fetch2 com.tonyodev.fetch2core.DownloadBlock: one byte range of a download (this stand-in uses a single block).
package com.tonyodev.fetch2core;

public interface DownloadBlock {
    int getDownloadId();

    int getBlockPosition();

    long getStartByte();

    long getEndByte();

    long getDownloadedBytes();

    int getProgress();
}
