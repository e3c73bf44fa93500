package lib.permission.request;

import android.app.Activity;

import app.upload.UploadConstants;

/**
 * Asks for the storage access that playing and downloading files needs.
 */
public class PermissionHelper {
    public static void requestPermission(Activity activity) {
        UploadConstants.requestPermissions(activity);
    }
}
