// Stand-in for gotev upload service 4.x net.gotev.uploadservice.data.UploadFile: one file of an upload and its properties.
package net.gotev.uploadservice.data;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class UploadFile implements Serializable {
    private static final String SUCCESSFUL_UPLOAD = "successful_upload";

    private final String path;
    private final LinkedHashMap<String, String> properties;

    public UploadFile(String path) {
        this(path, new LinkedHashMap<>());
    }

    public UploadFile(String path, LinkedHashMap<String, String> properties) {
        this.path = path;
        this.properties = properties;
    }

    public String getPath() {
        return path;
    }

    public LinkedHashMap<String, String> getProperties() {
        return properties;
    }

    /** True once the server accepted this file; stored as the "successful_upload" property. */
    public boolean getSuccessfullyUploaded() {
        return Boolean.parseBoolean(properties.get(SUCCESSFUL_UPLOAD));
    }

    public void setSuccessfullyUploaded(boolean value) {
        properties.put(SUCCESSFUL_UPLOAD, String.valueOf(value));
    }
}
