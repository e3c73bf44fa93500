/*
 * Tracks an upload by id, status text and position, with its UploadsContent.
 */
package org.elvinex.models;

public class UploadModel  {
    public String uploadId;
    public String status;
    public int position;
    public UploadsContent content;
}
