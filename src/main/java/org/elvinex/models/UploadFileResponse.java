package org.elvinex.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of not_in_folder: the names from the request that are not yet in the folder.
 */
public class UploadFileResponse extends BaseResponse {
    public List<String> contents = new ArrayList<>();

    public List<String> getContents() {
        return contents;
    }
}
