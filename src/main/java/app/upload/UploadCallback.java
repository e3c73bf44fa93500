package app.upload;

/**
 * Marks a task that acts on the upload queue (CancelAllTask); it has no methods of its own.
 */
public interface UploadCallback {
}
