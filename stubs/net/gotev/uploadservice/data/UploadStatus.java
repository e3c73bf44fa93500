// Stand-in for gotev upload service 4.x net.gotev.uploadservice.data.UploadStatus: the kinds of upload events.
package net.gotev.uploadservice.data;

public enum UploadStatus { InProgress, Success, Error, Completed }
