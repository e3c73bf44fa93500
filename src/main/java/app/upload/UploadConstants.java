package app.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.amir.downloadmanager.models.FileItem;
import com.idrive.elvinex.R;

import app.reporting.UploadUtils;

import com.amir.downloadmanager.request.UploadRequest;

import lib.transfer.manager.callback.ActionCallback;

/**
 * Settings of the file download requests and the storage-permission request.
 */
public class UploadConstants {
    /**
     * HTTP method of the download requests.
     */
    public static final String UPLOAD_METHOD = "GET";
    /**
     * Notification channel of the downloads (the one DownloadContentService creates).
     */
    public static final String NOTIFICATION_CHANNEL = "com.idrive.zipdrivedownload";
    /**
     * Request code of the storage-permission request, as in PermissionActivity.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 786;

    /**
     * Whether the system download service can be used from this context.
     */
    public static boolean isAvailable(Context context) {
        return context != null && context.getSystemService(Context.DOWNLOAD_SERVICE) != null;
    }

    /**
     * The MIME type for the file's extension, or null when it has none or it is unknown.
     */
    public static String mimeTypeOf(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * Asks for storage access; does nothing when the context is not an activity.
     */
    public static void requestPermissions(Context context) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        }
    }

    public static void requestStoragePermission(FragmentActivity activity) {
        requestPermissions(activity);
    }

    /**
     * Asks whether to remove the download; Remove deletes it and its file and tells the callback,
     * Cancel does nothing.
     */
    public static void showDeleteDialog(Activity activity, FileItem item, ActionCallback callback) {
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle("Remove download?")
                .setMessage(item.getTitle())
                .setPositiveButton("Remove", (dialog, which) -> {
                    try {
                        new UploadRequest(activity).cancel(item.getToken());
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Shows a download's details (name, size, where it came from and where it is) in a dialog
     * with an Ok button; nothing when there are none.
     */
    public static void showDetailsDialog(Activity activity, FileItem details) {
        if (details == null) {
            return;
        }
        String message = "Name: " + details.getTitle()
                + "\nSize: " + UploadUtils.toFileSize(details.getTotalBytes())
                + "\nFrom: " + details.getUri()
                + "\nSaved to: " + details.getLocalFilePath();
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle("Details")
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .show();
    }
}
