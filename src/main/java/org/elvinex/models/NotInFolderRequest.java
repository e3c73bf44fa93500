/*
 * Request body whose Gson annotations serialise fileNames as "InputFileNames" and useName as
 * "use_name"; the getters and setters only read and replace those fields.
 */
package org.elvinex.models;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NotInFolderRequest {

    @SerializedName("InputFileNames")
    public List<String> fileNames = null;
    @SerializedName("use_name")
    public String useName;

    public List<String> getFileNames() {
        return fileNames;
    }

    public void setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
    }

    public String getUseName() {
        return useName;
    }

    public void setUseName(String useName) {
        this.useName = useName;
    }

}
