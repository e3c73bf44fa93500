// Stand-in for gotev upload service 4.x net.gotev.uploadservice.protocols.binary.BinaryUploadRequest: one file sent as the raw request body.
package net.gotev.uploadservice.protocols.binary;

import android.content.Context;

import net.gotev.uploadservice.HttpUploadRequest;
import net.gotev.uploadservice.data.UploadFile;

public class BinaryUploadRequest extends HttpUploadRequest<BinaryUploadRequest> {
    public BinaryUploadRequest(Context context, String serverUrl) {
        super(context, serverUrl);
    }

    /** Replaces the file to send. */
    public BinaryUploadRequest setFileToUpload(String path) {
        files.clear();
        files.add(new UploadFile(path));
        return this;
    }
}
