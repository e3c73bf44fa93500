/*
 * Five success flags, one each for archive, video, music, image and document.
 */
package org.elvinex.models;

public class DashboardFailReq  {

    public boolean isArchiveSuccess;
    public boolean isVideoSuccess;
    public boolean isMusicSuccess;
    public boolean isImgSuccess;
    public boolean isDocSuccess;

}
