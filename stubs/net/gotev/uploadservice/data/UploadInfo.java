// Stand-in for gotev upload service 4.x net.gotev.uploadservice.data.UploadInfo: a snapshot of one upload's state.
package net.gotev.uploadservice.data;

import java.util.ArrayList;

public class UploadInfo {
    private final String uploadId;
    private final long startTime;
    private final long uploadedBytes;
    private final long totalBytes;
    private final int numberOfRetries;
    private final ArrayList<UploadFile> files;

    public UploadInfo(String uploadId, long startTime, long uploadedBytes, long totalBytes,
                      int numberOfRetries, ArrayList<UploadFile> files) {
        this.uploadId = uploadId;
        this.startTime = startTime;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
        this.numberOfRetries = numberOfRetries;
        this.files = files;
    }

    public String getUploadId() {
        return uploadId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getNumberOfRetries() {
        return numberOfRetries;
    }

    public ArrayList<UploadFile> getFiles() {
        return files;
    }

    /** Milliseconds since the upload started. */
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public int getProgressPercent() {
        return totalBytes == 0 ? 0 : (int) (uploadedBytes * 100 / totalBytes);
    }

    /** Average speed since the start: zero during the first second. */
    public UploadRate getUploadRate() {
        double seconds = getElapsedTime() / 1000.0;
        if (seconds < 1) {
            return new UploadRate();
        }
        double bitsPerSecond = uploadedBytes * 8 / seconds;
        if (bitsPerSecond < 1000) {
            return new UploadRate((int) bitsPerSecond, UploadRate.UploadRateUnit.BitPerSecond);
        } else if (bitsPerSecond < 1000000) {
            return new UploadRate((int) (bitsPerSecond / 1000), UploadRate.UploadRateUnit.KilobitPerSecond);
        }
        return new UploadRate((int) (bitsPerSecond / 1000000), UploadRate.UploadRateUnit.MegabitPerSecond);
    }
}
