package app.base.utils;

import android.content.Context;

import app.preferences.RsInfoRepository;
import app.shared.AppState;

/**
 * Upload bookkeeping shared by the stop actions.
 */
public class CommonUtils {
    /**
     * Forgets the uploads handed to the upload service and ends the all-photos-and-videos mode, so
     * new uploads are not refused after a stop.
     */
    public static void resetUploadState(Context context) {
        AppState.INSTANCE.uploads = null;
        new RsInfoRepository(context).setAllPhotoVideo(false);
    }
}
