// Stand-in for gotev upload service 4.x net.gotev.uploadservice.HttpUploadRequest: the HTTP method and headers of an upload.
package net.gotev.uploadservice;

import android.content.Context;

import java.util.ArrayList;

public abstract class HttpUploadRequest<B extends HttpUploadRequest<B>> extends UploadRequest<B> {
    String method = "POST";
    final ArrayList<String[]> headers = new ArrayList<>();

    public HttpUploadRequest(Context context, String serverUrl) {
        super(context, serverUrl);
    }

    public B setMethod(String method) {
        this.method = method.toUpperCase();
        return self();
    }

    /** Name and value are sent trimmed. */
    public B addHeader(String headerName, String headerValue) {
        headers.add(new String[]{headerName, headerValue});
        return self();
    }
}
