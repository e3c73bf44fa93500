/*
 * Extends BaseResponse with a file or folder's counts by kind, size, dates, resolution, type, path
 * and remaining space as text.
 */
package org.elvinex.models;

public class FileFolderProperty extends BaseResponse {

    public int file_count;
    public int directory_count;
    public int images_files_count;
    public int document_files_count;
    public String resolution;
    public long size;
    public String created_date;
    public int large_files_count;
    public int video_files_count;
    public String remaining_usable_space;
    public String file_type;
    public String last_accessed_date;
    public String path;
}
