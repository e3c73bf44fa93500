package app.reporting;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.upload.UploadConstants;
import app.util.HelperClass;

import com.amir.downloadmanager.request.UploadRequest;

import java.util.List;

import net.gotev.uploadservice.extensions.ContextExtensionsKt;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Retrofit;

/**
 * Error reporting, storage-permission and transfer helpers shared by the screens and services.
 * Reports go to the log only.
 */
public class UploadUtils {
    private static final String TAG = "UploadUtils";

    /**
     * Client of the image-check API, built on first use.
     */
    public static Retrofit apiClient;

    /**
     * Reports that a step, named by where, failed with error; failed tells whether it ended in an
     * error rather than a cancel.
     */
    public static void logFailure(String where, Throwable error, boolean failed) {
        Log.e(TAG, where + (failed ? ": failed" : ": cancelled"), error);
    }

    /**
     * Reports a request that failed, with where it was made and what came back (or was sent).
     */
    public static void logFailedRequest(Context context, String where, String body) {
        Log.e(TAG, where + ": " + body);
    }

    /**
     * Reports a failed API call: what was being done, the call and its details, and the error.
     */
    public static void reportApiError(Context context, String action, String details, String error) {
        Log.e(TAG, action + " [" + details + "]: " + error);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    public static void requestPermissions(Fragment fragment, String rationale, int requestCode, String... permissions) {
        EasyPermissions.requestPermissions(fragment, rationale, requestCode, permissions);
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... permissions) {
        EasyPermissions.requestPermissions(activity, rationale, requestCode, permissions);
    }

    /**
     * Hands the result to the receivers that implement EasyPermissions.PermissionCallbacks.
     */
    public static void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static boolean somePermanentlyDenied(Fragment fragment, List<String> permissions) {
        return EasyPermissions.somePermissionPermanentlyDenied(fragment, permissions);
    }

    public static boolean somePermanentlyDenied(Activity activity, List<String> permissions) {
        return EasyPermissions.somePermissionPermanentlyDenied(activity, permissions);
    }

    /**
     * The broadcast that cancels the upload with this id, for the notification's cancel action.
     */
    public static PendingIntent createCancelIntent(Context context, String uploadId) {
        return ContextExtensionsKt.getCancelUploadIntent(context, uploadId);
    }

    /**
     * The path part of a file or content URI.
     */
    public static String getFilePath(String uri) {
        return Uri.parse(uri).getPath();
    }

    /**
     * A size in bytes in readable form ("1.5 MB"), as a download's notification shows it; an
     * unknown (negative) size counts as 0.
     */
    public static String toFileSize(long size) {
        return HelperClass.formatFileSize(Math.max(size, 0), false);
    }

    /**
     * Opens a downloaded file in an app that can show its type.
     */
    public static void openFile(Context context, String fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(fileUri), UploadConstants.mimeTypeOf(fileUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Drops the download with this token (from the system download manager too), so a later
     * request for it starts over.
     */
    public static void resetDownload(Context context, String token) {
        new UploadRequest(context).cancel(token);
    }

    // Other names the callers use for logFailure.

    public static void logError(String where, Throwable error, boolean failed) {
        logFailure(where, error, failed);
    }

    public static void logEvent(String where, Throwable error, boolean failed) {
        logFailure(where, error, failed);
    }

    public static void reportError(String where, Throwable error, boolean failed) {
        logFailure(where, error, failed);
    }

    public static void setReauthState(String where, Throwable error, boolean failed) {
        logFailure(where, error, failed);
    }
}
