/*
 * Extends BaseResponse with a single file's type, size, dates and path.
 */
package org.elvinex.models;

public class FileProperty extends BaseResponse {

    public String file_type;
    public long size;
    public String created_date;
    public String last_accessed_date;
    public String path;
}
