/*
 * Receives the result of re-authentication for the file upload service. It always clears the
 * service's authInProgress flag first. It then runs the upload queue again on a successful,
 * uncancelled reauth, and otherwise stops all uploads.
 */
package app.background;

import app.auth.ReauthCallback;

import net.gotev.uploadservice.UploadService;

import org.elvinex.models.RsInfo;
import org.elvinex.services.UploadFileService;

public class UploadFinishedListener implements ReauthCallback {

    public final UploadFileService service;

    public UploadFinishedListener(UploadFileService service) {
        this.service = service;
    }

    @Override
    public void onResult(boolean reauthSuccess, boolean cancelled, RsInfo rsInfo) {
        UploadFileService fileService = service;
        fileService.authInProgress = false;

        if (!cancelled && reauthSuccess) {
            // Process the upload queue again
            fileService.process();
        } else {
            UploadService.stopAllUploads();
        }
    }
}
