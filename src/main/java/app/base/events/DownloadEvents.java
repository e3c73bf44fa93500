package app.base.events;

/**
 * Broadcast actions about downloads.
 */
public class DownloadEvents {
    /**
     * Tells the download screen that the downloads were stopped (the action DownloadFragment
     * listens for).
     */
    public static final String ACTION_STOP_DOWNLOAD = "com.idrive.zipdrivestopServiceIntentdownload";
}
