package org.elvinex.models;

import java.util.List;

import s.i.c.b0.b;

public class NotInFolderRequest {

    @b("InputFileNames")
    public List<String> fileNames = null;
    @b("use_name")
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
