package app.base.events;

/**
 * Broadcast actions about uploads.
 */
public class UploadEvents {
    /**
     * Tells the upload screen that the uploads were stopped (UploadFragment.STOP_SERVICE_ACTION).
     */
    public static final String ACTION_STOP_UPLOAD = "com.idrive.zipdrivestopServiceIntentUpload";
}
