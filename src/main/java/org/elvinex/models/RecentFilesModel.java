/*
 * Recently used file or folder entry, with machine, user, paths and an id, that can be sent
 * through a Parcel. Every field is parcelled, in declaration order.
 */
package org.elvinex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RecentFilesModel implements Parcelable {


    public String name;
    public String creationTime;
    public String lastAccessTime;
    public String lastWriteTime;
    public String attributes;
    public String machineName;
    public String user;
    public String fileType;
    public boolean isFolder;
    public long size;
    public String path;
    public String fullPath;
    public long id;

    public RecentFilesModel() {

    }

    /**
     * Mirrors writeToParcel: eight strings, the isFolder byte, size, path, fullPath, then id; any
     * change in one must be repeated in the other or later fields take wrong values.
     */
    public RecentFilesModel(Parcel in) {
        name = in.readString();
        creationTime = in.readString();
        lastAccessTime = in.readString();
        lastWriteTime = in.readString();
        attributes = in.readString();
        machineName = in.readString();
        user = in.readString();
        fileType = in.readString();
        // A non-zero byte reads as true, matching the 1 or 0 written for isFolder.
        isFolder = in.readByte() != 0;
        size = in.readLong();
        path = in.readString();
        fullPath = in.readString();
        id = in.readLong();
    }

    /**
     * Android rebuilds this type through CREATOR; newArray only allocates an array of nulls.
     */
    public static final Creator<RecentFilesModel> CREATOR = new Creator<RecentFilesModel>() {
        @Override
        public RecentFilesModel createFromParcel(Parcel in) {
            return new RecentFilesModel(in);
        }

        @Override
        public RecentFilesModel[] newArray(int size) {
            return new RecentFilesModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(creationTime);
        dest.writeString(lastAccessTime);
        dest.writeString(lastWriteTime);
        dest.writeString(attributes);
        dest.writeString(machineName);
        dest.writeString(user);
        dest.writeString(fileType);
        dest.writeByte((byte) (isFolder ? 1 : 0));
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeString(fullPath);
        dest.writeLong(id);
    }
}
