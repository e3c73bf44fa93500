// Stand-in for gotev upload service 4.x net.gotev.uploadservice.exceptions.UserCancelledUploadException: the upload was stopped on request.
package net.gotev.uploadservice.exceptions;

public class UserCancelledUploadException extends Throwable {
    public UserCancelledUploadException() {
        super("User cancelled upload");
    }
}
