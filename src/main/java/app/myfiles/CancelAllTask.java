/*
 * Holds the upload fragment it was created for, as an upload callback.
 */
package app.myfiles;

import app.upload.UploadCallback;

public class CancelAllTask implements UploadCallback {

    public final UploadFragment parent;

    public CancelAllTask(UploadFragment parent) {
        this.parent = parent;
    }
}
